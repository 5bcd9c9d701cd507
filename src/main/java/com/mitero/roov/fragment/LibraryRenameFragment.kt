/*
 * Lets the user rename a library audio file. newInstance puts the file in the arguments, and
 * onCreate reads it back. The edit field starts with the file's current name. Rename passes the
 * context, the file and the typed text to UgcUtil.renameAudioLibrary and closes the sheet, while
 * Cancel only closes it.
 */
package com.mitero.roov.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mitero.roov.R
import com.mitero.roov.util.UgcUtil
import java.io.File

class LibraryRenameFragment : BottomSheetDialogFragment() {
    private var file : File? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            file = getSerializable(AUDIO_FILE) as File?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_library_rename, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // File.name includes any extension, so a file named "take1.m4a" appears as "take1.m4a".
        // With a null file the field starts empty.
        requireView().findViewById<EditText>(R.id.etLibraryName).setText(file?.name)
        requireView().findViewById<Button>(R.id.btnRename).setOnClickListener {
            // A rename is attempted only when both the file and the context are present. The text
            // is passed exactly as typed, with no trimming or empty check here. The sheet closes
            // either way.
            file?.let {
                context?.let { context -> UgcUtil.renameAudioLibrary(context, it, requireView().findViewById<EditText>(R.id.etLibraryName).text.toString()) }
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
         * Creates the sheet and shows it at once. A null manager leaves it unshown.
         */
        fun newInstance(
            fragmentManager: FragmentManager?,
            file: File?
        ) {
            val fragment = LibraryRenameFragment()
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
