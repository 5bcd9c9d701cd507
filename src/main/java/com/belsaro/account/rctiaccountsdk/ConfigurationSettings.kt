/*
 * Holds the OAuth client id, secret, scope and endpoint URIs as process-wide mutable fields that
 * start null. RCTIAccountMain.Initialize writes them before login is prepared.
 */
package com.belsaro.account.rctiaccountsdk

import android.net.Uri

class ConfigurationSettings {
    companion object {
        var mGameId: String? = null
        var mGameSecret: String? = null
        var mScope: String? = null
        var mRedirectUri: Uri? = null
        var mAuthUri: Uri? = null
        var mTokenUri: Uri? = null
        var mUserInfoUri: Uri? = null
        var mDiscoveryUri: Uri? = null
        var tokenValueLogin = "Bearer "
    }
}
