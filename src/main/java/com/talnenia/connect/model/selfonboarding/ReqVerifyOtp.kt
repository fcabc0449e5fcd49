/*
 * Mutable request pairing a mobile number with an OTP, both nullable.
 */
package com.talnenia.connect.model.selfonboarding

data class ReqVerifyOtp(
    var mobile: String? = null,
    var otp: String? = null,
)
