/*
 * Checks the flag-question sheet of a running quiz. Each test starts a new quiz for a signed-in
 * student through QuizRun, opens the sheet with the flag icon, fills in a comment and submits it.
 * The sheet is a FlagQuestionDialog, found by its fragment tag. After QuizRun.settle lets the
 * backend's reply arrive, a toast confirms the flag and the tag no longer resolves. QuizRun.close
 * runs after each test, so the next test starts with no quiz left over.
 */
package com.talnenia.connect.views.flagquestion

import android.view.View
import android.widget.EditText
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.QuizRun
import com.talnenia.connect.views.quiz.MainQuizActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Flagging questions with a comment during a quiz. */
@RunWith(RobolectricTestRunner::class)
class FlagQuestionTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /**
     * This runs after every test, whether it passed or failed, so a quiz left open cannot carry
     * over into the next test.
     */
    @After
    fun close() = QuizRun.close()

    private fun flag(quiz: MainQuizActivity, comment: String) {
        QuizRun.tap(quiz, R.id.imgFlag)
        // If the flag icon opened nothing under this tag, the cast throws and the test fails at
        // this line.
        val dialog = quiz.supportFragmentManager.findFragmentByTag("flag question") as FlagQuestionDialog
        dialog.requireView().findViewById<EditText>(R.id.etFeedback).setText(comment)
        dialog.requireView().findViewById<View>(R.id.btSubmit).performClick()
        // Waits for the submit request to be answered, since both the toast and the sheet's
        // removal come only with that answer.
        QuizRun.settle()
        // The sheet closes with the stand-in's answer that it keeps the flag.
        assertEquals("flag question successfully", ShadowToast.getTextOfLatestToast())
        assertNull(quiz.supportFragmentManager.findFragmentByTag("flag question"))
    }

    @Test
    fun twoQuestionsOfAQuizAreFlaggedWithTheirComments() {
        val quiz = QuizRun.startNew(AppRun.signIn("9000000001"), "Mechanics Test 1")
        flag(quiz, "The speed is asked in km/h elsewhere")
        // Moves on to the next question, so the second flag goes to a different question than the
        // first.
        QuizRun.tap(quiz, R.id.que_next)
        flag(quiz, "Momentum is missing from the options")
    }

    @Test
    fun closingTheSheetBeforeTheFlagIsKeptLeavesTheQuizOpen() {
        val quiz = QuizRun.startNew(AppRun.signIn("9000000001"), "Mechanics Test 1")
        QuizRun.tap(quiz, R.id.imgFlag)
        val dialog = quiz.supportFragmentManager.findFragmentByTag("flag question") as FlagQuestionDialog
        dialog.requireView().findViewById<EditText>(R.id.etFeedback).setText("The units are missing")
        dialog.requireView().findViewById<View>(R.id.btSubmit).performClick()
        // Close is clicked straight after submit and before any settle, so the submit request is
        // still pending when the sheet goes away.
        dialog.requireView().findViewById<View>(R.id.imgClose).performClick()
        // Completes the dismissal now, so the sheet is already removed when the late reply comes
        // in.
        quiz.supportFragmentManager.executePendingTransactions()
        // The stand-in's answer arrives after the sheet is gone.
        QuizRun.settle()
        assertNull(quiz.supportFragmentManager.findFragmentByTag("flag question"))
        // The late reply must neither crash nor finish the quiz activity.
        assertFalse(quiz.isFinishing)
    }
}
