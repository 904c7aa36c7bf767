/*
 * Shows the signed-in member's past orders in a list, fetched from the server once when the screen
 * is created. onCreate sets up the action bar and creates one ArrayList shared by this activity
 * and the adapter, then requests the orders through Retrofit if a member id is stored. The
 * response's own "status" field chooses the path: "200" is parsed with Gson and copied into the
 * shared list, "404" shows the server's error text, and anything else shows a generic dialog.
 * Tapping a row opens OrderDetailsActivity with that order's id.
 */
package com.lorririo.mall.ui.order_history

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lorririo.mall.R
import com.lorririo.mall.databinding.ActivityOrderHistoryBinding
import com.lorririo.mall.network.RetrofitClient
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.OrderHistoryResponseModel
import com.lorririo.mall.ui.order_detail.OrderDetailsActivity
import com.lorririo.mall.utils.CommonMethod
import com.lorririo.mall.utils.Constants
import com.lorririo.mall.utils.PrefManager
import com.lorririo.mall.utils.dialog.CommonDialog
import com.lorririo.mall.utils.dialog.ProgressDialog
import com.evtelin.extensions.OnSuccessModel
import com.evtelin.response.errorModel.ErrorModel

import android.util.Log
import android.widget.Toast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderHistoryActivity : AppCompatActivity(), OrderHistoryAdapter.OnItemClickListener {
    lateinit var binding: ActivityOrderHistoryBinding
    lateinit var prefManager: PrefManager
    lateinit var adapter: OrderHistoryAdapter
    /**
     * This is the same ArrayList instance given to the adapter in setRecyclerView, so changing it
     * in place updates the rows without creating a new adapter.
     */
    private lateinit var historyList: ArrayList<OrderHistoryResponseModel>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_order_history)
        initialization()
    }

    private fun initialization() {
        prefManager = PrefManager(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.title = resources.getString(R.string.order_history)
        // This must run before the request, because the response callback writes into historyList
        // and adapter, which are lateinit until this point.
        setRecyclerView()
        val memberId = prefManager.getMemberId()
        // With no stored member id, no request is sent and the list stays empty; the empty-data
        // layout is not shown, since only setOrderHistoryData switches it on.
        if (memberId.isNotEmpty())
            getOrderHistoryData(memberId)
    }

    private fun setRecyclerView() {
        historyList = ArrayList()
        adapter = OrderHistoryAdapter(this, historyList)
        adapter.setClickListener(this)
        binding.orderHistoryRecyclerView.adapter = adapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow behaves like a back press, and the item is still passed on to super
        // afterwards.
        if (item.itemId == android.R.id.home) {
            super.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getOrderHistoryData(memberId: String) {
        // The connectivity check comes first, so when offline only the connection dialog appears
        // and no loader is shown.
        if (CommonMethod.isNetworkAvailable(this)) {
            val call = RetrofitClient.getClient().getOrderHistory(memberId)
            // The try/catch means an exception thrown while filling the list is printed rather
            // than escaping the Retrofit callback.
            val onSuccessModel =
                object : OnSuccessModel<BaseResponse<ArrayList<OrderHistoryResponseModel>>> {
                    override fun onGetSuccessModel(json: BaseResponse<ArrayList<OrderHistoryResponseModel>>) {
                        try {
                            setOrderHistoryData(json.data)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            // The loader is shown before enqueue and hidden on every path: inside the "200"
            // branch, which then returns, at the end of onResponse for every other case, and in
            // onFailure.
            val loader = ProgressDialog(this)
            loader.showDialog()
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {

                    // Both checks must pass: HTTP 200 and then the body's own status string. For
                    // example, HTTP 200 with a body status of "404" ends in the error dialog.
                    if (response.code() == 200) {
                        when (response.body()!!.get("status").asString) {
                            "200" -> {
                                val json = response.body()!!
                                Log.e(
                                    call.request().url().pathSegments().toString(),
                                    "onResponse -> json -> $json"
                                )
                                // The TypeToken keeps the generic arguments, so data is built as
                                // ArrayList<OrderHistoryResponseModel> rather than as untyped
                                // maps.
                                onSuccessModel.onGetSuccessModel(
                                    Gson().fromJson<BaseResponse<ArrayList<OrderHistoryResponseModel>>>(
                                        json,
                                        object :
                                            TypeToken<BaseResponse<ArrayList<OrderHistoryResponseModel>>>() {}.type
                                    )
                                )
                                loader.hideDialog()
                                // This return skips the hideDialog call after the when block, so
                                // the loader is hidden only once.
                                return
                            }
                            "404" -> {
                                val json = response.body()!!
                                // The same body is parsed again as ErrorModel, and its message and
                                // data.error fill the dialog.
                                val errorModel = Gson().fromJson<ErrorModel>(
                                    json,
                                    object : TypeToken<ErrorModel>() {}.type
                                )
                                CommonDialog(
                                    this@OrderHistoryActivity,
                                    errorModel.message,
                                    errorModel.data.error
                                ).show()
                            }
                            else -> {

                                CommonDialog(
                                    this@OrderHistoryActivity,
                                    resources.getString(R.string.server_error),
                                    resources.getString(R.string.please_try_again)
                                ).show()
                            }
                        }
                    } else {
                        CommonDialog(
                            this@OrderHistoryActivity,
                            resources.getString(R.string.server_error),
                            resources.getString(R.string.please_try_again)
                        ).show()

                    }
                    // This is reached by the "404" case, by any other status and by non-200 HTTP
                    // codes.
                    loader.hideDialog()

                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    // This handles failures where no HTTP response arrived. The endpoint path is
                    // logged as the tag before the short toast is shown.
                    Log.e(call.request().url().pathSegments().toString(), "onFailure -> ${t.message}", t)
                    Toast.makeText(this@OrderHistoryActivity, "Server Error", Toast.LENGTH_SHORT)
                        .show()
                    loader.hideDialog()

                }
            })
        } else {
            CommonDialog(
                this,
                resources.getString(R.string.check_connection),
                resources.getString(R.string.please_check_internet_connection)
            ).show()
        }
    }

    private fun setOrderHistoryData(data: ArrayList<OrderHistoryResponseModel>){
        // A non-empty result replaces the old rows, so 3 old orders and 5 new ones give 5 rows. An
        // empty result does not clear the list and instead swaps the visible layouts.
        if (data.size>0){
            // Calling removeAll with the list itself empties it, so the next addAll leaves only
            // the new orders.
            this.historyList.removeAll(historyList)
            historyList.addAll(data)
            adapter.notifyDataSetChanged()
        }else{
            binding.dataLayout.visibility=View.GONE
            binding.emptyDataLayout.visibility=View.VISIBLE
        }
    }

    override fun onItemClick(orderId: String) {
        val i = Intent(this, OrderDetailsActivity::class.java)
        // The details screen receives the tapped order id under the Constants.PutExtra.ORDER_ID
        // key.
        i.putExtra(Constants.PutExtra.ORDER_ID, orderId)
        startActivity(i)
    }

    /**
     * This is required by OrderHistoryAdapter.OnItemClickListener and does nothing on this screen.
     */
    override fun removeItemFromCart() {

    }

    override fun updateCartItemCount() {

    }
}
