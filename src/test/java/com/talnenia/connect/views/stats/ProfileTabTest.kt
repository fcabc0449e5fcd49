package com.talnenia.connect.views.stats

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.github.mikephil.charting.charts.ScatterChart
import com.talnenia.connect.AppRun
import com.talnenia.connect.views.follow.MyFollowersActivity
import com.talnenia.connect.views.follow.MyPendingRequestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Jobs G1 (the profile tab's counts and tiles) and G3 (my stats charts), against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileTabTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    private fun open(from: Activity, tile: Int): Activity {
        while (AppRun.nextIntent() != null) Unit
        from.findViewById<android.view.View>(tile).performClick()
        return AppRun.next(from)!!
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun rows(screen: Activity, list: Int) = screen.findViewById<RecyclerView>(list).adapter?.itemCount ?: 0

    @Test
    fun profileTabCountsMatchTheListsItsTilesOpen() {
        val home = AppRun.signIn("9000000001")
        assertEquals("Asha Rao", text(home, R.id.tvUserName))
        assertEquals("1", text(home, R.id.tvCourseCnt))
        val followers = open(home, R.id.ll_followers)
        assertEquals(MyFollowersActivity::class.java, followers.javaClass)
        assertEquals(text(home, R.id.tvFollowersCnt), rows(followers, R.id.rvMyFollowers).toString())
        assertTrue(AppRun.texts(followers).contains("Vikram Shah"))
        val requests = open(home, R.id.llFollowRequest)
        assertEquals(MyPendingRequestActivity::class.java, requests.javaClass)
        assertEquals(text(home, R.id.tvFrndRqstCnt), rows(requests, R.id.rvPendingList).toString())
    }

    @Test
    fun myStatsShowsTheSubjectAccuracyTheBackendHolds() {
        val stats = open(AppRun.signIn("9000000001"), R.id.llStats)
        assertEquals(MyStatsActivity::class.java, stats.javaClass)
        val texts = AppRun.texts(stats)
        assertTrue(texts.toString(), texts.containsAll(listOf("Physics\n72.5", "Chemistry\n64.0", "Mathematics\n81.2")))
    }

    @Test
    fun subjectPickerRedrawsTheTopicChartForThePickedSubject() {
        val home = AppRun.signIn("9000000001")
        val chart = home.findViewById<ScatterChart>(R.id.chart1)
        assertEquals(2, chart.data.dataSetCount)
        home.findViewById<android.view.View>(R.id.select_subject).performClick()
        val subjects = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.batches_recycler)
        subjects.measure(0, 0)
        subjects.layout(0, 0, 720, 1280)
        assertEquals(2, subjects.adapter!!.itemCount)
        subjects.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppRun.settle()
        assertEquals(1, chart.data.dataSetCount)
    }
}
