/*
 * Gson model for the order Razorpay returns on creation. Every field is nullable with a null
 * default, so any key missing from the reply simply stays null. This lets the caller check id or
 * error after parsing.
 */
package com.myapplication.cart

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderIdFromRazorPayRes {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("entity")
    @Expose
    var entity: String? = null

    @SerializedName("amount")
    @Expose
    var amount: Int? = null

    @SerializedName("amount_paid")
    @Expose
    var amountPaid: Int? = null

    @SerializedName("amount_due")
    @Expose
    var amountDue: Int? = null

    @SerializedName("currency")
    @Expose
    var currency: String? = null

    @SerializedName("receipt")
    @Expose
    var receipt: String? = null

    /**
     * Typed as Any so Gson accepts whatever JSON value arrives, including null.
     */
    @SerializedName("offer_id")
    @Expose
    var offerId: Any? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("attempts")
    @Expose
    var attempts: Int? = null

    @SerializedName("notes")
    @Expose
    var notes: List<Any>? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: Int? = null

    /**
     * Read as a plain string; it stays null on a reply without an error key.
     */
    @SerializedName("error")
    @Expose
    var error: String? = null

}
