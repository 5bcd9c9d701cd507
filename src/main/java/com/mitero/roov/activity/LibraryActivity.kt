/*
 * Lists the user's audio library and lets the user import audio through the system picker.
 * Option-menu requests to add background music are routed to BackgroundMusicActivity. The adapter
 * is built lazily, and that first build also sets up the RecyclerView and the menu listeners.
 * onResume first checks storage permissions. If permissions are missing, it requests them and
 * stops there; otherwise it registers for UgcUtil library changes, reloads the list and resumes
 * playback. onPause undoes this, so change callbacks reach onChange only while the activity is
 * resumed.
 */
package com.mitero.roov.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitero.roov.R
import com.mitero.roov.adapter.LibraryAdapter
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.customview.GridSpacingItemDecoration
import com.mitero.roov.fragment.LibraryAddPodcastFragment
import com.mitero.roov.fragment.LibraryOptionMenuFragment
import com.mitero.roov.util.PermissionUtil
import com.mitero.roov.util.UgcUtil

class LibraryActivity : BaseActivity(), UgcUtil.OnChangeUgcLibraryListener,
    LibraryOptionMenuFragment.IAddBackgroundMusicClicked {

    /**
     * The lazy block looks up rvLibrary, so the adapter must not be touched before setContentView
     * runs in onCreate.
     */
    private val mLibraryAdapter: LibraryAdapter by lazy {
        LibraryAdapter().apply libraryAdapter@{
            showOptionMenuListener = {
                LibraryOptionMenuFragment.newInstance(supportFragmentManager, it)
            }
            showAddPodcastListener = {
                LibraryAddPodcastFragment.newInstance(supportFragmentManager, it)
            }
            val lm = LinearLayoutManager(this@LibraryActivity).apply {
                // With reverseLayout, position 0 of audioFiles is drawn at the bottom end of the
                // list.
                reverseLayout = true
            }
            findViewById<RecyclerView>(R.id.rvLibrary).apply {
                layoutManager = lm
                adapter = this@libraryAdapter
            }
            findViewById<RecyclerView>(R.id.rvLibrary)?.apply {
                // A span count of 1 makes the grid decoration space a single-column list. dpToPx
                // converts 10 dp to pixels for the screen density.
                val spanCount = 1
                val spacing = GridSpacingItemDecoration.dpToPx(this@LibraryActivity, 10)
                addItemDecoration(GridSpacingItemDecoration(spanCount, spacing, true))
            }
        }
    }

    companion object {
        /**
         * Separate codes let the permission callback and the picker result be told apart.
         */
        const val READ_EXTERNAL_STORAGE_REQUEST = 1
        const val IMPORT_AUDIO_FILE_REQUEST_CODE = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_library)
        initAnalytic()
        setTitle(R.string.title_library)

        findViewById<TextView>(R.id.tvToolbarLibraryMenuImport).apply {
            setOnClickListener {
                val intent = Intent()
                intent.type = "audio/*"
                intent.action = Intent.ACTION_GET_CONTENT
                this@LibraryActivity.startActivityForResult(intent, IMPORT_AUDIO_FILE_REQUEST_CODE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, another request code or a null URI leaves the library unchanged.
        if (requestCode == IMPORT_AUDIO_FILE_REQUEST_CODE && resultCode == RESULT_OK) {
            val uri = data?.data
            uri?.also {
                UgcUtil.import(this, it)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        mLibraryAdapter.pausePlaying()
        // Removed here to mirror the add in onResume, so a paused activity gets no change
        // callbacks.
        UgcUtil.onChangeUgcLibraryList.remove(this)
    }

    override fun onResume() {
        super.onResume()
        val permissions = PermissionUtil.notGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Returns before registering or loading. When access is granted, the list is loaded from
        // onRequestPermissionsResult instead.
        if (permissions.isNotEmpty()) {
            PermissionUtil.request(this, READ_EXTERNAL_STORAGE_REQUEST,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }
        UgcUtil.onChangeUgcLibraryList.add(this)
        initView()
        mLibraryAdapter.continuePlaying()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only grantResults[0], the READ_EXTERNAL_STORAGE result, decides whether the list is
        // loaded.
        if (requestCode == READ_EXTERNAL_STORAGE_REQUEST) {
            // Results are empty when the permission dialog was dismissed
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initView()
            }
        }
    }

    /**
     * Any change reported by UgcUtil reloads the whole list.
     */
    override fun onChange() {
        initView()
    }

    override fun onAttachFragment(fragment: Fragment) {
        // Only option-menu fragments receive this activity as their add-background-music handler.
        if (fragment is LibraryOptionMenuFragment) {
            fragment.setOnAddBackgroundMusicClicked(this)
        }
    }

    private fun initView() {
        // Replaces the adapter's list with a fresh read of the library.
        mLibraryAdapter.audioFiles = UgcUtil.getAudioLibrary(this)
    }

    override fun addBackgroundMusicClicked(podcastPath: String?) {
        // A null or empty path shows a short toast instead of opening BackgroundMusicActivity.
        if (!podcastPath.isNullOrEmpty()) {
            BackgroundMusicActivity.intentToBackgroundMusicActivity(this, podcastPath)
        } else {
            Toast.makeText(this, "Podcast tidak ditemukan", Toast.LENGTH_SHORT).show()
        }
    }

}
