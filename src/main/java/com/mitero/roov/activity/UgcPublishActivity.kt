/*
 * Publishes the recorded file named in the "outputFile" extra. Without "podcast-content",
 * CategoryStep and its presenter load the categories into a list shown outside the fragment
 * container. Picking a category stores mCategoryId and pushes the metadata form onto the back
 * stack. With content, the form is shown directly without stacking. The form's onPostDataListener
 * calls publish, which chooses one of three presenter calls; covers come back from
 * UgcImagePickerActivity as a file path and are decoded for the form.
 */
package com.mitero.roov.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.mitero.roov.R
import com.mitero.roov.adapter.UgcPublishListAdapter
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.contract.UgcCategoryContract
import com.mitero.roov.contract.UgcMetadataContract
import com.mitero.roov.contract.UgcPublishContract
import com.mitero.roov.fragment.UgcPodcastMetadataFragment
import com.mitero.roov.model.PostMetaData
import com.mitero.roov.model.dao.CategoryDao
import com.mitero.roov.model.dao.DataCategoryDao
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.presenter.UgcCategoryPresenter
import com.mitero.roov.presenter.UgcPublishPresenter
import com.mitero.roov.util.ImageUtil
import com.mitero.roov.util.UgcUtil

import kotlinx.android.synthetic.main.activity_ugc_publish.*

/**
 * Publishes a recorded file: a new podcast (category step, then the metadata form), a new episode
 * of an existing podcast ("podcast-content" with action_id -1), or saves an existing podcast's
 * metadata ("podcast-content" with any other action id).
 */
class UgcPublishActivity : BaseActivity(), UgcPublishContract.View,
    UgcPublishContract.OnSetFragmentTitleListener,
    UgcCategoryContract.OnCategorySelectedListener,
    UgcMetadataContract.OnSelectImageListener {

    companion object {
        private const val TAG = "Ugc Publish"
        private const val EXTRA_PODCAST_CONTENT = "podcast-content"
        private const val EXTRA_ACTION_ID = "action_id"
        private const val EXTRA_OUTPUT_FILE = "outputFile"
        /**
         * Any value other than -1 counts as editing the existing podcast when content is given; a
         * missing action_id extra reads as 0.
         */
        private const val ACTION_NEW_EPISODE = -1
        private const val SELECT_IMAGE_REQUEST = 1
    }

    private var mPresenter: UgcPublishContract.Presenter? = null
    private var mCategoryPresenter: UgcCategoryContract.Presenter? = null
    // Created together with the activity, but its presenter is made only for a new podcast, so
    // mCategoryPresenter stays null otherwise.
    private val mCategoryView = CategoryStep()
    private var mMetadataFragment: UgcPodcastMetadataFragment? = null
    private var mPodcastContent: PodcastContentDetilDao? = null
    // Set from the tapped category and may be null if that item had no id; publish passes it on
    // unchanged for a new podcast.
    private var mCategoryId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ugc_publish)
        initAnalytic()

        mPodcastContent = intent.getParcelableExtra(EXTRA_PODCAST_CONTENT)
        // Going back from the form shows the category list again.
        supportFragmentManager.addOnBackStackChangedListener {
            // A count of 0 means the form was popped. For an edit or a new episode the form was
            // never stacked and there is no category list to show again.
            if (supportFragmentManager.backStackEntryCount == 0 && mPodcastContent == null) {
                llUgcPublishCategory.visibility = View.VISIBLE
            }
        }

        mPresenter = initPresenter()
        mPresenter?.bind(this)
        mPresenter?.start()
    }

    override fun onResume() {
        super.onResume()
        setAnalyticScreenName(TAG)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.unbind()
        mCategoryPresenter?.unbind()
    }

    override fun initPresenter(): UgcPublishContract.Presenter {
        return UgcPublishPresenter(this)
    }

    override fun getRootView(): View {
        return findViewById<View>(android.R.id.content)!!
    }

    override fun setUpFragmentInstance() {
        mMetadataFragment = UgcPodcastMetadataFragment.newInstance().apply {
            // The form edits the podcast it gets in its arguments.
            if (mPodcastContent != null && getActionId() != ACTION_NEW_EPISODE) {
                arguments = Bundle().apply { putParcelable(EXTRA_PODCAST_CONTENT, mPodcastContent) }
            }
            setOnSelectImageListener(this@UgcPublishActivity)
            setFragmentTitleListener(this@UgcPublishActivity)
            // publish is reached only through this listener, which is set before the fragment is
            // shown.
            onPostDataListener = { postMetaData -> publish(postMetaData) }
        }
    }

    override fun initView() {
        llProgressbarAll.visibility = View.GONE
        llErrorHandling.visibility = View.GONE

        // A new podcast needs its category first; an existing one goes straight to the form.
        if (mPodcastContent == null) {
            mCategoryPresenter = mCategoryView.initPresenter()
            mCategoryPresenter?.bind(mCategoryView)
            mCategoryPresenter?.start()
        } else {
            // Passing false makes the form the bottom fragment, so back leaves the activity
            // instead of popping to an empty container.
            initFragment(mMetadataFragment!!, false)
        }
    }

    override fun initFragment(fragment: Fragment, isStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.flUgcPublishContainer, fragment)
        if (isStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onCategorySelected(categoryId: Int?) {
        mCategoryId = categoryId
        llUgcPublishCategory.visibility = View.GONE
        // The same fragment object is reused, so choosing a category again after going back shows
        // the existing form.
        initFragment(mMetadataFragment!!, true)
    }

    override fun setFragmentTitle(title: Int) {
        setTitle(title)
    }

    override fun selectImage(isPodcast: Boolean) {
        // isPodcast is not passed on. Because the picker gets no podcast extra, it returns the
        // cover as a file path instead of uploading it.
        startActivityForResult(Intent(this, UgcImagePickerActivity::class.java), SELECT_IMAGE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            data?.getStringExtra(UgcImagePickerActivity.EXTRA_COVER_PATH)?.let {
                // decodeFile reads the PNG that the picker wrote to its cache directory.
                mMetadataFragment?.setActivityResultData(BitmapFactory.decodeFile(it))
            }
        }
    }

    /**
     * Builds the multipart body for the case this screen was opened for and sends it.
     */
    private fun publish(postMetaData: PostMetaData) {
        val podcast = mPodcastContent
        when {
            // A new podcast's first episode takes the podcast's name, description and cover.
            podcast == null -> mPresenter?.publishUgc(UgcUtil.preparePublishPodcast(getOutputFile(),
                postMetaData.image, postMetaData.image, mCategoryId, postMetaData.title, postMetaData.title,
                postMetaData.description, postMetaData.description, this))
            getActionId() == ACTION_NEW_EPISODE -> mPresenter?.publishEpisodeUgc(UgcUtil.preparePublishEpisode(
                getOutputFile(), podcast.podcastId ?: 0, postMetaData.image, postMetaData.title,
                postMetaData.description, this))
            else -> mPresenter?.updateMetadataPodcast(podcast.podcastId ?: 0, UgcUtil.updatePublishedPodcast(
                postMetaData.image, postMetaData.title, podcast.categoryID, postMetaData.description, this))
        }
    }

    override fun getContentPosition(): Int {
        // Returns 0 while the first screen shows and 1 once the form has been stacked above the
        // category list.
        return supportFragmentManager.backStackEntryCount
    }

    override fun getOutputFile(): String {
        // A missing extra gives an empty path.
        return intent.getStringExtra(EXTRA_OUTPUT_FILE) ?: ""
    }

    override fun getActionId(): Int {
        return intent.getIntExtra(EXTRA_ACTION_ID, 0)
    }

    override fun showProgress() {
        llProgressbarAll.visibility = View.VISIBLE
    }

    override fun onPublished() {
        llProgressbarAll.visibility = View.GONE
        // The profile page lists the user's podcasts.
        MainActivity.intentToMainActivity(this, 4)
        finish()
    }

    override fun showError(errorIcon: Int, errorMessage: Int?, errorStatus: Int?, errorMessageServer: String?) {
        llProgressbarAll.visibility = View.GONE
        // A string resource takes precedence over the server text; with neither, the Snackbar
        // shows an empty message.
        val message = if (errorMessage != null) getString(errorMessage) else errorMessageServer ?: ""
        // The Snackbar stays until its close action is tapped, and tapping the action dismisses
        // it.
        Snackbar.make(flUgcPublishContainer, message, Snackbar.LENGTH_INDEFINITE).setAction(R.string.all_close) {
            // do nothing
        }.show()
    }

    /**
     * Category step of a new podcast: lists the podcast categories and passes the chosen one on.
     */
    inner class CategoryStep : UgcCategoryContract.View {

        override fun initPresenter(): UgcCategoryContract.Presenter {
            return UgcCategoryPresenter(this@UgcPublishActivity)
        }

        override fun getRootView(): View {
            return findViewById<View>(android.R.id.content)!!
        }

        override fun initView() {
            setTitle("Pilih Kategori")
            llUgcPublishCategory.visibility = View.VISIBLE
            mCategoryPresenter?.let {
                // The authorization comes from the category presenter, and categories are
                // requested for the type named by the type_podcast string.
                it.performGetCategoryList(it.getAuthorization(), getString(R.string.type_podcast))
            }
        }

        override fun showProgress() {
            llErrorHandling.visibility = View.GONE
            llProgressbarAll.visibility = View.VISIBLE
        }

        override fun updateCategoryList(categoryDao: CategoryDao) {
            llProgressbarAll.visibility = View.GONE

            rvUgcPublishCategory.layoutManager = LinearLayoutManager(this@UgcPublishActivity)
            rvUgcPublishCategory.adapter = UgcPublishListAdapter(this@UgcPublishActivity,
                categoryDao.data?.dataCategory ?: emptyList()).apply {
                setOnItemClickListener(object : UgcPublishListAdapter.OnItemClickListener {
                    override fun onSelected(dataCategoryDao: DataCategoryDao?) {
                        // Calls the activity's onCategorySelected, which hides this list and
                        // pushes the form.
                        onCategorySelected(dataCategoryDao?.categoryId)
                    }
                })
            }
        }

        override fun showError(errorIcon: Int, errorMessage: Int, errorStatus: Int) {
            llProgressbarAll.visibility = View.GONE
            llErrorHandling.visibility = View.VISIBLE

            ImageUtil.loadImage(this@UgcPublishActivity, errorIcon, ivErrorHandlingIcon)
            tvErrorHandlingMessage.setText(errorMessage)
            tvErrorHandlingStatus.setText(errorStatus)
            btnErrorHandlingRetry.setOnClickListener {
                // Retry reruns initView, which shows the list again and requests the categories
                // anew.
                initView()
            }
        }
    }
}
