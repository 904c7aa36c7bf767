/*
 * Serializable cart entry whose fields are all kept as strings.
 */
package com.lorririo.mall.utils.model

import java.io.Serializable

data class CartItemsModel(
    var productId: String,
    var measureId : String,
    var qty: String
) : Serializable
