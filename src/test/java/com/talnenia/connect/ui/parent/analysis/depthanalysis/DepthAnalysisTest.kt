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

/** Job N3: the depth analysis of an attempt — its chapters, then a chapter's concepts and recommendations. */
@RunWith(RobolectricTestRunner::class)
class DepthAnalysisTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @After
    fun close() = QuizRun.close()

    private fun tap(from: Activity, view: View): Activity {
        while (AppRun.nextIntent() != null) Unit
        view.performClick()
        return QuizRun.next(from)!!
    }

    private fun texts(row: View, vararg ids: Int) = ids.map { row.findViewById<TextView>(it).text.toString() }

    @Test
    fun theChapterCardLeadsToTheChaptersConceptsAndRecommendationsOfTheAttempt() {
        val home = AppRun.signIn("9000000001")
        val attempts = QuizRun.tapQuiz(home, QuizRun.quizTab(home, 0, OngoingFragment::class.java), "Mechanics Test 1", R.id.cdViewAttempts)
        // The last row, Asha's first attempt (newest first): in Mechanics 3 right and 2 wrong, Algebra not reached.
        val list = attempts.findViewById<RecyclerView>(R.id.rv_show_attempts)
        val earlier = QuizRun.row(list, list.adapter!!.itemCount - 1)
        val analysis = tap(attempts, earlier.findViewById(R.id.tvShowAnalysis))
        val chapters = tap(analysis, analysis.findViewById(R.id.rl_chapter))
        assertEquals(ChapterAnalysisActivity::class.java, chapters.javaClass)
        val mechanics = QuizRun.row(chapters.findViewById(R.id.chapter_analysis_recycler), 0)
        assertEquals(listOf("Mechanics", "3/5", "60.0%"), texts(mechanics, R.id.chapter_name, R.id.correctIncorrect, R.id.valuePercentage))

        val more = tap(chapters, mechanics)
        assertEquals(MoreAnalysisActivity::class.java, more.javaClass)
        val concepts = more.findViewById<RecyclerView>(R.id.concepts_recycler)
        assertEquals(listOf(listOf("Kinematics", "1/2"), listOf("Laws of Motion", "2/3")),
            (0 until concepts.adapter!!.itemCount).map { texts(QuizRun.row(concepts, it), R.id.chapter_name, R.id.correctIncorrect) })
        val advice = AppRun.texts(more)
        assertTrue(advice.toString(), advice.containsAll(listOf("You performed very good in  Laws of Motion keep working hard.",
            "Most of the questions in Kinematics didn't go well you can improve on this by reading more.")))
    }
}
