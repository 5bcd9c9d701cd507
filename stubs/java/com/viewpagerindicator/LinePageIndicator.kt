// Stand-in for ViewPagerIndicator's LinePageIndicator: draws one line per page of a ViewPager, the current page's in the selected colour.
package com.viewpagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * attrs reach only View here, so the colours and widths start at 0 until set; the real
 * LinePageIndicator reads them, and its centring and gap, from styled attributes.
 */
class LinePageIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs), ViewPager.OnPageChangeListener {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var viewPager: ViewPager? = null
    private var current = 0

    var strokeWidth = 0f
        set(value) { field = value; changed() }
    var lineWidth = 0f
        set(value) { field = value; changed() }
    var selectedColor = 0
        set(value) { field = value; changed() }
    var unselectedColor = 0
        set(value) { field = value; changed() }

    private val pageCount get() = viewPager?.adapter?.count ?: 0
    /**
     * The gap between lines is tied to strokeWidth here; the real LinePageIndicator has its own
     * gapWidth setting.
     */
    private val gap get() = strokeWidth

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(this)
        current = viewPager.currentItem
        changed()
    }

    private fun changed() {
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = pageCount * (lineWidth + gap) - gap
        setMeasuredDimension(
            resolveSize(maxOf(0f, width).toInt() + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(strokeWidth.toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val count = pageCount
        var x = (width - (count * (lineWidth + gap) - gap)) / 2
        val y = height / 2f
        paint.strokeWidth = strokeWidth
        for (page in 0 until count) {
            paint.color = if (page == current) selectedColor else unselectedColor
            canvas.drawLine(x, y, x + lineWidth, y, paint)
            x += lineWidth + gap
        }
    }

    override fun onPageSelected(position: Int) {
        current = position
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
