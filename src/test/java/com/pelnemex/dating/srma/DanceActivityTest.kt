/*
 * Launches DanceActivity with an optional "anim" extra and identifies the Lottie composition it
 * plays by its first layer's name; one test then advances the main looper to check that the game
 * starts exactly once and the activity finishes.
 */
package com.pelnemex.dating.srma

import android.content.Intent
import android.os.Looper
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieTask
import com.unity3d.player.UnityPlayerActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class DanceActivityTest {
    /**
     * Lottie loads compositions on a background executor by default; running tasks inline makes
     * the composition readable straight after setup.
     */
    init { LottieTask.EXECUTOR = Executor(Runnable::run) }

    private fun launch(vararg anim: Int) = Robolectric.buildActivity(DanceActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DanceActivity::class.java).apply { anim.forEach { putExtra("anim", it) } }
    ).setup().get()

    /** Each placeholder asset names its one layer after its file. */
    private fun DanceActivity.playing() =
        findViewById<LottieAnimationView>(R.id.lottie).composition!!.layers[0].toString().substringBefore("\n")

    @Test
    fun dancePlaysChosenAnimationThenStartsTheGameOnce() {
        ShadowChoreographer.setPaused(true)
        val activity = launch(1)
        assertEquals("dance_line_lottie", activity.playing())
        // Forty 100 ms steps move the clock 4 s, so the game start must be scheduled within that
        // time.
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertEquals(UnityPlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Robolectric's queue pops each start, so a null here proves the game was started only
        // once.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun missingExtraPlaysTheFirstDanceAndAnUnknownOneKeepsTheLayouts() {
        assertEquals("dance_lottie", launch().playing())
        assertEquals("beach_dancer_lottie", launch(7).playing())
    }
}
