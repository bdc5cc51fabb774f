/*
 * Sets up process-wide services at start: push notifications through OneSignal, which show
 * in-focus messages as normal notifications and unsubscribe when notifications are off, and
 * analytics that tracks activity lifecycles automatically.
 */
package com.pelnemex.dating.srma

import android.content.Context

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.onesignal.OneSignal
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class App : MultiDexApplication() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        // OneSignal Initialization
        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()

       // The analytics key is read from a string resource rather than written in code.
       val config = YandexMetricaConfig.newConfigBuilder(getString(R.string.yandex_api_key)).build()

        YandexMetrica.activate(applicationContext, config)

        YandexMetrica.enableActivityAutoTracking(this)
    }
}
