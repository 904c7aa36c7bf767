/*
 * Declares the server's endpoints as a Retrofit service interface, which RetrofitClient.getClient
 * implements against BASE_URL so each path resolves relative to it. Every method is a POST that
 * returns an unexecuted Call<JsonObject>. The caller chooses execute or enqueue and reads the raw
 * JSON tree, since no typed model is bound here. Methods with @Field parameters carry
 * @FormUrlEncoded, which Retrofit requires for fields, and send them as a form body. Methods
 * without parameters send an empty POST.
 */
package com.lorririo.mall.network

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RetrofitAPIHelper {

    @FormUrlEncoded
    @POST("login1.php")
    fun login(
        @Field("username") userName: String,
        @Field("pass") password: String
    ): Call<JsonObject>

    @POST("listcity.php")
    fun cityList(
    ): Call<JsonObject>


    @FormUrlEncoded
    @POST("listarea.php")
    fun areaList(@Field("ccode") cityCode: String
    ): Call<JsonObject>

    @FormUrlEncoded
    @POST("regi.php")
    fun registration(
    @Field("name") name: String,
    @Field("mobile") mobile: String,
    @Field("rmobile") referalMobile: String,
    @Field("ccode") cityCode: String,
    @Field("acode") areaCode: String,
    @Field("pass") password: String,
    @Field("gender") gender: String

    ): Call<JsonObject>

    @POST("listcat.php")
    fun categoryList(
    ): Call<JsonObject>

    @POST("listdcat.php")
    fun dashCategoryList(
    ): Call<JsonObject>

    @POST("homead.php")
    fun dashHomeAdd(
    ): Call<JsonObject>

    @POST("listbanner.php")
    fun dashSliderList(
    ): Call<JsonObject>


    @FormUrlEncoded
    @POST("listprod.php")
    fun productList(
        @Field("ccode") categoryCode: String
    ): Call<JsonObject>

    /**
     * Sends the same ccode key as productList, so the server path, not the key, decides how the
     * value is read.
     */
    @FormUrlEncoded
    @POST("listmpro.php")
    fun cartList(
        @Field("ccode") categoryCode: String
    ): Call<JsonObject>

    @FormUrlEncoded
    @POST("prodetl.php")
    fun getProductDetailData(
        @Field("pid") productId: String
    ): Call<JsonObject>

    @FormUrlEncoded
    @POST("viewprofile.php")
    fun getProfileData(
        @Field("username") userId: String
    ): Call<JsonObject>

    @POST("shiprate.php")
    fun getShipRate(): Call<JsonObject>

    @FormUrlEncoded
    @POST("editprofile.php")
    fun updateProfile(
        @Field("member_id") userId: String,
        @Field("mname") name: String,
        @Field("address") address: String,
        @Field("city") city: String,
        @Field("area") area: String,
        @Field("state") state: String,
        @Field("gender") gender: String,
        @Field("zipcode") zipcode: String
    ): Call<JsonObject>

    @FormUrlEncoded
    @POST("mycashback.php")
    fun getCartAmount(
        @Field("username") username: String?,
        @Field("amount") amount: String?
    ): Call<JsonObject>

    @FormUrlEncoded
    @POST("ordhist.php")
    fun getOrderHistory(@Field("username") userId: String): Call<JsonObject>

    @FormUrlEncoded
    @POST("listcoupon.php")
    fun getCouponList(@Field("username") userId: String): Call<JsonObject>

    @FormUrlEncoded
    @POST("getoid.php")
    fun getOrderID(
        @Field("amt") amt: String
    ): Call<JsonObject>

    /**
     * Both values go out as plain strings under ccode and ccode1, so any structured payload must
     * be serialized to a string by the caller first.
     */
    @FormUrlEncoded
    @POST("neworder.php")
    fun order(
        @Field("ccode") addressJSON: String,
        @Field("ccode1") cartJSON: String
    ): Call<JsonObject>

    @FormUrlEncoded
    @POST("orddetails.php")
    fun getOrderDetailData(@Field("oid") orderId: String): Call<JsonObject>

    @FormUrlEncoded
    @POST("orderstatus.php")
    fun setOrderStatus(
        @Field("oid") oid: String,
        @Field("trackid") trackid: String,
        @Field("bankref") bankref: String,
        @Field("status") status: String
    ): Call<JsonObject>



}
