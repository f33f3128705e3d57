/*
 * Shows the cart held in CommonMethods.cartArr, prices it for the selected delivery address, takes
 * payment through Razorpay Checkout, then uploads one order request per cart item. Each onResume
 * runs setAddress, which reprices every item, saves the cart under KEY_CART_ITEMS and calls
 * setPriceWistList to rebuild the list and totalAmount. Placing an order dims and locks the
 * screen, fetches an order id for totalAmount and hands it to startPayment. Razorpay answers
 * through onPaymentSuccess or onPaymentError. On success the items are copied into
 * finalApiCallPojo, and placeOrderFinal drains that queue one request at a time, ending in
 * OrderSuccessActivity or orderFailed.
 */
package com.myapplication.cart

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.myapplication.R
import com.myapplication.common.MyPreference
import com.myapplication.login.MyProfileRes
import com.myapplication.network.ApiCall
import com.myapplication.network.CommonMethods
import com.myapplication.network.WebService
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import java.io.File
import kotlinx.android.synthetic.main.activity_cart.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CartActivity : AppCompatActivity(), PaymentResultListener {
    /**
     * Cart total in whole rupees as shown in txtTotal. It is rebuilt from scratch by
     * setPriceWistList and by each quantity change, and the place-order button does nothing while
     * it is 0.
     */
    var totalAmount: Long = 0

    /**
     * Runs on first display and again after SelectDeliveryAddressActivity returns, so prices and
     * the address line follow the latest selected address.
     */
    override fun onResume() {
        super.onResume()
        setAddress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning before setContentView means no views are inflated. When finish() is called
        // inside onCreate, Android skips onStart and onResume, so setAddress never runs against
        // the missing views.
        if (CommonMethods.cartArr.isNullOrEmpty()) {
            Toast.makeText(this, "No items in cart !", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        setContentView(R.layout.activity_cart)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        btnPlaceOrder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (totalAmount > 0) {
                    val frameLayoutBackgroundDim =
                        findViewById<FrameLayout>(R.id.frameLayoutBackgroundDim)
                    frameLayoutBackgroundDim.visibility = View.VISIBLE
                    // The dim overlay plus FLAG_NOT_TOUCHABLE blocks every touch while the order
                    // id is fetched and payment runs, so repeated taps cannot start a second
                    // request.
                    getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    )
                    // The order id is requested in currency subunits, so a total of 699 rupees is
                    // sent as 69900 paise.
                    ApiCall.instance.getOrderIdFromRazorPay(totalAmount * 100)
                        .observe(this@CartActivity, object :
                            Observer<OrderIdFromRazorPayRes> {
                            override fun onChanged(res: OrderIdFromRazorPayRes?) {
                                // A null response, a non-empty error or a missing id all fall
                                // through to the code below, which hides the overlay and restores
                                // touch.
                                if (res != null) {
                                    if (res.error.isNullOrEmpty()) {
                                        if (res.id != null) {
                                            // The screen stays locked here, and only
                                            // onPaymentError or orderFailed unlock it again.
                                            startPayment(res)
                                            return
                                        }
                                    }
                                }
                                val frameLayoutBackgroundDim = findViewById<FrameLayout>(
                                    R.id.frameLayoutBackgroundDim
                                )
                                frameLayoutBackgroundDim.visibility = View.GONE
                                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                            }
                        })
                }

            }
        })
        btnChangeAddress.setOnClickListener {
            startActivity(Intent(this, SelectDeliveryAddressActivity::class.java))
        }
    }

    /**
     * Builds a fresh adapter and sums qty × price of every item into totalAmount. With a null
     * cartArr, the list is empty and the total is 0.
     */
    private fun setPriceWistList() {
        var arr = ArrayList<CartPojo>()
        totalAmount = 0
        // The adapter gets its own list holding the same CartPojo objects. Quantity changes
        // therefore reach cartArr, but deletions in the adapter only remove from this copy.
        CommonMethods.cartArr?.let { arr.addAll(it) }
        var cartAdapter = CartAdapter(this, arr)
        rvCart.adapter = cartAdapter
        for (itm in arr) {
            // Items 2 × 250 and 1 × 199 give 500 + 199 = 699, which is shown as "₹ 699".
            totalAmount = totalAmount + (itm.qty * itm.price).toLong()
        }
        txtTotal.text = "₹ " + totalAmount.toString()
        // Called by the adapter after every plus, minus or delete. It stores the adapter's list,
        // not cartArr, as the saved cart and recomputes the total the same way as above.
        cartAdapter.calculatePrice = object : CartAdapter.CalculatePrice {
            override fun qtyChange() {
                var cartJson = Gson().toJson(cartAdapter.items)
                MyPreference.writeSharedPreferences("KEY_CART_ITEMS", cartJson)

                // Deleting the last item closes the screen instead of showing a zero total.
                if (cartAdapter.items.isEmpty()) {
                    finish()
                } else {
                    totalAmount = 0
                    for (itm in cartAdapter.items) {
                        totalAmount = totalAmount + (itm.qty * itm.price).toLong()
                    }
                    txtTotal.text = "₹ " + totalAmount.toString()
                }
            }
        }
    }

    private fun setAddress() {
        val listType = object : TypeToken<List<MyProfileRes>>() {}.type
        var myProfileRes = Gson().fromJson<List<MyProfileRes>>(
            MyPreference.getAppPrefString("USER_DATA"),
            listType
        )
        var positionLastSet =
            MyPreference.getAppPrefString("KEY_LAST_SELCTED_ADDRESS_POSITION")
        // The saved index must parse as an integer, because toInt throws otherwise. It is reset to
        // 0 when empty or past the last address: "3" with two addresses gives 3 > 1. With no
        // addresses, size - 1 is -1, so any saved index is reset.
        if (positionLastSet.isEmpty() || positionLastSet.toInt() > (myProfileRes.size - 1)) {
            MyPreference.writeSharedPreferences("KEY_LAST_SELCTED_ADDRESS_POSITION", "0")
            positionLastSet = "0"
        }
        // Stored addresses carry a ">GJ" or "!GJ" marker that selects the price set
        if (myProfileRes.isNotEmpty()) {
            // Shows the name and the address with both markers removed. placeOrderFinal later
            // sends this same text as the order address.
            tvSelectedAddress.text =
                myProfileRes[positionLastSet.toInt()].name + "\n" + myProfileRes[positionLastSet.toInt()].address?.replace(
                    ">GJ",
                    ""
                )?.replace("!GJ", "")
        }
        val arrAddedItems = CommonMethods.cartArr
        if (arrAddedItems != null) {
            // The choice applies to every cart item. Only a selected address containing "!GJ"
            // picks the non-GJ prices; any other address, or no address at all, picks the GJ
            // prices.
            if (myProfileRes.isNotEmpty() && myProfileRes[positionLastSet.toInt()].address!!.contains("!GJ")) {
                arrAddedItems.forEach {
                    it.setPriceForNonGJ()
                }
            } else {
                arrAddedItems.forEach {
                    it.setPriceForGJ()
                }
            }
            // Persists the repriced cart before rebuilding the list, so the stored copy matches
            // what is shown.
            var cartJson = Gson().toJson(arrAddedItems)
            MyPreference.writeSharedPreferences("KEY_CART_ITEMS", cartJson)
            setPriceWistList()
        }

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Items still waiting to be uploaded for the current payment. onPaymentSuccess fills it,
     * placeOrderFinal empties it one item at a time, and orderFailed empties it all at once.
     */
    val finalApiCallPojo: MutableList<CartPojo> = ArrayList()

    /**
     * Uploads the head of the queue as one multipart request. On a successful response it removes
     * that item and calls itself again, so items are sent strictly in order. An empty queue clears
     * the stored cart and opens OrderSuccessActivity.
     */
    private fun placeOrderFinal(razorpayPaymentId: String) {
        try {
            if (finalApiCallPojo.size > 0) {
                val type = object : TypeToken<List<MyProfileRes?>?>() {}.type
                val resp =
                    Gson().fromJson<List<MyProfileRes>>(
                        MyPreference.getAppPrefString("USER_DATA"),
                        type
                    )
                val cartPojo = finalApiCallPojo[0]
                // Each request carries the two image files named by this item's url and url2, sent
                // as user_image and user_image2.
                val file1 = File(cartPojo.url)
                val requestFile =
                    RequestBody.create(MediaType.parse("image/*"), file1)
                val img1 =
                    MultipartBody.Part.createFormData("user_image", file1.name, requestFile)
                val file2 = File(cartPojo.url2)
                val requestFile2 =
                    RequestBody.create(MediaType.parse("image/*"), file2)
                val img2 =
                    MultipartBody.Part.createFormData("user_image2", file2.name, requestFile2)
                // Contact number and name always come from the first stored profile, whatever
                // address is selected. An empty profile list throws here and ends in orderFailed.
                val number = RequestBody.create(MediaType.parse("text/plain"), resp[0].number)
                val address = RequestBody.create(
                    MediaType.parse("text/plain"),
                    tvSelectedAddress.text.toString()
                )
                val name = RequestBody.create(MediaType.parse("text/plain"), resp[0].name)
                val item_name =
                    RequestBody.create(MediaType.parse("text/plain"), cartPojo.modelName)
                val qty =
                    RequestBody.create(MediaType.parse("text/plain"), cartPojo.qty.toString())
                val payment_id = RequestBody.create(MediaType.parse("text/plain"), razorpayPaymentId)

                WebService.instance.service.placeOrder(
                    CommonMethods.domain + "WebServices/PlaceOrder.php",
                    img1,
                    img2,
                    number,
                    address,
                    name,
                    item_name,
                    qty,
                    payment_id
                )
                    .enqueue(object : Callback<ResponseBody?> {
                        override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                            Log.e("Kiran", "Failed Place Order")
                            orderFailed(razorpayPaymentId)
                        }

                        override fun onResponse(
                            call: Call<ResponseBody?>,
                            response: Response<ResponseBody?>
                        ) {
                            // A failed response stops the run, and items accepted before it are
                            // neither sent again nor undone.
                            if (!response.isSuccessful) {
                                orderFailed(razorpayPaymentId)
                                return
                            }
                            finalApiCallPojo.removeAt(0)
                            placeOrderFinal(razorpayPaymentId)
                        }
                    })
            } else {
                MyPreference.writeSharedPreferences("KEY_CART_ITEMS", "")
                startActivity(Intent(this, OrderSuccessActivity::class.java))
            }

        } catch (ex: Exception) {
            // Any exception while building a request, such as an empty profile list, ends the run
            // the same way as a failed upload.
            ex.printStackTrace()
            orderFailed(razorpayPaymentId)
        }
    }

    // Ends this upload run and frees the screen; the cart keeps its covers, the toast names the payment.
    private fun orderFailed(razorpayPaymentId: String) {
        finalApiCallPojo.clear()
        Toast.makeText(this, "Order not placed. Payment id: $razorpayPaymentId", Toast.LENGTH_LONG).show()
        findViewById<FrameLayout>(R.id.frameLayoutBackgroundDim).visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }


    /**
     * Opens Razorpay Checkout for the server-issued order id, with contact prefilled from
     * KEY_NUMBER. The result arrives in onPaymentSuccess or onPaymentError.
     */
    internal fun startPayment(orderIdFromRazorPayRes: OrderIdFromRazorPayRes) {
        /*
         *  You need to pass current activity in order to let Razorpay create CheckoutActivity
         */
        val activity = this
        val co = Checkout()
        co.setImage(R.mipmap.ic_launcher)
        try {
            val options = JSONObject()
            options.put("key", CommonMethods.getKey())
            options.put("name", "Sample Store")
            // Builds the shown order reference by dropping "order_" and uppercasing, so an id
            // "order_ab12" becomes "#AB12".
            options.put(
                "description",
                '#' + orderIdFromRazorPayRes.id!!.replace("order_", "").toUpperCase()
            )
            options.put("order_id", orderIdFromRazorPayRes.id)
            options.put("currency", "INR")
            options.put("prefill.contact", MyPreference.getAppPrefString("KEY_NUMBER"));
            options.put(
                "prefill.email",
                MyPreference.getAppPrefString("KEY_NUMBER") + "@gmail.com"
            );
            // amountDue comes from the order response, already in paise, rather than being
            // recomputed from totalAmount.
            options.put(
                "amount",
                orderIdFromRazorPayRes.amountDue
            )//pass amount in currency subunits
            co.open(activity, options)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Failures and cancels from Checkout land here. The cart is left unchanged and the screen is
     * unlocked so the user can try again.
     */
    override fun onPaymentError(p0: Int, p1: String?) {
        Toast.makeText(this, "Payment Error", Toast.LENGTH_LONG).show()
        val frameLayoutBackgroundDim =
            findViewById<FrameLayout>(R.id.frameLayoutBackgroundDim)
        frameLayoutBackgroundDim.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun onPaymentSuccess(razorpayPaymentId: String?) {
        // Queues every item of cartArr. A null payment id becomes the text "null" through
        // toString.
        finalApiCallPojo.addAll(CommonMethods.cartArr!!)
        placeOrderFinal(razorpayPaymentId.toString())
    }

    override fun onDestroy() {
        // Clears the user data Checkout has stored before the Activity is torn down.
        Checkout.clearUserData(this)
        super.onDestroy()
    }
}
