/*
 * Runs the cover-art steps inside one activity. The selector fragment reports an image to
 * showSelectedImage, which decodes it and shows the crop view that sits beside the fragment
 * container. The crop button hands a square bitmap to postImageToForm with code 1, which opens the
 * editor fragment. The editor's image comes back through postImageToForm or onUpdated. It ends
 * either in the confirm fragment, for an episode passed as an extra, or in a PNG file in the cache
 * directory whose path becomes the activity result.
 */
package com.mitero.roov.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.mitero.roov.R
import com.mitero.roov.base.BaseActivity
import com.mitero.roov.contract.EditCoverArtContract
import com.mitero.roov.contract.UgcImageCropperContract
import com.mitero.roov.contract.UgcImagePickerContract
import com.mitero.roov.contract.UgcImageSelectorContract
import com.mitero.roov.contract.UgcPublishContract
import com.mitero.roov.fragment.UgcConfirmEditCoverArtFragment
import com.mitero.roov.fragment.UgcEditCoverArtFragment
import com.mitero.roov.fragment.UgcImageSelectorFragment
import com.mitero.roov.model.dao.DataPodcastDao
import com.mitero.roov.presenter.UgcImageCropperPresenter
import com.mitero.roov.presenter.UgcImagePickerPresenter

import kotlinx.android.synthetic.main.activity_ugc_image_picker.*

import java.io.File
import java.io.FileOutputStream

/**
 * Cover art steps: select (gallery or random photo), crop to a square, edit (text overlay), then
 * either return the cover as the activity result or, for an episode given as "podcast-data-dao",
 * confirm and upload it.
 */
class UgcImagePickerActivity : BaseActivity(), UgcImagePickerContract.View,
    UgcPublishContract.OnSetFragmentTitleListener,
    UgcImageSelectorContract.OnImageSelectedListener,
    UgcImageSelectorContract.OnShowProgressBarListener,
    UgcImageCropperContract.OnImageReadyForPostListener,
    EditCoverArtContract.OnImageReadyForPostListener,
    EditCoverArtContract.UpdateCoverArtListener {

    companion object {
        /**
         * UgcPublishActivity reads this key to load the cover file after the picker finishes.
         */
        const val EXTRA_COVER_PATH = "cover-path"
        private const val EXTRA_PODCAST_DATA = "podcast-data-dao"
        private const val TAG = "Ugc Image Picker"
        private const val CODE_CROPPED = 1
        /**
         * Upper bound in pixels for the side of the square cover; smaller images keep their
         * shorter side.
         */
        private const val MAX_COVER_SIZE = 1080
    }

    private var mPresenter: UgcImagePickerContract.Presenter? = null
    private var mCropperPresenter: UgcImageCropperContract.Presenter? = null
    private var mImageSelectorFragment: UgcImageSelectorFragment? = null
    /**
     * Non-null only when an episode was passed in; it decides between the confirm fragment and
     * returning a result.
     */
    private var mPodcastDataDao: DataPodcastDao? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ugc_image_picker)
        initAnalytic()

        mPodcastDataDao = intent.getParcelableExtra(EXTRA_PODCAST_DATA)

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
        mCropperPresenter?.unbind()
    }

    override fun initPresenter(): UgcImagePickerContract.Presenter {
        return UgcImagePickerPresenter(this)
    }

    override fun getRootView(): View {
        return findViewById<View>(android.R.id.content)!!
    }

    override fun getEventName(): Int {
        return R.string.ugc_choose_your_cover_art
    }

    override fun setupFragmentInstance() {
        // Must run before initView, which shows this fragment through a non-null assertion.
        mImageSelectorFragment = UgcImageSelectorFragment.newInstance().apply {
            setImageSelectedListener(this@UgcImagePickerActivity)
            setProgressBarListener(this@UgcImagePickerActivity)
            setFragmentTitleListener(this@UgcImagePickerActivity)
        }
    }

    override fun initView() {
        showProgress(false)
        initFragment(mImageSelectorFragment!!)
    }

    /**
     * The first step replaces nothing; later steps go on the back stack so back returns to them.
     */
    override fun initFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.flUgcImagePickerContainer, fragment)
        // Checked before the commit, so on the first call the container is empty and the selector
        // is not stacked. The editor, added later, is stacked, and back pops it to reveal the
        // selector.
        if (supportFragmentManager.findFragmentById(R.id.flUgcImagePickerContainer) != null) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    override fun setFragmentTitle(title: Int) {
        setTitle(title)
    }

    override fun showProgress(isShow: Boolean) {
        llProgressbarAll.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * A random photo arrives as a bitmap, a gallery pick as an uri.
     */
    override fun showSelectedImage(bitmap: Bitmap?, uri: Uri?) {
        showProgress(false)
        // The bitmap wins when both are given. For an uri, the stream is opened and closed around
        // the decode. If neither yields an image, including a stream that cannot be opened or
        // decoded, the method returns with the progress bar already hidden.
        val image = bitmap ?: uri?.let {
            contentResolver.openInputStream(it)?.use { stream -> BitmapFactory.decodeStream(stream) }
        } ?: return

        // Each selection builds a new crop view and presenter, and mCropperPresenter keeps only
        // the latest one for onDestroy to unbind.
        val cropper = CropperStep(image)
        mCropperPresenter = cropper.initPresenter()
        mCropperPresenter?.bind(cropper)
        mCropperPresenter?.start()
        mCropperPresenter?.setFragmentTitle()
    }

    /**
     * Code 1 comes from the crop step and opens the editor; the editor's image (code 2) is the
     * final cover.
     */
    override fun postImageToForm(bitmap: Bitmap, code: Int) {
        // Only CODE_CROPPED, which is 1, opens the editor. Any other code, such as 2 from the
        // editor, goes to the confirm fragment when an episode was given and otherwise returns the
        // cover.
        if (code == CODE_CROPPED) {
            initFragment(UgcEditCoverArtFragment.newInstance(bitmap).apply {
                setFragmentTitleListener(this@UgcImagePickerActivity)
                setUpdatedCoverListener(this@UgcImagePickerActivity)
                setImageReadyForPostListener(this@UgcImagePickerActivity)
            })
        } else if (mPodcastDataDao != null) {
            initFragment(UgcConfirmEditCoverArtFragment.newInstance(bitmap, mPodcastDataDao))
        } else {
            onUpdated(bitmap)
        }
    }

    /**
     * Returns the cover through a file, as a bitmap can be too large for the result intent.
     */
    override fun onUpdated(edittedImage: Bitmap) {
        // The fixed name means each call overwrites the previous cover. PNG is lossless, so the
        // quality value of 100 has no effect.
        val file = File(cacheDir, "ugc-cover.png")
        FileOutputStream(file).use { edittedImage.compress(Bitmap.CompressFormat.PNG, 100, it) }

        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_COVER_PATH, file.absolutePath))
        finish()
    }

    /**
     * Crop step: shows the selected image as the square it will be cut to.
     */
    inner class CropperStep(private val mImage: Bitmap) : UgcImageCropperContract.View {

        override fun initPresenter(): UgcImageCropperContract.Presenter {
            // The presenter receives the activity, not this step; the step itself is bound to it
            // in showSelectedImage.
            return UgcImageCropperPresenter(this@UgcImagePickerActivity)
        }

        override fun getRootView(): View {
            return findViewById<View>(android.R.id.content)!!
        }

        override fun onSetFragmentTitle() {
            setFragmentTitle(R.string.ugc_choose_your_cover_art)
        }

        override fun initView() {
            // The crop view takes the fragment container's place on screen without a fragment
            // transaction, so this step is not on the back stack.
            flUgcImagePickerContainer.visibility = View.GONE
            llUgcImageCropper.visibility = View.VISIBLE
            ivUgcImageCropperImage.setImageBitmap(mImage)

            btnUgcImageCropperContinue.setOnClickListener {
                llUgcImageCropper.visibility = View.GONE
                flUgcImagePickerContainer.visibility = View.VISIBLE

                // Example: a 3000x2000 photo gives a size of 1080, and an 800x600 one gives 600.
                // extractThumbnail then scales and center-crops the image to that square.
                val size = minOf(mImage.width, mImage.height, MAX_COVER_SIZE)
                postImageToForm(ThumbnailUtils.extractThumbnail(mImage, size, size), CODE_CROPPED)
            }
        }
    }
}
