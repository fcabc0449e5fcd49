/*
 * Runs one leave request from pending to approved to rejected as the admin. It then checks that
 * the student's own request list shows the cancel icon for it. Rows are found by the date their
 * date text begins with, and status is read from the row's tvView text. Each lookup lays the
 * screen out first, so it reads the state after the last action.
 */
package com.talnenia.connect.admin.views.leave

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A leave request an admin approves or rejects, and the status the student then sees. */
@RunWith(RobolectricTestRunner::class)
class AdminLeaveTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /** The row of the leave that starts on [from], after laying the screen out. */
    private fun row(screen: Activity, from: String): View {
        AppRun.layOut(screen)
        val list = screen.findViewById<RecyclerView>(R.id.rvLeave)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.date).text.startsWith(from) }
    }

    private fun status(screen: Activity, from: String) = row(screen, from).findViewById<TextView>(R.id.tvView).text.toString()

    /** Taps the row and answers its dialog with the button [button]; returns the button's label. */
    private fun answer(screen: Activity, from: String, button: Int): String {
        row(screen, from).performClick()
        // One button id carries whichever action fits the current status, so its label is returned
        // to show which action ran.
        val label = ShadowDialog.getLatestDialog().findViewById<TextView>(button)
        label.performClick()
        AppRun.settle()
        return label.text.toString()
    }

    @Test
    fun approvedThenRejectedLeaveShowsRejectedToTheStudent() {
        val dashboard = AppRun.signIn("9000000002")
        while (AppRun.nextIntent() != null) Unit
        dashboard.findViewById<View>(R.id.cdLeave).performClick()
        val leaves = AppRun.next(dashboard)!!
        assertEquals("Asha Rao", row(leaves, "2026-12-21").findViewById<TextView>(R.id.name).text)
        assertEquals("Approved", status(leaves, "2026-10-12"))
        assertEquals("Pending", status(leaves, "2026-12-21"))
        // A pending leave offers Accept, which makes it Approved; the same button then offers
        // Reject, which makes it Rejected.
        assertEquals("Accept", answer(leaves, "2026-12-21", R.id.btYes))
        assertEquals("Approved", status(leaves, "2026-12-21"))
        assertEquals("Reject", answer(leaves, "2026-12-21", R.id.btYes))
        assertEquals("Rejected", status(leaves, "2026-12-21"))

        val home = AppRun.signIn("9000000001")
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(R.id.llLeaveRequest).performClick()
        val mine = AppRun.next(home)!!
        AppRun.layOut(mine)
        val list = mine.findViewById<RecyclerView>(R.id.rvMyRequest)
        val icon = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvHeading).text == "District sports meet" }.findViewById<ImageView>(R.id.tvStatus)
        // Drawables loaded from one resource share a constant state, so equal states show that the
        // row uses the cancel icon.
        assertTrue(icon.drawable.constantState == ContextCompat.getDrawable(icon.context, R.drawable.ic_cancel_24_px_1)!!.constantState)
    }
}
