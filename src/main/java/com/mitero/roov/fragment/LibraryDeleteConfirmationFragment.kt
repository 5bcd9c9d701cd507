/*
 * Asks the user to confirm deleting a library audio file. newInstance puts the file in the
 * arguments, and onCreate reads it back. OK passes the file to UgcUtil.deleteAudioLibrary and
 * closes the sheet, while Cancel only closes it. No result is reported back to the caller.
 */
package com.mitero.roov.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mitero.roov.R
import com.mitero.roov.util.UgcUtil
import java.io.File

class LibraryDeleteConfirmationFragment : BottomSheetDialogFragment() {
    private var file : File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            file = getSerializable(AUDIO_FILE) as File?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_library_delete_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener {
            // With a null file nothing is deleted, but the sheet still closes.
            file?.let {
                UgcUtil.deleteAudioLibrary(it)
            }
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
    }

    companion object {
        private const val AUDIO_FILE = "AUDIO_FILE"
        /**
         * Creates the sheet and shows it at once on the given manager. With a null manager the
         * sheet is built but never shown.
         */
        fun newInstance(
            fragmentManager: FragmentManager?,
            file: File?
        ) {
            val fragment = LibraryDeleteConfirmationFragment()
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
