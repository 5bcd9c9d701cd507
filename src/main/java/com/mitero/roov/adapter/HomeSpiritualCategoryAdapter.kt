package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R
import com.mitero.roov.activity.SpiritualActivity
import com.mitero.roov.model.dao.DataCategoryDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ImageUtil

/**
 * Shows spiritual categories, capped at a total count passed with the data, and opens the category
 * screen for a tapped row. updateDataSpiritualContent replaces the list and the cap together, and
 * getItemCount shows whichever is smaller. A tap clears the "from-recent-play" preference and then
 * passes the tapped row's categoryId to SpiritualActivity.
 */
class HomeSpiritualCategoryAdapter(private val mContext: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private var mSpiritualCategoryList: List<DataCategoryDao>? = null
    /**
     * Upper bound on shown rows; it stays 0 until the first non-empty update, so nothing is shown
     * before then.
     */
    private var mTotalSpiritualCategory : Int = 0
    private val mPrefHelper: PrefHelper = PrefHelper(mContext)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_home_spiritual_category, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ItemViewHolder){
            val spiritualCategory = mSpiritualCategoryList?.get(position)
            if(spiritualCategory != null){
                holder.bind(spiritualCategory)
            }
        }
    }

    /**
     * Gives the smaller of list size and total: 8 items with total 6 shows 6, and 4 items with
     * total 6 shows 4.
     */
    override fun getItemCount(): Int {
        if (mSpiritualCategoryList == null) return 0
        return if (mSpiritualCategoryList!!.size < mTotalSpiritualCategory) {
            mSpiritualCategoryList!!.size
        } else mTotalSpiritualCategory
    }

    fun updateDataSpiritualContent(spiritualList: List<DataCategoryDao>, total: Int?) {
        // An empty list is ignored, keeping the previous list and total.
        if(spiritualList.isNotEmpty()) {
            mSpiritualCategoryList = spiritualList
            mTotalSpiritualCategory = total!!
            notifyDataSetChanged()
        }
    }

    private inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener{

        /**
         * Set once per holder, so onClick looks the item up by the current adapterPosition instead
         * of keeping the bound item.
         */
        init {
            itemView.findViewById<ConstraintLayout>(R.id.clHomeCategorySpiritual).setOnClickListener(this)
        }

        fun bind(dataCategoryDao: DataCategoryDao){

            if (dataCategoryDao.imageUrl != null) {
                ImageUtil.loadRoundedImage(
                    mContext,
                    dataCategoryDao.imageUrl!!,
                    itemView.findViewById<ImageView>(R.id.ivHomeCategorySpiritualIcon)
                )
            }
            itemView.findViewById<TextView>(R.id.tvHomeCategorySpiritualTitle).text =
                dataCategoryDao.title
        }

        override fun onClick(view: View) {
            // A holder not yet placed or already removed reports NO_POSITION, and indexing with it
            // would be out of range.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            when (view.id) {
                com.mnc.radioaggregator.R.id.clHomeCategorySpiritual -> {
                    // Clears the flag set by HomeRecentPlayAdapter, so the next screen does not
                    // treat this as a resume from the recent list.
                    mPrefHelper.savePreferencesBoolean("from-recent-play",false)
                    SpiritualActivity.intentToSpiritualActivity(
                        mContext, mSpiritualCategoryList?.get(adapterPosition)?.categoryId)
                }
            }
        }
    }
}
