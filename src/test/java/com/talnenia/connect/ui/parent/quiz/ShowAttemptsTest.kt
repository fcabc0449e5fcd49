/*
 * Checks a completed quiz's earlier attempts and the analysis they open, through the QuizRun
 * helpers, on the backend that AppRun sets up once. One path goes from the home screen's
 * completed-quiz tab. The other starts the archive list directly with a quiz id. Both must open an
 * analysis with the same total score. QuizRun.close() runs after each test.
 */
package com.talnenia.connect.ui.parent.quiz

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.QuizRun
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity
import com.talnenia.connect.ui.parent.archive.ArchiveAttemptListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A quiz's earlier attempts, and the analysis of one of them. */
@RunWith(RobolectricTestRunner::class)
class ShowAttemptsTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun close() = QuizRun.close()

    @Test
    fun aCompletedQuizListsItsAttemptsAndOpensTheAnalysisOfOne() {
        val home = AppRun.signIn("9000000001")
        // Tab index 2 is expected to host the completed-quiz fragment. Tapping that quiz opens its
        // attempts list.
        val attempts = QuizRun.tapQuiz(home, QuizRun.quizTab(home, 2, CompletedFfragment::class.java), "Organic Basics")
        assertEquals(ShowAttemptsActivity::class.java, attempts.javaClass)
        val list = attempts.findViewById<RecyclerView>(R.id.rv_show_attempts)
        assertEquals(1, list.adapter!!.itemCount)
        // Drained so that QuizRun.next returns the analysis screen this tap starts.
        while (AppRun.nextIntent() != null) Unit
        QuizRun.row(list, 0).findViewById<View>(R.id.tvShowAnalysis).performClick()
        val analysis = QuizRun.next(attempts)!!
        assertEquals(QuizAnalysisActivity::class.java, analysis.javaClass)
        // That attempt: two right answers (+8) and a wrong multiple-choice one (-1).
        assertEquals("7", analysis.findViewById<TextView>(R.id.tvTotalScore).text.toString())
    }

    @Test
    fun theArchivedAttemptsShowAnalysisButtonOpensThatAttempt() {
        AppRun.signIn("9000000001")
        // No screen opens the archive list now: it is started as a quiz card would, with the quiz's id.
        val archive = Robolectric.buildActivity(ArchiveAttemptListActivity::class.java, Intent().putExtra("quiz_id", "q-org")).setup().get()
        // Lets the attempts load, so that row 0 exists before it is tapped.
        QuizRun.settle()
        while (AppRun.nextIntent() != null) Unit
        QuizRun.row(archive.findViewById(R.id.archive_recycler_view), 0).findViewById<View>(R.id.showAnalysis).performClick()
        val analysis = QuizRun.next(archive)!!
        assertEquals(QuizAnalysisActivity::class.java, analysis.javaClass)
        // Same quiz and the same single attempt, so the same total of 7 as in the other test.
        assertEquals("7", analysis.findViewById<TextView>(R.id.tvTotalScore).text.toString())
    }
}
