/*
 * Runs a Retrofit call that returns raw JSON while a progress dialog is shown, then routes the
 * reply by the body's "status" string. A "200" status is parsed into the caller's type and passed
 * to an OnSuccessModel. A "404" status is parsed as an ErrorModel and shown in a CommonDialog. Any
 * other status, and any HTTP code other than 200, shows a generic server-error dialog.
 */
package com.evtelin.extensions

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.google.gson.JsonObject
import com.lorririo.mall.R
import com.lorririo.mall.utils.dialog.CommonDialog
import com.lorririo.mall.utils.dialog.ProgressDialog
import com.evtelin.response.errorModel.ErrorModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reified T lets fromJson build a TypeToken of the caller's type, so generic types keep their type
 * arguments; reified type parameters require the function to be inline.
 */
inline fun <reified T> Call<JsonObject>.getSuccessResponseModel(
    context: Context,
    onSuccessModel: OnSuccessModel<T>
) {
    val loader = ProgressDialog(context)
    loader.showDialog()
    enqueue(object : Callback<JsonObject> {
        // Network and conversion failures land here: they are logged, a toast is shown and the
        // loader is hidden, but onSuccessModel is never called.
        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            t.printStackTrace()
            Log.e(call.request().url().pathSegments().toString(), "onFailure -> ${t.message}")
            Toast.makeText(
                context,
                "Server Error",
                Toast.LENGTH_SHORT
            ).show()
            loader.hideDialog()
        }

        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            // The body's own "status" string picks the branch, so an HTTP 200 reply carrying
            // status "404" shows the error dialog.
            if (response.code() == 200) {
                when (response.body()!!["status"].asString) {
                    "200" -> {
                        val json = response.body()!!
                        Log.e(
                            call.request().url().pathSegments().toString(),
                            "onResponse -> json -> $json"
                        )
                        onSuccessModel.onGetSuccessModel(
                            fromJson(json)
                        )
                        loader.hideDialog()
                        // Returning here skips the generic server-error dialog below.
                        return
                    }
                    "404" -> {
                        val json = response.body()!!
                        val errorModel = fromJson<ErrorModel>(json)
                        CommonDialog(
                            context,
                            errorModel.message,
                            errorModel.data.error
                        ).show()
                        loader.hideDialog()
                        return
                    }
                }
                // Any other status value is treated as a generic server error
                CommonDialog(
                    context,
                    context.resources.getString(R.string.server_error),
                    context.resources.getString(R.string.please_try_again)
                ).show()
            } else {
                CommonDialog(
                    context,
                    context.resources.getString(R.string.server_error),
                    context.resources.getString(R.string.please_try_again)
                ).show()
            }
            // Reached for HTTP codes other than 200 and for status values other than "200" and
            // "404".
            loader.hideDialog()
        }

    })
}
