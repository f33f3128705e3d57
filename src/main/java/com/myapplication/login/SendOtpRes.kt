/*
 * Gson model for the send-OTP reply: a nullable data object holding the otp, plus ResponseCode and
 * ResponseMessage strings.
 */
package com.myapplication.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SendOtpRes(
    @SerializedName("data")
    @Expose
    var data: Data? = null,
    @SerializedName("ResponseCode")
    @Expose
    var responseCode: String? = null,
    @SerializedName("ResponseMessage")
    @Expose
    var responseMessage: String? = null
)
