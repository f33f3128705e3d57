package com.myapplication.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One entry of the pincode lookup reply. Status is "Success" or "Error"; PostOffice is null on
 * error.
 */
class PostalCodeRes {
    @SerializedName("Message")
    @Expose
    var message: String? = null

    @SerializedName("Status")
    @Expose
    var status: String? = null

    @SerializedName("PostOffice")
    @Expose
    var postOffice: List<PostOffice>? = null
}

class PostOffice {
    @SerializedName("Name")
    @Expose
    var name: String? = null

    @SerializedName("Block")
    @Expose
    var block: String? = null

    @SerializedName("District")
    @Expose
    var district: String? = null

    @SerializedName("State")
    @Expose
    var state: String? = null
}
