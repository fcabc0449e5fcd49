/*
 * Goes through the settings screen opened from the profile tab. Switch changes reach the prefs,
 * the privacy link starts a view intent, and choosing the institute again leads back home with an
 * organisation saved. The steps depend on one another: the intent from the privacy link is read
 * before the organisation screen is opened.
 */
package com.talnenia.connect.ui.settings

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppRun
import com.talnenia.connect.ui.organisation.SelectOrganisation
import com.talnenia.connect.views.homepage.HomepageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settings opened from the profile tab. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @Test
    fun switchesAreKeptLinksOpenAndTheInstituteIsCheckedAgain() {
        val home = AppRun.signIn("9000000001")
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(R.id.btSettings).performClick()
        val settings = AppRun.next(home)!!
        assertEquals(SettingsActivity::class.java, settings.javaClass)
        val notifications = settings.findViewById<SwitchCompat>(R.id.notificationSwitch)
        // The default passed to getBoolean is the opposite of the expected value, so the check
        // passes only if the switch really wrote the pref. The switch is toggled twice, so both
        // directions are covered.
        notifications.isChecked = !notifications.isChecked
        assertEquals(notifications.isChecked, Prefs.getBoolean("shownotification", !notifications.isChecked))
        notifications.isChecked = !notifications.isChecked
        assertEquals(notifications.isChecked, Prefs.getBoolean("shownotification", !notifications.isChecked))
        settings.findViewById<SwitchCompat>(R.id.darkThemeSwitch).isChecked = true
        assertTrue(Prefs.getBoolean("darkTheme", false))
        settings.findViewById<View>(R.id.privacyPolicy).performClick()
        // The link starts a view intent in another app instead of a screen of this one.
        val link = AppRun.nextIntent()!!
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://maker.example/privacy-policy/", link.dataString)
        settings.findViewById<View>(R.id.selectCoaching).performClick()
        val select = AppRun.next(settings)!!
        assertEquals(SelectOrganisation::class.java, select.javaClass)
        // follow() walks on from the organisation screen to wherever it leads, which must be the
        // home screen.
        assertEquals(HomepageActivity::class.java, AppRun.follow(select).javaClass)
        assertFalse(Prefs.getString("my_organization", "").isEmpty())
    }
}
