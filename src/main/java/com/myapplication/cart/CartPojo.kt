package com.myapplication.cart

class CartPojo {
    var modelName: String = ""
    var url: String = ""
    var url2: String = ""
    var qty: Int = 1
    var price: Int = 99
    fun increaseQty() {
        qty += 1
    }

    fun decreaseQty() {
        // Quantity never drops below one; decreasing at one leaves it unchanged.
        if (qty > 1)
            qty -= 1
    }

    fun setPriceForGJ() {
        price = 99
    }

    fun setPriceForNonGJ() {
        price = 119
    }
}
