/*
 * Gson model of one cart product with its list of measure options, where price, pv and the other
 * numbers stay strings as received.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class CartResponseModel(
        val id: String,
        @SerializedName("pcode") val pCode: String,
        @SerializedName("pname") val pName: String,
        @SerializedName("brand") val pBrandName: String,
        @SerializedName("mrp") val price: String,
        @SerializedName("pv") val pv: String,
        @SerializedName("pimage") val  pImage: String,
        @SerializedName("mesure") val  measure: ArrayList<ProductMeasureListModel>,
        @Transient var qty: String,
        @Transient var isAddItemSelected: Boolean = true,
        @Transient var selectedSpinnerPosition: Int

): Serializable
