package com.lorririo.mall

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorririo.mall.network.RetrofitClient
import com.lorririo.mall.utils.PrefManager
import com.squareup.picasso.PicassoProvider
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopapi.ShopApiServer
import java.net.InetSocketAddress

/**
 * Robolectric is the host: the stand-in shop API runs in-process and RetrofitClient.BASE_URL
 * points at it, Picasso's provider is created as a device would, and the main looper is idled
 * while an answer is awaited. The seeded member is M1001, mobile 9876543210, password "secret".
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    val context: Context get() = RuntimeEnvironment.getApplication()
    val prefs: PrefManager get() = PrefManager(context)
    val api get() = RetrofitClient.getClient()

    @Before
    fun startHost() {
        useShop(shop.baseUrl)
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.lorririo.mall.com.squareup.picasso")
    }

    @After
    fun stopRecorder() {
        recorder?.stop(0)
        recorder = null
    }

    /** Stores the seeded member as login does. */
    fun logIn() = prefs.apply {
        setId("1"); setMemberId("M1001"); setName("Ravi Patil"); setMobile("9876543210")
    }

    fun goOffline() = shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    /** Idles the main looper until [done] holds (answers arrive on OkHttp's threads). */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Waits for the server's answers to settle: no progress dialog left showing. */
    fun settle() {
        Thread.sleep(50)
        waitFor("loaders") { ShadowDialog.getShownDialogs().none { it.isShowing && it is com.lorririo.mall.utils.dialog.ProgressDialog } }
    }

    /** Title and message of the CommonDialog showing now, or null. */
    fun dialogTexts(): Pair<String, String>? {
        val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it !is com.lorririo.mall.utils.dialog.ProgressDialog } as? AlertDialog
            ?: return null
        return dialog.findViewById<TextView>(R.id.tv_title)!!.text.toString() to
            dialog.findViewById<TextView>(R.id.tv_message)!!.text.toString()
    }

    fun waitForDialog(): Pair<String, String> {
        waitFor("a dialog") { dialogTexts() != null }
        return dialogTexts()!!
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    fun nextStarted(activity: Activity) = shadowOf(activity).nextStartedActivity

    fun <T : Activity> launch(type: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /**
     * Points the app at a one-path server of the test's own that answers [code] with [body] and
     * keeps the last form it was sent (for paths the stand-in can't be made to fail or show).
     */
    fun record(code: Int, body: String): () -> String {
        var lastForm = ""
        recorder = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                lastForm = java.net.URLDecoder.decode(exchange.requestBody.readBytes().decodeToString(), "UTF-8")
                val bytes = body.toByteArray()
                exchange.sendResponseHeaders(code, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
        useShop("http://127.0.0.1:${recorder!!.address.port}/API/")
        return { lastForm }
    }

    private fun useShop(url: String) {
        if (RetrofitClient.BASE_URL == url) return
        // Retrofit is built once per process with the BASE_URL of that time: drop it to re-point.
        RetrofitClient::class.java.getDeclaredField("retrofit").apply { isAccessible = true }.set(null, null)
        RetrofitClient.BASE_URL = url
    }

    companion object {
        private var recorder: HttpServer? = null

        val shop: ShopApiServer by lazy {
            // Retrofit delivers callbacks on the main looper only on a Dalvik VM, as on a device
            System.setProperty("java.vm.name", "Dalvik")
            ShopApiServer.start()
        }
    }
}
