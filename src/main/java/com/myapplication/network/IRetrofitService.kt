/*
 * Declares the app's Retrofit calls. Every method takes its address through @Url, so callers pass
 * the endpoint for each request instead of relying on path annotations. Methods returning
 * ResponseBody hand back the raw body, while the typed ones need a matching converter on the
 * Retrofit instance. Each returns a Call that sends nothing until it is executed or enqueued.
 */
package com.myapplication.network

import com.myapplication.cart.OrderIdFromRazorPayReq
import com.myapplication.cart.OrderIdFromRazorPayRes
import com.myapplication.companymodellisting.CompanyModelRes
import com.myapplication.login.PostalCodeRes
import com.myapplication.login.SendOtpNewRes
import com.myapplication.login.SendOtpRes
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface IRetrofitService {

    @FormUrlEncoded
    @POST
    fun getotp(
        @Url url: String,
        @Field("mobile_number") phoneNumber: String,
        @Field("email") email: String,
    ): Call<SendOtpRes>


    @POST
    fun getotpNew(@Url url: String, @Body jsonObject: RequestBody): Call<SendOtpNewRes>


    @GET
    fun registerUser(@Url url: String): Call<ResponseBody>


    @GET
    fun addAddress(@Url url: String): Call<ResponseBody>


    @GET
    fun getAddressFromPinCode(@Url url: String): Call<List<PostalCodeRes>>


    @GET
    fun getProfileDetails(@Url url: String): Call<ResponseBody>


    @GET
    fun getOrders(@Url url: String): Call<ResponseBody>


    /**
     * The converter serializes the request object, and the fixed header marks the body as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST
    fun getOrderIdFromRazorPay(
        @Url url: String, @Body pojo: OrderIdFromRazorPayReq
    ): Call<OrderIdFromRazorPayRes>


    /**
     * A null image part is left out of the multipart body, and each named RequestBody is sent as a
     * form field under that name.
     */
    @Multipart
    @POST
    fun placeOrder(
        @Url url: String,
        @Part imageFront: MultipartBody.Part?,
        @Part imageBack: MultipartBody.Part?,
        @Part("Number") number: RequestBody,
        @Part("Address") address: RequestBody,
        @Part("Name") name: RequestBody,
        @Part("Model") model: RequestBody,
        @Part("Quantity") quantity: RequestBody,
        @Part("TransactionID") transactionId: RequestBody,
    ): Call<ResponseBody>


    @GET
    fun getCompanyModel(@Url url: String): Call<CompanyModelRes>
}
