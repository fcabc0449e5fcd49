package com.talnenia.connect.ui.parent.analysis

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.github.mikephil.charting.charts.PieChart
import com.hsalf.smilerating.SmileRating
import com.talnenia.connect.AppRun
import com.talnenia.connect.QuizRun
import com.talnenia.connect.ui.parent.analysis.fragments.HolderActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The analysis a finished attempt opens — score, subjects, chapters, comparison with the toppers, the
 * question-by-question review — computed by the stand-in from the attempts it keeps, and the rating of the quiz.
 */
@RunWith(RobolectricTestRunner::class)
class QuizAnalysisTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @After
    fun close() = QuizRun.close()

    private fun open(analysis: Activity, card: Int): Activity {
        while (AppRun.nextIntent() != null) Unit
        analysis.findViewById<View>(card).performClick()
        return QuizRun.next(analysis)!!
    }

    @Test
    fun aFinishedAttemptIsAnalysedAgainstTheToppersAndRated() {
        val quiz = QuizRun.startNew(AppRun.signIn("9000000001"), "Mechanics Test 1")
        QuizRun.question(quiz).findViewById<View>(R.id.option2_web).performClick() // question 1 right
        repeat(4) { QuizRun.tap(quiz, R.id.que_next) }
        QuizRun.question(quiz).findViewById<View>(R.id.option2_web).performClick() // 5, the passage's second question, right; its first left
        QuizRun.tap(quiz, R.id.que_next)
        QuizRun.question(quiz).findViewById<View>(R.id.option2_web).performClick() // 6, Mathematics, right; the rest left
        val analysis = QuizRun.finish(quiz)
        assertEquals("12", analysis.findViewById<TextView>(R.id.tvTotalScore).text.toString())

        // The rating sheet stays until a face is picked and sent.
        val sheet = ShadowDialog.getLatestDialog()
        val faces = sheet.findViewById<SmileRating>(R.id.smile_rating)
        faces.layout(0, 0, 500, 100)
        val now = SystemClock.uptimeMillis()
        faces.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 450f, 50f, 0))
        sheet.findViewById<View>(R.id.btSubmit).performClick()
        QuizRun.settle()
        assertFalse(sheet.isShowing)

        assertTrue(AppRun.texts(open(analysis, R.id.rl_subjects)).containsAll(listOf("Physics", "Mathematics")))
        // Every subject of the attempt under its heading, with its chapters.
        val chapters = open(analysis, R.id.rl_chapter)
        assertEquals(2, chapters.findViewById<RecyclerView>(R.id.rv_chapter_analysis_heading).adapter!!.itemCount)
        AppRun.layOut(chapters)
        assertTrue(AppRun.texts(chapters).containsAll(listOf("Physics", "Mechanics", "2 Questions correct", "Mathematics", "Algebra", "1 Questions correct")))

        // Rank 1 is Rohan's attempt with every answer right, rank 2 Asha's best earlier one (5 of 6), then this one (3 of 6).
        val comparison = open(analysis, R.id.rl_comparison).findViewById<PieChart>(R.id.pieChartOne)
        assertEquals(listOf(100f, 83.34f, 50f), comparison.data.getDataSetByIndex(0).values.map { it.y })

        val review = open(analysis, R.id.btDetailedAnalysis).findViewById<RecyclerView>(R.id.individual_recycler)
        assertEquals(5, review.adapter!!.itemCount)
        while (AppRun.nextIntent() != null) Unit
        QuizRun.row(review, 0).performClick()
        val question = QuizRun.next(analysis)!!
        assertEquals(HolderActivity::class.java, question.javaClass)
        assertTrue(AppRun.texts(question).contains("+4.0"))
        // The passage, its first question left and its second answered: the second one's choice is marked on its own options,
        // and the first, left, still shows its right option.
        QuizRun.row(review, 3).performClick()
        val passage = QuizRun.next(analysis)!!
        val marks = listOf(R.id.correct_or_not_q1_op2, R.id.correct_or_not_q2_op2)
            .map { mark -> passage.findViewById<ImageView>(mark).drawable?.let { shadowOf(it).createdFromResId } }
        assertEquals(listOf(R.drawable.correct_green, R.drawable.correct_green), marks)
    }
}
