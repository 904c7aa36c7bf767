/*
 * Shows the shopping cart by reading the saved cart entries from PrefManager, sending their
 * measure ids to the server and pairing the returned products with the stored quantities. Control
 * runs from onCreateView through initialization and setRecyclerView into generateCartList, then
 * the asynchronous getCartList, and ends in setCartListData, which fills the list and the totals.
 * cartList is the adapter's own backing list, so it is only ever cleared and refilled in place.
 * Adapter callbacks for a quantity change or a removal notify the host activity and reload the
 * whole cart. The checkout button packs cartList into JSON for CheckoutAddressActivity.
 */
package com.lorririo.mall.ui.cart

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lorririo.mall.R
import com.lorririo.mall.databinding.FragmentCartBinding
import com.lorririo.mall.network.RetrofitClient
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.CartResponseModel
import com.lorririo.mall.ui.checkout_shipping_address.CheckoutAddressActivity
import com.lorririo.mall.utils.CommonMethod
import com.lorririo.mall.utils.Constants
import com.lorririo.mall.utils.PrefManager
import com.lorririo.mall.utils.UtilsCallback
import com.lorririo.mall.utils.dialog.CommonDialog
import com.lorririo.mall.utils.dialog.ProgressDialog
import com.lorririo.mall.utils.model.CartItemsModel
import com.evtelin.extensions.OnSuccessModel
import com.evtelin.response.errorModel.ErrorModel
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The hosting context must implement UtilsCallback, and this fragment must be registered as the
 * adapter's click listener for the reload callbacks to reach it.
 */
class CartFragment : Fragment(), CartAdapter.OnItemClickListener {
    lateinit var binding: FragmentCartBinding
    lateinit var prefManager: PrefManager
    /**
     * These are the stored cart entries in stored order; setCartListData pairs them with server
     * results by index.
     */
    lateinit var prefCartList: ArrayList<CartItemsModel>
    lateinit var cartList: ArrayList<CartResponseModel>
    lateinit var adapter: CartAdapter

    lateinit var utilsCallback: UtilsCallback


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is told through onCartItemAdd whenever the cart changes, so attaching to a host
        // without UtilsCallback fails at once.
        utilsCallback = if (context is UtilsCallback) {
            context
        } else {
            throw RuntimeException("$context must implement UtilsCallback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // initialization runs on every view creation, so each new view rebuilds the lists and the
        // adapter and reloads from prefs and network.
        binding = FragmentCartBinding.inflate(inflater, container, false)
        initialization()
        return binding.root
    }


    private fun initialization() {
        prefManager = PrefManager(requireContext())
        prefCartList = ArrayList()
        cartList = ArrayList()
        setRecyclerView()
        // set cart Item count to empty list size
        setCartItemCount(cartList.size.toString())
        setListener()
    }

    private fun setListener() {
        binding.checkoutButton.setOnClickListener {
            // The amount sent on is the formatted text on screen, not a value recomputed from
            // cartList.
            val payableAmount = binding.totalAmountTv.text.toString()

            startActivity(
                Intent(
                    requireActivity(),
                    CheckoutAddressActivity::class.java
                ).also {
                    it.putExtra(Constants.PutExtra.CART_MODEL_EXTRA, generateJSONStringFromCartList(cartList).toString())
                    it.putExtra(Constants.PutExtra.PAYABLE_AMOUNT_EXTRA, payableAmount)
                    // For example, items with priceBv 10 and qty 2, and priceBv 5 and qty 1, send
                    // "25.0".
                    it.putExtra(Constants.PutExtra.BV, getTotalBV(cartList))
                }
            )

        }

    }

    private fun setRecyclerView(){
        adapter = CartAdapter(requireContext(), cartList)
        adapter.setClickListener(this)
        binding.cartProductRecyclerView.setAdapter(adapter)

        // This must run after the adapter is assigned, because generateCartList notifies it.
        generateCartList()
    }

    private fun setCartItemCount(count: String) {
        // "0" hides the label, "1" shows "1 Item" and "3" shows "3 Items"; a non-numeric string
        // would throw here.
        if(count.toInt() <= 0){
            binding.productCountLbl.visibility = View.GONE
        }else{
            binding.productCountLbl.visibility = View.VISIBLE
            binding.productCountLbl.text = if(count.toInt() == 1) "$count Item" else "$count Items"
        }
    }


    private fun generateCartList() {

        try {
            // cartList is the same list object the adapter was built with, so it is emptied in
            // place rather than replaced, and the adapter told; a reload after an add or remove
            // then shows fresh rows instead of appending to old ones.
            prefCartList.removeAll(prefCartList);
            cartList.removeAll(cartList)
            adapter.notifyDataSetChanged()
            // The list read from PrefManager replaces the one just cleared.
            prefCartList = prefManager.getCartList()

            val cartListJsonObj = JSONObject()
            for ((i, cart) in prefCartList.withIndex()) {
                // Keys run msid0, msid1 and so on in stored order, and setCartListData relies on
                // the reply keeping that order.
                cartListJsonObj.put("msid$i", cart.measureId)

            }
            if (prefCartList.size > 0) {
                getCartList(cartListJsonObj.toString(), prefCartList)
            } else {
                // With an empty stored cart no request is made, and the empty-cart layout replaces
                // the list and the checkout area.
                hideListAndTotal(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Each entry is "productId-measureId-qty-price" for the checkout screen
    private fun generateJSONStringFromCartList(cartList: ArrayList<CartResponseModel>): JSONObject {
        val cartListJSON = JSONObject()
        for ((i, cart) in cartList.withIndex()) {
            cartListJSON.put(
                "prd${i}",
                "${cart.id}-${cart.measure[0].id}-${cart.qty}-${cart.measure[0].price}"
            )

        }
        return cartListJSON
    }

    private fun getTotalBV(cartList: ArrayList<CartResponseModel>): String? {
        var totalBV = 0.0


        for ((i, cart) in cartList.withIndex()) {
            // BV is summed over items as priceBv times quantity, using the first measure as in the
            // checkout string.
            totalBV += (cart.measure[0].priceBv.toDouble()* cart.qty.toDouble())
        }

        return totalBV.toString()

    }
    private fun getCartList(json: String, preferenceCartList : ArrayList<CartItemsModel>) {
        val context = requireContext()
        // When offline, only a dialog is shown, with no request and no loader.
        if (CommonMethod.isNetworkAvailable(context)) {
            val call: Call<JsonObject> =
                RetrofitClient.getClient().cartList(json)
            val onSuccessModel =
                object : OnSuccessModel<BaseResponse<ArrayList<CartResponseModel>>> {
                    override fun onGetSuccessModel(jsonRootObject: BaseResponse<ArrayList<CartResponseModel>>) {
                        try {
                            setCartListData(jsonRootObject.data, preferenceCartList)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            // The loader is shown before enqueue, and every response path and the failure path
            // hide it.
            val loader = ProgressDialog(context)
            loader.showDialog()
            call.enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Log.e(call.request().url().pathSegments().toString(), "onFailure -> ${t.message}", t)
                    Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show()
                    loader.hideDialog()
                }

                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.code() == 200) {
                        // An HTTP 200 is split further by the body's "status" string; a null body
                        // or a missing "status" throws inside the callback.
                        when (response.body()!!["status"].asString) {
                            "200" -> {
                                val json: JsonObject = response.body()!!
                                Log.e(
                                    call.request().url().pathSegments().toString(),
                                    "onResponse -> json -> $json"
                                )

                                // The whole body is parsed as a list response; exceptions from
                                // setCartListData are caught inside onGetSuccessModel.
                                onSuccessModel.onGetSuccessModel(
                                    Gson().fromJson(json,
                                        object : TypeToken<BaseResponse<ArrayList<CartResponseModel>>>() {}.type
                                    )
                                )
                                // The early return keeps execution from reaching the hideDialog at
                                // the end of the method.
                                loader.hideDialog()
                                return
                            }
                            "404" -> {
                                val jsonObject: JsonObject = response.body()!!
                                val errorModel =
                                    Gson().fromJson<ErrorModel>(
                                        jsonObject,
                                        object : TypeToken<ErrorModel>() {}.type
                                    )
                                // For status "404", the server's message becomes the dialog title
                                // and data.error becomes its body.
                                val title = errorModel.message
                                val msg = errorModel.data.error
                                CommonDialog(context, title, msg).show()

                                loader.hideDialog()
                                return
                            }
                            else -> {
                                // Any other status shows a generic error and falls through to the
                                // final hideDialog.
                                val msg = context.resources.getString(R.string.server_error)
                                val details = context.resources.getString(R.string.please_try_again)
                                CommonDialog(context, msg, details).show()
                            }
                        }
                    } else {
                        val msg = context.resources.getString(R.string.server_error)
                        val details = context.resources.getString(R.string.please_try_again)
                        CommonDialog(context, msg, details).show()
                    }
                    loader.hideDialog()
                }
            })
        } else {
            val title = resources.getString(R.string.check_connection)
            val msg = resources.getString(R.string.please_check_internet_connection)
            CommonDialog(context, title, msg).show()
        }
    }

    private fun setCartListData(data: ArrayList<CartResponseModel>, preferenceCartList: ArrayList<CartItemsModel>) {
        for ((i, product) in data.withIndex()) {
            // Items are paired by position, so data[i] takes the quantity of stored entry i; a
            // reply longer than the stored list throws, and that exception is caught in
            // onGetSuccessModel.
            product.qty = preferenceCartList[i].qty
            product.isAddItemSelected = true

        }
        // The items are appended to the list emptied in generateCartList, so they are not added
        // twice.
        cartList.addAll(data)
        // set total checkout amount
        setTotalCheckOutAmount(cartList)
        setTotalBV(getTotalBV(cartList))
        // set cart item count
        setCartItemCount(cartList.size.toString())
        adapter.notifyDataSetChanged()
    }
    private fun setTotalBV(totalBv: String?) {
        binding.totalBvTv.text = totalBv
    }

    private fun setTotalCheckOutAmount(cartList: ArrayList<CartResponseModel>) {
        var totalAmount = 0.0
        for (cart in cartList) {
            // For example, price 199.5 with qty 2 plus price 50 with qty 1 gives 449.0, which
            // formatTwoDigitDouble then formats.
            totalAmount += (cart.measure[0].price.toDouble() * cart.qty.toDouble())
        }
        binding.totalAmountTv.text = CommonMethod.formatTwoDigitDouble(totalAmount.toString())
        // A zero total hides the checkout area, even when the list has rows.
        if (totalAmount > 0) {
            binding.checkoutLayout.visibility = View.VISIBLE
        } else {
            binding.checkoutLayout.visibility = View.GONE

        }
    }

    private fun hideListAndTotal(visibility : Boolean){
        // true shows the empty-cart layout and hides both the list and checkout; false does the
        // reverse.
        binding.cartItemLayout.visibility = if(visibility) View.GONE else View.VISIBLE
        binding.checkoutLayout.visibility = if(visibility) View.GONE else View.VISIBLE
        binding.emptyCartLayout.visibility = if(visibility) View.VISIBLE else View.GONE
    }

    override fun onItemClick() {

    }

    override fun updateCartItemCount() {
        // After telling the host, the whole cart is reloaded from prefs and server, which
        // refreshes the prices, totals and count.
        utilsCallback.onCartItemAdd()
        generateCartList()
    }

    override fun removeItemFromCart() {
        // A removal takes the same path as a quantity change, notifying the host and then
        // reloading the cart.
        utilsCallback.onCartItemAdd()
        generateCartList()
    }
}
