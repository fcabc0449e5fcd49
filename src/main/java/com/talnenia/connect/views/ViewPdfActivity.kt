package com.talnenia.connect.views

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alvalix.talnenia.R

class ViewPdfActivity : AppCompatActivity() {

    var url : String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_pdf)
        url = intent.getStringExtra("url")!!
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        // The file is rendered by the embedded Google Docs viewer, which fetches the URL itself.
        // The URL is encoded (keeping ":" and "/") so its own query and reserved characters reach
        // the viewer whole. JavaScript is enabled above because that page needs it.
        findViewById<WebView>(R.id.webView).loadUrl("https://docs.google.com/gview?embedded=true&url=${Uri.encode(url, ":/")}")
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // Every link navigation stays inside this WebView instead of being handed to
                // another app.
                view.loadUrl(url)
                return true

            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // After each finished load this hides the first element matching those viewer
                // class names, if one exists.
                findViewById<WebView>(R.id.webView).loadUrl("javascript:(function() { document.getElementsByClassName('ndfHFb-c4YZDc-GSQQnc-LgbsSe ndfHFb-c4YZDc-to915-LgbsSe VIpgJd-TzA9Ye-eEGnhe ndfHFb-c4YZDc-LgbsSe')[0].style.display='none'; })()")
                Toast.makeText(this@ViewPdfActivity, "loaded", Toast.LENGTH_SHORT).show()

                // An empty title is taken as a failed viewer load and triggers a reload. This can
                // repeat until the page reports a title.
                if (view!!.title != null && view.title == "") {
                    view.reload()
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }
        }
    }
}
