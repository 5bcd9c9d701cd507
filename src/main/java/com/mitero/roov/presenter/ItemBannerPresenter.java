/*
 * Keeps its banner view only between bind and unbind; start does nothing, so the presenter
 * performs no work.
 */
package com.mitero.roov.presenter;

import com.mitero.roov.contract.ItemBannerContract;

public class ItemBannerPresenter implements ItemBannerContract.Presenter{

    private ItemBannerContract.View mView;

    @Override
    public void bind(ItemBannerContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void unbind() {
        this.mView = null;
    }

    @Override
    public void start() {

    }


}
