/*
 * Holds a product's detail record parsed by Gson, with its purchasable measures nested as a list
 * of ProductMeasureListModel read from the "mesure" key.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Unlike the other models here it is not Serializable, and id carries no annotation, so Gson
 * matches it by the property name itself.
 */
data class ProductDetailsResponseModel(
    val id: String,

    @SerializedName("pcode")
    val productCode: String,

    @SerializedName("pname")
    val name: String,

    @SerializedName("brand")
    val brand: String,

    @SerializedName("descreption")
    val description: String,

    @SerializedName("mrp")
    val mrp: String,

    @SerializedName("pv")
    val pv: String,

    @SerializedName("pimage")
    val pimage: String,

    @SerializedName("mesure")
    val measure: ArrayList<ProductMeasureListModel>
)
