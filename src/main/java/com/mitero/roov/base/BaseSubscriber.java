/*
 * Rx observer base whose error handling hides the shared progress overlay and shows an error
 * panel. The icon, message and status come from ErrorUtil, picking the network set or the server
 * set by exception type. It looks up the widgets once, in the constructor, from the BaseView root
 * view. Subclasses supply onNext and onComplete.
 */
package com.mitero.roov.base;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.mnc.radioaggregator.R;
import com.mitero.roov.util.ErrorUtil;
import com.mitero.roov.util.ImageUtil;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;

public abstract class BaseSubscriber<T> extends DisposableObserver<T> {

    private Context mContext;
    private BaseView mBaseView;
    private LinearLayout mLlProgressbarAll, mLlErrorHandling;
    private ImageView mIvErrorHandlingIcon;
    private TextView mTvErrorHandlingMessage, mTvErrorHandlingStatus;
    private Button mBtnErrorHandlingRetry;

    /**
     * The root view must already contain these ids; a missing one leaves a null field that fails
     * on first use in onError.
     */
    protected BaseSubscriber(Context context, BaseView baseView) {
        mContext = context;
        mBaseView = baseView;
        mLlProgressbarAll = mBaseView.getRootView().findViewById(R.id.llProgressbarAll);
        mLlErrorHandling = mBaseView.getRootView().findViewById(R.id.llErrorHandling);
        mIvErrorHandlingIcon = mBaseView.getRootView().findViewById(R.id.ivErrorHandlingIcon);
        mTvErrorHandlingMessage = mBaseView.getRootView().findViewById(R.id.tvErrorHandlingMessage);
        mTvErrorHandlingStatus = mBaseView.getRootView().findViewById(R.id.tvErrorHandlingStatus);
        mBtnErrorHandlingRetry = mBaseView.getRootView().findViewById(R.id.btnErrorHandlingRetry);
    }

    @Override
    public void onError(Throwable e) {
        if (mBaseView != null) {
            hideProgressBar();
            // A timeout or lost connection arrives as an IOException and shows the network panel;
            // anything else, such as an HTTP error status, shows the server panel.
            if (e instanceof IOException)  // NetworkError
                showErrorHandling(ErrorUtil.INSTANCE.getNetworkErrorIcon(), ErrorUtil.INSTANCE.getNetworkErrorMessage(), ErrorUtil.INSTANCE.getNetworkErrorStatus());
            else { // ServerError
                showErrorHandling(ErrorUtil.INSTANCE.getServerErrorIcon(), ErrorUtil.INSTANCE.getServerErrorMessage(), ErrorUtil.INSTANCE.getServerErrorStatus());
            }
        }
    }

    private void showErrorSnackbar(int message) {
        Snackbar.make(mBaseView.getRootView(), message, Snackbar.LENGTH_INDEFINITE)
                .setAction(com.mitero.roov.R.string.all_close, v -> {

                })
                .show();
    }

    /**
     * Message and status are string resource ids, since TextView.setText(int) resolves resources;
     * the icon id goes to ImageUtil.
     */
    public void showErrorHandling(int icon, int message, int status) {
        mLlErrorHandling.setVisibility(View.VISIBLE);
        ImageUtil.INSTANCE.loadImage(mContext,icon, mIvErrorHandlingIcon);
        mTvErrorHandlingMessage.setText(message);
        mTvErrorHandlingStatus.setText(status);
        mBtnErrorHandlingRetry.setOnClickListener(v -> {

        });
    }

    private void hideProgressBar() {
        mLlProgressbarAll.setVisibility(View.GONE);
    }

}
