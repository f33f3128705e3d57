package com.myapplication.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One saved address of the user; the user detail reply lists one entry per address.
 */
class MyProfileRes {
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("number")
    @Expose
    var number: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null
}
