/*
 * Shows the user's favorites grouped by category: each outer row is a category title over a nested
 * vertical list of that category's items, drawn by FavoritesContentAdapter. updateData splits the
 * FavoritesDao list into two index-aligned lists of names and item lists, and clearData empties
 * both. For the radio category, each bind rebuilds a RadioDetailDao list. When a radio item is
 * tapped, the inner adapter calls back here first, and the callback saves that list, the tapped
 * position, the list size and a category id through PrefHelper before playback starts.
 */
package com.mitero.roov.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mitero.roov.R
import com.mitero.roov.model.dao.FavoritesDao
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.local.PrefHelper
import kotlinx.android.synthetic.main.item_favorites.view.*

class FavoritesAdapter(
    private val mPrefHelper: PrefHelper
) : RecyclerView.Adapter<FavoritesAdapter.FavoritesViewHolder>() {

    // Category names, index-aligned with contents; getItemCount reads only this list, so both
    // lists must always be filled and cleared together.
    private val contentList = arrayListOf<String>()
    private val contents = arrayListOf<List<FavoritesDao.FavoritesContent>>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritesViewHolder {
        val view: View = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_favorites, parent, false)
        return FavoritesViewHolder(view)
    }

    override fun getItemCount(): Int = contentList.size

    override fun onBindViewHolder(holder: FavoritesViewHolder, position: Int) {
        // Depends on contentList and contents having the same length, which updateData and
        // clearData keep by changing both in step.
        holder.bind(contentList[position], contents[position])
    }

    // Replaces all rows and redraws the whole list; an empty input leaves zero rows, the same
    // result as clearData.
    fun updateData(favorites: List<FavoritesDao>) {
        contentList.clear()
        contents.clear()
        favorites.forEach {
            contentList.add(it.categoryName)
            contents.add(it.content)
        }

        notifyDataSetChanged()
    }

    fun clearData(){
        contentList.clear()
        contents.clear()
        notifyDataSetChanged()
    }

    inner class FavoritesViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        /**
         * Filled only when the bound category is RADIO; the lambda that serializes it is invoked
         * only from the inner adapter's radio branch.
         */
        private var mRadioDao = arrayListOf<RadioDetailDao>()
        private val mGson = Gson()

        fun bind(content: String, favoriteContent: List<FavoritesDao.FavoritesContent>) {
            // Exact, case-sensitive match of the category name against "Radios".
            if (content == RADIO){
                // Cleared first because view holders are recycled; without it, entries from an
                // earlier bind would pile up in the saved queue.
                mRadioDao.clear()
                favoriteContent.forEach {
                    // Copies only the fields a favorite carries into their positions; every other
                    // constructor argument is null.
                    val radioDao = RadioDetailDao(
                            it.name, it.audioUrl, null, null,
                            it.contentId, it.imageUrl, null,
                            it.imageBanner, null, null, null, it.played,
                            it.likeStatus, null, null, null, null
                        )
                    mRadioDao.add(radioDao)
                }
            }

            itemView.tvTitleFavorites.text = content

            with(itemView.rvFavorites) {
                // A new layout manager and inner adapter are created on every bind, so the nested
                // list always reflects the current category's items.
                layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false)
                // Store the radio list as the player queue when a radio item is picked
                adapter = FavoritesContentAdapter(favoriteContent, content){
                    // Example: tapping the third of five radios saves the JSON list, "2", "5" and
                    // "3" under the four keys.
                    mPrefHelper.savePreferences("radio-detail", mGson.toJson(mRadioDao))
                    mPrefHelper.savePreferences("current-position", "$it")
                    mPrefHelper.savePreferences("total-radio-list", "${favoriteContent.size}")
                    mPrefHelper.savePreferences("category-id", "${RADIO_CATEGORY_ID}")
                }
            }



        }


    }

    // These strings are matched against categoryName from the data, and FavoritesContentAdapter
    // imports them for its when branches; a name matching none of them gets no tap action there.
    companion object {
        const val RADIO = "Radios"
        const val VIDEOS = "Videos"
        const val SPIRITUAL = "Spirituals"
        const val NEWS = "News"
        const val PODCAST = "Podcasts"
        private const val RADIO_CATEGORY_ID = 3
    }
}
