package com.belsaro.account.rctiaccountsdk.rctilogin

/**
 * The user-info answer of the sign-in server; sub is the user id.
 */
class UserInfoModel {
    /**
     * Null until set; nothing here checks that it is present.
     */
    var sub: String? = null
}
