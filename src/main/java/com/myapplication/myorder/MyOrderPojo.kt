package com.myapplication.myorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One placed order; printImage is the stored name of its front image on the server.
 */
class MyOrderPojo {
    @SerializedName("orderID")
    @Expose
    var orderID: String? = null

    @SerializedName("model")
    @Expose
    var model: String? = null

    @SerializedName("printImage")
    @Expose
    var printImage: String? = null
}
