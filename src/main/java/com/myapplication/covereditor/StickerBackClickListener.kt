package com.myapplication.covereditor

import android.view.View
import com.myapplication.cart.StickerListingAdapter
import com.myapplication.cart.StickerPojoAdapter
import kotlinx.android.synthetic.main.activity_cover_editor.*

class StickerBackClickListener(
    private val activity: CoverEditorActivity,
    flag: Boolean,
    private val adapter: StickerListingAdapter,
    private val categories: ArrayList<StickerPojoAdapter>
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (adapter.isMainCategory) {
            activity.cardStickers.visibility = View.GONE
        } else {
            adapter.replaceAllItems(categories, true)
        }
    }
}
