package com.mitero.roov;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mitero.roov.di.RoovLibrariesKt;
import com.squareup.picasso.Picasso;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.context.GlobalContextKt;

import io.branch.referral.Branch;
import kotlin.Unit;

/**
 * Application class: starts Koin with the app modules, Branch and the
 * Picasso singleton, and hands out the Google Analytics tracker to the base activities.
 */
public class RoovApplication extends Application {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();

        // Koin starts in Application.onCreate, before any activity can inject from it.
        GlobalContextKt.startKoin(koinApplication -> {
            KoinExtKt.androidContext(koinApplication, this);
            koinApplication.modules(RoovLibrariesKt.getLibraries());
            return Unit.INSTANCE;
        });

        // Branch.getInstance() stays null until the auto instance is created here.
        Branch.getAutoInstance(this);

        // Without a merged manifest PicassoProvider is not registered, so Picasso.get() needs this.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException e) {
            // already set by an earlier application instance in this process (e.g. in tests)
        }
    }

    /**
     * Koin keeps a global context; stop it so a new application instance in the same process
     * (Robolectric calls onTerminate between tests) can start it again.
     */
    @Override
    public void onTerminate() {
        // Stopped before super, so the global context is gone before the application ends.
        GlobalContextKt.stopKoin();
        super.onTerminate();
    }

    /**
     * The tracker is created on first use and kept for the process.
     */
    public synchronized Tracker getDefaultTracker() {
        // synchronized, so callers on two threads still share one tracker.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        }
        return mTracker;
    }
}
