// Stand-in for Gander's GanderInterceptor: the served 3.0.0 needs androidx.paging, which Maven Central doesn't serve; this one passes requests on unchanged.
package com.ashokvarma.gander;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class GanderInterceptor implements Interceptor {

    public GanderInterceptor(Context context) {
    }

    /**
     * The flag is ignored here; in Gander it decides whether captured calls raise a notification.
     */
    public GanderInterceptor showNotification(boolean show) {
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
