/*
 * Sends and fetches recently played entries through InteractorImpl and passes each outcome to the
 * output contract. Each method subscribes on the io scheduler and observes on
 * AndroidSchedulers.mainThread(). Each adds its observer to the shared CompositeDisposable, so
 * disposing that composite cancels any request still running and stops its callbacks. Both methods
 * report failures through the same onErrorRecentPlayed callback.
 */
package com.mitero.roov.api.interactor

import android.view.View

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.RecentPlayedInteractorContract
import com.mitero.roov.model.RecentPlayedRequest
import com.mitero.roov.model.dao.RecentPlayedListDao
import com.mitero.roov.model.dao.WrapperRecentPlayedDao

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class RecentPlayedInteractor(
  private val output: RecentPlayedInteractorContract.InteractorOutput,
  private val disposable: CompositeDisposable,
  private val interactorImpl: InteractorImpl
) : RecentPlayedInteractorContract.Interactor {

  override fun postRecentPlayed(authorization: String?, request: RecentPlayedRequest) {

    disposable.add(interactorImpl.postRecentPlayed(authorization, request)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeWith(object : DisposableObserver<WrapperRecentPlayedDao>() {
        override fun onComplete() {

        }

        override fun onNext(t: WrapperRecentPlayedDao) {
          // A response with isSuccess false calls no output method, so the caller receives neither
          // a success nor an error for it.
          if (t.isSuccess) {
            output.onSuccessPostRecentPlayed(t.data)
          }
        }

        override fun onError(e: Throwable) {
          output.onErrorRecentPlayed(e)
        }
      }))


  }

  override fun getRecentPlayed(
    authorization: String,
    index: Int?,
    limit: Int?,
    holderPosition: Int?,
    view: View
  ) {

    // holderPosition and view are not sent in the request. The closure holds them, and they are
    // passed back unchanged with the result.
    disposable.add(interactorImpl.getRecentPlayed(authorization, index, limit)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeWith(object : DisposableObserver<RecentPlayedListDao>() {
        override fun onComplete() {
        }

        override fun onNext(listDao: RecentPlayedListDao) {
          output.onSuccessGetRecentPlayedList(listDao.data, holderPosition, view)
        }

        override fun onError(e: Throwable) {
          output.onErrorRecentPlayed(e)
        }
      }))
  }
}
