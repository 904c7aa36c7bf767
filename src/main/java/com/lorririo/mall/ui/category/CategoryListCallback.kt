/*
 * Handles the category list response by checking the HTTP code and then the body's own status
 * field. Depending on both, it parses the data for the caller, shows the server's error message,
 * or shows a generic server error. The caller supplies the progress dialog to hide and the
 * OnSuccessModel that receives the parsed data.
 */
package com.lorririo.mall.ui.category

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorririo.mall.R
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.CategoryResponseModel
import com.lorririo.mall.utils.dialog.CommonDialog
import com.lorririo.mall.utils.dialog.ProgressDialog
import com.evtelin.extensions.OnSuccessModel
import com.evtelin.response.errorModel.ErrorModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoryListCallback(
    private val context: Context,
    private val loader: ProgressDialog,
    private val onSuccessModel: OnSuccessModel<BaseResponse<ArrayList<CategoryResponseModel>>>
) :
    Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // A screen destroyed while the request ran (left or rotated) has no window for dialogs.
        if ((context as? Activity)?.isDestroyed == true) return
        // An HTTP 200 can still carry an error, because the status field in the body decides the
        // outcome. For example, status "404" in a 200 reply shows the ErrorModel message and its
        // data.error text.
        if (response.code() == 200) {
            when (response.body()!!["status"].asString) {
                "200" -> {
                    val json = response.body()!!
                    Log.e(call.request().url().pathSegments().toString(), "onResponse -> json -> $json")
                    // Gson uses CategoryListTypeToken to keep the generic list type, so data
                    // becomes a list of CategoryResponseModel.
                    onSuccessModel.onGetSuccessModel(
                        Gson().fromJson(json, CategoryListTypeToken().type)
                    )
                    loader.hideDialog()
                    return
                }
                "404" -> {
                    val json = response.body()!!
                    val errorModel: ErrorModel = Gson().fromJson(json, ErrorModelTypeToken().type)
                    CommonDialog(
                        context,
                        errorModel.message,
                        errorModel.data.error
                    ).show()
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
        // Reached by other status values and by non-200 HTTP codes; the 200 and 404 branches hide
        // the loader themselves and return earlier.
        loader.hideDialog()
    }

    /**
     * Network or conversion errors end here, and they show a short toast instead of a dialog.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        Log.e(call.request().url().pathSegments().toString(), "onFailure -> ${t.message}", t)
        Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show()
        loader.hideDialog()
    }
}
