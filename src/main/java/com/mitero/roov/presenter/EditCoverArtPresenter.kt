/*
 * Supplies the cover-art editor with its color and font choices and passes the user's pick on to
 * the bound view. The view is attached with bind and detached with unbind, and start,
 * setSelectedColor and setSelectedFont do nothing while none is bound. createColorList and
 * createFontList fill lists kept in this presenter. The selection methods look a position up in
 * those same lists, so both lists must be built before any selection is made.
 */
package com.mitero.roov.presenter

import android.content.Context

import androidx.core.content.res.ResourcesCompat

import com.google.firebase.analytics.FirebaseAnalytics
import com.mitero.roov.R
import com.mitero.roov.activity.UgcImagePickerActivity
import com.mitero.roov.contract.EditCoverArtContract

class EditCoverArtPresenter(private val mContext: Context) : EditCoverArtContract.Presenter {

    private var mView: EditCoverArtContract.View? = null
    /**
     * Each entry is one swatch. A one-element list is a single color, and a longer list holds the
     * colors of a gradient in order. Positions match the list the view gets from createColorList.
     */
    private val mColorList: MutableList<List<Int>> = mutableListOf()
    /**
     * Font resource ids, indexed the same way as the list returned by createFontList.
     */
    private val mFontList: MutableList<Int> = mutableListOf()
    private val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(mContext)

    override fun start() {
        if (mView != null) {
            mView!!.initView()

            // The context must be a UgcImagePickerActivity, or this cast throws
            // ClassCastException. The screen is reported to analytics under the ugc_edit_cover_art
            // string.
            mFirebaseAnalytics.setCurrentScreen(mContext as UgcImagePickerActivity,
                    mContext.resources.getString(R.string.ugc_edit_cover_art), null)
        }
    }

    override fun bind(view: EditCoverArtContract.View) {
        mView = view
    }

    override fun unbind() {
        mView = null
    }

    override fun setSelectedColor(pos: Int) {
        if (mView != null) {
            // pos indexes the list built by createColorList. A position outside it, or a call made
            // before that list is filled, throws IndexOutOfBoundsException. For example, pos 12
            // passes the seven-color gradient running from red to purple.
            mView!!.updateEditTextColor(mColorList[pos])
        }
    }

    override fun setSelectedFont(pos: Int) {
        if (mView != null) {
            // Same lookup for fonts: pos 0 gives R.font.actor and pos 13 gives R.font.telex, and
            // any other value is out of range.
            mView!!.updateFont(mFontList[pos])
        }
    }

    override fun createColorList(): List<List<Int>> {
        // Clearing first makes a repeated call rebuild the list rather than append a second copy.
        // The returned list is this same instance, so the caller sees it change if the method runs
        // again.
        mColorList.clear()

        /** Single colors; multi-color entries are gradients */
        mColorList.add(listOf(
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_white, null)
        ))

        mColorList.add(listOf(
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_grey_light, null)
        ))

        mColorList.add(listOf(
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_grey_dark, null)
        ))

        mColorList.add(listOf(
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_grey_darker, null)
        ))

        mColorList.add(listOf(
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_grey_darkest, null)
        ))

        mColorList.add(listOf(
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_black, null)
        ))

        mColorList.add(listOf(
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_red, null)
        ))

        mColorList.add(listOf(
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_orange, null)
        ))

        mColorList.add(listOf(
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_yellow, null)
        ))

        mColorList.add(listOf(
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_lime, null)
        ))

        mColorList.add(listOf(
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_turqoish, null)
        ))

        mColorList.add(listOf(
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_blue_light, null)
        ))

        // Indexes 0 to 11 so far are single colors from white to light blue. This gradient becomes
        // index 12, the next two gradients take 13 and 14, and purple, blue and lavender take 15
        // to 17, for eighteen entries in all.
        mColorList.add(listOf(
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_red, null),
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_orange, null),
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_yellow, null),
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_lime, null),
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_blue, null),
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_lavender, null),
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_purple, null)
        ))

        mColorList.add(listOf(
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_lime, null),
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_yellow, null)
        ))

        mColorList.add(listOf(
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_blue_light, null),
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_purple, null),
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_yellow, null)
        ))

        /** PURPLE */
        mColorList.add(listOf(
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_purple, null)
        ))

        /** BLUE */
        mColorList.add(listOf(
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_blue, null)
        ))

        /** LAVENDER */
        mColorList.add(listOf(
                ResourcesCompat.getColor(mContext.resources, R.color.shape_circle_option_lavender, null)
        ))

        return mColorList
    }

    override fun createFontList(): List<Int> {
        // Appended in this order, so list positions 0 to 13 follow it, and setSelectedFont relies
        // on the same order.
        mFontList.add(R.font.actor)
        mFontList.add(R.font.alex_brush)
        mFontList.add(R.font.artifika)
        mFontList.add(R.font.belgrano)
        mFontList.add(R.font.bevan)
        mFontList.add(R.font.cambo)
        mFontList.add(R.font.creepster)
        mFontList.add(R.font.doppio_one)
        mFontList.add(R.font.fontdiner_swanky)
        mFontList.add(R.font.helvetica_neue_medium)
        mFontList.add(R.font.jolly_lodger)
        mFontList.add(R.font.montserrat)
        mFontList.add(R.font.oxygen_regular)
        mFontList.add(R.font.telex)

        return mFontList
    }

}
