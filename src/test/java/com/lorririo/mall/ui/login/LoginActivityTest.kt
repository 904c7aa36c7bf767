/*
 * Checks the login screen from form entry to result. A shared helper fills the mobile and password
 * fields and clicks login; the tests then wait for the next started activity, a dialog or a toast.
 * Empty fields are refused locally with an error dialog. A server refusal, no network and an HTTP
 * error each show their own dialog and leave the stored member id empty. The recorded form body
 * shows whether a request went out.
 */
package com.lorririo.mall.ui.login

import com.lorririo.mall.AppTestBase
import com.lorririo.mall.R
import com.lorririo.mall.ui.home_activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class LoginActivityTest : AppTestBase() {

    /**
     * Launches a fresh login screen on each call; the click runs validation and, if that passes,
     * the request.
     */
    private fun logInWith(mobile: String, password: String): LoginActivity {
        val activity = launch(LoginActivity::class.java)
        activity.binding.mobileEdt.setText(mobile)
        activity.binding.passwordEdt.setText(password)
        activity.binding.loginButton.performClick()
        return activity
    }

    private fun text(id: Int) = context.getString(id)

    @Test
    fun logsTheMemberInAndOpensHome() {
        val activity = logInWith("9876543210", "secret")
        // Success opens home, and the stored id, member id, name and mobile then match the
        // server's answer.
        waitFor("home") { nextStarted(activity)?.component?.className == MainActivity::class.java.name }
        assertEquals(listOf("1", "M1001", "Ravi Patil", "9876543210"),
            prefs.run { listOf(getId(), getMemberId(), getName(), getMobile()) })
        assertEquals(text(R.string.login_success), lastToast())
    }

    @Test
    fun emptyMobileThenEmptyPasswordAreRefusedBeforeAnyRequest() {
        val activity = logInWith("", "secret")
        // An empty mobile is refused with the mobile message even though a password is filled in.
        assertEquals(text(R.string.error) to text(R.string.enter_user_mobile), waitForDialog())
        ShadowDialog.getLatestDialog().dismiss()
        activity.binding.mobileEdt.setText("9876543210")
        activity.binding.passwordEdt.setText("")
        activity.binding.loginButton.performClick()
        assertEquals(text(R.string.error) to text(R.string.enter_user_password), waitForDialog())
        // Neither refusal starts any activity.
        assertEquals(null, nextStarted(activity))
    }

    // Shared path: a body with status "404" shows its message and feed.error.
    @Test
    fun wrongPasswordShowsTheServersRefusal() {
        val activity = logInWith("9876543210", "wrong")
        assertEquals("Login failed" to "Wrong mobile number or password", waitForDialog())
        assertEquals("", prefs.getMemberId())
        assertEquals(null, nextStarted(activity))
    }

    // Shared path: no network shows the connection dialog and sends nothing.
    @Test
    fun offlineShowsTheConnectionDialog() {
        goOffline()
        // The returned function gives the form body that was sent, so an empty result shows that
        // no request went out.
        val form = record(200, "")
        logInWith("9876543210", "secret")
        assertEquals(text(R.string.check_connection) to text(R.string.please_check_internet_connection), waitForDialog())
        assertEquals("", form())
        assertEquals("", prefs.getMemberId())
    }

    // Shared path: an HTTP error shows the server error dialog.
    @Test
    fun httpErrorShowsTheServerErrorDialog() {
        val form = record(500, "")
        logInWith("9876543210", "secret")
        assertEquals(text(R.string.server_error) to text(R.string.please_try_again), waitForDialog())
        // The form is URL-encoded with username and pass fields.
        assertEquals("username=9876543210&pass=secret", form())
        assertEquals("", prefs.getMemberId())
    }
}
