package com.pelnemex.dating.srma

// Events reported by the web page through the JavaScript bridge
interface IGdprsJSCallback {
    /**
     * Each method mirrors one event name sent from the page script.
     */
    fun didShowGDPR()
    fun acceptGDPR()
    fun declineGDPR()
    fun didShowAdv()
}
