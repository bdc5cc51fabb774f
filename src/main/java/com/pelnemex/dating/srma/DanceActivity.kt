/*
 * Plays one of three Lottie dance animations, chosen by the int extra "anim", then hands over to
 * the Unity game. The listener on the animation view turns its progress into a frame number on
 * every update. Once that number reaches 100 it calls startGame, which launches the game activity
 * and finishes this one.
 */
package com.pelnemex.dating.srma

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.airbnb.lottie.LottieAnimationView
import com.unity3d.player.UnityPlayerActivity

class DanceActivity: AppCompatActivity() {

    /**
     * Guards startGame, since the update listener keeps firing near the end and would otherwise
     * launch the game more than once.
     */
    var gameStarted = false

    /**
     * Pairs each intent code with its asset file; only codes 0, 1 and 2 are matched.
     */
    enum class ANIMATION(val assetURI : Pair<Int, String>) {
        SNOOP(0 to "dance_lottie.json"),
        LINE(1 to "dance_line_lottie.json"),
        BEACH(2 to "beach_dancer_lottie.json")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dance)

        // A missing extra defaults to 0, the SNOOP animation; any other unknown value sets no
        // animation here.
        val animParam = intent.getIntExtra("anim",0)
        when {
            animParam == ANIMATION.SNOOP.assetURI.first -> {
                findViewById<LottieAnimationView>(R.id.lottie).setAnimation(ANIMATION.SNOOP.assetURI.second)
            }
            animParam == ANIMATION.BEACH.assetURI.first -> {
                findViewById<LottieAnimationView>(R.id.lottie).setAnimation(ANIMATION.BEACH.assetURI.second)
            }
            animParam == ANIMATION.LINE.assetURI.first -> {
                findViewById<LottieAnimationView>(R.id.lottie).setAnimation(ANIMATION.LINE.assetURI.second)
            }
        }


        findViewById<LottieAnimationView>(R.id.lottie).addAnimatorUpdateListener {
            // Maps progress 0..1 to 1..101; from 0.99 on, the final 1.0 included, the game starts.
            val frame = (((it.animatedValue as Float) * 100).toInt() + 1)
            Log.e("TEST", "progress :: $frame")
            if (frame >= 100) startGame()
        }

    }

    private fun startGame() {
        if (gameStarted) return
        Log.i("TEST", "GAME")
        gameStarted = true
        startActivity(Intent(this, UnityPlayerActivity::class.java))
        finish()
    }
}
