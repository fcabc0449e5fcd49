/*
 * Drives the Doubt tab of the home screen: asking a doubt with a photo, browsing with filters and
 * sorting, answering, and the tab's pages. Each test signs in, taps the tab, then finds its pages
 * as fragments nested in the tab fragment's child manager. Lists are read through a local rows
 * that lays a list out 4000 high in one pass. Checks on the shared seeded doubts go through
 * seeded, which drops doubts other tests post. Picker dialogs, the filter sheet and the image
 * picker are answered by tapping their rows or by handing a result back to the screen that asked.
 */
package com.talnenia.connect.views.doubt

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.AppRun
import com.talnenia.connect.data.model.courses.Subjects
import com.talnenia.connect.ui.parent.doubts.DoubtsFragment
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * Asking a doubt with a photo, my doubts, browsing, filtering and sorting them, and answering, on the Doubt tab.
 * Rohan asks and answers, in Mathematics and in a doubt already answered, so that Asha's figures and the filters'
 * results over the seeded doubts hold whatever order the tests run in.
 */
@RunWith(RobolectricTestRunner::class)
class DoubtsTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()

        /**
         * The seeded doubts' question texts. seeded keeps only these, so lists compare the same
         * whatever other tests posted.
         */
        const val ALKENES = "Why are alkenes more reactive than alkanes?"
        const val VELOCITY = "Why is the velocity zero at the top of a vertical throw?"
        const val ROOTS = "How do I tell whether a quadratic has real roots?"
        const val BUS = "Why do passengers lurch forward when a bus brakes?"
        const val NEWTON = "Is a newton the same as kg m/s²?"
    }

    /** Signs the student in and opens the Doubt tab. */
    private fun doubtTab(phone: String): FragmentActivity {
        // Clears intents left by earlier steps or tests before signing in, so openRow and
        // AppRun.next read only new ones.
        while (AppRun.nextIntent() != null) Unit
        val home = AppRun.signIn(phone) as FragmentActivity
        home.findViewById<View>(R.id.four).performClick()
        // The tab's pages are only attached after this settle, which page relies on.
        AppRun.settle()
        return home
    }

    /**
     * Searches one level down, in each top fragment's child manager, and returns the view of the
     * first fragment of type T. first throws if no such page is attached.
     */
    private inline fun <reified T : Fragment> page(home: FragmentActivity): View =
        home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<T>().first().requireView()

    /** The rows of a list, all laid out. */
    private fun rows(list: RecyclerView): List<View> {
        // Unlike the shared rows, this lays out 4000 high once with no retry. Every row within
        // that height gets a holder, and an empty list gives an empty result instead of waiting.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 4000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /**
     * Question texts of every row, in list order.
     */
    private fun questions(list: RecyclerView) = rows(list).map { text(it, R.id.tvQueAskedTwo) }

    /** The seeded doubts in the list, in its order (other tests add doubts of their own). */
    private fun seeded(list: RecyclerView) = questions(list).filter { it in listOf(BUS, ROOTS, ALKENES, VELOCITY, NEWTON) }

    /** Taps the row named [name] in the picker dialog shown last. */
    private fun pick(name: String) {
        // The course, subject, chapter and sort pickers all show their choices in
        // batches_recycler.
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.batches_recycler)
        rows(list).first { text(it, R.id.batch_name) == name }.performClick()
        AppRun.settle()
    }

    /** Opens the filter sheet, taps the named choices in its subject, chapter and doubts rows, then Done. */
    private fun filter(home: FragmentActivity, vararg choices: Pair<Int, String>) {
        page<BrowseDoubtsFragment>(home).findViewById<View>(R.id.btFilter).performClick()
        AppRun.settle()
        // The sheet is a fragment tagged doubts filter in the activity's own manager.
        val sheet = home.supportFragmentManager.findFragmentByTag("doubts filter")!!.requireView()
        for ((list, name) in choices) {
            // Taps the text inside the row, not the row itself. Choices apply in the order given,
            // so a later subject can replace an earlier one.
            rows(sheet.findViewById(list)).first { text(it, R.id.tvText) == name }.findViewById<View>(R.id.tvText).performClick()
            AppRun.settle()
        }
        sheet.findViewById<View>(R.id.btDone).performClick()
        AppRun.settle()
    }

    /** Answers the image picker that [screen] opened with a small photo. */
    private fun photoPicked(screen: Activity) {
        val photo = File(screen.cacheDir, "doubt.jpg")
        // A 300×200 JPEG in the screen's cache dir gives the upload a real file to read.
        FileOutputStream(photo).use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val picker = shadowOf(screen).nextStartedActivityForResult
        // The screen must have started ACTION_GET_CONTENT for a result; the returned data is the
        // file's path.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(photo.path)))
        AppRun.settle()
    }

    private fun openRow(from: Activity, row: View): Activity {
        while (AppRun.nextIntent() != null) Unit
        row.findViewById<View>(R.id.doubtsImgLayout).performClick()
        // Fails unless the row's image area opened DoubtsReplyActivity.
        return AppRun.next(from)!!.also { assertEquals(DoubtsReplyActivity::class.java, it.javaClass) }
    }

    @Test
    fun askADoubtWithAPhotoAndOpenItFromMyDoubts() {
        val home = doubtTab("9000000005")
        val ask = page<NewAskDoubtFragment>(home)
        val mine = ask.findViewById<RecyclerView>(R.id.rvAskedDoubt)
        // My doubts before asking, so the new one can be checked as prepended to exactly these.
        val before = questions(mine)
        assertTrue(before.contains(BUS))
        // Course, subject and chapter are chosen in this order, each from its own picker dialog.
        ask.findViewById<View>(R.id.btCourse).performClick()
        pick("JEE")
        ask.findViewById<View>(R.id.btSub).performClick()
        pick("Mathematics")
        ask.findViewById<View>(R.id.btChapter).performClick()
        pick("Algebra")
        // The chapter picked for the doubt does not filter the Browse page beside it.
        val browse = page<BrowseDoubtsFragment>(home).findViewById<RecyclerView>(R.id.rvBrowseDoubts)
        assertEquals(listOf(BUS, ROOTS, ALKENES, VELOCITY), seeded(browse))
        ask.findViewById<EditText>(R.id.etDoubtText).setText("How do I complete the square for x² + 6x + 5?")
        // Storage permission is granted before the upload button is tapped, and the tap must start
        // ImgUploadActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        while (AppRun.nextIntent() != null) Unit
        ask.findViewById<View>(R.id.imgUpload).performClick()
        val upload = AppRun.next(home)!!
        assertEquals(ImgUploadActivity::class.java, upload.javaClass)
        photoPicked(upload)
        // Picking a photo ends the upload screen.
        assertTrue(upload.isFinishing)
        ask.findViewById<View>(R.id.btPostDoubt).performClick()
        AppRun.settle()
        // The new doubt heads My doubts, followed by the earlier ones unchanged.
        assertEquals(listOf("How do I complete the square for x² + 6x + 5?") + before, questions(mine))
        val newest = rows(mine).first()
        assertEquals("Mathematics", text(newest, R.id.tvSubject))
        assertEquals(View.VISIBLE, newest.findViewById<View>(R.id.imgDoubt).visibility)
        val doubt = openRow(home, newest)
        // The reply screen shows the asker's name and the question.
        assertTrue(AppRun.texts(doubt).containsAll(listOf("Rohan Mehta", "How do I complete the square for x² + 6x + 5?")))
        // The photo loads from the link the upload answered.
        assertNotNull(doubt.findViewById<ImageView>(R.id.imgDoubt).drawable)
    }

    @Test
    fun browseFiltersBySubjectAndChapterAndSortsWithinThem() {
        val home = doubtTab("9000000001")
        val list = page<BrowseDoubtsFragment>(home).findViewById<RecyclerView>(R.id.rvBrowseDoubts)
        // The institute's doubts, newest first; another institute's stay out.
        assertEquals(listOf(BUS, ROOTS, ALKENES, VELOCITY), seeded(list))
        assertFalse(questions(list).contains(NEWTON))
        filter(home, R.id.rvSub to "Physics", R.id.rvChap to "Mechanics", R.id.rvQuestions to "All")
        // Only the two seeded mechanics doubts match, so questions, not seeded, is compared, and
        // they keep newest-first order.
        assertEquals(listOf(BUS, VELOCITY), questions(list))
        // Sort: unanswered doubts of the subject and chapter shown (Physics, Mechanics): none in this institute.
        page<BrowseDoubtsFragment>(home).findViewById<View>(R.id.btSortDoubts).performClick()
        pick("Un-Answered")
        assertEquals(emptyList<String>(), questions(list))
        // An empty result shows the no-doubts panel.
        assertEquals(View.VISIBLE, page<BrowseDoubtsFragment>(home).findViewById<View>(R.id.ll_noBrowseDoubts).visibility)
    }

    @Test
    fun answeredAndUnansweredFilters() {
        val home = doubtTab("9000000001")
        val list = page<BrowseDoubtsFragment>(home).findViewById<RecyclerView>(R.id.rvBrowseDoubts)
        filter(home, R.id.rvQuestions to "Answered")
        // Answered and Un-Answered split the institute's four seeded doubts three to one.
        assertEquals(listOf(BUS, ROOTS, VELOCITY), seeded(list))
        filter(home, R.id.rvQuestions to "Un-Answered")
        assertEquals(listOf(ALKENES), seeded(list))
        // Each call sets the whole filter again. Chemistry, Organic Chemistry and Answered
        // together match no doubt at all.
        filter(home, R.id.rvSub to "Chemistry", R.id.rvChap to "Organic Chemistry", R.id.rvQuestions to "Answered")
        assertEquals(emptyList<String>(), questions(list))
    }

    @Test
    fun switchingTheSubjectInTheFilterDropsTheChapterOfTheOldOne() {
        val home = doubtTab("9000000001")
        val list = page<BrowseDoubtsFragment>(home).findViewById<RecyclerView>(R.id.rvBrowseDoubts)
        // Chemistry chosen after Physics and Mechanics leaves only the Chemistry doubt, so the old
        // chapter no longer narrows the list.
        filter(home, R.id.rvSub to "Physics", R.id.rvChap to "Mechanics", R.id.rvSub to "Chemistry", R.id.rvQuestions to "All")
        assertEquals(listOf(ALKENES), seeded(list))
    }

    @Test
    fun answerWithAPhotoThenWithoutAndTheAskerReadsBoth() {
        val home = doubtTab("9000000005")
        val browse = page<BrowseDoubtsFragment>(home).findViewById<RecyclerView>(R.id.rvBrowseDoubts)
        // The answerer opens VELOCITY from Browse; new answers go below whatever it already holds.
        val doubt = openRow(home, rows(browse).first { text(it, R.id.tvQueAskedTwo) == VELOCITY })
        val answers = doubt.findViewById<RecyclerView>(R.id.rvReplyDoubts)
        // Answers already present are counted, so only the two posted here are compared.
        val before = rows(answers).size
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        doubt.findViewById<View>(R.id.imgUpload).performClick()
        // The photo is picked on the reply screen itself, which started the image picker.
        photoPicked(doubt)
        doubt.findViewById<EditText>(R.id.et_enter_message).setText("At the top it stops rising before it falls back.")
        doubt.findViewById<View>(R.id.btUpload).performClick()
        AppRun.settle()
        doubt.findViewById<EditText>(R.id.et_enter_message).setText("Gravity slows it by 9.8 m/s every second.")
        doubt.findViewById<View>(R.id.btUpload).performClick()
        AppRun.settle()
        // The first answer carries the photo and the second does not.
        val posted = rows(answers).drop(before)
        assertEquals(listOf("At the top it stops rising before it falls back.", "Gravity slows it by 9.8 m/s every second."),
            posted.map { text(it, R.id.tvReplyDesc) })
        assertEquals(View.VISIBLE, posted[0].findViewById<View>(R.id.imgDoubt).visibility)
        // The photo went with the first answer only.
        assertEquals(View.GONE, posted[1].findViewById<View>(R.id.imgDoubt).visibility)
        // The asker opens the doubt from My doubts and reads both answers.
        val asker = doubtTab("9000000001")
        val mine = page<NewAskDoubtFragment>(asker).findViewById<RecyclerView>(R.id.rvAskedDoubt)
        val read = rows(openRow(asker, rows(mine).first { text(it, R.id.tvQueAskedTwo) == VELOCITY }).findViewById(R.id.rvReplyDoubts))
        // The asker sees the two new answers last, in posting order, both under the answerer's
        // name.
        assertEquals(posted.map { text(it, R.id.tvReplyDesc) }, read.takeLast(2).map { text(it, R.id.tvReplyDesc) })
        assertEquals(listOf("Rohan Mehta", "Rohan Mehta"), read.takeLast(2).map { text(it, R.id.tvUserName) })
    }

    @Test
    fun myDoubtsArrivingBuildTheSubjectPagesOnce() {
        val home = doubtTab("9000000001")
        // The tab fragment sits directly in the activity's fragment manager.
        val tab = home.supportFragmentManager.fragments.first { it is DoubtsFragment }
        // Nothing fetches my doubts through the tab's own view model now; fetched there, they bring the subject pages.
        @Suppress("UNCHECKED_CAST")
        val model = DoubtsFragment::class.java.getDeclaredField("doubtsViewModel\$delegate").apply { isAccessible = true }.get(tab) as Lazy<DoubtsViewModel>
        model.value.fetchMyDoubts()
        AppRun.settle()
        // Subjects with an empty id are left out of the count. With two counted subjects, for
        // example, the pager must hold 5 pages.
        val subjects = Hawk.get<List<Subjects>>("subject_list").count { it.id.isNotEmpty() }
        // Ask a doubt, Browse Doubts, My doubts and one page for each subject.
        assertEquals(3 + subjects, tab.requireView().findViewById<ViewPager>(R.id.viewpager).adapter!!.count)
    }
}
