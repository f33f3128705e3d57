package com.myapplication.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of the OTP send and verify calls; type is "success" or "error".
 */
class SendOtpNewRes {
    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("message")
    @Expose
    var message: String = ""
}
