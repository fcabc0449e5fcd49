package com.talnenia.connect

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alvalix.talnenia.R
import com.talnenia.connect.ui.login.OtpLoginActivity
import com.talnenia.backend.BackendServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Paths

/**
 * Test helper: the backend stand-in from stubs/ with its data, started once and set as the app's backend through
 * the talnenia.backend.url setting before the app is created, and a way to follow the app from screen to screen.
 */
object AppRun {
    val backendLog = ArrayList<String>()

    /** The stand-in of the test class running now. */
    lateinit var backend: BackendServer
        private set

    /**
     * Call from @BeforeClass: a fresh stand-in with the data as written, so that no test class sees what another
     * one wrote. Test classes may share one sandbox, whose clients keep the first URL: each stand-in takes the port
     * of the first. The app reads the setting when it is created. Retrofit picks its platform once, by the VM's
     * name: named as on a device while it does, it hands the app's callbacks to the main thread as there.
     */
    fun useBackend() {
        val port = if (this::backend.isInitialized) java.net.URI(backend.baseUrl()).port.also { backend.stop() } else 0
        backend = BackendServer.start(port, Paths.get("../stubs/com/talnenia/backend/data.json")) { line ->
            println(line)
            synchronized(backendLog) { backendLog.add(line) }
        }
        System.setProperty("talnenia.backend.url", backend.baseUrl())
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, AppRun::class.java.classLoader)
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }

    /** The last OTP the stand-in wrote to its log for this phone. */
    fun otpFor(phone: String): String =
        synchronized(backendLog) { backendLog.last { it.startsWith("OTP for $phone:") } }.substringAfterLast(' ')

    /** Runs the main looper for a while, so that delayed posts and the answers of the backend arrive. */
    fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** The next activity the app asked to start, or null. */
    fun nextIntent(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Starts the activity the app asked to start next, or returns null when it asked for none. */
    fun next(@Suppress("UNUSED_PARAMETER") from: Activity): Activity? {
        val intent: Intent = nextIntent() ?: return null
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get().also { settle() }
    }

    private var providersOf: Application? = null

    /**
     * What a device does at process start and Robolectric does not: creates the providers the manifest declares and
     * holds the network state as a sticky broadcast.
     */
    private fun startProviders() {
        val app = RuntimeEnvironment.getApplication()
        if (providersOf === app) return
        providersOf = app
        // The connectivity broadcast is sticky on a device: a receiver registered for it gets the current state at once.
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
        }
    }

    fun <T : Activity> start(cls: Class<T>): T {
        startProviders()
        return Robolectric.buildActivity(cls).setup().get().also { settle() }
    }

    /** Follows the started activities from [first] until one starts no other. */
    fun follow(first: Activity): Activity {
        var screen = first
        repeat(6) { screen = next(screen) ?: return screen }
        return screen
    }

    /** Signs in on the OTP screen with the code the stand-in logged (or another one); returns the screen reached. */
    fun signIn(phone: String, wrongOtp: Boolean = false): Activity {
        val login = start(OtpLoginActivity::class.java)
        login.findViewById<EditText>(R.id.phone_number).setText(phone)
        login.findViewById<View>(R.id.send_button).performClick()
        settle()
        val otp = otpFor(phone)
        login.findViewById<EditText>(R.id.otp_view).setText(if (wrongOtp) "%04d".format((otp.toInt() + 1) % 10000) else otp)
        settle()
        return follow(login)
    }

    fun texts(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    /** Lays the screen out as on a 720x1280 display, so that its lists hold their rows. */
    fun layOut(activity: Activity) = activity.window.decorView.run {
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        layout(0, 0, 720, 1280)
    }

    fun picture(activity: Activity, file: File) {
        val root = activity.window.decorView
        layOut(activity)
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
