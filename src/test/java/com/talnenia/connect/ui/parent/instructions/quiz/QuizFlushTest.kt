package com.talnenia.connect.ui.parent.instructions.quiz

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.alvalix.talnenia.R
import com.google.gson.JsonObject
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppRun
import com.talnenia.connect.customviews.QuizInstructionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The answer of the legacy quiz screen, kept while the quiz is left unfinished, is sent when the screen dies. */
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

    @Test
    fun theAnswerOfALeftQuizIsSentWhenItsScreenDies() {
        val home = AppRun.signIn("9000000001") as AppCompatActivity
        while (AppRun.nextIntent() != null) Unit
        // The legacy engine's entry, with the arguments its callers give
        val instructions = QuizInstructionDialog().apply {
            arguments = Bundle().apply {
                putString("quiz_id", "q-alg")
                putString("quiz_name", "Algebra Drill")
                putStringArrayList("quiz_ins", arrayListOf("Each right answer gains the question's marks."))
                putLong("duration", 20L)
            }
        }
        instructions.show(home.supportFragmentManager, "instructions")
        AppRun.settle(500)
        instructions.requireView().findViewById<CheckBox>(R.id.cb).isChecked = true
        instructions.requireView().findViewById<View>(R.id.btQuizStart).performClick()
        AppRun.settle()
        val quiz = Robolectric.buildActivity(QuizActivity::class.java, AppRun.nextIntent()).setup()
        AppRun.settle()

        quiz.get().findViewById<EditText>(R.id.user_answer).setText("7")
        quiz.pause().stop()
        assertNull(response("q-alg", "qa-1"))

        quiz.destroy()
        AppRun.settle()
        assertEquals("7", response("q-alg", "qa-1")!!["answer"].asString)
        assertFalse(Prefs.getBoolean("resumebar", true))
    }
}
