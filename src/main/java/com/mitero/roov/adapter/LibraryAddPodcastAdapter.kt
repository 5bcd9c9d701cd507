/*
 * Shows a list of podcasts, each as a rounded image and a title, and reports a tapped podcast
 * through selectPodcastListener. Assigning podcastList redraws the whole list. Each bind hands the
 * row's item to its holder, whose podcast setter fills the views and installs the click handler.
 */
package com.mitero.roov.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.util.ImageUtil

class LibraryAddPodcastAdapter : RecyclerView.Adapter<LibraryAddPodcastAdapter.ViewHolder>() {

    /**
     * Null means no rows: getItemCount then returns 0, so onBindViewHolder never reads a null
     * list.
     */
    var podcastList: List<PodcastContentDetilDao>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var selectPodcastListener: ((PodcastContentDetilDao) -> Unit)? = null

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(container.context)
        val view = inflater.inflate(R.layout.item_library_add_podcast, container, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = podcastList?.size ?: 0

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.podcast = podcastList?.get(position)
    }

    inner class ViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        /**
         * Each view is looked up once per holder, on first use, and reused on later binds.
         */
        val ivImage by lazy { itemView.findViewById<ImageView>(com.mnc.radioaggregator.R.id.ivImage) }
        val tvName by lazy { itemView.findViewById<TextView>(R.id.tvName) }

        var podcast: PodcastContentDetilDao? = null
            set(value) {
                field = value
                value?.imageUrl?.let {
                    ImageUtil.loadRoundedImage(itemView.context, it, ivImage)
                }
                value?.title?.let {
                    tvName.text = it
                }

                // The listener is read at tap time, so it may be assigned after rows are bound.
                itemView.setOnClickListener {
                    selectPodcastListener?.invoke(value!!)
                }
            }
    }
}
