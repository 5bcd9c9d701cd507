/*
 * Loads news from InteractorImpl in two ways, a single item by id and a list for a category, and
 * reports to a NewsContract.InteractorOutput. Both methods follow the same path: the request is
 * subscribed on the RxJava IO scheduler, observed via AndroidSchedulers.mainThread(), and added to
 * the shared CompositeDisposable, so disposing that composite cancels either call. A reply with a
 * null or non-zero status code goes to onErrorGetNews, while a stream error goes to
 * onErrorException.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.NewsContract
import com.mitero.roov.model.dao.NewsDao
import com.mitero.roov.model.dao.NewsContentDao

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class NewsDetailInteractor(private val mOutput: NewsContract.InteractorOutput,
                           private val mDisposable: CompositeDisposable,
                           private val mInteractor: InteractorImpl) : NewsContract.Interactor {

    override fun getNewsDetail(authorization: String, newsId: Int) {
        mDisposable.add(mInteractor.getNewsDetail(newsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<NewsContentDao>() {
                    override fun onNext(newsContentDao: NewsContentDao) {
                        if (newsContentDao.status?.code != null && newsContentDao.status?.code == 0) {
                            // With status code 0 but null data, neither the success callback nor
                            // the error callback is called.
                            newsContentDao.data?.let { mOutput.onSuccessGetNewsDetail(it) }
                        } else {
                            mOutput.onErrorGetNews()
                        }
                    }

                    override fun onComplete() {

                    }

                    override fun onError(throwable: Throwable) {
                        mOutput.onErrorException(throwable)
                    }
                }))
    }

    override fun getNewsContentList(authorization: String, categoryId: Int, index: Int?, limit: Int?, holderPosition: Int?) {
        mDisposable.add(mInteractor.getNewsContentList(categoryId, index, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<NewsDao>() {
                    override fun onNext(newsDao: NewsDao) {
                        if (newsDao.status?.code != null && newsDao.status?.code == 0) {
                            // dataNews is null whenever data is null and is passed on as is.
                            // holderPosition is handed back unchanged alongside it.
                            mOutput.onSuccessGetNewsContentList(newsDao.data?.dataNews, holderPosition)
                        } else {
                            mOutput.onErrorGetNews()
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        mOutput.onErrorException(e)
                    }
                }))
    }
}
