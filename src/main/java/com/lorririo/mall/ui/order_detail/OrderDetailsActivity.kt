/*
 * Shows the details of one order. The order id arrives in the launching intent; the order is
 * fetched through Retrofit only when the network is up, with a progress dialog shown until the
 * call finishes. A reply whose JSON status is "200" is parsed into a list, and its first element
 * fills the layout and supplies the product rows to OrderedProductAdapter. Any other outcome shows
 * a CommonDialog instead. The binding is set in onCreate before the fetch starts, because the
 * success path writes into it.
 */
package com.lorririo.mall.ui.order_detail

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
import com.lorririo.mall.databinding.ActivityOrderDetailsBinding
import com.lorririo.mall.network.RetrofitClient
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.OrderDetailsResponseModel
import com.lorririo.mall.response.success_model.OrderedProductListModel
import com.lorririo.mall.utils.CommonMethod
import com.lorririo.mall.utils.Constants
import com.lorririo.mall.utils.dialog.CommonDialog
import com.lorririo.mall.utils.dialog.ProgressDialog
import com.evtelin.extensions.OnSuccessModel
import com.evtelin.response.errorModel.ErrorModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderDetailsActivity : AppCompatActivity() {
    lateinit var binding: ActivityOrderDetailsBinding
    var orderId: String = ""
    lateinit var adapter: OrderedProductAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_order_details)
        initialization()
    }

    private fun initialization() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.title = resources.getString(R.string.order_details)
        // The caller must put the order id under Constants.PutExtra.ORDER_ID; if the extra is
        // absent, the non-null assertion throws while the screen is starting.
        this.orderId = intent.getStringExtra(Constants.PutExtra.ORDER_ID)!!
        getOrderDetailsData(orderId)
    }

    private fun getOrderDetailsData(orderId: String) {
        if (CommonMethod.isNetworkAvailable(this)) {
            val call = RetrofitClient.getClient().getOrderDetailData(orderId)
            val context = this
            // Wraps the step from parsed response to screen. Any exception thrown while filling
            // the views, such as indexing into an empty list, is caught and printed, so the screen
            // stays unfilled rather than crashing.
            val onSuccessModel =
                object :
                    OnSuccessModel<BaseResponse<ArrayList<OrderDetailsResponseModel>>> {
                    override fun onGetSuccessModel(json: BaseResponse<ArrayList<OrderDetailsResponseModel>>) {
                        try {
                            setOrderDetailData(json.data)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            val loader = ProgressDialog(context)
            loader.showDialog()
            // The request runs asynchronously. Each branch of both callbacks hides the loader
            // itself, so a new branch must do the same or the dialog stays up.
            call.enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    val url = call.request().url().pathSegments().toString()
                    t.printStackTrace()
                    Log.e(
                        url,
                        "onFailure -> " + t.message
                    )
                    Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show()
                    loader.hideDialog()
                }

                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // The result is judged twice: first by the HTTP code, then by the "status"
                    // field inside the JSON body. An HTTP 200 whose body status is neither "200"
                    // nor "404" still ends in the generic server-error dialog.
                    if (response.code() == 200) {
                        // asString reads the field as text, so a numeric 200 in the JSON still
                        // matches the "200" branch.
                        when (response.body()!!.get("status").asString) {
                            "200" -> {
                                val json = response.body()!!
                                val url = call.request().url().pathSegments().toString()
                                Log.e(
                                    url,
                                    "onResponse -> json -> " + json
                                )
                                // The anonymous TypeToken keeps the full generic type, so Gson
                                // builds OrderDetailsResponseModel objects inside the list rather
                                // than generic maps.
                                onSuccessModel.onGetSuccessModel(
                                    Gson().fromJson(
                                        json,
                                        object :
                                            TypeToken<BaseResponse<ArrayList<OrderDetailsResponseModel>>>() {}.type
                                    )
                                )
                                loader.hideDialog()
                            }
                            "404" -> {
                                val json = response.body()!!
                                // A "404" body is parsed as ErrorModel. Its message becomes the
                                // dialog title and data.error becomes the dialog text.
                                val errorModel: ErrorModel = Gson().fromJson(
                                    json,
                                    object : TypeToken<ErrorModel>() {}.type
                                )
                                CommonDialog(
                                    context,
                                    errorModel.message,
                                    errorModel.data.error
                                ).show()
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
            })
        } else {
            // With no network, no request is made and no loader is shown; only this dialog
            // appears.
            CommonDialog(
                this,
                resources.getString(R.string.check_connection),
                resources.getString(R.string.please_check_internet_connection)
            ).show()
        }
    }

    /**
     * Only the first element of the list is read, even if the server sends more than one.
     */
    private fun setOrderDetailData(data: ArrayList<OrderDetailsResponseModel>) {
        binding.dateTv.text = data[0].date
        binding.orderNumberTv.text = data[0].orderId
        binding.orderAmountTv.text = data[0].amount
        binding.nameTv.text = data[0].name
        binding.addressTv.text = data[0].address
        // For area "A", city "B" and zipcode "C", this line shows "A (area), B (City) - C
        // (Zipcode)".
        binding.cityAreaZipcodeTv.text =
            data[0].area + " (area), " + data[0].city + " (City) - " + data[0].zipcode + " (Zipcode)"
        binding.stateTv.text = data[0].state
        // The charge is passed as the argument to the rupee_symbol_with_value format string.
        binding.shipAmountTv.text = resources.getString(
            R.string.rupee_symbol_with_value,
            data[0].shipCharge
        )
        binding.netAmountTv.text = resources.getString(
            R.string.rupee_symbol_with_value,
            data[0].netAmount
        )
        // The coupon row is hidden only when the value is exactly the string "0"; a value such as
        // "0.00" still shows the row.
        if (data[0].couponAmount == "0") {
            binding.couponLayout.visibility = View.GONE
        } else {
            binding.couponAmountTv.text = resources.getString(
                R.string.rupee_symbol_with_value,
                data[0].couponAmount
            )
        }

        // The order's product rows come from its measure list.
        setRecyclerView(data[0].measure)
    }

    private fun setRecyclerView(measure: ArrayList<OrderedProductListModel>) {
        // A new adapter is built over the given list each time this runs.
        adapter = OrderedProductAdapter(this, measure)
        binding.productListRecyclerView.adapter = adapter

    }

    /**
     * The toolbar's up arrow behaves like the back button and closes this screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            super.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
