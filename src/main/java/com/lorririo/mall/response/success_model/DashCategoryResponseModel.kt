/*
 * Holds one category entry parsed by Gson, where the JSON keys cat_name, ccode and dimage fill the
 * renamed properties.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName

data class DashCategoryResponseModel(
    val id: String,
    @SerializedName("cat_name") val cName: String,
    @SerializedName("ccode") val cCode: String,
    @SerializedName("dimage") val cProductImage: String,
)
