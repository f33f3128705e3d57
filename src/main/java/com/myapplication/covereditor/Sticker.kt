/*
 * Gson model for one sticker, whose image string is read from the JSON key n_image.
 */
package com.myapplication.covereditor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Sticker {
    @SerializedName("n_image")
    @Expose
    var nImage: String = ""
}
