/*
 * Checks sign-up, which is always opened from the login screen's sign-up button so the real intent
 * is used. The screen loads the city list and the first city's areas, and changing the city
 * reloads the areas, so each test waits on the area spinner's items before going on. A valid form
 * registers the member, stores the name, mobile, id and member id, shows a toast and opens home,
 * and the stored ids must match a fresh login. Other tests cover the default referral id, local
 * refusals in field order and a server refusal of a taken mobile.
 */
package com.lorririo.mall.ui.sign_up

import android.os.Looper
import android.widget.Spinner
import com.lorririo.mall.AppTestBase
import com.lorririo.mall.R
import com.lorririo.mall.ui.home_activity.MainActivity
import com.lorririo.mall.ui.login.LoginActivity
import com.lorririo.mall.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SignUpActivityTest : AppTestBase() {

    /**
     * Lists the adapter items as text, so a spinner can be compared with an expected list.
     */
    private fun items(spinner: Spinner) = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }

    /** Opens sign-up from the login screen and waits for the first city's areas. */
    private fun openSignUp(): SignUpActivity {
        val login = launch(LoginActivity::class.java)
        login.binding.signupButton.performClick()
        val intent = nextStarted(login)
        assertEquals(SignUpActivity::class.java.name, intent.component!!.className)
        val activity = launch(SignUpActivity::class.java, intent)
        // Pune is the first city, so its areas, Kothrud and Baner, load before anything is picked.
        waitFor("areas of Pune") { items(activity.binding.selectAreaSpinner) == listOf("Kothrud", "Baner") }
        settle()
        return activity
    }

    private fun SignUpActivity.fill(name: String, mobile: String, password: String) {
        binding.nameEdt.setText(name)
        binding.mobileEdt.setText(mobile)
        binding.passwordEdt.setText(password)
    }

    /**
     * Takes the first entry of the body's feed array; a null body fails the test.
     */
    private fun feed(body: com.google.gson.JsonObject?) = body!!["feed"].asJsonArray[0].asJsonObject

    @Test
    fun registersAMemberInTheChosenCityAndAreaWhoCanThenLogIn() {
        val activity = openSignUp()
        assertEquals(listOf("Pune", "Nagpur"), items(activity.binding.selectCitySpinner))
        // Index 1 is Nagpur, whose areas are Sitabuldi and Dharampeth.
        activity.binding.selectCitySpinner.setSelection(1)
        waitFor("areas of Nagpur") { items(activity.binding.selectAreaSpinner) == listOf("Sitabuldi", "Dharampeth") }
        settle()
        activity.binding.selectAreaSpinner.setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        // A fresh mobile avoids the already-registered refusal when the test runs again.
        val mobile = newMobile()
        activity.fill("Asha Kulkarni", mobile, "pw-$mobile")
        activity.binding.femaleLayout.performClick()
        activity.binding.signupButton.performClick()

        waitFor("home") { nextStarted(activity)?.component?.className == MainActivity::class.java.name }
        assertEquals(context.getString(R.string.sign_up_success), lastToast())
        assertEquals(listOf("Asha Kulkarni", mobile), listOf(prefs.getName(), prefs.getMobile()))
        // Logging in with the new mobile and password proves the account works and gives the ids
        // to compare.
        val member = feed(api.login(mobile, "pw-$mobile").execute().body())
        assertEquals(listOf(prefs.getId(), prefs.getMemberId()), listOf(member["id"].asString, member["member_id"].asString))
        val profile = feed(api.getProfileData(prefs.getMemberId()).execute().body())
        // Female is sent as gender "1"; Nagpur is city "2", and its second area is "4".
        assertEquals(listOf("1", "2", "4"), listOf("gender", "city", "area").map { profile[it].asString })
    }

    @Test
    fun anEmptyReferralIsSentAsTheDefaultReferralId() {
        val activity = openSignUp()
        // Recording a fixed success answer lets the test capture the form without creating a
        // member.
        val form = record(200, """{"status":"200","message":"Success","feed":[{"id":"90","member_id":"M1090","mname":"Meera","mobile":"9000000090"}]}""")
        activity.fill("Meera", "9000000090", "pw")
        activity.binding.signupButton.performClick()
        waitFor("home") { nextStarted(activity) != null }
        // Splits the URL-encoded form into a name-to-value map; none of the values here contain
        // '&' or '='.
        val sent = form().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        // With nothing picked, the first city and area are sent as ccode 1 and acode 1, and the
        // gender defaults to 0.
        assertEquals(mapOf("name" to "Meera", "mobile" to "9000000090", "rmobile" to Constants.DefaultParam.DEFAULT_REFFRAL_ID,
            "ccode" to "1", "acode" to "1", "pass" to "pw", "gender" to "0"), sent)
        assertEquals("M1090", prefs.getMemberId())
    }

    @Test
    fun emptyFieldsAreRefusedInOrderNameMobilePassword() {
        val activity = openSignUp()
        val form = record(200, "")
        fun refusal(name: String, mobile: String, password: String): Pair<String, String> {
            // Dismisses earlier dialogs so that waitForDialog sees the dialog from this attempt.
            ShadowDialog.getShownDialogs().forEach { it.dismiss() }
            activity.fill(name, mobile, password)
            activity.binding.signupButton.performClick()
            return waitForDialog()
        }
        val error = context.getString(R.string.error)
        assertEquals(error to context.getString(R.string.enter_user_name), refusal("", "9000000091", "pw"))
        assertEquals(error to context.getString(R.string.enter_user_mobile), refusal("Meera", "", "pw"))
        assertEquals(error to context.getString(R.string.enter_user_password), refusal("Meera", "9000000091", ""))
        assertEquals(null, nextStarted(activity))
        // None of the three attempts sent a request.
        assertEquals("", form())
    }

    @Test
    fun aMobileAlreadyRegisteredShowsTheServersRefusal() {
        val activity = openSignUp()
        activity.fill("Someone", "9876543210", "pw")
        activity.binding.signupButton.performClick()
        // The server's refusal text fills the dialog, and no member is stored.
        assertEquals("Registration failed" to "Mobile 9876543210 is already registered", waitForDialog())
        assertEquals(null, nextStarted(activity))
        assertEquals("", prefs.getMemberId())
    }
}
