/*
 * Robolectric tests check the profile tab on home: its counts against the lists their tiles open,
 * the subject accuracy shown on the tab and in My stats, and that the charts actually draw. Native
 * graphics mode makes drawing into a bitmap produce real pixels, which drawn samples to tell a
 * drawn chart from an empty one. The subject picker test checks that choosing a subject changes
 * the topic chart's data sets.
 */
package com.talnenia.connect.views.stats

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The profile tab's counts and tiles, and my stats charts, against the backend stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ProfileTabTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    private fun open(from: Activity, tile: Int): Activity {
        while (AppRun.nextIntent() != null) Unit
        from.findViewById<View>(tile).performClick()
        return AppRun.next(from)!!
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /**
     * A list with no adapter counts as zero rows.
     */
    private fun rowCount(screen: Activity, list: Int) = screen.findViewById<RecyclerView>(list).adapter?.itemCount ?: 0

    @Test
    fun profileTabCountsMatchTheListsItsTilesOpen() {
        val home = AppRun.signIn("9000000001")
        assertEquals("Asha Rao", text(home, R.id.tvUserName))
        assertEquals("1", text(home, R.id.tvCourseCnt))
        val followers = open(home, R.id.ll_followers)
        assertEquals(MyFollowersActivity::class.java, followers.javaClass)
        // The tab's count text must equal the number of rows in the followers list, compared as
        // strings.
        assertEquals(text(home, R.id.tvFollowersCnt), rowCount(followers, R.id.rvMyFollowers).toString())
        assertTrue(AppRun.texts(followers).contains("Vikram Shah"))
        val requests = open(home, R.id.llFollowRequest)
        assertEquals(MyPendingRequestActivity::class.java, requests.javaClass)
        assertEquals(text(home, R.id.tvFrndRqstCnt), rowCount(requests, R.id.rvPendingList).toString())
    }

    /** Drawn as a user sees it: a chart with nothing set draws nothing. */
    private fun drawn(view: View): Boolean {
        // Exact 720 by 480 specs give the chart a fixed size, since a view left at zero size draws
        // nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 720, 480)
        val bitmap = Bitmap.createBitmap(720, 480, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Every eighth pixel in both directions is sampled, 90 by 60 points; any value other than
        // 0 counts as drawn, and a new ARGB_8888 bitmap starts as all 0, so only what the view
        // painted is found.
        return (0 until 480 step 8).any { y -> (0 until 720 step 8).any { x -> bitmap.getPixel(x, y) != 0 } }
    }

    @Test
    fun myStatsShowsTheSubjectAccuracyOfTheQuizAttemptsAsAShareOfOne() {
        val home = AppRun.signIn("9000000001")
        // Right answers of those given in the finished attempts (data-quiz.json): Physics 8 of 10, Mathematics 0 of 1,
        // Chemistry 2 of 3; the tab's peak score is their mean.
        assertEquals("48.88%", text(home, R.id.tvPeakScore))
        assertTrue(drawn(home.findViewById(R.id.mp_combined)))
        val stats = open(home, R.id.llStats)
        assertEquals(MyStatsActivity::class.java, stats.javaClass)
        val texts = AppRun.texts(stats)
        // My stats shows each subject's accuracy as a fraction on a second line; 2 of 3 appears as
        // 0.66, again cut rather than rounded.
        assertTrue(texts.toString(), texts.containsAll(listOf("Physics\n0.8", "Mathematics\n0.0", "Chemistry\n0.66")))
        assertTrue(drawn(stats.findViewById(R.id.mp_combined)))
    }

    @Test
    fun subjectPickerRedrawsTheTopicChartForThePickedSubject() {
        val home = AppRun.signIn("9000000001")
        val chart = home.findViewById<ScatterChart>(R.id.chart1)
        // The topic chart starts with two data sets.
        assertEquals(2, chart.data.dataSetCount)
        home.findViewById<View>(R.id.select_subject).performClick()
        // The subject picker opens as a dialog; its list is laid out by hand so row 1 has a view
        // holder to click.
        val subjects = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.batches_recycler)
        subjects.measure(0, 0)
        subjects.layout(0, 0, 720, 1280)
        assertEquals(3, subjects.adapter!!.itemCount)
        subjects.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppRun.settle()
        // The chart object read before the pick is checked again, so the pick must change that
        // same chart's data rather than put a new chart in its place.
        assertEquals(1, chart.data.dataSetCount)
    }
}
