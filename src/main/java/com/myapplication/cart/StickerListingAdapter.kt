/*
 * Feeds a RecyclerView with sticker images loaded through Glide with a cross-fade. Each cell shows
 * the sticker name only when the list is a main-category list. replaceAllItems swaps the content
 * and that flag together, then redraws every row. A tap reports the sticker URL and category id to
 * the listener given to setOnClick.
 */
package com.myapplication.cart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.myapplication.R

class StickerListingAdapter(
    private val context: Context
) : RecyclerView.Adapter<StickerListingAdapter.SingleItemRowHolder>() {

    /**
     * While no listener is set, taps do nothing.
     */
    var onFrameClicked: OnFrameClicked? = null
    var items: MutableList<StickerPojoAdapter> = ArrayList()
    var isMainCategory:Boolean=false

    /**
     * The items are copied into the adapter's own list, so later changes to the passed list do not
     * show until the next call.
     */
    fun replaceAllItems(itemss: ArrayList<StickerPojoAdapter>,isCat:Boolean) {
        items.clear()
        items.addAll(itemss)
        isMainCategory = isCat
        notifyDataSetChanged()
    }

    fun setOnClick(onFrameClicked: OnFrameClicked) {
        this.onFrameClicked = onFrameClicked
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup, i: Int
    ): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.sticker_item, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        val requestBuilder =
            Glide.with(context).load(items[position].stickerUrl)
                .transition(DrawableTransitionOptions().crossFade())
        requestBuilder.into(holder.itemView.findViewById<ImageView>(R.id.ivSticker))
        // Holders are reused, so both branches set visibility; without the else a recycled cell
        // could keep an old name.
        if (isMainCategory) {
            holder.itemView.findViewById<TextView>(R.id.ivStickerName).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.ivStickerName).text = items[position].stickerName

        }else{
            // INVISIBLE rather than GONE keeps the name's space, so cells are the same size in
            // both modes.
            holder.itemView.findViewById<TextView>(R.id.ivStickerName).visibility = View.INVISIBLE

        }
        // The listener is replaced on each bind and captures that bind's position for looking up
        // the item.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onFrameClicked?.onClick(items[position].stickerUrl,items[position].stickerCatId)
            }
        })
    }


    override fun getItemCount(): Int {
        return (items.size)
    }

    /**
     * The holder caches no views, so each bind looks them up with findViewById.
     */
    inner class SingleItemRowHolder(view: View) :
        RecyclerView.ViewHolder(view) {
    }


    interface OnFrameClicked {
        /**
         * catId defaults to 0 for callers that omit it; this adapter always passes the item's
         * stickerCatId.
         */
        fun onClick(imgUrl: String,catId:Int= 0)
    }

}
