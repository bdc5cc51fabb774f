/*
 * Runs the web flow before the game. It loads a saved URL, a deep-link page or a consent page in
 * the WebView, receives the page's consent events through the JavaScript bridge, and starts the
 * Unity game once consent is accepted or already stored. The WebView library's state callbacks
 * switch which of three views shows: the loader, the page or the no-connection layout. The ERROR
 * flag and the handler keep a late success or a delayed refresh from hiding an error screen. The
 * last opened URL is saved on every pause for the next start.
 */
package com.pelnemex.dating.srma

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit

import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.ma.loader.Loader
import com.ma.webviewlib.WebView
import com.makeapp.webviewactivity.WebViewActivity
import com.neovisionaries.i18n.CountryCode
import com.unity3d.player.UnityPlayerActivity
import com.yandex.metrica.YandexMetrica

import java.util.Locale

class MainAdvActivity : WebViewActivity(), WebView.Callback, IGdprsJSCallback {
    /**
     * Set by both error callbacks and cleared only by loadingState; while true, showContentState
     * leaves the error screen in place.
     */
    var ERROR = false
    /**
     * Holds the delayed reveal posted by the refresh button; the error callbacks clear it so the
     * reveal cannot cover a newer error.
     */
    private val handler: Handler by lazy { Handler() }
    val gdprsReceiver = GdprsReceiver(this)
    /**
     * Updated by each redirect and written to preferences in onPause; startGame empties it so the
     * next launch does not reopen a page.
     */
    var lastOpenedUrl = ""
    val LAST_URL = "LAST_URL"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_adv)
        ResizeWebView.assistActivity(this)

        val prefs = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        // Start order: a saved URL comes first, then a non-empty deeplink extra, then stored
        // consent, which skips the web flow, and last the consent page for the locale's country.
        if (prefs.getString(LAST_URL, "").isNullOrBlank().not()) {
            openWeb(prefs.getString(LAST_URL, "")!!)
        } else {
            // A null or empty extra counts as no deeplink, because the elvis yields 0 before the
            // comparison.
            if (intent.getStringExtra("deeplink")?.length?:0 > 0) {
                val renewDeepLink =
                    "https://landing.example/rd2/${intent.getStringExtra("deeplink")}"
                loadingState()
                openWeb(renewDeepLink)
            } else if (prefs.getBoolean("gdprs", false)) startGame()
            else {
                // Turns the locale's three-letter country into the lowercase two-letter code for
                // the page, e.g. DEU becomes de; no country gives an empty code.
                val countryCode =
                    CountryCode.getByCodeIgnoreCase(
                        resources.configuration.locale.isO3Country.lowercase(
                            Locale.ROOT
                        )
                    )?.alpha2?.lowercase(Locale.ROOT) ?: ""
                val url = "https://landing.example/rd2/zi726F/gdpr2?language=${countryCode}"
                loadingState()
                openWeb(url)
            }
        }


        findViewById<WebView>(R.id.web).copyBackForwardList()

        // Refresh reloads the page, then after 1000 ms assumes success and shows it; an error
        // callback arriving within that second removes the pending reveal.
        findViewById<MaterialButton>(R.id.btn_refresh).setOnClickListener {
            handler.removeCallbacksAndMessages(null)
            findViewById<WebView>(R.id.web).reload()
            Log.d("TEST_LIB","Btn")
            handler.postDelayed({
                findViewById<ConstraintLayout>(R.id.layout_no_internet).visibility = View.INVISIBLE
                findViewById<WebView>(R.id.web).visibility = View.VISIBLE
                findViewById<Loader>(R.id.progress_bar).visibility = View.GONE
            }, 1000)
        }
    }

    /**
     * Also runs when startGame finishes the activity, so the cleared URL is what gets stored then.
     */
    override fun onPause() {
        super.onPause()
        val prefs = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        prefs.edit {
            putString(LAST_URL, lastOpenedUrl)
        }
    }

    /**
     * The bridge is attached before the load so the page can call it, and the loader shows before
     * the new page arrives.
     */
    private fun openWeb(url: String) {
        Log.i("TEST", "open URL = $url")
        configuringWebView()
        loadingState()
        redirect(url)
    }

    private fun configuringWebView() {
        findViewById<WebView>(R.id.web).addJavascriptInterface(gdprsReceiver, "Android")
    }

    /**
     * Stores the consent flag that later sends onCreate straight to the game.
     */
    private fun startGame() {
        val prefs = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        prefs.edit {
            putBoolean("gdprs", true)
        }
        lastOpenedUrl = "" // nothing to reopen once the game runs
        startActivity(Intent(baseContext, UnityPlayerActivity::class.java))
        finish()
    }

    /**
     * Acceptance is the only page event that leaves this screen; a decline just shows a message
     * and stays on the page.
     */
    override fun acceptGDPR() {
        Toast.makeText(this, "GDPR принято", Toast.LENGTH_LONG).show()
        startGame()
    }

    override fun declineGDPR() {
        Snackbar.make(findViewById<WebView>(R.id.web), R.string.decline_gdpr, Snackbar.LENGTH_LONG).show()
    }

    override fun didShowAdv() {
        YandexMetrica.reportEvent("didShowAdv")
    }

    override fun didShowGDPR() {
        YandexMetrica.reportEvent("didShowGDPR")
    }

    /**
     * Records the URL even if the load later fails, so onPause may save a failing page.
     */
    override fun redirect(url: String) {
        findViewById<WebView>(R.id.web).loadUrl(url)
        loadingState()
        lastOpenedUrl = url
        Log.d("TEST_LIB","Redirect: $url")
    }

    override fun showContentState() {
        if (!ERROR){
            Log.d("TEST_LIB","ShowContent")
            findViewById<Loader>(R.id.progress_bar).visibility = View.GONE
            findViewById<WebView>(R.id.web).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.layout_no_internet).visibility = View.INVISIBLE
            Log.e("TEST", "contentState")
        }
    }

    /**
     * Unlike showError, a server status error hides the refresh button, leaving no retry on this
     * screen.
     */
    override fun showErrorStatusCode(url: String?, code: String) {
        Log.d("TEST_LIB","showErrorStatusCode")
        ERROR = true
        handler.removeCallbacksAndMessages(null)
        findViewById<Loader>(R.id.progress_bar).visibility = View.GONE
        findViewById<WebView>(R.id.web).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.layout_no_internet).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.error_img).setImageResource(R.drawable.ic_rect_alert)
        findViewById<TextView>(R.id.tv_no_internet).setText(R.string.server_error_message)
        findViewById<MaterialButton>(R.id.btn_refresh).visibility = View.GONE
    }

    override fun showError(url: String?) {
        Log.d("TEST_LIB","ShowError")
        ERROR = true
        handler.removeCallbacksAndMessages(null)
        findViewById<Loader>(R.id.progress_bar).visibility = View.GONE
        findViewById<WebView>(R.id.web).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.layout_no_internet).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.error_img).setImageResource(R.drawable.img_no_internet_connection)
        findViewById<TextView>(R.id.tv_no_internet).setText(R.string.no_internet_message)
        findViewById<MaterialButton>(R.id.btn_refresh).visibility = View.VISIBLE
    }

    override fun showLoadingState() {
        Log.d("TEST_LIB","LoadingState")
        loadingState()
    }

    override fun uploadFiles(filePathCallback: ValueCallback<Array<Uri>>?) {
        uploadFilesAct(filePathCallback)
    }

    /**
     * The only place ERROR is reset; every new load passes through here via openWeb or redirect.
     */
    private fun loadingState() {
        ERROR = false
        findViewById<Loader>(R.id.progress_bar).visibility = View.VISIBLE
        findViewById<WebView>(R.id.web).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layout_no_internet).visibility = View.INVISIBLE
    }
}
