/*
 * Opens the order success screen with one order passed as a serializable list extra, then checks
 * the amounts shown and the coupon row. The back-to-dashboard button and system back end the same
 * way: home is started in a cleared, new task and this screen finishes.
 */
package com.lorririo.mall.ui.order_success

import android.content.Intent
import android.view.View
import com.lorririo.mall.AppTestBase
import com.lorririo.mall.response.success_model.OrderResponseModel
import com.lorririo.mall.ui.home_activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class OrderSuccessActivityTest : AppTestBase() {

    /**
     * The fields go in by position: id, member id, date, amount, time, shipping, coupon and net.
     */
    private fun open(coupon: String): OrderSuccessActivity {
        val order = OrderResponseModel("ORD9001", "M1001", "2024-05-01", "220", "10:30:00", "50", coupon, "245")
        val intent = Intent(context, OrderSuccessActivity::class.java).putExtra("OrderResponseModel", arrayListOf(order))
        return launch(OrderSuccessActivity::class.java, intent)
    }

    private fun assertDashboardWithClearedTask(activity: OrderSuccessActivity) {
        val next = nextStarted(activity)
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // The flags must be exactly these two, so home replaces the whole task and back cannot
        // return here.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, next.flags)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun showsThePlacedOrderAndGoesBackToTheDashboard() {
        val activity = open("25")
        val b = activity.binding
        // Date and time are joined with a space, and the net is 220 + 50 − 25 = 245.
        assertEquals(listOf("ORD9001", "₹220", "2024-05-01 10:30:00", "₹50", "₹245", "₹25"),
            listOf(b.orderIdTv, b.orderAmountTv, b.orderDateTimeTv, b.shipAmountTv, b.netAmountTv, b.couponAmountTv)
                .map { it.text.toString() })
        assertEquals(View.VISIBLE, b.couponLayout.visibility)

        b.backToDashboard.performClick()
        assertDashboardWithClearedTask(activity)
    }

    @Test
    fun noCouponHidesItsRowAndBackAlsoGoesToTheDashboard() {
        val activity = open("0")
        // A coupon of "0" hides the coupon row.
        assertEquals(View.GONE, activity.binding.couponLayout.visibility)

        @Suppress("DEPRECATION") activity.onBackPressed()
        assertDashboardWithClearedTask(activity)
    }
}
