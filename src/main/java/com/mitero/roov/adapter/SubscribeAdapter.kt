/*
 * Shows a list of users with avatar, name, subscriber count and a subscribe button, keeping its
 * own copy of the rows in subscribeList. The host fills it through updateSubscriber, then patches
 * single rows with updateSubscribeStatus or deleteSubscribe, using the positions that
 * OnSubscribeListener callbacks hand back. Taps are only forwarded to the listener; the adapter
 * never changes a subscription itself.
 */
package com.mitero.roov.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mitero.roov.R
import com.mitero.roov.fragment.ContentProfileFragment
import com.mitero.roov.helper.extension.loadFromUrl
import com.mitero.roov.helper.extension.subscribe
import com.mitero.roov.helper.extension.unsubscribe
import com.mitero.roov.model.dao.SubscribeDao

import kotlinx.android.synthetic.main.item_subscriber.view.*

class SubscribeAdapter(private val content: ContentProfileFragment.ProfileContent
) : RecyclerView.Adapter<SubscribeAdapter.SubscribeViewHolder>() {

   // Owned copy of the rows; each mutator below also sends the matching RecyclerView notification
   // so the views stay in step with it.
   private val subscribeList: MutableList<SubscribeDao> = mutableListOf()

   private var subscribeListener: OnSubscribeListener? = null

   override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
   ): SubscribeViewHolder {

      val inflater = LayoutInflater.from(parent.context)
      val view = inflater.inflate(R.layout.item_subscriber, parent, false)

      return SubscribeViewHolder(view)
   }

   override fun getItemCount() = subscribeList.size

   override fun onBindViewHolder(holder: SubscribeViewHolder, position: Int) {
      holder.bind(subscribeList[position])
   }

   // position must be a valid index, such as the one passed to onSubscribeClicked; only
   // subscribeStatus is written, while bind picks the button style from isSubscribed.
   fun updateSubscribeStatus(status: Int, position: Int) {
      subscribeList[position].subscribeStatus = status
      notifyItemChanged(position)
   }

   // Replaces all rows at once and redraws everything, since no per-item difference is computed.
   fun updateSubscriber(list: List<SubscribeDao>) {
      with(subscribeList) {
         clear()
         addAll(list)
         notifyDataSetChanged()
      }
   }

   // notifyItemRemoved shifts later rows up by one; their click handlers read adapterPosition at
   // tap time, so they report the new index.
   fun deleteSubscribe(position: Int) {
      subscribeList.removeAt(position)
      notifyItemRemoved(position)
   }

   fun setOnSubscribeListener(listener: OnSubscribeListener) {
      this.subscribeListener = listener
   }

   fun clearData() {
      subscribeList.clear()
      notifyDataSetChanged()
   }

   interface OnSubscribeListener {
      fun onSubscribeClicked(userId: Int, statusSubscribe: Int, position: Int)
      fun onUserClicked(ssoId: Int, position: Int)
   }

   inner class SubscribeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
      fun bind(subscriber: SubscribeDao) {
         with(itemView) {
            ivSubscribeUserAvatar.loadFromUrl(subscriber.imageUrl)
            tvSubscribeUserName.text = subscriber.name
            tvSubscribeTotal.text = context.getString(R.string.all_total_subscriber, "${subscriber.totalSubscriber}")

            // The button look depends on isSubscribed: true shows the unsubscribe style and false
            // shows the subscribe style.
            if(subscriber.isSubscribed)
               btnSubscribe.unsubscribe()
            else
               btnSubscribe.subscribe()

            // Sends the row's subscribeStatus and its position as it is when tapped, not as it was
            // when bound.
            btnSubscribe.setOnClickListener {
               subscribeListener?.onSubscribeClicked(subscriber.userId, subscriber.subscribeStatus, adapterPosition)
            }

            // Avatar and name both report the user's ssoId, while the button reports userId.
            ivSubscribeUserAvatar.setOnClickListener {
               subscribeListener?.onUserClicked(subscriber.ssoId, adapterPosition)
            }

            tvSubscribeUserName.setOnClickListener {
               subscribeListener?.onUserClicked(subscriber.ssoId, adapterPosition)
            }
         }
      }
   }
}
