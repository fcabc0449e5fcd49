/*
 * Drives the admin content screens under Robolectric in one test. The admin creates a folder for a
 * batch, deletes another folder, and renames this one while moving it to a different batch. The
 * admin then uploads two files to it, renames one and deletes the other. Finally the student and
 * the faculty sign in and check what each of them sees. The companion's helpers, which the video
 * library test also imports, turn a tap into a started screen, a confirmed dialog or a found row.
 * The steps must stay in order, because each later check depends on the name, batch and file count
 * set earlier.
 */
package com.talnenia.connect.admin.views.content

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.admin.AdminRun
import com.talnenia.connect.views.MyContentFilesActivity
import com.talnenia.connect.views.ViewPdfActivity
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.eventually
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.open
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.rows
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Document folders for batches, and their files, against the backend stand-in; a student of the batch sees the file. */
@RunWith(RobolectricTestRunner::class)
class AdminContentTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()

        /** Taps the view and starts the screen it opens, the screen under it stopped, as on a device. */
        fun cover(below: ActivityController<out Activity>?, tap: View): ActivityController<out Activity> {
            // Drains intents queued earlier, so the one read after the tap is the one the tap
            // started rather than a leftover.
            while (AppRun.nextIntent() != null) Unit
            tap.performClick()
            // The !! makes the block fail until the tap's intent has been queued.
            val intent = eventually { AppRun.nextIntent()!! }
            // A null below skips this step, as in the call that starts from the content menu.
            below?.pause()?.stop()
            // The target class comes from the intent's component, so the intent must be explicit;
            // an implicit one fails on the !!.
            val screen = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            // setup runs the new screen through create, start and resume before AppRun.settle is
            // called and the controller returned.
            return Robolectric.buildActivity(screen, intent).setup().also { AppRun.settle() }
        }

        /** Ticks the batches named in the multi-select picker the view opens, and confirms. */
        fun pickBatches(screen: Activity, tap: View, vararg names: String) {
            tap.performClick()
            AppRun.settle(300)
            // The picker is found by its fragment tag, so the host must be an AppCompatActivity
            // that showed it under that tag; a missing fragment or another dialog type fails the
            // casts.
            val picker = ((screen as AppCompatActivity).supportFragmentManager.findFragmentByTag("multiSelectDialog") as DialogFragment).dialog as AlertDialog
            val list = picker.listView
            // Items are matched by their toString against the given names and clicked one at a
            // time; names with no matching item are ignored, and unnamed items are not touched.
            for (i in 0 until list.adapter.count) if (list.adapter.getItem(i).toString() in names) list.performItemClick(null, i, i.toLong())
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            AppRun.settle(300)
        }

        /** Confirms the dialog the view opens with its button [button], after filling its fields. */
        fun answer(tap: View, button: Int, vararg fields: Pair<Int, String>) {
            tap.performClick()
            // The latest dialog is whichever one the tap just showed, so the tap must open one;
            // fields are filled before the button so its handler reads them.
            val dialog = ShadowDialog.getLatestDialog()
            fields.forEach { (id, text) -> dialog.findViewById<EditText>(id).setText(text) }
            dialog.findViewById<View>(button).performClick()
            AppRun.settle()
        }

        /**
         * first throws when no row's name view shows exactly that text, so a wrong name fails at
         * the lookup.
         */
        fun row(list: RecyclerView, nameId: Int, name: String) = rows(list).first { it.findViewById<TextView>(nameId).text == name }
    }

    @After
    fun close() = AdminRun.closeAll()

    @Test
    fun folderMadeForOneBatchAndMovedToAnotherShowsItsFileToThatBatch() {
        // The admin account; the student and faculty accounts sign in later in the same test.
        val dashboard = AppRun.signIn("9000000002")
        val menu = open(dashboard, dashboard.findViewById(R.id.cdContent))
        val create = open(menu, menu.findViewById(R.id.btAddContent))
        create.findViewById<EditText>(R.id.etFolderName).setText("Optics Notes")
        row(create.findViewById(R.id.rvContentBatches), R.id.tvBatchName, "NEET 2027 Evening").findViewById<View>(R.id.cbBatch).performClick()
        create.findViewById<View>(R.id.btSubmit).performClick()
        AppRun.settle()
        // The toast text and the create screen finishing are the two visible signs that the folder
        // was saved.
        assertEquals("Folder Created Successfully", ShadowToast.getTextOfLatestToast())
        assertTrue(create.isFinishing)

        val folders = cover(null, menu.findViewById(R.id.btViewContent))
        val list = folders.get().findViewById<RecyclerView>(R.id.rvViewContent)
        // The number in parentheses tracks the folder's files: the new folder shows 0 here, and 1
        // after the two uploads and one delete below.
        assertEquals(listOf("Physics Notes (2)", "Chemistry Worksheets (1)", "Optics Notes (0)"), texts(list, R.id.studentsName))
        // The deleted folder must also be missing from the faculty's list at the end.
        answer(row(list, R.id.studentsName, "Chemistry Worksheets (1)").findViewById(R.id.imgDelete), R.id.btYes)
        row(list, R.id.studentsName, "Optics Notes (0)").findViewById<View>(R.id.imgEdit).performClick()
        val edit = ShadowDialog.getLatestDialog()
        edit.findViewById<EditText>(R.id.etFolderName).setText("Optics")
        // The batch picker is hosted by the folders screen, so pickBatches gets that activity
        // rather than the edit dialog.
        pickBatches(folders.get(), edit.findViewById(R.id.tvSelectBatch), "JEE 2027 Morning")
        edit.findViewById<View>(R.id.tvSubmit).performClick()
        AppRun.settle()
        // One check covers both changes: the deleted folder is gone, and the renamed folder keeps
        // its count of 0.
        assertEquals(listOf("Physics Notes (2)", "Optics (0)"), texts(list, R.id.studentsName))

        val filesScreen = cover(folders, row(list, R.id.studentsName, "Optics (0)").findViewById(R.id.tvView))
        val files = filesScreen.get()
        // With no files yet, the empty-state layout is visible.
        assertEquals(View.VISIBLE, files.findViewById<View>(R.id.ll_noContentAdmin).visibility)
        for ((name, text) in listOf("ray-diagrams.pdf" to "%PDF-1.4 rays", "lens-formula.txt" to "1/v - 1/u = 1/f")) {
            // Each file is written to the app's cache dir, so Uri.fromFile points at real content
            // for the upload to read.
            val picked = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeText(text) }
            files.findViewById<View>(R.id.btAddFile).performClick()
            // The add button must start an ACTION_GET_CONTENT picker for a result; the test
            // answers it itself with RESULT_OK and the file Uri as data.
            val pick = shadowOf(files).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            shadowOf(files).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
            eventually { assertEquals("File added", ShadowToast.getTextOfLatestToast()) }
            // Resetting the toast record stops the next file's check from passing on this file's
            // toast.
            ShadowToast.reset()
        }
        val fileList = files.findViewById<RecyclerView>(R.id.rvFiles)
        // Files are listed in the order they were added.
        eventually { assertEquals(listOf("ray-diagrams.pdf", "lens-formula.txt"), texts(fileList, R.id.tvFName)) }
        // The rename takes the name exactly as typed, extension included; the delete then leaves
        // only the renamed file.
        answer(row(fileList, R.id.tvFName, "ray-diagrams.pdf").findViewById(R.id.imgEdit), R.id.tvEditSubmit, R.id.etEditFileName to "Ray Diagrams.pdf")
        answer(row(fileList, R.id.tvFName, "lens-formula.txt").findViewById(R.id.imgDelete), R.id.btYes)
        assertEquals(listOf("Ray Diagrams.pdf"), texts(fileList, R.id.tvFName))
        filesScreen.pause().stop().destroy()

        // Intents left over from the admin's screens are drained before the student signs in.
        while (AppRun.nextIntent() != null) Unit
        val home = AppRun.signIn("9000000001")
        // The student sees the folder under its new name with a count of 1, which is two uploads
        // minus one delete.
        val shown = open(home, row(home.findViewById(R.id.rvFolder), R.id.tvFolder, "Optics (1)").findViewById(R.id.rlFolder))
        assertEquals(MyContentFilesActivity::class.java, shown.javaClass)
        assertEquals(listOf("Ray Diagrams.pdf"), texts(shown.findViewById(R.id.rvFiles), R.id.componentName))
        // The first row's details open the PDF viewer, since the only file left is the renamed
        // PDF.
        val viewer = open(shown, rows(shown.findViewById(R.id.rvFiles))[0].findViewById(R.id.tvDetails))
        assertEquals(ViewPdfActivity::class.java, viewer.javaClass)

        // The faculty creates a folder for their own batch, as the admin does, and finds it among the folders.
        val facultyMenu = AdminRun.open(AppRun.signIn("9000000003").findViewById(R.id.cdContent))
        // From here the faculty's screens are driven through AdminRun's helpers rather than cover
        // and open.
        val facultyCreate = AdminRun.open(facultyMenu.get().findViewById(R.id.btAddContent), facultyMenu)
        val batches = facultyCreate.get().findViewById<RecyclerView>(R.id.rvContentBatches)
        // The faculty is offered just one batch, so index 0 below is that batch.
        assertEquals(listOf("JEE 2027 Morning"), AdminRun.names(batches, R.id.tvBatchName))
        facultyCreate.get().findViewById<EditText>(R.id.etFolderName).setText("Magnetism")
        AdminRun.rows(batches)[0].findViewById<View>(R.id.cbBatch).performClick()
        facultyCreate.get().findViewById<View>(R.id.btSubmit).performClick()
        AppRun.settle()
        assertEquals("Folder Created Successfully", ShadowToast.getTextOfLatestToast())
        assertTrue(facultyCreate.get().isFinishing)
        // AdminRun.back returns from the finished create screen to the menu before the folder list
        // is opened.
        AdminRun.back(facultyCreate, facultyMenu)
        val facultyFolders = AdminRun.open(facultyMenu.get().findViewById(R.id.btViewContent), facultyMenu).get()
        // The faculty's list shows the moved folder with its one file and the new folder with
        // none, and it omits the deleted folder.
        assertEquals(listOf("Physics Notes (2)", "Optics (1)", "Magnetism (0)"), AdminRun.names(facultyFolders.findViewById(R.id.rvViewContent), R.id.studentsName))
    }
}
