/*
 * Holds a member record parsed by Gson, where the JSON keys member_id and mname fill memberId and
 * name.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName

data class LoginResponseModel(
    val id: String,
    @SerializedName("member_id") val memberId: String,
    @SerializedName("mname") val name: String,
    val mobile: String
)
