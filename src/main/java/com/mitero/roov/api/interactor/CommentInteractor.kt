/*
 * Reads and posts comments through InteractorImpl, running network work on the io scheduler and
 * reporting to mOutput on the main thread. Reading reports an outcome whether it succeeds or
 * fails. Posting reports only success. Both subscriptions go into the shared CompositeDisposable,
 * so disposing it cancels pending requests.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.CommentInteractorContract
import com.mitero.roov.helper.extension.log
import com.mitero.roov.model.PostComment
import com.mitero.roov.model.dao.WrapperGetCommentDao
import com.mitero.roov.model.dao.WrapperPostCommentDao
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class CommentInteractor(private val mOutput : CommentInteractorContract.InteractorOutput,
                        private val mDisposable: CompositeDisposable,
                        private val mInteractor: InteractorImpl) : CommentInteractorContract.Interactor {
    override fun getComment(authorization: String, targetId: Int, targetType: String) {
        mDisposable.add(mInteractor.getCommentList(authorization, targetId, targetType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WrapperGetCommentDao>() {
                    override fun onComplete() {
                    }

                    override fun onNext(result: WrapperGetCommentDao) {
                        if (result.isSuccess) {
                            // targetType is echoed back so the receiver knows which kind of target
                            // these comments belong to.
                            mOutput.onSuccessGetComment(result.data, targetType)
                        } else {
                            mOutput.onFailedGetComment()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // A stream error is reported the same way as an unsuccessful result, so
                        // the output cannot tell the two apart.
                        mOutput.onFailedGetComment()
                    }

                })
        )
    }

    override fun postComment(authorization: String, comment: PostComment) {
        mDisposable.add(mInteractor.postComment(authorization, comment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WrapperPostCommentDao>() {
                    override fun onComplete() {
                    }

                    override fun onNext(result: WrapperPostCommentDao) {
                        // An unsuccessful result triggers no callback, so the caller hears nothing
                        // in that case.
                        if (result.isSuccess) {
                            mOutput.onSuccessPostComment(result.data)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Errors are only written to the log under the class's simple name;
                        // mOutput is not notified.
                        log(CommentInteractor::class.java.simpleName, "Error PostComment $e")
                    }

                })
        )
    }
}
