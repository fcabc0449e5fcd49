/*
 * Exercises the admin's batch list and the screens reached from a batch row, using tick boxes,
 * confirm dialogs and the action label, which follows the selection. That label reads "Add Batch"
 * with nothing ticked, "Delete Batch" on the registered tab and "Restore Batch" on the deleted
 * tab. Backend data lives on across tests, so a test that deletes or renames a shared batch puts
 * it back before it ends. Moves between screens go through AdminRun.open and back, so only the
 * screen in front takes the events its dialogs post.
 */
package com.talnenia.connect.admin.views.batch

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.admin.AdminRun
import com.talnenia.connect.views.batch.BatchesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The institute's batches, one batch, and join requests, as the admin. */
@RunWith(RobolectricTestRunner::class)
class AdminBatchTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @After
    fun close() = AdminRun.closeAll()

    /**
     * Each call signs in as the admin again and returns the list's controller, so child screens
     * can stop it and later bring it back.
     */
    private fun batches() = AdminRun.open(AppRun.signIn("9000000002").findViewById(R.id.cdBatches))

    private fun names(screen: android.app.Activity) = AdminRun.names(screen.findViewById(R.id.rvRegBatches), R.id.tvBatchName)

    /**
     * Matches the row by name prefix and clicks its checkbox, which is what changes the action
     * label.
     */
    private fun tick(screen: android.app.Activity, name: String) =
        AdminRun.row(screen.findViewById(R.id.rvRegBatches), R.id.tvBatchName, name).findViewById<View>(R.id.cbBatch).performClick()

    /** Fills the batch dialog: the name and the type. */
    private fun submitBatch(name: String, type: String) {
        // Uses the latest dialog shown, so the same helper fills both the add dialog and the edit
        // dialog.
        val dialog = AdminRun.dialog()
        dialog.findViewById<EditText>(R.id.etBatchName).setText(name)
        val types = dialog.findViewById<RadioGroup>(R.id.radioGrp)
        (0 until types.childCount).map { types.getChildAt(it) as RadioButton }.first { it.text == type }.performClick()
        AdminRun.tapInDialog(R.id.tvSubmit)
    }

    @Test
    fun batchIsAddedThenDeletedAndRestoredThroughTheConfirmDialog() {
        val screen = batches().get()
        assertTrue(names(screen).containsAll(listOf("JEE 2027 Morning", "NEET 2027 Evening", "Foundation Class 9")))
        val action = screen.findViewById<TextView>(R.id.tvAction)
        assertEquals("Add Batch", action.text)
        action.performClick()
        submitBatch("Crash Course 2027", "Private")
        val added = AdminRun.row(screen.findViewById(R.id.rvRegBatches), R.id.tvBatchName, "Crash Course 2027")
        // One text view holds both the code and the type, on two lines.
        assertEquals("Batch Code:- CC2027\nBatch Type:- Private", added.findViewById<TextView>(R.id.tvBatchCode).text)

        tick(screen, "Crash Course 2027")
        assertEquals("Delete Batch", action.text)
        action.performClick()
        AdminRun.tapInDialog(R.id.btYes)
        assertFalse(names(screen).contains("Crash Course 2027"))
        // The deleted tab lists only this batch, so every other test must leave no batch deleted.
        screen.findViewById<View>(R.id.tvDel).performClick()
        assertEquals(listOf("Crash Course 2027"), names(screen))
        tick(screen, "Crash Course 2027")
        assertEquals("Restore Batch", action.text)
        action.performClick()
        AdminRun.tapInDialog(R.id.btYes)
        // Restoring empties the deleted tab, and the batch appears on the registered tab again.
        assertEquals(emptyList<String>(), names(screen))
        screen.findViewById<View>(R.id.tvReg).performClick()
        assertTrue(names(screen).contains("Crash Course 2027"))
    }

    @Test
    fun aBatchTickedBeforeReopeningTheRegisteredTabIsNotDeletedWithTheOneTickedAfter() {
        val screen = batches().get()
        val action = screen.findViewById<TextView>(R.id.tvAction)
        tick(screen, "Foundation Class 9")
        assertEquals("Delete Batch", action.text)
        // Reopening the tab draws the list without ticks and offers to add a batch again.
        screen.findViewById<View>(R.id.tvReg).performClick()
        assertEquals("Add Batch", action.text)
        val foundation = AdminRun.row(screen.findViewById(R.id.rvRegBatches), R.id.tvBatchName, "Foundation Class 9")
        assertFalse(foundation.findViewById<CheckBox>(R.id.cbBatch).isChecked)
        tick(screen, "NEET 2027 Evening")
        action.performClick()
        AdminRun.tapInDialog(R.id.btYes)
        // The count is one, so the tick made before the tab was reopened was not carried into this
        // delete.
        assertEquals("1 batch deleted", ShadowToast.getTextOfLatestToast())
        assertFalse(names(screen).contains("NEET 2027 Evening"))
        assertTrue(names(screen).contains("Foundation Class 9"))
        screen.findViewById<View>(R.id.tvDel).performClick()
        assertEquals(listOf("NEET 2027 Evening"), names(screen))

        // Back as it was, for the other tests.
        tick(screen, "NEET 2027 Evening")
        action.performClick()
        AdminRun.tapInDialog(R.id.btYes)
        assertEquals(emptyList<String>(), names(screen))
    }

    @Test
    fun batchIsRenamedMadePrivateAndMessagedToEveryoneInIt() {
        val list = batches()
        val row = AdminRun.row(list.get().findViewById(R.id.rvRegBatches), R.id.tvBatchName, "JEE 2027 Morning")
        // Passing the list as the screen being left stops it, so dialog events from the batch
        // screen reach only that screen.
        val batch = AdminRun.open(row.findViewById(R.id.tvView), list)
        assertEquals(BatchActionActivity::class.java, batch.get().javaClass)

        batch.get().findViewById<View>(R.id.tvSendSms).performClick()
        AppRun.settle()
        AdminRun.dialog().findViewById<EditText>(R.id.etSms).setText("Classes start at 8 tomorrow")
        AdminRun.tapInDialog(R.id.tvSend)
        // Other tests may add students to the batch; Asha is in it from the start.
        val sent = ShadowToast.getTextOfLatestToast()
        // The toast is also the failure message, so a failed check shows what was actually sent;
        // only the prefix and one known recipient are checked.
        assertTrue(sent, sent.startsWith("Message sent to ") && sent.contains("9000000001"))

        // Opens the edit dialog on whichever batch screen is given and reuses submitBatch, so
        // renaming and restoring the name follow the same path.
        fun edit(screen: android.app.Activity, name: String, type: String) {
            screen.findViewById<View>(R.id.etEditBatch).performClick()
            submitBatch(name, type)
            assertEquals("Batch updated", ShadowToast.getTextOfLatestToast())
        }
        edit(batch.get(), "JEE 2027 Morning A", "Private")
        // Destroys the batch screen and restarts and resumes the list; after that, the list's rows
        // show the new name.
        AdminRun.back(batch, list)
        val renamed = AdminRun.row(list.get().findViewById(R.id.rvRegBatches), R.id.tvBatchName, "JEE 2027 Morning A")
        assertTrue(renamed.findViewById<TextView>(R.id.tvBatchCode).text.endsWith("Batch Type:- Private"))
        // Back as it was, for the other tests.
        edit(AdminRun.open(renamed.findViewById(R.id.tvView), list).get(), "JEE 2027 Morning", "Public")
    }

    @Test
    fun pendingStudentIsApprovedAndThenSeesTheBatch() {
        val list = batches()
        list.get().findViewById<View>(R.id.tvPending).performClick()
        val batches = list.get().findViewById<RecyclerView>(R.id.rvRegBatches)
        val pending = AdminRun.row(batches, R.id.tvBatchName, "Foundation Class 9")
        // The pending tab's rows show the batch code and a count of open join requests instead of
        // the type.
        assertEquals("Batch Code:- FND09\nPending Students:- 1", pending.findViewById<TextView>(R.id.tvBatchCode).text)
        val students = AdminRun.open(pending.findViewById(R.id.tvView), list).get()
        val requests = students.findViewById<RecyclerView>(R.id.rvPendingStudents)
        AdminRun.row(requests, R.id.studentsName, "Neha Kapoor").findViewById<View>(R.id.cbPending).performClick()
        students.findViewById<View>(R.id.btApprove).performClick()
        AppRun.settle()
        assertEquals("1 request approved", ShadowToast.getTextOfLatestToast())
        // Approving removes the request from the list, leaving it empty.
        assertEquals(0, requests.adapter!!.itemCount)

        val home = AppRun.signIn("9000000007")
        // Drains the intents from sign-in, so AppRun.next opens only the Batches screen.
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(R.id.ll_Batches).performClick()
        val mine = AppRun.next(home)!!
        assertEquals(BatchesActivity::class.java, mine.javaClass)
        // Signing in as the approved student afterwards shows the batch among that student's
        // batches.
        assertTrue(AppRun.texts(mine).contains("Foundation Class 9"))
    }
}
