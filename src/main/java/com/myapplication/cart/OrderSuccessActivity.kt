/*
 * Shows the order-success screen and returns to NavigationActivity. The close button, the back key
 * and a four-second timer all end in the same click handler. Each exit therefore empties
 * KEY_CART_ITEMS before navigating, so the cart never survives a finished order.
 */
package com.myapplication.cart

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.myapplication.R
import com.myapplication.common.MyPreference
import com.myapplication.home.NavigationActivity
import kotlinx.android.synthetic.main.activity_order_success.*

class OrderSuccessActivity : AppCompatActivity() {
    var context: OrderSuccessActivity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_success)
        context = this
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MyPreference.writeSharedPreferences("KEY_CART_ITEMS", "")
                val intent = Intent(this@OrderSuccessActivity, NavigationActivity::class.java)
                // CLEAR_TOP with SINGLE_TOP brings an existing NavigationActivity to the front and
                // drops the activities above it, instead of stacking a new copy.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }
        })
        // Close the screen automatically after a short delay if it is still showing
        Handler().postDelayed(object : Runnable {
            override fun run() {
                // The timer still fires after the user has left, so the click only runs while this
                // activity is alive and not finishing.
                if (context != null && !context!!.isDestroyed && !context!!.isFinishing) {
                    ivClose.performClick()
                }
            }
        }, 4000)
    }

    override fun onBackPressed() {
        // Back is routed through the close button so the cart is cleared on this path too.
        ivClose.performClick()
    }
}
