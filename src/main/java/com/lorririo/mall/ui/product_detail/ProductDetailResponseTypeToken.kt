/*
 * Lets Gson parse success bodies into BaseResponse<ArrayList<ProductDetailsResponseModel>> without
 * losing generic arguments.
 */
package com.lorririo.mall.ui.product_detail

import com.google.gson.reflect.TypeToken
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.ProductDetailsResponseModel

class ProductDetailResponseTypeToken : TypeToken<BaseResponse<ArrayList<ProductDetailsResponseModel>>>()
