/*
 * Checks the order history screen opened from the drawer. A freshly placed order appears as a row
 * with its id, date, time, amount and status, and clicking that row starts order details with the
 * order id. A member with no orders gets the empty layout instead of the list. The adapter's
 * status mapping is tested on its own, with no screen.
 */
package com.lorririo.mall.ui.order_history

import android.view.View
import android.widget.TextView
import com.lorririo.mall.AppTestBase
import com.lorririo.mall.R
import com.lorririo.mall.ui.order_detail.OrderDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class OrderHistoryActivityTest : AppTestBase() {

    @Test
    fun drawerOpensTheMembersOrdersAndARowOpensItsDetails() {
        logIn()
        val placed = api.order("""{"memberid":"M1001","mname":"Ravi Patil","area":"1"}""", """{"prd0":"11-101-2-110"}""")
            .execute().body()!!.getAsJsonArray("feed")[0].asJsonObject
        val orderId = placed["orderid"].asString

        val activity = openFromDrawer({ it.navOrderMenu }, OrderHistoryActivity::class.java)
        settle()

        val recycler = activity.binding.orderHistoryRecyclerView
        // The member can have other orders, so the row is found by id and scrolled into view, then
        // laid out so its view holder exists.
        val position = activity.adapter.orderList.indexOfFirst { it.orderId == orderId }
        recycler.scrollToPosition(position)
        layOut(recycler)
        val row = recycler.findViewHolderForAdapterPosition(position)!!.itemView
        fun text(id: Int) = row.findViewById<TextView>(id).text.toString()
        // One item of quantity 2 at 110 gives the amount 220, and a new order shows as pending.
        assertEquals(listOf("Order ID : $orderId", "Date : ${placed["orderdate"].asString}",
            "Time : ${placed["ordertime"].asString}", "₹ 220", context.getString(R.string.pending)),
            listOf(R.id.order_id_tv, R.id.order_date_tv, R.id.order_time_tv, R.id.order_amount_tv, R.id.order_status_tv).map(::text))

        row.findViewById<View>(R.id.item_product_layout).performClick()
        val details = nextStarted(activity)
        assertEquals(OrderDetailsActivity::class.java.name, details.component?.className)
        assertEquals(orderId, details.getStringExtra("OrderId"))
    }

    @Test
    fun memberWithoutOrdersSeesTheEmptyLayout() {
        // A member created just for this test has no orders.
        prefs.setMemberId(newMember("Nisha Rao"))

        val activity = launch(OrderHistoryActivity::class.java)
        settle()
        assertEquals(View.VISIBLE, activity.binding.emptyDataLayout.visibility)
        assertEquals(View.GONE, activity.binding.dataLayout.visibility)
    }

    @Test
    fun deliveryStatusNamesEachStatusCode() {
        val adapter = OrderHistoryAdapter(context, ArrayList())
        assertEquals(
            listOf(R.string.pending, R.string.delivered, R.string.cancel).map { context.getString(it) } + "Unknown",
            listOf("0", "1", "2", "7").map { adapter.getDeliveryStatus(it) })
    }
}
