/*
 * Holds one city parsed by Gson, where the JSON key cname fills cityName.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName

data class CityResponseModel(
    val id: String,
    @SerializedName("cname")
    val cityName: String
) {
    /**
     * The string form is just the city name.
     */
    override fun toString(): String {
        return cityName;
    }
}
