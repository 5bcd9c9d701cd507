/*
 * Fills one app row from a MoreAppDetailDao and picks what a tap opens at click time, not at bind
 * time. Whether the app is installed is therefore checked when the user taps.
 */
package com.mitero.roov.adapter

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R
import com.mitero.roov.model.dao.MoreAppDetailDao
import com.mitero.roov.util.ImageUtil
import com.mitero.roov.util.PackageManagerUtil

/**
 * One app row; a tap opens the app (its deeplink, else its launcher) when installed, otherwise
 * its store link.
 */
class MoreAppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun onBind(moreAppDetailDao: MoreAppDetailDao) {
        // With no thumbnail, no image load is started for this row.
        moreAppDetailDao.thumbnail?.let {
            ImageUtil.loadRoundedImage(itemView.context, it, itemView.findViewById<ImageView>(R.id.ivMoreAppThumbnail)!!)
        }
        itemView.findViewById<TextView>(R.id.tvMoreAppName)?.text = moreAppDetailDao.name
        itemView.findViewById<TextView>(R.id.tvMoreAppPublisher)?.text = moreAppDetailDao.publisher

        itemView.setOnClickListener {
            val context = itemView.context
            val meta = moreAppDetailDao.meta
            val appId = meta?.appId
            // The installed branch runs only when checkAppInstalled returns exactly true; false or
            // null goes to the store link. Example: appId set, app installed, deeplink null, so
            // the package's launch intent is used.
            val intent = if (appId != null && PackageManagerUtil.checkAppInstalled(context, appId) == true) {
                meta?.deeplink?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
                    ?: context.packageManager.getLaunchIntentForPackage(appId)
            } else {
                meta?.linkStore?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
            }
            // If no intent could be built (no store link, or no launch activity), the tap does
            // nothing.
            intent?.let { context.startActivity(it) }
        }
    }
}
