/*
 * Checks the coupon screen. Opened from the drawer for the seeded member, it shows one row per
 * coupon, with the amount formatted by rupee_symbol_with_value. A newly registered member sees the
 * empty layout instead.
 */
package com.lorririo.mall.ui.coupon

import android.view.View
import android.widget.TextView
import com.lorririo.mall.AppTestBase
import com.lorririo.mall.R
import org.junit.Assert.assertEquals
import org.junit.Test

class CouponActivityTest : AppTestBase() {

    @Test
    fun drawerOpensOneRowPerCouponWithItsAmount() {
        logIn()
        val activity = openFromDrawer({ it.navCouponMenu }, CouponActivity::class.java)
        settle()

        assertEquals(listOf("25", "40").map { context.getString(R.string.rupee_symbol_with_value, it) },
            rows(activity.binding.rewardRecyclerView).map { it.findViewById<TextView>(R.id.win_price_tv).text.toString() })
    }

    @Test
    fun memberWithoutCouponsSeesTheEmptyLayout() {
        // Registering yields a member without coupons; only its member id is stored.
        prefs.setMemberId(newMember("Nisha Rao"))

        val activity = launch(CouponActivity::class.java)
        settle()
        assertEquals(View.VISIBLE, activity.binding.emptyDataLayout.visibility)
        assertEquals(View.GONE, activity.binding.dataLayout.visibility)
    }
}
