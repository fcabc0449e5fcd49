/*
 * Runs one test through the three levels of the video library as the admin: folders, then the
 * sections inside a folder, then the lectures inside a section. At each level it creates, renames
 * and deletes entries. The student then signs in and plays the one lecture left. It borrows cover,
 * answer, pickBatches and row from AdminContentTest. Each deeper screen is started with the screen
 * above it stopped, and each add, rename and delete goes through one dialog confirmed by its
 * button. Names set at one level are looked up at the next, so the steps must stay in order.
 */
package com.talnenia.connect.admin.views.content

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.admin.views.content.AdminContentTest.Companion.answer
import com.talnenia.connect.admin.views.content.AdminContentTest.Companion.cover
import com.talnenia.connect.admin.views.content.AdminContentTest.Companion.pickBatches
import com.talnenia.connect.admin.views.content.AdminContentTest.Companion.row
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.eventually
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.open
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.rows
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.texts
import com.talnenia.connect.views.content.FullScreenVideoActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The video library (folders for batches, sections, YouTube lectures), against the backend stand-in; the lecture plays for a student. */
@RunWith(RobolectricTestRunner::class)
class AdminVideoLibraryTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /**
     * Folders, sections and lectures all show their name in a view with the same id, so this one
     * lookup serves all three lists.
     */
    private fun names(list: RecyclerView) = texts(list, R.id.tvFName)

    /** Fills the add dialog the view opens (name, description) and submits it. */
    private fun add(tap: View, name: String, about: String) = answer(tap, R.id.tvSubmit, R.id.etFolderName to name, R.id.etFolderDesc to about)

    /**
     * Renames through the row's edit icon and the edit dialog's field and submit button; this
     * throws if no row has the old name.
     */
    private fun rename(list: RecyclerView, from: String, to: String) =
        answer(row(list, R.id.tvFName, from).findViewById(R.id.imgEdit), R.id.tvEditSubmit, R.id.etEditFileName to to)

    /**
     * Deletes through the row's delete icon and the confirmation dialog's yes button.
     */
    private fun delete(list: RecyclerView, name: String) = answer(row(list, R.id.tvFName, name).findViewById(R.id.imgDelete), R.id.btYes)

    @Test
    fun lectureAddedFromItsYoutubeLinkPlaysForTheBatchsStudent() {
        val dashboard = AppRun.signIn("9000000002")
        val menu = open(dashboard, dashboard.findViewById(R.id.cdContent))
        val library = cover(null, menu.findViewById(R.id.btViewVideo))
        val folders = library.get().findViewById<RecyclerView>(R.id.rvVideoFolder)
        // The library holds one folder at the start, and it is deleted below.
        assertEquals(listOf("Mechanics Lectures"), names(folders))
        library.get().findViewById<View>(R.id.btAddVideoFolder).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The add dialog stays open while the batch picker is used, so its fields are filled first
        // and it is submitted only after the pick.
        listOf(R.id.etFolderName to "Waves", R.id.etFolderDesc to "Oscillations").forEach { (id, text) -> dialog.findViewById<EditText>(id).setText(text) }
        pickBatches(library.get(), dialog.findViewById(R.id.tvSelectBatch), "JEE 2027 Morning")
        dialog.findViewById<View>(R.id.tvSubmit).performClick()
        AppRun.settle()
        // The toast names the folder by the name it was created with, before the rename.
        assertEquals("Video folder Waves created", ShadowToast.getTextOfLatestToast())
        rename(folders, "Waves", "Waves and Sound")
        delete(folders, "Mechanics Lectures")
        assertEquals(listOf("Waves and Sound"), names(folders))

        // Opening the folder stops the library, and its sections are managed on the next screen.
        val sectionsScreen = cover(library, row(folders, R.id.tvFName, "Waves and Sound").findViewById(R.id.tvView))
        val sections = sectionsScreen.get().findViewById<RecyclerView>(R.id.rvVideoFiles)
        add(sectionsScreen.get().findViewById(R.id.btAddSection), "Sound", "Longitudinal waves")
        add(sectionsScreen.get().findViewById(R.id.btAddSection), "Doppler Effect", "Moving sources")
        rename(sections, "Sound", "Sound Waves")
        delete(sections, "Doppler Effect")
        assertEquals(listOf("Sound Waves"), names(sections))

        // The lectures screen and then the form are both opened with cover, so each screen above
        // is stopped in turn.
        val lecturesScreen = cover(sectionsScreen, row(sections, R.id.tvFName, "Sound Waves").findViewById(R.id.tvView))
        val form = cover(lecturesScreen, lecturesScreen.get().findViewById(R.id.btAddLectures))
        val url = form.get().findViewById<EditText>(R.id.etUrl)
        val title = form.get().findViewById<EditText>(R.id.etTitle)
        // A short link and a full watch link are both tried, and each must resolve to its own
        // title.
        for ((link, name) in listOf("http://youtu.be/relVel12345" to "Relative Velocity in One Dimension",
                "https://www.youtube.com/watch?v=circMot6789" to "Uniform Circular Motion")) {
            url.setText(link)
            // Search fills the title field from the link, and the test waits for the title with
            // eventually.
            form.get().findViewById<View>(R.id.tvSearch).performClick()
            eventually { assertEquals(name, title.text.toString()) }
            form.get().findViewById<View>(R.id.tvSubmit).performClick()
            // Each submit is confirmed by a toast naming the looked-up title.
            eventually { assertEquals("Video $name added", ShadowToast.getTextOfLatestToast()) }
        }
        // A link that resolves to nothing leaves the title empty, and it is never submitted.
        url.setText("https://youtu.be/unknown0000")
        form.get().findViewById<View>(R.id.tvSearch).performClick()
        AppRun.settle()
        assertEquals("", title.text.toString())
        // The form is destroyed, and the lectures screen comes back through restart and resume
        // before its list is read.
        form.pause().stop().destroy()
        lecturesScreen.restart().resume()
        val lectures = lecturesScreen.get().findViewById<RecyclerView>(R.id.rvVideoLectures)
        eventually { assertEquals(listOf("Relative Velocity in One Dimension", "Uniform Circular Motion"), names(lectures)) }
        rename(lectures, "Relative Velocity in One Dimension", "Relative Velocity")
        delete(lectures, "Uniform Circular Motion")
        assertEquals(listOf("Relative Velocity"), names(lectures))

        val home = AppRun.signIn("9000000001")
        // The student's folder label only has to start with the folder name, so text after the
        // name does not matter.
        val folder = open(home, rows(home.findViewById(R.id.rvVideos))
            .first { it.findViewById<TextView>(R.id.tvClass).text.startsWith("Waves and Sound") }.findViewById(R.id.rlClass))
        val studentSections = folder.findViewById<RecyclerView>(R.id.rvVideoTitleList)
        assertEquals(listOf("Sound Waves"), texts(studentSections, R.id.tvHeading))
        // Sections are rows that each hold a nested list of lectures; this takes the first lecture
        // of the first section.
        val lecture = rows(rows(studentSections)[0].findViewById(R.id.rvSubheading))[0]
        assertEquals("Relative Velocity", lecture.findViewById<TextView>(R.id.tvSubHeading).text.toString())
        // The lecture is tapped before the fullscreen icon, and the player then receives that
        // lecture's link.
        lecture.findViewById<View>(R.id.subLayout).performClick()
        val player = open(folder, folder.findViewById(R.id.exo_fullscreen_icon))
        assertEquals(FullScreenVideoActivity::class.java, player.javaClass)
        // The videoId extra is the link exactly as typed, not an id cut out of it.
        assertEquals("http://youtu.be/relVel12345", player.intent.getStringExtra("videoId"))
    }
}
