/*
 * Holds the error text of a failed response, read from its "error" key.
 */
package com.evtelin.response.errorModel

import com.google.gson.annotations.SerializedName

data class ErrorDataModel(
    @SerializedName("error") val error: String = ""
)
