/*
 * Binds a list of MyOrderPojo to RecyclerView rows, one row per item. Each row shows the model
 * name, the order id after "#" and an image that Glide loads from the server's images path. The
 * calculatePrice callback interface is declared here for a quantity-change hook.
 */
package com.myapplication.myorder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.myapplication.R
import com.myapplication.network.CommonMethods
import kotlinx.android.synthetic.main.activity_my_order_list_child_item.view.*

class MyOrderAdapter(val context: Context, val items: ArrayList<MyOrderPojo>) :
    RecyclerView.Adapter<MyOrderAdapter.ViewHolder>() {

    var calculatePrice: CalculatePrice? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.activity_my_order_list_child_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Safe calls skip setting the text if a view is absent from the inflated row.
        holder.itemView.txtItemName?.text = items[position].model
        holder.itemView.txtOrderId?.text = "Order id : #${items[position].orderID}"

        // The URL is built by plain concatenation; for example, printImage "a.png" gives domain +
        // "WebServices/images/a.png".
        Glide.with(context)
            .load(CommonMethods.domain + "WebServices/images/" + items[position].printImage).into(
            holder.itemView.imgItem
        )

    }

    override fun getItemCount(): Int {
        // The count follows the list passed at construction, so later changes to that list need a
        // notify call to appear.
        return items.size
    }

    interface CalculatePrice {
        fun qtyChange()
    }

    // Holds no view fields; onBindViewHolder looks up the row's views through itemView each time.
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }
}
