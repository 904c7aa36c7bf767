/*
 * Feeds dashboard banner slides to a looping view pager. The base LoopingPagerAdapter gets the
 * list and the infinite flag. inflateView creates an empty slider page, and bindView fills it.
 * bindView reads sliderList directly at listPosition: it loads that banner through
 * CommonMethod.getSliderImage with Picasso and labels the page with its index.
 */
package com.lorririo.mall.ui.home_fragment

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.asksira.loopingviewpager.LoopingPagerAdapter
import com.lorririo.mall.R
import com.lorririo.mall.response.success_model.DashSliderResponseModel
import com.lorririo.mall.utils.CommonMethod
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

class DemoInfiniteAdapter(var sliderList: ArrayList<DashSliderResponseModel>, isInfinite: Boolean) : LoopingPagerAdapter<DashSliderResponseModel>(sliderList, isInfinite) {

    override fun inflateView(viewType: Int, container: ViewGroup, listPosition: Int): View {
        // attachToRoot is false because the returned view is handed back to the pager instead of
        // being added here. The container still supplies the layout parameters.
        val view = LayoutInflater.from(container.getContext())
            .inflate(R.layout.layout_slider, container, false)
        return view

    }

    override fun bindView(convertView: View, listPosition: Int, viewType: Int) {
        val sliderImageView = convertView.findViewById<ImageView>(R.id.slider_image_view)
        val imageCountTextView = convertView.findViewById<TextView>(R.id.image_count)
        Log.i("TAG", "SLIDER " + CommonMethod.getSliderImage(sliderList[listPosition].bannerImage))
        // Memory and network caching are both switched off, so every bind fetches the banner again
        // instead of reusing a cached copy.
        Picasso.get().load(CommonMethod.getSliderImage(sliderList[listPosition].bannerImage))
            .memoryPolicy(
                MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
            .into(sliderImageView)
        // This is just for showing listPosition
        imageCountTextView.text = "Image $listPosition"
    }

    /**
     * Only this field is replaced. bindView reads it, so binds from then on index the new list.
     */
    fun setItemList(sliderList: ArrayList<DashSliderResponseModel>) {
        this.sliderList = sliderList
    }

}
