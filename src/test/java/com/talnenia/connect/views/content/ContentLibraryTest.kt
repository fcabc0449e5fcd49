/*
 * Checks the content library screen per batch and a video folder's lecture list. Its companion
 * helpers are also imported by the chat and daily dose tests. open taps a view and waits for the
 * activity it starts. rows and texts read a list only once it has rows. All three wait through
 * eventually, which reruns a check while the main looper runs until it passes or ten seconds go
 * by.
 */
package com.talnenia.connect.views.content

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppRun
import com.talnenia.connect.views.MyContentFilesActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The content library per batch and a video folder's lectures, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ContentLibraryTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()

        /** Runs the check until it passes (the app's answers come in while the main looper runs), for at most 10 s. */
        fun <T> eventually(check: () -> T): T {
            // The deadline is 10 000 ms after the first call. A check still failing after that
            // rethrows its own last error.
            val end = System.currentTimeMillis() + 10_000
            while (true) {
                try {
                    return check()
                } catch (e: Throwable) {
                    // Catching Throwable also catches AssertionError and NullPointerException, so
                    // assertions and !! inside the check are retried too.
                    if (System.currentTimeMillis() > end) throw e
                }
                // Lets the app run 200 between tries. A check that passes at once returns without
                // waiting.
                AppRun.settle(200)
            }
        }

        /** The rows of a list once it has some, laid out as on a phone's screen. */
        fun rows(list: RecyclerView): List<View> = eventually {
            // Width is exactly 720 and height at most 1280, so every row must fit in that height.
            // A row below it gets no view holder, and the !! throws on every try until the
            // deadline.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 720, list.measuredHeight)
            val rows = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            // An empty list throws, so eventually keeps waiting for the adapter to fill.
            rows.ifEmpty { throw AssertionError("No rows in the list") }
        }

        fun texts(list: RecyclerView, id: Int) = rows(list).map { it.findViewById<TextView>(id).text.toString() }

        /** Taps the view and follows to the screen the app starts (once the answers it waits for are in). */
        fun open(from: Activity, view: View): Activity {
            // Drains started intents, so the peek below only succeeds on one this click started.
            while (AppRun.nextIntent() != null) Unit
            view.performClick()
            // Waits until an activity start is recorded, without consuming it, before AppRun.next
            // takes it.
            eventually { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()!! }
            return AppRun.next(from)!!
        }
    }

    @Test
    fun libraryShowsTheFoldersOfThePickedBatch() {
        // For this student the first batch holds one video folder with two sections and two
        // content folders.
        val home = AppRun.signIn("9000000005")
        val library = open(home, home.findViewById(R.id.llContent))
        assertEquals(ContentActivity::class.java, library.javaClass)
        val videos = library.findViewById<RecyclerView>(R.id.rvVideoLib)
        val folders = library.findViewById<RecyclerView>(R.id.rvContentList)
        assertEquals(listOf("Mechanics Lectures"), texts(videos, R.id.videoName))
        assertEquals(listOf("2 Sections"), texts(videos, R.id.tvSection))
        assertEquals(listOf("Physics Notes", "Chemistry Worksheets"), texts(folders, R.id.componentName))
        assertEquals(listOf("(2)", "(1)"), texts(folders, R.id.compDesc))
        assertEquals(View.GONE, library.findViewById<View>(R.id.ll_noContentLib).visibility)

        // Tapping a content folder starts MyContentFilesActivity with that folder's id as extra
        // folderid.
        rows(folders)[0].findViewById<View>(R.id.cdMainLay).performClick()
        val files = AppRun.nextIntent()!!
        assertEquals(MyContentFilesActivity::class.java.name, files.component!!.className)
        assertEquals("cf-phy-notes", files.getStringExtra("folderid"))

        (library as ContentActivity).supportFragmentManager.fragments.first { it is ContentLibraryFragment }
            .requireView().findViewById<View>(R.id.select_batch).performClick()
        val batches = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.batches_recycler)
        // Picking another batch reloads both lists. The videos change, and the empty-content panel
        // replaces the folder list.
        rows(batches).first { it.findViewById<TextView>(R.id.batch_name).text == "Foundation Class 9" }.performClick()
        eventually { assertEquals(listOf("Foundation Maths"), texts(videos, R.id.videoName)) }
        eventually { assertEquals(View.VISIBLE, library.findViewById<View>(R.id.ll_noContentLib).visibility) }
        assertEquals(View.GONE, library.findViewById<View>(R.id.llContentLib).visibility)
    }

    @Test
    fun aRefusedBatchFetchIsReported() {
        val home = AppRun.signIn("9000000001")
        // Keeps the real token to put back once the screen is set up.
        val token = Prefs.getString("token", "")
        // An expired token: the stand-in refuses the library's batch fetch.
        Prefs.putString("token", "expired")
        home.findViewById<View>(R.id.llContent).performClick()
        // The token is restored only after setup, so the fetch begun while creating the screen
        // sees the expired one. The error toast may arrive later, so it is awaited.
        Robolectric.buildActivity(ContentActivity::class.java, eventually { AppRun.nextIntent()!! }).setup()
        Prefs.putString("token", token)
        eventually { assertEquals("Could not load your batches. Please try again.", ShadowToast.getTextOfLatestToast()) }
    }

    @Test
    fun aLectureOpensThePlayerWithItsUrl() {
        val home = AppRun.signIn("9000000001")
        // The first row of home's video list opens that folder's VideoDetailsActivity.
        val folder = open(home, rows(home.findViewById(R.id.rvVideos))[0].findViewById(R.id.rlClass))
        assertEquals(VideoDetailsActivity::class.java, folder.javaClass)
        val sections = folder.findViewById<RecyclerView>(R.id.rvVideoTitleList)
        assertEquals(listOf("Kinematics", "Laws of Motion"), texts(sections, R.id.tvHeading))
        // Each section row holds a nested list of lectures; the second section's first lecture is
        // picked.
        val secondLaw = rows(rows(sections)[1].findViewById(R.id.rvSubheading))
        assertEquals("Newton's Second Law", secondLaw[0].findViewById<TextView>(R.id.tvSubHeading).text.toString())
        // Selecting the lecture decides what the fullscreen button opens: the player gets that
        // lecture's URL as extra videoId.
        secondLaw[0].findViewById<View>(R.id.subLayout).performClick()
        val player = open(folder, folder.findViewById(R.id.exo_fullscreen_icon))
        assertEquals(FullScreenVideoActivity::class.java, player.javaClass)
        assertEquals("https://www.youtube.com/watch?v=nlm00000001", player.intent.getStringExtra("videoId"))
    }
}
