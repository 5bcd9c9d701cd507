/*
 * Draws a LinearLayout scaled about its centre by a factor set through setScaleBoth, which also
 * forces a redraw.
 */
package com.mitero.roov.customview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout

class CarouselCardLinearLayout : LinearLayout {

    private var scale = 1.0f

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    fun setScaleBoth(scale: Float?) {
        if (scale != null) {
            this.scale = scale
        }
        this.invalidate()
        // LinearLayout skips onDraw by default, so without this the canvas scale would never be
        // applied.
        this.setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.scale(scale, scale, width / 2f, height / 2f)
    }

}
