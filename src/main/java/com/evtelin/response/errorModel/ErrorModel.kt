/*
 * Error response body; its "feed" JSON object maps to the data property, which holds the error
 * text.
 */
package com.evtelin.response.errorModel

import com.google.gson.annotations.SerializedName

data class ErrorModel(
    @SerializedName("status") val status: String = "",
    @SerializedName("message") val message: String = "",
    @SerializedName("feed") val data: ErrorDataModel = ErrorDataModel()
)
