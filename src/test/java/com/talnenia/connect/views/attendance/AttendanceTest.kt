/*
 * Checks the attendance figures per batch and the days listed for a chosen date range, on the
 * backend that AppRun sets up once for the class. openAttendance() signs in and opens the batch
 * list, and openBatch() taps its first row. pick() sets a date through the picker dialog. The
 * second test adds an absence record to the backend's collection to change the figures. It removes
 * the record in a finally block, so the other test sees the original data.
 */
package com.talnenia.connect.views.attendance

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.google.gson.JsonParser
import com.talnenia.connect.AppRun
import com.talnenia.connect.ui.parent.profile.attendance.AttendanceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Attendance per batch and the days of a date range, and its figures, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AttendanceTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    private fun openAttendance(): Activity {
        val home = AppRun.signIn("9000000001")
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(R.id.llAttendance).performClick()
        // Laid out so that the list has child views for getChildAt below.
        return AppRun.next(home)!!.also { AppRun.layOut(it) }
    }

    /** The batch row's screen, opened by tapping the first row. */
    private fun openBatch(batches: Activity): Activity {
        // getChildAt counts the views on screen, so 0 is the first row only while the list is not
        // scrolled.
        val row = batches.findViewById<RecyclerView>(R.id.rvAttendanceBatch).getChildAt(0)
        row.findViewById<View>(R.id.batchattendancelayout).performClick()
        return AppRun.next(batches)!!
    }

    private fun pick(screen: Activity, field: Int, date: String) {
        screen.findViewById<View>(field).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Takes a date as year-month-day. The picker's months are zero-based, hence month - 1: for
        // 2026-11-03, updateDate gets 2026, 10, 3.
        val (year, month, day) = date.split("-").map { it.toInt() }
        picker.updateDate(year, month - 1, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button sets the text field; the short settle lets it update.
        AppRun.settle(200)
    }

    @Test
    fun batchRowOpensTheDaysOfThatBatchInTheChosenRange() {
        val batches = openAttendance()
        assertTrue(AppRun.texts(batches).toString(), AppRun.texts(batches).containsAll(
            listOf("JEE 2027 Morning", "80.0%", "Attended - 4", "Missed - 1", "Total - 5")))
        val batch = openBatch(batches)
        assertEquals(AttendanceActivity::class.java, batch.javaClass)
        assertEquals("80.0%", batch.findViewById<TextView>(R.id.attPercent).text.toString())
        pick(batch, R.id.start_date_text, "2026-11-03")
        pick(batch, R.id.end_date_text, "2026-11-05")
        batch.findViewById<View>(R.id.getAttendance).performClick()
        AppRun.settle()
        AppRun.layOut(batch)
        // Keeps only the day statuses, in list order: one each for the 3rd, 4th and 5th of the
        // range.
        val days = AppRun.texts(batch).filter { it == "Present" || it == "Absent" }
        assertEquals(listOf("Present", "Absent", "Present"), days)
    }

    @Test
    fun figuresFollowTheRecordsTheAdminKeeps() {
        val records = AppRun.backend.collection("attendance")
        // A record with present false adds one missed day for this user and batch to the batch's
        // figures.
        val absent = JsonParser.parseString("""{"_id": "att-test", "orgId": "org-northstar", "batchId": "b-jee-morning",
            "userId": "u-asha", "date": "2026-11-09", "present": false}""")
        records.add(absent)
        try {
            val batches = openAttendance()
            // 4 of 6 is 66.666…, shown as 66.6%, cut off rather than rounded. Missed goes from 1
            // to 2, and total from 5 to 6.
            assertTrue(AppRun.texts(batches).toString(), AppRun.texts(batches).containsAll(listOf("66.6%", "Missed - 2", "Total - 6")))
            val percent = batches.findViewById<RecyclerView>(R.id.rvAttendanceBatch).getChildAt(0).findViewById<TextView>(R.id.attPercent)
            // At this lower figure the row's percentage takes the colour the assertion expects,
            // not its usual colour.
            assertEquals(Color.parseColor("#ff7e62"), percent.currentTextColor)
            assertEquals("66.6%", openBatch(batches).findViewById<TextView>(R.id.attPercent).text.toString())
        } finally {
            // Removed even if an assertion failed, so the batch keeps its original 5 records for
            // other tests.
            records.remove(absent)
        }
    }
}
