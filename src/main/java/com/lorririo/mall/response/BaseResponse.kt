/*
 * Generic envelope of status, message and a payload that Gson reads from the JSON key feed.
 */
package com.lorririo.mall.response

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("status") val status: Int = 0,
    @SerializedName("message") val message: String = "",
    @SerializedName("feed") val data: T
)
