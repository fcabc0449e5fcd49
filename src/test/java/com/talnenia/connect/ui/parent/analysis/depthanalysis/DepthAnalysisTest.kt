/*
 * Walks a signed-in student from one attempt's analysis screen to the per-subject chapter
 * headings. From there it enters ChapterAnalysisActivity by two routes and goes on to
 * MoreAnalysisActivity, checking the texts each screen's rows show. The tap helper drains the
 * intents already recorded before it clicks, so QuizRun.next returns the activity that this click
 * started. The texts helper reads a row's TextViews in the order of the ids it is given. The
 * backend is set up once for the whole class, and QuizRun.close runs after each test.
 */
package com.talnenia.connect.ui.parent.analysis.depthanalysis

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.QuizRun
import com.talnenia.connect.ui.parent.quiz.OngoingFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The depth analysis of an attempt's subject — from the chapter analysis, its chapters, then a chapter's concepts and recommendations. */
@RunWith(RobolectricTestRunner::class)
class DepthAnalysisTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /**
     * JUnit runs this after each test, whether the test passed or failed.
     */
    @After
    fun close() = QuizRun.close()

    private fun tap(from: Activity, view: View): Activity {
        // The loop body is empty and ends once nextIntent returns null, so no earlier intent can
        // be mistaken for the one the click below starts.
        while (AppRun.nextIntent() != null) Unit
        view.performClick()
        // If the click starts no activity, the !! makes the test fail here with a
        // NullPointerException.
        return QuizRun.next(from)!!
    }

    /**
     * Returns one string per id, in the order given, so a whole row can be compared with a single
     * list.
     */
    private fun texts(row: View, vararg ids: Int) = ids.map { row.findViewById<TextView>(it).text.toString() }

    @Test
    fun theChapterCardLeadsFromEachSubjectToItsChaptersConceptsAndRecommendations() {
        val home = AppRun.signIn("9000000001")
        val attempts = QuizRun.tapQuiz(home, QuizRun.quizTab(home, 0, OngoingFragment::class.java), "Mechanics Test 1", R.id.cdViewAttempts)
        // The first row, Asha's second attempt (newest first): in Mechanics 5 right, in Algebra 1 wrong.
        val analysis = tap(attempts, QuizRun.row(attempts.findViewById(R.id.rv_show_attempts), 0).findViewById(R.id.tvShowAnalysis))
        val subjects = tap(analysis, analysis.findViewById(R.id.rl_chapter))
        val headings = subjects.findViewById<RecyclerView>(R.id.rv_chapter_analysis_heading)
        // Iterates up to the adapter's itemCount, so the expected list fixes both the number of
        // subjects and their order.
        assertEquals(listOf("Physics", "Mathematics"), (0 until headings.adapter!!.itemCount).map { texts(QuizRun.row(headings, it), R.id.tvSubject)[0] })

        // A subject's heading opens the depth analysis of that subject.
        val physics = tap(subjects, QuizRun.row(headings, 0).findViewById(R.id.tvSubject))
        assertEquals(ChapterAnalysisActivity::class.java, physics.javaClass)
        assertEquals(listOf("Mechanics", "5/5", "100.0%"),
            texts(QuizRun.row(physics.findViewById(R.id.chapter_analysis_recycler), 0), R.id.chapter_name, R.id.correctIncorrect, R.id.valuePercentage))

        // So does a chapter row: the second subject's Algebra, then its concepts and recommendations.
        val algebraRow = QuizRun.row(QuizRun.row(headings, 1).findViewById(R.id.rv_chapter_analysis), 0)
        // This route goes through a button in the second heading's nested chapter list, and it is
        // expected to open the same activity class that the heading tap opened.
        val mathematics = tap(subjects, algebraRow.findViewById(R.id.btAnalysis))
        assertEquals(ChapterAnalysisActivity::class.java, mathematics.javaClass)
        val algebra = QuizRun.row(mathematics.findViewById(R.id.chapter_analysis_recycler), 0)
        assertEquals(listOf("Algebra", "0/1"), texts(algebra, R.id.chapter_name, R.id.correctIncorrect))

        // Tapping the whole chapter row, not a button in it, is what is expected to open the
        // concepts screen.
        val more = tap(mathematics, algebra)
        assertEquals(MoreAnalysisActivity::class.java, more.javaClass)
        val concepts = more.findViewById<RecyclerView>(R.id.concepts_recycler)
        assertEquals(listOf(listOf("Quadratic Equations", "0/1")),
            (0 until concepts.adapter!!.itemCount).map { texts(QuizRun.row(concepts, it), R.id.chapter_name, R.id.correctIncorrect) })
        // containsAll allows other texts around the two recommendations, and passing the list as
        // the message shows everything found if the check fails.
        val advice = AppRun.texts(more)
        assertTrue(advice.toString(), advice.containsAll(listOf("You might improve a bit on Quadratic Equations by reading more concepts",
            "Most of the questions in Quadratic Equations didn't go well you can improve on this by reading more.")))
    }
}
