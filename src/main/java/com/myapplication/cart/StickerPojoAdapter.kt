package com.myapplication.cart

class StickerPojoAdapter(val stickerUrl: String, val stickerName: String = "", val stickerCatId: Int = 0)
