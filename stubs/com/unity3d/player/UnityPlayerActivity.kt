// Stand-in for the Unity engine's activity, a host program that is not rebuilt: it opens and shows a
// plain placeholder where the game would run.
package com.unity3d.player

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class UnityPlayerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unity's activity hosts a UnityPlayer view running the game; this stub shows only a
        // "Game" label.
        setContentView(TextView(this).apply { text = "Game" })
    }
}
