/*
 * Checks the category list inside MainActivity: the three categories the shop API serves appear as
 * three rows, and tapping one opens a ProductFragment that is given that category's id. The second
 * test hands an error answer straight to CategoryListCallback for an activity already destroyed
 * and expects no dialog.
 */
package com.lorririo.mall.ui.category

import android.view.View
import com.evtelin.extensions.OnSuccessModel
import com.google.gson.JsonObject
import com.lorririo.mall.AppTestBase
import com.lorririo.mall.R
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.CategoryResponseModel
import com.lorririo.mall.ui.home_activity.MainActivity
import com.lorririo.mall.ui.product_fragment.ProductFragment
import com.lorririo.mall.utils.dialog.ProgressDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import retrofit2.Response

class CategoryFragmentTest : AppTestBase() {

    @Test
    fun listsOneImagePerCategoryAndOpensTheTappedOne() {
        logIn()
        val activity = launch(MainActivity::class.java)
        activity.tabLayout.getTabAt(1)!!.select()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().single()
        // Waits for the list to fill and for settle to clear its loader, so the rows laid out next
        // are final.
        waitFor("categories") { fragment.categoryList.size == 3 }
        settle()

        val rows = rows(fragment.binding.categoryRecyclerView)
        assertEquals(3, rows.size)

        // The image in the third row opens category "3".
        rows[2].findViewById<View>(R.id.category_iv).performClick()
        waitFor("products") { activity.supportFragmentManager.findFragmentById(R.id.content_frame) is ProductFragment }
        val products = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as ProductFragment
        assertEquals("3", products.requireArguments().getString("CategoryId"))
        settle()
    }

    @Test
    fun anErrorAnsweredAfterTheScreenIsDestroyedShowsNoDialog() {
        logIn()
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        // Pausing, stopping and destroying the screen first makes the answer arrive after the
        // screen is gone.
        val activity = screen.pause().stop().destroy().get()
        val error = JsonObject().apply { addProperty("status", "500") }
        CategoryListCallback(activity, ProgressDialog(activity), object : OnSuccessModel<BaseResponse<ArrayList<CategoryResponseModel>>> {
            override fun onGetSuccessModel(json: BaseResponse<ArrayList<CategoryResponseModel>>) {}
        }).onResponse(api.categoryList(), Response.success(error))
        assertNull(dialogTexts())
    }
}
