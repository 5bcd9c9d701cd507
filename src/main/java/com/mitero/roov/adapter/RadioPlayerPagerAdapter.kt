/*
 * Drives a pager of radio cards from two parallel lists: the radio details and the card fragments
 * built from them, with getCount taking the shorter. addRadioList and updateRadioList replace the
 * details and append fragments, while updateDataRadioList edits like states in place; both updates
 * re-save the details as JSON under "radio-detail". getItem builds a fresh fragment for the pager,
 * and instantiateItem swaps the fragment actually shown into the list. onPageScaleListener reads
 * that list to rescale the live card views while scrolling. "total-radio-list" is read with
 * !!.toInt(), so it must hold a number before addRadioList or getItem run.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.gson.Gson
import com.mitero.roov.customview.CarouselCardLinearLayout
import com.mitero.roov.fragment.RadioPlayerFragment
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.local.PrefHelper

class RadioPlayerPagerAdapter(
    context: Context,
    fragmentManager: FragmentManager,
    val baseElevation: Float
) : FragmentStatePagerAdapter(fragmentManager) {

    companion object {
        /**
         * BIG_SCALE - DIFF_SCALE equals SMALL_SCALE, so the two scaled cards swap sizes exactly:
         * at offset 0 they are 1.0 and 0.7, and at offset 1 they are 0.7 and 1.0.
         */
        const val BIG_SCALE = 1.0f
        const val DIFF_SCALE = 0.3f
        const val SMALL_SCALE = 0.7f
    }

    /**
     * Indexed by page position, so getRootView(position) can find a page's card.
     */
    private val mRadioPlayerFragment = ArrayList<RadioPlayerFragment>()
    private val mRadioDetailDaos = ArrayList<RadioDetailDao>()
    private val mPrefHelper = PrefHelper(context)
    private val mGson = Gson()
    /**
     * Shared between getItem calls: if the preference read throws, the previous call's value is
     * reused.
     */
    private var mScale: Float = 0f
    /**
     * Number of card fragments created so far; updateRadioList appends from this index.
     */
    private var mCurrentSize: Int = 0

    /**
     * Each card gets the count stored under "total-radio-list" rather than the list's size, and
     * every card starts at SMALL_SCALE.
     */
    fun addRadioList(radioDetailDao: List<RadioDetailDao>) {
        mRadioDetailDaos.clear()
        mRadioDetailDaos.addAll(radioDetailDao)
        notifyDataSetChanged()
        val radioCount = radioDetailDao.size
        mCurrentSize = radioCount
        for (i in 0 until mRadioDetailDaos.size) {
            this.addCardFragment(
                RadioPlayerFragment.newInstance(
                    radioDetailDao[i],
                    i,
                    mPrefHelper.getPreferences("total-radio-list")!!.toInt(),
                    SMALL_SCALE
                )
            )
        }
    }

    /**
     * Saves the full list as JSON under "radio-detail". Cards are added past the largest count seen
     * so far; a shorter list adds nothing and leaves the earlier cards in place.
     */
    fun updateRadioList(radioDetailDao: List<RadioDetailDao>) {
        mRadioDetailDaos.clear()
        mRadioDetailDaos.addAll(radioDetailDao)
        val radioDetailList = mGson.toJson(radioDetailDao)
        mPrefHelper.savePreferences("radio-detail", radioDetailList)
        notifyDataSetChanged()
        // Only fragments for newly appended radios are created
        for (i in mCurrentSize until radioDetailDao.size) {
            this.addCardFragment(
                RadioPlayerFragment.newInstance(
                    radioDetailDao[i],
                    i,
                    radioDetailDao.size,
                    SMALL_SCALE
                )
            )
        }
        // With counts 3 then 5, indexes 3 and 4 are appended and this becomes 5. A later list of 2
        // adds nothing and it stays 5, while getCount gives min(5, 2) = 2.
        mCurrentSize = maxOf(mCurrentSize, radioDetailDao.size)
    }

    /**
     * With isUpdateVideo set, likeStatus goes to the video matching videoId inside the radio
     * matching radioId; otherwise it goes to the radio itself. Each match re-saves the whole list
     * under "radio-detail".
     */
    fun updateDataRadioList(
        isUpdateVideo: Boolean,
        radioId: Int,
        videoId: Int,
        likeStatus: Int
    ) {
        for (i in 0 until mRadioDetailDaos.size) {
            if (isUpdateVideo) {
                if (radioId == mRadioDetailDaos[i].id) {
                    // A matching radio whose relatedVideo or dataVideo is null throws here through
                    // !!.
                    for (z in 0 until mRadioDetailDaos[i].relatedVideo?.dataVideo!!.count()) {
                        if (videoId == mRadioDetailDaos[i].relatedVideo?.dataVideo!![z].id) {
                            mRadioDetailDaos[i].relatedVideo?.dataVideo!![z].likeStatus = likeStatus
                            notifyDataSetChanged()
                            val radioDetailList = mGson.toJson(mRadioDetailDaos)
                            mPrefHelper.savePreferences("radio-detail", radioDetailList)
                        }
                    }
                }
            }

            if (!isUpdateVideo) {
                if (radioId == mRadioDetailDaos[i].id) {
                    mRadioDetailDaos[i].likeStatus = likeStatus
                    notifyDataSetChanged()
                    val radioDetailList = mGson.toJson(mRadioDetailDaos)
                    mPrefHelper.savePreferences("radio-detail", radioDetailList)
                }
            }
        }
    }

    override fun getItem(position: Int): Fragment {
        try {
            // If "current-position" holds "2", only page 2 gets BIG_SCALE. A non-numeric value
            // throws NumberFormatException, which is caught below.
            mScale =
                if (mPrefHelper.getPreferences("current-position") != null && position == mPrefHelper.getPreferences(
                        "current-position"
                    )!!.toInt()
                ) BIG_SCALE else SMALL_SCALE
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return RadioPlayerFragment.newInstance(
            mRadioDetailDaos[position],
            position,
            mPrefHelper.getPreferences("total-radio-list")!!.toInt(),
            mScale
        )
    }

    private fun addCardFragment(fragment: RadioPlayerFragment) {
        mRadioPlayerFragment.add(fragment)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return minOf(mRadioPlayerFragment.size, mRadioDetailDaos.size)
    }

    override fun instantiateItem(
        container: ViewGroup,
        position: Int
    ): Any {
        // The base class can return an existing fragment rather than the one from getItem. Storing
        // the returned fragment keeps getRootView on the card that is actually displayed.
        val fragment = super.instantiateItem(container, position) as RadioPlayerFragment
        mRadioPlayerFragment[position] = fragment
        return fragment
    }

    fun onPageScaleListener(positionOffset: Float, position: Int) {
        // At offset 0.5, the current card gets 1.0 - 0.15 = 0.85 and the next card 0.7 + 0.15 =
        // 0.85.
        if (positionOffset >= 0f && positionOffset <= 1f) {
            // On the last page there is no entry at position + 1, so the index error lands in this
            // catch.
            try {
                val currentCard = getRootView(position)
                val nextCard = getRootView(position + 1)

                val yScale = BIG_SCALE - positionOffset * DIFF_SCALE

                val xScale = SMALL_SCALE + positionOffset * DIFF_SCALE

                currentCard?.setScaleBoth(yScale)
                nextCard?.setScaleBoth(xScale)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun getRootView(position: Int): CarouselCardLinearLayout? {
        return mRadioPlayerFragment[position].carouselCardLinearLayout
    }
}
