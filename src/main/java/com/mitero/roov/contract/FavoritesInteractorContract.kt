/*
 * Declares fetching favorites with an optional authorization, answered by a FavoritesDao list or a
 * Throwable.
 */
package com.mitero.roov.contract

import com.mitero.roov.model.dao.FavoritesDao

interface FavoritesInteractorContract {
    interface Interactor {
        fun getFavorites(authorization : String?)
    }

    interface InteractorOutput {
        fun onSuccessGetFavorites(favorites: List<FavoritesDao>)
        fun onErrorGetFavorites(throwable: Throwable)
    }
}
