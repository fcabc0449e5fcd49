/*
 * Checks that logging out from three places ends the same way: the login screen is started with a
 * task-clearing flag, and the logged-in flag and token are cleared from the prefs. logOutWith()
 * holds the shared steps. Each test only picks the account and the screen with the logout button.
 */
package com.talnenia.connect.ui.settings

import android.app.Activity
import android.content.Intent
import android.view.View
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppRun
import com.talnenia.connect.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Log out from the profile tab, the settings and the admin dashboard. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    private fun logOutWith(screen: Activity, button: Int) {
        // Precondition: the sign-in must have set the flag; otherwise the false checked below
        // would prove nothing.
        assertTrue(Prefs.getBoolean("loggedIn", false))
        // Discards one queued intent only, the most recent one left by the sign-in, so the login
        // intent is what nextIntent returns below.
        AppRun.nextIntent()
        screen.findViewById<View>(button).performClick()
        AppRun.settle(300)
        val intent = AppRun.nextIntent()!!
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // The login screen must start in a cleared task, so back cannot return to the signed-in
        // screens.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(Prefs.getBoolean("loggedIn", false))
        // The token must be the empty default: either removed or blanked.
        assertEquals("", Prefs.getString("token", ""))
    }

    @Test
    fun fromTheProfileTab() {
        logOutWith(AppRun.signIn("9000000001"), R.id.btLogout)
    }

    @Test
    fun fromTheSettings() {
        AppRun.signIn("9000000001")
        logOutWith(AppRun.start(SettingsActivity::class.java), R.id.logout)
    }

    @Test
    fun fromTheAdminDashboard() {
        // This account signs in to the admin dashboard, whose logout button has its own id.
        logOutWith(AppRun.signIn("9000000002"), R.id.tvLogout)
    }
}
