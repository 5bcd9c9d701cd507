/*
 * Fetches a single video, and paged lists of videos per category, through InteractorImpl. Each
 * request subscribes on the RxJava io scheduler, observes on AndroidSchedulers.mainThread() and is
 * tracked in the caller's CompositeDisposable. Both methods send a non-zero status to
 * onErrorGetVideo and network failures to onErrorException.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.VideoPlayerContract
import com.mitero.roov.model.dao.VideoDao
import com.mitero.roov.model.dao.WrapperGetVideo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class VideoInteractor constructor(private val mOutput: VideoPlayerContract.InteractorOutput,
                                  private val mDisposable: CompositeDisposable, private val mInteractor: InteractorImpl)
    : VideoPlayerContract.Interactor {

    override fun getVideo(authorization: String, contentId: Int) {
        mDisposable.add(mInteractor.getVideo(authorization, contentId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<WrapperGetVideo>() {
                    override fun onComplete() {

                    }

                    override fun onNext(t: WrapperGetVideo) {
                        // A code of 0 passes the whole wrapper on, and any other code, such as 1,
                        // reports an error without details.
                        if (t.status.code != 0) {
                            mOutput.onErrorGetVideo()
                        } else {
                            mOutput.onSuccessGetVideo(t)
                        }
                    }

                    override fun onError(e: Throwable) {
                        mOutput.onErrorException(e)
                    }
                }))
    }

    /**
     * index and limit are passed through for paging. holderPosition is never sent and only comes
     * back with the list, so the caller can fill the matching holder.
     */
    override fun getVideoContentList(authorization: String, categoryId: Int, videoType : String?,
                                     index: Int?, limit: Int?, holderPosition: Int?) {
        mDisposable.add(mInteractor.getVideoContentList(authorization, categoryId, videoType, index, limit)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<VideoDao>(){
                    override fun onComplete() {
                    }

                    override fun onNext(t: VideoDao) {
                        // A null status gives null, which differs from 0, so it is treated as an
                        // error. With code 0 but null data or null dataVideos, nothing is
                        // reported.
                        if (t.status?.code != 0){
                            mOutput.onErrorGetVideo()
                        }else{
                            t.data?.dataVideos?.let { mOutput.onSuccessGetVideoContentList(it, holderPosition) }
                        }
                    }

                    override fun onError(e: Throwable) {
                        mOutput.onErrorException(e)
                    }
                }))
    }

}
