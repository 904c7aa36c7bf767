/*
 * Shows one category's products in a list. When the view is created, it reads the category id from
 * the arguments, connects an adapter to a shared list and requests that category's products. The
 * reply goes through ProductListCallback, which passes a parsed body back here and then hides the
 * loader. The items then have their quantity and spinner position reset and are appended to the
 * list. onAttach must run first so the host's two callbacks exist before adapter events reach
 * them.
 */
package com.lorririo.mall.ui.product_fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lorririo.mall.R
import com.lorririo.mall.databinding.FragmentProductBinding
import com.lorririo.mall.network.RetrofitClient
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.ProductResponseModel
import com.lorririo.mall.utils.CommonMethod
import com.lorririo.mall.utils.Constants
import com.lorririo.mall.utils.FragmentCallback
import com.lorririo.mall.utils.UtilsCallback
import com.lorririo.mall.utils.dialog.CommonDialog
import com.lorririo.mall.utils.dialog.ProgressDialog
import com.evtelin.extensions.OnSuccessModel

class ProductFragment : Fragment(), ProductAdapter.OnItemClickListener {

    lateinit var binding: FragmentProductBinding
    /**
     * Passed to the adapter when it is built; new rows are added to this same instance and then
     * followed by notifyDataSetChanged.
     */
    lateinit var productList: ArrayList<ProductResponseModel>
    lateinit var adapter: ProductAdapter
    lateinit var utilsCallback: UtilsCallback
    lateinit var fragmentCallback: FragmentCallback
    /**
     * Filled from the fragment arguments in initialization and sent as the only parameter of the
     * product request.
     */
    var categoryCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentProductBinding.inflate(inflater, container, false)
        initialization()
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each cast binds the host context to one callback interface; a host missing either one
        // makes attachment fail at once with a RuntimeException instead of failing later.
        try {
            utilsCallback = context as UtilsCallback
        } catch (e: ClassCastException) {
            throw RuntimeException("$context must implement UtilsCallback")
        }

        try {
            fragmentCallback = context as FragmentCallback
        } catch (e: ClassCastException) {
            throw RuntimeException("$context must implement FragmentCallback")
        }
    }

    private fun initialization() {
        productList = ArrayList()
        // Requires arguments to be set; if the key is absent, toString turns the null into the
        // text "null" rather than throwing.
        categoryCode = arguments!!.getString(Constants.BundleTag.CATEGORY_ID).toString()

        adapter = ProductAdapter(requireContext(), productList)
        adapter.setClickListener(this)
        binding.productRecyclerView.adapter = adapter

        // The request starts only after the adapter is attached, so arriving rows go into a list
        // that is already displayed.
        getProductList()
        setListener()
    }

    private fun setListener() {

    }

    private fun getProductList() {
        // Without a network the request is skipped and only a dialog appears; the list stays empty
        // and the empty-state layout is not shown.
        if (CommonMethod.isNetworkAvailable(requireContext())) {
            val call = RetrofitClient.getClient().productList(categoryCode)
            val onSuccessModel =
                object : OnSuccessModel<BaseResponse<ArrayList<ProductResponseModel>>> {
                    override fun onGetSuccessModel(json: BaseResponse<ArrayList<ProductResponseModel>>) {
                        setProductListData(json.data)
                    }
                }
            // The loader is shown before enqueueing; ProductListCallback hides it on every reply
            // and failure path.
            val loader = ProgressDialog(requireContext())
            loader.showDialog()
            call.enqueue(ProductListCallback(requireContext(), loader, onSuccessModel))
        } else {
            CommonDialog(
                requireContext(),
                resources.getString(R.string.check_connection),
                resources.getString(R.string.please_check_internet_connection)
            ).show()
        }
    }

    private fun setProductListData(data: ArrayList<ProductResponseModel>) {

        // An empty result swaps the list area for the empty-state layout. Otherwise each item
        // starts at quantity text "0" and spinner position 0 before being appended.
        if (data.size > 0) {
            for (product in data) {
                product.qty = "0"
                product.selectedSpinnerPosition = 0
            }
            productList.addAll(data)
            adapter.notifyDataSetChanged()
        } else {
            binding.dataLayout.visibility = View.GONE
            binding.emptyDataLayout.visibility = View.VISIBLE
        }
    }

    private fun addItem() {

    }

    /**
     * Both adapter events are only forwarded to the host through the callbacks bound in onAttach.
     */
    override fun onItemClick(productId: String) {
        fragmentCallback.onProductClicked(productId)
    }

    override fun updateCartItemCount() {
        utilsCallback.onCartItemAdd()
    }

}
