package com.lorririo.mall.ui.coupon

import android.view.View
import android.widget.TextView
import com.lorririo.mall.AppTestBase
import com.lorririo.mall.R
import com.lorririo.mall.ui.home_activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class CouponActivityTest : AppTestBase() {

    @Test
    fun drawerOpensOneRowPerCouponWithItsAmount() {
        logIn()
        val main = launch(MainActivity::class.java)
        main.navCouponMenu.performClick()
        val opened = nextStarted(main)
        assertEquals(CouponActivity::class.java.name, opened.component?.className)
        val activity = launch(CouponActivity::class.java, opened)
        settle()

        val recycler = activity.binding.rewardRecyclerView
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        assertEquals(2, recycler.adapter!!.itemCount)
        assertEquals(listOf("25", "40").map { context.getString(R.string.rupee_symbol_with_value, it) },
            (0..1).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.win_price_tv).text.toString() })
    }

    @Test
    fun memberWithoutCouponsSeesTheEmptyLayout() {
        val mobile = "6" + (System.nanoTime() % 1_000_000_000).toString().padStart(9, '0')
        val member = api.registration("Nisha Rao", mobile, "1234567", "1", "1", "pw", "1")
            .execute().body()!!.getAsJsonArray("feed")[0].asJsonObject
        prefs.setMemberId(member["member_id"].asString)

        val activity = launch(CouponActivity::class.java)
        settle()
        assertEquals(View.VISIBLE, activity.binding.emptyDataLayout.visibility)
        assertEquals(View.GONE, activity.binding.dataLayout.visibility)
    }
}
