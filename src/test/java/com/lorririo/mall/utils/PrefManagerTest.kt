/*
 * An unwritten cart reads as an empty list. A cart set through prefs reads back equal from a new
 * PrefManager on the same context, so it outlives the instance that wrote it.
 */
package com.lorririo.mall.utils

import com.lorririo.mall.AppTestBase
import com.lorririo.mall.utils.model.CartItemsModel
import org.junit.Assert.assertEquals
import org.junit.Test

class PrefManagerTest : AppTestBase() {

    @Test
    fun theCartSurvivesARoundTripAndIsEmptyWhenNeverWritten() {
        assertEquals(arrayListOf<CartItemsModel>(), prefs.getCartList())
        val cart = arrayListOf(CartItemsModel("12", "103", "2"), CartItemsModel("31", "301", "1"))
        prefs.setCartList(cart)
        assertEquals(cart, PrefManager(context).getCartList())
    }
}
