/*
 * Shows each cart item's name, price, quantity and image, and lets the user raise or lower the
 * quantity or delete an item after confirming. Every change mutates the items list passed in,
 * rebinds the whole list with notifyDataSetChanged, and then calls calculatePrice. That callback
 * lets the host save the list and recompute the total; with no listener set, the change only shows
 * on screen.
 */
package com.myapplication.cart

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.myapplication.R

/**
 * items is owned by the caller and changed in place, and the host reads it back after each
 * callback.
 */
class CartAdapter(val context: Context, val items: ArrayList<CartPojo>) :
    RecyclerView.Adapter<CartAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Set by the host after construction; clicks made before it is set update the list without
     * notifying anyone.
     */
    var calculatePrice: CalculatePrice? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.activity_cart_list_child_item, parent, false)
        )
    }

    /**
     * Click listeners capture the position from this bind, and each change calls
     * notifyDataSetChanged so rows are rebound with current positions.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.txtItemName)?.text = items[position].modelName
        holder.itemView.findViewById<TextView>(R.id.txtPrice)?.text =
            "₹ " + items[position].price.toString()
        holder.itemView.findViewById<TextView>(R.id.txtQty)?.text = items[position].qty.toString()
        Glide.with(context)
            .load(items[position].url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(
                holder.itemView.findViewById<ImageView>(R.id.imgItem)
            )
        holder.itemView.findViewById<ImageView>(R.id.imgQtyMinus).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // Any quantity rule sits in CartPojo.decreaseQty; the adapter only refreshes the
                // rows and then notifies the host.
                items[position].decreaseQty()
                notifyDataSetChanged()
                calculatePrice?.qtyChange()
            }
        })
        holder.itemView.findViewById<ImageView>(R.id.imgQtyPlus).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                items[position].increaseQty()
                notifyDataSetChanged()
                calculatePrice?.qtyChange()
            }
        })
        holder.itemView.findViewById<ImageView>(R.id.imgDelete).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                AlertDialog.Builder(context)
                    .setMessage("Are you sure you want to delete this cover?")
                    .setPositiveButton(
                        "Delete",
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                // Removing an item shifts every later item down by one, so the
                                // whole set is rebound rather than a single row. The callback then
                                // lets the host close the screen once the list is empty.
                                items.removeAt(position)
                                notifyDataSetChanged()
                                calculatePrice?.qtyChange()
                            }
                        })
                    .setNegativeButton("No", null)
                    .show()
            }
        })
    }


    override fun getItemCount(): Int {
        return items.size
    }

    interface CalculatePrice {
        fun qtyChange()
    }
}
