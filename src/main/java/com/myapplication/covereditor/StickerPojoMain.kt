/*
 * Gson model for a sticker group, holding its id, name, n_image image string and a list of Sticker
 * entries.
 */
package com.myapplication.covereditor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StickerPojoMain {
    @SerializedName("id")
    @Expose
    var id = 0

    /**
     * Null until the JSON supplies a stickers array, so readers must handle null.
     */
    @SerializedName("stickers")
    @Expose
    var stickers: List<Sticker>? = null

    @SerializedName("name")
    @Expose
    var name: String = ""

    @SerializedName("n_image")
    @Expose
    var nImage: String = ""
}
