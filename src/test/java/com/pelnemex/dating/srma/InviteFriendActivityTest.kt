/*
 * Checks InviteFriendActivity: the animation and the send button each open a "Share via" chooser
 * wrapping a plain-text ACTION_SEND, and the next button turns visible at exactly 2 s, then starts
 * the game and finishes the activity.
 */
package com.pelnemex.dating.srma

import android.content.Intent
import android.os.Looper
import android.view.View
import com.unity3d.player.UnityPlayerActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InviteFriendActivityTest {
    @Test
    fun inviteSharesFromAnimationAndSendThenNextStartsTheGame() {
        // Only created: drawing the animation would move the clock past the 2 s delay.
        val activity = Robolectric.buildActivity(InviteFriendActivity::class.java).create().get()
        for (id in listOf(R.id.lottie, R.id.send)) {
            activity.findViewById<View>(id).performClick()
            // nextStartedActivity pops from Robolectric's queue, so each pass sees only the
            // chooser its own click started.
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE))
            val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(Intent.ACTION_SEND to "text/plain", share.action to share.type)
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("!!!Присоединяйся к супер игре!!!"))
        }
        val next = activity.findViewById<View>(R.id.next)
        // Idling 1999 ms then 1 ms pins the reveal to the 2000 ms mark: one millisecond early, the
        // button must still be invisible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999))
        assertEquals(View.INVISIBLE, next.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(View.VISIBLE, next.visibility)
        next.performClick()
        assertEquals(UnityPlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
