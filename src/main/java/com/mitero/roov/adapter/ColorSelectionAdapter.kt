/*
 * Shows a row of color swatches, each entry being a list of color ints. A single color fills the
 * swatch as a solid background, while two or more are drawn as a top-to-bottom gradient. Clicking
 * a swatch's card reports the row position to the one registered OnColorClickListener.
 */
package com.mitero.roov.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R

class ColorSelectionAdapter : RecyclerView.Adapter<ColorSelectionAdapter.ViewHolder>() {

    /**
     * Owned by the adapter: updateColorList copies elements in, so later changes to the caller's
     * list do not show here.
     */
    private val mColorList = mutableListOf<List<Int>>()
    private var mCallback: OnColorClickListener? = null

    interface OnColorClickListener {
        fun onColorClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_color_option, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mColorList[position])
    }

    override fun getItemCount(): Int {
        return mColorList.size
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setOnColorClick(callback: OnColorClickListener) {
        mCallback = callback
    }

    fun updateColorList(colorList: MutableList<List<Int>>) {
        mColorList.clear()
        mColorList.addAll(colorList)
    }

    inner class ViewHolder(
        view: View
    ): RecyclerView.ViewHolder(view), View.OnClickListener {

        var ivColorOption: ImageView? = null
        var cvColorOption: CardView? = null

        /**
         * Views are looked up again on every bind rather than cached once in the constructor.
         */
        fun bind(color: List<Int>) {
            ivColorOption = itemView.findViewById(R.id.ivColorOption)
            cvColorOption = itemView.findViewById(R.id.cvColorOption)

            cvColorOption?.setOnClickListener(this)
            // For example, [red, blue] gives a gradient from red at the top to blue at the bottom,
            // while [red] takes the else branch and sets a red background; an empty list would
            // throw on color[0].
            if (color.size > 1) {
                val drawable = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    color.stream().mapToInt {it}.toArray()
                )
                drawable.cornerRadius = 0f
                ivColorOption?.setImageDrawable(drawable)
            } else {
                // Clearing the drawable stops a gradient left by a recycled row from covering the
                // solid background.
                ivColorOption?.setImageDrawable(null)
                ivColorOption?.setBackgroundColor(color[0])
            }
        }

        override fun onClick(p0: View?) {
            if (p0?.id == R.id.cvColorOption) {
                    // The position indexes the list last given to updateColorList.
                    mCallback?.onColorClick(adapterPosition)
            }
        }

    }
}
