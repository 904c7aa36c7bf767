/*
 * Holds one shipping rate record that Gson parses from a JSON response.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The class implements Serializable and all four fields are strings, so an instance can go through
 * Java serialization whole.
 */
data class ShipRateResponseModel(@SerializedName("id") val id: String,
                               @SerializedName("ship_bv") val shipBv: String,
                              @SerializedName("ship_amount") val shipAmount: String,
                              @SerializedName("ship_charge") val shipCharge: String) :Serializable
