/*
 * Holds an otp string that Gson maps from the JSON key otp.
 */
package com.myapplication.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {
    @Expose
    @SerializedName("otp")
    var otp: String? = null
}
