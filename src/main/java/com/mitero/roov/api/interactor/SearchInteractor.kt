/*
 * Runs searches through InteractorImpl, with one method per content type plus a general search,
 * and forwards results to SearchInteractorContract.InteractorOutput. Every method takes the same
 * path: it builds the request, subscribes on the io scheduler, observes on
 * AndroidSchedulers.mainThread(), and adds the observer to the shared CompositeDisposable, so
 * disposing that composite cancels searches still in flight. The type-specific methods treat a
 * total of zero as an empty result and call onErrorSearch instead of a success callback. Request
 * failures go to onErrorSearchException. The general search makes no zero-total check.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.SearchInteractorContract
import com.mitero.roov.model.dao.WrapperGetRadioList
import com.mitero.roov.model.dao.WrapperSearchDao
import com.mitero.roov.model.dao.WrapperSearchNewsList
import com.mitero.roov.model.dao.WrapperSearchPodcastList
import com.mitero.roov.model.dao.WrapperSearchSpiritualContentList
import com.mitero.roov.model.dao.WrapperSearchVideoList

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class SearchInteractor(
  private val mInteractor: InteractorImpl,
  private val mDisposable: CompositeDisposable,
  private val mOutput: SearchInteractorContract.InteractorOutput
) : SearchInteractorContract.Interactor {

  companion object {
    /**
     * Total value that marks a search with no hits; each type-specific search compares its
     * response's total against it.
     */
    private const val IS_EMPTY_SEARCH = 0
  }

  override fun searchRadio(
    authorization: String,
    categoryType: String,
    categoryId: Int,
    searchItem: String
  ) {

    mDisposable.add(
      mInteractor.searchRadio(authorization, categoryType, categoryId, "", searchItem)
        .subscribeOn(
          Schedulers.io()
        )
        .observeOn(
          AndroidSchedulers.mainThread()
        )
        .subscribeWith(object : DisposableObserver<WrapperGetRadioList>() {
          // Completion triggers nothing, so the output hears only from onNext or onError.
          override fun onComplete() {

          }

          override fun onNext(wrapperGetRadioList: WrapperGetRadioList) {

            // A total of 0 reports onErrorSearch, and any other value is treated as having
            // results.
            when (wrapperGetRadioList.total) {
              IS_EMPTY_SEARCH -> {
                mOutput.onErrorSearch()
              }
              else -> {
                // Unlike the other type-specific searches, only the data list is forwarded. A null
                // data produces no callback at all, so the output hears neither success nor error.
                wrapperGetRadioList.data?.let { mOutput.onSuccessSearchRadio(it) }
              }
            }
          }

          // All six search methods report request failures through this same callback, so the
          // exception alone does not say which search failed.
          override fun onError(e: Throwable) {
            mOutput.onErrorSearchException(e)
          }

        })
    )

  }

  override fun searchVideo(
    authorization: String,
    categoryType: String,
    categoryId: Int,
    searchItem: String
  ) {

    mDisposable.add(
      mInteractor.searchVideo(authorization, categoryType, categoryId, "", searchItem)
        .subscribeOn(
          Schedulers.io()
        )
        .observeOn(
          AndroidSchedulers.mainThread()
        )
        .subscribeWith(object : DisposableObserver<WrapperSearchVideoList>() {
          override fun onComplete() {

          }

          override fun onNext(wrapperGetVideoList: WrapperSearchVideoList) {

            when (wrapperGetVideoList.total) {
              IS_EMPTY_SEARCH -> {
                mOutput.onErrorSearch()
              }
              else -> {
                // The whole wrapper, not just its data, is passed to the output.
                mOutput.onSuccessSearchVideo(wrapperGetVideoList)
              }
            }
          }

          override fun onError(e: Throwable) {
            mOutput.onErrorSearchException(e)
          }

        })
    )

  }

  override fun searchPodcast(
    authorization: String,
    categoryType: String,
    categoryId: Int,
    searchItem: String
  ) {

    mDisposable.add(
      mInteractor.searchPodcast(authorization, categoryType, categoryId, "", searchItem)
        .subscribeOn(
          Schedulers.io()
        )
        .observeOn(
          AndroidSchedulers.mainThread()
        )
        .subscribeWith(object : DisposableObserver<WrapperSearchPodcastList>() {
          override fun onComplete() {

          }

          override fun onNext(wrapperGetPodcastList: WrapperSearchPodcastList) {

            // Same routing as searchVideo: a zero total ends in onErrorSearch, and anything else
            // ends in onSuccessSearchPodcast with the full wrapper.
            when (wrapperGetPodcastList.total) {
              IS_EMPTY_SEARCH -> {
                mOutput.onErrorSearch()
              }
              else -> {
                mOutput.onSuccessSearchPodcast(wrapperGetPodcastList)
              }
            }
          }

          override fun onError(e: Throwable) {
            mOutput.onErrorSearchException(e)
          }

        })
    )

  }

  override fun searchNews(authorization: String, categoryType: String, categoryId: Int, searchItem: String) {

    mDisposable.add(
      mInteractor.searchNews(authorization, categoryType, categoryId, "", searchItem)
        .subscribeOn(
          Schedulers.io()
        )
        .observeOn(
          AndroidSchedulers.mainThread()
        )
        .subscribeWith(object : DisposableObserver<WrapperSearchNewsList>() {
          override fun onComplete() {

          }

          override fun onNext(wrapperGetNewslistDao: WrapperSearchNewsList) {

            when (wrapperGetNewslistDao.total) {
              // News search follows the same zero-total rule and forwards the full
              // WrapperSearchNewsList on success.
              IS_EMPTY_SEARCH -> {
                mOutput.onErrorSearch()
              }
              else -> {
                mOutput.onSuccessSearchNews(wrapperGetNewslistDao)
              }
            }
          }

          override fun onError(e: Throwable) {
            mOutput.onErrorSearchException(e)
          }

        })
    )

  }

  /**
   * Takes an extra spiritualId and sends it to searchSpiritualContent in the position where the
   * other searches pass a constant.
   */
  override fun searchSpiritual(
    authorization: String,
    categoryType: String,
    categoryId: Int,
    spiritualId: Int,
    searchItem: String
  ) {

    mDisposable.add(
      mInteractor.searchSpiritualContent(
        authorization, categoryType, categoryId,
        spiritualId, searchItem
      )
        .subscribeOn(
          Schedulers.io()
        )
        .observeOn(
          AndroidSchedulers.mainThread()
        )
        .subscribeWith(object : DisposableObserver<WrapperSearchSpiritualContentList>() {
          override fun onComplete() {

          }

          override fun onNext(wrapperSearchSpiritualContentList: WrapperSearchSpiritualContentList) {

            when (wrapperSearchSpiritualContentList.total) {
              IS_EMPTY_SEARCH -> {
                mOutput.onErrorSearch()
              }
              else -> {
                mOutput.onSuccessSearchSpiritual(wrapperSearchSpiritualContentList)
              }
            }
          }

          override fun onError(e: Throwable) {
            mOutput.onErrorSearchException(e)
          }

        })
    )
  }

  /**
   * General search across categories: categoryType and limit may be null and are passed to
   * InteractorImpl as given, with no default applied here.
   */
  override fun search(
    authorization: String,
    categoryType: String?,
    searchItem: String,
    limit: Int?
  ) {
    mDisposable.add(
      mInteractor.search(authorization, categoryType, searchItem, limit)
        .subscribeOn(
          Schedulers.io()
        )
        .observeOn(
          AndroidSchedulers.mainThread()
        )
        .subscribeWith(object : DisposableObserver<WrapperSearchDao>() {
          override fun onComplete() {

          }

          override fun onNext(wrapperSearch: WrapperSearchDao) {

            // No total check is made here, so an empty result still reaches onSuccessSearch, with
            // wrapperSearch.data as received.
            mOutput.onSuccessSearch(wrapperSearch.data)
          }

          override fun onError(e: Throwable) {
            mOutput.onErrorSearchException(e)
          }

        })
    )
  }

}
