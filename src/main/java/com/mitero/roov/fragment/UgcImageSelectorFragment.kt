/*
 * Lets the user pick a cover image, either from the device gallery or from a hosted photo, and
 * hands the result to the host through listeners. The presenter is created and bound in
 * onCreateView and started in onViewCreated. The contract callbacks use the inflated view:
 * initView wires the two buttons, and getImageFromDevice and updateImage produce the selection. A
 * gallery pick reaches OnImageSelectedListener as a Uri with a null bitmap. A hosted photo arrives
 * as a Bitmap with a null Uri.
 */
package com.mitero.roov.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.kc.unsplash.models.Photo
import com.mitero.roov.R
import com.mitero.roov.contract.UgcImageSelectorContract
import com.mitero.roov.contract.UgcPublishContract
import com.mitero.roov.presenter.UgcImageSelectorPresenter
import com.mitero.roov.util.ImageUtil

class UgcImageSelectorFragment : Fragment(), UgcImageSelectorContract.View {

    /**
     * Null until onCreateView runs, which is why every call on it uses a safe call.
     */
    private var mPresenter: UgcImageSelectorContract.Presenter? = null
    /**
     * The host supplies these listeners through the setters below; while one is unset, calls to it
     * are skipped without error.
     */
    private var mProgressListener: UgcImageSelectorContract.OnShowProgressBarListener? = null
    private var mImageSelectedListener: UgcImageSelectorContract.OnImageSelectedListener? = null
    private var mFragmentTitleListener: UgcPublishContract.OnSetFragmentTitleListener? = null


    companion object{
        /**
         * An empty Bundle is attached, so arguments is non-null even though no values are stored
         * in it.
         */
        fun newInstance() = UgcImageSelectorFragment().apply {
            arguments = Bundle()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_ugc_image_selector, container, false)

        //show actionBar
        (activity as AppCompatActivity).supportActionBar?.show()



        mPresenter = initPresenter()
        // Binding happens here so that the presenter already holds this view when start is called
        // in onViewCreated.
        mPresenter?.bind(this)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter?.start()
    }

    override fun initView() {

        mFragmentTitleListener?.setFragmentTitle(R.string.ugc_choose_your_cover_art)
        // view is non-null only after onCreateView has returned, so initView must not be called
        // earlier.
        view!!.findViewById<Button>(R.id.btnUgcSelectLocalImage).setOnClickListener {mPresenter?.selectLocalImage()}
        view!!.findViewById<Button>(R.id.btnUgcSelectHostingImage).setOnClickListener { mPresenter?.selectHostingImage()}

    }

    override fun getImageFromDevice(){
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"

        // Request code 1 is the code onActivityResult checks for; results with any other code are
        // ignored there.
        startActivityForResult(intent,1)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1 && resultCode == Activity.RESULT_OK ){

            // Throws if a RESULT_OK result carries no Intent or no Uri.
            val uri = data?.data!!
            mImageSelectedListener?.showSelectedImage(null, uri)

        }
    }



    fun setProgressBarListener(progressListener: UgcImageSelectorContract.OnShowProgressBarListener){
        mProgressListener = progressListener
    }

    fun setImageSelectedListener(imageSelectedListener: UgcImageSelectorContract.OnImageSelectedListener){
        mImageSelectedListener = imageSelectedListener
    }

    fun setFragmentTitleListener(fragmentTitleListener: UgcPublishContract.OnSetFragmentTitleListener){
        mFragmentTitleListener = fragmentTitleListener
    }

    override fun showProgressBar(isShow: Boolean) {
        mProgressListener?.showProgress(isShow)
    }

    override fun updateImage(photo: Photo) {
        // The small-size URL is loaded asynchronously. Only onResourceReady is overridden, so a
        // failed load sends nothing to the listener.
        ImageUtil.loadImageAsBitmap(context, photo.urls.small, object : SimpleTarget<Bitmap?>(){
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                mImageSelectedListener?.showSelectedImage(resource, null)
            }
        })
    }

    override fun initPresenter(): UgcImageSelectorContract.Presenter? {
        // Creates a new presenter on each call; onCreateView calls this, so a recreated view gets
        // a fresh presenter.
        return UgcImageSelectorPresenter(context)

    }

    override fun getRootView(): View {
        // Throws if called before onCreateView or after the view has been destroyed.
        return view!!
    }





}
