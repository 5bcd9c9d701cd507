package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.SeeMoreCategoryMixContract
import com.mitero.roov.model.dao.CategoryMixListDao

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * Fetches the category mix list and routes it by the status code in the response.
 */
class SeeMoreCategoryMixInteractor(
  private val mOutput: SeeMoreCategoryMixContract.InteractorOutput,
  private val mDisposable: CompositeDisposable,
  private val mInteractorImpl: InteractorImpl
) : SeeMoreCategoryMixContract.Interactor {

  /**
   * index and limit are passed to the request; a null value falls back to the first page of six items.
   */
  override fun getCategoryMixList(
    authorization: String?,
    categoryId: Int?,
    index: Int?,
    limit: Int?
  ) {

    // Requests the given page; falls back to the first page of six items when index or limit is null.
    mDisposable.add(mInteractorImpl.getCategoryMixList(authorization, categoryId, index ?: 1, limit ?: 6)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeWith(object : DisposableObserver<CategoryMixListDao>() {
        override fun onComplete() {

        }

        override fun onError(e: Throwable) {
          mOutput.onErrorException(e)
        }

        override fun onNext(categoryMixListDao: CategoryMixListDao) {
          // Only status code 0 counts as success; a missing status or any other code calls
          // onErrorGetCategoryMixList without details.
          when (categoryMixListDao.status?.code) {
            0 -> {
              mOutput.onSucccesGetCategoryMixList(categoryMixListDao.data)
            }
            else -> {
              mOutput.onErrorGetCategoryMixList()
            }
          }
        }

      }))

  }
}
