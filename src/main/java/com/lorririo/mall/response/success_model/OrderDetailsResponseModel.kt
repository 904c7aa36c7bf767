/*
 * Holds one order's full details as Gson decodes them from JSON. Each property reads the key named
 * in its @SerializedName, and the nested "mesure" array becomes the list of ordered product rows.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Amounts, dates and times all stay Strings, so any sums or formatting fall to the caller. The id
 * property has no annotation, so Gson matches it by its own name.
 */
data class OrderDetailsResponseModel(
    val id: String,
    @SerializedName("orderid")
    val orderId: String,
    @SerializedName("cdate")
    val date: String,
    @SerializedName("ctime")
    val time: String,
    @SerializedName("orderamount")
    val amount: String,
    @SerializedName("ordership_charge")
    val shipCharge: String,
    @SerializedName("ordercoupon")
    val couponAmount: String,
    @SerializedName("ordernet")
    val netAmount: String,
    @SerializedName("paymentmode")
    val paymentMode: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("mname")
    val name: String,
    @SerializedName("address")
    val address: String,
    @SerializedName("area")
    val area: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("zipcode")
    val zipcode: String,
    @SerializedName("mobile")
    val mobile: String,
    @SerializedName("state")
    val state: String,
    @SerializedName("mesure")
    val measure: ArrayList<OrderedProductListModel>
)
