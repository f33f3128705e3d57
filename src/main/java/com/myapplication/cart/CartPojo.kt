/*
 * Holds one cart line: a model name, two image links, a quantity, and a price that starts at the
 * cover price and is reset to it plus a GJ or non-GJ delivery charge.
 */
package com.myapplication.cart

import com.myapplication.network.GlobalConstant

class CartPojo {
    var modelName: String = ""
    var url: String = ""
    var url2: String = ""
    var qty: Int = 1
    var price: Int = GlobalConstant.COVER_PRICE
    fun increaseQty() {
        qty += 1
    }

    fun decreaseQty() {
        // The quantity stops at one here, so decreasing from 1 leaves 1.
        if (qty > 1)
            qty -= 1
    }

    fun setPriceForGJ() {
        price = GlobalConstant.COVER_PRICE + GlobalConstant.IN_GJ_DELIVERY_CHARGE
    }

    fun setPriceForNonGJ() {
        price = GlobalConstant.COVER_PRICE + GlobalConstant.OUT_OF_GJ_DELIVERY_CHARGE
    }
}
