/*
 * Walks the admin from the Batches card to a batch and on to its students or faculty, opening each
 * screen with AdminRun so the one left behind is stopped. Tests add, edit, message, delete and
 * restore members through dialogs and read the results from toasts and the list's name column. A
 * final sign-in as the added person shows that the backend created an account for them. Backend
 * data carries over between tests, so added people stay and deleted ones are restored.
 */
package com.talnenia.connect.admin.views.batch

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.admin.AdminRun
import com.talnenia.connect.admin.views.AdminDashBoardActivity
import com.talnenia.connect.views.homepage.HomepageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A batch's students and its faculty, as the admin. */
@RunWith(RobolectricTestRunner::class)
class BatchMembersTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @After
    fun close() = AdminRun.closeAll()

    /** The admin's way to the students (or faculty) of a batch: Batches card, the batch's View, then the button. */
    private fun members(batchName: String, button: Int): Activity {
        // Each open passes the screen being left, so three screens are stacked and only the last
        // one is resumed.
        val list = AdminRun.open(AppRun.signIn("9000000002").findViewById(R.id.cdBatches))
        val row = AdminRun.row(list.get().findViewById(R.id.rvRegBatches), R.id.tvBatchName, batchName)
        val batch = AdminRun.open(row.findViewById(R.id.tvView), list)
        return AdminRun.open(batch.get().findViewById(button), batch).get()
    }

    /**
     * Student and faculty rows show the name in the same view id, so one helper serves both lists.
     */
    private fun names(screen: Activity, list: Int) = AdminRun.names(screen.findViewById(list), R.id.name)

    /**
     * Taps a button inside the row matched by name prefix; the short settle lets the dialog or the
     * list update appear.
     */
    private fun tap(screen: Activity, list: Int, name: String, button: Int) {
        AdminRun.row(screen.findViewById<RecyclerView>(list), R.id.name, name).findViewById<View>(button).performClick()
        AppRun.settle(300)
    }

    /** Fills the name and phone dialog and submits it. */
    private fun submitPerson(name: String, phone: String) {
        // Both fields are set on the latest dialog, so adding and editing share this helper.
        AdminRun.dialog().findViewById<EditText>(R.id.etF_name).setText(name)
        AdminRun.dialog().findViewById<EditText>(R.id.etF_phone).setText(phone)
        AdminRun.tapInDialog(R.id.tvSubmit)
    }

    @Test
    fun addedStudentJoinsTheBatchAndCanSignIn() {
        val screen = members("NEET 2027 Evening", R.id.tvViewStudents)
        assertEquals(ViewStudentsActivity::class.java, screen.javaClass)
        // A prefix match, because another test in this class renames this student to a longer
        // name.
        assertTrue(names(screen, R.id.rvStudents).any { it.startsWith("Dev") })
        screen.findViewById<View>(R.id.tvStudAction).performClick()
        assertEquals("Add Student", AdminRun.dialog().findViewById<TextView>(R.id.tvTitle).text)
        submitPerson("Nikhil Rao", "9000000021")
        assertEquals("Nikhil Rao added to NEET 2027 Evening", ShadowToast.getTextOfLatestToast())
        assertTrue(names(screen, R.id.rvStudents).contains("Nikhil Rao"))
        // Signing in with the new phone reaches the student home, so adding the student also
        // created a working account.
        assertEquals(HomepageActivity::class.java, AppRun.signIn("9000000021").javaClass)
    }

    @Test
    fun studentIsEditedGivenAPasswordMessagedDeletedAndRestored() {
        val screen = members("NEET 2027 Evening", R.id.tvViewStudents)
        val list = R.id.rvStudents
        // The prefix still matches after the rename below, so the later taps find the same row.
        tap(screen, list, "Dev", R.id.imgEdit)
        // Keeps the same phone and changes only the name.
        submitPerson("Dev K Malhotra", "9000000006")
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast())
        tap(screen, list, "Dev", R.id.imgPassword)
        AdminRun.dialog().findViewById<EditText>(R.id.pswd1).setText("dev-2027")
        AdminRun.dialog().findViewById<EditText>(R.id.pswd2).setText("dev-2027")
        AdminRun.tapInDialog(R.id.tvSubmit)
        assertEquals("Password changed for 1 user", ShadowToast.getTextOfLatestToast())
        tap(screen, list, "Dev", R.id.imgMsg)
        AdminRun.dialog().findViewById<EditText>(R.id.etSms).setText("Fee receipt is ready")
        AdminRun.tapInDialog(R.id.tvSend)
        assertEquals("Message sent to 9000000006", ShadowToast.getTextOfLatestToast())

        // Ticking the row turns the action label into "Delete Student".
        tap(screen, list, "Dev", R.id.cbStudent)
        val action = screen.findViewById<TextView>(R.id.tvStudAction)
        assertEquals("Delete Student", action.text)
        action.performClick()
        AdminRun.tapInDialog(R.id.btYes)
        assertEquals("1 user deleted", ShadowToast.getTextOfLatestToast())
        assertFalse(names(screen, list).any { it.startsWith("Dev") })
        screen.findViewById<View>(R.id.tvDelStud).performClick()
        // The deleted tab shows the edited name, so the rename was stored before the delete.
        assertEquals(listOf("Dev K Malhotra"), names(screen, list))
        tap(screen, list, "Dev K Malhotra", R.id.cbStudent)
        assertEquals("Restore Student", action.text)
        action.performClick()
        AdminRun.tapInDialog(R.id.btYes)
        assertEquals("1 user restored", ShadowToast.getTextOfLatestToast())
        screen.findViewById<View>(R.id.tvRegStud).performClick()
        assertTrue(names(screen, list).contains("Dev K Malhotra"))
    }

    @Test
    fun facultyIsAddedAndOnlyTheChosenOneDeletedAndRestored() {
        val screen = members("JEE 2027 Morning", R.id.tvViewFaculty)
        assertEquals(ViewFacultyActivity::class.java, screen.javaClass)
        val list = R.id.rvFaculty
        assertEquals(listOf("Meera Iyer"), names(screen, list))
        val action = screen.findViewById<TextView>(R.id.tvFacultyAction)
        action.performClick()
        submitPerson("Farah Khan", "9000000022")
        // The new faculty member is added after the existing one, and the list keeps that order.
        assertEquals(listOf("Meera Iyer", "Farah Khan"), names(screen, list))

        // Faculty rows reuse the cbStudent checkbox id from the student rows.
        tap(screen, list, "Farah Khan", R.id.cbStudent)
        action.performClick()
        AdminRun.tapInDialog(R.id.btYes)
        // Only the ticked member is deleted; the existing one stays.
        assertEquals(listOf("Meera Iyer"), names(screen, list))
        screen.findViewById<View>(R.id.tvDelFac).performClick()
        assertEquals(listOf("Farah Khan"), names(screen, list))
        tap(screen, list, "Farah Khan", R.id.cbStudent)
        action.performClick()
        AdminRun.tapInDialog(R.id.btYes)
        screen.findViewById<View>(R.id.tvRegFac).performClick()
        assertEquals(listOf("Meera Iyer", "Farah Khan"), names(screen, list))
        // A faculty sign-in reaches the admin dashboard, which is where the dashboard test checks
        // the faculty's smaller card set.
        assertEquals(AdminDashBoardActivity::class.java, AppRun.signIn("9000000022").javaClass)
    }
}
