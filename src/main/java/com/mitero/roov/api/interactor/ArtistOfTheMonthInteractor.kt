/*
 * Fetches top-artist data through InteractorImpl on the RxJava io scheduler and delivers the
 * results to mOutput on the Android main thread. Both methods handle responses the same way. A
 * status code of exactly 0 counts as success and passes the data along with an optional holder
 * position. Any other or missing code counts as failure, and a stream error is reported as an
 * exception. Each subscription is added to the shared CompositeDisposable, so disposing it cancels
 * requests that are still in flight.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.ArtistOfTheMonthContract
import com.mitero.roov.model.dao.TopArtistDao
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ArtistOfTheMonthInteractor(private val mOutput : ArtistOfTheMonthContract.InteractorOutput,
                                 private val mDisposable: CompositeDisposable,
                                 private val mInteractor: InteractorImpl) : ArtistOfTheMonthContract.Interactor {
    override fun getArtistOfTheMonth(authorization: String, topartistId: Int) {
        mDisposable.add(mInteractor.getArtistOfTheMonth(authorization, topartistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<TopArtistDao>() {
                    override fun onComplete() {
                    }

                    override fun onNext(topArtistDao: TopArtistDao) {
                        // A null status gives a null code, which is reported as failure just like
                        // a non-zero code.
                        val code = topArtistDao.status?.code
                        if (code != null && code == 0) {
                            // If the code is 0 but data is null, neither the success nor the error
                            // callback runs.
                            topArtistDao.data?.let {
                                // A null position marks this result as not tied to a list holder,
                                // unlike the result from getTopArtistOneContent.
                                mOutput.onSuccessGetArtistOfTheMonth(it, null)
                            }
                        } else {
                            mOutput.onErrorGetArtistOfTheMonth()
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        mOutput.onErrorException(throwable)
                    }
                }))
    }

    override fun getTopArtistOneContent(authorization: String, categoryId: Int, limit: Int?, index: Int?, holderPosition: Int?) {
        // limit and index are forwarded as given, nullable. holderPosition is never sent; it is
        // only echoed back in the success callback so the caller can tell which row asked.
        mDisposable.add(mInteractor.getTopArtistOneContent(authorization, categoryId, limit, index)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<TopArtistDao>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        mOutput.onErrorException(e)
                    }

                    override fun onNext(topArtistDao: TopArtistDao) {
                        val code = topArtistDao.status?.code
                        if (code != null && code == 0) {
                            topArtistDao.data?.let {
                                mOutput.onSuccessGetArtistOfTheMonth(it, holderPosition)
                            }
                        } else {
                            mOutput.onErrorGetArtistOfTheMonth()
                        }
                    }

                }))
    }


}
