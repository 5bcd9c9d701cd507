/*
 * Lists category titles and lets the user pick one, highlighting the chosen row through the item
 * view's selected state. The selected index lives in rowPosition. A tap stores it, rebinds every
 * row so the highlight moves, and hands the matching DataCategoryDao to the listener. The category
 * list is fixed at construction.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mitero.roov.R
import com.mitero.roov.model.dao.DataCategoryDao

import kotlinx.android.synthetic.main.item_ugc_list.view.*

class UgcPublishListAdapter(
      private val mContext: Context,
      private val mCategoryList: List<DataCategoryDao>
) : RecyclerView.Adapter<UgcPublishListAdapter.UgcPublishListViewHolder>() {

   // -1 means no row is selected yet, so onBind marks none as selected.
   private var rowPosition = -1

   private var listener: OnItemClickListener? = null

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UgcPublishListViewHolder {
      val inflater = LayoutInflater.from(parent.context)
      val view = inflater.inflate(R.layout.item_ugc_list, parent, false)

      return UgcPublishListViewHolder(view)
   }

   override fun onBindViewHolder(holder: UgcPublishListViewHolder, position: Int) {
      holder.onBind(mCategoryList[position])
   }

   override fun getItemCount() = mCategoryList.size

   fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
      this.listener = onItemClickListener
   }

   interface OnItemClickListener {
      fun onSelected(dataCategoryDao: DataCategoryDao?)
   }

   inner class UgcPublishListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
         View.OnClickListener {

      fun onBind(dataCategoryDao: DataCategoryDao) {
         itemView.tvUgcItemList.text = dataCategoryDao.title
         // Example: with rowPosition 2, only the row at position 2 gets isSelected true and every
         // other row is set to false, which also clears stale highlights on recycled views.
         itemView.isSelected = rowPosition == adapterPosition
         itemView.setOnClickListener(this)
      }

      override fun onClick(v: View?) {
         if (adapterPosition == RecyclerView.NO_POSITION) return
         // Selection happens only when the tapped view's id is rlUgcItemListContainer; the
         // listener is set on itemView, so that root view must carry this id.
         when (v?.id) {
            R.id.rlUgcItemListContainer -> {
               rowPosition = adapterPosition
               // Rebinding every row is what turns off the old highlight and turns on the new one.
               notifyDataSetChanged()
               // Reads rowPosition after it is set; taps without an adapter position are ignored
               // above.
               listener?.onSelected(mCategoryList[rowPosition])
            }
         }
      }
   }
}
