/*
 * Loads favorites through InteractorImpl and passes them, or a failure, to a
 * FavoritesInteractorContract.InteractorOutput. The authorization may be null and is handed on
 * unchanged. The request is subscribed on the RxJava IO scheduler and observed via
 * AndroidSchedulers.mainThread(). Its subscription is added to the shared CompositeDisposable, so
 * disposing that composite stops delivery of the result.
 */
package com.mitero.roov.api.interactor

import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.api.schedulers.AndroidSchedulers
import com.mitero.roov.contract.FavoritesInteractorContract
import com.mitero.roov.model.dao.WrapperFavoritesDao

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class FavoritesInteractor(private val output: FavoritesInteractorContract.InteractorOutput,
                          private val disposable: CompositeDisposable,
                          private val interactorImpl: InteractorImpl) : FavoritesInteractorContract.Interactor{

    override fun getFavorites(authorization: String?) {
        disposable.add(interactorImpl.getFavorites(authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WrapperFavoritesDao>() {
                    override fun onComplete() {

                    }

                    override fun onNext(result: WrapperFavoritesDao) {
                        // When isSuccess is false, the reply is reported through the error
                        // callback.
                        if (result.isSuccess){
                            output.onSuccessGetFavorites(result.favorites)
                        } else {
                            // The Throwable carries a fixed message rather than anything taken
                            // from the reply, so the output sees the same text for every
                            // unsuccessful reply.
                            output.onErrorGetFavorites(Throwable("Favorites request was unsuccessful"))
                        }
                    }

                    // Errors from the stream itself reach onErrorGetFavorites here.
                    override fun onError(e: Throwable) {
                        output.onErrorGetFavorites(e)
                    }

                }))
    }
}
