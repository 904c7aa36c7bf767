/*
 * Opens a category's product list in the home activity and drives its rows. Each row shows prices
 * and a bv label, and its add, plus and minus buttons edit the stored cart. Its measure spinner
 * changes the price shown, and a click on the row opens the product detail page with its id. The
 * activity's cart badge is hidden while the cart is empty; otherwise it shows the number of cart
 * lines.
 */
package com.lorririo.mall.ui.product_fragment

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.lorririo.mall.AppTestBase
import com.lorririo.mall.R
import com.lorririo.mall.ui.home_activity.MainActivity
import com.lorririo.mall.ui.product_detail.ProductDetailFragment
import com.lorririo.mall.utils.model.CartItemsModel
import org.junit.Assert.assertEquals
import org.junit.Test

class ProductFragmentTest : AppTestBase() {

    @Test
    fun listsTheCategoryProductsWritesTheCartAndOpensTheDetail() {
        logIn()
        val activity = launch(MainActivity::class.java)
        activity.onCategoryClicked("1")
        // The page is ready when both products of the category have loaded.
        waitFor("products") { (activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? ProductFragment)?.productList?.size == 2 }
        settle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as ProductFragment
        val rows = rows(fragment.binding.productRecyclerView)
        fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

        val first = rows[0]
        assertEquals(listOf("Farm Fresh", "Basmati Rice", "₹110", "₹120", context.getString(R.string.bv, "5")),
            listOf(R.id.brand_name_tv, R.id.product_name_tv, R.id.product_price_tv, R.id.product_original_price_tv, R.id.product_priceBv_tv).map { text(first, it) })
        assertEquals("Toor Dal", text(rows[1], R.id.product_name_tv))

        // Reads the badge text, or "hidden" when the badge layout is not visible.
        fun badge() = if (activity.cartItemCountLayout.visibility == View.VISIBLE) activity.cartItemCount.text.toString() else "hidden"
        assertEquals("hidden", badge())
        first.findViewById<View>(R.id.add_button).performClick()
        assertEquals(arrayListOf(CartItemsModel("11", "101", "1")), prefs.getCartList())
        assertEquals("1", badge())
        first.findViewById<View>(R.id.add_btn).performClick()
        rows[1].findViewById<View>(R.id.add_button).performClick()
        // Product 11 at measure 101 with 2 units and product 12 at measure 103 with 1 unit make
        // two lines, so the badge reads 2, not 3.
        assertEquals(arrayListOf(CartItemsModel("11", "101", "2"), CartItemsModel("12", "103", "1")), prefs.getCartList())
        assertEquals("2", text(first, R.id.qty_textView))
        assertEquals("2", badge())
        rows[1].findViewById<View>(R.id.minus_btn).performClick()
        // Minus at quantity 1 drops the second line.
        assertEquals(arrayListOf(CartItemsModel("11", "101", "2")), prefs.getCartList())
        assertEquals("1", badge())

        // Robolectric's spinner reports the selection with no view, as a device may after a restore
        rows[1].findViewById<Spinner>(R.id.scale_spinner).setSelection(1)
        // The second measure of the second product is priced at 140.
        assertEquals("₹140", text(rows[1], R.id.product_price_tv))

        first.performClick()
        waitFor("detail") { activity.supportFragmentManager.findFragmentById(R.id.content_frame) is ProductDetailFragment }
        // The detail page gets the clicked product's id in its "ProductId" argument.
        assertEquals("11", activity.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireArguments().getString("ProductId"))
        settle()
    }
}
