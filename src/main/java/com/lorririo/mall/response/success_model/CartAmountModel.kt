/*
 * Gson model of the netamt, cashback and shopping values, all kept as strings, and Serializable
 * for Java serialization.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CartAmountModel(

        @SerializedName("netamt") val netamt: String,
        @SerializedName("cashback") val cashback: String,
        @SerializedName("shopping") val shopping: String

): Serializable {

}
