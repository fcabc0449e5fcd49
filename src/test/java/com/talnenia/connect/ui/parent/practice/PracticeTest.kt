package com.talnenia.connect.ui.parent.practice

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppRun
import com.talnenia.connect.views.homepage.HomepageActivity
import com.talnenia.connect.views.practice.PracticeSubjectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs E1 (browse the catalog from the Practice tab), E2 (practise) and E3 (reference material). */
@RunWith(RobolectricTestRunner::class)
class PracticeTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /** Taps the view [id] in the row at [at] of the list [list] and returns the screen it starts. */
    private fun tapRow(screen: Activity, list: Int, at: Int, id: Int? = null): Activity {
        while (AppRun.nextIntent() != null) Unit
        val row = screen.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(at)!!.itemView
        (if (id == null) row else row.findViewById<View>(id)).performClick()
        return AppRun.next(screen)!!
    }

    /** Signs in, opens the Practice tab and goes course → subject → chapter; returns the chapter list. */
    private fun chapters(): Activity {
        val home = AppRun.signIn("9000000001")
        home.findViewById<View>(R.id.three).performClick()
        AppRun.settle()
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).contains("JEE"))
        val subjects = tapRow(home, R.id.courses_recycler, 0)
        assertEquals(PracticeSubjectActivity::class.java, subjects.javaClass)
        assertTrue(AppRun.texts(subjects).containsAll(listOf("Physics", "Chemistry", "Mathematics")))
        val chapters = tapRow(subjects, R.id.rvSubjectList, 0, R.id.btContinue)
        assertEquals(PracticeDetailsActivity::class.java, chapters.javaClass)
        return chapters
    }

    @Test
    fun practiceTabBrowsesCourseSubjectChapterAndSubtopic() {
        val chapters = chapters()
        assertTrue(AppRun.texts(chapters).contains("Mechanics"))
        val subtopics = tapRow(chapters, R.id.rvPracticeDetails, 0, R.id.btViewConcepts)
        assertEquals(PracticeSubTopicActivity::class.java, subtopics.javaClass)
        assertTrue(AppRun.texts(subtopics).containsAll(listOf("Mechanics", "Kinematics", "Laws of Motion")))
        // With the dashboard and quiz rights off, Practice is the first tab: shown before its view exists.
        Prefs.putBoolean("DASHBOADVISIBLITY", false)
        Prefs.putBoolean("QUIZVISIBLITY", false)
        val home = AppRun.start(HomepageActivity::class.java)
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).contains("JEE"))
    }
}
