/*
 * Shows a bottom sheet that attaches an audio file either to a new podcast or to one picked from a
 * list, in both cases by launching UgcPublishActivity with the file's absolute path. newInstance
 * puts the file in the arguments, and onCreate reads it back. onViewCreated binds the presenter,
 * asks it for the podcast list and shows a progress overlay. The presenter answers through
 * showPodcastList, which fills the adapter and hides the overlay. onDestroyView unbinds the
 * presenter.
 */
package com.mitero.roov.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mitero.roov.R
import com.mitero.roov.activity.UgcPublishActivity
import com.mitero.roov.adapter.LibraryAddPodcastAdapter
import com.mitero.roov.contract.LibraryAddPodcastContract
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.presenter.LibraryAddPodcastPresenter
import java.io.File

class LibraryAddPodcastFragment : BottomSheetDialogFragment(), LibraryAddPodcastContract.View {
    private var file : File? = null
    private var presenter : LibraryAddPodcastContract.Presenter? = null
    /**
     * Built on first access, which happens in showPodcastList. At that moment it attaches itself
     * to rvPodcast, so the view must still exist then.
     */
    private val adapter: LibraryAddPodcastAdapter by lazy {
        LibraryAddPodcastAdapter().apply {
            // When a podcast is picked, it is sent as a Parcelable under "podcast-content", with
            // action_id -1 and the file path, and then the sheet closes.
            selectPodcastListener = {
                val intent = Intent(context, UgcPublishActivity::class.java)
                intent.putExtra("podcast-content", it as Parcelable)
                intent.putExtra("action_id", -1)
                intent.putExtra("outputFile", file?.absolutePath)
                startActivity(intent)
                dismiss()
            }
            requireView().findViewById<RecyclerView>(R.id.rvPodcast).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvPodcast).adapter = this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            file = getSerializable(AUDIO_FILE) as File?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_library_add_podcast, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new podcast gets only the output path, with no podcast-content or action_id extras.
        requireView().findViewById<TextView>(R.id.tvNewPodcast).setOnClickListener {
            val intent = Intent(context, UgcPublishActivity::class.java)
            intent.putExtra("outputFile", file?.absolutePath)
            startActivity(intent)
            dismiss()
        }

        // The presenter is bound before start and performGetPodcastList, so a result it delivers
        // has a view to reach.
        presenter = initPresenter()
        presenter?.bind(this)
        presenter?.start()
        presenter?.performGetPodcastList()
        // The overlay stays visible until showPodcastList hides it.
        requireView().findViewById<LinearLayout>(R.id.llProgressbarAll).visibility = View.VISIBLE
    }

    // The list can arrive after the sheet was closed (e.g. "new podcast" tapped first).
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.unbind()
    }

    override fun showPodcastList(podcastList: List<PodcastContentDetilDao>) {
        // On the first call, this assignment also creates the adapter and attaches it to the
        // RecyclerView.
        adapter.podcastList = podcastList
        requireView().findViewById<LinearLayout>(R.id.llProgressbarAll).visibility = View.GONE
    }

    override fun initPresenter(): LibraryAddPodcastContract.Presenter {
        return LibraryAddPodcastPresenter(context!!)
    }

    override fun getRootView(): View {
        // Throws if the view is gone.
        return requireView()
    }

    companion object {
        private const val AUDIO_FILE = "AUDIO_FILE"
        /**
         * Shows the sheet right away and returns nothing. With a null manager nothing is shown. A
         * null file is allowed, and it leaves the outputFile extra null.
         */
        fun newInstance(
            fragmentManager: FragmentManager?,
            file: File?
        ) {
            val fragment = LibraryAddPodcastFragment()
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
