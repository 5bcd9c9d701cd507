package com.mitero.roov.base

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mitero.roov.R
import com.mitero.roov.activity.UgcImagePickerActivity
import com.mitero.roov.activity.UgcPublishActivity
import com.mitero.roov.model.dao.DataPodcastDao
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.model.local.PrefHelper

/**
 * Bottom sheet showing an option menu layout; its tvOptionEdit view opens the editor for data, its
 * tvOptionDelete view runs the delete listener and its tvOptionCancel view closes the sheet.
 */
class BaseBottomDialog(
    activity: Activity,
    @LayoutRes layoutId: Int,
    isCancelable: Boolean = true,
    data: Any?
) {
    private val dialog: BottomSheetDialog = BottomSheetDialog(activity)
    private var onDeleteClickListener: (() -> Unit)? = null

    val isShowing: Boolean
        get() = dialog.isShowing

    init {
        dialog.setContentView(layoutId)
        // With isCancelable false, back and outside taps keep the sheet open; only Cancel, Edit or
        // dismiss() close it.
        dialog.setCancelable(isCancelable)
        // Read at click time, so setOnDeleteClickListener may come after construction; with none
        // set the tap does nothing and the sheet stays open.
        dialog.findViewById<View>(R.id.tvOptionDelete)?.setOnClickListener {
            onDeleteClickListener?.invoke()
        }
        // The podcast opens in the publish form to edit it; an episode opens the cover art editor.
        dialog.findViewById<View>(R.id.tvOptionEdit)?.setOnClickListener {
            // Dismissed before the type check, so the sheet closes even when data is neither type
            // and nothing opens.
            dialog.dismiss()
            when (data) {
                is PodcastContentDetilDao -> activity.startActivity(
                    Intent(activity, UgcPublishActivity::class.java).putExtra("podcast-content", data))
                is DataPodcastDao -> activity.startActivity(
                    Intent(activity, UgcImagePickerActivity::class.java).putExtra(PrefHelper.KEY_PODCAST_DATA_DAO, data))
            }
        }
        dialog.findViewById<View>(R.id.tvOptionCancel)?.setOnClickListener {
            dialog.dismiss()
        }
    }

    fun setOnDeleteClickListener(onDeleteClickListener: () -> Unit) {
        this.onDeleteClickListener = onDeleteClickListener
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
