/*
 * Supplies the ErrorModel type to Gson for parsing error bodies.
 */
package com.lorririo.mall.ui.category

import com.google.gson.reflect.TypeToken
import com.evtelin.response.errorModel.ErrorModel

class ErrorModelTypeToken : TypeToken<ErrorModel>()
