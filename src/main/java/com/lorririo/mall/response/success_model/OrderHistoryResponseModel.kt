/*
 * Describes one row of an order history list as Gson decodes it. Each JSON key is renamed through
 * @SerializedName, and every value, money included, is kept as a String.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable lets whole instances be written by Java serialization, since every field is a
 * String.
 */
data class OrderHistoryResponseModel(
    @SerializedName("id")
    val id: String,
    @SerializedName("orderid")
    val orderId: String,
    @SerializedName("cdate")
    val orderDate: String,
    @SerializedName("ctime")
    val orderTime: String,
    @SerializedName("amount")
    val orderAmount: String,
    @SerializedName("netamt")
    val netAmount: String,
    @SerializedName("coupon")
    val couponAmount: String,
    @SerializedName("ship_charge")
    val shipCharge: String,
    @SerializedName("paymenttype")
    val paymentType: String,
    @SerializedName("status")
    val orderStatus: String,
): Serializable
