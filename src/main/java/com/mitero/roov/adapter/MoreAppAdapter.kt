/*
 * Displays a list of other-app entries, binding each row through MoreAppViewHolder.onBind.
 */
package com.mitero.roov.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R
import com.mitero.roov.model.dao.MoreAppDetailDao

class MoreAppAdapter : RecyclerView.Adapter<MoreAppViewHolder>() {
    /**
     * Callers fill this list directly, and changing it triggers no redraw, so they must call a
     * notify method themselves.
     */
    val mMoreAppDetails  : MutableList<MoreAppDetailDao> = ArrayList()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int)
            = MoreAppViewHolder(LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_more_app,viewGroup,false))

    override fun getItemCount() = mMoreAppDetails.size

    override fun onBindViewHolder(viewHolder: MoreAppViewHolder, position: Int) =
        viewHolder.onBind(mMoreAppDetails[position])
}
