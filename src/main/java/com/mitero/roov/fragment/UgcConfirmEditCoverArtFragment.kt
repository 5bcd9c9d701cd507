/*
 * Shows a confirmation screen for a chosen episode cover image and sends the episode's updated
 * metadata once the user accepts a terms dialog. newInstance packs the bitmap as PNG bytes and the
 * podcast data into the fragment arguments, and onViewCreated decodes them back into fields before
 * starting the presenter bound in onCreateView. The finish button opens the terms dialog, whose
 * single button builds a request body from the stored image, title and description and passes it
 * with the episode id to the presenter. The presenter is unbound in onDestroyView.
 */
package com.mitero.roov.fragment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.mitero.roov.R
import com.mitero.roov.activity.MainActivity
import com.mitero.roov.contract.ConfirmEditCoverArtContract
import com.mitero.roov.contract.UgcPublishContract
import com.mitero.roov.customview.CustomAlertDialog
import com.mitero.roov.model.dao.DataPodcastDao
import com.mitero.roov.presenter.ConfirmEditCoverArtPresenter
import com.mitero.roov.util.UgcUtil

import java.io.ByteArrayOutputStream
import java.util.Objects

import okhttp3.RequestBody

class UgcConfirmEditCoverArtFragment () : Fragment(),
    ConfirmEditCoverArtContract.View {

    private var mPresenter: ConfirmEditCoverArtContract.Presenter? = null
    private var mFragmentTitleListener: UgcPublishContract.OnSetFragmentTitleListener? = null

    /**
     * Holds the decoded argument bytes; it stays null when no image was passed, and is then handed
     * on as null when the request body is built.
     */
    private var mEpisodeImage:Bitmap? = null

    private var mEpisodeName: String? = null
    private var mEpisodeDescription: String? = null
    /**
     * Rebuilt from the current fields each time the terms dialog is accepted.
     */
    private var requestBody: RequestBody? = null
    private var mPodcastDataDao: DataPodcastDao? = null
    private var mEpisodeId: Int? = null

    companion object {
        private val IMAGE_BITMAP = "Image Bitmap"

        fun newInstance(
            imageBitmap: Bitmap?,
            mPodcastDataDao: DataPodcastDao?
        ): UgcConfirmEditCoverArtFragment {
            val fragment = UgcConfirmEditCoverArtFragment()
            val args = Bundle()
            // Without an image the key is left out, so populatingArgs skips both decoding and the
            // preview.
            if (imageBitmap != null) {
                val stream = ByteArrayOutputStream()
                // PNG is lossless, so the quality value is ignored and the bytes decode back to
                // the same pixels.
                imageBitmap!!.compress(Bitmap.CompressFormat.PNG, 100, stream)
                args.putByteArray(IMAGE_BITMAP, stream.toByteArray())
            }
            args.putParcelable("podcast-data-dao", mPodcastDataDao)

            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_ugc_confirm_edit_cover_art, container, false)
        val actionBar = (Objects.requireNonNull(activity,
            "null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity") as AppCompatActivity).supportActionBar
        actionBar?.show()
        // A new presenter is created and bound on every view creation and unbound in
        // onDestroyView, so each view instance gets its own presenter.
        mPresenter = initPresenter()
        mPresenter?.bind(this)
        return view
    }

    override fun onDestroyView() {
        mPresenter?.unbind()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view exists because it sets the preview through requireView, and before
        // start so the fields are filled first.
        populatingArgs()
        mPresenter?.start()
    }

    private fun populatingArgs() {
        // An exception here skips every later assignment in the block, leaving those fields null.
        try {

            if (arguments?.getByteArray(IMAGE_BITMAP) != null) {
                val image = arguments!!.getByteArray(IMAGE_BITMAP)
                mEpisodeImage = BitmapFactory.decodeByteArray(image, 0, image!!.size)


                requireView()!!.findViewById<ImageView>(R.id.ivUgcImageCropperPreview).setImageBitmap(mEpisodeImage)
            }

            // This is null when newInstance got no podcast data, which leaves the id, title and
            // description null too.
            mPodcastDataDao = arguments?.getParcelable("podcast-data-dao")

            mEpisodeId = mPodcastDataDao?.id
            mEpisodeName = mPodcastDataDao?.title
            mEpisodeDescription = mPodcastDataDao?.description

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initView() {
        if (mFragmentTitleListener != null) mFragmentTitleListener!!.setFragmentTitle(R.string.ugc_edit_cover_art)
        // The update is sent only through the dialog's single button; closing the dialog by
        // touching outside it sends nothing.
        requireView()!!.findViewById<Button>(R.id.btnUgcFinish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                val mTermCondition = CustomAlertDialog(requireActivity(),
                    null,
                    null,
                    null,
                    null, getString(R.string.ugc_terms_condition_text_link),
                    getString(R.string.all_agree),
                    null,
                    "http://app.example/terms-and-conditions",
                    getString(R.string.ugc_terms_condition_text_special))
                mTermCondition.setCanceledOnTouchOutside(true)
                mTermCondition.setOnDialogSingleButtonClickListener(object : CustomAlertDialog.OnSingleButtonClickListener {
                    override fun onSingleButtonClick() {
                        updateMetadataEpisodeUgc()
                    }
                })
                mTermCondition.show()
            }
        })
    }

    override fun onSetFragmentTitle() {
        if (mFragmentTitleListener != null) mFragmentTitleListener!!.setFragmentTitle(R.string.ugc_edit_cover_art)
    }

    override fun initPresenter(): ConfirmEditCoverArtContract.Presenter {
        return ConfirmEditCoverArtPresenter(requireContext())
    }

    /**
     * requireView throws IllegalStateException if it is called while the fragment has no view.
     */
    override fun getRootView(): View {
        return requireView()
    }

    override fun onPublished() {
        // Opens MainActivity through its helper with the value 4.
        MainActivity.intentToMainActivity(requireContext(), 4)
    }

    internal fun updateMetadataEpisodeUgc() {
        // The first argument is always null here; the image, title and description come from the
        // fields set in populatingArgs.
        requestBody = UgcUtil.updatePublishedEpisode(null, mEpisodeImage, mEpisodeName, mEpisodeDescription, requireContext())
        if (mPresenter != null) {
            // Nothing is sent if no presenter exists.
            mPresenter!!.updateMetadataEpisode(mEpisodeId!!, requestBody!!)
        }
    }

    override fun showError(errorIcon: Int, errorMessage: Int?, errorStatus: Int?, errorMessageServer: String?) {

    }
}
