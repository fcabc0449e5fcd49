/*
 * Drives the Practice screens end to end under Robolectric, against the backend that AppRun sets
 * up once for the class. The shared helper chapters() signs in, opens the Practice tab and walks
 * course to subject to chapter, and subtopics() goes one step further, so each test starts at the
 * same point. The practice tests then chain answer(), nextQuestion() and finishPractice() in that
 * order. They read the result screen's figures, the feedback the backend stored and the score
 * screen reached from home. The last test opens the subtopic's reference material instead of
 * practising.
 */
package com.talnenia.connect.ui.parent.practice

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppRun
import com.talnenia.connect.views.homepage.HomepageActivity
import com.talnenia.connect.views.practice.PracticeSubjectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Browsing the catalog from the Practice tab, practising, and reference material. */
@RunWith(RobolectricTestRunner::class)
class PracticeTest {
    /**
     * Runs once before any test in the class, so every test in this file talks to the same
     * backend.
     */
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /** Taps the view [id] in the row at [at] of the list [list] and returns the screen it starts. */
    private fun tapRow(screen: Activity, list: Int, at: Int, id: Int? = null): Activity {
        // Empties the queue of started intents, so that the next() call below returns the screen
        // this tap starts and not an older one.
        while (AppRun.nextIntent() != null) Unit
        // The row must already be bound: findViewHolderForAdapterPosition returns null for a row
        // that is not laid out, and the !! then fails the test.
        val row = screen.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(at)!!.itemView
        (if (id == null) row else row.findViewById<View>(id)).performClick()
        // A null here means the tap started nothing; the !! turns that into a test failure.
        return AppRun.next(screen)!!
    }

    /**
     * Set by chapters(), which every test calls first. A later test uses it to reach the home
     * screen's score entry after finishing a practice.
     */
    private lateinit var home: Activity

    /** Signs in, opens the Practice tab and goes course → subject → chapter; returns the chapter list. */
    private fun chapters(): Activity {
        home = AppRun.signIn("9000000001")
        // The third bottom tab is Practice; settle() lets its course list load before the texts
        // are read.
        home.findViewById<View>(R.id.three).performClick()
        AppRun.settle()
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).contains("JEE"))
        val subjects = tapRow(home, R.id.courses_recycler, 0)
        assertEquals(PracticeSubjectActivity::class.java, subjects.javaClass)
        assertTrue(AppRun.texts(subjects).containsAll(listOf("Physics", "Chemistry", "Mathematics")))
        val chapters = tapRow(subjects, R.id.rvSubjectList, 0, R.id.btContinue)
        assertEquals(PracticeDetailsActivity::class.java, chapters.javaClass)
        return chapters
    }

    /** The subtopics of Mechanics, reached from the Practice tab. */
    private fun subtopics(): Activity {
        val chapters = chapters()
        assertTrue(AppRun.texts(chapters).contains("Mechanics"))
        // On the chapter row, the view-concepts button leads to the chapter's subtopics, not to a
        // concept page.
        val subtopics = tapRow(chapters, R.id.rvPracticeDetails, 0, R.id.btViewConcepts)
        assertEquals(PracticeSubTopicActivity::class.java, subtopics.javaClass)
        return subtopics
    }

    /**
     * Trims the text because the result figures are compared as bare numbers.
     */
    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString().trim()

    /** Picks the option (none if null) of the question shown and submits it; the answer and solution show. */
    private fun answer(practice: Activity, option: Int?) {
        option?.let { practice.findViewById<View>(it).performClick() }
        practice.findViewById<View>(R.id.submit_answer).performClick()
        // The longer settle gives the answer and its solution time to show before the next tap.
        AppRun.settle(500)
    }

    private fun nextQuestion(practice: Activity) {
        // Once the answer is shown, the same submit button moves on to the next question instead
        // of submitting again.
        practice.findViewById<View>(R.id.submit_answer).performClick()
        AppRun.settle()
    }

    /** Finish in the menu, confirmed; returns the result screen. */
    private fun finishPractice(practice: Activity): Activity {
        // Drained here so that next() returns the result screen started by the finish dialog.
        while (AppRun.nextIntent() != null) Unit
        shadowOf(practice).clickMenuItem(R.id.finish)
        // Finish in the menu only opens a confirmation dialog. Its finish button is what ends the
        // practice.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_end_quiz_btn_finish).performClick()
        AppRun.settle()
        return AppRun.next(practice)!!
    }

    @Test
    fun practiceTabBrowsesCourseSubjectChapterAndSubtopic() {
        val subtopics = subtopics()
        assertTrue(AppRun.texts(subtopics).containsAll(listOf("Mechanics", "Kinematics", "Laws of Motion")))
        // With the dashboard and quiz rights off, Practice is the first tab: shown before its view exists.
        Prefs.putBoolean("DASHBOADVISIBLITY", false)
        Prefs.putBoolean("QUIZVISIBLITY", false)
        // Starts the home screen afresh with both visibility prefs off. The course list must then
        // appear without any tab being tapped.
        val home = AppRun.start(HomepageActivity::class.java)
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).contains("JEE"))
    }

    @Test
    fun practisingASubtopicShowsTheResultTheBackendCountedAndStoresTheFeedback() {
        val subtopics = subtopics()
        // A quiz attempt id set beforehand must survive the practice, which keeps its own attempt
        // id under another key.
        Prefs.putString("attempt_id", "quiz-attempt-1")
        val practice = tapRow(subtopics, R.id.rvSubTopicName, 0, R.id.btPracticeSubtopic)
        assertEquals(PracticeActivity::class.java, practice.javaClass)
        answer(practice, R.id.option2_click_web)
        nextQuestion(practice)
        answer(practice, R.id.option1_click_web)
        val result = finishPractice(practice)
        assertEquals(PracticeAnalysisActivity::class.java, result.javaClass)
        // The two answers give one right and one wrong, so 2 attempted and 1 / 2 × 100 = 50.0
        // percent.
        assertEquals(listOf("1", "1", "2", "50.0"), listOf(R.id.tvCorrectQuestions, R.id.tvWrongQuestion,
            R.id.tvQestionsAttempted, R.id.tvpercent).map { text(result, it) })
        assertEquals("quiz-attempt-1", Prefs.getString("attempt_id", ""))
        val sheet = (result as AppCompatActivity).supportFragmentManager.findFragmentByTag("Rating fragment")!!.requireView()
        val smiles = sheet.findViewById<View>(R.id.smile_rating)
        // An ACTION_UP at the rating bar's right edge picks its last face. The feedback stored
        // below must carry rating 5.
        smiles.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, smiles.width - 1f, 1f, 0))
        sheet.findViewById<View>(R.id.btSubmit).performClick()
        AppRun.settle()
        val feedback = AppRun.backend.collection("feedback").last().asJsonObject
        // The feedback must point at the practice attempt id the app saved, not at the quiz
        // attempt id set above.
        assertEquals(listOf("practice", Prefs.getString("practice_attempt_id", ""), "5"),
            listOf("feedbackType", "feedbackableId", "rating").map { feedback[it].asString })
    }

    @Test
    fun theResultCountsTheLastPickNotAnUnansweredQuestionAndMyScoreFollowsIt() {
        val practice = tapRow(subtopics(), R.id.rvSubTopicName, 0, R.id.btPracticeSubtopic)
        // Option 1 is tapped and then replaced by option 2 in answer(), so only the later pick may
        // count.
        practice.findViewById<View>(R.id.option1_click_web).performClick()
        answer(practice, R.id.option2_click_web)
        nextQuestion(practice)
        // Submits the second question with no option picked.
        answer(practice, null)
        nextQuestion(practice)
        answer(practice, R.id.option2_click_web)
        val result = finishPractice(practice)
        // Three questions were shown, but attempted is 2: the unanswered one counts neither as
        // right nor as wrong.
        assertEquals(listOf("1", "1", "2"), listOf(R.id.tvCorrectQuestions, R.id.tvWrongQuestion, R.id.tvQestionsAttempted).map { text(result, it) })
        // Kinematics: 3 of 4 right before, 1 of 2 now.
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(R.id.llScore).performClick()
        val score = AppRun.next(home)!!
        // Score is (3 + 1) / (4 + 2) = 4 / 6, shown as 66.67 %.
        assertTrue(AppRun.texts(score).toString(), AppRun.texts(score).containsAll(listOf("Kinematics", "66.67 %")))
    }

    @Test
    fun aSubtopicsReferenceMaterialListsItsVideosAndDocumentsAndADocumentOpens() {
        val material = tapRow(subtopics(), R.id.rvSubTopicName, 0, R.id.btSubtopicViewConcept)
        assertEquals(ReferenceMaterialActivity::class.java, material.javaClass)
        assertEquals(1, material.findViewById<RecyclerView>(R.id.videos_recycler).adapter!!.itemCount)
        // Page 1 of the pager holds the documents; page 0 holds the videos counted above.
        material.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        AppRun.settle()
        assertTrue(AppRun.texts(material).containsAll(listOf("Kinematics notes", "Equations of motion: worked examples")))
        while (AppRun.nextIntent() != null) Unit
        // Tapping a document row starts a view intent for its file instead of a screen of the app,
        // so the raw intent is read.
        material.findViewById<RecyclerView>(R.id.content_recycler).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val open = AppRun.nextIntent()!!
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("https://files.northstar.example/notes/kinematics.pdf", open.dataString)
    }
}
