/*
 * Checks that the announcement screen, reached from two tabs of the home screen, shows the notices
 * of the batch picked in its filter dialog. The announcements helper switches tab, clears the
 * recorded intents, taps the icon and returns the opened screen with its list. The shown helper
 * lays out the recycler first, because only attached children are read, and puts the separate
 * priority text ahead of the other notices.
 */
package com.talnenia.connect.ui.parent.announcements

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The announcements of the student's batch, from the Quiz tab and the Doubt tab. */
@RunWith(RobolectricTestRunner::class)
class AnnouncementsTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /**
     * A RecyclerView attaches no child views until it is measured and laid out, and the fixed 720
     * by 1280 bounds give it room for its rows.
     */
    private fun laidOut(list: RecyclerView) = list.apply {
        measure(0, 0)
        layout(0, 0, 720, 1280)
    }

    /** Opens the tab, taps its announcement icon and returns the top notice and the rest. */
    private fun announcements(home: Activity, tab: Int, icon: Int): Pair<Activity, List<String>> {
        home.findViewById<View>(tab).performClick()
        // The wait lets the tab switch finish before its icon is tapped.
        AppRun.settle(300)
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(icon).performClick()
        val screen = AppRun.next(home)!!
        assertEquals(AnnouncementActivity::class.java, screen.javaClass)
        return screen to shown(screen)
    }

    private fun shown(screen: Activity): List<String> {
        val list = laidOut(screen.findViewById(R.id.announcement_recycler))
        // Reads the attached children rather than the adapter, so only the rows produced by the
        // layout above are seen.
        val rest = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.not_priority).text.toString() }
        return listOf(screen.findViewById<TextView>(R.id.priority).text.toString()) + rest
    }

    @Test
    fun announcementsOfTheBatchFollowTheBatchPicked() {
        val home = AppRun.signIn("9000000005")
        val (screen, jee) = announcements(home, R.id.two, R.id.imgAnnouncement)
        assertEquals(listOf("The institute is closed on 1 December.", "Mechanics doubt session on Saturday at 10 am."), jee)

        shadowOf(screen).clickMenuItem(R.id.filter)
        val batches = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.batches_recycler))
        assertEquals(2, batches.adapter!!.itemCount)
        // Position 1 is the second batch offered; its holder exists only because the dialog's list
        // was laid out above, otherwise !! throws.
        batches.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppRun.settle()
        // The pick is expected to reload the same screen in place, so shown is read again instead
        // of opening a new screen.
        assertEquals(listOf("Foundation parents' meeting on Friday."), shown(screen))

        // Opened from the Doubt tab, the list is expected to follow the batch picked earlier on
        // the other screen.
        val (_, fromDoubts) = announcements(home, R.id.four, R.id.imgAnnoncement)
        assertEquals(listOf("Foundation parents' meeting on Friday."), fromDoubts)
    }
}
