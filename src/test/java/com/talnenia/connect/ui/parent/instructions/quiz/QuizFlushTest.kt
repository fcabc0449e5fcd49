/*
 * Runs the legacy QuizActivity through Robolectric's ActivityController and checks what reaches
 * the backend and the local database. The startQuiz helper signs in and shows
 * QuizInstructionDialog with the arguments its callers give. It then ticks the checkbox, taps
 * start, and builds QuizActivity from the intent the dialog recorded. The response helper finds a
 * question in the latest attempt of a quiz in the backend's quizAttempts collection, so answers
 * posted by the screen can be read back. The tests then step the controller's lifecycle, advance
 * the main looper's clock, or bookmark twice and read the stored status through ApplicationDao
 * from Koin.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.alvalix.talnenia.R
import com.google.gson.JsonObject
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppRun
import com.talnenia.connect.customviews.QuizInstructionDialog
import com.talnenia.connect.data.model.quiz.QuizUserResponse
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.parent.instructions.quiz.fragments.QuestionNUMERICFragment
import com.talnenia.connect.utils.events.ResumeTimerEvent
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem

/**
 * The legacy quiz screen: the answer kept while the quiz is left unfinished is sent when the screen dies; a flag's pause
 * keeps the time left; a bookmark keeps the stored answer.
 */
@RunWith(RobolectricTestRunner::class)
class QuizFlushTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /** The stand-in's response to the question in the student's latest attempt of the quiz. */
    private fun response(quizId: String, questionId: String): JsonObject? = AppRun.backend.collection("quizAttempts")
        .map { it.asJsonObject }.last { it["userId"].asString == "u-asha" && it["quizId"].asString == quizId }
        .getAsJsonArray("responses").map { it.asJsonObject }.firstOrNull { it["questionId"].asString == questionId }

    /** The student 9000000001 starts the quiz on the legacy quiz screen. */
    private fun startQuiz(quizId: String, name: String, minutes: Long): ActivityController<QuizActivity> {
        // Signing in provides the user and the home activity whose fragment manager hosts the
        // dialog.
        val home = AppRun.signIn("9000000001") as AppCompatActivity
        // Draining the recorded intents leaves the dialog's start intent as the next one, which
        // buildActivity reads below.
        while (AppRun.nextIntent() != null) Unit
        // The legacy engine's entry, with the arguments its callers give
        val instructions = QuizInstructionDialog().apply {
            arguments = Bundle().apply {
                putString("quiz_id", quizId)
                putString("quiz_name", name)
                putStringArrayList("quiz_ins", arrayListOf("Each right answer gains the question's marks."))
                // The second test treats this value as minutes when it checks the time left.
                putLong("duration", minutes)
            }
        }
        instructions.show(home.supportFragmentManager, "instructions")
        // The wait lets the dialog's view be created before requireView reads it.
        AppRun.settle(500)
        instructions.requireView().findViewById<CheckBox>(R.id.cb).isChecked = true
        instructions.requireView().findViewById<View>(R.id.btQuizStart).performClick()
        AppRun.settle()
        // nextIntent must return the intent recorded by the start button; setup takes the activity
        // through create, start, resume and visible.
        val quiz = Robolectric.buildActivity(QuizActivity::class.java, AppRun.nextIntent()).setup()
        AppRun.settle()
        return quiz
    }

    @Test
    fun theAnswerOfALeftQuizIsSentWhenItsScreenDies() {
        val quiz = startQuiz("q-alg", "Algebra Drill", 20L)
        quiz.get().findViewById<EditText>(R.id.user_answer).setText("7")
        // Pausing and stopping alone do not send the answer, which the null check confirms before
        // destroy.
        quiz.pause().stop()
        assertNull(response("q-alg", "qa-1"))

        quiz.destroy()
        AppRun.settle()
        // The answer is expected in the stored attempt only after destroy.
        assertEquals("7", response("q-alg", "qa-1")!!["answer"].asString)
        // The default of true means this check passes only if false was actually stored.
        assertFalse(Prefs.getBoolean("resumebar", true))
    }

    @Test
    fun aQuizPausedForAFlagGoesOnWithTheTimeItHadLeft() {
        val quiz = startQuiz("q-kin", "Kinematics Practice Set", 20L).get()
        // Five minutes of the looper's clock pass before the flag, so a 20-minute quiz has 15
        // minutes left; the check below fails if the timer restarts from the full time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        quiz.onOptionsItemSelected(RoboMenuItem(R.id.flag_question))
        // The event that ends the pause (the flag sheet does not post it today)
        EventBus.getDefault().post(ResumeTimerEvent())
        // Two more seconds let the resumed timer tick, bringing the time left under 15 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(quiz.millisec < TimeUnit.MINUTES.toMillis(15))
    }

    @Test
    fun aBookmarkKeepsTheStoredAnswer() {
        val quiz = startQuiz("q-mech", "Mechanics Test 1", 60L).get()
        // In this quiz the numeric question is on page 2 of the pager.
        val pager = quiz.findViewById<ViewPager>(R.id.vpPager)
        // single() fails unless exactly one numeric-question fragment is attached, which is why
        // the lookup is repeated after each page change.
        fun numeric() = quiz.supportFragmentManager.fragments.filterIsInstance<QuestionNUMERICFragment>().single().requireView()
        pager.currentItem = 2
        AppRun.settle(500)
        numeric().findViewById<EditText>(R.id.user_answer).setText("20")
        // Next stores the answer, with status 5 as the network check finds no connection here
        numeric().findViewById<View>(R.id.que_next).performClick()
        AppRun.settle()
        // Next has moved the pager on, so page 2 is brought back to reach this question's bookmark
        // button.
        pager.currentItem = 2
        AppRun.settle(500)
        // Bookmarked and unbookmarked
        numeric().findViewById<View>(R.id.saveReview).performClick()
        // The second tap undoes the first, so the bookmark is off again.
        numeric().findViewById<View>(R.id.saveReview).performClick()
        // The DAO is resolved lazily from Koin through an anonymous KoinComponent.
        val dao by object : KoinComponent {}.inject<ApplicationDao>()
        // The check expects the answer and status stored by Next to be unchanged after the two
        // bookmark taps.
        assertEquals(QuizUserResponse("qm-3", "", "", "20", 5), dao.getQuestionStatusById("qm-3"))
    }
}
