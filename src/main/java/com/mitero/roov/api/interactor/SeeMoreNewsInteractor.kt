/*
 * Loads a page of news items for a category through InteractorImpl and reports either the list or
 * an error to SeeMoreNewsContract.InteractorOutput. The subscription is added to the shared
 * CompositeDisposable, so disposing that composite drops a pending response.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.SeeMoreNewsContract
import com.mitero.roov.model.dao.NewsDao

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class SeeMoreNewsInteractor(
  private val mDisposable: CompositeDisposable,
  private val mInteractorImpl: InteractorImpl,
  private val output: SeeMoreNewsContract.InteractorOutput
) : SeeMoreNewsContract.Interactor {

  override fun getNewsContentList(
    authorization: String,
    categoryId: Int,
    index: Int?,
    limit: Int?
  ) {


    mDisposable.add(mInteractorImpl.getNewsContentList(categoryId, index, limit)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribeWith(object : DisposableObserver<NewsDao>() {
        override fun onComplete() {

        }

        override fun onNext(newsDao: NewsDao) {
          when (newsDao.status?.code) {
            0 -> {
              // A missing data or dataNews is reported as an error even when the code is 0.
              val dataNews = newsDao.data?.dataNews
              if (dataNews != null) output.onSuccessGetNewsList(dataNews) else output.onErrorSeeMoreNews()
            }
            else -> {
              // Any non-zero code, or a null status, ends here.
              output.onErrorSeeMoreNews()
            }
          }
        }

        override fun onError(e: Throwable) {
          output.onErrorExceptionSeeMoreNews(e)
        }

      }))
  }
}
