/*
 * Captures the ErrorModel type so Gson can parse status-404 error bodies.
 */
package com.lorririo.mall.ui.product_fragment

import com.google.gson.reflect.TypeToken
import com.evtelin.response.errorModel.ErrorModel

class ErrorModelTypeToken : TypeToken<ErrorModel>()
