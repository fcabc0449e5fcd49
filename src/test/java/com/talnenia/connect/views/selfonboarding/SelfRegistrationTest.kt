/*
 * Robolectric tests register new students either through the institute-and-batch-code screen or by
 * picking a public batch, both leading to the same details and OTP screens. registerFrom fills the
 * details, requests an OTP, types the code AppRun.otpFor gives for that phone and returns the
 * response text, which each test expects to begin with the success message. Every test registers a
 * different phone number, so no two registrations collide.
 */
package com.talnenia.connect.views.selfonboarding

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.views.homepage.HomepageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Self-registration by institute and batch code, or by a public batch; then the student signs in. */
@RunWith(RobolectricTestRunner::class)
class SelfRegistrationTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /** Fills the details screen, then enters the OTP the stand-in logged; returns the message shown. */
    private fun registerFrom(details: Activity, phone: String, email: String = "ravi@example.com"): String {
        details.findViewById<EditText>(R.id.etName).setText("Ravi Kumar")
        details.findViewById<EditText>(R.id.etMno).setText(phone)
        details.findViewById<EditText>(R.id.etEmail).setText(email)
        details.findViewById<EditText>(R.id.etCity).setText("Pune")
        // The OTP screen is the activity started by the request button, read with next; the !!
        // fails the test if none opened.
        details.findViewById<View>(R.id.btRequestOtp).performClick()
        val otpScreen = AppRun.next(details)!!
        // Nothing is clicked after the OTP is typed; the screen has to react to the entered code
        // itself, and settling lets its response appear before being read.
        otpScreen.findViewById<EditText>(R.id.otp_view_register).setText(AppRun.otpFor(phone))
        AppRun.settle()
        return otpScreen.findViewById<TextView>(R.id.tvResponse).text.toString()
    }

    /** Enters the institute code NSA01 and [batchCode], then registers [phone] from the details screen that opens. */
    private fun registerWithCodes(batchCode: String, phone: String, email: String = "ravi@example.com"): String {
        val codes = AppRun.start(RegisterActivity::class.java)
        codes.findViewById<EditText>(R.id.etInstituteCode).setText("NSA01")
        codes.findViewById<EditText>(R.id.etBatchCode).setText(batchCode)
        codes.findViewById<View>(R.id.btRegister).performClick()
        AppRun.settle()
        return registerFrom(AppRun.next(codes)!!, phone, email)
    }

    @Test
    fun registersWithInstituteAndBatchCodesThenSignsIn() {
        // The batch code is lower case here and upper case in the next test, so codes are expected
        // to match regardless of case.
        val message = registerWithCodes("fnd09", "9000000011")
        assertTrue(message, message.startsWith("Registered successfully"))
        // The newly registered number must be able to sign in at once and reach home.
        assertEquals(HomepageActivity::class.java, AppRun.signIn("9000000011").javaClass)
    }

    @Test
    fun registersWithAnEmailWhoseDomainHasAHyphen() {
        // An email whose domain contains a hyphen must pass the registration's email check.
        val message = registerWithCodes("FND09", "9000000013", "ravi@north-star.in")
        assertTrue(message, message.startsWith("Registered successfully"))
    }

    @Test
    fun registersByPickingAPublicBatch() {
        val batches = AppRun.start(OrgBatchesActivity::class.java)
        val list = batches.findViewById<RecyclerView>(R.id.rvOrgBatch)
        // Measuring and laying the list out by hand creates its rows, so position 0, the first
        // public batch, has a view holder to click.
        list.measure(0, 0); list.layout(0, 0, 720, 1280)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cdBatches).performClick()
        val message = registerFrom(AppRun.next(batches)!!, "9000000012")
        assertTrue(message, message.startsWith("Registered successfully"))
    }
}
