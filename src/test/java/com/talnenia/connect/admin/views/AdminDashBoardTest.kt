/*
 * Signs in seeded users of three roles through AppRun, against a backend set up once for the
 * class, then checks which dashboard cards each role can see and what the app hands the Intercom
 * support client. The support checks read Intercom's internal fields by reflection, so they depend
 * on the SDK keeping those field names. Each test signs in again and does not rely on what another
 * test left behind.
 */
package com.talnenia.connect.admin.views

import android.view.View
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.admin.views.faq.FaqActivity
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The dashboard's cards for each role, and the support button. */
@RunWith(RobolectricTestRunner::class)
class AdminDashBoardTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /** The name and e-mail the app last gave the support client. */
    private fun supportProfile(): List<Any?> {
        // Reflection reads the client's private attributes object; if the SDK renames the field,
        // this throws NoSuchFieldException rather than failing an assertion.
        val attributes = Intercom::class.java.getDeclaredField("attributes").apply { isAccessible = true }.get(Intercom.client())
        // The order is always name, then e-mail, so the expected lists compare by position; a null
        // second entry means the app gave the client no e-mail.
        return listOf("name", "email").map { UserAttributes::class.java.getDeclaredField(it).apply { isAccessible = true }.get(attributes) }
    }

    /**
     * This order carries into the filtered list in the faculty test, which compares against an
     * ordered list.
     */
    private val cards = listOf(R.id.cdAttendance, R.id.cdContent, R.id.cdQuiz, R.id.cdBatches, R.id.cdLeave, R.id.cdEvent, R.id.cdEnquiry)

    @Test
    fun adminSeesEveryCardAndSupportOpensTheHelpCenterAsTheUser() {
        val dashboard = AppRun.signIn("9000000002")
        assertEquals(AdminDashBoardActivity::class.java, dashboard.javaClass)
        assertTrue(cards.all { dashboard.findViewById<View>(it).visibility == View.VISIBLE })
        dashboard.findViewById<View>(R.id.btSupport).performClick()
        // A log line ending with the user id shows that tapping support registered the signed-in
        // user with the client.
        assertTrue(ShadowLog.getLogsForTag("Intercom").any { it.msg.endsWith("user u-vikram") })
        assertEquals(listOf("Vikram Shah", null), supportProfile())
    }

    @Test
    fun theFaqScreenGivesSupportTheStudentsOwnName() {
        AppRun.signIn("9000000001")
        Robolectric.buildActivity(FaqActivity::class.java).setup()
        assertEquals(listOf("Asha Rao", null), supportProfile())
    }

    @Test
    fun facultyHasTheLeaveEventEnquiryAndBatchCardsHidden() {
        val dashboard = AppRun.signIn("9000000003")
        val shown = cards.filter { dashboard.findViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(listOf(R.id.cdAttendance, R.id.cdContent, R.id.cdQuiz), shown)
    }
}
