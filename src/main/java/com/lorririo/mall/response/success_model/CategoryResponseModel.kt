/*
 * Gson model of one category, with its name, code and banner image mapped from the keys cat_name,
 * ccode and banarimage.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName

data class CategoryResponseModel(
        val id: String,
        @SerializedName("cat_name") val cName: String,
        @SerializedName("ccode") val cCode: String,
        @SerializedName("banarimage") val cBannerImage: String

)
