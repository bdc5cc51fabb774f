package com.pelnemex.dating.srma

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Keeps the activity's content fitted to the visible window, so the soft keyboard shrinks the page
 * instead of covering the form field it was opened for.
 */
class ResizeWebView private constructor(activity: Activity) {

    private val content: View = activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
    private var visibleHeight = 0

    init {
        content.viewTreeObserver.addOnGlobalLayoutListener { resize() }
    }

    private fun resize() {
        val visible = Rect().also { content.getWindowVisibleDisplayFrame(it) }.height()
        if (visible != visibleHeight) {
            content.layoutParams.height = visible
            content.requestLayout()
            visibleHeight = visible
        }
    }

    companion object {
        fun assistActivity(activity: Activity) {
            ResizeWebView(activity)
        }
    }
}
