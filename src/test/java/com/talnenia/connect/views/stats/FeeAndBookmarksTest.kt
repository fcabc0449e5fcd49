/*
 * Robolectric tests open the fee and bookmark screens from tiles on the signed-in home and check
 * their texts, and test that the fee tile follows an access right held in the backend's data. The
 * rights test edits that data and restores it in a finally block, so tests that run after it find
 * the right enabled again.
 */
package com.talnenia.connect.views.stats

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.ui.feemodule.FeeActivity
import com.talnenia.connect.ui.parent.profile.bookmarks.BookmarksActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Fee details and bookmarks, reached from the profile tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class FeeAndBookmarksTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    private fun open(from: Activity, tile: Int): Activity {
        while (AppRun.nextIntent() != null) Unit
        from.findViewById<View>(tile).performClick()
        return AppRun.next(from)!!
    }

    /**
     * The list is laid out at a fixed 720 by 1280 so its rows exist as view holders before they
     * are searched or their texts collected.
     */
    private fun bookmarkList(screen: Activity): RecyclerView = screen.findViewById<RecyclerView>(R.id.bookmarks_count).apply {
        measure(0, 0)
        layout(0, 0, 720, 1280)
    }

    @Test
    fun feeDetailsShowTheTotalThePaymentsMadeAndWhatIsDue() {
        val fee = open(AppRun.signIn("9000000001"), R.id.llFee)
        assertEquals(FeeActivity::class.java, fee.javaClass)
        val texts = AppRun.texts(fee)
        // Only containment is checked, so the order of texts and any extra texts on the screen do
        // not matter.
        assertTrue(texts.toString(), texts.containsAll(listOf("60000", "35000", "25000", "2026-07-01", "2026-10-05")))
    }

    @Test
    fun feeEntryFollowsTheFeeManagementRight() {
        // The first rights document is taken, and within its right array the entry named
        // FEE_MANAGEMENT; first throws if no entry has that name.
        val right = AppRun.backend.collection("rights")[0].asJsonObject.getAsJsonArray("right")
            .map { it.asJsonObject }.first { it.get("name").asString == "FEE_MANAGEMENT" }
        // The right is switched off before signing in, so the home screen built by that sign-in
        // sees it off.
        right.addProperty("status", false)
        try {
            val home = AppRun.signIn("9000000001")
            // assertNotEquals leaves open whether the fee tile is gone or invisible, while the
            // bookmarks tile beside it must stay visible.
            assertNotEquals(View.VISIBLE, home.findViewById<View>(R.id.llFee).visibility)
            assertEquals(View.VISIBLE, home.findViewById<View>(R.id.llBookmarks).visibility)
        } finally {
            right.addProperty("status", true)
        }
    }

    @Test
    fun bookmarksOfQuizQuestionsAndDoubtsAreCountedAndListedByCategory() {
        val counts = open(AppRun.signIn("9000000001"), R.id.llBookmarks)
        assertEquals(BookmarksActivity::class.java, counts.javaClass)
        assertTrue(AppRun.texts(counts).toString(), AppRun.texts(counts).containsAll(listOf("Mcq", "2", "Doubt", "1")))
        val list = bookmarkList(counts)
        // The Mcq row is found by its title rather than by position, so the order of categories
        // does not matter.
        val mcq = (0 until list.adapter!!.itemCount).first { list.findViewHolderForAdapterPosition(it)!!.itemView
            .findViewById<TextView>(R.id.bookmark_title).text == "Mcq" }
        list.findViewHolderForAdapterPosition(mcq)!!.itemView.performClick()
        val questions = AppRun.next(counts)!!
        // This call is made only for its layout side effect, so the question rows exist before
        // their texts are collected.
        bookmarkList(questions)
        assertTrue(AppRun.texts(questions).toString(), AppRun.texts(questions).containsAll(listOf(
            "A car covers 100 m in 5 s at a constant speed. What is its speed?", "What is the general formula of the alkanes?")))
    }
}
