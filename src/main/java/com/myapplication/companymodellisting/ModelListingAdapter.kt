/*
 * Grid adapter for model entries. It shows each entry's modalName and passes taps to whichever
 * MyOnClick the owning screen sets. Its rows live in its own finalArr, so replaceAllItems can swap
 * in a filtered subset without touching the caller's list.
 */
package com.myapplication.companymodellisting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.myapplication.R

class ModelListingAdapter(itemss: List<Datum>, val context: Context) :
    RecyclerView.Adapter<ModelListingAdapter.ViewHolder>() {

    val finalArr = mutableListOf<Datum>()

    init {
        finalArr.addAll(itemss)
    }

    /**
     * Stays null until the screen assigns it, and the safe call ignores taps made before then.
     */
    var myOnClick: MyOnClick? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_view_category, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.txtName)?.text = finalArr[position].modalName
        holder.itemView.setOnClickListener {
            myOnClick?.onClick(finalArr[position])
        }
    }

    override fun getItemCount(): Int = finalArr.size

    fun replaceAllItems(arr: List<Datum>) {
        finalArr.clear()
        finalArr.addAll(arr)
        notifyDataSetChanged()
    }

    interface MyOnClick {
        fun onClick(datum: Datum)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
