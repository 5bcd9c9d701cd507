/*
 * Declares an empty View and a Presenter that adds nothing beyond BasePresenter bound to it.
 */
package com.mitero.roov.contract

import com.mitero.roov.base.BasePresenter

/**
 * A banner item.
 */
interface ItemBannerContract {
    interface Presenter : BasePresenter<View>

    interface View
}
