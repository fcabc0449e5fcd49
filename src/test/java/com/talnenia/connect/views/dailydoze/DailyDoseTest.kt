/*
 * Walks a student through a course's daily dose: from the profile tile to the course list, into
 * the day screen, then into the question and concept of the day and back. After each step it
 * checks the ticks, the progress bar and the day strip's dots. The backend is replaced before
 * every test, so an item done in one test never ticks in another. The companion helpers read state
 * off the views. They compare drawables with the check icon, turn each day's visible dots into
 * item numbers, and return the HTML last loaded into a WebView. A last test only serializes a
 * question model.
 */
package com.talnenia.connect.views.dailydoze

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.model.qod.OptionsItem
import com.talnenia.connect.model.qod.RespQuestionOfDay
import com.talnenia.connect.model.qod.SubjectId
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.eventually
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.open
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.rows
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.texts
import com.talnenia.connect.views.quizoftheday.QuizOfTheDayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

/** A course's daily dose, its question of the day and its concept of the day, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DailyDoseTest {
    /** A fresh stand-in for each test too: each starts from the seeded days, before anything is done today. */
    @Before
    fun freshBackend() = AppRun.useBackend()

    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()

        /** Signs Asha in and opens the daily dose of JEE from the profile's Daily dose tile. */
        fun dailyDoseOfJee(): Activity {
            val home = AppRun.signIn("9000000001")
            // The Daily dose tile opens a course list in which this student has only JEE.
            val courses = open(home, home.findViewById(R.id.llDailyDose))
            val list = courses.findViewById<RecyclerView>(R.id.rvDailyDozeCourse)
            assertEquals(listOf("JEE"), texts(list, R.id.course_name))
            // Opening the course row gives the day screen, which the first test shows is
            // QuizOfTheDayActivity.
            return open(courses, rows(list)[0])
        }

        /** Which of the screen's quiz, question and concept of the day are ticked done. */
        fun ticks(screen: Activity) = listOf(R.id.imgQuiz, R.id.imgQuestion, R.id.imgConcept)
            .map { shadowOf(screen.findViewById<ImageView>(it).drawable).createdFromResId == R.drawable.ic_check_circle_24_px }

        /** The days of the screen's strip, each with the items done that day (1 quiz, 2 question, 3 concept). */
        fun days(screen: Activity) = rows(screen.findViewById(R.id.rvDate)).map { day ->
            val dots = listOf(R.id.dot_1, R.id.dot_2, R.id.dot_3).takeIf { day.findViewById<View>(R.id.dot_1) != null }
                ?: listOf(R.id.sdot_1, R.id.sdot_2, R.id.sdot_3)
            // Day rows come in two layouts, with dot_ or sdot_ ids; the dot_ set is used when
            // dot_1 exists. Each visible dot becomes its 1-based position, so a day with only the
            // question done gives [2].
            dots.indices.filter { day.findViewById<View>(dots[it]).visibility == View.VISIBLE }.map { it + 1 }
        }

        /** Back from an item's screen: the daily dose screen shows again. */
        fun backTo(screen: Activity, item: Activity): Activity {
            // The back button ends the item screen, but the earlier activity is not resumed by
            // itself here. onResume is called by hand so the day screen reloads its ticks.
            item.findViewById<View>(R.id.btToolbarBack).performClick()
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen)
            AppRun.settle()
            return screen
        }

        // A WebView never given data yields an empty string, so contains checks fail and
        // eventually retries instead of throwing on null.
        fun loaded(screen: Activity, id: Int) = shadowOf(screen.findViewById<WebView>(id)).lastLoadDataWithBaseURL?.data ?: ""
    }

    @Test
    fun courseRowOpensItsDailyDoseWithOnlyTodaysItemsTicked() {
        val today = dailyDoseOfJee()
        assertEquals(QuizOfTheDayActivity::class.java, today.javaClass)
        assertEquals("course-jee", today.intent.getStringExtra("qodcourse"))
        // Asha did all three yesterday and the question two days ago, nothing yet today.
        assertEquals(listOf(listOf(2), listOf(1, 2, 3)), days(today))
        // Nothing is ticked yet, and the progress bar starts at 0.
        assertEquals(listOf(false, false, false), ticks(today))
        assertEquals(0, today.findViewById<ProgressBar>(R.id.progress_bar_1).progress)
    }

    @Test
    fun questionOfTheDayShowsTheRightOptionAndSolutionAndIsTickedDone() {
        val today = dailyDoseOfJee()
        val question = open(today, today.findViewById(R.id.card_two))
        assertEquals(QuestionOfDayActivity::class.java, question.javaClass)
        // The question comes after a fetch, so its WebView content is awaited before the options
        // are read.
        eventually { assertTrue(loaded(question, R.id.question_html).contains("falls for 3 s")) }
        // Each option arrives wrapped in one paragraph tag, which is stripped before comparing.
        assertEquals(listOf("15 m", "30 m", "45 m", "90 m"), listOf(R.id.option1_html, R.id.option2_html, R.id.option3_html, R.id.option4_html)
            .map { loaded(question, it).removePrefix("<p>").removeSuffix("</p>") })
        // The third option is the right one: only it carries the mark.
        assertEquals(R.drawable.correct_green, shadowOf(question.findViewById<ImageView>(R.id.correct_or_not3).drawable).createdFromResId)
        // The other three marks carry no drawable at all.
        listOf(R.id.correct_or_not1, R.id.correct_or_not2, R.id.correct_or_not4).forEach { assertNull(question.findViewById<ImageView>(it).drawable) }
        assertTrue(loaded(question, R.id.load_answer).contains("45 m"))
        // The info button shows a fragment tagged Info with course, subject, chapter and subtopic.
        // The expected subtopic keeps a trailing space.
        question.findViewById<View>(R.id.imgInfo).performClick()
        AppRun.settle()
        val info = (question as QuestionOfDayActivity).supportFragmentManager.findFragmentByTag("Info")!!.requireView()
        assertEquals(listOf("JEE", "Physics", "Mechanics", "Kinematics "),
            listOf(R.id.tvCourse, R.id.tvSubject, R.id.tvChapter, R.id.tvSubtopic).map { info.findViewById<TextView>(it).text.toString() })

        backTo(today, question)
        // Only the question is ticked. Progress moves from 0 to 10, and the strip gains a third
        // day showing [2].
        assertEquals(listOf(false, true, false), ticks(today))
        assertEquals(10, today.findViewById<ProgressBar>(R.id.progress_bar_1).progress)
        assertEquals(listOf(listOf(2), listOf(1, 2, 3), listOf(2)), days(today))
    }

    @Test
    fun conceptOfTheDayShowsTheoryNotesAndExamplesAndIsTickedDone() {
        val today = dailyDoseOfJee()
        val concept = open(today, today.findViewById(R.id.card_three))
        assertEquals(ConceptOfDayActivity::class.java, concept.javaClass)
        // The theory comes after a fetch, so it is awaited; the note and examples are read once it
        // is in.
        eventually { assertTrue(concept.findViewById<TextView>(R.id.tvTheory).text.startsWith("Alkanes are saturated")) }
        assertTrue(concept.findViewById<TextView>(R.id.tvNote).text.startsWith("Alkenes (CnH2n)"))
        val examples = rows(concept.findViewById(R.id.rv_concept))
        assertEquals(listOf("Question 1", "Question 2"), examples.map { it.findViewById<TextView>(R.id.tvQuestionNo).text.toString() })
        assertTrue(shadowOf(examples[0].findViewById<WebView>(R.id.option1_html)).lastLoadDataWithBaseURL.data.contains("C3H8"))

        backTo(today, concept)
        // Only the concept is ticked, since this test started from a fresh backend.
        assertEquals(listOf(false, false, true), ticks(today))
    }

    @Test
    fun aQuestionOfTheDayWithItsSubjectAndOptionsCanBeSerialized() {
        val question = RespQuestionOfDay(subjectId = SubjectId("Physics", "s-phy"), options = listOf(OptionsItem(true, "o1", "45 m")))
        // writeObject throws NotSerializableException if the model or its nested SubjectId or
        // OptionsItem cannot be serialized. That exception alone fails the test, so no assertion
        // follows.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(question)
    }
}
