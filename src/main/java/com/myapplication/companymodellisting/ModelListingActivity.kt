/*
 * Lists the models of the company whose id is stored under KEY_COMAPNY_ID, two per row, with a
 * search box that narrows them by name. On creation it requests the models through ApiCall and
 * observes the result. Only a response with code "1" hides the loading animation and sets up the
 * sorted list, the adapter, the search and the click handling. The sorted list stays fixed as the
 * source every search filters, while the adapter holds only the current matches. Tapping a model
 * stores it as JSON under KEY_DATUM and opens CoverEditorActivity.
 */
package com.myapplication.companymodellisting

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.myapplication.R
import com.myapplication.common.MyPreference
import com.myapplication.covereditor.CoverEditorActivity
import com.myapplication.network.ApiCall

import kotlinx.android.synthetic.main.activity_category.*

class ModelListingActivity : AppCompatActivity() {

    // Handles the action bar's up arrow as a back press, which returns to the previous screen.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Clearing the text fires the watcher with an empty string. Every name contains the empty
        // string, so the full list comes back.
        ivCloseSearch.setOnClickListener {
            etSearchBrand.setText("")
            ivCloseSearch.visibility = View.GONE
        }

        lottieSearch.visibility = View.VISIBLE
        // The observer is bound to this activity's lifecycle. A null result or any other response
        // code leaves the loading animation showing.
        ApiCall.getInstance().getCompanyModel(MyPreference.getAppPrefString("KEY_COMAPNY_ID"))
            .observe(this, Observer {
                if (it != null && it.responseCode == "1") {
                    lottieSearch.visibility = View.GONE
                    // sortedBy places entries with a null modalName before all the others.
                    val list = it.data!!.sortedBy { data -> data.modalName }
                    val adapter = ModelListingAdapter(list, this@ModelListingActivity)
                    rvCategory.layoutManager =
                        GridLayoutManager(this@ModelListingActivity, 2)
                    rvCategory.adapter = adapter
                    // Filters the sorted model list by a case-insensitive name match
                    etSearchBrand.addTextChangedListener(object : TextWatcher {
                        override fun onTextChanged(
                            s: CharSequence?, start: Int, before: Int, count: Int
                        ) {
                            if (s!!.isNotEmpty()) {
                                ivCloseSearch.visibility = View.VISIBLE
                            }
                            // Example: typing "AL" is lowercased to "al", which keeps "Alpha" and
                            // "Royal" and drops "Beta".
                            val c: MutableList<Datum> = mutableListOf()
                            for (data: Datum in list) {
                                if (data.modalName!!.toLowerCase()
                                        .contains(s.toString().toLowerCase())
                                ) {
                                    c.add(data)
                                }
                            }
                            adapter.replaceAllItems(c)
                        }

                        override fun afterTextChanged(s: Editable?) {

                        }

                        override fun beforeTextChanged(
                            s: CharSequence?, start: Int, count: Int, after: Int
                        ) {

                        }

                    })
                    adapter.myOnClick = object : ModelListingAdapter.MyOnClick {
                        override fun onClick(datum: Datum) {
                            // The whole Datum is serialized, so every field of the tapped model is
                            // stored, not only its id.
                            val json = Gson().toJson(datum)
                            MyPreference.writeSharedPreferences("KEY_DATUM", json)
                            startActivity(
                                Intent(
                                    this@ModelListingActivity,
                                    CoverEditorActivity::class.java
                                )
                            )
                        }
                    }
                }
            })
    }
}
