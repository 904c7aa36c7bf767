/*
 * Opens a product's detail page through the home activity and checks that quantities are kept per
 * measure. Each spinner choice reads its own cart line, so switching measure shows that measure's
 * quantity and price. Plus and minus write the stored cart directly, and the cart badge counts
 * lines, not units.
 */
package com.lorririo.mall.ui.product_detail

import android.os.Looper
import android.view.View
import com.lorririo.mall.AppTestBase
import com.lorririo.mall.R
import com.lorririo.mall.ui.home_activity.MainActivity
import com.lorririo.mall.utils.model.CartItemsModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProductDetailFragmentTest : AppTestBase() {

    @Test
    fun showsTheProductAndKeepsACartQuantityPerMeasure() {
        logIn()
        val activity = launch(MainActivity::class.java)
        activity.onProductClicked("11")
        // The page is ready once its first measure, "101", is selected.
        waitFor("detail") { (activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? ProductDetailFragment)?.selectedMeasureId == "101" }
        settle()
        val b = (activity.supportFragmentManager.findFragmentById(R.id.content_frame) as ProductDetailFragment).binding
        assertEquals(listOf("Farm Fresh", "Basmati Rice", "Long grain aged rice.", "₹110", "₹120"),
            listOf(b.brandNameTv, b.productNameTv, b.productDetailTv, b.productPriceTv, b.productOriginalPriceTv).map { it.text.toString() })
        assertEquals(listOf("1 kg", "5 kg"), (0 until b.scaleSpinner.count).map { b.scaleSpinner.getItemAtPosition(it).toString() })

        // Add-to-cart creates the line at quantity 1, and plus raises it to 2, which hides the add
        // button.
        b.addToCartButton.performClick()
        b.addBtn.performClick()
        assertEquals("2", b.qtyTextView.text.toString())
        assertEquals(View.GONE, b.addToCartButton.visibility)
        assertEquals("1", activity.cartItemCount.text.toString())

        b.scaleSpinner.setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        // The 5 kg measure has no cart line, so it shows 0 and the add button again, at its own
        // price.
        assertEquals("0", b.qtyTextView.text.toString())
        assertEquals(View.VISIBLE, b.addToCartButton.visibility)
        assertEquals("₹520", b.productPriceTv.text.toString())
        b.addToCartButton.performClick()
        // Lines are appended in the order they are added, one per product and measure pair.
        assertEquals(arrayListOf(CartItemsModel("11", "101", "2"), CartItemsModel("11", "102", "1")), prefs.getCartList())
        assertEquals("2", activity.cartItemCount.text.toString())
        b.minusBtn.performClick()
        // Minus at quantity 1 removes the line instead of keeping it at zero.
        assertEquals(arrayListOf(CartItemsModel("11", "101", "2")), prefs.getCartList())
        assertEquals(View.VISIBLE, b.addToCartButton.visibility)

        b.scaleSpinner.setSelection(0)
        shadowOf(Looper.getMainLooper()).idle()
        // Back on the first measure, its stored quantity of 2 comes back.
        assertEquals("2", b.qtyTextView.text.toString())
    }
}
