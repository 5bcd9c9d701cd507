/*
 * Shows at most one FAQ banner image, built from a single URL, and forwards taps on it to a
 * FaqListener that must be set through listener() before binding.
 */
package com.mitero.roov.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.mitero.roov.R
import com.mitero.roov.util.ImageUtil

class HomeFaqAdapter(val mContext: Context):
    RecyclerView.Adapter<HomeFaqAdapter.ViewHolder>() {

    private lateinit var mListener: FaqListener
    private var faqUrl: String? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_home_faq,
            parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The single row exists only once a URL has been stored, which is why bind can assert the
        // URL non-null.
        return if (faqUrl != null) 1 else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(faqUrl, mListener)
    }

    class ViewHolder(private val mView: View) : RecyclerView.ViewHolder(mView) {
        fun bind(data: String?, listener: FaqListener) {
            ImageUtil.loadRoundedImage(mView.context, data!!, mView.findViewById(R.id.iv_banner))

            mView.findViewById<ImageView>(R.id.iv_banner).setOnClickListener {
                listener.onClickFaq()
            }
        }
    }

    fun listener(listener: FaqListener) {
        mListener = listener
    }

    fun updateFaq(mFaqUrl: String) {
        // An empty string is ignored: updateFaq("") keeps any earlier URL and its row, or leaves
        // the list empty if no URL was set.
        if (mFaqUrl.isNotEmpty()) {
            faqUrl = mFaqUrl
        }

        notifyDataSetChanged()
    }

    interface FaqListener {
        fun onClickFaq()
    }
}
