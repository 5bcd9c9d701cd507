/*
 * Fetches the data for the radio page (radio categories, a radio list filtered by status, and
 * radios by city) and pushes the results into a bound view. The view calls the perform methods,
 * and each one hands its request to its own interactor. All three interactors share one
 * CompositeDisposable and one InteractorImpl built from the API service, and they answer through
 * the InteractorOutput callbacks implemented here. Each callback stops the swipe-refresh indicator
 * and then either updates an adapter or shows an error screen. Callbacks do nothing while no view
 * is bound.
 */
package com.mitero.roov.presenter

import android.content.Context

import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.interactor.CategoryListInteractor
import com.mitero.roov.api.interactor.RadioByCityInteractor
import com.mitero.roov.api.interactor.RadioListInteractor
import com.mitero.roov.contract.CategoryListIntercatorContract
import com.mitero.roov.contract.RadioByCityInteractorContract
import com.mitero.roov.contract.RadioListInteractorContract
import com.mitero.roov.contract.RadioPageContract
import com.mitero.roov.model.dao.CategoryDao
import com.mitero.roov.model.dao.RadioByCityDao
import com.mitero.roov.model.dao.RadioListDao
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.util.ErrorUtil

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

class RadioPagePresenter(context: Context) : RadioPageContract.Presenter,
    RadioByCityInteractorContract.InteractorOutput, CategoryListIntercatorContract.InteractorOutput, RadioListInteractorContract.InteractorOutput {

    /**
     * Null before bind and after unbind; every callback goes through mView?.let, so a response
     * arriving while unbound changes nothing.
     */
    private var mView: RadioPageContract.View? = null
    private var mInteractor: InteractorImpl? = null

    /**
     * Kotlin runs the class body's initializers in declaration order, so this block sets
     * mInteractor before the three interactor properties below read it with !!; moving it below
     * them would make those reads throw.
     */
    init {
        val mApiServiceBuilder = ApiServiceBuilder()
        if (mInteractor == null) {
            mInteractor = InteractorImpl(mApiServiceBuilder.provideApiService(context))
        }
    }

    private val mPrefHelper: PrefHelper = PrefHelper(context)
    /**
     * The same CompositeDisposable is handed to all three interactors.
     */
    private val mDisposable: CompositeDisposable = CompositeDisposable()

    private var mRadioByCityInteractor: RadioByCityInteractorContract.Interactor? =
        RadioByCityInteractor(this, mDisposable, mInteractor!!)

    private var mCategoryListInteractor: CategoryListIntercatorContract.Interactor? =
        CategoryListInteractor(this, mDisposable, mInteractor!!)

    private var mRadioListInteractor: RadioListInteractorContract.Interactor? =
        RadioListInteractor(this, mDisposable, mInteractor!!)

    /**
     * Builds the view only if bind was called first; calling start with no view bound does
     * nothing.
     */
    override fun start() {
        mView?.let {
            mView?.initView()
        }
    }

    override fun bind(view: RadioPageContract.View?) {
        mView = view
    }

    override fun unbind() {
        mView = null
    }

    /**
     * Logged-in users read the token stored under "login-authorization", others the one under
     * "autorization"; the string template always yields a String, so a null stored value becomes
     * the text "null".
     */
    override val authorization: String get() =
        "${mPrefHelper.getPreferences(if (mPrefHelper.isLoggedIn()) "login-authorization" else "autorization")}"

    override fun performGetRadioList(
        authorization: String,
        statusRadios: Int,
        index: Int?,
        limit: Int?,
        holderPosition: Int?
    ) {
        mRadioListInteractor?.getRadioList(authorization, statusRadios, index, limit, holderPosition)
    }

    override fun performGetCategoryList(authorization: String?, contentType: String?) {
        // Category requests carry no holder position, unlike radio-by-city requests, which always
        // pass one.
        mCategoryListInteractor?.getCategoryList(authorization, contentType, holderPosition = null)
    }

    override fun performGetRadioByCity(
        authorization: String,
        city: String,
        index: Int?,
        limit: Int?,
        holderPosition: Int
    ) {
        mRadioByCityInteractor?.getRadioByCity(authorization, city, index, limit, holderPosition)
    }

    override fun onSuccessGetCategoryList(categoryDao: CategoryDao, holderPosition: Int?) {
        mView?.let {
            mView?.setSwipeRefreshing(false)
            // The category list is passed on as is, so a response without data hands the adapter
            // null.
            mView?.updateRadioCategoryListAdapter(radioCategoryList = categoryDao.data?.dataCategory)
        }
    }

    override fun onErrorGetCategoryList() {
        mView?.let {
            mView?.setSwipeRefreshing(false)
            // A failed response, as opposed to a thrown exception, shows the server icon paired
            // with the search message and status.
            mView?.showErrorHandling(
                errorIcon = ErrorUtil.serverErrorIcon,
                errorMessage = ErrorUtil.searchErrorMessage,
                errorStatus = ErrorUtil.searchErrorStatus
            )
        }
    }

    override fun onErrorExceptionGetCategoryList(throwable: Throwable) {
        mView?.let {
            mView?.setSwipeRefreshing(false)
            // An IOException, such as a lost connection or a timeout, gets the network error; any
            // other throwable gets the server error.
            if (throwable is IOException) {
                mView?.showErrorHandling(
                    errorIcon = ErrorUtil.networkErrorIcon,
                    errorMessage = ErrorUtil.networkErrorMessage,
                    errorStatus = ErrorUtil.networkErrorStatus
                )
            } else {
                mView?.showErrorHandling(
                    errorIcon = ErrorUtil.serverErrorIcon,
                    errorMessage = ErrorUtil.serverErrorMessage,
                    errorStatus = ErrorUtil.serverErrorStatus
                )
            }

        }
    }

    override fun onSuccessGetRadioByCity(radioByCityDao: RadioByCityDao, holderPosition: Int) {
        mView?.let {
            mView?.setSwipeRefreshing(false)
            // If data or its radio list is null, the indicator still stops but the adapter keeps
            // its current contents.
            radioByCityDao.data?.radioList?.let { radioListDao ->
                mView?.updateRadioByCityAdapter(radioByCityList = radioListDao, holderPosition = holderPosition)
            }
        }
    }

    /**
     * Radio-by-city and radio-list failures reuse the category handlers, so all three requests
     * show the same error screens.
     */
    override fun onErrorGetRadioByCity() = onErrorGetCategoryList()

    override fun onErrorExceptionGetRadioByCity(throwable: Throwable) {
        onErrorExceptionGetCategoryList(throwable)
    }

    override fun onSuccessGetRadioList(radioListDao: RadioListDao, statusRadio: Int, holderPosition: Int?) {
        mView?.let {
            mView?.setSwipeRefreshing(false)
            // As with radio-by-city, a null data or radio list stops the indicator and leaves the
            // recommendation adapter unchanged.
            radioListDao.data?.radioList?.let { radioList ->
                mView?.updateRadioRecomendationAdapter(radioListDao = radioList)
            }
        }
    }

    override fun onErrorGetRadioList() = onErrorGetCategoryList()

    override fun onErrorExceptionGetRadioList(throwable: Throwable) = onErrorExceptionGetCategoryList(throwable)

}
