/*
 * Lets the user pick a delivery address from the profile list stored as JSON under USER_DATA, or
 * add a new one. setAddress rebuilds one radio button per stored entry and checks the one whose
 * index matches KEY_LAST_SELCTED_ADDRESS_POSITION. Picking another entry saves its index and
 * closes the screen. Adding goes through AddNewAddressActivity for a result and then the
 * addAddress call. On the exact success text, the new address is appended to the stored list and
 * the radio list is rebuilt.
 */
package com.myapplication.cart

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.myapplication.R
import com.myapplication.common.MyPreference
import com.myapplication.login.AddNewAddressActivity
import com.myapplication.login.MyProfileRes
import com.myapplication.network.ApiCall
import kotlinx.android.synthetic.main.activity_select_delivery_address.*
import okhttp3.ResponseBody

class SelectDeliveryAddressActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_delivery_address)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        setAddress()
        btnAddNewAddress.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The wait overlay stays up while the other screen is open. onActivityResult hides
                // it after the server reply, or at once if no address came back.
                llPleaseWait.visibility = View.VISIBLE
                val intent = Intent(this@SelectDeliveryAddressActivity, AddNewAddressActivity::class.java)
                startActivityForResult(intent, AddNewAddressActivity.REQ_CODE)
            }
        })
    }

    private fun setAddress() {
        val userType = object : TypeToken<List<MyProfileRes>>() {}.type
        val list: List<MyProfileRes> = Gson().fromJson(MyPreference.getAppPrefString("USER_DATA"), userType)
        val li = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        try {
            rgAddressMain.removeAllViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The position is stored as text by the change listener below, so it is parsed back to an
        // index here.
        val selectedAddress = Integer.parseInt(MyPreference.getAppPrefString("KEY_LAST_SELCTED_ADDRESS_POSITION"))
        // The listener is detached while rebuilding, so a check made during the rebuild neither
        // saves a position nor closes the screen.
        rgAddressMain.setOnCheckedChangeListener(null)
        for (i in 0 until list.size) {
            val v: View = li.inflate(R.layout.activity_selcect_delivery_add_child, null)
            val rb = v.findViewById<RadioButton>(R.id.radioButton)
            // Region markers stored in the address are hidden from the user
            rb.text = list[i].name + "\n" + list[i].address?.replace(">GJ", "")?.replace("!GJ", "")
            if (i == selectedAddress) {
                rb.isChecked = true
            }
            // The button id is the list index, so checkedId in the listener is the address
            // position directly; the third entry gets id 2 and saves "2".
            rb.id = i
            rgAddressMain.addView(v)
        }
        rgAddressMain.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                MyPreference.writeSharedPreferences("KEY_LAST_SELCTED_ADDRESS_POSITION", checkedId.toString())
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == AddNewAddressActivity.REQ_CODE) {
            // A missing extra becomes the text "null" through Kotlin's toString on a null value.
            val address = data?.getStringExtra("MESSAGE").toString()
            llPleaseWait.visibility = View.VISIBLE
            ApiCall.getInstance().addAddress(address).observe(this, object : Observer<ResponseBody> {
                override fun onChanged(value: ResponseBody?) {
                    llPleaseWait.visibility = View.GONE
                    val response = value!!.string()
                    // Only this exact reply, after trimming, counts as success; any other reply
                    // leaves the stored list unchanged with the overlay hidden.
                    if (response.trim().equals("Address added successfully")) {
                        val userType = object : TypeToken<List<MyProfileRes>>() {}.type
                        val list: List<MyProfileRes> = Gson().fromJson(MyPreference.getAppPrefString("USER_DATA"), userType)
                        val arrayList: ArrayList<MyProfileRes> = ArrayList()
                        arrayList.addAll(list)
                        val myProfileRes = MyProfileRes()
                        // The new entry takes its name and number from the first stored profile;
                        // only the address differs.
                        myProfileRes.name = list[0].name
                        myProfileRes.number = list[0].number
                        myProfileRes.address = address
                        arrayList.add(myProfileRes)
                        val gson = Gson()
                        val json = gson.toJson(arrayList)
                        // The new address goes to the end, so its index is the old size. The saved
                        // selection is untouched, and the previous choice stays checked after the
                        // rebuild.
                        MyPreference.writeSharedPreferences("USER_DATA", json)
                        setAddress()
                    }
                }
            })
        } else {
            // Reached on cancel or another request code, so the overlay shown before leaving is
            // hidden.
            llPleaseWait.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar up arrow acts like the back key.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
