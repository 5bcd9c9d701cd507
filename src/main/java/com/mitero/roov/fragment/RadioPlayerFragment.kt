/*
 * Shows one station card of the player. newInstance packs the station, its position, the total
 * count and a start scale into the arguments Bundle, and the getExtraArguments methods of the View
 * contract read them back. onCreateView inflates the view, keeps the card and binds the presenter.
 * initView needs requireView; it fills the logo and name from the presenter's radioDetailDao and
 * applies the saved scale. The card reference is public so the pager adapter can scale it, and it
 * is cleared when the view is destroyed.
 */
package com.mitero.roov.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mitero.roov.R
import com.mitero.roov.activity.RadioPlayerShowCustomDialogListener
import com.mitero.roov.contract.RadioPlayerFragmentContract
import com.mitero.roov.customview.CarouselCardLinearLayout
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.presenter.RadioPlayerFragmentPresenter
import com.mitero.roov.util.ImageUtil
import java.io.Serializable

/**
 * One station card of the radio player carousel; RadioPlayerPagerAdapter scales
 * carouselCardLinearLayout while the pager scrolls.
 */
class RadioPlayerFragment : Fragment(), RadioPlayerFragmentContract.View {

    /**
     * Null before onCreateView and after onDestroyView. A fragment can outlive its view, so
     * callers must check it.
     */
    var carouselCardLinearLayout: CarouselCardLinearLayout? = null
    private var mPresenter: RadioPlayerFragmentContract.Presenter? = null

    companion object {
        /**
         * Keys of the arguments Bundle; each is read only by its matching getExtraArguments
         * method.
         */
        private const val EXTRA_RADIO_DETAIL = "radio-detail"
        private const val EXTRA_POSITION = "position"
        private const val EXTRA_TOTAL_RADIO = "total-radio"
        private const val EXTRA_SCALE = "scale"

        /**
         * Values go into arguments rather than fields so that they survive when the system
         * re-creates the fragment. radio must be Serializable to be stored this way.
         */
        fun newInstance(radio: RadioDetailDao, position: Int, totalRadio: Int, scale: Float) = RadioPlayerFragment().apply {
            arguments = Bundle().apply {
                putSerializable(EXTRA_RADIO_DETAIL, radio)
                putInt(EXTRA_POSITION, position)
                putInt(EXTRA_TOTAL_RADIO, totalRadio)
                putFloat(EXTRA_SCALE, scale)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_radio_player, container, false)
        // Found before the presenter is bound, so the card exists when initView scales it.
        carouselCardLinearLayout = view.findViewById(R.id.cclRadioPlayerCard)
        mPresenter = initPresenter()
        mPresenter?.bind(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter?.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.unbind()
        // Cleared so that nothing keeps a card view that is no longer shown.
        carouselCardLinearLayout = null
    }

    override fun initPresenter(): RadioPlayerFragmentContract.Presenter {
        return RadioPlayerFragmentPresenter(requireContext())
    }

    override fun getRootView(): View = requireActivity().window.decorView.rootView

    override fun initView() {
        val radioDetailDao = mPresenter?.radioDetailDao
        radioDetailDao?.imageUrl?.let {
            ImageUtil.loadRoundedImage(context, it, requireView().findViewById<ImageView>(R.id.ivRadioPlayerCardLogo)!!)
        }
        requireView().findViewById<TextView>(R.id.tvRadioPlayerCardName)?.text = radioDetailDao?.name
        // Uses the scale saved at creation, not the pager's current offset. getFloat gives 0 for a
        // missing key, and the value is null only when there are no arguments.
        carouselCardLinearLayout?.setScaleBoth(getExtraArgumentsScale())
    }

    override fun showCustomDialog(title: Int, message: Int) {
        // A new dialog on every call. The OK button and the close icon each get their own listener
        // holding this dialog.
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.view_dialog_box)
        // Makes the window background transparent so that only the shapes drawn by view_dialog_box
        // show.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.findViewById<TextView>(R.id.tvCustomDialogTitle)?.setText(title)
        dialog.findViewById<TextView>(R.id.tvCustomDialogMessage)?.setText(message)
        dialog.findViewById<Button>(R.id.btnCustomDialogAgree)?.text = resources.getString(R.string.all_ok)
        dialog.findViewById<Button>(R.id.btnCustomDialogAgree)?.setOnClickListener(RadioPlayerShowCustomDialogListener(dialog))
        dialog.findViewById<ImageView>(R.id.ivCustomDialogClose)?.setOnClickListener(RadioPlayerShowCustomDialogListener(dialog))
        dialog.show()
    }

    /**
     * Requires the radio extra: with no arguments or no value, the cast to non-null Serializable
     * throws.
     */
    override fun getExtraArgumentsRadioDetail(): Serializable = arguments?.getSerializable(EXTRA_RADIO_DETAIL) as Serializable

    /**
     * Null only when there are no arguments; a missing key gives 0.
     */
    override fun getExtraArgumentsPosition(): Int? = arguments?.getInt(EXTRA_POSITION)

    override fun getExtraArgumentsScale(): Float? = arguments?.getFloat(EXTRA_SCALE)

    /**
     * The total number of radios given to newInstance.
     */
    override fun getExtraArgumentsLastPosition(): Int = arguments?.getInt(EXTRA_TOTAL_RADIO) ?: 0
}
