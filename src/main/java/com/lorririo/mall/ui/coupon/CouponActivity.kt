/*
 * Shows the signed-in member's coupons in a list fetched from the server. onCreate binds the
 * layout and calls initialize, which gives the adapter the shared couponList and calls
 * getCouponList only when a member id is stored. That method checks connectivity, shows a loader
 * and enqueues a request. It routes the JSON body by its "status" field. A "200" is parsed with
 * Gson into coupons and handed through an OnSuccessModel to setCouponData, a "404" is parsed as an
 * ErrorModel for a dialog, and anything else shows a generic error dialog.
 */
package com.lorririo.mall.ui.coupon

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lorririo.mall.R
import com.lorririo.mall.databinding.ActivityCouponBinding
import com.lorririo.mall.network.RetrofitClient
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.CouponResponseModel
import com.lorririo.mall.ui.coupon.adapter.CouponListAdapter
import com.lorririo.mall.utils.CommonMethod
import com.lorririo.mall.utils.PrefManager
import com.lorririo.mall.utils.dialog.CommonDialog
import com.lorririo.mall.utils.dialog.ProgressDialog
import com.evtelin.extensions.OnSuccessModel
import com.evtelin.response.errorModel.ErrorModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CouponActivity : AppCompatActivity() {
    lateinit var binding : ActivityCouponBinding
    lateinit var prefManager: PrefManager
    lateinit var adapter : CouponListAdapter
    /**
     * This same list object is handed to the adapter in initialize, and setCouponData changes its
     * contents rather than assigning a new list.
     */
    var couponList = ArrayList<CouponResponseModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this@CouponActivity,R.layout.activity_coupon)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        initialize()
    }

    private fun initialize() {
        prefManager= PrefManager(this@CouponActivity)
        adapter = CouponListAdapter(this@CouponActivity,couponList)
        binding.rewardRecyclerView.adapter = adapter
        val memberId = prefManager.getMemberId()
        // An empty member id skips the request entirely, so no loader appears and the layouts stay
        // as the XML defines them.
        if (memberId.isNotEmpty()) getCouponList(memberId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if(item.itemId == android.R.id.home){
            // The toolbar's up arrow behaves like the back button.
            super.onBackPressed()
            true
        }else{
            super.onOptionsItemSelected(item)
        }
    }

    private fun getCouponList(memberId: String) {
        val context = this@CouponActivity
        if(CommonMethod.isNetworkAvailable(context)) {
        val call = RetrofitClient.getClient().getCouponList(memberId)
            // Applies parsed data to the screen; any exception thrown while doing so is caught and
            // printed instead of propagating out of the network callback.
            val onSuccessModel = object : OnSuccessModel<BaseResponse<ArrayList<CouponResponseModel>>> {
            override fun onGetSuccessModel(json: BaseResponse<ArrayList<CouponResponseModel>>) {
                try {
                    setCouponData(json.data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
            // The loader is shown only after the network check passes; every onResponse and
            // onFailure path below hides it.
            val loader = ProgressDialog(context)
            loader.showDialog()
        call.enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                val apiUrl = call.request().url().pathSegments().toString()
                t.printStackTrace()
                Log.e(apiUrl, "onFailure -> ${t.message}")
                Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show()
                loader.hideDialog()
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                var status : String? = null
                // HTTP 200 means only that transport succeeded; the app-level outcome is the
                // string "status" field inside the body, read with a non-null assertion on the
                // body.
                if (response.code() == 200) {
                    status = response.body()!!["status"].asString
                    when (status) {
                        "200" -> {
                            val json = response.body()!!
                            Log.e(call.request().url().pathSegments().toString(),"onResponse -> json -> $json")
                            val type = object : TypeToken<BaseResponse<ArrayList<CouponResponseModel>>>() {}.type
                            val apiResponse : BaseResponse<ArrayList<CouponResponseModel>> = Gson().fromJson(json, type)
                            onSuccessModel.onGetSuccessModel(apiResponse)
                            loader.hideDialog()
                            // Returning here skips the shared hideDialog at the end; this branch
                            // already hid the loader.
                            return
                        }
                        "404" -> {
                            val json = response.body()!!
                            val type = object : TypeToken<ErrorModel>() {}.type
                            val errorModel : ErrorModel = Gson().fromJson(json, type)
                            CommonDialog(context, errorModel.message, errorModel.data.error).show()
                            loader.hideDialog()
                            return
                        }

                        else -> CommonDialog(context, context.resources.getString(R.string.server_error), context.resources.getString(R.string.please_try_again)).show()
                    }
                } else {
                    CommonDialog(context, context.resources.getString(R.string.server_error), context.resources.getString(R.string.please_try_again)).show()
                }
                // Reached only by the generic-error paths, since the "200" and "404" branches hide
                // the loader and return early.
                loader.hideDialog()
            }

        })}else{
            // Offline: no request is made and no loader is shown, only this dialog.
            CommonDialog(this,resources.getString(R.string.check_connection), resources.getString(R.string.please_check_internet_connection)).show()
        }
    }

    private fun setCouponData(data: ArrayList<CouponResponseModel>) {
        // A non-empty result clears and refills couponList, so 3 old coupons and 5 new ones leave
        // exactly 5. An empty result keeps the old entries and switches to the empty-state layout
        // instead.
        if(data.size>0){
            couponList.removeAll(couponList)
            couponList.addAll(data)
            adapter.notifyDataSetChanged()
        }else{
            binding.dataLayout.visibility = View.GONE
            binding.emptyDataLayout.visibility = View.VISIBLE
        }
    }
}
