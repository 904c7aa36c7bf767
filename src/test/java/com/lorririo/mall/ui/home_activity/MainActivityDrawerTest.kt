/*
 * Checks the three navigation drawer actions of the home screen: refer, share and logout. Each
 * test logs a member in first, so the stored mobile and ids exist before the screen reads them.
 * The share test unwraps the chooser to reach the send intent inside it, and the logout test reads
 * the stored preferences back after the click.
 */
package com.lorririo.mall.ui.home_activity

import android.content.Intent
import com.lorririo.mall.AppTestBase
import com.lorririo.mall.R
import com.lorririo.mall.ui.login.LoginActivity
import com.lorririo.mall.ui.reffer_and_earn.RefferAndEarnActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MainActivityDrawerTest : AppTestBase() {

    /**
     * Logs in before launching, so the activity starts with a stored member, then lets pending
     * work settle.
     */
    private fun home(): MainActivity {
        logIn()
        return launch(MainActivity::class.java).also { settle() }
    }

    @Test
    fun referShowsTheMembersMobileAsReferralId() {
        logIn()
        val refer = openFromDrawer({ it.navRefferMenu }, RefferAndEarnActivity::class.java)
        // The referral id shown is the logged-in member's mobile.
        assertEquals("9876543210", refer.binding.referralIdTv.text.toString())
    }

    @Test
    fun shareOpensAChooserWithThePlainTextShareMessage() {
        val activity = home()
        activity.navShareMenu.performClick()
        val chooser = nextStarted(activity)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain", context.getString(R.string.app_name)),
            listOf(send.action, send.type, send.getStringExtra(Intent.EXTRA_SUBJECT)))
        assertEquals("\nLet me recommend you this application\n\n" +
            "https://play.google.com/store/apps/details?id=com.example.mall \n \n", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun logoutClearsTheMemberAndOpensLogin() {
        val activity = home()
        activity.navLogoutMenu.performClick()
        // Logout blanks each stored member field instead of keeping the old values, and marks the
        // next launch as a first launch.
        assertEquals(listOf("", "", "", ""), prefs.run { listOf(getId(), getMemberId(), getName(), getMobile()) })
        assertTrue(prefs.isFirstTimeLaunch())
        assertEquals(LoginActivity::class.java.name, nextStarted(activity).component!!.className)
        assertTrue(activity.isFinishing)
    }
}
