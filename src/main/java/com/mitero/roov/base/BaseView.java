/*
 * View contract: supplies its presenter and the root view that subscribers search for progress and
 * error widgets.
 */
package com.mitero.roov.base;

import android.view.View;

public interface BaseView<P> {

    P initPresenter();

    View getRootView();

}
