package com.lorririo.mall.ui.category

import android.view.View
import com.lorririo.mall.AppTestBase
import com.lorririo.mall.R
import com.lorririo.mall.ui.home_activity.MainActivity
import com.lorririo.mall.ui.product_fragment.ProductFragment
import org.junit.Assert.assertEquals
import org.junit.Test

class CategoryFragmentTest : AppTestBase() {

    @Test
    fun listsOneImagePerCategoryAndOpensTheTappedOne() {
        logIn()
        val activity = launch(MainActivity::class.java)
        activity.tabLayout.getTabAt(1)!!.select()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().single()
        waitFor("categories") { fragment.categoryList.size == 3 }
        settle()

        val rows = rows(fragment.binding.categoryRecyclerView)
        assertEquals(3, rows.size)

        rows[2].findViewById<View>(R.id.category_iv).performClick()
        waitFor("products") { activity.supportFragmentManager.findFragmentById(R.id.content_frame) is ProductFragment }
        val products = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as ProductFragment
        assertEquals("3", products.requireArguments().getString("CategoryId"))
        settle()
    }
}
