/*
 * Shows a web page in a WebView with an up button that closes the screen. The inner WebViewClient
 * shows a spinner dialog when each page starts loading and dismisses it when the page finishes. It
 * also keeps every link navigation inside the same WebView.
 */
package com.myapplication

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

class PrivacyPolicyActivity : AppCompatActivity() {

    private var progressDoalog: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Created before the client is attached so the page-start callback finds a dialog to show;
        // it is only configured here, not shown.
        progressDoalog = ProgressDialog(this@PrivacyPolicyActivity)
        progressDoalog!!.setMessage("Privacy Policy..")
        progressDoalog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        var webView: WebView = findViewById(R.id.webView)
        webView.setWebViewClient(MyWebViewClient())
        webView.loadUrl("https://policy.example/home")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    private inner class MyWebViewClient : WebViewClient() {

        /**
         * Returning true after loading the URL here keeps navigation in this WebView instead of
         * handing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view?.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            if (progressDoalog != null) progressDoalog!!.dismiss()
            super.onPageFinished(view, url)

        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            if (progressDoalog != null) progressDoalog!!.show()
            super.onPageStarted(view, url, favicon)

        }
    }


}
