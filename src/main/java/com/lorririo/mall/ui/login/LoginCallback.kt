/*
 * Receives the outcome of the login call as a raw JsonObject and turns it into UI feedback. A
 * transport failure is logged and shown as a toast. An HTTP 200 reply is sorted by its body
 * status, and any other HTTP code gets a generic server-error dialog. Every path ends by hiding
 * the progress dialog shared with LoginActivity.
 */
package com.lorririo.mall.ui.login

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lorririo.mall.R
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.LoginResponseModel
import com.lorririo.mall.utils.dialog.CommonDialog
import com.lorririo.mall.utils.dialog.ProgressDialog
import com.evtelin.extensions.OnSuccessModel
import com.evtelin.response.errorModel.ErrorModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Dispatches the login response on its "status" field: "200" is parsed into the success model, "404" into an error dialog.
class LoginCallback(
    private val context: Context,
    private val loader: ProgressDialog,
    private val onSuccessModel: OnSuccessModel<BaseResponse<ArrayList<LoginResponseModel>>>
) : Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // The log tag is the string form of the URL's path-segment list, written in List.toString
        // form with brackets and commas.
        val tag: String = call.request().url().pathSegments().toString()
        t.printStackTrace()
        Log.e(tag, "onFailure -> ${t.message}")
        Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show()
        loader.hideDialog()
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // This checks only the HTTP code; the application status inside the body is checked
        // separately below.
        if (response.code() == 200) {
            // The body's "status" field, read as a string, picks the branch, so an HTTP 200 reply
            // whose status is "404" still ends in the error dialog.
            when (response.body()!!["status"].asString) {
                "200" -> {
                    val json: JsonObject = response.body()!!
                    Log.e(call.request().url().pathSegments().toString(), "onResponse -> json -> $json")
                    // The anonymous TypeToken keeps the generic list element type that erasure
                    // would otherwise drop, so Gson builds LoginResponseModel items.
                    onSuccessModel.onGetSuccessModel(Gson().fromJson(json, object : TypeToken<BaseResponse<ArrayList<LoginResponseModel>>>() {}.type))
                    loader.hideDialog()
                    // Returning here skips the generic error dialog and the hideDialog call at the
                    // end of the method.
                    return
                }
                "404" -> {
                    val json: JsonObject = response.body()!!
                    val errorModel: ErrorModel = Gson().fromJson(json, object : TypeToken<ErrorModel>() {}.type)
                    val title = errorModel.message
                    // The server's message becomes the dialog title, and data.error becomes the
                    // dialog body.
                    val message = errorModel.data.error
                    CommonDialog(context, title, message).show()
                    loader.hideDialog()
                    return
                }
            }
            // Reached for any body status other than "200" or "404".
            CommonDialog(
                context, context.resources.getString(R.string.server_error),
                context.resources.getString(R.string.please_try_again)).show()
        } else {
            CommonDialog(
                context, context.resources.getString(R.string.server_error),
                context.resources.getString(R.string.please_try_again)).show()
        }
        // This one call hides the loader for both paths that end with the generic server-error
        // dialog.
        loader.hideDialog()
    }
}
