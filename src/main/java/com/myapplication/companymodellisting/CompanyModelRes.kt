/*
 * Gson model for the company-models response. ModelListingActivity uses data only when
 * responseCode equals "1".
 */
package com.myapplication.companymodellisting

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CompanyModelRes() {

    @SerializedName("data")
    @Expose
    var data: List<Datum>? = null
    @SerializedName("ResponseCode")
    @Expose
    var responseCode: String? = null
    @SerializedName("ResponseMessage")
    @Expose
    var responseMessage: String? = null
    @SerializedName("currency_symbol")
    @Expose
    var currencySymbol: String? = null
    @SerializedName("is_international")
    @Expose
    var isInternational: Int? = null
}
