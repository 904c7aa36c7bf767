/*
 * Drives the cart screen inside MainActivity against the shop API that AppTestBase runs
 * in-process. Each test seeds the stored cart and opens the cart. After every tap on plus, minus,
 * delete or the measure spinner, it waits for the total to show its new value, then reads the
 * rows, the stored cart and the BV total. Checkout is checked through the extras handed to
 * CheckoutAddressActivity.
 */
package com.lorririo.mall.ui.cart

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.lorririo.mall.AppTestBase
import com.lorririo.mall.R
import com.lorririo.mall.ui.checkout_shipping_address.CheckoutAddressActivity
import com.lorririo.mall.ui.home_activity.MainActivity
import com.lorririo.mall.utils.CommonMethod
import com.lorririo.mall.utils.model.CartItemsModel
import org.junit.Assert.assertEquals
import org.junit.Test

class CartFragmentTest : AppTestBase() {

    private fun cart(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as CartFragment

    /** Waits for the reload to show [total] and returns the laid-out rows. */
    private fun rowsAfterLoad(activity: MainActivity, total: String): List<View> {
        // Waits on the total text, which changes only when the reload's answer arrives; as? keeps
        // the wait going while content_frame holds no cart yet, and settle then waits out the
        // loader.
        waitFor("cart totals") { (activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? CartFragment)?.binding?.totalAmountTv?.text.toString() == total }
        settle()
        return rows(cart(activity).binding.cartProductRecyclerView)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheStoredCartChangesItAndChecksOut() {
        logIn()
        // The third argument is the quantity, as the qty_textView checks show; the second is the
        // measure, which the spinner test changes to 104.
        prefs.setCartList(arrayListOf(CartItemsModel("12", "103", "3"), CartItemsModel("31", "301", "1")))
        val activity = launch(MainActivity::class.java)
        activity.cartLayout.performClick()

        // 75.5 × 3 + 90 × 1 = 316.5; BV 3 × 3 + 4 × 1 = 13
        var rows = rowsAfterLoad(activity, CommonMethod.formatTwoDigitDouble("316.5"))
        assertEquals(listOf("Toor Dal" to "3", "Floor Cleaner" to "1"),
            rows.map { it.text(R.id.product_name_tv) to it.text(R.id.qty_textView) })
        assertEquals("13.0", cart(activity).binding.totalBvTv.text.toString())

        // Floor Cleaner goes to 2: 75.5 × 3 + 90 × 2 = 406.5.
        rows[1].findViewById<View>(R.id.add_btn).performClick()
        rows = rowsAfterLoad(activity, "406.5")
        // Toor Dal drops to 2: 75.5 × 2 + 90 × 2 = 331, and BV becomes 3 × 2 + 4 × 2 = 14.
        rows[0].findViewById<View>(R.id.minus_btn).performClick()
        rows = rowsAfterLoad(activity, "331")
        assertEquals(arrayListOf(CartItemsModel("12", "103", "2"), CartItemsModel("31", "301", "2")), prefs.getCartList())
        assertEquals("14.0", cart(activity).binding.totalBvTv.text.toString())
        cart(activity).binding.checkoutButton.performClick()
        // Consumes this started intent, so the nextStarted call below reads only the second
        // checkout.
        nextStarted(activity)

        rows[0].findViewById<View>(R.id.delete_item_iv).performClick()
        // Deleting Toor Dal leaves 90 × 2 = 180 and a BV of 4 × 2 = 8.
        rows = rowsAfterLoad(activity, "180")
        assertEquals(arrayListOf(CartItemsModel("31", "301", "2")), prefs.getCartList())
        assertEquals(listOf("2"), rows.map { it.text(R.id.qty_textView) })
        assertEquals("1", activity.cartItemCount.text.toString())

        cart(activity).binding.checkoutButton.performClick()
        val intent = nextStarted(activity)
        assertEquals(CheckoutAddressActivity::class.java.name, intent.component!!.className)
        // The entry is the stored item's three fields followed by its price, 90.
        assertEquals(listOf("""{"prd0":"31-301-2-90"}""", "180", "8.0"),
            listOf("CartModel", "PayableAmount", "BV").map { intent.getStringExtra(it) })
    }

    @Test
    fun aRowPricesAndAddsTheMeasurePickedInItsSpinner() {
        logIn()
        prefs.setCartList(arrayListOf(CartItemsModel("12", "103", "1")))
        val activity = launch(MainActivity::class.java)
        activity.cartLayout.performClick()
        val row = rowsAfterLoad(activity, "75.5").single()

        row.findViewById<Spinner>(R.id.scale_spinner).setSelection(1)
        assertEquals(" MRP : 140", row.text(R.id.product_price_tv))
        row.findViewById<View>(R.id.add_btn).performClick()
        // 75.5 × 1 + 140 × 2
        rowsAfterLoad(activity, CommonMethod.formatTwoDigitDouble("355.5"))
        // The first entry stays, and a second one is stored for measure 104 with quantity 2.
        assertEquals(arrayListOf(CartItemsModel("12", "103", "1"), CartItemsModel("12", "104", "2")), prefs.getCartList())
    }

    @Test
    fun anEmptyCartFromTheDrawerShowsTheEmptyLayout() {
        logIn()
        val activity = launch(MainActivity::class.java)
        activity.navCartMenu.performClick()
        waitFor("cart") { activity.supportFragmentManager.findFragmentById(R.id.content_frame) is CartFragment }
        assertEquals(View.VISIBLE, cart(activity).binding.emptyCartLayout.visibility)
        assertEquals(View.GONE, cart(activity).binding.checkoutLayout.visibility)
    }
}
