/*
 * Request body for creating a Razorpay order, written by Gson with fixed defaults; each new
 * instance fills its receipt from CommonMethods.getInvoiceId when it is built.
 */
package com.myapplication.cart

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.myapplication.network.CommonMethods

class OrderIdFromRazorPayReq {
    @SerializedName("amount")
    @Expose
    var amount: Long = 5000

    @SerializedName("currency")
    @Expose
    var currency: String = "INR"

    @SerializedName("receipt")
    @Expose
    var receipt: String = CommonMethods.getInvoiceId()

    @SerializedName("payment_capture")
    @Expose
    var paymentCapture: Int = 1

}
