/*
 * Builds a JavaScript-enabled WebView in code as the whole content view and loads the URL passed
 * in the intent.
 */
package fr.norralio.app

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows the comments page of a post: a web view on the "url" extra.
 */
class FbCommentsActivity : ParentActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // With a WebViewClient set, links followed in the page load inside this view instead of
        // being handed to another app.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onResume() {
        super.onResume()
        if (isBackFromBackground()) finish()
    }
}
