/*
 * Describes one product line within an order as Gson parses it; measureId reads the same msid key
 * that ProductMeasureListModel.id uses, linking the line to a measure.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OrderedProductListModel(
    @SerializedName("pname")
    val productName: String,

    @SerializedName("qty")
    val qty: String,

    @SerializedName("msid")
    val measureId: String,

    @SerializedName("amount")
    val amount: String
) : Serializable
