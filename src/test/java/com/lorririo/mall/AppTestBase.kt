package com.lorririo.mall

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lorririo.mall.network.RetrofitClient
import com.lorririo.mall.ui.home_activity.MainActivity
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

    /** Lays [recycler] out on a phone-sized screen, so its rows exist as views. */
    fun layOut(recycler: RecyclerView) {
        val exactly = View.MeasureSpec.EXACTLY
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1920, exactly))
        recycler.layout(0, 0, 1080, 1920)
    }

    fun rows(recycler: RecyclerView): List<View> {
        layOut(recycler)
        return (0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** A mobile no other test has used, so registrations never clash in the shared stand-in. */
    fun newMobile() = "7" + (System.nanoTime() % 1_000_000_000).toString().padStart(9, '0')

    /** Registers a member through the app's API and returns its member_id. */
    fun newMember(name: String, mobile: String = newMobile(), city: String = "1", area: String = "1", gender: String = "1"): String =
        api.registration(name, mobile, "1234567", city, area, "pw", gender).execute().body()!!
            .getAsJsonArray("feed")[0].asJsonObject["member_id"].asString

    fun <T : Activity> launch(type: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Taps a row of MainActivity's drawer, checks that it starts [type] and opens that. */
    fun <T : Activity> openFromDrawer(row: (MainActivity) -> View, type: Class<T>): T {
        val main = launch(MainActivity::class.java)
        row(main).performClick()
        val started = nextStarted(main)
        org.junit.Assert.assertEquals(type.name, started.component?.className)
        return launch(type, started)
    }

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
