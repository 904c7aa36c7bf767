/*
 * Handles the outcome of the product-list request. An HTTP 200 reply is branched again on the
 * status field inside the body. Body status "200" is logged, parsed with Gson into the product
 * response and handed to the success callback. "404" is parsed as an ErrorModel and shown in a
 * dialog. Any other status or HTTP code shows a generic server-error dialog, while a transport
 * failure shows a toast. Every path ends by hiding the loader it was given.
 */
package com.lorririo.mall.ui.product_fragment

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorririo.mall.R
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.ProductResponseModel
import com.lorririo.mall.utils.dialog.CommonDialog
import com.lorririo.mall.utils.dialog.ProgressDialog
import com.evtelin.extensions.OnSuccessModel
import com.evtelin.response.errorModel.ErrorModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductListCallback(
    private val context: Context,
    private val loader: ProgressDialog,
    private val onSuccessModel: OnSuccessModel<BaseResponse<ArrayList<ProductResponseModel>>>
) : Callback<JsonObject?> {
    override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
        if (response.code() == 200) {
            // The body carries its own status code next to the HTTP one
            when (response.body()!!["status"].asString) {
                "200" -> {
                    val json = response.body()!!
                    Log.e(
                        call.request().url().pathSegments().toString(),
                        "onResponse -> json -> " + json
                    )
                    // The TypeToken subclass keeps the generic list type, which a plain class
                    // literal would lose to erasure.
                    val productResponse = Gson().fromJson<BaseResponse<ArrayList<ProductResponseModel>>>(
                        json,
                        ProductResponseTypeToken().type
                    )
                    // The success handler runs before the loader is hidden, so the list is filled
                    // while the dialog is still up.
                    onSuccessModel.onGetSuccessModel(productResponse)
                    loader.hideDialog()
                }
                "404" -> {
                    val json = response.body()!!
                    val errorModel = Gson().fromJson<ErrorModel>(json, ErrorModelTypeToken().type)
                    // The dialog title comes from the error message and its body from data.error.
                    CommonDialog(context, errorModel.message, errorModel.data.error).show()
                    loader.hideDialog()
                }
                else -> {
                    CommonDialog(
                        context,
                        context.resources.getString(R.string.server_error),
                        context.resources.getString(R.string.please_try_again)
                    ).show()
                    loader.hideDialog()
                }
            }
        } else {
            CommonDialog(
                context,
                context.resources.getString(R.string.server_error),
                context.resources.getString(R.string.please_try_again)
            ).show()
            loader.hideDialog()
        }
    }

    /**
     * Logs the full throwable under the request path; the user only sees a short toast, and no
     * dialog is shown.
     */
    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
        val path = call.request().url().pathSegments().toString()
        Log.e(path, "onFailure -> ${t.message}", t)
        Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show()
        loader.hideDialog()
    }
}
