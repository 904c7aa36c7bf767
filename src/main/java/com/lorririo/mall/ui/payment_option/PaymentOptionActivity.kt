/*
 * Runs the checkout screen that turns a cart and a shipping address into a paid order. Amounts
 * come in as intent extras, and server replies then rewrite the payable label. The pay button
 * starts a chain of calls, each begun from the success callback of the one before: an order id for
 * the payable amount, then placing the order with the address JSON and cart JSON, then Razorpay
 * checkout. Checkout results come back through the listener methods, which send status "1" or "2"
 * to the server, clear the stored cart and restart the task at the success or home screen. Every
 * request goes through the private getSuccessResponseModel extension, which shows a loader and
 * calls back only on a "200" status body.
 */
package com.lorririo.mall.ui.payment_option

import android.content.Context
import android.content.Intent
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
import com.lorririo.mall.databinding.ActivityPaymentOptionBinding
import com.lorririo.mall.network.RetrofitClient
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.CartAmountModel
import com.lorririo.mall.response.success_model.CouponResponseModel
import com.lorririo.mall.response.success_model.OrderIdResponseModel
import com.lorririo.mall.response.success_model.OrderResponseModel
import com.lorririo.mall.response.success_model.ShipRateResponseModel
import com.lorririo.mall.ui.home_activity.MainActivity
import com.lorririo.mall.ui.order_success.OrderSuccessActivity
import com.lorririo.mall.utils.CommonMethod
import com.lorririo.mall.utils.Constants
import com.lorririo.mall.utils.PrefManager
import com.lorririo.mall.utils.dialog.CommonDialog
import com.lorririo.mall.utils.dialog.ProgressDialog
import com.razorpay.Checkout
import com.razorpay.ExternalWalletListener
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.evtelin.extensions.OnSuccessModel
import com.evtelin.response.errorModel.ErrorModel
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Being both Razorpay listeners lets Checkout.open(this, ...) in startPayment send its outcome
 * back here, to onPaymentSuccess, onPaymentError or onExternalWalletSelected.
 */
class PaymentOptionActivity : AppCompatActivity(), ExternalWalletListener,
    PaymentResultWithDataListener {

    private val TAG = "PaymentOptionActivity"
    lateinit var binding: ActivityPaymentOptionBinding
    lateinit var prefManager: PrefManager
    private var totalAmount = "0"
    var totalBV = "0"
    var finalTotalAmount = "0"
    var shipBV = "0"
    var minimumOrderAmount = "0"
    var shipCharge = "0"
    /**
     * Picks the makeTotalCalculation branch that adds shipCharge, and is sent as SHIP_CHARGE "1"
     * or "0" on each pay tap.
     */
    var isShipChargeAdded = false
    /**
     * Replaced as a whole by setCouponData, and only element 0 is read: its id is sent at pay time
     * and its amount becomes couponAmount. A non-empty list is what makes makeTotalCalculation
     * subtract couponAmount.
     */
    var couponList = ArrayList<CouponResponseModel>()
    var couponAmount = "0"
    /**
     * Gates the pay button. addDataToShippingJSON sets it during initialization and getShipRate's
     * success sets it again; nothing here resets it to false.
     */
    var continueToPay = false
    /**
     * Order request body, filled in stages: address and member fields in addDataToShippingJSON,
     * SHIP_CHARGE and COUPON_CODE on each pay tap, and ORDERID once getOrderId succeeds.
     * JSONObject.put overwrites keys, so repeated taps replace these entries rather than adding
     * more.
     */
    var addressJson = JSONObject()
    /**
     * Filled from the order reply. Element 0 supplies the fallback order id in onPaymentError, and
     * the whole list is the extra passed to OrderSuccessActivity.
     */
    var orderList = ArrayList<OrderResponseModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_payment_option)
        initialization()
    }

    private fun initialization() {
        prefManager = PrefManager(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setTitle(resources.getString(R.string.payment_option))
        // The !! makes the activity throw on start if this extra is missing; the same holds for BV
        // and SHIPPING_ADDRESS below.
        totalAmount = intent.getStringExtra(Constants.PutExtra.PAYABLE_AMOUNT_EXTRA)!!
        totalBV = intent.getStringExtra(Constants.PutExtra.BV)!!
        Log.i(TAG, "initialization: $totalBV")
        prefManager.getMemberId()
        // This only queues the request. addDataToShippingJSON below therefore runs
        // makeTotalCalculation first and shows the intent amount. When the reply arrives, its
        // netamt overwrites amountPayableTv, and that label is the amount later sent by getOrderId
        // and startPayment.
        getFinalAmount()
        setListener()
        // totalAmountTv keeps the intent amount as given, apart from amountPayableTv, which the
        // calculations rewrite.
        setPaymentAmount(intent.getStringExtra(Constants.PutExtra.PAYABLE_AMOUNT_EXTRA)!!)

        //store shipping address into addressJson
        addDataToShippingJSON(intent.getStringExtra(Constants.PutExtra.SHIPPING_ADDRESS)!!)

    }

    private fun setListener() {
        binding.payButton.setOnClickListener {
            if (continueToPay) {
                if (isShipChargeAdded)
                    addressJson.put(Constants.JSONKey.SHIP_CHARGE, "1")
                else
                    addressJson.put(Constants.JSONKey.SHIP_CHARGE, "0")

                // Only the first coupon's id is sent; an empty string stands for no coupon.
                if (couponList.size > 0)
                    addressJson.put(Constants.JSONKey.COUPON_CODE, couponList[0].id)
                else
                    addressJson.put(Constants.JSONKey.COUPON_CODE, "")

                val cartListJson = intent.getStringExtra(Constants.PutExtra.CART_MODEL_EXTRA)
                // The cart JSON is passed through as the original string; only the address object
                // is edited.
                getOrderId(addressJson, cartListJson!!)
            } else {
                CommonDialog(
                    this,
                    resources.getString(R.string.server_error),
                    resources.getString(R.string.please_try_again)
                ).show()
            }
        }

    }

    private fun setPaymentAmount(amount: String) {
        binding.totalAmountTv.text =
            (resources.getString(R.string.rupee_symbol) + " " + amount)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow is handled as a back press, which leaves this screen.
            android.R.id.home -> super.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun addDataToShippingJSON(jsonString: String) {
        // Replaces any earlier content. The extra must be JSON object text, or JSONObject throws
        // JSONException.
        addressJson = JSONObject(jsonString)
        addressJson.put(Constants.JSONKey.MEMBER_ID, prefManager.getMemberId())
        addressJson.put(Constants.JSONKey.MOBILE, prefManager.getMobile())
        addressJson.put(Constants.JSONKey.PAYMENT_TYPE, Constants.CASH_ON_DELIVERY)
        // TOTAL records the undiscounted intent amount, not the value makeTotalCalculation works
        // out later.
        addressJson.put(Constants.JSONKey.TOTAL, intent.getStringExtra(Constants.PutExtra.PAYABLE_AMOUNT_EXTRA))
        // Setting this here enables paying before any server call has finished.
        continueToPay = true
        makeTotalCalculation()
    }

    private fun payOrder(addressJSONObject: String, cartListJSONObject: String) {
        Log.i(TAG, "payOrder: $addressJSONObject \n $cartListJSONObject")
        if (CommonMethod.isNetworkAvailable(this)) {
            // Both JSON bodies go to the order call as strings. On success the list goes to
            // setOrderSuccessData, whose data[0] throws on an empty list; that is caught and
            // logged here, so no checkout opens.
            RetrofitClient.getClient().order(addressJSONObject, cartListJSONObject)
                .getSuccessResponseModel(this, object :
                    OnSuccessModel<BaseResponse<ArrayList<OrderResponseModel>>> {
                    override fun onGetSuccessModel(json: BaseResponse<ArrayList<OrderResponseModel>>) {
                        try {
                            setOrderSuccessData(json.data)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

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

    /**
     * The parameter addressJson hides the field of the same name. Inside the callback the field is
     * reached through this@PaymentOptionActivity, and it is the same object setListener passed in.
     */
    private fun getOrderId(addressJson: JSONObject, cartListJson: String) {
        if (CommonMethod.isNetworkAvailable(this)) {
            RetrofitClient.getClient()
                .getOrderID(
                    binding.amountPayableTv.text.toString().replace(
                        "\u20b9",
                        ""
                    )
                )
                .getSuccessResponseModel(this, object :
                    OnSuccessModel<BaseResponse<ArrayList<OrderIdResponseModel>>> {
                    override fun onGetSuccessModel(json: BaseResponse<ArrayList<OrderIdResponseModel>>) {
                        try {
                            // json.data[0] throws on an empty list. That is caught below, and the
                            // chain stops before any order is placed.
                            this@PaymentOptionActivity.addressJson.put(Constants.JSONKey.ORDERID, json.data[0].orderid)

                            // The order is placed only after an id exists, so the order request
                            // always carries ORDERID.
                            payOrder(this@PaymentOptionActivity.addressJson.toString(), cartListJson)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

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

    private fun setOrderSuccessData(data: ArrayList<OrderResponseModel>) {
        // orderList has to be stored before checkout opens, because onPaymentError and
        // setPaymentStatus read it.
        orderList = data
        //start payment
        startPayment(data[0])
    }

    private fun clearCart() {
        // Empties the stored cart by saving an empty list. It runs only after the server has
        // accepted the payment status.
        prefManager.setCartList(ArrayList())
    }

    /**
     * Reads the first ship-rate row into shipBV, minimumOrderAmount and shipCharge, then
     * recomputes the total. It is called from setCouponData, so the coupon state is already set by
     * then.
     */
    private fun getShipRate() {
        if (CommonMethod.isNetworkAvailable(this)) {
            RetrofitClient.getClient().getShipRate()
                .getSuccessResponseModel(this, object :
                    OnSuccessModel<BaseResponse<ArrayList<ShipRateResponseModel>>> {
                    override fun onGetSuccessModel(json: BaseResponse<ArrayList<ShipRateResponseModel>>) {
                        try {
                            // Set before data[0] is read, so it stays true even when an empty list
                            // makes the rest throw and be skipped.
                            continueToPay = true
                            shipBV = json.data[0].shipBv
                            minimumOrderAmount = json.data[0].shipAmount
                            shipCharge = json.data[0].shipCharge
                            makeTotalCalculation()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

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

    /**
     * Asks the server for cart amounts for this member and totalAmount. It fills the coupon,
     * shipping and payable labels from the first row's cashback, shopping and netamt, replacing
     * what makeTotalCalculation showed.
     */
    private fun getFinalAmount() {
        if (CommonMethod.isNetworkAvailable(this)) {
            RetrofitClient.getClient()
                .getCartAmount(prefManager.getMemberId(), totalAmount)
                .getSuccessResponseModel(this, object :
                    OnSuccessModel<BaseResponse<ArrayList<CartAmountModel>>> {
                    override fun onGetSuccessModel(json: BaseResponse<ArrayList<CartAmountModel>>) {
                        try {
                            Log.e("Res", json.data.toString())

                            binding.couponAmountTv.text = resources.getString(
                                R.string.rupee_symbol_with_value,
                                json.data[0].cashback
                            )
                            binding.shipingChargeTv.text =
                                resources.getString(
                                    R.string.rupee_symbol_with_value,
                                    json.data[0].shopping
                                )
                            binding.amountPayableTv.text = resources.getString(
                                R.string.rupee_symbol_with_value,
                                json.data[0].netamt
                            )

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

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

    /**
     * Always "0", so makeTotalCalculation shows zero on the shipping label whatever shipCharge
     * holds.
     */
    private fun getDisplayShippingAmount(): String {
        return "0"
    }

    /**
     * Fetches the member's coupons and hands them to setCouponData, which goes on to getShipRate.
     * The chain stops if either network check fails or a reply's status is not "200".
     */
    private fun getCouponList(memberId: String) {
        if (CommonMethod.isNetworkAvailable(this)) {
            RetrofitClient.getClient().getCouponList(memberId)
                .getSuccessResponseModel(this, object :
                    OnSuccessModel<BaseResponse<ArrayList<CouponResponseModel>>> {
                    override fun onGetSuccessModel(json: BaseResponse<ArrayList<CouponResponseModel>>) {
                        try {
                            setCouponData(json.data)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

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

    private fun setCouponData(data: ArrayList<CouponResponseModel>) {
        if (data.size > 0) {
            // Passing the list to its own removeAll empties it, so the list then holds exactly the
            // coupons from this reply.
            couponList.removeAll(couponList)
            couponList.addAll(data)
            couponAmount = data[0].amount
        } else {
            // couponAmount keeps its earlier value here, which is "0" unless an earlier reply set
            // it.
            binding.couponLayout.visibility = View.GONE
        }
        //display coupon amount
        binding.couponAmountTv.text =
            resources.getString(
                R.string.rupee_symbol_with_value,
                couponAmount
            )
        // Ship rates are fetched only after coupons are set, so the recalculation that getShipRate
        // triggers sees both.
        getShipRate()
    }

    private fun makeTotalCalculation() {
        //display shipping amount
        binding.shipingChargeTv.text =
            resources.getString(
                R.string.rupee_symbol_with_value,
                getDisplayShippingAmount()
            )
        // Example with totalAmount "500", shipCharge "40" and couponAmount "50": with shipping and
        // a coupon, 500+40-50 gives "490.0"; with a coupon and no shipping, "450.0".
        // Double.toString adds the ".0", while the branch with no coupon and no shipping copies
        // "500" unchanged.
        if (isShipChargeAdded) {
            if (couponList.size > 0) {
                finalTotalAmount =
                    (totalAmount.toDouble() + shipCharge.toDouble() - couponAmount.toDouble()).toString()
                binding.amountPayableTv.text =
                    resources.getString(
                        R.string.rupee_symbol_with_value,
                        finalTotalAmount
                    )
            } else {
                finalTotalAmount =
                    (totalAmount.toDouble() + shipCharge.toDouble()).toString()
                binding.amountPayableTv.text =
                    resources.getString(
                        R.string.rupee_symbol_with_value,
                        finalTotalAmount
                    )
            }
        } else {
            if (couponList.size > 0) {
                finalTotalAmount = (totalAmount.toDouble() - couponAmount.toDouble()).toString()
                binding.amountPayableTv.text =
                    resources.getString(
                        R.string.rupee_symbol_with_value,
                        finalTotalAmount
                    )
            } else {
                finalTotalAmount = totalAmount
                binding.amountPayableTv.text =
                    resources.getString(
                        R.string.rupee_symbol_with_value,
                        finalTotalAmount
                    )
            }
        }
    }

    override fun onExternalWalletSelected(walletName: String?, paymentData: PaymentData?) {
        // Only shows the wallet name; no order status is sent.
        Toast.makeText(this, walletName, Toast.LENGTH_LONG).show()
    }

    override fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?) {
        // PaymentData's order id, payment id and signature become the orderId, trackingId and
        // bankRef arguments, with status "1" for success. The !! throws if Razorpay passes null.
        val orderId = paymentData!!.orderId
        val paymentId = paymentData.paymentId
        val signature = paymentData.signature
        setPaymentStatus(orderId, paymentId, signature, "1")
    }

    override fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?) {
        Toast.makeText(this, response, Toast.LENGTH_LONG).show()
        // A cancelled or failed checkout may carry no payment data: the placed order is reported
        val orderId = paymentData?.orderId ?: orderList[0].orderId
        val paymentId = paymentData?.paymentId ?: ""
        val signature = paymentData?.signature ?: ""
        // Status "2" makes setPaymentStatus send the user to MainActivity instead of the success
        // screen.
        setPaymentStatus(orderId, paymentId, signature, "2")
    }

    private fun startPayment(order: OrderResponseModel) {
        val checkout = Checkout()

        val options = JSONObject()
        options.put("name", resources.getString(R.string.app_name))
        options.put("description", "Order")
        options.put("currency", "INR")
        // Uses the same label source as getOrderId, so the checkout amount matches the amount sent
        // for the order id as long as the label is not rewritten between the two calls.
        options.put(
            "amount", binding.amountPayableTv.text.toString().replace(
                "\u20b9",
                ""
            )
        )
        options.put("send_sms_hash", true)
        // Tying checkout to the server order id is what makes PaymentData carry that id back in
        // the result callbacks.
        options.put("order_id", order.orderId)

        val prefill = JSONObject()
        prefill.put("email", "")
        // Prefills the contact with the stored mobile number; the email is left blank.
        prefill.put("contact", prefManager.getMobile())

        options.put("prefill", prefill)
        // Opens the Razorpay checkout UI; this activity's listener methods receive the outcome.
        checkout.open(this, options)

    }

    private fun setPaymentStatus(
        orderId: String, trackingId: String, bankRef: String,
        status: String
    ) {
        if (CommonMethod.isNetworkAvailable(this)) {
            // Both outcomes clear the cart and reset the task once the server accepts the status.
            RetrofitClient.getClient()
                .setOrderStatus(orderId, trackingId, bankRef, status)
                .getSuccessResponseModel(this, object :
                    OnSuccessModel<BaseResponse<ArrayList<Any>>> {
                    override fun onGetSuccessModel(json: BaseResponse<ArrayList<Any>>) {
                        try {
                            Log.e("Res", json.data.toString())
                            //clear cart
                            clearCart()
                            //move to order success when paid, else to home activity
                            val i = if (status == "1") Intent(this@PaymentOptionActivity, OrderSuccessActivity::class.java)
                                .putExtra(Constants.PutExtra.ORDER_RESPONSE, orderList)
                            else Intent(this@PaymentOptionActivity, MainActivity::class.java)
                            // NEW_TASK with CLEAR_TASK removes the existing task, so pressing back
                            // cannot return to this payment screen or the cart.
                            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(i)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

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

    // Shows a loader while the call runs; a "200" status body is parsed into T and handed to
    // onSuccessModel, a "404" status shows the server's error, anything else a generic error
    private inline fun <reified T> Call<JsonObject>.getSuccessResponseModel(
        context: Context,
        onSuccessModel: OnSuccessModel<T>
    ) {
        // Each call gets its own loader, and each path below hides it once before finishing.
        val loader = ProgressDialog(context)
        loader.showDialog()
        // enqueue runs the request in the background; Retrofit on Android delivers these callbacks
        // on the main thread, so they can touch views and show dialogs.
        enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Log.e(
                    call.request().url().pathSegments().toString(),
                    "onFailure -> ${t.message}", t
                )
                Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show()
                loader.hideDialog()
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.code() == 200) {
                    // The "status" field in the body is separate from the HTTP code. The body must
                    // be present and carry a status that can be read as a string.
                    when (response.body()!!.get("status").asString) {
                        "200" -> {
                            val json = response.body()!!
                            Log.e(
                                call.request().url().pathSegments().toString(),
                                "onResponse -> json -> $json"
                            )
                            // Because T is reified, TypeToken captures the full generic type, such
                            // as BaseResponse<ArrayList<OrderResponseModel>>, so Gson builds list
                            // elements as model objects. The callback runs before the loader is
                            // hidden; the callbacks here catch their own exceptions, so hideDialog
                            // is still reached.
                            onSuccessModel.onGetSuccessModel(
                                Gson().fromJson<T>(json, object : TypeToken<T>() {}.type)
                            )
                            loader.hideDialog()
                            return
                        }
                        "404" -> {
                            // The same body is parsed as ErrorModel; its message becomes the
                            // dialog title and data.error the text.
                            val errorModel = Gson().fromJson<ErrorModel>(
                                response.body()!!,
                                object : TypeToken<ErrorModel>() {}.type
                            )
                            CommonDialog(
                                context,
                                errorModel.message,
                                errorModel.data.error
                            ).show()
                            loader.hideDialog()
                            return
                        }
                    }
                    // Reached for any other status value on an HTTP 200 reply.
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
                loader.hideDialog()
            }
        })
    }
}
