/*
 * Holds the sign-up reply that Gson parses from JSON.
 */
package com.lorririo.mall.response.success_model

import com.google.gson.annotations.SerializedName

/**
 * The id and mobile properties bind to keys with the same names, and name is read from mname.
 */
data class SignUpResponseModel(val id: String,
                               @SerializedName("member_id") val memberId: String,
                               @SerializedName("mname") val name: String,
                               val mobile: String)
