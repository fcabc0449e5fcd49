/*
 * Robolectric tests open three profile screens from the signed-in home (statistics, score and
 * institute) and check the numbers and texts each shows from the backend data. Each screen is
 * reached by clicking a view on home and taking the activity that the click starts.
 */
package com.talnenia.connect.views.profile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My statistics, my score and my institute, opened from the profile tab. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /**
     * Queued intents are drained, the view is clicked, and the activity AppRun.next returns for
     * that click comes back; the !! fails the test when nothing was started.
     */
    private fun open(from: Activity, id: Int): Activity {
        while (AppRun.nextIntent() != null) Unit
        from.findViewById<View>(id).performClick()
        return AppRun.next(from)!!
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun myStatisticsShowsDoubtsPracticeAndChallenges() {
        val screen = open(AppRun.signIn("9000000001"), R.id.llMyStats)
        assertEquals(MyStatisticsActivity::class.java, screen.javaClass)
        // Computed from the doubts and their answers in data-doubt.json.
        assertEquals("3", text(screen, R.id.tvAsked))
        assertEquals("1", text(screen, R.id.tvAnswered))
        // Computed from the practice attempts and challenges in data-practice.json.
        assertEquals("2", text(screen, R.id.tvAttempts))
        assertEquals("6", text(screen, R.id.tvQuestion))
        assertEquals("1", text(screen, R.id.tvCreated))
        assertEquals("1", text(screen, R.id.tvAccepted))
    }

    @Test
    fun myScoreListsQuizzesAndPracticeAndOpensAQuizsAttempts() {
        val score = open(AppRun.signIn("9000000001"), R.id.llScore)
        assertTrue(AppRun.texts(score).containsAll(listOf("Mechanics Test 1", "Organic Basics", "Kinematics", "75.0 %")))
        val quizzes = score.findViewById<RecyclerView>(R.id.rvQuizList)
        while (AppRun.nextIntent() != null) Unit
        // The click goes to the row's inner layout rather than the row itself, and it should open
        // that quiz's attempts.
        quizzes.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rl_QuizList).performClick()
        val attempts = AppRun.next(score)!!
        assertEquals(QuizAttemptActivity::class.java, attempts.javaClass)
        // The screen's texts are passed as the assertion message, so a failure prints what was
        // actually shown.
        assertTrue(AppRun.texts(attempts).toString(), AppRun.texts(attempts).containsAll(listOf("11/24", "19/24")))
    }

    @Test
    fun myInstituteShowsItsContactsAndDials() {
        val institute = open(AppRun.signIn("9000000001"), R.id.llInstitute)
        assertTrue(AppRun.texts(institute).containsAll(listOf("North Star Academy", "12 Ring Road", "020-5550100")))
        while (AppRun.nextIntent() != null) Unit
        // ACTION_DIAL only opens the dialler with the number filled in; the data must be a tel:
        // URI built from the shown phone text, and no call is placed.
        institute.findViewById<View>(R.id.cdCall).performClick()
        val dial = AppRun.nextIntent()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:020-5550100", dial.dataString)
    }
}
