/*
 * View helpers for visibility, Glide image loading with center crop and no animation, forcing a
 * bottom sheet's expanded state, uppercasing am/pm, and restyling a button between subscribe and
 * unsubscribe labels and colors.
 */
package com.mitero.roov.helper.extension

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mitero.roov.R

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visibleIf(visible: Boolean) {
    if (visible) this.visible() else this.gone()
}

/**
 * The inverse of visibleIf. GONE also removes the view from layout, unlike INVISIBLE.
 */
fun View.goneIf(gone: Boolean) {
    if (gone) this.gone() else this.visible()
}

fun ImageView.loadFromUrl(
    imageUrl: String?,
    placeHolder: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_not_match)
) {
    val options = RequestOptions()
        .centerCrop()
        .dontAnimate()
        .dontTransform()
        .placeholder(placeHolder)
        .error(placeHolder)

    Glide.with(this.context).load(imageUrl).apply(options).into(this)
}

fun ImageView.loadFromResource(
    @DrawableRes imageRes: Int
) {
    val options = RequestOptions()
        .centerCrop()
        .dontAnimate()
        .dontTransform()

    Glide.with(this.context).load(imageRes).apply(options).into(this)
}

/**
 * The replacement is case-sensitive: "10:30 pm" becomes "10:30 PM", while "Pm" is left as it is.
 */
fun String.capitalizeAMPM() : String = this.replace("am","AM", false).replace("pm","PM", false)

fun BottomSheetDialog.scrollFull() {
    // design_bottom_sheet is the Material container that hosts the sheet; if it is not found, the
    // state is left unchanged.
    val parentLayout = findViewById<FrameLayout>(R.id.design_bottom_sheet)
    parentLayout?.let {
        val behaviour = BottomSheetBehavior.from<View>(it)
        behaviour.state = BottomSheetBehavior.STATE_EXPANDED
    }
}

fun BottomSheetDialog.scrollHalf() {
    val parentLayout = findViewById<FrameLayout>(R.id.design_bottom_sheet)
    parentLayout?.let {
        val behaviour = BottomSheetBehavior.from<View>(it)
        behaviour.state = BottomSheetBehavior.STATE_HALF_EXPANDED
    }
}

fun Button.unsubscribe() {
    text = context.getString(R.string.podcast_unsubscribe)
    setTextColor(ContextCompat.getColor(context, R.color.steel))
}

fun Button.subscribe() {
    text = context.getString(R.string.podcast_subscribe)
    setTextColor(ContextCompat.getColor(context, R.color.green_turquoish))
}
