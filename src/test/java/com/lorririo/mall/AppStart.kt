package com.lorririo.mall

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorririo.mall.network.RetrofitClient
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shopapi.ShopApiServer

/**
 * Start harness (README): Robolectric is the host. It starts the stand-in shop API, points the app
 * at it, does what a device would (Picasso's provider), launches the manifest's MAIN/LAUNCHER
 * activity and prints the texts its screen shows. With -Dlogin.mobile and -Dlogin.password it
 * types them and taps Login, then prints the next screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        // Retrofit delivers callbacks on the main looper only on a Dalvik VM, as on a device
        System.setProperty("java.vm.name", "Dalvik")
        val server = ShopApiServer.start(System.getProperty("shop.port", "0").toInt())
        RetrofitClient.BASE_URL = server.baseUrl
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.lorririo.mall.com.squareup.picasso")
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        println("${launcher.simpleName} against ${server.baseUrl}")
        printTexts(activity.window.decorView)
        val mobile = System.getProperty("login.mobile") ?: return server.stop()
        activity.findViewById<TextView>(R.id.mobile_edt)!!.text = mobile
        activity.findViewById<TextView>(R.id.password_edt)!!.text = System.getProperty("login.password", "")
        activity.findViewById<View>(R.id.login_button)!!.performClick()
        val deadline = System.currentTimeMillis() + 10_000
        var next = shadowOf(activity).nextStartedActivity
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            next = shadowOf(activity).nextStartedActivity
        }
        if (next != null) {
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            println("${screen.javaClass.simpleName}:")
            printTexts(screen.window.decorView)
        }
        server.stop()
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
