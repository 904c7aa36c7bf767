/*
 * Handles the result of the product detail request. A transport failure logs the error, shows a
 * toast and hides the loader. An HTTP 200 body is dispatched on its own JSON "status" string:
 * "200" is parsed through ProductDetailResponseTypeToken and passed to onSuccessModel, "404" is
 * parsed through ProductDetailErrorTypeToken and shown in a CommonDialog, and any other value gets
 * a generic server-error dialog. Each branch ends by hiding the loader that the caller showed
 * before enqueueing.
 */
package com.lorririo.mall.ui.product_detail

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorririo.mall.R
import com.lorririo.mall.utils.dialog.CommonDialog
import com.lorririo.mall.utils.dialog.ProgressDialog
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.ProductDetailsResponseModel
import com.evtelin.extensions.OnSuccessModel
import com.evtelin.response.errorModel.ErrorModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The loader is expected to be showing already; this callback only hides it, and onSuccessModel
 * receives the fully parsed success body.
 */
class ProductDetailCallback(
    val context: Context,
    val loader: ProgressDialog,
    val onSuccessModel: OnSuccessModel<BaseResponse<ArrayList<ProductDetailsResponseModel>>>
) : Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // The request's path segments, as list text, serve as the log tag so entries can be
        // matched to the endpoint.
        val path = call.request().url().pathSegments().toString()
        t.printStackTrace()
        Log.e(path, "onFailure -> " + t.message)
        Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show()
        loader.hideDialog()
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // Only HTTP 200 bodies are inspected; any other code goes straight to the generic dialog
        // at the end.
        if (response.code() == 200) {
            // Expects a non-null body with a string "status" field; the branch is chosen on this
            // field, not on the HTTP code.
            when (response.body()!!["status"].asString) {
                "200" -> {
                    val json = response.body()!!
                    Log.e(
                        call.request().url().pathSegments().toString(),
                        "onResponse -> json -> " + json
                    )
                    // The token's captured type keeps the generic arguments of
                    // BaseResponse<ArrayList<...>>, which a plain class literal would lose.
                    onSuccessModel.onGetSuccessModel(
                        Gson().fromJson(
                            json, ProductDetailResponseTypeToken().type
                        )
                    )
                    loader.hideDialog()
                    // Returning here skips the shared hideDialog at the end, so it runs once per
                    // response.
                    return
                }
                "404" -> {
                    val json = response.body()!!
                    val errorModel: ErrorModel = Gson().fromJson(
                        json,
                        ProductDetailErrorTypeToken().type
                    )
                    // Shows the server's message and its data.error text instead of the generic
                    // strings.
                    CommonDialog(context, errorModel.message, errorModel.data.error).show()
                    loader.hideDialog()
                    return
                }
                else -> {
                    CommonDialog(
                        context,
                        context.resources.getString(R.string.server_error),
                        context.resources.getString(R.string.please_try_again)
                    ).show()
                }
            }
        } else {
            CommonDialog(
                context,
                context.resources.getString(R.string.server_error),
                context.resources.getString(R.string.please_try_again)
            ).show()
        }
        // Reached by the unknown-status branch and by non-200 codes.
        loader.hideDialog()
    }
}
