/*
 * Pairs a Google Mobile Ads AdSize with an ad unit string.
 */
package com.mitero.roov.model.dao

import com.google.android.gms.ads.AdSize

data class AdsDao (
    val adSize : AdSize,
    val adUnit : String
)
