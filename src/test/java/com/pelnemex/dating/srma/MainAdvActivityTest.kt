/*
 * Drives MainAdvActivity through the web view's client and chrome client, which forward page
 * events to the activity. It checks the URL each launch loads, how consent in shared preferences
 * steers to the game, how the loading, content and error panels switch, and what reaches analytics
 * and the file picker. Within a test, launches share preferences, so what a paused activity saved
 * changes the next launch.
 */
package com.pelnemex.dating.srma

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.edit
import com.ma.webviewlib.WebView
import com.unity3d.player.UnityPlayerActivity
import com.yandex.metrica.YandexMetrica
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainAdvActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    private val consent = "https://landing.example/rd2/zi726F/gdpr2?language=us"
    /**
     * Visibilities of the progress bar, web view and no-internet layout, in the order panels()
     * reads them; GONE and INVISIBLE are told apart.
     */
    private val loading = listOf(VISIBLE, GONE, INVISIBLE)
    private val content = listOf(GONE, VISIBLE, INVISIBLE)
    private val error = listOf(GONE, INVISIBLE, VISIBLE)

    /**
     * A null deeplink is still put as an extra, and launch("") checks that an empty one counts as
     * none.
     */
    private fun launch(deeplink: String? = null) = Robolectric.buildActivity(
        MainAdvActivity::class.java, Intent(app, MainAdvActivity::class.java).putExtra("deeplink", deeplink)
    ).setup()

    private val Activity.web get() = findViewById<WebView>(R.id.web)
    private val Activity.loaded get() = shadowOf(web).lastLoadedUrl
    private val Activity.client get() = shadowOf(web).webViewClient
    private val Activity.page get() = shadowOf(web).getJavascriptInterface("Android") as GdprsReceiver
    private fun Activity.panels() = listOf(R.id.progress_bar, R.id.web, R.id.layout_no_internet).map { findViewById<View>(it).visibility }
    private fun Activity.errorPanel() = listOf(
        shadowOf(findViewById<ImageView>(R.id.error_img).drawable).createdFromResId,
        findViewById<TextView>(R.id.tv_no_internet).text.toString(), findViewById<View>(R.id.btn_refresh).visibility
    )

    private fun Activity.assertGameStarted() {
        assertEquals(UnityPlayerActivity::class.java.name, shadowOf(this).nextStartedActivity.component!!.className)
        assertTrue(isFinishing)
    }

    /**
     * A main-frame GET request; the web view's client passes errors on only for main-frame
     * requests.
     */
    private fun request(url: String = consent) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun Activity.networkError() = client.onReceivedError(web, request(), object : WebResourceError() {
        override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "offline"
    })

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    @Config(qualifiers = "de-rDE")
    fun firstLaunchLoadsConsentPageForLocaleCountryOrNone() = with(launch().get()) {
        assertEquals("https://landing.example/rd2/zi726F/gdpr2?language=de", loaded)
        assertEquals(loading, panels())
        // With country DE the parameter is language=de; with only "de" it is empty, so the
        // expected URL is the consent URL with "us" cut off.
        RuntimeEnvironment.setQualifiers("de")
        assertEquals(consent.removeSuffix("us"), launch().get().loaded)
    }

    @Test
    fun deepLinkOpensItsLandingAndAnEmptyOneIsIgnored() {
        assertEquals("https://landing.example/rd2/promo/x", launch("promo/x").get().loaded)
        assertEquals(consent, launch("").get().loaded)
    }

    @Test
    fun lastPageIsSavedOnPauseAndReopenedBeforeDeepLinkAndConsent() {
        // The first launch's page is saved on pause and wins over both the stored consent and the
        // new deep link.
        launch("first").pause()
        prefs.edit { putBoolean("gdprs", true) }
        assertEquals("https://landing.example/rd2/first", launch("second").get().loaded)
    }

    @Test
    fun storedConsentGoesToTheGameUnlessADeepLinkCame() {
        prefs.edit { putBoolean("gdprs", true) }
        // With consent stored, a deep link still loads its page; without one, the game starts at
        // once.
        assertEquals("https://landing.example/rd2/promo", launch("promo").get().loaded)
        launch().get().assertGameStarted()
    }

    @Test
    fun pageAcceptingConsentStoresItAndStartsTheGameNowAndOnNextLaunch() = with(launch()) {
        get().page.acceptGDPR()
        // The page's accept call must show this toast, store gdprs=true and start the game.
        assertEquals("GDPR принято", ShadowToast.getTextOfLatestToast())
        assertTrue(prefs.getBoolean("gdprs", false))
        get().assertGameStarted()
        // The next launch, with no deep link, must go straight to the game on the stored flag.
        pause()
        launch().get().assertGameStarted()
    }

    @Test
    fun pageDecliningConsentShowsSnackbar() = with(launch().get()) {
        page.declineGDPR()
        // The snackbar is shown through a posted message, so idle() runs it before the view tree
        // is searched.
        idle()
        val found = ArrayList<View>()
        window.decorView.findViewsWithText(found, getString(R.string.decline_gdpr), View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, found.size)
    }

    @Implements(YandexMetrica::class)
    class ShadowYandexMetrica {
        companion object {
            val events = ArrayList<String>()

            @Implementation @JvmStatic
            fun reportEvent(name: String) {
                events += name
            }
        }
    }

    @Test
    @Config(shadows = [ShadowYandexMetrica::class])
    fun pageEventsAreReportedToAnalytics() = with(launch().get()) {
        page.didShowGDPR()
        page.didShowAdv()
        assertEquals(listOf("didShowGDPR", "didShowAdv"), ShadowYandexMetrica.events)
    }

    @Test
    fun loadStatesSwitchPanelsAndALateContentCallbackKeepsTheError() = with(launch().get()) {
        // onPageFinished gives content and onPageStarted gives loading, but a network error must
        // survive a later onPageFinished.
        client.onPageFinished(web, consent)
        assertEquals(content, panels())
        client.onPageStarted(web, consent, null)
        assertEquals(loading, panels())
        networkError()
        client.onPageFinished(web, consent)
        assertEquals(error, panels())
        assertEquals(listOf(R.drawable.img_no_internet_connection, "No internet connection", VISIBLE), errorPanel())

        client.onPageStarted(web, consent, null)
        // An HTTP 502 on the main frame shows the server alert instead, with refresh hidden.
        client.onReceivedHttpError(web, request(), WebResourceResponse("text/html", "utf-8", 502, "Bad Gateway", null, null))
        assertEquals(error, panels())
        assertEquals(listOf(R.drawable.ic_rect_alert, "The server is not responding", GONE), errorPanel())
    }

    @Test
    fun refreshReloadsAndHidesThePanelAfterASecondUnlessTheErrorCameAgain() = with(launch().get()) {
        val refresh = findViewById<View>(R.id.btn_refresh)
        networkError()
        // Refresh reloads once and hides the error panel after one second.
        refresh.performClick()
        assertEquals(1, shadowOf(web).reloadInvocations)
        idle(500)
        // The new error at 500 ms keeps the panel up at 1500 ms; the next refresh, with no error,
        // shows content at 2500 ms.
        networkError()
        idle(1000)
        assertEquals(error, panels())

        refresh.performClick()
        idle(1000)
        assertEquals(content, panels())
    }

    @Test
    fun linkInThePageIsLoadedAndRemembered() {
        val controller = launch()
        with(controller.get()) {
            client.onPageFinished(web, consent)
            // Returning true means the activity loads the link itself, into the same web view,
            // which then shows loading.
            assertTrue(client.shouldOverrideUrlLoading(web, request("https://landing.example/offer")))
            assertEquals("https://landing.example/offer", loaded)
            assertEquals(loading, panels())
        }
        controller.pause()
        assertEquals("https://landing.example/offer", prefs.getString("LAST_URL", null))
    }

    @Test
    fun fileInputGetsThePickedFileOrNullOnCancel() = with(launch().get()) {
        val picked = ArrayList<Array<Uri>?>()
        val file = Uri.parse("content://files/photo.jpg")
        // Confirmed and then canceled: the callback must get the picked file once and null once,
        // even though the cancel carries data.
        for (result in listOf(Activity.RESULT_OK, Activity.RESULT_CANCELED)) {
            shadowOf(web).webChromeClient.onShowFileChooser(web, ValueCallback { picked += it }, null)
            val chooser = shadowOf(this).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)
            shadowOf(this).receiveResult(chooser, result, Intent().setData(file))
        }
        assertEquals(listOf(file), picked[0]!!.toList())
        assertNull(picked[1])
    }

    @Test
    fun contentFollowsTheVisibleAreaWhenTheKeyboardOpensAndCloses() {
        // Robolectric's default mdpi density makes 1 dp one pixel, so a 300 dp screen should give
        // the content exactly 300 px.
        val content = launch().get().web.parent as View
        // Robolectric's visible area is the display: shrinking it leaves the window's own size as it was.
        for (height in listOf(300, 470)) {
            RuntimeEnvironment.setQualifiers("+h${height}dp")
            content.requestLayout()
            // idle() lets the layout pass and the global layout listener's requestLayout run
            // before the height is read.
            idle()
            assertEquals(height, content.height)
        }
    }
}
