package com.mitero.roov.customview

/**
 * Spacing between the cells of a grid only, without outer edges.
 */
class GridItemDecoration(spanCount: Int, spacingPx: Int) :
    GridSpacingItemDecoration(spanCount, spacingPx, false)
