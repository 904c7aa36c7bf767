/*
 * Checks the profile screen in its view and edit modes. Viewing shows the name, city and area as
 * text, with only the stored gender visible. Edit shows both genders and the city and area
 * spinners set to the stored values, and save writes the form back and returns to view mode.
 * Picking a city reloads the area list, so the tests wait for the new areas before choosing one.
 * Further tests cover editing with no member id stored, a placeholder city answer and a blank
 * name.
 */
package com.lorririo.mall.ui.profile

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.lorririo.mall.AppTestBase
import com.lorririo.mall.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProfileActivityTest : AppTestBase() {

    /**
     * Gives true for each view that is visible, in the order given.
     */
    private fun shown(vararg views: View) = views.map { it.visibility == View.VISIBLE }

    @Test
    fun drawerShowsTheProfileAndSavesAnEdit() {
        // A fresh male member in Nagpur / Dharampeth, so the seeded member stays as seeded.
        val mobile = newMobile()
        val memberId = newMember("Kiran Joshi", mobile, city = "2", area = "4", gender = "0")
        // The screen reads the member from preferences, so these are set before it opens.
        prefs.apply { setMemberId(memberId); setName("Kiran Joshi"); setMobile(mobile) }

        val activity = openFromDrawer({ it.navProfileMenu }, ProfileActivity::class.java)
        settle()
        val b = activity.binding
        assertEquals(listOf("Kiran Joshi", "Nagpur", "Dharampeth"), listOf(b.nameEdt, b.cityTv, b.areaTv).map { it.text.toString() })
        // Gender "0": male only.
        assertEquals(listOf(true, false, false, false), shown(b.maleLayout, b.femaleLayout, b.selectCitySpinner, b.saveButton))

        b.editButton.performClick()
        assertEquals(listOf(true, true, true, true, false), shown(b.maleLayout, b.femaleLayout, b.selectCitySpinner, b.selectAreaSpinner, b.cityTv))
        // Both spinners start at index 1, the positions of the stored city and area.
        assertEquals(listOf(1, 1), listOf(b.selectCitySpinner.selectedItemPosition, b.selectAreaSpinner.selectedItemPosition))
        settle()

        b.nameEdt.setText("Kiran J Joshi")
        b.addressEdt.setText("3 Ring Road")
        b.stateEdt.setText("Maharashtra")
        b.zipcodeEdt.setText("411045")
        // Index 0 is Pune; selecting it reloads the areas, and the wait below ends once Kothrud
        // comes first.
        b.selectCitySpinner.setSelection(0)
        shadowOf(Looper.getMainLooper()).idle()
        waitFor("Pune's areas") { b.selectAreaSpinner.adapter.getItem(0).toString() == "Kothrud" }
        // Index 1 in Pune is Baner, which is saved as area "2".
        b.selectAreaSpinner.setSelection(1)
        b.femaleLayout.performClick()
        b.saveButton.performClick()
        settle()

        assertEquals(listOf("Kiran J Joshi", "Pune", "Baner"), listOf(b.nameEdt, b.cityTv, b.areaTv).map { it.text.toString() })
        assertEquals(listOf(false, true, false, true), shown(b.maleLayout, b.femaleLayout, b.selectCitySpinner, b.editButton))
        val saved = api.getProfileData(memberId).execute().body()!!.getAsJsonArray("feed")[0].asJsonObject
        // The saved gender "1" is female, and city "1" is Pune.
        assertEquals(listOf("Kiran J Joshi", "3 Ring Road", "1", "2", "Maharashtra", "1", "411045"),
            listOf("mname", "address", "city", "area", "state", "gender", "zipcode").map { saved[it].asString })
    }

    @Test
    fun editWithNoProfileLoadedStartsFromTheFirstCity() {
        // No member id is stored, so no profile is fetched
        val activity = launch(ProfileActivity::class.java)
        settle()
        activity.binding.editButton.performClick()
        // With no profile loaded, the city spinner opens at its first entry.
        assertEquals(listOf(true, 0), activity.binding.selectCitySpinner.run { listOf(visibility == View.VISIBLE, selectedItemPosition) })
        settle()
    }

    @Test
    fun pickingThePlaceholderCityShowsOnlyThePlaceholderArea() {
        // One answer serves the city list, the profile and its city's areas
        record(200, """{"status":"200","message":"Success","feed":[{"id":"0","cname":"Select City","name":"Kothrud",
            "mname":"Asha","address":"1 Hill Road","city":"0","area":"0","state":"Maharashtra","gender":"1","zipcode":"411001"}]}""")
        logIn()
        val b = launch(ProfileActivity::class.java).also { settle() }.binding
        b.editButton.performClick()
        settle()
        b.selectCitySpinner.setSelection(0)
        shadowOf(Looper.getMainLooper()).idle()
        // With city "0" chosen, the area spinner shows only its placeholder.
        assertEquals("Select Area", (b.selectAreaSpinner.selectedView as TextView).text.toString())
    }

    @Test
    fun savingWithAnEmptyNameShowsAnErrorDialog() {
        logIn()
        val activity = launch(ProfileActivity::class.java)
        settle()
        activity.binding.editButton.performClick()
        // A name of one space counts as empty, so the check trims before it tests.
        activity.binding.nameEdt.setText(" ")
        activity.binding.saveButton.performClick()
        assertEquals(context.getString(R.string.error) to context.getString(R.string.enter_user_name), waitForDialog())
    }
}
