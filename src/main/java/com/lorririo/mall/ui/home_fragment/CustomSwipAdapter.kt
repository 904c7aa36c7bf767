package com.lorririo.mall.ui.home_fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.lorririo.mall.R
import com.lorririo.mall.response.success_model.DashSliderResponseModel
import com.lorririo.mall.utils.CommonMethod
import com.squareup.picasso.Picasso

/**
 * One page per banner. sliderList is held by reference, so the caller refills that same list and
 * then calls notifyDataSetChanged.
 */
class CustomSwipAdapter(
    val context: Context,
    val sliderList: ArrayList<DashSliderResponseModel>
) : PagerAdapter() {

    override fun getCount(): Int {
        return sliderList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_slider, container, false)
        val sliderImageView = view.findViewById<ImageView>(R.id.slider_image_view)
        val imageCountTextView = view.findViewById<TextView>(R.id.image_count)
        Picasso.get().load(CommonMethod.getSliderImage(sliderList[position].bannerImage))
            .into(sliderImageView)
        // The banner's place in the list, e.g. "2/5" for the second of five.
        imageCountTextView.text = "${position + 1}/${sliderList.size}"
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
