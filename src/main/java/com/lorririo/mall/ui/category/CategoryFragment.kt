/*
 * Hosts the category grid: it builds the adapter over its own categoryList, fetches categories
 * from the server and forwards taps to the host activity. The adapter and this fragment share one
 * list object, so setCategory refills that list in place and notifies the adapter instead of
 * making a new list. The fetch shows a progress dialog that CategoryListCallback hides, and parsed
 * results come back through the OnSuccessModel passed to it.
 */
package com.lorririo.mall.ui.category

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.lorririo.mall.R
import com.lorririo.mall.databinding.FragmentCategoryBinding
import com.lorririo.mall.network.RetrofitClient
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.CategoryResponseModel
import com.lorririo.mall.utils.CommonMethod
import com.lorririo.mall.utils.FragmentCallback
import com.lorririo.mall.utils.dialog.CommonDialog
import com.lorririo.mall.utils.dialog.ProgressDialog
import com.evtelin.extensions.OnSuccessModel

class CategoryFragment : Fragment(), CategoryAdapter.OnItemClickListener {

    lateinit var binding: FragmentCategoryBinding
    lateinit var adapter: CategoryAdapter
    var categoryList = ArrayList<CategoryResponseModel>()
    lateinit var fragmentCallback: FragmentCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentCategoryBinding.inflate(inflater, container, false)
        initialization()
        return binding.root
    }

    /**
     * The host must implement FragmentCallback; attaching to any other context throws, so
     * onItemClick can rely on fragmentCallback being set.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentCallback) {
            fragmentCallback = context
        } else {
            throw RuntimeException("$context must implement FragmentCallback");
        }
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * The adapter must be attached before loadCategoryList runs, because setCategory calls
     * notifyDataSetChanged on it.
     */
    private fun initialization() {
        adapter = CategoryAdapter(requireContext(), categoryList);
        adapter.setClickListener(this);
        binding.categoryRecyclerView.adapter = adapter
        loadCategoryList()
    }

    private fun loadCategoryList() {
        // With no network, no request is made and only a dialog is shown, so the list stays as it
        // was.
        if (CommonMethod.isNetworkAvailable(requireContext())) {
            val call = RetrofitClient.getClient().categoryList()
            // The progress dialog is shown here and handed to the callback, which hides it when
            // the response or failure arrives.
            call.enqueue(
                CategoryListCallback(
                    requireContext(),
                    ProgressDialog(requireContext()).apply { showDialog() },
                    object : OnSuccessModel<BaseResponse<ArrayList<CategoryResponseModel>>> {
                        override fun onGetSuccessModel(response: BaseResponse<ArrayList<CategoryResponseModel>>) {
                            setCategory(response.data)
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

    /**
     * A non-empty result replaces the shared list's contents; an empty one leaves the list alone
     * and swaps the data layout for the empty-state layout.
     */
    private fun setCategory(list: ArrayList<CategoryResponseModel>) {
        if (list.size > 0) {
            categoryList.removeAll(categoryList)
            categoryList.addAll(list)
            adapter.notifyDataSetChanged()
        } else {
            binding.dataLayout.visibility = View.GONE
            binding.emptyDataLayout.visibility = View.VISIBLE
        }
    }


    override fun onItemClick(code: String) {
        fragmentCallback.onCategoryClicked(code)
    }
}
