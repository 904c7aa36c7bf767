/*
 * Holds one slider entry, where Gson maps the JSON key banner to bannerImage.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName

data class DashSliderResponseModel(
    val id: String,
    @SerializedName("banner") val bannerImage: String
)
