/*
 * Bridge object the web page calls through JavaScript. Each annotated method logs its event under
 * one tag and forwards it unchanged to the callback given in the constructor, which
 * MainAdvActivity supplies as itself.
 */
package com.pelnemex.dating.srma

import android.util.Log
import android.webkit.JavascriptInterface

class GdprsReceiver(val gdprsJSCallback: IGdprsJSCallback) {

    @JavascriptInterface
    fun didShowGDPR() {
        Log.i("TAG_GDPRS", "didShowGDPR")
        gdprsJSCallback.didShowGDPR()
    }

    @JavascriptInterface
    fun acceptGDPR() {
        Log.i("TAG_GDPRS", "acceptGDPR")
        gdprsJSCallback.acceptGDPR()
    }

    @JavascriptInterface
    fun declineGDPR() {
        Log.i("TAG_GDPRS", "declineGDPR")
        gdprsJSCallback.declineGDPR()
    }

    @JavascriptInterface
    fun didShowAdv() {
        Log.i("TAG_GDPRS", "didShowAdv")
        gdprsJSCallback.didShowAdv()
    }
}
