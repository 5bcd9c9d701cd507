/*
 * Shows one comment and its replies in a bottom sheet, where the user can like the comment or a
 * reply and send a new reply through callbacks supplied by the caller. The constructor inflates
 * the layout and sets its styling once. initView must then be called with the parent comment to
 * fill the header and wire the listeners. The caller pushes results back through
 * updateCommentList, updateComment and the two like-status methods. The dialog keeps its own like
 * count and status, and on dismiss it hands them, with the reply count, to the close listener.
 */
package com.mitero.roov.customview

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.siyamed.shapeimageview.CircularImageView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mitero.roov.R
import com.mitero.roov.activity.AuthorProfileActivity
import com.mitero.roov.adapter.ContentCommentAdapter
import com.mitero.roov.helper.extension.capitalizeAMPM
import com.mitero.roov.helper.extension.gone
import com.mitero.roov.helper.extension.loadFromUrl
import com.mitero.roov.helper.extension.scrollFull
import com.mitero.roov.model.dao.CommentDao
import com.mitero.roov.util.KeyboardUtil

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import org.jetbrains.anko.internals.AnkoInternals

class CommentReplyDialog(context: Context) : BottomSheetDialog(context) {

    /**
     * Local copies of the parent comment's like status and count: initView seeds them,
     * updateLikeStatusComment changes them and dismiss reports them.
     */
    private var statusLiked = 0
    private var totalLikes = 0

    private val commentAdapter by lazy { ContentCommentAdapter() }

    /**
     * Starts as a no-op so that dismiss can always call it, even if setOnCloseListener was never
     * called.
     */
    private var onDismissListener: ((data: Int, totalLiked: Int, status: Int) -> Unit) = { _, _, _ -> }

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_dialog_comment_reply, null, false)
        setContentView(contentView)

        findViewById<ImageView>(R.id.ivCloseReplyDialog)!!.setOnClickListener {
            dismiss()
        }

        commentAdapter.showReply(false)
        findViewById<RecyclerView>(R.id.rvCommentContent)!!.apply {
            adapter = commentAdapter
            layoutManager = LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
        }

        // Hides the title, the dividers and the view-replies link, which this dialog does not use.
        findViewById<View>(R.id.vTopDivider)!!.gone()
        findViewById<TextView>(R.id.tvCommentTitle)!!.gone()
        findViewById<View>(R.id.vDivider)!!.gone()
        findViewById<TextView>(R.id.tvCommentViewReply)!!.gone()

        findViewById<TextView>(R.id.tvCommentMessage)!!.apply {
            setTextColor(ContextCompat.getColor(context, R.color.dark_blue))
        }
        findViewById<EditText>(R.id.etCommentContent)!!.apply {
            setTextColor(ContextCompat.getColor(context, R.color.dark_blue))
        }

        commentAdapter.setTextColor(R.color.dark_blue)
    }

    /**
     * Binds the parent comment to the header, resets the reply list and routes like, profile and
     * send actions to the given callbacks.
     */
    fun initView(comment: CommentDao,
                 likeCommentClickListener: (reply: CommentDao, position: Int) -> Unit,
                 likeClickListener: (id: Int) -> Unit,
                 commentListener: (comment: String) -> Unit,
                 isLogin: Boolean) {
        commentAdapter.apply {
            setOnCommentClickListener(object : ContentCommentAdapter.OnCommentClickListener {
                override fun onUserClicked(comment: CommentDao) {
                    // A comment without an ssoId opens no profile.
                    comment.ssoId?.let { ssoId ->
                        AnkoInternals.internalStartActivity(
                            context,
                            AuthorProfileActivity::class.java,
                            arrayOf("sso_id" to ssoId)
                        )
                    }
                }

                override fun onReplyClicked(comment: CommentDao, position: Int) {
                    // Not used
                }

                override fun onCommentClicked(comment: CommentDao, position: Int) {
                    // Not used
                }

                override fun onLikeClicked(comment: CommentDao, position: Int) {
                    likeCommentClickListener(comment, position)
                }
            })
        }

        totalLikes = comment.totalLikes
        statusLiked = comment.statusLiked
        // Clears replies left from an earlier comment; the new ones arrive later through
        // updateCommentList.
        commentAdapter.clearComment()

        findViewById<LinearLayout>(R.id.llCommentLoved)!!.setOnClickListener {
            likeClickListener.invoke(comment.id)
        }

        // Format Time Service
        val sdf = SimpleDateFormat("d MMM h:mma")
        // Shows the day, short month and 12-hour time, with AM/PM passed through capitalizeAMPM.
        val formatTime = sdf.format(fromISO8601UTC(comment.createdDate))

        findViewById<CircularImageView>(R.id.ivCommentUser)!!.loadFromUrl(comment.imageUrl)

        findViewById<TextView>(R.id.tvCommentNameDate)!!.text =
            context.getString(R.string.comment_user_name_date, comment.name, formatTime.capitalizeAMPM())
        findViewById<TextView>(R.id.tvCommentMessage)!!.text = comment.message
        findViewById<TextView>(R.id.tvCommentLoved)!!.text = comment.totalLikes.toString()
        findViewById<TextView>(R.id.tvCommentReply)!!.text = comment.totalReplies.toString()
        // Only status 1 counts as liked and is tinted red; any other value is tinted steel.
        if (comment.statusLiked != 1) {
            findViewById<ImageView>(R.id.ivCommentLoved)!!.setColorFilter(
                ContextCompat.getColor(context, R.color.steel),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            findViewById<ImageView>(R.id.ivCommentLoved)!!.setColorFilter(
                ContextCompat.getColor(context, R.color.primary_red),
                PorterDuff.Mode.SRC_IN
            )
        }

        // Only the keyboard's send action is handled and consumed, and the keyboard hides either
        // way; the field is not cleared here, only when updateComment adds the new reply.
        findViewById<EditText>(R.id.etCommentContent)!!.setOnEditorActionListener { view, action, _ ->
            if (action == EditorInfo.IME_ACTION_SEND) {
                KeyboardUtil.hideKeyboard(context, view)
                if (isLogin) {
                    commentListener(view.text.toString())
                } else {
                    Toast.makeText(context, "You need login to reply comment", Toast.LENGTH_SHORT).show()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    fun updateCommentList(commentList: List<CommentDao>) {
        commentAdapter.updateComment(commentList)
    }

    fun updateComment(comment: CommentDao) {
        // The shown count is the adapter's size before adding, plus one, rather than
        // comment.totalReplies; with 3 replies listed it becomes 4.
        findViewById<TextView>(R.id.tvCommentReply)!!.text = (commentAdapter.itemCount + 1).toString()
        findViewById<EditText>(R.id.etCommentContent)!!.setText("")
        commentAdapter.apply {
            addComment(comment)
            notifyDataSetChanged()
        }
    }

    fun updateLikeStatusComment(likeStatus: Int) {
        statusLiked = likeStatus
        // Flips the tint and moves the local count by one without checking the previous status, so
        // repeating a status moves the count again; for example, 5 likes and status 1 give 6, then
        // status 0 gives 5 again.
        when (likeStatus) {
            1 -> {
                findViewById<ImageView>(R.id.ivCommentLoved)!!.setColorFilter(
                    ContextCompat.getColor(context, R.color.primary_red),
                    PorterDuff.Mode.SRC_IN
                )
                totalLikes += 1
            }
            else -> {
                findViewById<ImageView>(R.id.ivCommentLoved)!!.setColorFilter(
                    ContextCompat.getColor(context, R.color.steel),
                    PorterDuff.Mode.SRC_IN
                )
                totalLikes -= 1
            }
        }
        findViewById<TextView>(R.id.tvCommentLoved)!!.text = totalLikes.toString()

    }

    fun updateLikeStatusReplyComment(likeStatus: Int, position: Int) {
        // Passes reply-row updates to the adapter by list position and leaves the header counters
        // unchanged.
        commentAdapter.updateLikeStatus(likeStatus, position)
    }

    override fun show() {
        super.show()
        scrollFull()
    }

    override fun dismiss() {
        // Reports the number of reply rows and the local like total and status before the sheet
        // closes, so the caller can sync its own list item.
        onDismissListener(commentAdapter.itemCount, totalLikes, statusLiked)
        super.dismiss()
    }

    fun setOnCloseListener(listener: ((numberComment: Int, totalLiked: Int, status: Int) -> Unit)) {
        onDismissListener = listener
    }

    // Parses a UTC timestamp, falling back to the current time when it cannot be parsed
    private fun fromISO8601UTC(dateStr: String): Date {
        val tz = TimeZone.getTimeZone("UTC")
        // Input must match down to the minute, followed by a literal Z, and is read as UTC; a
        // value with seconds fails the Z match and falls back.
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'")
        df.timeZone = tz
        return try {
            df.parse(dateStr)
        } catch (e: ParseException) {
            e.printStackTrace()
            Date()
        }
    }
}
