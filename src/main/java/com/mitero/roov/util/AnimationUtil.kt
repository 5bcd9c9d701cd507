/*
 * Fades a view in from fully transparent to opaque, timed by one of the duration values kept here.
 */
package com.mitero.roov.util

import android.view.View
import android.view.animation.AlphaAnimation
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

object AnimationUtil {

    var X_SHORT_DURATION = 125

    var SHORT_DURATION = 250

    var MEDIUM_DURATION = 500

    var LONG_DURATION = 1000

    var X_LONG_DURATION = 1500

    var XX_LONG_DURATION = 2000

    var x_MEDIUM_DURATION = 3000

    var XXX_LONG_DURATION = 25000L

    fun showViewWithAlpha(view: View) {

        // Only a view that is GONE is animated; a view that is already VISIBLE or INVISIBLE is
        // left unchanged.
        if (view.visibility == View.GONE) {
            val animation = AlphaAnimation(0.0f, 1.0f)
            animation.interpolator = LinearOutSlowInInterpolator()
            animation.duration = MEDIUM_DURATION.toLong()
            view.animation = animation
            view.visibility = View.VISIBLE
        }
    }
}
