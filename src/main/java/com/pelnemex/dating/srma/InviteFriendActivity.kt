/*
 * Invites friends before the game. Tapping the animation or the send button opens the system share
 * chooser with a fixed plain-text invitation. The next link appears two seconds after creation,
 * and it opens the game activity and closes this screen.
 */
package com.pelnemex.dating.srma

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.airbnb.lottie.LottieAnimationView
import com.unity3d.player.UnityPlayerActivity

class InviteFriendActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_friend)

        findViewById<LottieAnimationView>(R.id.lottie).setOnClickListener {
            shareInvite()
        }

        findViewById<Button>(R.id.send).setOnClickListener {
            shareInvite()
        }

        findViewById<TextView>(R.id.next).setOnClickListener {
            startGame()
        }


        // Reveals the next link 2000 ms after creation, so the game is reached from here only
        // after that delay.
        Handler().postDelayed({
            findViewById<TextView>(R.id.next).visibility = View.VISIBLE
        },2000)

    }

    private fun startGame() {
        startActivity(Intent(this, UnityPlayerActivity::class.java))
        finish()
    }


    /**
     * ACTION_SEND with text/plain lets any app that shares text receive the invite, and the
     * chooser asks for a pick each time.
     */
    fun shareInvite() {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(
                Intent.EXTRA_TEXT,
                "!!!Присоединяйся к супер игре!!!\nhttps://play.google.com/store/apps/details?id=com.magic.wild.pr6"
            )
        }
        startActivity(Intent.createChooser(shareIntent, "Share via"))
    }
}
