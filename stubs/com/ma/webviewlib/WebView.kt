// Stand-in for the outside web view library's WebView, which no registry serves: an
// android.webkit.WebView that reports its page events to the Callback of the activity hosting it.
package com.ma.webviewlib

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebViewClient
import android.webkit.WebView as PlatformWebView

class WebView(context: Context, attrs: AttributeSet?) : PlatformWebView(context, attrs) {

    interface Callback {
        fun redirect(url: String)
        fun showContentState()
        fun showErrorStatusCode(url: String?, code: String)
        fun showError(url: String?)
        fun showLoadingState()
        fun uploadFiles(filePathCallback: ValueCallback<Array<Uri>>?)
    }

    private val callback = context as Callback

    init {
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: PlatformWebView, url: String?, favicon: Bitmap?) = callback.showLoadingState()
            override fun onPageFinished(view: PlatformWebView, url: String?) = callback.showContentState()
            override fun shouldOverrideUrlLoading(view: PlatformWebView, request: WebResourceRequest): Boolean {
                callback.redirect(request.url.toString())
                return true
            }
            override fun onReceivedError(view: PlatformWebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) callback.showError(request.url.toString())
            }
            override fun onReceivedHttpError(view: PlatformWebView, request: WebResourceRequest, response: WebResourceResponse) {
                if (request.isForMainFrame) callback.showErrorStatusCode(request.url.toString(), response.statusCode.toString())
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                view: PlatformWebView, filePathCallback: ValueCallback<Array<Uri>>?, params: FileChooserParams?
            ): Boolean {
                callback.uploadFiles(filePathCallback)
                return true
            }
        }
    }
}
