/*
 * Gives Gson the ErrorModel type for parsing "404" status bodies.
 */
package com.lorririo.mall.ui.product_detail

import com.google.gson.reflect.TypeToken
import com.evtelin.response.errorModel.ErrorModel

class ProductDetailErrorTypeToken : TypeToken<ErrorModel>()
