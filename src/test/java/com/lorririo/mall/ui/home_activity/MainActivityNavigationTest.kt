/*
 * Checks how the home activity switches between its tabbed pager and its fragment frame. The tabs
 * and pager are shown together, and any page pushed onto the back stack swaps them for the frame.
 * The three visibilities are compared as one list against the two expected patterns below. Pending
 * main-looper work is run after each action because tab selection and fragment transactions are
 * posted and do not apply at once.
 */
package com.lorririo.mall.ui.home_activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.lorririo.mall.AppTestBase
import com.lorririo.mall.R
import com.lorririo.mall.ui.product_detail.ProductDetailFragment
import com.lorririo.mall.ui.product_fragment.ProductFragment
import com.lorririo.mall.ui.search.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainActivityNavigationTest : AppTestBase() {

    private fun home(): MainActivity {
        logIn()
        return launch(MainActivity::class.java).also { settle() }
    }

    /**
     * Runs everything queued on the Robolectric main looper, so posted tab changes and fragment
     * commits take effect.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Visibility of pager, tabs and frame, in that order, to match the pager and frame patterns.
     */
    private fun MainActivity.shown() = listOf(viewPager.visibility, tabLayout.visibility, frameLayout.visibility)

    private val pager = listOf(View.VISIBLE, View.VISIBLE, View.GONE)
    private val frame = listOf(View.GONE, View.GONE, View.VISIBLE)

    @Test
    fun searchTabShowsTheSearchPage() {
        val activity = home()
        // Tab index 2 is the search tab; selecting it must move the pager to page 2.
        activity.tabLayout.getTabAt(2)!!.select()
        idle()
        assertEquals(2, activity.viewPager.currentItem)
        val search = activity.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
        assertTrue(search.isResumed)
        assertEquals(context.getString(R.string.search), (search.requireView() as TextView).text.toString())
        assertEquals(pager, activity.shown())
    }

    @Test
    fun backPopsTheFragmentStackAndBringsThePagerBackWhenItEmpties() {
        val activity = home()
        activity.onCategoryClicked("1")
        idle(); settle()
        activity.onProductClicked("11")
        idle(); settle()
        // A category and then a product give two back-stack entries, one per pushed page.
        assertEquals(2, activity.supportFragmentManager.backStackEntryCount)
        assertEquals(frame, activity.shown())

        activity.onBackPressed()
        idle(); settle()
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.content_frame) is ProductFragment)
        assertEquals(frame, activity.shown())

        // Popping the last entry empties the stack, which must bring back the pager and tabs and
        // leave the activity running instead of finishing it.
        activity.onBackPressed()
        idle()
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        assertEquals(null, activity.supportFragmentManager.findFragmentById(R.id.content_frame))
        assertEquals(pager, activity.shown())
        assertTrue(!activity.isFinishing)
    }
}
