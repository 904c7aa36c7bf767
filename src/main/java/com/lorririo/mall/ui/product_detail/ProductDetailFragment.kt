/*
 * Shows one product's details and lets the user change its cart quantity for each measure.
 * onCreateView inflates the binding, wires listeners and requests the details;
 * ProductDetailCallback then delivers a parsed list, and its first element fills the views and the
 * measure spinner. Selecting a measure loads that measure's prices and its stored quantity from
 * CommonMethod's local store. The add and minus buttons change productQty, write it back through
 * CommonMethod.addToCartItem and notify the host through UtilsCallback, which the host activity
 * must implement or onAttach throws.
 */
package com.lorririo.mall.ui.product_detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import com.lorririo.mall.R
import com.lorririo.mall.databinding.FragmentProductDetailBinding
import com.lorririo.mall.network.RetrofitClient
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.ProductDetailsResponseModel
import com.lorririo.mall.response.success_model.ProductMeasureListModel
import com.lorririo.mall.utils.CommonMethod
import com.lorririo.mall.utils.Constants
import com.lorririo.mall.utils.UtilsCallback
import com.lorririo.mall.utils.dialog.CommonDialog
import com.lorririo.mall.utils.dialog.ProgressDialog
import com.squareup.picasso.Picasso
import com.evtelin.extensions.OnSuccessModel

class ProductDetailFragment : Fragment() {

    lateinit var utilsCallback: UtilsCallback

    lateinit var binding: FragmentProductDetailBinding
    var productCode = ""
    /**
     * Kept as a decimal string because addQty and minusQty parse it with toInt and write it back
     * as text.
     */
    var productQty = "0"
    /**
     * Only element 0 is ever read; the spinner positions index into its measure list.
     */
    var productDetailList: ArrayList<ProductDetailsResponseModel> = ArrayList()
    /**
     * Stays "0" until the spinner reports a selection, and addToCartItem uses whatever value it
     * holds.
     */
    var selectedMeasureId = "0"
    var selectedMeasureAmt = ""
    var selectedMeasureOriginalAmt = ""
    lateinit var adapter: ArrayAdapter<ProductMeasureListModel>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentProductDetailBinding.inflate(inflater, container, false)
        initialization()

        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not a UtilsCallback turns the ClassCastException into a RuntimeException
        // naming the context.
        utilsCallback = try {
            context as UtilsCallback
        } catch (e: ClassCastException) {
            throw RuntimeException("$context must implement UtilsCallback")
        }
    }

    private fun initialization() {
        // arguments!! throws when no bundle was passed; a missing PRODUCT_ID becomes the text
        // "null" through toString on the nullable result.
        productCode = arguments!!.getString(Constants.BundleTag.PRODUCT_ID).toString()
        setListener()
        getProductDetailsData(productCode)
    }

    private fun setListener() {
        // The first tap swaps the button for the stepper and adds one, so the quantity goes from 0
        // to 1.
        binding.addToCartButton.setOnClickListener(View.OnClickListener {
            showAddToCartButton(false)
            addQty()
        })
        binding.addBtn.setOnClickListener(View.OnClickListener {
            addQty()
        })
        binding.minusBtn.setOnClickListener(View.OnClickListener {
            minusQty()
        })

        binding.scaleSpinner
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                pos: Int,
                id: Long
            ) {
                // Positions line up because the spinner adapter is built from this same measure
                // list; the spinner also reports its initial selection after the adapter is set,
                // so this first runs for position 0.
                selectedMeasureId = productDetailList[0].measure[pos].id
                selectedMeasureAmt = productDetailList[0].measure[pos].price
                selectedMeasureOriginalAmt = productDetailList[0].measure[pos].orignalPrice
                // Each measure id has its own stored quantity, so switching measures switches the
                // count shown.
                setQty(
                    CommonMethod.getQtyFromLocalDB(
                        requireContext(), productDetailList[0].measure[pos].id
                    )
                )
                setPrice(selectedMeasureAmt, selectedMeasureOriginalAmt)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    private fun setQty(qtyFromLocalDB: String) {
        // An empty or "0" quantity shows the add-to-cart button, and anything else shows the
        // stepper; for example "3" shows the stepper with 3. Both branches store the value as
        // given.
        if (!(qtyFromLocalDB.isNotEmpty() && qtyFromLocalDB != "0")) {
            showAddToCartButton(true)
            productQty = qtyFromLocalDB
            binding.qtyTextView.text = qtyFromLocalDB
        } else {
            showAddToCartButton(false)
            productQty = qtyFromLocalDB
            binding.qtyTextView.text = qtyFromLocalDB
        }
    }

    private fun setPrice(price: String, originalPrice: String) {
        binding.productPriceTv.text = resources.getString(R.string.rupee_symbol_with_value, price)
        binding.productOriginalPriceTv.text =
            resources.getString(R.string.rupee_symbol_with_value, originalPrice)
    }

    private fun getProductDetailsData(productId: String) {
        // Without a network no request is made and no loader is shown; only the dialog appears.
        if (CommonMethod.isNetworkAvailable(requireContext())) {
            val call = RetrofitClient.getClient().getProductDetailData(productId)
            val context = requireContext()
            // The loader is shown before enqueueing, and ProductDetailCallback hides it when the
            // request finishes.
            val loader = ProgressDialog(context)
            loader.showDialog()
            call.enqueue(
                ProductDetailCallback(
                    context,
                    loader,
                    object :
                        OnSuccessModel<BaseResponse<ArrayList<ProductDetailsResponseModel>>> {
                        override fun onGetSuccessModel(json: BaseResponse<ArrayList<ProductDetailsResponseModel>>) {
                            // Errors while filling the views, such as an empty data list making
                            // data[0] throw, are printed instead of crashing.
                            try {
                                setProductDetailData(json.data)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    })
            )
        } else {
            CommonDialog(
                requireContext(),
                resources.getString(R.string.check_connection),
                resources.getString(R.string.please_check_internet_connection)
            ).show()
        }
    }

    private fun setProductDetailData(data: ArrayList<ProductDetailsResponseModel>) {
        // Empties the list before filling it with the new data
        productDetailList.removeAll(productDetailList)
        productDetailList.addAll(data)

        binding.brandNameTv.text = data[0].brand
        binding.productNameTv.text = data[0].name
        // This MRP text is replaced by setPrice once the spinner selects a measure.
        binding.productPriceTv.text = resources.getString(R.string.mrp_colon_rs) + data[0].mrp
        Picasso.get().load(CommonMethod.getProductImage(data[0].pimage)).into(binding.productIv)
        binding.productDetailTv.text = data[0].description
        // Shows whatever productQty holds at this point, "0" on first load.
        binding.qtyTextView.text = productQty

        setUpSpinner(data[0].measure)

    }

    /**
     * ArrayAdapter labels each entry with the model's toString.
     */
    private fun setUpSpinner(measure: ArrayList<ProductMeasureListModel>) {
        adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            measure
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.scaleSpinner.adapter = adapter
    }

    /**
     * Exactly one of the two controls is visible after each call.
     */
    private fun showAddToCartButton(isAddToCart: Boolean) {
        if (isAddToCart) {
            binding.addToCartButton.visibility = View.VISIBLE
            binding.productAddLayout.visibility = View.GONE
        } else {
            binding.productAddLayout.visibility = View.VISIBLE
            binding.addToCartButton.visibility = View.GONE
        }
    }

    private fun addQty() {
        // For example "2" becomes "3", which is then stored under the product id and the selected
        // measure id.
        productQty = (productQty.toInt() + 1).toString()
        binding.qtyTextView.text = productQty

        CommonMethod.addToCartItem(
            requireContext(),
            productDetailList[0].id,
            selectedMeasureId,
            productQty
        )

        utilsCallback.onCartItemAdd()
    }

    private fun minusQty() {
        // For example "1" becomes "0": the stepper is swapped back for the add-to-cart button, and
        // "0" is still written to the store.
        productQty = (productQty.toInt() - 1).toString()
        binding.qtyTextView.text = productQty
        if (productQty.toInt() <= 0) {
            showAddToCartButton(true)
        }

        CommonMethod.addToCartItem(
            requireContext(),
            productDetailList[0].id,
            selectedMeasureId,
            productQty
        )

        utilsCallback.onCartItemAdd()
    }

}
