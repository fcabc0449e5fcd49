/*
 * Checks where the app goes after launch and after OTP sign-in, with Prefs flags and the signed-in
 * number deciding the route. splashRoute builds SplashActivity, advances the main looper by one
 * second so a delayed route can run, and returns the class of the next started intent. The splash
 * test sets flags one at a time, so each later route is checked with every earlier flag still set.
 * The sign-in tests use numbers for a student, an admin, a faculty member and a user of another
 * institute.
 */
package com.talnenia.connect.ui.login

import android.os.Looper
import android.view.View
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppRun
import com.talnenia.connect.admin.views.AdminDashBoardActivity
import com.talnenia.connect.ui.appintro.WelcomeActivity
import com.talnenia.connect.ui.organisation.SelectOrganisation
import com.talnenia.connect.ui.splash.SplashActivity
import com.talnenia.connect.views.homepage.HomepageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The splash's routing, OTP sign-in and the institute and role check, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    private fun splashRoute(): String {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Advancing the looper's clock one second lets navigation posted with a delay by the
        // splash run before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return AppRun.nextIntent()!!.component!!.className
    }

    @Test
    fun splashRoutesFirstRunSignedOutAndEachRole() {
        // With no flags set, a first run goes to WelcomeActivity.
        assertEquals(WelcomeActivity::class.java.name, splashRoute())
        Prefs.putBoolean("NotShownWelcomeActivity", true)
        assertEquals(LoginActivity::class.java.name, splashRoute())
        Prefs.putBoolean("loggedIn", true)
        // loggedIn leads to HomepageActivity; admin_logged_in, set next on top of it, leads to the
        // dashboard instead.
        assertEquals(HomepageActivity::class.java.name, splashRoute())
        Prefs.putBoolean("admin_logged_in", true)
        assertEquals(AdminDashBoardActivity::class.java.name, splashRoute())
    }

    @Test
    fun studentSignsInWithTheOtpAndReachesTheStudentHome() {
        val screen = AppRun.signIn("9000000001")
        assertEquals(HomepageActivity::class.java, screen.javaClass)
        assertTrue(Prefs.getBoolean("loggedIn", false))
        // The signed-in student's institute is stored under my_organization.
        assertEquals("org-northstar", Prefs.getString("my_organization", ""))
    }

    @Test
    fun wrongOtpIsRefusedWithTheAppsMessageAndTheSendButtonComesBackForANewCode() {
        // wrongOtp = true makes signIn enter a wrong code, so the screen stays OtpLoginActivity.
        val screen = AppRun.signIn("9000000001", wrongOtp = true)
        assertEquals(OtpLoginActivity::class.java, screen.javaClass)
        assertEquals("Username/password is incorrect", ShadowToast.getTextOfLatestToast())
        assertFalse(Prefs.getBoolean("loggedIn", false))
        assertEquals("Send button after the wrong OTP (0 = visible)", View.VISIBLE, screen.findViewById<View>(R.id.send_button).visibility)
    }

    @Test
    fun adminAndFacultyReachTheDashboard() {
        assertEquals(AdminDashBoardActivity::class.java, AppRun.signIn("9000000002").javaClass)
        // The default 0 would mean no role was stored; the admin's sign-in stores 2 and the
        // faculty member's 3.
        assertEquals(2, Prefs.getInt("user_role", 0))
        assertEquals(AdminDashBoardActivity::class.java, AppRun.signIn("9000000003").javaClass)
        assertEquals(3, Prefs.getInt("user_role", 0))
        assertTrue(Prefs.getBoolean("loggedIn", false))
    }

    @Test
    fun userOfAnotherInstituteIsRefusedAndNotSignedIn() {
        val screen = AppRun.signIn("9000000004")
        // The refused user is left on SelectOrganisation, and no further screen is started.
        assertEquals(SelectOrganisation::class.java, screen.javaClass)
        assertFalse(Prefs.getBoolean("loggedIn", false))
        assertNull(AppRun.nextIntent())
    }
}
