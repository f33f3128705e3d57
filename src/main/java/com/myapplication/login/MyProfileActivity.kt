/*
 * Shows the logged-in user's stored profile as read-only fields and lets the address be filled
 * from AddNewAddressActivity. onCreate decodes the JSON saved under USER_DATA into a list and
 * copies the first entry's name and number into the fields. The address field is set only from the
 * MESSAGE extra of a successful AddNewAddressActivity result.
 */
package com.myapplication.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.myapplication.R
import com.myapplication.common.MyPreference
import kotlinx.android.synthetic.main.activity_my_profile.*

class MyProfileActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // A TypeToken is needed because Gson cannot recover the list's element type from a generic
        // class at runtime.
        val userType = object : TypeToken<List<MyProfileRes>>() {}.type
        var userInfoData: List<MyProfileRes>? = Gson().fromJson(MyPreference.getAppPrefString("USER_DATA"), userType)
        // With no decoded list or an empty one, the name and number fields stay blank; only the
        // first entry is displayed.
        if(userInfoData!=null && userInfoData.isNotEmpty()){
            edtName.setText(userInfoData[0].name)
            edtNumber.setText(userInfoData[0].number)
        }
            // All three fields lose their key listener, so none can be typed into; the address
            // changes only through the result below.
            edtName.keyListener = null
            edtNumber.keyListener = null
            edtAddress.keyListener = null
            btnAddNewAddress.setOnClickListener {
                startActivityForResult(Intent(this,AddNewAddressActivity::class.java),
                    AddNewAddressActivity.REQ_CODE)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK, or that carry other request codes, leave the address
        // unchanged.
        if(resultCode == Activity.RESULT_OK && requestCode == AddNewAddressActivity.REQ_CODE){
            var address = data?.getStringExtra("MESSAGE").toString()
            edtAddress.setText(""+address)

        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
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
