/*
 * Lists mix categories vertically. Each holder's onBind sets the title, the tap on the more icon
 * and a new CategoryMixAdapter in home mode (0, horizontal rows) fed with the same DAO. The result
 * is three nested levels: categories, content types per category, and items per type.
 * setMCategoryMixList replaces the whole list, which starts empty.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R
import com.mitero.roov.activity.SeeMoreCategoryMixActivity
import com.mitero.roov.model.dao.DataCategoryMixListDao

/**
 * One home row per mix category: its title, a "more" icon opening SeeMoreCategoryMixActivity and
 * its content through a CategoryMixAdapter in home mode.
 */
class HomeCategoryMixAdapter(
    private val mContext: Context?
) : RecyclerView.Adapter<HomeCategoryMixAdapter.HomeCategoryMixViewHolder>() {

    private var mCategoryMixList: List<DataCategoryMixListDao> = ArrayList()

    fun setMCategoryMixList(categoryMixList: List<DataCategoryMixListDao>) {
        // Keeps the given list reference and redraws every row. There is no diffing, so every
        // visible row is rebound.
        mCategoryMixList = categoryMixList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeCategoryMixViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return HomeCategoryMixViewHolder(view)
    }

    override fun getItemCount(): Int = mCategoryMixList.size

    override fun onBindViewHolder(holder: HomeCategoryMixViewHolder, position: Int) {
        holder.onBind(mCategoryMixList[position])
    }

    inner class HomeCategoryMixViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rvCategoryMixContent: RecyclerView = itemView.findViewById(R.id.rvHomeCategoryList)!!

        init {
            // Set once per holder. Only the adapter of this list changes between binds.
            rvCategoryMixContent.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            rvCategoryMixContent.isNestedScrollingEnabled = false
        }

        fun onBind(dataCategoryMixListDao: DataCategoryMixListDao) {
            itemView.findViewById<TextView>(R.id.tvCategoryName)?.text = dataCategoryMixListDao.categoryTitle
            // The listener captures this bind's DAO and replaces the previous listener, so a
            // recycled holder opens the category it is bound to now.
            itemView.findViewById<ImageView>(R.id.ivCategoryMore)?.setOnClickListener {
                // Passes the adapter's nullable mContext as it is, while the content adapter below
                // uses the item view's context.
                SeeMoreCategoryMixActivity.intentToSeeMoreCatecoryMixActivity(
                    mContext,
                    dataCategoryMixListDao.categoryId,
                    dataCategoryMixListDao.categoryTitle
                )
            }
            // A new child adapter is built on every bind, so child adapters are never shared or
            // reused between rows.
            rvCategoryMixContent.adapter = CategoryMixAdapter(itemView.context, 0).apply {
                setMDataContaniner(dataCategoryMixListDao)
            }
        }
    }
}
