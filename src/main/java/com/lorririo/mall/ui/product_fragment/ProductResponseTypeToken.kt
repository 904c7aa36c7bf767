/*
 * Captures the generic product-list response type so Gson keeps the list's element type despite
 * erasure.
 */
package com.lorririo.mall.ui.product_fragment

import com.google.gson.reflect.TypeToken
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.ProductResponseModel
import java.util.ArrayList

class ProductResponseTypeToken : TypeToken<BaseResponse<ArrayList<ProductResponseModel>>>()
