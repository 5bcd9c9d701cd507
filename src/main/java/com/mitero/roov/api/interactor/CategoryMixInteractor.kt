/*
 * Builds a combined category mix in two stages. It first fetches the list of categories, then
 * fetches each category's item list one request at a time and collects the results. The
 * authorization and holder position saved by getCategoryMix are reused by every later request.
 * mCategoryIdList records which categories were already requested, mCategoryMixList gathers the
 * responses, and mDataCategoryList holds the full category list used to decide when to stop. When
 * all categories are collected, or a per-category request reports a bad status, the gathered list
 * goes to mOutput and the state is reset.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.CategoryMixContract
import com.mitero.roov.model.dao.CategoryMixDao
import com.mitero.roov.model.dao.CategoryMixListDao
import com.mitero.roov.model.dao.DataCategoryMixListDao
import com.mitero.roov.model.dao.DetailCategoryMixDao
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class CategoryMixInteractor (private val mOutput: CategoryMixContract.InteractorOutput,
                             private val mDisposable: CompositeDisposable,
                             private val mInteractorImpl: InteractorImpl) : CategoryMixContract.Interactor {

    private var mAuthorization : String? = null
    private var mHolderPosition : Int? = null

    private var mCategoryMixList : ArrayList<DataCategoryMixListDao> = ArrayList()
    private var mDataCategoryList: List<DetailCategoryMixDao>? = ArrayList()

    private var mCategoryIdList : ArrayList<Int> = ArrayList()

    override fun getCategoryMix(authorization: String?, holderPosition: Int?) {
        // Saved because the chained per-category requests are issued from callbacks that no longer
        // have these arguments.
        mAuthorization = authorization
        mHolderPosition = holderPosition
        mDisposable.add(mInteractorImpl.getCategoryMix(authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<CategoryMixDao>() {
                    override fun onComplete() {
                    }

                    override fun onNext(categoryMixDao: CategoryMixDao) {
                        val code = categoryMixDao.status?.code
                        if (code != null && code == 0) {
                            // A status of 0 starts the per-category chain. Any other or missing
                            // code ends with onErrorCategoryMix, and no category lists are
                            // fetched.
                            performGetCategoryMixList(categoryMixDao.data?.dataCategory!!)
                        } else {
                            mOutput.onErrorCategoryMix()
                        }
                    }

                    override fun onError(error: Throwable) {
                        mOutput.onErrorException(error)
                    }

                }))
    }

    // Requests only the first category not fetched yet; the next one follows from its response.
    private fun performGetCategoryMixList(dataCategoryList : List<DetailCategoryMixDao>) {
        mDataCategoryList = dataCategoryList
        dataCategoryList.forEach {
            if (!mCategoryIdList.contains(it.categoryId)) {
                getCategoryMixList(mAuthorization, it.categoryId, it.title)
                // The id is recorded before the response arrives, so the next pass skips this
                // category and requests the following one.
                mCategoryIdList.add(it.categoryId)
                return
            }
        }
    }

    private fun getCategoryMixList(authorization: String?, categoryId: Int?, categoryTitle : String?) {
        mDisposable.add(mInteractorImpl.getCategoryMixList(authorization, categoryId, 1, 6)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<CategoryMixListDao>(){
                    override fun onComplete() {
                    }

                    override fun onNext(categoryMixListDao: CategoryMixListDao) {
                        val code = categoryMixListDao.status?.code
                        // A bad status on any category stops the chain and delivers whatever was
                        // collected so far, which may be an empty list.
                        if (code == null || code != 0) {
                            mOutput.onSuccessGetCategoryMix(mCategoryMixList, mHolderPosition)
                            clearList()
                        } else {
                            categoryMixListDao.data?.categoryTitle = categoryTitle
                            mCategoryMixList.add(categoryMixListDao.data!!)
                            val listSize = mCategoryMixList.size

                            // Completion is judged by count. With categories A, B and C, the first
                            // two responses raise the size to 1 and then 2, and each triggers the
                            // next request. The third makes the size 3, which equals the category
                            // count, so the list is emitted.
                            if (mDataCategoryList?.size == listSize) {
                                mOutput.onSuccessGetCategoryMix(mCategoryMixList, mHolderPosition)
                                clearList()
                            } else {
                                mDataCategoryList?.let { performGetCategoryMixList(it) }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Resetting here means a later getCategoryMix starts without ids or
                        // results left over from the failed run.
                        clearList()
                        mOutput.onErrorException(e)
                    }

                }))
    }

    private fun clearList() {
        // New lists are assigned instead of clearing in place, so the list already handed to
        // mOutput keeps its contents.
        mCategoryIdList = ArrayList()
        mCategoryMixList = ArrayList()
        mDataCategoryList = ArrayList()
    }
}
