/*
 * Works out each item's offsets from its adapter position alone, so every item is taken to fill
 * one span and rows fill left to right.
 */
package com.mitero.roov.customview

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * Equal spacing between the cells of a grid with spanCount columns; with includeEdge the outer
 * edges get the same spacing too.
 */
open class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    companion object {
        /**
         * Multiplies dp by the screen density and rounds. With a null context the density counts
         * as 1, so 8 dp gives 8 px.
         */
        fun dpToPx(context: Context?, dp: Int): Int =
            (dp * (context?.resources?.displayMetrics?.density ?: 1f)).roundToInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Example: spanCount 3, spacing 30, with edges. Columns get left/right 30/10, 20/20 and
        // 10/30, so each gap (10+20) and each edge is 30 px. Without edges they get 0/20, 10/10
        // and 20/0.
        val column = position % spanCount

        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            // Only the first row gets top spacing, while every row gets bottom spacing, so rows
            // end up one spacing apart.
            if (position < spanCount) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            // Without edges, only rows after the first get a top gap, and no row gets a bottom
            // offset.
            if (position >= spanCount) outRect.top = spacing
        }
    }
}
