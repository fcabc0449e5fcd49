/*
 * Covers the challenge flow on the backend that AppRun sets up once for the class. A challenger
 * creates a challenge from a subtopic and plays it. The opponent finds it pending under My
 * challenges and plays it too, and both results are then compared. Helpers find rows by adapter
 * position, read row texts, and play() answers questions, confirms the finish dialog and returns
 * the comparison screen. myChallenges() signs in and returns the pending and completed pages.
 * Tests run in the order they are called within each method, and the backend's challenge data
 * changes as they play.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.app.Activity
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Challenging people one follows, playing and comparing, and my challenges, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChallengeTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /**
     * Fails through !! when the row at that position is not bound yet.
     */
    private fun row(screen: View, list: Int, at: Int): View =
        screen.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(at)!!.itemView

    /** Taps the view [id] (or the row) in the row at [at] of [list] and returns the screen it starts. */
    private fun tapRow(screen: Activity, list: Int, at: Int, id: Int? = null): Activity {
        while (AppRun.nextIntent() != null) Unit
        // Searches from the window's decor view, so the same row() serves both activities and the
        // fragment pages from myChallenges().
        val row = row(screen.window.decorView, list, at)
        (if (id == null) row else row.findViewById<View>(id)).performClick()
        return AppRun.next(screen)!!
    }

    /** The texts of the views [ids] in each row of [list]. */
    private fun rows(screen: View, list: Int, vararg ids: Int): List<List<String>> =
        (0 until screen.findViewById<RecyclerView>(list).adapter!!.itemCount).map { at ->
            ids.map { row(screen, list, at).findViewById<TextView>(it).text.toString() }
        }

    /** Answers the challenge's questions with [options], finishes and returns the comparison screen. */
    private fun play(challenge: Activity, vararg options: Int): Activity {
        assertEquals(ChallengeActivity::class.java, challenge.javaClass)
        for (option in options) {
            challenge.findViewById<View>(option).performClick()
            // The first tap submits the picked option. The second moves on, and after the last
            // question it brings up the finish dialog used below.
            challenge.findViewById<View>(R.id.challenge_submit_answer).performClick()
            challenge.findViewById<View>(R.id.challenge_submit_answer).performClick()
            AppRun.settle()
        }
        // Drained so that next() returns the analysis screen started by the finish button.
        while (AppRun.nextIntent() != null) Unit
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_end_quiz_btn_finish).performClick()
        AppRun.settle()
        return AppRun.next(challenge)!!.also { assertEquals(ChallengeAnalysisActivity::class.java, it.javaClass) }
    }

    /**
     * Each row reads name, correct, incorrect and accuracy, in that order.
     */
    private fun comparison(result: Activity) =
        rows(result.window.decorView, R.id.rvChallengeAnalysis, R.id.tvPersonName, R.id.tvCorr, R.id.tvIncorr, R.id.tvAcc)

    /** Signs in and opens My challenges from the profile tab; returns its two pages, pending and completed. */
    private fun myChallenges(phone: String): Pair<Activity, List<View>> {
        val home = AppRun.signIn(phone)
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(R.id.llChallenges).performClick()
        val mine = AppRun.next(home)!!
        assertEquals(MyChallengeNewActivity::class.java, mine.javaClass)
        // The pages are told apart by their type, not by their order in the fragment manager.
        // first() throws if either page is missing.
        val pages = (mine as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<MyChallengeFragment>()
        return mine to listOf("challenges", "completed").map { type -> pages.first { it.type == type }.requireView() }
    }

    private fun listed(page: View) = rows(page, R.id.rvMychallenge, R.id.tvChallengeby, R.id.tvDecide)

    @Test
    fun aChallengeOnASubtopicShowsPendingToTheOpponentAndComparesBothFromTheirAnswers() {
        val home = AppRun.signIn("9000000001")
        home.findViewById<View>(R.id.three).performClick()
        AppRun.settle()
        val subjects = tapRow(home, R.id.courses_recycler, 0)
        val chapters = tapRow(subjects, R.id.rvSubjectList, 0, R.id.btContinue)
        val subtopics = tapRow(chapters, R.id.rvPracticeDetails, 0, R.id.btViewConcepts)
        val creator = tapRow(subtopics, R.id.rvSubTopicName, 0, R.id.btChallenge)
        assertEquals(ChallengeCreatorActivity::class.java, creator.javaClass)
        // Only people the signed-in user follows are offered as opponents, in this order.
        val opponents = rows(creator.window.decorView, R.id.rvMyFollowersList, R.id.componentName).map { it[0] }
        assertEquals(listOf("Vikram Shah", "Rohan Mehta"), opponents)
        // Row 1 is the second follower listed; ticking its checkbox makes that person the only
        // opponent.
        row(creator.window.decorView, R.id.rvMyFollowersList, 1).findViewById<View>(R.id.cBox).performClick()
        // Sets the slider to 2; play() below answers exactly two questions.
        creator.findViewById<SeekBar>(R.id.fluidSlider).progress = 2
        while (AppRun.nextIntent() != null) Unit
        creator.findViewById<View>(R.id.tvCreate).performClick()
        AppRun.settle()
        val challenge = AppRun.next(creator)!!
        var result = play(challenge, R.id.option2_click_web, R.id.option1_click_web)
        // The challenger has 1 right and 1 wrong, so accuracy 50. The opponent has not played, so
        // 0, 0 and an empty accuracy.
        assertEquals(listOf(listOf("Asha Rao", "1", "1", "50"), listOf("Rohan Mehta", "0", "0", "")), comparison(result))

        // Signing in as the opponent takes over from the first user; the pending page must show
        // the new challenge as their turn.
        val (_, pages) = myChallenges("9000000005")
        assertEquals(listOf(listOf("Asha Rao", "YOUR TURN")), listed(pages[0]))
        while (AppRun.nextIntent() != null) Unit
        row(pages[0], R.id.rvMychallenge, 0).findViewById<View>(R.id.tvDecide).performClick()
        AppRun.settle()
        result = play(AppRun.next(home)!!, R.id.option2_click_web, R.id.option2_click_web)
        // The opponent's 2 right out of 2 gives accuracy 100 and ranks first, above the
        // challenger's 50.
        assertEquals(listOf(listOf("Rohan Mehta", "2", "0", "100"), listOf("Asha Rao", "1", "1", "50")), comparison(result))
    }

    @Test
    fun eachOfMyChallengesShowsItsChallengersAvatar() {
        // Rohan saves his profile, which gives him the default avatar.
        val home = AppRun.signIn("9000000005")
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(R.id.editUserProfile).performClick()
        AppRun.next(home)!!.findViewById<View>(R.id.btSaveChanges).performClick()
        AppRun.settle()
        val rows = myChallenges("9000000001").second
            .flatMap { (it.findViewById<RecyclerView>(R.id.rvMychallenge).adapter as MyChallengeAdapter).list }
        // Compared as sets, so order does not matter. A challenger who never saved a profile has a
        // null avatar.
        assertEquals(setOf("Rohan Mehta" to "https://cdn.example/default-avatar.png", "Asha Rao" to null), rows.map { it.name to it.avatar }.toSet())
    }

    @Test
    fun myChallengesListsThePendingOneToPlayAndTheCompletedOnesWithTheirResults() {
        // Declared var because both are reassigned after playing, to read the pages again.
        var (mine, pages) = myChallenges("9000000001")
        assertEquals(listOf(listOf("Rohan Mehta", "YOUR TURN")), listed(pages[0]))
        assertEquals(listOf(listOf("Asha Rao", "ANALYSIS"), listOf("Rohan Mehta", "ANALYSIS")), listed(pages[1]))
        while (AppRun.nextIntent() != null) Unit
        // Row 1 of the completed page is a finished challenge; its button opens the analysis, not
        // a new game.
        row(pages[1], R.id.rvMychallenge, 1).findViewById<View>(R.id.tvDecide).performClick()
        val analysis = AppRun.next(mine)!!
        assertEquals(listOf(listOf("Rohan Mehta", "2", "0", "100"), listOf("Asha Rao", "1", "1", "50")), comparison(analysis))
        while (AppRun.nextIntent() != null) Unit
        row(pages[0], R.id.rvMychallenge, 0).findViewById<View>(R.id.tvDecide).performClick()
        AppRun.settle()
        // Both right on both questions: the faster one ranks first.
        val result = play(AppRun.next(mine)!!, R.id.option2_click_web, R.id.option2_click_web)
        // Both players have 2 right and 100, so only the tie-break in the comment above decides
        // the order.
        assertEquals(listOf(listOf("Asha Rao", "2", "0", "100"), listOf("Rohan Mehta", "2", "0", "100")), comparison(result))
        pages = myChallenges("9000000001").second
        // Playing the only pending challenge empties the pending page and moves it to completed,
        // which grows from 2 to 3.
        assertEquals(emptyList<List<String>>(), listed(pages[0]))
        assertEquals(3, listed(pages[1]).size)
    }
}
