package com.lorririo.mall.ui.login

import com.lorririo.mall.AppTestBase
import com.lorririo.mall.R
import com.lorririo.mall.ui.home_activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class LoginActivityTest : AppTestBase() {

    private fun logInWith(mobile: String, password: String): LoginActivity {
        val activity = launch(LoginActivity::class.java)
        activity.binding.mobileEdt.setText(mobile)
        activity.binding.passwordEdt.setText(password)
        activity.binding.loginButton.performClick()
        return activity
    }

    @Test
    fun logsTheMemberInAndOpensHome() {
        val activity = logInWith("9876543210", "secret")
        waitFor("home") { nextStarted(activity)?.component?.className == MainActivity::class.java.name }
        assertEquals(listOf("1", "M1001", "Ravi Patil", "9876543210"),
            prefs.run { listOf(getId(), getMemberId(), getName(), getMobile()) })
        assertEquals(context.getString(R.string.login_success), lastToast())
    }

    @Test
    fun wrongPasswordShowsTheServersRefusal() {
        logInWith("9876543210", "wrong")
        val (title, message) = waitForDialog()
        assertEquals(false, title.isEmpty() || message.isEmpty())
        assertEquals("", prefs.getMemberId())
    }
}
