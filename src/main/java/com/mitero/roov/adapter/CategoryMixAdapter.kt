/*
 * Turns one DataCategoryMixListDao into up to three child adapters and gives each one its own row,
 * so the row count is the number of non-empty content lists (0 to 3). Until setMDataContaniner is
 * called there are no rows. The direction of each nested list is chosen from mActivity once, when
 * the holder is created. Binding a row only swaps the adapter on that row's nested list.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R
import com.mitero.roov.model.dao.DataCategoryMixListDao

/**
 * One row per content type of a mix category (podcasts, news, videos) that has items, each row
 * a nested list using that type's CategoryMix*Adapter. mActivity 0 gives the horizontal home rows,
 * any other value the vertical see-more rows.
 */
class CategoryMixAdapter(
    private val mContext: Context,
    private val mActivity: Int
) : RecyclerView.Adapter<CategoryMixAdapter.CategoryMixViewHolder>() {

    /**
     * Built in the fixed order podcast, news, video, and position n binds entry n. For example, a
     * category with only news and videos puts news at 0 and videos at 1.
     */
    private val mContentAdapters: MutableList<RecyclerView.Adapter<*>> = ArrayList()

    /**
     * Clears every row first. A null DAO, or one whose three lists are all null or empty, leaves
     * zero rows. Each list goes to its child adapter as a new list made by toMutableList.
     */
    fun setMDataContaniner(dataCategoryMixListDao: DataCategoryMixListDao?) {
        mContentAdapters.clear()
        dataCategoryMixListDao?.dataPodcast?.takeIf { it.isNotEmpty() }?.let {
            mContentAdapters.add(CategoryMixPodcastAdapter(mContext, it.toMutableList(), mActivity))
        }
        dataCategoryMixListDao?.dataNews?.takeIf { it.isNotEmpty() }?.let {
            mContentAdapters.add(CategoryMixNewsAdapter(mContext, it.toMutableList()))
        }
        dataCategoryMixListDao?.dataVideo?.takeIf { it.isNotEmpty() }?.let {
            mContentAdapters.add(CategoryMixVideoAdapter(mContext, it.toMutableList(), mActivity))
        }
        // A full refresh is needed because both the number and the kind of rows can change between
        // calls.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryMixViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_mix, parent, false)
        return CategoryMixViewHolder(view)
    }

    override fun getItemCount(): Int = mContentAdapters.size

    override fun onBindViewHolder(holder: CategoryMixViewHolder, position: Int) {
        // Only the adapter changes on bind. The layout manager set in the holder's init stays for
        // the holder's lifetime.
        holder.rvCategoryMixContent.adapter = mContentAdapters[position]
    }

    inner class CategoryMixViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! throws while the holder is created if item_category_mix has no
         * rvCategoryMixContent.
         */
        val rvCategoryMixContent: RecyclerView = itemView.findViewById(R.id.rvCategoryMixContent)!!

        init {
            rvCategoryMixContent.layoutManager = LinearLayoutManager(
                mContext,
                if (mActivity == 0) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL,
                false
            )
            // Stops the inner list from dispatching nested scroll events to an enclosing scrolling
            // parent.
            rvCategoryMixContent.isNestedScrollingEnabled = false
        }
    }
}
