/*
 * Collects an address through a form, fills state, city and district from a six-character pincode
 * lookup, and returns one comma-joined string to the calling activity. Typing the sixth character
 * calls setPincodeFromApi, which clears the lookup fields, shows a loading animation and observes
 * LiveData from ApiCall. The observer reveals the hidden fields, fills them from the first post
 * office and passes every post-office name to setNearbyAdapter for the dropdown. The add button
 * checks the pincode and detail length, joins the fields, appends stateName and finishes with
 * RESULT_OK. stateName is written by the lookup callback and read by the click handler, so the
 * suffix follows the last lookup that answered.
 */
package com.myapplication.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.myapplication.R
import com.myapplication.network.ApiCall
import com.myapplication.network.CommonMethods
import kotlinx.android.synthetic.main.activity_add_new_address.*

class AddNewAddressActivity() : AppCompatActivity() {
    // Suffix appended to the returned address: ">GJ" for Gujarat, "!GJ" otherwise
    var stateName: String = "!GJ"
    // Keeps the current lookup's LiveData so the next lookup can detach its observer first.
    private var pincodeLookup: LiveData<List<PostalCodeRes>>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_new_address)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        etPincode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on any edit that leaves exactly six characters, such as typing the sixth
                // digit or deleting back from seven.
                if (s != null && s.length == 6) {
                    setPincodeFromApi()
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        btnAddAddress.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (etPincode.text.isNullOrEmpty()) {
                    Toast.makeText(this@AddNewAddressActivity, "Enter Pincode", Toast.LENGTH_LONG).show()
                    return
                }
                // The detail text must have at least 15 characters, so "12 Main Road", with 12, is
                // rejected.
                if (etDetailedAddress.text.isNullOrEmpty() || etDetailedAddress.text.length<15) {
                    Toast.makeText(this@AddNewAddressActivity, "Enter Full address", Toast.LENGTH_LONG).show()
                    return
                }
                val detailedAddress = etDetailedAddress.text.toString()
                val nearBy = etNearBy.text.toString()
                val district = etDistrict.text.toString()
                val city = etCity.text.toString()
                val state = etState.text.toString()
                val pinCode = etPincode.text.toString()
                // An empty optional field leaves a ", , " gap in this string.
                val address = detailedAddress + ", " + nearBy + ", " + district + ", " + city + ", " + state + ", " + pinCode

                val returnIntent = Intent()
                // The replace call is non-overlapping, so one empty field collapses fully, but two
                // adjacent ones turn "a, , , b" into "a, , b".
                returnIntent.putExtra("MESSAGE", address.replace(", , ", ", ") + " " + stateName)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }

        })
    }

    private fun setPincodeFromApi() {
        val nearByList = ArrayList<String>()
        // Clearing first means a failed lookup leaves no values from the previous pincode.
        etState.setText("")
        etCity.setText("")
        etDistrict.setText("")
        setNearbyAdapter(nearByList)

        // The animation stays visible until the observer gets a response.
        lottieSearch.visibility = View.VISIBLE
        // Observing with this activity as owner stops the callbacks once it is destroyed; an
        // earlier lookup still running is dropped, so only the latest pincode fills the fields.
        pincodeLookup?.removeObservers(this)
        pincodeLookup = ApiCall.getInstance().getAddressFromPinCode(etPincode.text.toString())
        pincodeLookup?.observe(this, object : Observer<List<PostalCodeRes>> {
                override fun onChanged(t: List<PostalCodeRes>?) {
                    lottieSearch.visibility = View.GONE
                    etStateMain.visibility = View.VISIBLE
                    etCityMain.visibility = View.VISIBLE
                    etDistrictMain.visibility = View.VISIBLE
                    etNearBy.visibility = View.VISIBLE
                    vNearBy.visibility = View.VISIBLE
                    etDetailedAddressMain.visibility = View.VISIBLE
                    // Reset before parsing so that a failed lookup never keeps an earlier ">GJ".
                    stateName = "!GJ"
                    if (!t.isNullOrEmpty()) {
                        // Only the first response element is read, and its status must equal
                        // "Success" exactly, with case mattering.
                        if (t[0].status.equals("Success")) {
                            val postOfficeList = t[0].postOffice
                            if (!postOfficeList.isNullOrEmpty()) {
                                etState.setText("" + postOfficeList[0].state)
                                etCity.setText("" + postOfficeList[0].block)
                                etDistrict.setText("" + postOfficeList[0].district)
                                if (postOfficeList[0].state.toString() == "Gujarat") {
                                    stateName = ">GJ"
                                } else {
                                    stateName = "!GJ"
                                }
                                // Each post office for the pincode becomes one dropdown entry, in
                                // response order.
                                for (postOff in postOfficeList) {
                                    nearByList.add(postOff.name.toString())
                                }
                                setNearbyAdapter(nearByList)
                                // Returning skips the toast below.
                                return
                            }
                        }

                        // Reached when the status is not "Success" or the post-office list is
                        // empty; a null or empty response shows no toast.
                        Toast.makeText(
                            this@AddNewAddressActivity,
                            "Please enter valid PinCode",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            })
    }

    // Each call builds a new adapter and attaches fresh listeners.
    private fun setNearbyAdapter(nearByList: List<String>) {
        val adapter = ArrayAdapter<String>(
            this@AddNewAddressActivity,
            android.R.layout.simple_list_item_1,
            nearByList
        )
        etNearBy.setAdapter(adapter)
        etNearBy.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                etNearBy.clearFocus()
                CommonMethods.hideKeyboard(this@AddNewAddressActivity, etNearBy)
            }
        }
        etNearBy.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Opens the suggestions on focus, without the user having to type first.
                if (hasFocus) etNearBy.showDropDown()
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up acts like back, so setResult is never called and the caller gets the default
                // canceled result.
                onBackPressed()
                return true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * Other classes can read this request code, but only this class can change it.
         */
        var REQ_CODE = 1234
            private set
    }
}
