/*
 * Shows an OTP entry screen and reports the verification outcome to whatever started it. When
 * every OTP box is filled, it hides the input, shows a wait view and submits the code through
 * ApiCall. If the reply type is "success", it returns RESULT_OK with a MESSAGE extra and finishes;
 * otherwise it shows a toast and brings the input back. A task posted on the handler turns on the
 * resend link after 20 seconds, and onDestroy cancels that task if it has not run yet.
 */
package com.myapplication.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.myapplication.R
import com.myapplication.common.MyPreference
import com.myapplication.network.ApiCall
import com.myapplication.network.CommonMethods
import `in`.aabhasjindal.otptextview.OTPListener
import kotlinx.android.synthetic.main.activity_otp_verify.*

class OtpVerifyActivity : AppCompatActivity() {

    companion object {
        val REQ_CODE = 5555
    }

    // Created with the activity on the main thread, so its delayed task runs on the UI thread and
    // can touch views; it is kept as a field so onDestroy can cancel that task.
    private val handler = Handler()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow behaves like back, which finishes without calling setResult, so the
            // caller receives RESULT_CANCELED.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_verify)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        tvNumber.text = "OTP is sent to ${MyPreference.getAppPrefString("KEY_NUMBER")}"

        otpTextView.setOtpListener(object : OTPListener {
            // Fires once all OTP boxes are filled; the completed code is passed as otp.
            override fun onOTPComplete(otp: String) {
                llPleaseWait.visibility = View.VISIBLE
                // INVISIBLE keeps the layout space reserved, so the screen does not jump, and it
                // blocks editing while the request is in flight.
                otpTextView.visibility = View.INVISIBLE
                ApiCall.getInstance().sendOtpNewVerify(otp)
                    .observe(this@OtpVerifyActivity, Observer<SendOtpNewRes> {
                        llPleaseWait.visibility = View.GONE
                        otpTextView.visibility = View.VISIBLE
                        // The match ignores case, so "Success" also passes; a null reply counts as
                        // a wrong code.
                        if (it != null && it.type.equals("success", ignoreCase = true)) {
                            val intent = Intent()
                            intent.putExtra("MESSAGE", "SUCCESS")
                            // The caller reads MESSAGE = "SUCCESS" alongside RESULT_OK in its
                            // onActivityResult.
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } else {
                            Toast.makeText(
                                this@OtpVerifyActivity,
                                "Please enter valid OTP",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    })
            }

            override fun onInteractionListener() {

            }
        })

        // Resend becomes available after 20 seconds
        handler.postDelayed({
            try {
                // Black text marks the link as active; this code attaches no click listener before
                // the delay ends.
                tvResendOtp.setTextColor(Color.BLACK)
                tvResendOtp.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ApiCall.getInstance().sendOtp()
                            .observe(this@OtpVerifyActivity, Observer<SendOtpRes> {
                                // ResponseCode is a string, so it is compared with "1" rather than
                                // a number.
                                if (it != null && it.responseCode == "1") {
                                    Toast.makeText(
                                        this@OtpVerifyActivity,
                                        "OTP sent successfully",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    // The new OTP replaces whatever value was stored earlier under
                                    // KEY_OTP.
                                    MyPreference.writeSharedPreferences(
                                        "KEY_OTP",
                                        it.data!!.otp.toString()
                                    )
                                    // After one successful resend the link stops responding; a
                                    // failed resend keeps the listener so the user can retry.
                                    tvResendOtp.setOnClickListener(null)
                                }
                            })
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 20000)

        // post defers the call until etFake is attached to the window, so the keyboard can be
        // opened for it.
        etFake.post {
            CommonMethods.openKeyboard(this, etFake)
        }
    }

    override fun onDestroy() {
        // A null token removes every pending callback, so the resend task cannot run against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
