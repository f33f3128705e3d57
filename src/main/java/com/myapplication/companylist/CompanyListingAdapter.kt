/*
 * Shows company names in a list. Tapping a row stores that company's id under KEY_COMAPNY_ID and
 * opens ModelListingActivity, which reads that same key when it is created to load the company's
 * models. The adapter keeps its own copy of the rows, and replaceAllItems swaps that copy out in
 * one step.
 */
package com.myapplication.companylist

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.myapplication.R
import com.myapplication.common.MyPreference
import com.myapplication.companymodellisting.ModelListingActivity

class CompanyListingAdapter(itemss: List<CoverCompanyNamePojo>, val context: Context) :
    RecyclerView.Adapter<CompanyListingAdapter.ViewHolder>() {

    /**
     * Holds the rows the list shows. It is filled from the constructor list and afterwards changed
     * only by replaceAllItems.
     */
    val finalArr = mutableListOf<CoverCompanyNamePojo>()

    init {
        finalArr.addAll(itemss)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_view_category, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.txtName)?.text = finalArr[position].name
        holder.itemView.setOnClickListener {
            // The id is written before the activity starts because ModelListingActivity reads it
            // in onCreate.
            MyPreference.writeSharedPreferences("KEY_COMAPNY_ID", finalArr[position].id.toString())
            context.startActivity(Intent(context, ModelListingActivity::class.java))
        }
    }

    override fun getItemCount(): Int = finalArr.size

    fun replaceAllItems(arr: List<CoverCompanyNamePojo>) {
        finalArr.clear()
        finalArr.addAll(arr)
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
