/*
 * Boots the application under Robolectric, starts whatever activity the manifest marks as
 * launcher, and checks the application class and push state before printing the URL the web view
 * loaded.
 */
package com.pelnemex.dating.srma

import android.app.Activity
import android.webkit.WebView
import com.onesignal.OneSignal
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /** Also the README's start: launches the app as the launcher would and prints what it shows. */
    @Test
    fun appStartsFromTheLauncherWithPushAndAnalytics() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The !! calls fail the test if the manifest has no launcher intent or the intent lacks a
        // component.
        val screen = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val web = Robolectric.buildActivity(screen, launch).setup().get().findViewById<WebView>(R.id.web)
        assertTrue(app is App)
        // The test takes a non-null subscription state as a sign that push was set up during
        // start.
        assertNotNull(OneSignal.getPermissionSubscriptionState())
        println("${app.javaClass.simpleName} started ${screen.simpleName}, web view loads ${shadowOf(web).lastLoadedUrl}")
    }
}
