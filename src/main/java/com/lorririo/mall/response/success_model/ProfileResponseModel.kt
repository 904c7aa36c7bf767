/*
 * Holds a member profile parsed by Gson from JSON, with each string field bound to a server key.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName

data class ProfileResponseModel(val id: String,
                                @SerializedName("member_id") val memberId: String,
                                @SerializedName("mname") val name: String,
                                @SerializedName("address") val address: String,
                                @SerializedName("city") val city: String,
                                @SerializedName("area") val area: String,
                                @SerializedName("state") val state: String,
                                @SerializedName("gender") val gender: String,
                                @SerializedName("zipcode") val zipcode: String,
                                val mobile: String)
