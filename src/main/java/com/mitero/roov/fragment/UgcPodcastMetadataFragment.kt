/*
 * Shows a form for a podcast's name, description and cover bitmap, and emits a PostMetaData when
 * the post button passes validation. If the arguments carry a "podcast-content" parcelable, the
 * form enters edit mode: the fields are prefilled, the button reads save and the title changes.
 * The cover can come from that item's image URL, from encoded bytes under IMAGE_BITMAP, or from
 * setActivityResultData. The order of calls matters: onCreateView binds the presenter, and
 * onViewCreated reads the arguments before starting the presenter. That way, initView can rely on
 * that state.
 */
package com.mitero.roov.fragment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.snackbar.Snackbar
import com.mitero.roov.R
import com.mitero.roov.contract.UgcMetadataContract
import com.mitero.roov.contract.UgcPublishContract
import com.mitero.roov.helper.extension.loadFromUrl
import com.mitero.roov.model.PostMetaData
import com.mitero.roov.model.dao.PodcastContentDetilDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.presenter.UgcMetadataPresenter
import com.mitero.roov.util.ImageUtil

import kotlin.Unit

class UgcPodcastMetadataFragment : Fragment(), UgcMetadataContract.View {

    /**
     * The cover that gets posted. It is set by the URL load, the decoded argument bytes or
     * setActivityResultData, and posting is refused while it is null.
     */
    private var mBitmap: Bitmap? = null
    private var mPresenter: UgcMetadataContract.Presenter? = null
    private var mImageListener : UgcMetadataContract.OnSelectImageListener? = null
    private var mFragmentTitleListener: UgcPublishContract.OnSetFragmentTitleListener? = null
    /**
     * Kept in step with typing by the TextWatchers, but the post button reads the EditTexts
     * directly.
     */
    private var mPodcastName: String? = null
    private var mPodcastDesc: String? = null
    private var mImageUrl: String? = null
    private var mPodcastContentDetailDao: PodcastContentDetilDao? = null
    private var mPrefHelper: PrefHelper? = null
    /**
     * Receives the form data once validation passes; the last PostMetaData argument is always true
     * here.
     */
    var onPostDataListener: ((PostMetaData)-> Unit)? = null


    companion object {

        /**
         * Arguments key for a byte array that initView decodes into the initial cover.
         */
        private const val IMAGE_BITMAP = "Image Bitmap"
        fun newInstance(): UgcPodcastMetadataFragment {
            // No arguments Bundle is attached, so a fragment made here stays in create mode unless
            // the host sets arguments itself.
            return UgcPodcastMetadataFragment()
        }


    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view =
            inflater.inflate(R.layout.fragment_ugc_podcast_metadata, container, false)

        //show actionBar
        (activity as AppCompatActivity).supportActionBar?.show()



        mPresenter = initPresenter()
        mPresenter?.bind(this)

        return view
    }

    fun setOnSelectImageListener(imageListener:UgcMetadataContract.OnSelectImageListener){
        mImageListener = imageListener
    }

    fun setFragmentTitleListener(fragmentTitleListener: UgcPublishContract.OnSetFragmentTitleListener){
        mFragmentTitleListener = fragmentTitleListener
    }

    private fun populatingArgs() {
        try {
            // A missing key or null arguments leaves every field null, which means create mode. An
            // exception during reading is printed, and any fields already assigned are kept.
            mPodcastContentDetailDao = arguments?.getParcelable("podcast-content")
            mPodcastName = mPodcastContentDetailDao?.title
            mPodcastDesc = mPodcastContentDetailDao?.description
            mImageUrl = mPodcastContentDetailDao?.imageUrl

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireContext throws if the fragment is not attached.
        mPrefHelper = PrefHelper(requireContext())
        // Must run before start, because initView reads the dao, name, description and URL set
        // here.
        populatingArgs()
        mPresenter?.start()
    }


    override fun initView() {

        val bytes = arguments?.getByteArray(IMAGE_BITMAP)
        var bitmap: Bitmap? = null
        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, in which case no
        // cover comes from the arguments.
        bytes?.let { bitmap = BitmapFactory.decodeByteArray(it, 0, bytes.size) }

        // The create-mode title is set first, then replaced just below when editing.
        mFragmentTitleListener?.setFragmentTitle(R.string.ugc_give_your_podcast_name)

        if (mPodcastContentDetailDao!=null){
            view!!.findViewById<Button>(R.id.btUgcMetadataPostButton).text = requireContext().getString(R.string.ugc_save)
            mFragmentTitleListener?.setFragmentTitle(R.string.ugc_edit_podcast)
        }

        // The load is asynchronous, so its callback runs after the rest of initView. The decoded
        // bytes may be shown first, but the downloaded resource then replaces mBitmap and becomes
        // the posted cover.
        mImageUrl?.let {
            ImageUtil.loadImageAsBitmap(requireContext(), it, object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                    view!!.findViewById<ImageView>(R.id.ivUgcPodcastMetadataImage).loadFromUrl(mImageUrl)
                    mBitmap = resource
                }
            })
        }

        // An existing mBitmap takes priority over the argument bytes.
        if (mBitmap == null && bitmap != null) mBitmap = bitmap
        mBitmap?.let {
            view!!.findViewById<ImageView>(R.id.ivUgcPodcastMetadataImage).setImageBitmap(it)
        }
        if (!mPodcastName.isNullOrEmpty()){
            view!!.findViewById<AppCompatEditText>(R.id.etUgcPodcastMetadataName).setText(mPodcastName)
        }
        if(!mPodcastDesc.isNullOrEmpty()){
            view!!.findViewById<AppCompatEditText>(R.id.etUgcPodcastMetadataDescription).setText(mPodcastDesc)
        }
        view!!.findViewById<ImageView>(R.id.ivUgcPodcastMetadataImage).setOnClickListener {
           // Tapping the cover asks the host to pick an image, passing true. The chosen image
           // comes back through setActivityResultData.
           mImageListener?.selectImage(true)
        }
        view!!.findViewById<AppCompatEditText>(R.id.etUgcPodcastMetadataName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mPodcastName = s.toString()
            }

        })

        view!!.findViewById<AppCompatEditText>(R.id.etUgcPodcastMetadataDescription).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mPodcastDesc = s.toString()
            }

        })
        view!!.findViewById<Button>(R.id.btUgcMetadataPostButton).setOnClickListener {
          // Text length is checked without trimming, so a name of a single space counts. For
          // example, a name "a" with an empty description shows the snackbar instead of posting.
          if (view!!.findViewById<AppCompatEditText>(R.id.etUgcPodcastMetadataName).text.toString().count() > 0 &&
                    view!!.findViewById<AppCompatEditText>(R.id.etUgcPodcastMetadataDescription).text.toString().count()>0 &&
                    mBitmap!= null){
                onPostDataListener?.invoke(PostMetaData(
                    mBitmap!!,
                    view!!.findViewById<AppCompatEditText>(R.id.etUgcPodcastMetadataName).text.toString(),
                    view!!.findViewById<AppCompatEditText>(R.id.etUgcPodcastMetadataDescription).text.toString(),
                    true))
            }else{
               // The indefinite snackbar stays until its close action is tapped; the empty action
               // body relies on Snackbar dismissing itself on action click.
               Snackbar.make(view!!.findViewById<CoordinatorLayout>(R.id.coordinator), R.string.contactus_error_coloumn, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.all_close) {
                    }.show()

            }
        }
    }

    override fun postImage(bitmap: Bitmap) {
        // Only the ImageView changes here; mBitmap is not updated, so this bitmap is not what the
        // post button sends.
        view!!.findViewById<ImageView>(R.id.ivUgcPodcastMetadataImage).setImageBitmap(bitmap)
    }

    fun setActivityResultData(bitmap: Bitmap?){
        // A null bitmap, as from a cancelled selection, keeps the current cover.
        if (bitmap == null) return
        // Stored before display, so a later post uses this cover.
        mBitmap = bitmap
        ImageUtil.loadImage(activity,bitmap!!,view!!.findViewById<ImageView>(R.id.ivUgcPodcastMetadataImage))
    }

    override fun initPresenter(): UgcMetadataContract.Presenter? {

        // A new presenter is created on each call to initPresenter.
        return UgcMetadataPresenter(context)
    }

    override fun getRootView(): View {
        // Throws if called before onCreateView or after the view is destroyed.
        return view!!
    }







}
