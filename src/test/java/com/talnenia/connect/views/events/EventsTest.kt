/*
 * Drives the events calendar screen in Robolectric against the backend that is started once for
 * the class. Each test signs a student in from the home screen, opens the calendar, and then reads
 * the month title, the day cells of the grid and their event dots. Before any cell is read, the
 * screen is laid out, so that the grid's children exist. A date is turned into a cell by finding
 * its yyyy-MM-dd string in HwAdapter.day_string and offsetting that index by the grid's first
 * visible position.
 */
package com.talnenia.connect.views.events

import android.app.Activity
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.YearMonth
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The events calendar of the student's batches, against the backend stand-in, whose events lie in this month and the next. */
@RunWith(RobolectricTestRunner::class)
class EventsTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /** The day cell of the calendar for [date] (yyyy-MM-dd), after laying the screen out. */
    private fun cell(screen: Activity, date: String): View {
        AppRun.layOut(screen)
        val grid = screen.findViewById<GridView>(R.id.gv_calendar)
        // The adapter's day list counts every day, while the grid's children start at the first
        // visible one, so the two indexes match only after subtracting firstVisiblePosition.
        return grid.getChildAt(HwAdapter.day_string.indexOf(date) - grid.firstVisiblePosition)
    }

    /**
     * A day counts as marked only when its dot view is VISIBLE; a dot that is INVISIBLE or GONE
     * both read as unmarked.
     */
    private fun marked(screen: Activity, date: String) = cell(screen, date).findViewById<View>(R.id.event_dot).visibility == View.VISIBLE

    /** Signs [phone] in and opens the events calendar from the home screen. */
    private fun events(phone: String): Activity {
        val home = AppRun.signIn(phone)
        // Drains the launch intents queued during sign-in, so that AppRun.next picks up only the
        // activity started by the events click.
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(R.id.llEvents).performClick()
        return AppRun.next(home)!!
    }

    private fun month(screen: Activity) = screen.findViewById<TextView>(R.id.tv_month).text.toString()

    @Test
    fun calendarMarksTheEventsOfMyBatchesThisMonthAndNext() {
        val events = events("9000000001")
        // YearMonth prints as yyyy-MM, so "$now-10" forms the yyyy-MM-dd key of the tenth day,
        // which is how day_string names its cells.
        val now = YearMonth.now(ZoneOffset.UTC)
        val title = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())
        assertEquals(now.format(title), month(events))
        assertTrue(marked(events, "$now-10"))
        assertTrue(!marked(events, "$now-20"))
        val grid = events.findViewById<GridView>(R.id.gv_calendar)
        val position = HwAdapter.day_string.indexOf("$now-10")
        // Fires the grid's item listener with the cell, its adapter position and that position as
        // the id, the same arguments a real tap passes.
        grid.performItemClick(cell(events, "$now-10"), position, position.toLong())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.startsWith("Physics Olympiad briefing (Event)"))
        dialog.dismiss()
        // One click on next and then two on previous go from this month to the month before it, so
        // the previous button is checked going past the starting month.
        events.findViewById<View>(R.id.Ib_next).performClick()
        assertEquals(now.plusMonths(1).format(title), month(events))
        assertTrue(marked(events, "${now.plusMonths(1)}-05") && marked(events, "${now.plusMonths(1)}-06"))
        events.findViewById<View>(R.id.ib_prev).performClick()
        events.findViewById<View>(R.id.ib_prev).performClick()
        assertEquals(now.minusMonths(1).format(title), month(events))
    }

    @Test
    fun aStudentOfNoBatchHasNoEventsAndTheMonthButtonsKeepTheScreenOpen() {
        val events = events("9000000007")
        // A student with no batch gets an empty adapter, so the grid has no cells at all, not even
        // blank days.
        assertEquals(0, events.findViewById<GridView>(R.id.gv_calendar).count)
        events.findViewById<View>(R.id.Ib_next).performClick()
        events.findViewById<View>(R.id.ib_prev).performClick()
        // The month buttons must leave the activity open even when there is no day data to move
        // through.
        assertTrue(!events.isFinishing)
    }
}
