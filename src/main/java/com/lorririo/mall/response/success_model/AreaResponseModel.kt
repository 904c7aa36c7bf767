/*
 * Gson model of one area, and toString yields only areaName, so anything that renders it as text
 * shows just the name.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName

data class AreaResponseModel(
        val id: String,
        @SerializedName("name") val areaName: String
) {
    override fun toString(): String {
        return areaName
    }
}
