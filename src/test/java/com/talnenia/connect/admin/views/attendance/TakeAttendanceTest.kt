/*
 * Drives the attendance screen, opened from the dashboard card through AdminRun, and uses toasts,
 * row icons and the student's own attendance screen as proof of what the backend stored. Backend
 * data is shared by every test in the class, so a day recorded in one test stays recorded for the
 * others. The @After hook calls AdminRun.closeAll, which destroys the screens a test opened so
 * they stop receiving the next test's events.
 */
package com.talnenia.connect.admin.views.attendance

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppRun
import com.talnenia.connect.admin.AdminRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Taking a batch's attendance and viewing it for a date, as the admin and as the faculty member. */
@RunWith(RobolectricTestRunner::class)
class TakeAttendanceTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @After
    fun close() = AdminRun.closeAll()

    /**
     * Sign-in lands on the dashboard; AdminRun.open taps the card and builds the activity from the
     * intent the app sends.
     */
    private fun attendance(phone: String) =
        AdminRun.open(AppRun.signIn(phone).findViewById(R.id.cdAttendance)).get() as TakeAttendanceActivity

    /**
     * Reads the spinner's adapter, not its drawn view, so every batch is listed whether or not it
     * is on screen.
     */
    private fun batches(screen: TakeAttendanceActivity): List<String> {
        val spinner = screen.findViewById<Spinner>(R.id.spBatch)
        return (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }
    }

    @Test
    fun attendanceIsTakenOnceADayAndShowsForTheDate() {
        val screen = attendance("9000000002")
        val spinner = screen.findViewById<Spinner>(R.id.spBatch)
        // Chooses the batch by its label, so the test does not depend on the order the batches
        // arrive in; false turns off the selection animation.
        spinner.setSelection(batches(screen).indexOf("NEET 2027 Evening"), false)
        AppRun.settle()
        val list = screen.findViewById<RecyclerView>(R.id.rvAttendance)
        val update = screen.findViewById<TextView>(R.id.btUpdate)
        // Select All makes the update button appear and Reset hides it again, so the single tick
        // below is the only one sent.
        screen.findViewById<View>(R.id.tvSelectAll).performClick()
        assertEquals(View.VISIBLE, update.visibility)
        screen.findViewById<View>(R.id.tvReset).performClick()
        assertEquals(View.GONE, update.visibility)
        AdminRun.row(list, R.id.studentsName, "Dev").findViewById<CheckBox>(R.id.cbAttendance).performClick()
        update.performClick()
        AppRun.settle()
        assertEquals("Attendance Recorded Successfully", ShadowToast.getTextOfLatestToast())
        // A second submission for the same batch and day is refused, which is the once-a-day rule
        // this test checks.
        update.performClick()
        AppRun.settle()
        assertEquals("Attendance Already Recorded", ShadowToast.getTextOfLatestToast())

        screen.findViewById<View>(R.id.tvView).performClick()
        screen.findViewById<View>(R.id.start).performClick()
        (AdminRun.dialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.settle(300)
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()), screen.findViewById<TextView>(R.id.tvStart).text)
        update.performClick()
        AppRun.settle()
        // In view mode, the name view in each row is matched by the student id rather than the
        // name.
        val dev = AdminRun.row(list, R.id.studentsName, "u-dev").findViewById<ImageView>(R.id.imgAttendance)
        assertEquals(R.drawable.ic_check_circle_24_px, shadowOf(dev.drawable).createdFromResId)

        // The student's own attendance counts the day just taken.
        val home = AppRun.signIn("9000000006")
        // Drains the intents queued by sign-in, so AppRun.next opens only the screen the
        // attendance tap asks for.
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(R.id.llAttendance).performClick()
        val mine = AppRun.next(home)!!
        val texts = AdminRun.rows(mine.findViewById(R.id.rvAttendanceBatch)).flatMap { row ->
            listOf(R.id.batchName, R.id.tvAttended, R.id.tvTotal).map { row.findViewById<TextView>(it).text.toString() } }
        // One day attended out of one in total: the student's count includes the day recorded
        // above.
        assertEquals(listOf("NEET 2027 Evening", "Attended - 1", "Total - 1"), texts)
    }

    @Test
    fun attendanceRefusedForAnExpiredSessionIsToldAsNotRecorded() {
        val screen = attendance("9000000002")
        // Overwrites the stored session token after the screen has loaded, so only the submit
        // request carries it and the backend refuses that request.
        Prefs.putString("token", "expired")
        screen.findViewById<View>(R.id.tvSelectAll).performClick()
        screen.findViewById<View>(R.id.btUpdate).performClick()
        AppRun.settle()
        assertEquals("Attendance not recorded, please try again", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun facultyTakesAttendanceOnlyInTheirOwnBatches() {
        val screen = attendance("9000000003")
        // The faculty member's spinner holds just the one batch they are in.
        assertEquals(listOf("JEE 2027 Morning"), batches(screen))
        assertTrue(AdminRun.names(screen.findViewById(R.id.rvAttendance), R.id.studentsName).contains("Asha Rao"))
    }
}
