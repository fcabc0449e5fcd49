package com.talnenia.connect.ui.parent.instructions

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppRun
import com.talnenia.connect.QuizRun
import com.talnenia.connect.customviews.MyPagerAdapter
import com.talnenia.connect.views.quiz.MainQuizActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A quiz from the Quiz tab's "Give test", its instructions and questions of each type, scored by the stand-in
 * from the answers it stored; resuming an unfinished attempt; finishing one answered offline.
 */
@RunWith(RobolectricTestRunner::class)
class TakeQuizTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @After
    fun close() = QuizRun.close()

    private fun start(home: Activity) = QuizRun.startNew(home, "Mechanics Test 1")

    private fun choose(quiz: MainQuizActivity, option: Int) = QuizRun.question(quiz).findViewById<View>(option).performClick()

    private fun answer(quiz: MainQuizActivity) = QuizRun.question(quiz).findViewById<EditText>(R.id.user_answer)

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** Runs [steps] with no token stored, so the stand-in refuses the requests they send; then puts the token back. */
    private fun <T> withoutToken(steps: () -> T): T {
        val token = Prefs.getString("token", "")
        Prefs.putString("token", "")
        try {
            return steps()
        } finally {
            Prefs.putString("token", token)
        }
    }

    @Test
    fun eachQuestionTypeIsScoredFromTheStoredAnswersAndShowsInMyScore() {
        val home = AppRun.signIn("9000000001")
        val quiz = start(home)
        choose(quiz, R.id.option2_web) // 1, single choice, the right option: +4
        QuizRun.tap(quiz, R.id.que_next)
        choose(quiz, R.id.option1_web) // 2, multiple choice, one of its two right options: wrong, -1
        QuizRun.tap(quiz, R.id.que_next)
        answer(quiz).setText("20.0") // 3, numeric, the number 20: +4
        QuizRun.tap(quiz, R.id.que_next)
        choose(quiz, R.id.option2_web) // 4, a passage's question, the right option: +4
        QuizRun.tap(quiz, R.id.que_prev)
        assertEquals("20.0", answer(quiz).text.toString())
        // The drawer lists the questions by subject; Mathematics' first is question 6. Question 5 stays unseen.
        QuizRun.tap(quiz, R.id.imgStatus)
        val mathematics = QuizRun.row(quiz.findViewById(R.id.rvQuizProgress), 1).findViewById<RecyclerView>(R.id.rvPositions)
        QuizRun.row(mathematics, 0).findViewById<View>(R.id.numberView).performClick()
        QuizRun.settle()
        assertEquals("6", text(quiz, R.id.tvQno))
        choose(quiz, R.id.option2_web) // 6, single choice, the right option: +4
        val analysis = QuizRun.finish(quiz)
        assertEquals("15", text(analysis, R.id.tvTotalScore))
        assertEquals("4", text(analysis, R.id.tvCorrectQuestions))
        assertEquals("1", text(analysis, R.id.tvWrongQuestion))

        // My score (profile) reads the same attempts: Mechanics Test 1 now has this one beside the two before.
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(R.id.llScore).performClick()
        val score = QuizRun.next(home)!!
        QuizRun.row(score.findViewById(R.id.rvQuizList), 0).findViewById<View>(R.id.rl_QuizList).performClick()
        val list = QuizRun.next(score)!!.findViewById<RecyclerView>(R.id.rvQuizScoreList)
        val attempts = (0 until list.adapter!!.itemCount).map { QuizRun.row(list, it).findViewById<TextView>(R.id.tvQScore).text.toString() }
        assertTrue(attempts.toString(), attempts.containsAll(listOf("11/24", "19/24", "15/24")))
    }

    @Test
    fun aSecondStartOfAnUnfinishedAttemptOffersResumeAndBringsItsAnswersBack() {
        val home = AppRun.signIn("9000000005")
        val quiz = start(home)
        choose(quiz, R.id.option2_web)
        QuizRun.tap(quiz, R.id.que_next)
        QuizRun.tap(quiz, R.id.que_next)
        answer(quiz).setText("20")
        QuizRun.tap(quiz, R.id.que_next)
        quiz.onBackPressed()
        QuizRun.answerDialog(DialogInterface.BUTTON_POSITIVE)
        assertTrue(quiz.isDestroyed)

        val instructions = QuizRun.instructions(home, "Mechanics Test 1")
        assertNull(QuizRun.takeTest(instructions))
        assertEquals("Resume attempt from where you left.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        QuizRun.answerDialog(DialogInterface.BUTTON_POSITIVE)
        val resumed = QuizRun.next(instructions) as MainQuizActivity
        QuizRun.tap(resumed, R.id.que_next)
        QuizRun.tap(resumed, R.id.que_next)
        assertEquals("20", answer(resumed).text.toString())
    }

    @Test
    fun finishingAnAttemptAnsweredOfflineSendsTheAnswersTheQuizHeldFirst() {
        val quiz = start(AppRun.signIn("9000000001"))
        // Offline the answers' own posts do not get through (without a token the stand-in refuses them): the quiz
        // keeps them and sends them again before it finishes.
        withoutToken {
            choose(quiz, R.id.option2_web)
            QuizRun.tap(quiz, R.id.que_next, online = false)
            QuizRun.tap(quiz, R.id.que_next, online = false)
            answer(quiz).setText("20")
            QuizRun.tap(quiz, R.id.que_next, online = false)
        }
        val analysis = QuizRun.finish(quiz, online = false)
        assertEquals("8", text(analysis, R.id.tvTotalScore))
    }

    @Test
    fun goingBackAQuestionAfterARefusedFinishStaysInTheQuiz() {
        val quiz = start(AppRun.signIn("9000000001"))
        QuizRun.tap(quiz, R.id.que_next)
        QuizRun.tap(quiz, R.id.que_next)
        answer(quiz).setText("20") // 3, numeric
        // The finish's post of the answer is refused (without a token), so the quiz is not finished...
        withoutToken {
            QuizRun.tap(quiz, R.id.tvFinish)
            QuizRun.answerDialog(DialogInterface.BUTTON_POSITIVE)
        }
        // ...and "Previous" then only goes back a question.
        QuizRun.tap(quiz, R.id.que_prev)
        assertFalse(quiz.isFinishing)
        assertEquals("2", text(quiz, R.id.tvQno))
    }

    @Test
    fun theQuestionListOfAQuizWhoseQuestionsDidNotArriveOpensEmpty() {
        val instructions = QuizRun.instructions(AppRun.signIn("9000000001"), "Mechanics Test 1")
        instructions.findViewById<CheckBox>(R.id.cb).isChecked = true
        instructions.findViewById<View>(R.id.takeExamRipple).performClick()
        QuizRun.settle()
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null)
            QuizRun.answerDialog(DialogInterface.BUTTON_NEGATIVE) // a new attempt, not the unfinished one
        // The quiz's questions are refused (without a token), so none arrive.
        val quiz = withoutToken { QuizRun.next(instructions) } as MainQuizActivity
        QuizRun.tap(quiz, R.id.imgStatus)
        assertEquals(0, quiz.findViewById<RecyclerView>(R.id.rvQuizProgress).adapter!!.itemCount)
    }

    @Test
    fun theQuestionPagerHasNoFragmentForAPageNotInstantiated() {
        val pages = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        assertNull(MyPagerAdapter(pages, emptyList(), HashMap(), ArrayList(), ArrayList()).getRegisteredFragment(0))
    }
}
