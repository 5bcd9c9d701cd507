/*
 * Offers rename, delete and add-background-music actions for one library audio file, which
 * newInstance passes in through the arguments. Rename and delete each open their own bottom sheet
 * with the same file, and then this sheet closes. Add-background-music hands the file path to a
 * callback set through setOnAddBackgroundMusicClicked. Every action dismisses this sheet after it
 * runs.
 */
package com.mitero.roov.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mitero.roov.R
import java.io.File

class LibraryOptionMenuFragment : BottomSheetDialogFragment() {
    private var file : File? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            file = getSerializable(AUDIO_FILE) as File?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_library_option_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.llMenuRename).setOnClickListener {
            // The follow-up sheet is shown on the activity's manager, so it does not depend on
            // this sheet, which is dismissed right after. If there is no activity, nothing follows
            // and the menu just closes.
            LibraryRenameFragment.newInstance(activity?.supportFragmentManager, file)
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.llMenuDelete).setOnClickListener {
            LibraryDeleteConfirmationFragment.newInstance(activity?.supportFragmentManager, file)
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.llAddBackgroundMusic).setOnClickListener {
            // With no callback set, the tap only closes the menu. With a null file, the callback
            // gets a null path.
            callback?.addBackgroundMusicClicked(file?.absolutePath)
            dismiss()
        }
    }

    fun setOnAddBackgroundMusicClicked(callback: IAddBackgroundMusicClicked) {
        this.callback = callback
    }

    /**
     * Stays null unless setOnAddBackgroundMusicClicked is called. It is not kept in the arguments.
     */
    private var callback : IAddBackgroundMusicClicked? = null

    interface IAddBackgroundMusicClicked {
        fun addBackgroundMusicClicked(podcastPath : String?)
    }

    companion object {
        private const val AUDIO_FILE = "AUDIO_FILE"
        /**
         * Shows the menu at once. It does nothing visible when the manager is null.
         */
        fun newInstance(
            fragmentManager: FragmentManager?,
            file: File?
        ) {
            val fragment = LibraryOptionMenuFragment()
             Bundle().apply {
                putSerializable(AUDIO_FILE, file)
                fragment.arguments = this
            }

            fragmentManager?.let {
                fragment.show(it, "")
            }
        }
    }
}
