/*
 * Represents one purchasable measure of a product, holding its label, price, original price and bv
 * value read by Gson from ms-prefixed keys.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ProductMeasureListModel(
    @SerializedName("msdece")
    val qty: String,

    @SerializedName("msid")
    val id: String,

    @SerializedName("msamt")
    val price: String,

    @SerializedName("msmrp")
    val orignalPrice: String,

    @SerializedName("msbv")
    val priceBv: String
):Serializable{
    /**
     * Returns only the msdece text, so anything that renders the object through toString, as a
     * plain ArrayAdapter does, shows just the measure label.
     */
    override fun toString(): String {
        return qty
    }
}
