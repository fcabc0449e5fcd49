/*
 * Follows one quiz from the admin's live-students screen to a student's attempt. The admin opens
 * the Organic Basics row's student list, checks the live count and the listed name, and resumes
 * all attempts; a student then signs in, opens the quiz's instructions and answers the resume
 * dialog to go on. Both sign-ins run in order in one test against the same backend, so the resume
 * the admin sends is what the student's app then finds. close shuts both the admin screens and the
 * quiz screens after each test.
 */
package com.talnenia.connect.admin.views.quiz

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.QuizRun
import com.talnenia.connect.admin.AdminRun
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity
import com.talnenia.connect.views.quiz.MainQuizActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Who is taking a live quiz, and a bulk resume after which the student goes on with the attempt. */
@RunWith(RobolectricTestRunner::class)
class OngoingStudentsTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @After
    fun close() {
        AdminRun.closeAll()
        QuizRun.close()
    }

    @Test
    fun aStudentWhoseAttemptRanOutOfTimeGoesOnWithItOnceResumed() {
        // Dev's Organic Basics attempt took the quiz's whole 30 minutes unfinished: he has to ask the admin to resume it.
        val quizzes = AdminRun.open(AppRun.signIn("9000000002").findViewById(R.id.cdQuiz))
        val row = AdminRun.row(quizzes.get().findViewById(R.id.rvOngoing), R.id.name, "Organic Basics")
        val students = AdminRun.open(row.findViewById(R.id.tvView), quizzes).get()
        // The live count is compared as text, "1", matching the single name listed below.
        assertEquals("1", students.findViewById<TextView>(R.id.tvLiveCnt).text)
        assertEquals(listOf("Dev Malhotra"), AdminRun.names(students.findViewById<RecyclerView>(R.id.rvStudentList), R.id.name))
        students.findViewById<View>(R.id.tvResumeAll).performClick()
        AppRun.settle()
        // The toast reports how many attempts the bulk resume touched, here one.
        assertEquals("1 attempt resumed", ShadowToast.getTextOfLatestToast())

        val home = AppRun.signIn("9000000006")
        val instructions = QuizRun.instructions(home, "Organic Basics")
        // takeTest yields null because a dialog comes up instead of a quiz screen; the quiz screen
        // only opens once the positive button is pressed.
        assertNull(QuizRun.takeTest(instructions))
        assertEquals("Resume attempt from where you left.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        QuizRun.answerDialog(DialogInterface.BUTTON_POSITIVE)
        val quiz = QuizRun.next(instructions) as MainQuizActivity
        // Two taps on que_next move past two questions to one that takes a typed answer in
        // user_answer.
        QuizRun.tap(quiz, R.id.que_next)
        QuizRun.tap(quiz, R.id.que_next)
        QuizRun.question(quiz).findViewById<android.widget.EditText>(R.id.user_answer).setText("8")
        // Finishing the resumed attempt opens QuizAnalysisActivity, so the attempt was accepted
        // and submitted.
        assertEquals(QuizAnalysisActivity::class.java, QuizRun.finish(quiz).javaClass)
    }
}
