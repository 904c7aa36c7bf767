// Stand-in for the looping pager library the home slider was written against, which Maven
// Central does not serve: a small working pager adapter with only the members the app uses.
package com.asksira.loopingviewpager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * One page per item. isInfinite is accepted for the callers' sake; the count stays the item
 * count, and LoopingViewPager goes back to the first page after the last.
 */
abstract class LoopingPagerAdapter<T>(private val itemList: ArrayList<T>, isInfinite: Boolean) :
    PagerAdapter() {

    abstract fun inflateView(viewType: Int, container: ViewGroup, listPosition: Int): View

    abstract fun bindView(convertView: View, listPosition: Int, viewType: Int)

    override fun getCount(): Int {
        return itemList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflateView(0, container, position)
        bindView(view, position, 0)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
