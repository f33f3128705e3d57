package com.myapplication.covereditor

import com.myapplication.cart.StickerListingAdapter
import com.myapplication.cart.StickerPojoAdapter

class StickerFrameClickListener(
    private val activity: CoverEditorActivity,
    flag: Boolean,
    private val adapter: StickerListingAdapter,
    private val map: HashMap<Int, ArrayList<StickerPojoAdapter>>
) : StickerListingAdapter.OnFrameClicked {

    override fun onClick(imgUrl: String, catId: Int) {
        if (adapter.isMainCategory) {
            adapter.replaceAllItems(map[catId] ?: ArrayList(), false)
        } else {
            activity.loadMainSticker(imgUrl)
        }
    }
}
