/*
 * Holds one order record as Gson reads it from JSON, mapping each server key through
 * @SerializedName onto a property; Serializable lets the whole object be stored or passed as one
 * value.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Dates, times and every money field, including shipping charge, coupon and net amount, stay
 * Strings, so any arithmetic or comparison needs parsing first.
 */
data class OrderResponseModel(
    @SerializedName("orderid")
    val orderId: String,

    @SerializedName("memberid")
    val memberId: String,

    @SerializedName("orderdate")
    val orderDate: String,

    @SerializedName("amount")
    val orderAmount: String,

    @SerializedName("ordertime")
    val orderTime: String,

    @SerializedName("ship_charge")
    val shipCharge: String,

    @SerializedName("coupon")
    val couponAmount: String,

    @SerializedName("netamount")
    val netAmount: String
) : Serializable
