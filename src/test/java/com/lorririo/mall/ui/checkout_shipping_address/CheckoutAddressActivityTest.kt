/*
 * Opens the shipping-address step with cart extras like those the cart hands over, then checks
 * three things. Fields are prefilled from the seeded member's profile and the areas are listed.
 * Continue passes the edited address as JSON, plus the unchanged cart extras, to
 * PaymentOptionActivity. Missing fields are reported by toast in a fixed order.
 */
package com.lorririo.mall.ui.checkout_shipping_address

import android.content.Intent
import com.lorririo.mall.AppTestBase
import com.lorririo.mall.R
import com.lorririo.mall.ui.payment_option.PaymentOptionActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

class CheckoutAddressActivityTest : AppTestBase() {

    private fun open(): CheckoutAddressActivity {
        val intent = Intent(context, CheckoutAddressActivity::class.java)
            .putExtra("CartModel", """{"prd0":"11-101-2-110"}""")
            .putExtra("PayableAmount", "220")
            .putExtra("BV", "10")
        // settle lets the profile and area answers arrive before any field is read.
        return launch(CheckoutAddressActivity::class.java, intent).also { settle() }
    }

    @Test
    fun prefillsTheProfileAndContinuesToPaymentWithTheCart() {
        logIn()
        val activity = open()
        val b = activity.binding
        assertEquals(listOf("Ravi Patil", "12 Lake Road", "Maharashtra"),
            listOf(b.shippingNameTv, b.shippingAddressTv, b.shippingStateTv).map { it.text.toString() })
        val spinner = b.selectAreaSpinner
        assertEquals(listOf("Kothrud", "Baner", "Sitabuldi", "Dharampeth"),
            (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() })

        b.shippingAddressTv.setText("7 Hill View")
        b.cityTv.setText("Pune")
        // The second area, Baner, goes out as area id "2".
        spinner.setSelection(1)
        b.continueButton.performClick()

        val next = nextStarted(activity)
        assertEquals(PaymentOptionActivity::class.java.name, next.component?.className)
        val address = JSONObject(next.getStringExtra("ShippingAddress")!!)
        // The edited address and city replace the profile values, while name and state keep the
        // prefilled ones.
        assertEquals(listOf("Ravi Patil", "7 Hill View", "Pune", "2", "Maharashtra"),
            listOf("mname", "address", "city", "area", "state").map { address.getString(it) })
        // The cart extras pass through unchanged.
        assertEquals(listOf("""{"prd0":"11-101-2-110"}""", "220", "10"),
            listOf("CartModel", "PayableAmount", "BV").map { next.getStringExtra(it) })
    }

    @Test
    fun continueToastsTheFirstMissingFieldInOrder() {
        logIn()
        val b = open().binding
        // Clears one field, taps continue and returns the latest toast; fields cleared earlier
        // stay empty.
        fun toastAfterClearing(field: android.widget.EditText): String? {
            field.setText("")
            b.continueButton.performClick()
            return lastToast()
        }
        // Cleared from the last field back: each time the earliest empty field is named.
        assertEquals(
            listOf(R.string.please_enter_state, R.string.please_enter_city,
                R.string.please_enter_address, R.string.please_enter_name).map { context.getString(it) },
            listOf(b.shippingStateTv, b.cityTv, b.shippingAddressTv, b.shippingNameTv).map { toastAfterClearing(it) })

        // No area list (offline): with name and address given, the area is asked for before city and state.
        goOffline()
        // Opened offline, the profile and area list never load, so only the fields typed below are
        // filled.
        val offline = open().binding
        offline.shippingNameTv.setText("Ravi Patil")
        offline.shippingAddressTv.setText("12 Lake Road")
        offline.continueButton.performClick()
        assertEquals(context.getString(R.string.please_select_area), lastToast())
    }
}
