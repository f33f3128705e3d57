package com.myapplication.network

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.myapplication.cart.OrderIdFromRazorPayReq
import com.myapplication.cart.OrderIdFromRazorPayRes
import com.myapplication.common.MyPreference
import com.myapplication.companymodellisting.CompanyModelRes
import com.myapplication.login.PostalCodeRes
import com.myapplication.login.SendOtpNewRes
import com.myapplication.login.SendOtpRes
import java.net.URLEncoder
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each call starts its request at once and returns a LiveData that receives the parsed body, or
 * null when the request fails or the server answers with an error status.
 */
class ApiCall private constructor() {
    companion object {
        @get:JvmName("instanceValue")
        val instance: ApiCall by lazy { ApiCall() }

        fun getInstance(): ApiCall = instance
    }

    private val service get() = WebService.instance.service

    private fun pref(key: String) = MyPreference.getAppPrefString(key)

    private fun url(path: String, vararg query: Pair<String, String>): String =
        CommonMethods.domain + path +
                if (query.isEmpty()) "" else query.joinToString("&", "?") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }

    private fun json(vararg fields: Pair<String, String>): RequestBody {
        val obj = JsonObject()
        fields.forEach { obj.addProperty(it.first, it.second) }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString())
    }

    private fun <T> Call<T>.live(): LiveData<T> {
        val data = MutableLiveData<T>()
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) = data.postValue(response.body())
            override fun onFailure(call: Call<T>, t: Throwable) = data.postValue(null)
        })
        return data
    }

    fun getOrderIdFromRazorPay(amount: Long): LiveData<OrderIdFromRazorPayRes> =
        service.getOrderIdFromRazorPay(url("v1/orders"), OrderIdFromRazorPayReq().also { it.amount = amount }).live()

    fun addAddress(address: String): LiveData<ResponseBody> =
        service.addAddress(url("WebServices/AddAddress.php", "number" to pref("KEY_NUMBER"), "address" to address)).live()

    fun getCompanyModel(companyId: String): LiveData<CompanyModelRes> =
        service.getCompanyModel(url("WebServices/GetModels.php", "company_id" to companyId)).live()

    fun getAddressFromPinCode(pincode: String): LiveData<List<PostalCodeRes>> =
        service.getAddressFromPinCode(url("WebServices/GetPincode.php", "pincode" to pincode)).live()

    fun getUserDetail(): LiveData<ResponseBody> =
        service.getProfileDetails(url("WebServices/GetUser.php", "number" to pref("KEY_NUMBER"))).live()

    fun registerUser(): LiveData<ResponseBody> = service.registerUser(
        url("WebServices/Register.php", "name" to pref("KEY_NAME"), "number" to pref("KEY_NUMBER"), "address" to pref("KEY_ADDRESS"))
    ).live()

    fun sendOtpNew(): LiveData<SendOtpNewRes> =
        service.getotpNew(url("WebServices/SendOtp.php"), json("number" to pref("KEY_NUMBER"))).live()

    fun sendOtpNewVerify(otp: String): LiveData<SendOtpNewRes> =
        service.getotpNew(url("WebServices/VerifyOtp.php"), json("number" to pref("KEY_NUMBER"), "otp" to otp)).live()

    fun sendOtp(): LiveData<SendOtpRes> =
        service.getotp(url("WebServices/ResendOtp.php"), pref("KEY_NUMBER"), "").live()

    fun getOrdersFromNo(): LiveData<ResponseBody> =
        service.getOrders(url("WebServices/GetOrders.php", "number" to pref("KEY_NUMBER"))).live()
}
