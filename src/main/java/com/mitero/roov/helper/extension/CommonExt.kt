/*
 * Shared helpers: class and tag lookup through reified generics, a tagged log overload, reading a
 * stored UUID, turning a timestamp string into a relative "ago" label, and building a banner ad
 * view that starts loading before it is returned.
 */
package com.mitero.roov.helper.extension

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.mitero.roov.R
import com.mitero.roov.listener.GoogleAdListener
import com.mitero.roov.model.local.PrefHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

inline fun <reified T: Any> clazz(): Class<T> = T::class.java

/**
 * For example, tag<NotificationHelper>() returns "NotificationHelper".
 */
inline fun <reified T: Any> tag(): String = clazz<T>().simpleName

fun String.log(message: String) {
}

/**
 * Both this function and String.log compile to a static log(String, String), so the JVM name is
 * changed to avoid a clash.
 */
@JvmName("logTag")
fun log(tag: String, message: String) = tag.log(message)

fun Context.getUUID(mPrefHelper: PrefHelper) : String {
    // Returns whatever PrefHelper holds under the "custom-uuid" key.
    return mPrefHelper.getSafePreferences("custom-uuid")
}

fun String.convertDate(context: Context, format: String) : String {
    val dateString : String
    val dateFormatter = SimpleDateFormat(format, Locale.UK)
    val currentDate = Calendar.getInstance()
    // parse throws ParseException when the string does not match the pattern. A future time gives
    // a negative difference, which lands in the seconds branch.
    val dateDifInMilli = currentDate.timeInMillis - dateFormatter.parse(this).time
    Log.d("dataTime", dateDifInMilli.toString())
    // Each bound is inclusive and each count is truncated. For example, 90000 ms is over a minute
    // but within an hour, so 90000 / 60000 gives "1" minute; exactly 86400000 ms still gives "24"
    // hours.
    dateString = if (dateDifInMilli <= 60000) {
        context.getString(
            R.string.all_second_ago,
            (dateDifInMilli / 1000).toString()
        )
    } else if (dateDifInMilli <= 3600000) {
        context.getString(
            R.string.all_minute_ago,
            (dateDifInMilli / 60000).toString()
        )
    }else if (dateDifInMilli <= 86400000) {
        context.getString(
            R.string.all_hour_ago,
            (dateDifInMilli / 3600000).toString()
        )
    }
    else {
        context.getString(
            R.string.all_day_ago,
            (dateDifInMilli / 86400000).toString()
        )
    }
    return dateString
}

fun Context.createAdView(adSize: AdSize, adUnitId: String, googleAdListener: GoogleAdListener? = null) : PublisherAdView {

    val adView = PublisherAdView(this)
    adView.setAdSizes(adSize)
    adView.adUnitId = adUnitId
    adView.adListener = object : AdListener() {
        override fun onAdLoaded() {
            super.onAdLoaded()
            Log.i("Ads","BERHASIL DI LOAD")
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            super.onAdFailedToLoad(errorCode)
            // Error codes other than these four are ignored.
            when (errorCode) {
                AdRequest.ERROR_CODE_INTERNAL_ERROR -> {
                    Log.w("Ads","ERROR CODE INTERNAL ERROR")
                }
                AdRequest.ERROR_CODE_INVALID_REQUEST -> {
                    Log.w("Ads","ERROR CODE INVALID REQUEST")
                }
                AdRequest.ERROR_CODE_NETWORK_ERROR -> {
                    Log.w("Ads","ERROR CODE NETWORK ERROR")
                }
                AdRequest.ERROR_CODE_NO_FILL -> {
                    Log.w("Ads","ERROR CODE NO FILL")
                }
            }
        }
    }

    val adRequest = PublisherAdRequest.Builder()
        .addTestDevice("D87EF1FC986BCC3F5FD9914A01624C41")
        .build()
    // When the running device matches the request's test id, the same id is also set in the global
    // MobileAds configuration, which applies to every later ad request in the app.
    if (adRequest.isTestDevice(this)) {
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder().setTestDeviceIds(
                listOf("D87EF1FC986BCC3F5FD9914A01624C41")
            ).build()
        )
    }

    adView.loadAd(adRequest)
    return adView
}
