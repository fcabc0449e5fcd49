/*
 * Drives the older ask-doubt form end to end: it types the title and description, picks a subject
 * and a chapter in single-choice dialogs, and submits. It then reads the asked count in the
 * profile's statistics, or the stored doubt in the backend. The choose helper reads every item of
 * the latest AlertDialog's list before clicking one and confirming, and returns the items so a
 * test can check what was offered. The submit helper sends a raw down and up touch, then draws the
 * ripple repeatedly so that the tap gets reported. The asked and form helpers each switch bottom
 * tab and drain the recorded intents before the tap whose activity they fetch.
 */
package com.talnenia.connect.ui.parent.doubts

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtActivity
import com.talnenia.connect.views.profile.MyStatisticsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The older doubt form from the Doubt tab's floating button; the doubt counts in the profile's statistics. */
@RunWith(RobolectricTestRunner::class)
class AskDoubtFormTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /** Chooses [name] in the single-choice dialog shown last, then OK. */
    private fun choose(name: String): List<String> {
        // The cast throws ClassCastException if the latest dialog is not an AlertDialog, so it
        // must be called right after a picker opens.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.listView
        val items = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // Selects by position; a name that is not among the items gives -1.
        list.performItemClick(list, items.indexOf(name), 0)
        AppRun.settle()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppRun.settle()
        return items
    }

    /** Taps Submit: the submit ripple reports a tap once its ripple has been drawn through. */
    private fun submit(form: Activity) {
        val ripple = form.findViewById<View>(R.id.submit_doubt_ripple)
        val now = SystemClock.uptimeMillis()
        // Both events share one down time and one point, and the up event comes 50 ms later, so
        // the view receives a single tap inside its bounds.
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20f, 20f, 0))
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20f, 20f, 0))
        // The bitmap only gives draw a target; what is drawn is never read.
        val canvas = Canvas(Bitmap.createBitmap(720, 200, Bitmap.Config.ARGB_8888))
        // Each draw moves the ripple on, and 60 draws are the count this helper relies on to get
        // past the point where the tap is reported.
        repeat(60) { ripple.draw(canvas) }
        AppRun.settle()
    }

    private fun asked(home: Activity): String {
        // The tab with id five leads to the profile, whose statistics entry is tapped next.
        home.findViewById<View>(R.id.five).performClick()
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(R.id.llMyStats).performClick()
        val stats = AppRun.next(home)!!
        assertEquals(MyStatisticsActivity::class.java, stats.javaClass)
        // The count comes back as text, and a caller that parses it with toInt throws if it is not
        // a number.
        return stats.findViewById<TextView>(R.id.tvAsked).text.toString()
    }

    /** The older ask-doubt form, opened from the Doubt tab's floating button, with its title and description typed. */
    private fun form(home: Activity, title: String, description: String): Activity {
        home.findViewById<View>(R.id.four).performClick()
        AppRun.settle()
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(R.id.floating_action_button).performClick()
        val form = AppRun.next(home)!!
        assertEquals(AskDoubtActivity::class.java, form.javaClass)
        form.findViewById<EditText>(R.id.title_editText).setText(title)
        form.findViewById<EditText>(R.id.desc_edit_text).setText(description)
        return form
    }

    @Test
    fun olderFormPostsADoubtThatCountsAsAsked() {
        val home = AppRun.signIn("9000000005")
        // Reading the count first makes the later check relative, so it does not depend on how
        // many doubts were already stored.
        val before = asked(home).toInt()
        val form = form(home, "Sum of roots", "Why is the sum of the roots -b/a?")
        form.findViewById<View>(R.id.select_subject).performClick()
        // All three subjects are expected to be offered, in this order.
        assertEquals(listOf("Physics", "Chemistry", "Mathematics"), choose("Mathematics"))
        form.findViewById<View>(R.id.select_chapter).performClick()
        // The chapters offered depend on the subject picked before: only Algebra under
        // Mathematics.
        assertEquals(listOf("Algebra"), choose("Algebra"))
        assertEquals("Algebra", form.findViewById<TextView>(R.id.select_chapter).text.toString())
        submit(form)
        // The form finishing is the sign that the post succeeded.
        assertTrue(form.isFinishing)
        assertEquals((before + 1).toString(), asked(home))
    }

    @Test
    fun switchingTheSubjectClearsTheChapterSoTheDoubtIsPostedUnderTheNewSubjectsChapter() {
        val home = AppRun.signIn("9000000005")
        val form = form(home, "Falling bodies", "Why do a feather and a coin fall together in a vacuum?")
        form.findViewById<View>(R.id.select_subject).performClick()
        choose("Mathematics")
        form.findViewById<View>(R.id.select_chapter).performClick()
        choose("Algebra")
        form.findViewById<View>(R.id.select_subject).performClick()
        choose("Physics")
        // Algebra is no chapter of Physics: the form asks for a chapter again, as a fresh one does.
        assertEquals("Select chapter", form.findViewById<TextView>(R.id.select_chapter).text.toString())
        // Without a chapter, submit stops at the toast and the form stays open.
        submit(form)
        assertEquals("Please select subject and its chapter", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
        form.findViewById<View>(R.id.select_chapter).performClick()
        // The chapter picker now offers the Physics chapters.
        assertEquals(listOf("Mechanics"), choose("Mechanics"))
        submit(form)
        assertTrue(form.isFinishing)
        // last() takes the doubt stored most recently, which is this form's post because the
        // earlier submit was refused.
        val stored = AppRun.backend.collection("doubts").last().asJsonObject
        assertEquals("Falling bodies", stored["title"].asString)
        // Comparing a Pair checks the subject id and the chapter id in one assertion, so a doubt
        // still filed under the earlier chapter fails here.
        assertEquals("sub-phy" to "ch-mech", stored["subjectId"].asString to stored["chapterId"].asString)
    }
}
