/*
 * Builds Retrofit ApiService instances over OkHttp, with Gson (lenient, fixed date pattern) for
 * JSON and RxJava2 call adapters. There are two client setups. The plain one has a network
 * interceptor that adds an Authorization header read from preferences, plus body logging and
 * Gander capture, with 20-second timeouts. The cached one has a disk cache and 30-second timeouts,
 * and rewrites responses to be fresh for 15 seconds and requests to accept stale entries when
 * offline. Each provide call builds a new OkHttpClient, Gson and Retrofit, so no client or cache
 * object is shared between the services it returns.
 */
package com.mitero.roov.api;

import android.content.Context;

import com.ashokvarma.gander.GanderInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mitero.roov.model.local.PrefHelper;
import com.mitero.roov.util.LogUtil;
import com.mitero.roov.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceBuilder {

    private static final String TAG = "ApiServiceBuilder";
    /**
     * Base URL from the build config, used by both provide methods that take no URL.
     */
    private static final String KEY_API_URL = com.mitero.roov.BuildConfig.API_BASE_URL;

    private static final String HTTP_CACHE = "http-cache";
    private static final String PRAGMA = "Pragma";

    private static final String CACHE_CONTROL = "Cache-Control";
    /**
     * Gson parses and writes Date fields with this pattern; the quoted 'Z' is a literal letter,
     * not a zone offset.
     */
    private static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss 'Z'";

    /**
     * Maximum size in bytes of the on-disk HTTP cache used by the cached client.
     */
    private static final int CACHE_SIZE = 20623360;

    /**
     * Provides retrofit and initial wrapper of the API with logging enabled.
     *
     * @param context context
     * @return api init
     */
    public ApiService provideApiService(Context context) {
        return provideRetrofit(KEY_API_URL, context).create(ApiService.class);
    }

    /**
     * Same as provideApiService but against a caller-given base URL, which Retrofit requires to
     * end in '/'.
     */
    public ApiService provideApiServiceUrl(String url, Context context) {
        return provideRetrofit(url, context).create(ApiService.class);
    }

    /**
     * The cached client adds no Authorization header and has no Gander interceptor, unlike the
     * plain one.
     */
    public ApiService provideApiServiceWithCache(Context context) {
        return provideRetrofitWithCache(context, KEY_API_URL).create(ApiService.class);
    }

    /**
     * OkHttpClient initial configuration with basic interceptor and logging.
     */
    private OkHttpClient provideOkHttpClient(Context context) {
        // Application interceptors run before the network interceptor, so the logger never sees
        // the Authorization header; the network interceptor runs again on each network hop, such
        // as a redirect.
        return new OkHttpClient.Builder()
                .addNetworkInterceptor(provideNetworkInterceptor(context))
                .addInterceptor(provideInterceptor())
                .addInterceptor(provideInterceptorWithHttpLogging())
                .addInterceptor(new GanderInterceptor(context)
                        .showNotification(false))
                .readTimeout(20L, TimeUnit.SECONDS)
                .connectTimeout(20L, TimeUnit.SECONDS)
                .build();
    }

    private Retrofit provideRetrofit(String url,Context context){
        Gson gson = new GsonBuilder().setLenient()
                .setDateFormat(DATE_FORMAT)
                .create();

        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(provideOkHttpClient(context))
                .build();
    }

    private Retrofit provideRetrofitWithCache(Context context, String baseUrl) {
        // The offline interceptor is application-level, so it edits the request before the cache
        // is consulted; the cache interceptor is network-level, so it rewrites headers before the
        // cache stores the response.
        OkHttpClient.Builder okHttp = new OkHttpClient.Builder()
                .addInterceptor(provideInterceptor())
                .addInterceptor(provideInterceptorWithHttpLogging())
                .addInterceptor(provideInterceptorWithOfflineCache(context))
                .addNetworkInterceptor(provideInterceptorWithCache())
                .cache(provideCache(context))
                .readTimeout(30L, TimeUnit.SECONDS)
                .connectTimeout(30L, TimeUnit.SECONDS);

        Gson gson = new GsonBuilder()
                .setLenient()
                .setDateFormat(DATE_FORMAT)
                .create();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttp.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Interceptor initial configuration with basic interceptor.
     */
    private Interceptor provideInterceptor() {
        return chain -> {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();
            Request newRequest = requestBuilder.build();
            return chain.proceed(newRequest);
        };
    }

    private Interceptor provideNetworkInterceptor(final Context context) {
        return chain -> {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();
            // Preferences are read on every request, so a token change applies from the next call
            // on.
            PrefHelper prefHelper = new PrefHelper(context);

            String autorization;

            // Logged-in users send the "login-authorization" value; everyone else sends the
            // "autorization" value.
            if(prefHelper.isLoggedIn()) {
                autorization = prefHelper.getPreferences("login-authorization");
            } else {
                autorization = prefHelper.getPreferences("autorization");
            }

            // Token endpoints are called without the Authorization header
            if (!request.url().toString().contains("tokenGenerator")
                    && !request.url().toString().contains("rplus/token")) {
                // addHeader appends, so any Authorization header already on the request stays
                // alongside this one.
                requestBuilder.addHeader("Authorization", autorization);
            }

            Request newRequest = requestBuilder.build();
            return chain.proceed(newRequest);
        };
    }

    /**
     * Body-level logging for API.
     */
    private HttpLoggingInterceptor provideInterceptorWithHttpLogging() {
        // BODY level logs headers and full request and response bodies through LogUtil under this
        // class's tag.
        return new HttpLoggingInterceptor(message -> LogUtil.INSTANCE.debugLog(TAG, "Log", message))
                .setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    private Interceptor provideInterceptorWithCache() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                CacheControl cacheControl = new CacheControl.Builder()
                        .maxAge(15, TimeUnit.SECONDS)
                        .build();
                return originalResponse.newBuilder()
                        .removeHeader(PRAGMA)
                        .header(CACHE_CONTROL, cacheControl.toString())
                        .build();
            }
        };
    }

    private Interceptor provideInterceptorWithOfflineCache(final Context context) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                // When offline, a cached entry may be used up to 15 seconds past expiry; with the
                // 15-second max-age, a response fetched at t=0 stays usable until about t=30, and
                // older entries fall through to the network as usual.
                if (!NetworkUtil.INSTANCE.hasNetwork(context)) {
                    CacheControl cacheControl = new CacheControl.Builder()
                            .maxStale(15, TimeUnit.SECONDS)
                            .build();

                    request = request.newBuilder()
                            .removeHeader(PRAGMA)
                            .cacheControl(cacheControl)
                            .build();
                }

                return chain.proceed(request);
            }
        };
    }

    private Cache provideCache(Context context) {
        // Returns null if the cache cannot be created; OkHttp accepts a null cache and then just
        // does not cache.
        Cache cache = null;
        try {
            cache = new Cache(new File(context.getApplicationContext().getCacheDir(), HTTP_CACHE), CACHE_SIZE);
        } catch (Exception e) {
            LogUtil.INSTANCE.errorLog(TAG, "Cache Error", e);
        }
        return cache;
    }

}
