/*
 * Shows the user's orders. onCreate displays a progress animation and requests the orders through
 * ApiCall. When the result arrives it hides the animation and reads the raw body as text. The text
 * is then either parsed as a JSON list for MyOrderAdapter or causes the empty view to show.
 */
package com.myapplication.myorder

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.myapplication.R
import com.myapplication.network.ApiCall
import kotlinx.android.synthetic.main.activity_my_order.*

class MyOrderActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        lottieProgressbar.visibility = View.VISIBLE

        ApiCall.getInstance().getOrdersFromNo()
            .observe(this, androidx.lifecycle.Observer {
                lottieProgressbar.visibility = View.GONE
                // A null emission yields null here and falls through to the empty state.
                val getRes = it?.string()
                // The literal reply "No Data" is treated the same as no reply; any other text is
                // parsed as a JSON array.
                if (getRes != null && getRes != "No Data") {
                    // TypeToken keeps the generic element type at runtime, so Gson builds
                    // MyOrderPojo objects instead of maps.
                    val listType = object : TypeToken<List<MyOrderPojo>>() {}.type
                    val arr = Gson().fromJson<List<MyOrderPojo>>(getRes, listType)
                    rvMyOrder.visibility = View.VISIBLE
                    llEmpty.visibility = View.GONE
                    rvMyOrder.adapter = MyOrderAdapter(this, arr as ArrayList<MyOrderPojo>)
                } else {
                    rvMyOrder.visibility = View.GONE
                    llEmpty.visibility = View.VISIBLE
                }
            })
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
}
