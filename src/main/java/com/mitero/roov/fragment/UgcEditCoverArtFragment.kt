/*
 * Lets a user lay styled text over a cover image and export the combined picture. The image
 * arrives as PNG bytes in the arguments built by newInstance, and initView decodes it into the
 * preview. A presenter is created in onCreate, bound in onCreateView and started in onViewCreated;
 * it supplies the colour list, and the spinner and colour grid pass the user's choices to it.
 * updateFont and updateEditTextColor restyle the text field, and two radio groups set the mAlign
 * and mShape gravity fields, which are always applied together. Continue draws the flImage layout
 * into a new bitmap and passes it to the listener the host registered.
 */
package com.mitero.roov.fragment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mitero.roov.R
import com.mitero.roov.adapter.ColorSelectionAdapter
import com.mitero.roov.contract.EditCoverArtContract
import com.mitero.roov.contract.UgcPublishContract
import com.mitero.roov.presenter.EditCoverArtPresenter

import java.io.ByteArrayOutputStream

class UgcEditCoverArtFragment : Fragment(),
    AdapterView.OnItemSelectedListener,
    EditCoverArtContract.View,
    ColorSelectionAdapter.OnColorClickListener{

    /**
     * Decoded cover image; it stays null when newInstance got no bitmap, and then Continue does
     * nothing.
     */
    private var mBitmap : Bitmap? = null
    private var mAdapter: ColorSelectionAdapter? = null
    private var mPresenter: EditCoverArtContract.Presenter? = null
    private var mFontId: Int = 0
    /**
     * Vertical part of the text gravity; it starts at CENTER_VERTICAL (0x10).
     */
    private var mAlign: Int = Gravity.CENTER_VERTICAL
    /**
     * Horizontal part of the text gravity; it starts at CENTER_HORIZONTAL (0x01), so the default
     * OR is 0x11, which is Gravity.CENTER.
     */
    private var mShape: Int = Gravity.CENTER_HORIZONTAL
    /**
     * The three listeners are supplied by the host through the setters at the end of the class;
     * until then every call on them is a no-op because of the safe calls.
     */
    private var mFragmentTitleListener: UgcPublishContract.OnSetFragmentTitleListener? = null
    private var mCallback: EditCoverArtContract.UpdateCoverArtListener? = null
    private var mImageReadyForPostListener: EditCoverArtContract.OnImageReadyForPostListener? = null


    override fun onSetFragmentTitle() {
        mFragmentTitleListener?.setFragmentTitle(R.string.ugc_edit_cover_art)
    }

    /**
     * Every lookup here uses requireView(), so this only works once the fragment's view exists;
     * calling it earlier throws IllegalStateException.
     */
    override fun initView() {
        // loadData must run before setupRecyclerView, because it creates mAdapter; in the other
        // order the grid would get a null adapter.
        this.loadData()
        this.setupRecyclerView()

        // The key must match IMAGE_BITMAP in the companion. With no bytes, the preview keeps its
        // layout content and mBitmap stays null.
        arguments?.getByteArray("Image Bitmap")?.let { imageBytes ->
            mBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            requireView().findViewById<AppCompatImageView>(R.id.ivImagePreview).setImageBitmap(mBitmap)
        }
        // The listener is attached before the adapter, so the Spinner's first reported selection
        // (position 0 after layout) reaches the presenter without user action.
        requireView().findViewById<AppCompatSpinner>(R.id.spinnerFont).onItemSelectedListener = this
        // rootView resolves to getRootView() below, so the context comes from the activity's decor
        // view.
        ArrayAdapter.createFromResource(rootView.context, R.array.font_options, android.R.layout.simple_spinner_item)
            .also { adapter ->
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                requireView().findViewById<AppCompatSpinner>(R.id.spinnerFont)?.adapter = adapter
            }

        requireView().findViewById<SwitchCompat>(R.id.switchApplyText)?.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                showHideComponents(isShow = isChecked)
            }
        })

        requireView().findViewById<AppCompatButton>(R.id.btnContinue).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The export needs a decoded source image; without one the tap is ignored.
                if(mBitmap !=null){
                    // The text field is made unfocusable just before the snapshot.
                    // updateEditTextColor is the only place that makes it focusable again.
                    requireView().findViewById<AppCompatEditText>(R.id.etTextCover).isFocusable = false
                    // The snapshot is taken at the layout's current size, so the layout must
                    // already have been measured and have a non-zero width and height.
                    mImageReadyForPostListener?.postImageToForm(getBitMapFromView(requireView().findViewById<ConstraintLayout>(R.id.flImage)),2)
                }
            }

        })

        requireView().findViewById<RadioGroup>(R.id.rgShape).setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                updateSelectedShape(checkedId)
            }
        })
        requireView().findViewById<RadioGroup>(R.id.rgAlign).setOnCheckedChangeListener(object: RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                updateSelectedAlign(checkedId)
            }

        })
        // Starts with every editing control visible, whatever the switch shows.
        showHideComponents(isShow = true)
    }

    /**
     * Renders a view into an ARGB_8888 bitmap of its current size. Bitmap.createBitmap throws if
     * the width or height is zero, so this must not be called before layout.
     */
    private fun getBitMapFromView(view: View): Bitmap {
        //Define a bitmap with the same size as the view
        val returnedBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        //Bind a canvas to it
        val canvas = Canvas(returnedBitmap)
        //Get the view's background
        val bgDrawable = view.background
        // With no background, the canvas is filled with white first, so areas the view leaves
        // transparent come out white rather than clear.
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas)
        } else {
            //does not have background drawable, then draw white background
            canvas.drawColor(Color.WHITE)
        }
        // draw the view on the canvas
        view.draw(canvas)
        //return the bitmap
        return returnedBitmap
    }

    override fun initPresenter(): EditCoverArtContract.Presenter {
        return EditCoverArtPresenter(mContext = requireActivity())
    }

    /**
     * Satisfies the contract's root-view accessor with the activity window's root rather than this
     * fragment's layout.
     */
    override fun getRootView(): View {
        return requireActivity().window.decorView.rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created once per fragment instance; onCreateView may rebind it to each
        // new view.
        mPresenter = initPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_ugc_edit_cover_art, container, false)
        // Initialize MVP
        mPresenter?.bind(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter?.start()
    }

    /**
     * The spinner position is sent as is, so the presenter's font order must follow the order of
     * R.array.font_options.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // An item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)
        mPresenter?.setSelectedFont(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Another interface callback
    }


    /**
     * The when branches compare against view ids at runtime. An id that matches none, such as -1
     * when the group is cleared, leaves mAlign unchanged, but the gravity is still reapplied.
     */
    private fun updateSelectedAlign(checkedRadioButtonId: Int) {
        when (checkedRadioButtonId) {
            requireView().findViewById<RadioButton>(R.id.rbAlignTop).id -> mAlign = Gravity.TOP
            requireView().findViewById<RadioButton>(R.id.rbAlignCenter).id -> mAlign = Gravity.CENTER_VERTICAL
            requireView().findViewById<RadioButton>(R.id.rbAlignBottom).id -> mAlign = Gravity.BOTTOM
        }
        // For example, Bottom with Center gives 0x50 or 0x01 = 0x51, which is bottom, horizontally
        // centred.
        requireView().findViewById<AppCompatEditText>(R.id.etTextCover).gravity = mAlign or mShape
    }

    /**
     * Despite its name, mShape holds the horizontal gravity: START, CENTER_HORIZONTAL or END, as
     * chosen in this method.
     */
    private fun updateSelectedShape(checkedRadioButtonId: Int) {
        when (checkedRadioButtonId) {
            requireView().findViewById<RadioButton>(R.id.rbShapeLeft).id -> mShape = Gravity.START
            requireView().findViewById<RadioButton>(R.id.rbShapeCenter).id -> mShape =  Gravity.CENTER_HORIZONTAL
            requireView().findViewById<RadioButton>(R.id.rbShapeRight).id -> mShape =  Gravity.END
        }
        requireView().findViewById<AppCompatEditText>(R.id.etTextCover).gravity = mAlign or mShape
    }

    /**
     * The list must hold at least one colour, because color[0] is read. A single colour is doubled
     * because LinearGradient needs at least two colours. The gradient runs from the field's
     * top-left corner to (width, textSize) and repeats beyond that span.
     */
    override fun updateEditTextColor(color: List<Int>) {
        val shader: Shader = if(color.size > 1){
            LinearGradient(0f, 0f, requireView().findViewById<AppCompatEditText>(R.id.etTextCover).width.toFloat(), requireView().findViewById<AppCompatEditText>(R.id.etTextCover).textSize,
                color.toIntArray(),
                null, Shader.TileMode.REPEAT
            )
        } else {
            LinearGradient(0f, 0f, requireView().findViewById<AppCompatEditText>(R.id.etTextCover).width.toFloat(), requireView().findViewById<AppCompatEditText>(R.id.etTextCover).textSize,
                intArrayOf(color[0], color[0]),
                null, Shader.TileMode.REPEAT
            )
        }

        // Makes the field focusable again after the Continue snapshot turned that off.
        requireView().findViewById<AppCompatEditText>(R.id.etTextCover).isFocusable = true
        requireView().findViewById<AppCompatEditText>(R.id.etTextCover).requestFocus()
        requireView().findViewById<AppCompatEditText>(R.id.etTextCover).paint.shader = shader
        // Setting the text to its own value makes the field redraw with the new shader.
        requireView().findViewById<AppCompatEditText>(R.id.etTextCover).setText(requireView().findViewById<AppCompatEditText>(R.id.etTextCover).text)

    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rvColorOptions).adapter = mAdapter
        // Lays the colour options out six to a row.
        requireView().findViewById<RecyclerView>(R.id.rvColorOptions).layoutManager = GridLayoutManager(requireContext(), 6)
    }

    private fun loadData() {
        mAdapter = ColorSelectionAdapter()
        mAdapter?.setOnColorClick(this)

        // The presenter's colour list is copied into a mutable list for the adapter. If the
        // presenter is still null, the grid stays empty.
        mPresenter?.createColorList()?.let { list ->
            mAdapter?.updateColorList(list.toMutableList())
        }

        // The returned font list is not used here.
        mPresenter?.createFontList()
    }


    /**
     * GONE, unlike INVISIBLE, also frees the space these views take up in the layout.
     */
    private fun showHideComponents(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<AppCompatTextView>(R.id.tvFontLabel).visibility = View.VISIBLE
            requireView().findViewById<AppCompatSpinner>(R.id.spinnerFont).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tvAlignLabel).visibility = View.VISIBLE
            requireView().findViewById<RadioGroup>(R.id.rgAlign).visibility= View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tvShapeLabel).visibility = View.VISIBLE
            requireView().findViewById<RadioGroup>(R.id.rgShape).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvColorOptions).visibility = View.VISIBLE
            requireView().findViewById<AppCompatEditText>(R.id.etTextCover).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tvFontLabel).visibility = View.GONE
            requireView().findViewById<AppCompatSpinner>(R.id.spinnerFont).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tvAlignLabel).visibility = View.GONE
            requireView().findViewById<RadioGroup>(R.id.rgAlign).visibility= View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tvShapeLabel).visibility = View.GONE
            requireView().findViewById<RadioGroup>(R.id.rgShape).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvColorOptions).visibility = View.GONE
            requireView().findViewById<AppCompatEditText>(R.id.etTextCover).visibility = View.GONE
        }
    }


    /**
     * Only the tapped position goes to the presenter; the colours come back through
     * updateEditTextColor.
     */
    override fun onColorClick(position: Int) {
        mPresenter?.setSelectedColor(position)

    }

    override fun updateFont(fontId: Int) {
       mFontId = fontId
       // fontId must be a font resource id, or ResourcesCompat.getFont throws
       // Resources.NotFoundException.
       requireView().findViewById<AppCompatEditText>(R.id.etTextCover).typeface = ResourcesCompat.getFont(requireContext(), fontId)
    }
    fun setFragmentTitleListener(fragmentTitleListener: UgcPublishContract.OnSetFragmentTitleListener) {
        mFragmentTitleListener = fragmentTitleListener
    }
    fun setUpdatedCoverListener(callback: EditCoverArtContract.UpdateCoverArtListener){
        mCallback = callback
    }

    fun setImageReadyForPostListener(imageReadyForPostListener: EditCoverArtContract.OnImageReadyForPostListener){
        mImageReadyForPostListener = imageReadyForPostListener
    }
    companion object {
        private const val IMAGE_BITMAP = "Image Bitmap"
        /**
         * A null bitmap gives an empty arguments Bundle, so initView then skips decoding.
         */
        fun newInstance(bitmap: Bitmap?) = UgcEditCoverArtFragment().apply {
            arguments = Bundle().apply {
                bitmap?.let {bitmapCover ->
                    val stream = ByteArrayOutputStream()
                    // PNG is lossless, so the quality value 100 has no effect and the bytes keep
                    // every pixel exactly.
                    bitmapCover.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    val byteArray = stream.toByteArray()
                    putByteArray(IMAGE_BITMAP, byteArray)
                }
            }
        }
    }
}
