/*
 * Runs a phone-number login that falls back to registration. The user enters a number, which is
 * stored in preferences before an OTP request is sent. A successful OtpVerifyActivity result leads
 * to tryLogin, which asks the server for user details. Known users are saved as logged in and the
 * activity finishes with a SUCCESS result. Otherwise the name, address and register controls are
 * revealed, the address comes back from AddNewAddressActivity, and a successful registration calls
 * tryLogin again. The llPleaseWait overlay is shown before each request and hidden by stopWaiting
 * or by an unmatched activity result.
 */
package com.myapplication.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.myapplication.R
import com.myapplication.common.MyPreference
import com.myapplication.network.ApiCall
import com.myapplication.network.CommonMethods
import kotlinx.android.synthetic.main.activity_login_register_new.*

class LoginRegisterNewActivity : AppCompatActivity() {

    // Request codes exposed for starting this activity for a result; this activity's own
    // onActivityResult never compares against them.
    companion object{
        val REQ_CODE = 4444
        val REQ_CODE_GOTO_CART = 5432
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_register_new)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        btnVerifyNumber.setOnClickListener {
            if(etLoginNo.text.isNullOrEmpty()){
                Toast.makeText(this,"Please enter number !", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // Every "+91" and space is stripped wherever it appears, so "+91 12345 67890" is
            // stored as "1234567890"; the OTP request takes no arguments, so the number is written
            // before it is sent.
            var number =  etLoginNo.text.toString().replace("+91","").replace(" ","")
            MyPreference.writeSharedPreferences("KEY_NUMBER",number.trim())
            sendOTPApi()
        }
        etLoginNo.requestFocus()
        // Opening the keyboard is deferred with post so it runs after the focus request, once the
        // field is in the view hierarchy.
        etLoginNo.post {
            CommonMethods.openKeyboard(this,etLoginNo)
        }
    }

    // Called after OTP verification and again after a registration reply; any other reply than a
    // server response with user data sends the user down the registration path.
    internal fun tryLogin(){
        llPleaseWait.visibility = View.VISIBLE
        ApiCall.getInstance().getUserDetail().observe(this, Observer {
            if (it == null) {
                stopWaiting("Could not reach the server, please try again")
                return@Observer
            }
            var userData: String? = it.string()
            // The literal reply "No Data" marks a number with no account, which switches the
            // screen into registration mode instead of logging in.
            if(userData!=null && userData!="No Data") {
                MyPreference.writeSharedPreferences("USER_DATA", userData)
                MyPreference.writeSharedPreferencesBool("IS_LOGGED_IN",true)
                var returnIntent = Intent()
                returnIntent.putExtra("MESSAGE", "SUCCESS")
                // The result is set before finish so the starting activity receives RESULT_OK with
                // MESSAGE set to "SUCCESS".
                setResult(RESULT_OK, returnIntent)
                this@LoginRegisterNewActivity.finish()
            }else{
                llPleaseWait.visibility = View.GONE
                cardFullname.visibility = View.VISIBLE
                btnAddNewAddress.visibility = View.VISIBLE
                // These listeners are attached each time this branch runs, replacing any earlier
                // ones since a view holds a single click listener.
                btnAddNewAddress.setOnClickListener {
                    startActivityForResult(Intent(this,AddNewAddressActivity::class.java),AddNewAddressActivity.REQ_CODE)
                }
                btnRegister.setOnClickListener {
                    CommonMethods.hideKeyboard(this@LoginRegisterNewActivity,btnRegister)
                    if(etLoginNo.text.isNullOrEmpty()){
                        Toast.makeText(this,"Please enter number !", Toast.LENGTH_LONG).show()
                        return@setOnClickListener
                    }
                    if(etFullname.text.isNullOrEmpty()){
                        Toast.makeText(this,"Please enter name !", Toast.LENGTH_LONG).show()
                        return@setOnClickListener
                    }
                    if(etAdress.text.isNullOrEmpty()){
                        Toast.makeText(this,"Please enter address !", Toast.LENGTH_LONG).show()
                        return@setOnClickListener
                    }

                    MyPreference.writeSharedPreferences("KEY_NAME",etFullname.text.toString())
                    // The number is re-read from the field, which is locked after verification,
                    // and cleaned the same way as at the verify step.
                    MyPreference.writeSharedPreferences("KEY_NUMBER",etLoginNo.text.toString().replace("+91","").replace(" ",""))
                    MyPreference.writeSharedPreferences("KEY_ADDRESS",etAdress.text.toString())
                    llPleaseWait.visibility = View.VISIBLE
                    ApiCall.getInstance().registerUser().observe(this, Observer {
                        if (it == null) {
                            stopWaiting("Could not reach the server, please try again")
                            return@Observer
                        }
                        var registerReply: String = it.string()
                        // The comparison is exact, including the double space after trimming; any
                        // other reply text is treated as success and retries tryLogin.
                        if(registerReply.trim() == "This number is  already registered"){
                            stopWaiting("This number is already registered")
                        }else{
                            tryLogin()
                        }
                    })
                }
            }
        })


    }
    private fun sendOTPApi() {
        llPleaseWait.visibility = View.VISIBLE
        ApiCall.getInstance().sendOtpNew().observe(this, Observer {
            // The type check ignores case, so "success" and "SUCCESS" both open the OTP screen; a
            // null reply or any other type shows the error.
            if (it != null && it.type.equals("success", true)) {
                MyPreference.writeSharedPreferences("KEY_OTP_MESSAGE",it.message)
                startActivityForResult(Intent(this,OtpVerifyActivity::class.java),OtpVerifyActivity.REQ_CODE)
            } else {
                stopWaiting("Could not send OTP, please try again")
            }
        })
    }

    // Hides the please-wait overlay and tells the user why the step stopped.
    private fun stopWaiting(message: String) {
        llPleaseWait.visibility = View.GONE
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK && requestCode == OtpVerifyActivity.REQ_CODE){
            // With no data or no extra, toString yields "null", which fails the SUCCESS check
            // below.
            var isVerify = data?.getStringExtra("MESSAGE").toString()
            if(isVerify == "SUCCESS"){
                Toast.makeText(this,"OTP Verified Successfully", Toast.LENGTH_LONG).show()
                btnVerifyNumber.visibility = View.GONE
                // Clearing the key listener makes the verified number read-only so it cannot be
                // edited before registration.
                etLoginNo.keyListener = null
                tryLogin()
            }
        }else  if(resultCode == Activity.RESULT_OK && requestCode == AddNewAddressActivity.REQ_CODE){
            var address = data?.getStringExtra("MESSAGE").toString()
            addAddressChild.visibility = View.VISIBLE
            btnAddNewAddress.visibility = View.GONE
            btnRegister.visibility = View.VISIBLE
            etAdress.setText(""+address)

        }else{
            // Any cancelled or unmatched result, such as backing out of OTP entry, removes the
            // overlay left visible by sendOTPApi.
            llPleaseWait.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The action-bar up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                super.onOptionsItemSelected(item)
            }
        }
    }
}
