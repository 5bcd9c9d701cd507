package com.belsaro.account.rctiaccountsdk

import android.net.Uri

class UrlBuilder {
    fun DiscoveryUrl(baseUriState: String): Uri {
        val builder: Uri.Builder = Uri.Builder()

        val baseScheme = "https"

        var baseAuthority = "authority"

        val pathWellKnown = ".well-known"
        val pathOpenIdConfig = "openid-configuration"

        // The match is exact and case-sensitive, so "prod" falls to the else branch and gets
        // "authority".
        when (baseUriState) {
            "SANDBOX" -> {
                baseAuthority = ""
            }

            "REVIEW" -> {
                baseAuthority = ""
            }

            "DEV" -> {
                baseAuthority = ""
            }

            "STAG" -> {
                baseAuthority = ""
            }

            "PROD" -> {
                baseAuthority = ""
            }

            else -> {
                baseAuthority = "authority"
            }
        }

        // appendPath encodes each segment on its own, so the two path parts stay separate.
        builder.scheme(baseScheme)
            .authority(baseAuthority)
            .appendPath(pathWellKnown)
            .appendPath(pathOpenIdConfig)

        return builder.build()
    }
}
