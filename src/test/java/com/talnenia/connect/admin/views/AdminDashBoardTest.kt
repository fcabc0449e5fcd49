package com.talnenia.connect.admin.views

import android.view.View
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The dashboard's cards for each role, and the support button. */
@RunWith(RobolectricTestRunner::class)
class AdminDashBoardTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    private val cards = listOf(R.id.cdAttendance, R.id.cdContent, R.id.cdQuiz, R.id.cdBatches, R.id.cdLeave, R.id.cdEvent, R.id.cdEnquiry)

    @Test
    fun adminSeesEveryCardAndSupportOpensTheHelpCenterAsTheUser() {
        val dashboard = AppRun.signIn("9000000002")
        assertEquals(AdminDashBoardActivity::class.java, dashboard.javaClass)
        assertTrue(cards.all { dashboard.findViewById<View>(it).visibility == View.VISIBLE })
        dashboard.findViewById<View>(R.id.btSupport).performClick()
        assertTrue(ShadowLog.getLogsForTag("Intercom").any { it.msg.endsWith("user u-vikram") })
    }

    @Test
    fun facultyHasTheLeaveEventEnquiryAndBatchCardsHidden() {
        val dashboard = AppRun.signIn("9000000003")
        val shown = cards.filter { dashboard.findViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(listOf(R.id.cdAttendance, R.id.cdContent, R.id.cdQuiz), shown)
    }
}
