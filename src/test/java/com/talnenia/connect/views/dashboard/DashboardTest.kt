package com.talnenia.connect.views.dashboard

import android.widget.ImageView
import android.widget.TextView
import com.alvalix.talnenia.R
import com.google.gson.JsonObject
import com.talnenia.connect.AppRun
import com.talnenia.connect.views.dailydoze.DailyDozeCourseActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/** The dashboard tab, from what the stand-in holds for the student. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /** A daily dose item done, as the daily dose screens store it (date yyyy-MM-dd). */
    private fun done(date: LocalDate, type: Int) = JsonObject().apply {
        addProperty("userId", "u-asha")
        addProperty("date", date.toString())
        addProperty("dailyDoseType", type)
        addProperty("courseId", "course-jee")
    }

    @Test
    fun dashboardTicksTodaysDailyDoseAndNamesTheWeakestTopic() {
        val activity = AppRun.backend.collection("dailyActivity")
        val stored = listOf(done(LocalDate.now(), 2), done(LocalDate.now().minusDays(1), 3))
        stored.forEach(activity::add)
        try {
            val home = AppRun.signIn("9000000001")
            fun ticked(id: Int) = shadowOf(home.findViewById<ImageView>(id).drawable).createdFromResId == R.drawable.ic_check_circle_24_px
            // Today's question of the day is ticked; yesterday's concept of the day is not.
            assertEquals(listOf(true, false, false), listOf(R.id.imgTickOne, R.id.imgTickTwo, R.id.imgTickThree).map(::ticked))
            // From Asha's finished attempts: Quadratic Equations, none of 1 answered right, below Hydrocarbons (2 of 3),
            // Kinematics (3 of 4) and Laws of Motion (5 of 6).
            assertEquals("Quadratic Equations", home.findViewById<TextView>(R.id.tvTopicName).text.toString())
            assertEquals("0.0%", home.findViewById<TextView>(R.id.tvTopicPercent).text.toString())
            // The one quiz scheduled ahead for her batch.
            assertEquals("Algebra Drill", home.findViewById<TextView>(R.id.tvNameOne).text.toString())
            assertEquals("20 mins", home.findViewById<TextView>(R.id.tvDurationOne).text.toString())
            while (AppRun.nextIntent() != null) Unit
            home.findViewById<TextView>(R.id.llAttempt).performClick()
            assertEquals(DailyDozeCourseActivity::class.java.name, AppRun.nextIntent()!!.component!!.className)
        } finally {
            stored.forEach(activity::remove)
        }
    }
}
