/*
 * Places an order through the api with an address and two products, then opens the order details
 * screen with the new order id. It checks the header fields and the product rows. Each product
 * string packs product id, measure id, quantity and price, separated by hyphens, as the row
 * assertions bear out.
 */
package com.lorririo.mall.ui.order_detail

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.lorririo.mall.AppTestBase
import com.lorririo.mall.R
import org.junit.Assert.assertEquals
import org.junit.Test

class OrderDetailsActivityTest : AppTestBase() {

    @Test
    fun showsThePlacedOrderWithItsProducts() {
        val address = """{"memberid":"M1001","mname":"Asha Kulkarni","address":"7 Hill View","city":"Pune",
            "area":"2","state":"Maharashtra","ship":"1","cpncode":"1"}"""
        val placed = api.order(address, """{"prd0":"11-101-2-110","prd1":"21-201-1-35"}""")
            .execute().body()!!.getAsJsonArray("feed")[0].asJsonObject
        val orderId = placed["orderid"].asString

        val activity = launch(OrderDetailsActivity::class.java,
            Intent(context, OrderDetailsActivity::class.java).putExtra("OrderId", orderId))
        settle()

        val b = activity.binding
        // Items 2 x 110 + 35 = 255, shipping 50, coupon 1 (25): net 280; the zipcode is the member's.
        assertEquals(listOf(placed["orderdate"].asString, orderId, "255", "Asha Kulkarni", "7 Hill View",
            "Baner (area), Pune (City) - 411038 (Zipcode)", "Maharashtra", "₹50", "₹280", "₹25"),
            listOf(b.dateTv, b.orderNumberTv, b.orderAmountTv, b.nameTv, b.addressTv, b.cityAreaZipcodeTv,
                b.stateTv, b.shipAmountTv, b.netAmountTv, b.couponAmountTv).map { it.text.toString() })
        // With a coupon applied, the coupon row is shown.
        assertEquals(View.VISIBLE, b.couponLayout.visibility)

        val products = rows(b.productListRecyclerView)
        assertEquals(2, products.size)
        val row = products[0]
        // The row amount is quantity times price: 2 × 110 = 220.
        assertEquals(listOf("Basmati Rice", "101", "2", "220"),
            listOf(R.id.name_tv, R.id.measure_tv, R.id.qty_tv, R.id.amount_tv).map { row.findViewById<TextView>(it).text.toString() })
    }
}
