package com.talnenia.connect.views.quizoftheday

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.QuizRun
import com.talnenia.connect.ui.parent.instructions.InstructionsActivity
import com.talnenia.connect.views.dailydoze.DailyDoseTest.Companion.dailyDoseOfJee
import com.talnenia.connect.views.dailydoze.DailyDoseTest.Companion.days
import com.talnenia.connect.views.dailydoze.DailyDoseTest.Companion.ticks
import com.talnenia.connect.views.quiz.MainQuizActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The quiz of the day, taken through the quiz screens and stored as today's daily dose. */
@RunWith(RobolectricTestRunner::class)
class QuizOfTheDayTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @After
    fun close() = QuizRun.close()

    @Test
    fun quizOfTheDayFinishedIsTickedDoneToday() {
        val today = dailyDoseOfJee()
        while (AppRun.nextIntent() != null) Unit
        today.findViewById<View>(R.id.rl_qod).performClick()
        AppRun.settle()
        val instructions = QuizRun.next(today)!!
        assertEquals(InstructionsActivity::class.java, instructions.javaClass)
        assertEquals("10 Minutes", instructions.findViewById<TextView>(R.id.duration_text).text.toString())
        // Today's quiz of the day is Algebra Drill: one numeric question, the sum of the roots of x² − 7x + 10 = 0.
        val quiz = QuizRun.takeTest(instructions) as MainQuizActivity
        QuizRun.question(quiz).findViewById<EditText>(R.id.user_answer).setText("7")
        val analysis = QuizRun.finish(quiz)
        assertEquals("4", analysis.findViewById<TextView>(R.id.tvTotalScore).text.toString())

        // Back from the analysis, the daily dose screen ticks the quiz as done today.
        analysis.finish()
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(today)
        AppRun.settle()
        assertEquals(listOf(true, false, false), ticks(today))
        assertEquals(15, today.findViewById<ProgressBar>(R.id.progress_bar_1).progress)
        assertEquals(listOf(listOf(2), listOf(1, 2, 3), listOf(1)), days(today))
    }
}
