/*
 * Loads spiritual categories, and the content of one spiritual item, through InteractorImpl. Both
 * calls subscribe on the io scheduler, observe on AndroidSchedulers.mainThread() and register in
 * the shared CompositeDisposable. Both methods share onErrorGetSpiritualList and
 * onErrorExceptionGetSpiritual. The second argument is null for the category list and is the
 * content type for content requests. That argument is the only way the output can tell the two
 * failures apart.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.SpiritualInteractorContract
import com.mitero.roov.model.dao.SpiritualCategoryDao
import com.mitero.roov.model.dao.SpiritualContentDao
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class SpiritualInteractor constructor(private val mOutput : SpiritualInteractorContract.InteractorOutput,
                                      private val mDisposable: CompositeDisposable, private val mInteractor: InteractorImpl) : SpiritualInteractorContract.Interactor {
    override fun getSpiritualList(authorization: String, categoryId: Int, index: Int?, limit: Int?) {
        mDisposable.add(mInteractor.getSpiritualList(authorization, categoryId, index, limit)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SpiritualCategoryDao>(){
                    override fun onComplete() {
                    }

                    override fun onNext(t: SpiritualCategoryDao) {
                        // A missing status makes the safe call yield null, which is not 0, so it
                        // counts as an error. A code of 0 with null data calls nothing.
                        if (t.status?.code == 0){
                            t.data?.let { mOutput.onSuccessGetSpiritualList(it) }
                        }else{
                            mOutput.onErrorGetSpiritualList(null)
                        }
                    }

                    override fun onError(e: Throwable) {
                        mOutput.onErrorExceptionGetSpiritual(e, null)
                    }

                }))
    }

    /**
     * contentType is sent with the request and is also handed back with every result, so several
     * content types can load side by side and still be told apart.
     */
    override fun getSpiritualContentList(authorization: String, categoryId: Int, spiritualId: Int, contentType: String, index: Int?, limit: Int?) {
        mDisposable.add(mInteractor.getSpiritualContentList(authorization, categoryId, spiritualId, contentType, index, limit).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<SpiritualContentDao>(){
                    override fun onComplete() {

                    }

                    override fun onNext(t: SpiritualContentDao) {
                        if (t.status?.code == 0){
                            t.data?.let { mOutput.onSuccessGetSpiritualContentList(it, contentType) }
                        }else{
                            mOutput.onErrorGetSpiritualList(contentType)
                        }
                    }


                    override fun onError(e: Throwable) {
                        mOutput.onErrorExceptionGetSpiritual(e, contentType)
                    }
                }))
    }

}
