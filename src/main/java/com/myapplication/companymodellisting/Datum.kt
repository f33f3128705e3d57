/*
 * Gson model for one entry of CompanyModelRes.data. Every field is nullable and stays null when
 * its key is missing from the JSON. ModelListingActivity sorts and filters entries by modalName.
 * When a model is tapped, the whole entry is turned back into JSON with Gson and stored under
 * KEY_DATUM, so these serialized names are the keys that get stored.
 */
package com.myapplication.companymodellisting

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Datum(){

    @SerializedName("model_id")
    @Expose
    var modelId: Int? = null
    /**
     * This key is camel case while the others are snake case. The search filter in
     * ModelListingActivity dereferences this field with !!, so entries are expected to have it.
     */
    @SerializedName("modalName")
    @Expose
    var modalName: String? = null
    @SerializedName("modal_code")
    @Expose
    var modalCode: String? = null
    @SerializedName("height")
    @Expose
    var height: String? = null
    @SerializedName("width")
    @Expose
    var width: String? = null
    @SerializedName("video_url")
    @Expose
    var videoUrl: String? = null
    @SerializedName("image_type")
    @Expose
    var imageType: Int? = null
    @SerializedName("display_height")
    @Expose
    var displayHeight: String? = null
    @SerializedName("display_width")
    @Expose
    var displayWidth: String? = null
    @SerializedName("n_modal_image")
    @Expose
    var nModalImage: String? = null
    @SerializedName("n_mug_image")
    @Expose
    var nMugImage: String? = null
    @SerializedName("international_n_mug_image")
    @Expose
    var internationalNMugImage: String? = null
    @SerializedName("n_mask_image")
    @Expose
    var nMaskImage: String? = null
    @SerializedName("n_new_mask_image")
    @Expose
    var nNewMaskImage: String? = null
    @SerializedName("n_new_modal_image")
    @Expose
    var nNewModalImage: String? = null
    @SerializedName("price")
    @Expose
    var price: String? = null
    @SerializedName("dummy_price")
    @Expose
    var dummyPrice: String? = null
    @SerializedName("available_stock")
    @Expose
    var availableStock: Int? = null
    @SerializedName("web_image")
    @Expose
    var webImage: String? = null
    @SerializedName("international_video_url")
    @Expose
    var internationalVideoUrl: String? = null
}
