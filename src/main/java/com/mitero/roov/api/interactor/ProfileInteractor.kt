/*
 * Loads the profile for an authorization and an author profile by ssoId through InteractorImpl and
 * passes them to mOutput. Both requests are subscribed on Schedulers.io(), observed on
 * AndroidSchedulers.mainThread(), and added to the caller's CompositeDisposable so its owner can
 * cancel them together. Each method checks its own success marker before handing on the profile,
 * and failures arrive as the raw throwable.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.ProfileContract
import com.mitero.roov.model.dao.WrapperGetAuthorProfileDao
import com.mitero.roov.model.dao.WrapperGetProfileDao
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ProfileInteractor(
    private val mOutput: ProfileContract.InteractorOutput,
    private val mDisposable: CompositeDisposable,
    private val mInteractorImpl: InteractorImpl
) : ProfileContract.Interactor {

    override fun getProfile(authorization: String?) {
        mDisposable.add(
            mInteractorImpl.getProfile(authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WrapperGetProfileDao>() {
                    override fun onNext(wrapperGetProfileDao: WrapperGetProfileDao) {
                        // status is accessed directly, without the safe call the other interactors
                        // use. Only a code of exactly 0 passes profileData to onSuccessGetProfile,
                        // and the null check guards that comparison.
                        val code = wrapperGetProfileDao.status.code
                        if (code != null && code == 0) {
                            mOutput.onSuccessGetProfile(wrapperGetProfileDao.profileData)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        mOutput.onErrorGetProfile(throwable)
                    }

                    override fun onComplete() {
                    }
                })
        )
    }

    override fun getAuthorProfile(authorization: String?, ssoId: Int) {
        mDisposable.add(
            mInteractorImpl.getAuthorProfile(authorization, ssoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WrapperGetAuthorProfileDao>() {
                    override fun onNext(wrapperGetAuthorProfileDao: WrapperGetAuthorProfileDao) {
                        // Success here is judged by response.isSuccess instead of a numeric status
                        // code, and only then is the profile handed to onSuccessGetAuthorProfile.
                        if (wrapperGetAuthorProfileDao.response.isSuccess) {
                            mOutput.onSuccessGetAuthorProfile(wrapperGetAuthorProfileDao.profile)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        // Author-profile failures use the generic onError callback, not a
                        // dedicated one like onErrorGetProfile in getProfile.
                        mOutput.onError(throwable)
                    }

                    override fun onComplete() {
                    }
                })
        )
    }
}
