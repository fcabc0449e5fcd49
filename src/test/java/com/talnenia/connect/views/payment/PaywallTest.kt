/*
 * A Robolectric test walks a student through the subscription paywall shown by a build running
 * under another package name: back does not dismiss it, logout leaves it, and only a paid checkout
 * followed by a new sign-in clears it. lakesideBuild rewrites the installed package info and the
 * context's package name, so it runs before the first sign-in. Checkout.paidForTest picks the
 * checkout's answer, and the @After method resets it after each test.
 */
package com.talnenia.connect.views.payment

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.talnenia.connect.AppRun
import com.talnenia.connect.ui.login.LoginActivity
import com.talnenia.connect.ui.splash.SplashActivity
import com.talnenia.connect.views.homepage.HomepageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The subscription paywall of an institute that does not pay, and its payment. */
@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @After
    fun unpaid() {
        Checkout.paidForTest = null
    }

    /**
     * The app is white-labelled: its package names the institute it serves. This run is the build of Lakeside
     * Tutorials (com.example.lakeside in the stand-in's data), which does not pay for its students.
     */
    private fun lakesideBuild() {
        AppRun.start(LoginActivity::class.java)
        val app = RuntimeEnvironment.getApplication()
        // The app's own package info, activities included, is copied, renamed throughout and
        // installed, so lookups under the new package name resolve to the same app.
        val build = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES)
        build.packageName = "com.example.lakeside"
        build.applicationInfo!!.packageName = build.packageName
        build.activities!!.forEach { it.packageName = build.packageName }
        shadowOf(app.packageManager).installPackage(build)
        val base = app.baseContext
        // Context.getPackageName reads the name from the base context's loaded-apk object, so that
        // object's private package-name field is overwritten through reflection on framework
        // internals.
        val apk = base.javaClass.getDeclaredField("mPackageInfo").apply { isAccessible = true }.get(base)
        apk.javaClass.getDeclaredField("mPackageName").apply { isAccessible = true }.set(apk, "com.example.lakeside")
    }

    /**
     * The paywall is looked up by the fragment tag it is shown under; null means home shows no
     * paywall.
     */
    private fun paywall(home: AppCompatActivity) = home.supportFragmentManager.findFragmentByTag("Rating fragment") as CheckPaymentFragment?

    private fun tap(view: View, id: Int) {
        // Pending intents are drained first so the intent read after the click is the one the
        // click started.
        while (AppRun.nextIntent() != null) Unit
        view.findViewById<View>(id).performClick()
        AppRun.settle()
    }

    /** From the paywall: Pay, then Buy on the first package; returns the intent of the checkout screen. */
    private fun buyFirstPackage(home: AppCompatActivity): Intent {
        tap(paywall(home)!!.requireView(), R.id.btPay)
        val packages = AppRun.next(home)!!
        assertEquals(PaymentSubscriptionActivity::class.java, packages.javaClass)
        assertTrue(AppRun.texts(packages).containsAll(listOf("One month", "499 /-", "30 days")))
        val list = packages.findViewById<RecyclerView>(R.id.rvSubPkg)
        // Measuring and laying the list out by hand creates its view holders; without a layout
        // pass, findViewHolderForAdapterPosition gives null.
        list.measure(0, 0)
        list.layout(0, 0, 720, 1280)
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView, R.id.pkgBuy)
        // Only the checkout's intent is returned; checkout() builds the activity from it, so the
        // test can set paidForTest in between.
        return AppRun.nextIntent()!!
    }

    /**
     * setup() takes NewPaymentActivity through create, start and resume with the given intent;
     * settling afterwards lets the checkout result reach the screen before its cards are checked.
     */
    private fun checkout(intent: Intent) =
        Robolectric.buildActivity(NewPaymentActivity::class.java, intent).setup().get().also { AppRun.settle() }

    /**
     * Only the view's own visibility is read, not its parents', unlike isShown.
     */
    private fun shown(screen: AppCompatActivity, id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun theStudentOfAnInstituteThatDoesNotPayPaysToPassThePaywall() {
        lakesideBuild()
        var home = AppRun.signIn("9000000004") as HomepageActivity
        var dialog = paywall(home)!!
        // The paywall cannot be cancelled: back pressed on its dialog leaves it showing.
        assertFalse(dialog.isCancelable)
        dialog.dialog!!.onBackPressed()
        assertTrue(dialog.dialog!!.isShowing)
        tap(dialog.requireView(), R.id.btLogout)
        assertEquals(LoginActivity::class.java.name, AppRun.nextIntent()!!.component!!.className)
        // Logging out from the paywall also clears the logged-in preference besides opening the
        // login screen.
        assertFalse(Prefs.getBoolean("loggedIn", false))

        // Checkout answers unpaid: the failure shows and the paywall stays.
        home = AppRun.signIn("9000000004") as HomepageActivity
        val unpaid = checkout(buyFirstPackage(home))
        // The package price reaches checkout as the string extra "499" and is parsed to the int
        // fee 499.
        assertEquals("499", unpaid.intent.getStringExtra("Cost"))
        assertEquals(499, unpaid.courseFee)
        assertTrue(shown(unpaid, R.id.cdFailed))
        assertFalse(shown(unpaid, R.id.cdSuccess))
        home = AppRun.follow(AppRun.start(SplashActivity::class.java)) as HomepageActivity

        // Paid: the callback records the payment, and after signing in again the home passes the check.
        val order = buyFirstPackage(home)
        // The faked payment uses the order id the Buy intent carries, so it matches the order that
        // checkout opens with.
        Checkout.paidForTest = PaymentData("pay_T1", order.getStringExtra("razorpayOrderId"), "signature")
        val paid = checkout(order)
        assertTrue(shown(paid, R.id.cdSuccess))
        assertFalse(shown(paid, R.id.cdFailed))
        tap(paid.window.decorView, R.id.btStartQuiz)
        // After a paid checkout the start button leads to login, so the home check that follows
        // needs a new sign-in.
        assertEquals(LoginActivity::class.java.name, AppRun.nextIntent()!!.component!!.className)
        home = AppRun.signIn("9000000004") as HomepageActivity
        // A student who has paid gets no paywall fragment at all.
        assertNull(paywall(home))
        // Lakeside grants no study zone and no chat.
        assertEquals(View.GONE, home.findViewById<View>(R.id.five).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.btChat).visibility)
    }
}
