/*
 * Checks the three quiz lists of the Quiz tab for a student in two batches, before and after
 * picking the other batch in the batch dialog. It also checks that OngoingFragment shows its empty
 * view when the batch answer holds an entry without a batch. The titles helper finds the tab's
 * fragment through QuizRun and reads its quiz titles. The second test replaces OngoingFragment's
 * private userService with reflection proxies that answer at once, then calls the fetch directly.
 */
package com.talnenia.connect.ui.parent.dashboard

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.QuizRun
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.quiz.CompletedFfragment
import com.talnenia.connect.ui.parent.quiz.OngoingFragment
import com.talnenia.connect.ui.parent.quiz.UpcomingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Proxy

/** The Quiz tab's ongoing, upcoming and completed quizzes of the batch, and the batch picker. */
@RunWith(RobolectricTestRunner::class)
class QuizTabTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /**
     * The tab index and the fragment class must match, as the calls below pair them: 0 with
     * ongoing, 1 with upcoming, 2 with completed.
     */
    private fun titles(home: Activity, tab: Int, cls: Class<out Fragment>) = QuizRun.titles(QuizRun.quizTab(home, tab, cls))

    @Test
    fun theTabsListTheBatchQuizzesByTodaysTimeAndFollowTheBatchPicker() {
        // Rohan is in the JEE morning and the Foundation batches; the first is his current one.
        val home = AppRun.signIn("9000000005")
        assertEquals(listOf("Mechanics Test 1"), titles(home, 0, OngoingFragment::class.java))
        assertEquals(listOf("Algebra Drill"), titles(home, 1, UpcomingFragment::class.java))
        assertEquals(listOf("Organic Basics"), titles(home, 2, CompletedFfragment::class.java))

        // first throws if no QuizFragment is attached.
        val quizTab = (home as AppCompatActivity).supportFragmentManager.fragments.first { it is QuizFragment }
        quizTab.requireView().findViewById<View>(R.id.select_batch).performClick()
        val batches = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.batches_recycler)
        // Row 1 is the second batch, and the assertions below expect each quiz to move to a
        // different tab under that batch.
        QuizRun.row(batches, 1).performClick()
        AppRun.settle()
        assertEquals(emptyList<String>(), titles(home, 2, CompletedFfragment::class.java))
        // The empty-state text confirms that the tab is showing its empty view, not just a list
        // that was never filled.
        assertTrue(AppRun.texts(home).contains("No completed quiz"))
        assertEquals(listOf("Mechanics Test 1"), titles(home, 1, UpcomingFragment::class.java))
        assertEquals(listOf("Organic Basics"), titles(home, 0, OngoingFragment::class.java))
    }

    @Test
    fun aBatchAnswerWithAnEntryMissingItsBatchLeavesTheOngoingTabEmpty() {
        val home = AppRun.signIn("9000000005")
        val ongoing = QuizRun.quizTab(home, 0, OngoingFragment::class.java)
        // The stand-in sends every batch whole, so the answer of a server that left one out is handed to the tab here.
        val call = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Call::class.java)) { proxy, _, args ->
            @Suppress("UNCHECKED_CAST")
            (args[0] as Callback<List<RespUserBatches>>).onResponse(proxy as Call<List<RespUserBatches>>, Response.success(listOf(RespUserBatches())))
        }
        // Every method of this UserService proxy returns the same Call. That Call answers any
        // invocation by calling its first argument back with a success that holds one
        // RespUserBatches built with no arguments.
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserService::class.java)) { _, _, _ -> call }
        // The field is private, so reflection opens it; it must be replaced after the fragment
        // exists and before the fetch below uses it.
        OngoingFragment::class.java.getDeclaredField("userService").apply { isAccessible = true }.set(ongoing, service)
        // Because the proxies call back at once, the fetch completes within this call and the view
        // can be checked right after.
        ongoing.callFetchBatchesApi()
        assertEquals(View.VISIBLE, ongoing.requireView().findViewById<View>(R.id.ll_noOngoingQuiz).visibility)
    }
}
