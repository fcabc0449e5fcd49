/*
 * Drives the admin quiz list through its state tabs, signing in with one number per role and
 * reading the names each tab's list shows. The tab helper clicks a tab and then reads the same
 * RecyclerView, rvOngoing, so every tab is checked through one list. tapInRow finds a row by its
 * name text, clicks a view inside it, then settles so the reply to that tap lands before the next
 * assertion. The @BeforeClass hook sets up the backend once for the class, and close shuts the
 * opened admin screens after each test.
 */
package com.talnenia.connect.admin.views.quiz

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.admin.AdminRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The quizzes by state for the admin (the institute's) and the faculty member (their own); clone and delete. */
@RunWith(RobolectricTestRunner::class)
class AdminQuizTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @After
    fun close() = AdminRun.closeAll()

    /**
     * Signs in with the given number and opens the screen behind the dashboard's cdQuiz card;
     * get() yields that screen's Activity.
     */
    private fun quizzes(phone: String) = AdminRun.open(AppRun.signIn(phone).findViewById(R.id.cdQuiz)).get()

    /** Taps the state's tab; the names its list shows. */
    private fun tab(screen: Activity, id: Int): List<String> {
        screen.findViewById<View>(id).performClick()
        // The list is read from rvOngoing whatever tab was clicked, so the names reflect the tab
        // just selected.
        return AdminRun.names(screen.findViewById(R.id.rvOngoing), R.id.name)
    }

    private fun tapInRow(screen: Activity, quiz: String, id: Int) {
        AdminRun.row(screen.findViewById<RecyclerView>(R.id.rvOngoing), R.id.name, quiz).findViewById<View>(id).performClick()
        // Settling lets the request the tap starts finish before the caller asserts on toasts or
        // lists.
        AppRun.settle()
    }

    @Test
    fun adminSeesTheInstitutesQuizzesClonesACompletedOneIntoDraftsAndDeletesOne() {
        val screen = quizzes("9000000002")
        // A quiz can sit in Ongoing and Upcoming at once, as Mechanics Test 1 does here.
        assertEquals(listOf("Mechanics Test 1", "Organic Basics"), tab(screen, R.id.tvOngoing))
        assertEquals(listOf("Mechanics Test 1", "Algebra Drill"), tab(screen, R.id.tvUpcoming))
        assertEquals(listOf("Kinematics Practice Set", "Laws of Motion Quiz"), tab(screen, R.id.tvDraft))
        assertEquals(listOf("Old Physics Test"), tab(screen, R.id.tvDeleted))
        assertEquals(listOf("Organic Basics"), tab(screen, R.id.tvCompleted))

        // In the Completed tab a row's tvView action clones the quiz; the copy shows in Drafts
        // with " (copy)" after its name.
        tapInRow(screen, "Organic Basics", R.id.tvView)
        assertEquals("Quiz cloned into drafts", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Kinematics Practice Set", "Laws of Motion Quiz", "Organic Basics (copy)"), tab(screen, R.id.tvDraft))

        // Ongoing is selected again first, because tapInRow searches the list as the last tab left
        // it, which is Drafts at this point.
        tab(screen, R.id.tvOngoing)
        tapInRow(screen, "Mechanics Test 1", R.id.imgDelete)
        AdminRun.tapInDialog(R.id.btYes)
        assertEquals("Mechanics Test 1 deleted", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Organic Basics"), tab(screen, R.id.tvOngoing))
        assertEquals(listOf("Algebra Drill"), tab(screen, R.id.tvUpcoming))
        // The deleted quiz leaves both Ongoing and Upcoming and is listed in Deleted ahead of the
        // quiz already there.
        assertEquals(listOf("Mechanics Test 1", "Old Physics Test"), tab(screen, R.id.tvDeleted))
    }

    @Test
    fun facultySeesOnlyTheQuizzesTheyMade() {
        // The faculty number sees only a subset: nothing ongoing and one quiz in each of Upcoming
        // and Drafts.
        val screen = quizzes("9000000003")
        assertEquals(emptyList<String>(), tab(screen, R.id.tvOngoing))
        assertEquals(listOf("Algebra Drill"), tab(screen, R.id.tvUpcoming))
        assertEquals(listOf("Laws of Motion Quiz"), tab(screen, R.id.tvDraft))
    }
}
