/*
 * Wraps the "orderid" value from a response; toString yields that bare id.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName

data class OrderIdResponseModel(
    @SerializedName("orderid")
    val orderid: String,
) {
    override fun toString(): String {
        return orderid
    }
}
