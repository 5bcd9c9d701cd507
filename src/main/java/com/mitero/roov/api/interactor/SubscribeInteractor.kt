/*
 * Reads and changes subscription state through InteractorImpl. Each request is subscribed on the
 * RxJava io scheduler, observed on the AndroidSchedulers.mainThread() scheduler and tracked in the
 * caller's CompositeDisposable. Every network failure, from the reads and from the post alike,
 * goes to onErrorGetSubscribe. Successful reads of subscribers and of subscriptions both land in
 * onSuccessGetSubscribe. The subscribe post and the status check both end in either
 * onSuccessPostSubscribe or onSuccessDeleteSubscribe, so the output learns which state resulted
 * rather than which call produced it.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.SubscribeInteractorContract
import com.mitero.roov.model.SubscribeRequest
import com.mitero.roov.model.dao.WrapperGetStatusSubscribeDao
import com.mitero.roov.model.dao.WrapperPostSubscribeDao
import com.mitero.roov.model.dao.WrapperSubscribeDao
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class SubscribeInteractor constructor(private val output: SubscribeInteractorContract.InteractorOutput,
                                      private val disposable: CompositeDisposable, private val interactorImpl: InteractorImpl) : SubscribeInteractorContract.Interactor{
    override fun getSubscriber(authorization: String?) {
        disposable.add(interactorImpl.getSubscriber(authorization)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WrapperSubscribeDao>(){
                    override fun onComplete() {
                    }

                    override fun onNext(t: WrapperSubscribeDao) {
                        // This passes subscriberList, while getSubscription passes
                        // subscriptionList to the same callback, so the output must remember which
                        // request it made.
                        output.onSuccessGetSubscribe(t.data.subscriberList)
                    }

                    override fun onError(e: Throwable) {
                        output.onErrorGetSubscribe(e)
                    }
                }))
    }

    override fun getSubscription(authorization: String?, accountId: Int?) {
        disposable.add(interactorImpl.getSubscription(authorization, accountId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WrapperSubscribeDao>(){
                    override fun onComplete() {
                    }

                    override fun onNext(t: WrapperSubscribeDao) {
                        output.onSuccessGetSubscribe(t.data.subscriptionList)
                    }

                    override fun onError(e: Throwable) {
                        output.onErrorGetSubscribe(e)
                    }
                }))
    }

    /**
     * One post serves both subscribing and unsubscribing, and the response's isSubscribed flag,
     * not the request, decides which callback fires. position is not sent. It is only handed back
     * so the caller can update the matching row.
     */
    override fun postSubscribe(authorization: String?, request: SubscribeRequest, position : Int?) {
        disposable.add(interactorImpl.postSubscribe(authorization, request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<WrapperPostSubscribeDao>(){
                    override fun onComplete() {
                    }

                    override fun onNext(t: WrapperPostSubscribeDao) {
                        // If isSuccess is false, nothing is reported, neither success nor error.
                        if (t.isSuccess){
                            if (t.data.isSubscribed){
                                output.onSuccessPostSubscribe(position)
                            }else{
                                output.onSuccessDeleteSubscribe(position)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        output.onErrorGetSubscribe(e)
                    }
                }))
    }

    override fun getStatusSubscribe(subscribeId: Int, userId: Int) {
        disposable.add(interactorImpl.getStatusSubscribe(subscribeId, userId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WrapperGetStatusSubscribeDao>(){
                    override fun onComplete() {
                    }

                    // A non-empty subscribeList means subscribed and an empty one means not.
                    // Unlike in postSubscribe, both callbacks are called here without a position.
                    override fun onNext(t: WrapperGetStatusSubscribeDao) {
                        if (t.subscribeList.isNotEmpty()){
                            output.onSuccessPostSubscribe()
                        }else{
                            output.onSuccessDeleteSubscribe()
                        }
                    }

                    override fun onError(e: Throwable) {
                        output.onErrorGetSubscribe(e)
                    }

                }))
    }
}
