/*
 * Drives the home page inside the home activity. It waits for the dashboard request to fill the
 * category and banner lists, then checks the page rebuilt after a far tab change, the drawer
 * number, the rendered rows and the two links out. The lists are fields of the fragment, so the
 * rebuild check makes sure they are not appended twice. Clicking the view-all label switches the
 * pager tab, while clicking a category row pushes a product page into the content frame with that
 * category's id.
 */
package com.lorririo.mall.ui.home_fragment

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.asksira.loopingviewpager.LoopingViewPager
import com.lorririo.mall.AppTestBase
import com.lorririo.mall.R
import com.lorririo.mall.ui.home_activity.MainActivity
import com.lorririo.mall.ui.product_fragment.ProductFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import kotlin.concurrent.timerTask

class HomeFragmentTest : AppTestBase() {

    @Test
    fun showsTheMemberCategoriesAndBannersAndOpensTheirPages() {
        logIn()
        val activity = launch(MainActivity::class.java)
        val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // The dashboard answer has 3 categories and 2 banners.
        waitFor("dashboard") { home.categoryList.size == 3 && home.sliderList.size == 2 }
        settle()
        // A far tab drops the page's view; the rebuilt page has the categories once, and its
        // slider timer has stopped the old page's
        val firstTimer = home.timer
        activity.viewPager.setCurrentItem(2, false)
        activity.viewPager.setCurrentItem(0, false)
        settle()
        assertEquals(3, home.categoryList.size)
        // java.util.Timer throws IllegalStateException on schedule once it is cancelled, so this
        // proves the old page's timer was cancelled.
        assertThrows(IllegalStateException::class.java) { firstTimer.schedule(timerTask {}, 60_000) }
        assertEquals("9876543210", activity.drawerNumber.text.toString())

        val view = home.requireView()
        val rows = rows(view.findViewById(R.id.product_recycler_view))
        assertEquals(listOf("Grocery", "Personal Care", "Home Care"),
            rows.map { it.findViewById<TextView>(R.id.category_name_tv).text.toString() })
        assertEquals(2, view.findViewById<ViewPager>(R.id.slide_view_pager).adapter!!.count)
        assertNotNull(view.findViewById<LoopingViewPager>(R.id.viewpager).adapter)

        view.findViewById<View>(R.id.view_all_lbl).performClick()
        // View-all moves the pager to tab 1 and does not push a page.
        assertEquals(1, activity.viewPager.currentItem)

        rows[1].performClick()
        waitFor("products") { activity.supportFragmentManager.findFragmentById(R.id.content_frame) is ProductFragment }
        val products = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as ProductFragment
        // Row index 1 is the second category, whose id is "2".
        assertEquals("2", products.requireArguments().getString("CategoryId"))
        settle()
    }
}
