/*
 * Loads categories for a content type in the background and hands them to mOutput on the main
 * thread. An empty category list is reported as an error; everything else counts as success and
 * carries the caller's holder position.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.CategoryListIntercatorContract
import com.mitero.roov.model.dao.CategoryDao
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class CategoryListInteractor(private val mOutput : CategoryListIntercatorContract.InteractorOutput,
                             private val mDisposable: CompositeDisposable,
                             private val mInteractorImpl: InteractorImpl) : CategoryListIntercatorContract.Interactor {


    override fun getCategoryList(authorization: String?, contentType: String?, holderPosition: Int?) {
        mDisposable.add(mInteractorImpl.getCategoryList(authorization, contentType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<CategoryDao>() {
                    override fun onNext(categoryDao: CategoryDao) {
                        // Only a list of size exactly 0 is an error. If data or dataCategory is
                        // null, the safe call yields null, which is not 0, so that case goes to
                        // onSuccessGetCategoryList.
                        if (categoryDao.data?.dataCategory?.size == 0) {
                            mOutput.onErrorGetCategoryList()
                        } else {
                            mOutput.onSuccessGetCategoryList(categoryDao, holderPosition)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        // Errors from the stream itself take this separate callback instead of
                        // onErrorGetCategoryList.
                        mOutput.onErrorExceptionGetCategoryList(throwable)
                    }

                    override fun onComplete() {
                    }

                }))
    }
}
