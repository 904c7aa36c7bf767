/*
 * Builds the home screen from four parts: a category list, a swipeable banner pager with an
 * indicator, a second pager driven by a DemoInfiniteAdapter, and an offer image, each filled by
 * its own network request. onAttach requires the host to supply both navigation callbacks.
 * onCreateView inflates the binding and runs initialization, which attaches adapters to the field
 * lists before the requests start, so the responses can refill those same lists and notify. A
 * Timer moves the banner pager forward on the UI thread, while the second pager's auto-scroll
 * follows onResume and onPause, and taps are passed up to the host.
 */
package com.lorririo.mall.ui.home_fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.lorririo.mall.R
import com.lorririo.mall.databinding.FragmentHomeBinding
import com.lorririo.mall.network.RetrofitClient
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.DashAdvertiseResponseModel
import com.lorririo.mall.response.success_model.DashCategoryResponseModel
import com.lorririo.mall.response.success_model.DashSliderResponseModel
import com.lorririo.mall.utils.CommonMethod
import com.lorririo.mall.utils.FragmentCallback
import com.lorririo.mall.utils.dialog.CommonDialog
import com.lorririo.mall.utils.listener.ChangeFragmentListener
import com.squareup.picasso.Picasso
import com.evtelin.extensions.OnSuccessModel
import com.evtelin.extensions.getSuccessResponseModel
import java.util.Timer
import java.util.TimerTask

class HomeFragment : Fragment(), HomeCategoryAdapter.OnItemClickListener, View.OnClickListener {

    var categoryList = ArrayList<DashCategoryResponseModel>()
    lateinit var adapter: HomeCategoryAdapter
    private lateinit var binding: FragmentHomeBinding
    var sliderList = ArrayList<DashSliderResponseModel>()
    /**
     * Assigned in setViewPagerWithAdapter. setSlider calls notifyDataSetChanged on it, so it must
     * exist before the slider response is handled.
     */
    lateinit var customSwipAdapter: CustomSwipAdapter
    lateinit var changeFragmentListener: ChangeFragmentListener
    lateinit var timer: Timer
    /**
     * A new instance is built on each slider response rather than being notified, so it always
     * wraps the current sliderList.
     */
    lateinit var loopingAdapter: DemoInfiniteAdapter
    lateinit var fragmentCallback: FragmentCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        initialization()
        return binding.root
    }

    /**
     * Fails fast: if the host implements either interface but not both, attaching throws a
     * RuntimeException instead of failing at the first tap.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ChangeFragmentListener) {
            this.changeFragmentListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement ChangeFragmentListener")
        }
        if (context is FragmentCallback) {
            this.fragmentCallback = context
        } else {
            throw RuntimeException(context.toString() + " must implement FragmentCallback")
        }
    }

    override fun onResume() {
        super.onResume()
        // Auto-scroll runs only between onResume and onPause, so the second pager does not move
        // while the fragment is in the background.
        binding.viewpager.resumeAutoScroll()
    }

    override fun onPause() {
        // Auto-scroll is paused before the superclass call, so the pager stops as soon as the
        // fragment starts leaving the foreground.
        binding.viewpager.pauseAutoScroll()
        super.onPause()
    }

    /**
     * setCategory and setSlider use adapter and customSwipAdapter, which is why each adapter is
     * created before its request is issued.
     */
    private fun initialization() {
        //Home Category list here
        adapter = HomeCategoryAdapter(this.context!!, categoryList)
        adapter.setClickListener(this)
        binding.productRecyclerView.adapter = adapter
        getDashboardCategory()
        setViewPagerWithAdapter()
        getDashboardSlider()
        getDashboardAdvertise()
        // A rebuilt view replaces the timer of the view before it, which is stopped first.
        if (::timer.isInitialized) timer.cancel()
        timer = Timer()
        // First advance comes after 2000 ms, then one every 3000 ms; with 3 banners the page goes
        // to 1 at 2 s, 2 at 5 s and back to 0 at 8 s.
        timer.scheduleAtFixedRate(SliderTimer(), 2000, 3000)
        listener()
        binding.viewAllLbl.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.view_all_lbl -> {
                // Asks the host to move its own pager to position 1; which screen that is depends
                // on the host.
                changeFragmentListener.onViewPagerFragmentChange(1)
            }
            else -> {}
        }

    }

    private fun listener() {
        binding.slideViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    private fun setViewPagerWithAdapter() {
        customSwipAdapter = CustomSwipAdapter(this.context!!, sliderList)
        binding.slideViewPager.adapter = customSwipAdapter
        // The indicator takes its dot count and selected dot from slideViewPager, so it updates
        // whenever customSwipAdapter is notified.
        binding.indicator.setupWithViewPager(binding.slideViewPager)
    }

    private fun getDashboardCategory() {
        // Each of the three loaders checks connectivity on its own, so when offline every loader
        // shows its own dialog and makes no request.
        if (CommonMethod.isNetworkAvailable(requireContext())) {
            val call = RetrofitClient.getClient().dashCategoryList()
            val onSuccessModel = object :
                OnSuccessModel<BaseResponse<ArrayList<DashCategoryResponseModel>>> {
                override fun onGetSuccessModel(json: BaseResponse<ArrayList<DashCategoryResponseModel>>) {
                    // Only the success callback is shown to reach setCategory; how errors are
                    // handled is left to getSuccessResponseModel.
                    setCategory(json.data)
                }
            }
            call.getSuccessResponseModel(requireContext(), onSuccessModel)
        } else {
            CommonDialog(
                requireContext(),
                resources.getString(R.string.check_connection),
                resources.getString(R.string.please_check_internet_connection)
            ).show()
        }
    }

    private fun setCategory(data: ArrayList<DashCategoryResponseModel>) {
        // Refills the same list instance that was handed to the adapter, so notifying redraws it.
        // The list outlives the view, so a rebuilt page replaces the entries rather than adding to them.
        categoryList.clear()
        categoryList.addAll(data)
        adapter.notifyDataSetChanged()
    }


    private fun getDashboardSlider() {
        if (CommonMethod.isNetworkAvailable(requireContext())) {
            val call = RetrofitClient.getClient().dashSliderList()
            val onSuccessModel = object :
                OnSuccessModel<BaseResponse<ArrayList<DashSliderResponseModel>>> {
                override fun onGetSuccessModel(json: BaseResponse<ArrayList<DashSliderResponseModel>>) {
                    setSlider(json.data)
                }
            }
            call.getSuccessResponseModel(requireContext(), onSuccessModel)
        } else {
            CommonDialog(
                requireContext(),
                resources.getString(R.string.check_connection),
                resources.getString(R.string.please_check_internet_connection)
            ).show()
        }
    }

    private fun setSlider(data: ArrayList<DashSliderResponseModel>) {
        // The list customSwipAdapter holds is refilled in place, so both adapters hold only this
        // response's items.
        sliderList.clear()
        Log.i("TAG", "setSlider: " + data.size)
        sliderList.addAll(data)

        // Both pagers read the same sliderList instance: customSwipAdapter is notified, and the
        // looping pager gets a fresh adapter.
        loopingAdapter = DemoInfiniteAdapter(sliderList,true)
        binding.viewpager.adapter = loopingAdapter
        customSwipAdapter.notifyDataSetChanged()
    }

    /**
     * Runs on the Timer's background thread, so each page change is posted to the UI thread. Pages
     * cycle through every banner in sliderList, then back to 0.
     */
    inner class SliderTimer : TimerTask() {
        override fun run() {
            activity!!.runOnUiThread {
                // With an empty list, size - 1 is -1, so the else branch runs and keeps resetting
                // to 0. With 3 items, the check passes at 0 and 1 and wraps at 2.
                if (binding.slideViewPager.currentItem < sliderList.size - 1) {
                    binding.slideViewPager.currentItem = binding.slideViewPager.currentItem + 1
                } else {
                    binding.slideViewPager.currentItem = 0
                }
            }
        }
    }

    private fun getDashboardAdvertise() {
        if (CommonMethod.isNetworkAvailable(requireContext())) {
            val call = RetrofitClient.getClient().dashHomeAdd()
            val onSuccessModel = object :
                OnSuccessModel<BaseResponse<ArrayList<DashAdvertiseResponseModel>>> {
                override fun onGetSuccessModel(json: BaseResponse<ArrayList<DashAdvertiseResponseModel>>) {
                    setAdvertisement(json.data)
                }
            }
            call.getSuccessResponseModel(requireContext(), onSuccessModel)
        } else {
            CommonDialog(
                requireContext(),
                resources.getString(R.string.check_connection),
                resources.getString(R.string.please_check_internet_connection)
            ).show()
        }
    }

    private fun setAdvertisement(data: ArrayList<DashAdvertiseResponseModel>) {
        // An empty response leaves offerImageView unchanged, and only the first advertisement is
        // ever shown.
        if (data.isEmpty()) return
        // The image address comes from CommonMethod.getSliderImage applied to the banner path, and
        // Picasso loads it straight into the view.
        Picasso.get().load(CommonMethod.getSliderImage(data[0].bannerImage))
            .into(binding.offerImageView)
    }

    override fun onDestroy() {
        // The timer belongs to the fragment's whole life, not its view, so this is where it
        // finally stops; initialization also cancels the earlier one when the view is rebuilt.
        timer.cancel()
        timer.purge()  // it will remove all cancelled task from it's queue
        super.onDestroy()
    }

    override fun onItemClick(cId: String) {
        // Passes the category id unchanged to the host, which decides where to navigate.
        fragmentCallback.onCategoryClicked(cId)
    }
}
