/*
 * Lists font file names in a RecyclerView and draws each row in its own typeface, loaded from the
 * font directory under external storage. Tapping a row records it as the single selected position
 * and notifies the registered callback. It then redraws all rows so only the selected one is black
 * and the rest are light gray.
 */
package com.priverex.story.maker.pro.utility

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.myapplication.MyApplication
import com.myapplication.R

import java.util.ArrayList

class FontListingAdapter(private val context: Context, val items: ArrayList<String>) :
    RecyclerView.Adapter<FontListingAdapter.SingleItemRowHolder>() {

    var onFrameClicked: OnFrameClicked? = null
    /**
     * -1 means no row is selected, so every row starts light gray.
     */
    var selectedItem = -1
    fun setOnClick(onFrameClicked: OnFrameClicked) {
        this.onFrameClicked = onFrameClicked
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SingleItemRowHolder {
        @SuppressLint("InflateParams") val v: View =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_list_view_row_items, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        // The typeface comes from the font directory path plus the item name; for example, "a.ttf"
        // gives fontPath + "/a.ttf".
        holder.itemView.findViewById<TextView>(R.id.tv).typeface =
            Typeface.createFromFile(MyApplication.fontPath + "/" + items[position])
        holder.itemView.setOnClickListener {
            selectedItem = position
            onFrameClicked?.onClick(position)
            // A full refresh is needed because the previously selected row must also be rebound to
            // turn gray.
            notifyDataSetChanged()
        }
        if (selectedItem == position) {
            holder.itemView.findViewById<TextView>(R.id.tv).setTextColor(Color.BLACK)

        } else {
            holder.itemView.findViewById<TextView>(R.id.tv).setTextColor(Color.LTGRAY)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnFrameClicked {
        fun onClick(position: Int)
    }
}
