/*
 * Tests the events flow across two accounts. The admin lists the events, adds one on the 15th of
 * next month and deletes one of the starting events, and the student's calendar must then mark the
 * new day. Every test runs with the JVM's default zone set to India's and restored afterwards, and
 * the new day is computed in that zone too. Rows and grid cells are read only after AppRun.layOut.
 */
package com.talnenia.connect.admin.views.events

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.views.events.HwAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.YearMonth
import java.util.TimeZone

/** The events an admin creates, lists and deletes for a batch, and the student's calendar that shows them. */
@RunWith(RobolectricTestRunner::class)
class AdminEventsTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /** The institute's devices keep India's time, the zone the calendar shows events in (the admin's dates go out in UTC). */
    private val india = TimeZone.getTimeZone("Asia/Kolkata")
    /**
     * Captured when JUnit builds the instance, which it does for each test, so this is the zone in
     * force before that test.
     */
    private val saved = TimeZone.getDefault()

    @Before
    fun indiaTime() = TimeZone.setDefault(india)

    @After
    fun ownTime() = TimeZone.setDefault(saved)

    private fun rows(screen: Activity): List<View> {
        AppRun.layOut(screen)
        val list = screen.findViewById<RecyclerView>(R.id.rvEvents)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun titles(screen: Activity) = rows(screen).map { it.findViewById<TextView>(R.id.name).text.toString() }

    private fun pick(screen: Activity, field: Int, date: LocalDate) {
        screen.findViewById<View>(field).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months run 0 to 11, so monthValue is reduced by one: a March date
        // passes 2.
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.settle(200)
    }

    @Test
    fun createdEventShowsInTheStudentsCalendarAndADeletedOneGoes() {
        val dashboard = AppRun.signIn("9000000002")
        // Leftover intents are drained, so AppRun.next reads what the tap started; the !! fails
        // the test if the tap started nothing.
        while (AppRun.nextIntent() != null) Unit
        dashboard.findViewById<View>(R.id.cdEvent).performClick()
        val events = AppRun.next(dashboard)!!
        // Three events at the start; the first is deleted below.
        assertEquals(listOf("Physics Olympiad briefing", "Parent-teacher meeting", "NEET mock test"), titles(events))

        events.findViewById<View>(R.id.tvEventAdd).performClick()
        AppRun.settle()
        AppRun.layOut(events)
        // The 15th of next month in India's zone, which falls past the current month and is
        // reached with the calendar's next button.
        val day = YearMonth.now(india.toZoneId()).plusMonths(1).atDay(15)
        events.findViewById<EditText>(R.id.tvTitle).setText("Chemistry lab visit")
        events.findViewById<EditText>(R.id.tvDesc).setText("Meet at the gate")
        // Item 1 of the type spinner, followed by a layout and a settle before the dates are
        // picked.
        events.findViewById<Spinner>(R.id.spType).setSelection(1, false)
        AppRun.layOut(events)
        AppRun.settle(200)
        pick(events, R.id.eventStart, day)
        // Start and end are the same day.
        pick(events, R.id.eventEnd, day)
        events.findViewById<View>(R.id.btAddEvent).performClick()
        AppRun.settle()
        assertEquals("Event created successfully", ShadowToast.getTextOfLatestToast())

        events.findViewById<View>(R.id.tvEventView).performClick()
        AppRun.settle()
        assertTrue(titles(events).contains("Chemistry lab visit"))
        // The row's view icon opens a dialog whose yes button deletes that event.
        rows(events).first { it.findViewById<TextView>(R.id.name).text == "Physics Olympiad briefing" }
            .findViewById<View>(R.id.tvView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btYes).performClick()
        AppRun.settle()
        assertFalse(titles(events).contains("Physics Olympiad briefing"))

        val home = AppRun.signIn("9000000001")
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(R.id.llEvents).performClick()
        val calendar = AppRun.next(home)!!
        // YearMonth prints year and month, so appending the day gives the same form as
        // LocalDate.toString; the 10th of this month must show no dot after the deletion.
        assertFalse(marked(calendar, "${YearMonth.now(india.toZoneId())}-10"))
        // Moves to next month before the new event's day is checked.
        calendar.findViewById<View>(R.id.Ib_next).performClick()
        assertTrue(marked(calendar, day.toString()))
    }

    private fun marked(screen: Activity, date: String): Boolean {
        AppRun.layOut(screen)
        val grid = screen.findViewById<GridView>(R.id.gv_calendar)
        // The date's position in HwAdapter.day_string minus firstVisiblePosition gives the child
        // index: position 20 with a first visible cell of 0 is child 20. A date that is not in the
        // list gives -1, a null child, and a failure.
        return grid.getChildAt(HwAdapter.day_string.indexOf(date) - grid.firstVisiblePosition)
            .findViewById<View>(R.id.event_dot).visibility == View.VISIBLE
    }
}
