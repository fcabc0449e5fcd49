/*
 * Collects a leave request: the user picks start and end days in two date dialogs, types a reason
 * and submits it through the user service. Both dialogs write into one shared calendar, and each
 * listener copies the result into its own date string and millisecond field before the next pick
 * overwrites it. The end dialog reads the stored start millis to set its earliest selectable day.
 * Submission checks the fields, fills a request object and reports the outcome asynchronously as a
 * toast or snackbar.
 */
package com.talnenia.connect.views.leave

import android.app.DatePickerDialog
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.model.leave.ReqRequestLeave
import com.talnenia.connect.model.leave.RespRequestLeave
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaveRequestActivity : AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()
    private val utils: Utils by inject()

    val userService: UserService = ApiUtils.getUserService()
    /**
     * This one calendar is shared by both pickers, and it also seeds each dialog's initial day, so
     * the end dialog opens on whichever day was picked last.
     */
    private val myCalendar: Calendar = Calendar.getInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_request)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Request Leave"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        val startDateListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateStartDate(findViewById(R.id.start_date_text))
            // The picked day is copied out now, because the end listener reuses and overwrites the
            // same calendar.
            startDate = convertDate()
            // Kept as millis so that the end picker's lower bound and the submit check can compare
            // days numerically.
            startMillis = myCalendar.timeInMillis
        }

        val endDateListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateEndDate(findViewById(R.id.end_date_text))
            endDate = convertDate()
            endMillis = myCalendar.timeInMillis
        }

        findViewById<RegularTextView>(R.id.start_date_text).setOnClickListener {
            var dpd = DatePickerDialog(
                this, startDateListener, myCalendar.get(Calendar.YEAR), myCalendar.get(
                    Calendar.MONTH
                ), myCalendar.get(Calendar.DAY_OF_MONTH)
            )
            // start date cannot be in the past
            dpd.datePicker.minDate = System.currentTimeMillis() - 1000
            dpd.show()
        }

        findViewById<RegularTextView>(R.id.end_date_text).setOnClickListener {
            var dpd = DatePickerDialog(
                this, endDateListener, myCalendar.get(Calendar.YEAR), myCalendar.get(
                    Calendar.MONTH
                ), myCalendar.get(Calendar.DAY_OF_MONTH)
            )
            // With no start picked, startMillis is 0, so maxOf yields now minus one second and the
            // end day is only barred from the past; once a start is chosen, days before it are
            // greyed out.
            dpd.datePicker.minDate = maxOf(startMillis, System.currentTimeMillis() - 1000)
            dpd.show()
        }
        findViewById<RelativeLayout>(R.id.btSubmit).setOnClickListener {
            callLeaveRequestApi()
        }
        findViewById<TextView>(R.id.btmyRequest).setOnClickListener {
            utils.startNewActivity(
                this,
                null,
                MyLeaveRequestActivity::class.java
            )
        }
    }

    /**
     * Empty fields are reported before the range check, and the network call is made only when
     * both checks pass.
     */
    fun callLeaveRequestApi() {
        var reqObj = ReqRequestLeave()
        val authToken = "Bearer ${Prefs.getString("token", " ")}"
        if (endDate.isNullOrBlank() || startDate.isNullOrBlank() || findViewById<EditText>(R.id.etLeaveReason).text.toString().isNullOrBlank()) {
            utils.showSnack(
                "Start Date , End Date and Reason are Mandatory",
                findViewById(R.id.ll_LeaveRqst)
            )
        } else if (endMillis < startMillis) {
            // The stored millis are compared, and both picks keep the calendar's time of day, so
            // an end on the same day as the start passes this check.
            utils.showSnack(
                "End Date cannot be before Start Date",
                findViewById(R.id.ll_LeaveRqst)
            )
        } else {


            reqObj.to = endDate
            reqObj.from = startDate
            reqObj.orgId = Prefs.getString("my_organization", "")
            reqObj.reason = findViewById<EditText>(R.id.etLeaveReason).text.toString()
            // Retrofit's enqueue runs the call off the main thread and delivers both callbacks
            // back on it, so they can touch views directly.
            userService.requestLeave(authToken, reqObj).enqueue(object : Callback<RespRequestLeave> {
                override fun onFailure(call: Call<RespRequestLeave>, t: Throwable) {
                    Toast.makeText(this@LeaveRequestActivity, "Failed", Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(
                    call: Call<RespRequestLeave>,
                    response: Response<RespRequestLeave>
                ) {
                    if (response.code() == 200) {
                        if (response.code() == 200) {
                            utils.showSnack(
                                "Leave request submitted successfully",
                                findViewById(R.id.ll_LeaveRqst)
                            )
                        }
                    }
                }
            })
        }
    }

    /**
     * These hold the server-format strings set by the pickers; an empty value means that day was
     * not chosen, and the submit check rejects it.
     */
    var startDate: String = ""
    var endDate: String = ""
    private var startMillis: Long = 0L
    private var endMillis: Long = 0L


    private fun updateEndDate(end_date_text: RegularTextView) {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        end_date_text.setText(sdf.format(myCalendar.time))


    }

    private fun updateStartDate(start_date_text: RegularTextView) {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        start_date_text.setText(sdf.format(myCalendar.time))


    }

    /**
     * Builds the server form of the shared calendar's current value; each listener calls it right
     * after setting the day.
     */
    private fun convertDate(): String {
        // Rendered in UTC, so Z prints "+0000", with the day set to the one picked, so the date
        // part is the on-screen date whatever the device zone. "HH" is a 24-hour clock.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val utc = Calendar.getInstance(sdf.timeZone).apply { time = myCalendar.time }
        // The three-argument set changes only year, month and day, so the UTC hour, minute and
        // second copied from the picked moment stay as they were.
        utc.set(myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH))
        return sdf.format(utc.time)
    }
}
