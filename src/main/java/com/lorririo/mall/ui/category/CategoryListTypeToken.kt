/*
 * Holds the full generic type BaseResponse<ArrayList<CategoryResponseModel>> so Gson can parse
 * nested list items.
 */
package com.lorririo.mall.ui.category

import com.google.gson.reflect.TypeToken
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.CategoryResponseModel

class CategoryListTypeToken : TypeToken<BaseResponse<ArrayList<CategoryResponseModel>>>()
