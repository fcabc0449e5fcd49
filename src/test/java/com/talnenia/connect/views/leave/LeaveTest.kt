/*
 * Covers the student's leave screen: the listed requests with their status icons, the bottom sheet
 * for a new request with its date pickers, and status changes made through the admin API. open and
 * withSheet both reach the screen through the home button. withSheet builds the activity itself so
 * that it can pause, stop and destroy it in a finally block, while open returns the activity that
 * AppRun started. A row is found by its reason text among the RecyclerView's laid-out children,
 * and its icon is checked by comparing drawable constant states. adminToken signs the admin in
 * over plain OkHttp, using the OTP that AppRun.otpFor reads.
 */
package com.talnenia.connect.views.leave

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.google.gson.JsonParser
import com.talnenia.connect.AppRun
import com.talnenia.connect.admin.model.leave.ReqUpdateLeave
import com.talnenia.connect.retrofit.ApiUtils
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.TimeZone

/** Requesting leave, my leave requests, and the status an admin sets, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LeaveTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    private fun open(home: Activity): Activity {
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(R.id.llLeaveRequest).performClick()
        // Lays the list out at once, so that status can read its children.
        return AppRun.next(home)!!.also { AppRun.layOut(it) }
    }

    /** The status icon of the row whose reason is [reason]. */
    private fun status(screen: Activity, reason: String): ImageView {
        val list = screen.findViewById<RecyclerView>(R.id.rvMyRequest)
        // Only the children that are laid out are searched, so first throws if no visible row
        // carries the reason.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvHeading).text == reason }
        return row.findViewById(R.id.tvStatus)
    }

    private fun shows(icon: ImageView, drawable: Int) =
        icon.drawable.constantState == ContextCompat.getDrawable(icon.context, drawable)!!.constantState

    private fun pick(sheet: View, field: Int, date: LocalDate) {
        sheet.findViewById<View>(field).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from zero while LocalDate counts from one, so March (3)
        // is passed as 2.
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the chosen date reach the sheet's field before the next pick is made.
        AppRun.settle(200)
    }

    @Test
    fun requestedLeaveIsListedAsPending() {
        val leaves = open(AppRun.signIn("9000000001"))
        // An earlier request already shows the check icon before any new request is made.
        assertTrue(shows(status(leaves, "Fever"), R.drawable.ic_check_circle_24_px))
        leaves.findViewById<View>(R.id.btLeaveRequest).performClick()
        AppRun.settle()
        val sheet = (leaves as AppCompatActivity).supportFragmentManager.findFragmentByTag("bottomsheet")!!.requireView()
        val from = LocalDate.now().plusDays(2)
        pick(sheet, R.id.start_date_text, from)
        pick(sheet, R.id.end_date_text, from.plusDays(1))
        sheet.findViewById<EditText>(R.id.etLeaveReason).setText("Cousin's wedding")
        sheet.findViewById<View>(R.id.btSubmit).performClick()
        AppRun.settle()
        AppRun.layOut(leaves)
        // The new row shows its range as yyyy-MM-dd to yyyy-MM-dd, built from exactly the two days
        // that were picked.
        assertTrue(AppRun.texts(leaves).contains("$from to ${from.plusDays(1)}"))
        // The timer icon marks a request that no admin has acted on yet.
        assertTrue(shows(status(leaves, "Cousin's wedding"), R.drawable.ic_timer))
    }

    @Test
    fun statusChangesWhenAnAdminApprovesOrRejects() {
        val home = AppRun.signIn("9000000001")
        assertTrue(shows(status(open(home), "District sports meet"), R.drawable.ic_timer))
        // The status updates use the admin's token and leave the student's session alone, so
        // open(home) sees each change as the student would.
        val admin = "Bearer " + adminToken()
        // Status 1 is expected to turn the row's icon into the check, and status 2 below into the
        // cancel icon.
        ApiUtils.getUserService().updateLeave(admin, ReqUpdateLeave("lv-asha-sports", "org-northstar", 1)).execute()
        assertTrue(shows(status(open(home), "District sports meet"), R.drawable.ic_check_circle_24_px))
        ApiUtils.getUserService().updateLeave(admin, ReqUpdateLeave("lv-asha-sports", "org-northstar", 2)).execute()
        assertTrue(shows(status(open(home), "District sports meet"), R.drawable.ic_cancel_24_px_1))
    }

    /** Opens the student's leave screen, runs [test] on it with its request sheet, then closes the screen. */
    private fun withSheet(test: (Activity, DialogFragment) -> Unit) {
        val home = AppRun.signIn("9000000001")
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(R.id.llLeaveRequest).performClick()
        // Building the activity directly, instead of through AppRun.next, gives the controller
        // that the finally block needs for teardown.
        val screen = Robolectric.buildActivity(MyLeaveRequestActivity::class.java, AppRun.nextIntent()).setup()
        try {
            AppRun.settle()
            screen.get().findViewById<View>(R.id.btLeaveRequest).performClick()
            AppRun.settle()
            test(screen.get(), screen.get().supportFragmentManager.findFragmentByTag("bottomsheet") as DialogFragment)
        } finally {
            // This runs even when the test fails, so the activity and its sheet do not outlive the
            // test.
            screen.pause().stop().destroy()
        }
    }

    @Test
    fun leaveDaysAreThosePickedOnADeviceWhoseDayIsNotUtcs() {
        val zone = TimeZone.getDefault()
        // A device on a day other than UTC's at this hour: UTC+14 from 10:00 UTC, UTC-11 before.
        val far = if (LocalTime.now(ZoneOffset.UTC).hour >= 10) "Pacific/Kiritimati" else "Pacific/Pago_Pago"
        // The JVM default zone would otherwise stay changed for every later test, which is why it
        // is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone(far))
        try {
            withSheet { leaves, sheet ->
                val from = LocalDate.now().plusDays(3)
                pick(sheet.requireView(), R.id.start_date_text, from)
                pick(sheet.requireView(), R.id.end_date_text, from.plusDays(1))
                sheet.requireView().findViewById<EditText>(R.id.etLeaveReason).setText("Board exam practical")
                sheet.requireView().findViewById<View>(R.id.btSubmit).performClick()
                AppRun.settle()
                AppRun.layOut(leaves)
                val row = status(leaves, "Board exam practical").parent as View
                // The listed range must match the days picked in the device's zone exactly.
                assertEquals("$from to ${from.plusDays(1)}", row.findViewById<TextView>(R.id.tvDate).text.toString())
            }
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun closingTheSheetBeforeAFailedRequestAnswersLeavesTheAppRunning() {
        withSheet { leaves, sheet ->
            val from = LocalDate.now().plusDays(5)
            pick(sheet.requireView(), R.id.start_date_text, from)
            pick(sheet.requireView(), R.id.end_date_text, from)
            sheet.requireView().findViewById<EditText>(R.id.etLeaveReason).setText("Dentist")
            AppRun.backend.stop() // the network is lost
            try {
                // With the backend stopped, this submit's request can only fail.
                sheet.requireView().findViewById<View>(R.id.btSubmit).performClick()
                sheet.dismiss() // the student closes the sheet before the request fails
                (leaves as AppCompatActivity).supportFragmentManager.executePendingTransactions()
                AppRun.settle()
            } finally {
                // Restarts the backend even if the steps above throw, so that later tests still
                // have it.
                AppRun.useBackend()
            }
            AppRun.layOut(leaves)
            // The earlier request is still listed, which shows the activity survived the failed
            // reply after its sheet was already gone.
            assertTrue(shows(status(leaves, "Fever"), R.drawable.ic_check_circle_24_px))
        }
    }

    /** The admin (9000000002) signs in to the stand-in with the OTP it logs, as the admin app does. */
    private fun adminToken(): String {
        val http = OkHttpClient()
        // post sends the JSON body to a path under the backend's base URL and returns the reply as
        // text; the !! fails the call if no body comes back.
        fun post(path: String, json: String) = http.newCall(Request.Builder().url(AppRun.backend.baseUrl() + path)
            .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body()!!.string()
        // The OTP has to be requested first, so that the backend issues the one otpFor then reads.
        post("notifications/send-otp", """{"mobile": "9000000002"}""")
        val reply = post("auth/login/otp", """{"mobile": "9000000002", "otp": "${AppRun.otpFor("9000000002")}", "orgId": "org-northstar"}""")
        // The login reply's token field holds the bare token, and the caller adds the "Bearer "
        // prefix.
        return JsonParser.parseString(reply).asJsonObject["token"].asString
    }
}
