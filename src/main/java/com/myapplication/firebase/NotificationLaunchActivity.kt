/*
 * Handles a launch from a notification. When the intent carries a url extra, it opens that url
 * with an ACTION_VIEW intent. Otherwise, or when no app can open the url, it starts
 * NavigationActivity. It finishes itself on every path.
 */
package com.myapplication.firebase

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.myapplication.home.NavigationActivity

class NotificationLaunchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            if (intent.extras != null) {
                // A "url" extra is opened through ACTION_VIEW; every other launch, and a url that
                // no installed app opens, goes to NavigationActivity.
                if (intent.extras!!.get("url") != null) {
                    // The extra can be of any type, so toString turns it into text before
                    // Uri.parse.
                    val appLinkData = Uri.parse(intent.extras!!.get("url").toString())
                    try {
                        startActivity(
                            Intent(Intent.ACTION_VIEW, appLinkData)
                        )
                        finish()
                        // Returning here skips the NavigationActivity fallback, which runs only
                        // when no url extra exists or when startActivity throws
                        // ActivityNotFoundException.
                        return
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        startActivity(
            Intent(
                this@NotificationLaunchActivity,
                NavigationActivity::class.java
            )
        )
        finish()
    }
}
