/*
 * Checks the student home activity: the bottom tabs, the toolbar heading for each tab, and which
 * screens the toolbar buttons launch. Whether a tab shows, and how it is labelled, follows rights
 * that are kept in Prefs. A relaunch through SplashActivity to the home activity shows that a
 * stale stored right is used first and then refreshed for the next start. The last test builds the
 * parent BottomSheet the way a FragmentManager restores fragments, which requires a public
 * no-argument constructor.
 */
package com.talnenia.connect.views.homepage

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentFactory
import androidx.viewpager.widget.ViewPager
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppRun
import com.talnenia.connect.ui.parent.BottomSheet
import com.talnenia.connect.ui.parent.profile.EditProfileActivity
import com.talnenia.connect.ui.splash.SplashActivity
import com.talnenia.connect.views.chat.ChatPeopleListActivity
import com.talnenia.connect.views.follow.FindFollowers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The student home, its tabs, toolbar and the checks on every resume. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /**
     * These are the five tab containers in bar order, and each one is expected to hold an icon
     * followed by a label.
     */
    private val tabs = listOf(R.id.one, R.id.two, R.id.three, R.id.four, R.id.five)

    private fun heading(home: HomepageActivity) = home.findViewById<TextView>(R.id.tvToolbarHeading).text.toString()

    private fun opens(home: HomepageActivity, button: Int): String? {
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(button).performClick()
        // Returns the class name of the activity that the click asked to start, or null if it
        // asked for none; the activity itself is never launched.
        return AppRun.nextIntent()?.component?.className
    }

    private fun secondTab(home: HomepageActivity): String {
        home.findViewById<View>(R.id.two).performClick()
        // Lets the pager's page switch settle before the heading is read.
        AppRun.settle(300)
        return heading(home)
    }

    /**
     * Starts at the splash screen and follows its launches to the home activity, as a cold start
     * does. The cast fails if the launches end anywhere else.
     */
    private fun relaunch() = AppRun.follow(AppRun.start(SplashActivity::class.java)) as HomepageActivity

    @Test
    fun homeTabsAndToolbarFollowTheInstitutesRights() {
        val home = AppRun.signIn("9000000001") as HomepageActivity
        assertEquals("Dashboard", heading(home))
        for (id in tabs) {
            val tab = home.findViewById<ViewGroup>(id)
            assertEquals(View.VISIBLE, tab.visibility)
            assertTrue(tab.getChildAt(0) is ImageView && tab.getChildAt(1) is TextView)
        }
        assertEquals(ChatPeopleListActivity::class.java.name, opens(home, R.id.btChat))
        assertEquals(EditProfileActivity::class.java.name, opens(home, R.id.btEditProfile))

        home.findViewById<View>(R.id.four).performClick()
        AppRun.settle(300)
        // The fourth tab maps to pager index 3, because pages count from zero.
        assertEquals(3, home.findViewById<ViewPager>(R.id.vp).currentItem)
        assertEquals("Doubt", heading(home))
        // The user-search button shows only on some tabs: it is hidden on this one and visible on
        // the profile tab.
        assertEquals(View.GONE, home.findViewById<View>(R.id.btSearchUser).visibility)
        home.findViewById<View>(R.id.five).performClick()
        AppRun.settle(300)
        assertEquals("Profile", heading(home))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.btSearchUser).visibility)
        assertEquals(FindFollowers::class.java.name, opens(home, R.id.btSearchUser))
    }

    @Test
    fun aRelaunchRefreshesTheRightsTheTabsAreBuiltFrom() {
        AppRun.signIn("9000000001")
        // A right stored earlier as off, since granted by the institute: the relaunched home still hides its tab, and
        // its refresh stores the institute's current rights for the next start.
        Prefs.putBoolean("QUIZVISIBLITY", false)
        val stale = relaunch()
        // While the right is stored as off, the fifth tab stays hidden and the second tab carries
        // the other heading.
        assertEquals(View.GONE, stale.findViewById<View>(R.id.five).visibility)
        assertEquals("Practice", secondTab(stale))
        // The second relaunch reads the rights that the first relaunch stored.
        val fresh = relaunch()
        assertEquals(View.VISIBLE, fresh.findViewById<View>(R.id.five).visibility)
        assertEquals("Quiz", secondTab(fresh))
    }

    @Test
    fun theParentBottomSheetCanBeRecreatedAsTheFragmentManagerDoesAfterARotation() {
        val sheet = FragmentFactory().instantiate(BottomSheet::class.java.classLoader!!, BottomSheet::class.java.name)
        assertEquals(BottomSheet::class.java, sheet.javaClass)
    }
}
