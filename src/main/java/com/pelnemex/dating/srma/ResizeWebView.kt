/*
 * On every global layout pass, sets the root content view's height to the window's visible frame,
 * so an open keyboard shrinks the content.
 */
package com.pelnemex.dating.srma

import android.app.Activity
import android.graphics.Rect
import android.widget.FrameLayout

/**
 * Keeps the activity's content fitted to the visible window, so the soft keyboard shrinks the page
 * instead of covering the form field it was opened for.
 */
object ResizeWebView {
    fun assistActivity(activity: Activity) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
        val visible = Rect()
        content.viewTreeObserver.addOnGlobalLayoutListener {
            content.getWindowVisibleDisplayFrame(visible)
            // Comparing first keeps each requestLayout from setting off yet another resize on the
            // following layout pass.
            if (content.layoutParams.height != visible.height()) {
                content.layoutParams.height = visible.height()
                content.requestLayout()
            }
        }
    }
}
