/*
 * Application subclass that records itself in a companion field when constructed, loads the native
 * library, preloads the payment checkout in onCreate, and exposes storage paths for fonts and a
 * hidden working directory.
 */
package com.myapplication

import android.app.Application
import android.content.Context
import android.os.Environment
import android.util.Log

import com.razorpay.Checkout

import java.io.File

class MyApplication : Application() {

    companion object {
        private var instance: MyApplication? = null
        val fontPath = Environment.getExternalStorageDirectory().toString() + "/.mobilecoverfonts"

        fun instance(): Context {
            if (instance == null)
                instance = MyApplication()
            return instance!!
        }

        fun getTempDir(): String {
            val dir = File(
                Environment.getExternalStorageDirectory().toString() + File.separator + ".covermaker"
            )
            if (!dir.exists() && !dir.isDirectory) {
                //create it
                if (dir.mkdirs())
                    Log.i("CreateDir", "App dir created")
                else
                    Log.w("CreateDir", "Unable to create app dir!")
            } else
                Log.i("CreateDir", "App dir already exists")
            // The path is returned even when mkdirs fails, so callers cannot assume the directory
            // exists.
            return dir.absolutePath
        }
    }

    override fun onCreate() {
        super.onCreate()
        Checkout.preload(applicationContext)
    }

    /**
     * Runs at construction, before onCreate, so instance() returns this object once the platform
     * has built it.
     */
    init {
        instance = this
        System.loadLibrary("native-lib")
    }


}
