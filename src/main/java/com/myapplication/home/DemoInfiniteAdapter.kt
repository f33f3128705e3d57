/*
 * Serves a four-page looping banner pager. Each page inflates item_pager, and Glide loads one of
 * four fixed drawables into its ivBanner ImageView with a cross-fade. The item list 1, 2, 3, 4
 * only sets the page count, because bindView picks the image by listPosition and never reads the
 * item value.
 */
package com.myapplication.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.asksira.loopingviewpager.LoopingPagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.myapplication.R

class DemoInfiniteAdapter(context: Context, isInfinite: Boolean) :
    LoopingPagerAdapter<Int?>(context, arrayListOf(1, 2, 3, 4), isInfinite) {
    override fun inflateView(viewType: Int, container: ViewGroup, listPosition: Int): View {
        // With attachToRoot set to false, the inflated item layout itself is returned rather than
        // container.
        return LayoutInflater.from(context).inflate(R.layout.item_pager, container, false)
    }

    override fun bindView(convertView: View, listPosition: Int, viewType: Int) {
        // Positions 0, 1 and 2 map to banners 1, 2 and 3. Every other position falls to banner 4,
        // which with four items means only position 3.
        if(listPosition == 0 ) {
            Glide.with(context)
                .load(R.drawable.home_banner_1)
                .transition(
                    DrawableTransitionOptions().crossFade()
                )
                .into(convertView.findViewById<ImageView>(R.id.ivBanner))
        }else if(listPosition == 1 ) {
            Glide.with(context)
                .load(R.drawable.home_banner_2)
                .transition(
                    DrawableTransitionOptions().crossFade()
                )
                .into(convertView.findViewById<ImageView>(R.id.ivBanner))
        }else if(listPosition == 2 ) {
            Glide.with(context)
                .load(R.drawable.home_banner_3)
                .transition(
                    DrawableTransitionOptions().crossFade()
                )
                .into(convertView.findViewById<ImageView>(R.id.ivBanner))
        } else {
            Glide.with(context)
                .load(R.drawable.home_banner_4)
                .transition(
                    DrawableTransitionOptions().crossFade()
                )
                .into(convertView.findViewById<ImageView>(R.id.ivBanner))

        }
    }
}
