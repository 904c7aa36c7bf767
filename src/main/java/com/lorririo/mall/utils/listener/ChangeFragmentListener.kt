/*
 * Listener that receives the new ViewPager fragment position.
 */
package com.lorririo.mall.utils.listener

interface ChangeFragmentListener {
    fun onViewPagerFragmentChange(position: Int)
}
