/*
 * Drives CommonMethod's cart helpers against the list that prefs stores. It shows that entries are
 * matched by their second argument (the measure in the test names), that a new quantity replaces
 * an entry where it stands, that "0" removes it, and that looking up an absent measure gives "0".
 */
package com.lorririo.mall.utils

import com.lorririo.mall.AppTestBase
import com.lorririo.mall.utils.model.CartItemsModel
import org.junit.Assert.assertEquals
import org.junit.Test

class CommonMethodTest : AppTestBase() {

    @Test
    fun addToCartItemAddsChangesAndRemovesPerMeasure() {
        CommonMethod.addToCartItem(context, "11", "101", "1")
        CommonMethod.addToCartItem(context, "11", "102", "2")
        CommonMethod.addToCartItem(context, "21", "201", "1")
        assertEquals(arrayListOf(CartItemsModel("11", "101", "1"), CartItemsModel("11", "102", "2"),
            CartItemsModel("21", "201", "1")), prefs.getCartList())

        // Had updating 102 removed and re-appended it, 102 would follow 201; the expected order
        // shows it changes in place.
        CommonMethod.addToCartItem(context, "11", "102", "5")
        CommonMethod.addToCartItem(context, "11", "101", "0")
        assertEquals(arrayListOf(CartItemsModel("11", "102", "5"), CartItemsModel("21", "201", "1")), prefs.getCartList())
    }

    @Test
    fun removeFromCartAndQuantityLookupGoByMeasure() {
        prefs.setCartList(arrayListOf(CartItemsModel("11", "101", "3"), CartItemsModel("11", "102", "4")))
        assertEquals(listOf("3", "4", "0"), listOf("101", "102", "201").map { CommonMethod.getQtyFromLocalDB(context, it) })

        CommonMethod.removeFromCart(context, "11", "101")
        assertEquals(arrayListOf(CartItemsModel("11", "102", "4")), prefs.getCartList())
        assertEquals("0", CommonMethod.getQtyFromLocalDB(context, "101"))
    }
}
