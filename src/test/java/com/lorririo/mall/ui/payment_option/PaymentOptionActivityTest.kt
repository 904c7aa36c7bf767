/*
 * Checks checkout. The payment screen reads the cart and the address from intent extras, shows the
 * totals, places the order when pay is clicked and then reacts to the payment callbacks. An unpaid
 * answer marks the order failed, empties the stored cart and returns home; onPaymentSuccess marks
 * it paid and opens the summary. Status is read back through the api's order history for the
 * logged-in member, so the tests see what the server stored, not what the screen shows.
 */
package com.lorririo.mall.ui.payment_option

import android.content.Intent
import com.lorririo.mall.AppTestBase
import com.lorririo.mall.response.success_model.OrderResponseModel
import com.lorririo.mall.ui.home_activity.MainActivity
import com.lorririo.mall.ui.order_success.OrderSuccessActivity
import com.lorririo.mall.utils.model.CartItemsModel
import com.razorpay.PaymentData
import org.junit.Assert.assertEquals
import org.junit.Test

class PaymentOptionActivityTest : AppTestBase() {

    private fun open(): PaymentOptionActivity {
        logIn()
        // The stored cart matches the CartModel extra: product 11, measure 101, quantity 2.
        prefs.setCartList(arrayListOf(CartItemsModel("11", "101", "2")))
        val intent = Intent(context, PaymentOptionActivity::class.java)
            .putExtra("CartModel", """{"prd0":"11-101-2-110"}""")
            .putExtra("PayableAmount", "220")
            .putExtra("BV", "10")
            .putExtra("ShippingAddress",
                """{"mname":"Ravi Patil","address":"12 Lake Road","city":"Pune","area":"1","state":"Maharashtra"}""")
        return launch(PaymentOptionActivity::class.java, intent).also { settle() }
    }

    /** Pays; the payment stand-in answers unpaid, which sends the member home. */
    private fun payUnpaid(activity: PaymentOptionActivity): String {
        activity.binding.payButton.performClick()
        waitFor("home") { nextStarted(activity)?.component?.className == MainActivity::class.java.name }
        // The order placed by the click is kept on the activity, and its id is the key for the
        // status checks.
        return activity.orderList.single().orderId
    }

    /**
     * Finds this order among the member's orders by id and returns its status code; in these tests
     * "2" follows an unpaid answer and "1" a paid one.
     */
    private fun statusOf(orderId: String) = api.getOrderHistory("M1001").execute().body()!!
        .getAsJsonArray("feed").map { it.asJsonObject }
        .single { it["orderid"].asString == orderId }["status"].asString

    @Test
    fun showsAmountsPlacesTheOrderAndCancelsItWhenUnpaid() {
        val activity = open()
        val b = activity.binding
        // 220 is under the 500 free-shipping amount: 50 shipping; the first coupon (25) comes back.
        assertEquals(listOf("₹ 220", "₹25", "₹50", "₹245"),
            listOf(b.totalAmountTv, b.couponAmountTv, b.shipingChargeTv, b.amountPayableTv).map { it.text.toString() })

        val orderId = payUnpaid(activity)
        assertEquals("2", statusOf(orderId))
        // Placing the order clears the stored cart even though the payment failed.
        assertEquals(0, prefs.getCartList().size)

        // A cancelled checkout may come back with no payment data: the placed order is still failed
        api.setOrderStatus(orderId, "", "", "1").execute()
        // The payment data is null here, and the error path must still run.
        activity.onPaymentError(0, "Payment cancelled", null)
        waitFor("home") { nextStarted(activity)?.component?.className == MainActivity::class.java.name }
        assertEquals("2", statusOf(orderId))
    }

    @Test
    fun paidOrderIsMarkedPaidAndOpensTheSummary() {
        val activity = open()
        val orderId = payUnpaid(activity)

        activity.onPaymentSuccess("pay_1", PaymentData(orderId, "pay_1", "sig"))
        var next: Intent? = null
        waitFor("summary") { nextStarted(activity)?.also { next = it } != null }
        assertEquals(OrderSuccessActivity::class.java.name, next!!.component?.className)
        // The summary starts in a new, cleared task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next!!.flags)
        @Suppress("UNCHECKED_CAST")
        val placed = next!!.getSerializableExtra("OrderResponseModel") as ArrayList<OrderResponseModel>
        assertEquals(listOf(orderId, "M1001", "220"), placed.single().run { listOf(this.orderId, memberId, orderAmount) })
        assertEquals("1", statusOf(orderId))
    }
}
