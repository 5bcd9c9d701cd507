/*
 * Shows a list of comments in a RecyclerView, binding each comment's avatar, name with formatted
 * time, message, like count and reply count into one inflated row. Callers fill the list through
 * the update and add methods and hear about taps through the click listener. The reply toggle and
 * text colour are stored on the adapter and read during binding, so set them before rows are bound
 * or refreshed. Each row's ISO-style UTC timestamp is parsed and then shown in the device's local
 * time.
 */
package com.mitero.roov.adapter

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.github.siyamed.shapeimageview.CircularImageView
import com.mitero.roov.R
import com.mitero.roov.helper.extension.capitalizeAMPM
import com.mitero.roov.helper.extension.gone
import com.mitero.roov.helper.extension.loadFromUrl
import com.mitero.roov.helper.extension.visibleIf
import com.mitero.roov.model.dao.CommentDao

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import org.jetbrains.anko.textColor

class ContentCommentAdapter : RecyclerView.Adapter<ContentCommentAdapter.ContentCommentViewHolder>() {

    /**
     * Holds rows in display order, with index 0 at the top; each add inserts at the front, so the
     * newest addition comes first.
     */
    private val commentList = mutableListOf<CommentDao>()
    private var listener : OnCommentClickListener? = null
    private var replyShowed = true
    /**
     * A colour resource id, not a resolved colour; null keeps the layout's own message colour.
     */
    private var commentTextColor: Int? = null

    interface OnCommentClickListener {
        fun onCommentClicked(comment: CommentDao, position: Int)
        fun onLikeClicked(comment: CommentDao, position: Int)
        fun onReplyClicked(comment: CommentDao, position: Int)
        fun onUserClicked(comment: CommentDao)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentCommentViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_comment_content, parent, false)
        return ContentCommentViewHolder(view)
    }

    override fun onBindViewHolder(holder: ContentCommentViewHolder, position: Int) {
        holder.bind(commentList[position])
    }

    override fun getItemCount(): Int = commentList.size

    /**
     * Only changes the backing list; no notify call is made here.
     */
    fun addComment(comment: CommentDao) {
        commentList.add(0, comment)
    }

    /**
     * Each element goes through addComment, which inserts at index 0, so the displayed order is
     * the reverse of the given list: [A, B, C] shows as C, B, A.
     */
    fun updateComment(list: List<CommentDao>) {
        commentList.clear()
        for (comment in list)
            addComment(comment)
        notifyDataSetChanged()
    }

    /**
     * A position outside the list is silently ignored through the caught
     * IndexOutOfBoundsException.
     */
    fun updateComment(comment: CommentDao, position: Int) {
        try {
            commentList[position] = comment
            notifyItemChanged(position)
        } catch (e : IndexOutOfBoundsException) {
        }
    }

    /**
     * A status of 1 counts as liked and adds one like; any other value removes one. For example, 4
     * likes with status 1 become 5, and with status 0 they become 3. Out-of-range positions are
     * ignored.
     */
    fun updateLikeStatus(likeStatus: Int, position: Int) {

        try {
            commentList[position].statusLiked = likeStatus
            commentList[position].totalLikes =
                if (likeStatus != 1) commentList[position].totalLikes-1
                else commentList[position].totalLikes + 1

            notifyItemChanged(position)
        } catch (e : IndexOutOfBoundsException) {
        }
    }

    fun clearComment() {
        commentList.clear()
        notifyDataSetChanged()
    }

    fun setOnCommentClickListener(clickListener: OnCommentClickListener) {
        this.listener = clickListener
    }

    /**
     * Read at bind time, so only rows bound after this call reflect the new visibility.
     */
    fun showReply(visible: Boolean) {
        replyShowed = visible
    }

    fun setTextColor(color: Int) {
        commentTextColor = color
    }

    inner class ContentCommentViewHolder(view: View)
        : RecyclerView.ViewHolder(view) {

        fun bind(comment: CommentDao) {

            // Formats in the device's default time zone, so the UTC instant parsed below is shown
            // as local time, for example "3 Mar 9:05PM" after capitalizeAMPM.
            val smf = SimpleDateFormat("d MMM h:mma")
            val date = fromISO8601UTC(comment.createdDate)

            with(itemView) {

                val image: CircularImageView = findViewById(R.id.ivCommentUser)
                image.loadFromUrl(comment.imageUrl)

                val tvNameDate: TextView = findViewById(R.id.tvCommentNameDate)
                tvNameDate.text = context.getString(R.string.comment_user_name_date,
                        comment.name, smf.format(date).capitalizeAMPM())

                val tvMessage: TextView = findViewById(R.id.tvCommentMessage)
                tvMessage.text = comment.message

                val tvLoved: TextView = findViewById(R.id.tvCommentLoved)
                tvLoved.text = comment.totalLikes.toString()

                val tvReply: TextView = findViewById(R.id.tvCommentReply)
                tvReply.text = comment.totalReplies.toString()

                // Only a liked status of 1 tints the heart red; every other value uses the neutral
                // steel colour.
                val htmlColor = when(comment.statusLiked) {
                    1 -> {
                        ContextCompat.getColor(itemView.context, R.color.primary_red)
                    }
                    else -> {
                        ContextCompat.getColor(itemView.context, R.color.steel)
                    }
                }

                val ivLoved: ImageView = findViewById(R.id.ivCommentLoved)
                ivLoved.setColorFilter(htmlColor, PorterDuff.Mode.SRC_IN)

                val llReply: LinearLayout = findViewById(R.id.llCommentReply)
                // adapterPosition is read when the tap happens rather than at bind time, so it
                // follows later inserts and removals.
                llReply.setOnClickListener {
                    listener?.onCommentClicked(comment, adapterPosition)
                }

                val llLoved: LinearLayout = findViewById(R.id.llCommentLoved)
                llLoved.setOnClickListener {
                    listener?.onLikeClicked(comment, adapterPosition)
                }

                val tvViewReply: TextView = findViewById(R.id.tvCommentViewReply)
                tvViewReply.visibleIf(comment.totalReplies > 0)

                // The string resource receives the reply count. When the count is exactly 1, the
                // plural word is swapped for its singular form, and the match ignores case.
                var replyText = itemView.context.getString(
                    R.string.comment_view_reply, comment.totalReplies)
                if (comment.totalReplies == 1) {
                    replyText = replyText.replace(itemView.context.getString(R.string.comment_replies),
                        itemView.context.getString(R.string.comment_reply), true)
                }
                tvViewReply.text = replyText
                tvViewReply.setOnClickListener {
                    listener?.onReplyClicked(comment, adapterPosition)
                }

                val imLeft: CircularImageView = findViewById(R.id.ivCommentUser)
                imLeft.setOnClickListener {
                    listener?.onUserClicked(comment)
                }

                val tvUser: TextView = findViewById(R.id.tvCommentNameDate)
                tvUser.setOnClickListener {
                    listener?.onUserClicked(comment)
                }

                // Hides the divider under the row bound at the last index.
                if (adapterPosition == itemCount - 1) {
                    val vDivider: View = findViewById(R.id.vDivider)
                    vDivider.gone()
                }

                val vLlReply: LinearLayout = findViewById(R.id.llCommentReply)
                vLlReply.visibleIf(replyShowed)

                // The stored resource id is resolved against the row's context here. A failed
                // lookup is swallowed, which leaves the existing colour in place.
                commentTextColor?.let {
                    try {
                        val textMessage: TextView = findViewById(R.id.tvCommentMessage)
                        textMessage.textColor = ContextCompat.getColor(context, it)
                    } catch (e : Exception) {
                    }
                }

            }
        }

        /**
         * Parses the year-month-day, hour and minute fields as UTC. SimpleDateFormat reads from
         * the start of the string, so trailing seconds or a zone suffix are not required to match.
         */
        private fun fromISO8601UTC(dateStr: String): Date {
            val tz = TimeZone.getTimeZone("UTC")
            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm")
            df.timeZone = tz

            // On a ParseException, the current time is returned, so a bad timestamp is shown as
            // "now" instead of breaking the row.
            return try {
                df.parse(dateStr)
            } catch (e : ParseException){
                e.printStackTrace()
                Date()
            }
        }
    }

}
