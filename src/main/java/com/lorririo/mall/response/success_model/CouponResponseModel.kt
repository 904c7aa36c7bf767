/*
 * Holds one coupon parsed by Gson, with the amount and expiry date kept as raw strings.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable lets a coupon go through Java serialization.
 */
data class CouponResponseModel(
    @SerializedName("id") val id: String,
    @SerializedName("amount") val amount: String,
    @SerializedName("ex_date") val expDate: String,
) : Serializable
