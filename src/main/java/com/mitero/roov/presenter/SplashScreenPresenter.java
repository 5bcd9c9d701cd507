/*
 * Drives the splash screen by checking the app version against the server and reporting the result
 * to a bound view. The constructor wires a CheckVersionInteractor that reports back to this
 * presenter, sharing one CompositeDisposable. start logs the screen, starts the check when a view
 * is bound, and makes sure a custom UUID is stored. A successful check saves the access token and
 * version status before navigating. Failures show a network or server error depending on the
 * cause.
 */
package com.mitero.roov.presenter;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mitero.roov.activity.SplashScreenActivity;
import com.mitero.roov.api.ApiServiceBuilder;
import com.mitero.roov.api.InteractorImpl;
import com.mitero.roov.api.interactor.CheckVersionInteractor;
import com.mitero.roov.contract.CheckVersionInteractorContract;
import com.mitero.roov.contract.SplashScreenContract;
import com.mitero.roov.model.dao.CheckVersionDao;
import com.mitero.roov.model.local.PrefHelper;
import com.mitero.roov.util.ConstantsUtil;
import com.mitero.roov.util.ErrorUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.util.UUID;

public class SplashScreenPresenter implements SplashScreenContract.Presenter,
        CheckVersionInteractorContract.InteractorOutput {

    private SplashScreenContract.View mView;

    private Context mContext;

    private PrefHelper mPrefHelper;

    private InteractorImpl mInteractor;

    private CompositeDisposable mDisposable;
    private CheckVersionInteractorContract.Interactor mCheckVersionInteractor;

    private FirebaseAnalytics mFirebaseAnalytics;

    public SplashScreenPresenter(Context context) {
        this.mContext = context;

        mDisposable = new CompositeDisposable();
        mPrefHelper = new PrefHelper(context);

        if (mInteractor == null) {
            mInteractor = new InteractorImpl(
                    new ApiServiceBuilder()
                            .provideApiService(mContext));
        }

        // Passing this as the output makes the interactor deliver results to the three callbacks
        // below.
        mCheckVersionInteractor = new CheckVersionInteractor(this, mDisposable, mInteractor);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

    }

    @Override
    public void start() {

        // Only the analytics call and version check need a view; the UUID step below runs even
        // when no view is bound.
        if(mView != null) {
            // The cast requires mContext to be a SplashScreenActivity; any other context throws
            // ClassCastException.
            mFirebaseAnalytics.setCurrentScreen((SplashScreenActivity)mContext, null, null);
            performCheckVersion(ConstantsUtil.VERSION_CODE_ANDROID);
        }


        //generate uuid if none is stored yet
        if (mPrefHelper.getPreferences("custom-uuid") == null) {
            String uuid = UUID.randomUUID().toString();
            mPrefHelper.savePreferences("custom-uuid", uuid);
        }
    }

    @Override
    public void bind(SplashScreenContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void unbind() {
        this.mView = null;
    }

    @Override
    public boolean isLoggedIn() {
        return mPrefHelper.isLoggedIn();
    }

    @Override
    public boolean isOnBoarding() {
        return mPrefHelper.isOnBoarding();
    }

    @Override
    public void performCheckVersion(int mVersionCode) {
        mCheckVersionInteractor.checkVersion(mVersionCode);
    }

    @Override
    public void onSuccessCheckVersion(CheckVersionDao mData) {
        // If the view was unbound before the response arrived, nothing is saved and no navigation
        // happens.
        if(mView != null) {

            //save authorization
            mPrefHelper.savePreferences("autorization", mData.getData().getAccessToken());

            //save check-version-code
            mPrefHelper.savePreferences("check-version-code", String.valueOf(mData.getData().getVersionStatus()));
            // Runs after both values are saved, so the next screen can read the token and version
            // status from preferences.
            mView.navigateToNextScreen();
        }
    }

    @Override
    public void onErrorCheckVersion() {
        if(mView != null) {
            mView.showProgressBar(false);
            // A failure without an exception always shows the server error set.
            mView.showErrorHandling(ErrorUtil.INSTANCE.getServerErrorIcon(),
                    ErrorUtil.INSTANCE.getServerErrorMessage(),
                    ErrorUtil.INSTANCE.getServerErrorStatus());
        }
    }

    @Override
    public void onErrorExceptionCheckVersion(Throwable t) {
        if(mView != null) {
            mView.showProgressBar(false);

            // An IOException, such as a failed connection, shows the network error set. Every
            // other throwable falls back to the same server error shown by onErrorCheckVersion.
            if(t instanceof IOException) {
                mView.showErrorHandling(ErrorUtil.INSTANCE.getNetworkErrorIcon(),
                        ErrorUtil.INSTANCE.getNetworkErrorMessage(),
                        ErrorUtil.INSTANCE.getNetworkErrorStatus());
            } else {
                mView.showErrorHandling(ErrorUtil.INSTANCE.getServerErrorIcon(),
                        ErrorUtil.INSTANCE.getServerErrorMessage(),
                        ErrorUtil.INSTANCE.getServerErrorStatus());
            }
        }
    }
}
