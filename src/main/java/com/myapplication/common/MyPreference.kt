package com.myapplication.common

import android.content.Context
import android.content.SharedPreferences
import com.myapplication.MyApplication

object MyPreference {
    private val prefs: SharedPreferences
        get() = MyApplication.instance().getSharedPreferences("MyPreference", Context.MODE_PRIVATE)

    fun getAppPrefString(keyName: String): String = prefs.getString(keyName, null) ?: ""

    fun getAppPrefBool(keyName: String, defValue: Boolean): Boolean = prefs.getBoolean(keyName, defValue)

    fun writeSharedPreferences(keyName: String, value: String) {
        prefs.edit().putString(keyName, value).apply()
    }

    fun writeSharedPreferencesBool(keyName: String, value: Boolean) {
        prefs.edit().putBoolean(keyName, value).apply()
    }
}
