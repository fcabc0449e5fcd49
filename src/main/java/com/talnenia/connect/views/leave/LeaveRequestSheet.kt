/*
 * Shows a bottom sheet where the user picks a start date and an end date and types a reason, then
 * sends a leave request. Tapping either date text opens a DatePickerDialog, and its listener
 * writes the picked day into the one shared myCalendar. The listener then shows the day as
 * yyyy-MM-dd, stores a UTC string in startDate or endDate, and stores the instant in startMillis
 * or endMillis. Submit checks those fields and the reason, then enqueues UserService.requestLeave.
 * On a 200 reply it posts a LeaveEvent on the default EventBus and dismisses itself.
 */
package com.talnenia.connect.views.leave

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast
import com.alvalix.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.model.leave.ReqRequestLeave
import com.talnenia.connect.model.leave.RespRequestLeave
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LeaveEvent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaveRequestSheet : RoundedBottomSheetDialogFragment() {

    /**
     * Resolved lazily through Koin on first use, so it is only needed once a message is shown.
     */
    private val utils by inject<Utils>()

    /**
     * Created with the fragment instance, so every submit from this sheet reuses the same service.
     */
    val userService: UserService = ApiUtils.getUserService()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.leave_request_sheet, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both listeners share myCalendar, so a picker opens on whichever day was set last, start
        // or end.
        val startDateListener =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar[Calendar.YEAR] = year
                myCalendar[Calendar.MONTH] = monthOfYear
                myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                val startdate = requireView().findViewById<RegularTextView>(R.id.start_date_text)
                updateStartDate(startdate)
                startDate = convertDate()
                // Kept as millis so the end picker can set its lower bound and the submit check
                // can compare the two dates.
                startMillis = myCalendar.timeInMillis
            }
        val endDateListener =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar[Calendar.YEAR] = year
                myCalendar[Calendar.MONTH] = monthOfYear
                myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                val enddate = requireView().findViewById<RegularTextView>(R.id.end_date_text)
                updateEndDate(enddate)
                endDate = convertDate()
                endMillis = myCalendar.timeInMillis
            }

        requireView().findViewById<RegularTextView>(R.id.start_date_text)
            .setOnClickListener {
                val mDate =
                    DatePickerDialog(
                        context,
                        startDateListener,
                        myCalendar[Calendar.YEAR], myCalendar[Calendar.MONTH],
                        myCalendar[Calendar.DAY_OF_MONTH]
                    )
                // One second before now, so today is the earliest day the picker offers.
                mDate.datePicker.minDate = System.currentTimeMillis() - 1000
                mDate.show()
            }

        requireView().findViewById<RegularTextView>(R.id.end_date_text)
            .setOnClickListener {
                val mDate =
                    DatePickerDialog(
                        context, endDateListener,
                        myCalendar[Calendar.YEAR], myCalendar[Calendar.MONTH],
                        myCalendar[Calendar.DAY_OF_MONTH]
                    )
                // Before a start is picked, startMillis is 0 and the bound is just now. If the
                // start is five days ahead, days before it are disabled in the end picker.
                mDate.datePicker.minDate = maxOf(startMillis, System.currentTimeMillis() - 1000)
                mDate.show()
            }

        requireView().findViewById<RelativeLayout>(R.id.btSubmit)
            .setOnClickListener {
                callLeaveRequestApi()
            }
    }

    /**
     * Makes no network call unless both dates and a non-blank reason are present and the end is
     * not before the start; otherwise it shows a message and returns.
     */
    fun callLeaveRequestApi() {
        val reqRequestLeave = ReqRequestLeave()
        // The stored token is prefixed with "Bearer " and passed as the first argument of
        // requestLeave.
        val token = "Bearer ${Prefs.getString("token", " ")}"
        if (endDate.isBlank() || startDate.isBlank() || requireView().findViewById<EditText>(R.id.etLeaveReason).text.toString().isBlank()) {
            utils.showMessage("Start Date , End Date and Reason are Mandatory")
            return
        }
        // Equal values pass, so a one-day leave with the same start and end day is accepted.
        if (endMillis < startMillis) {
            utils.showMessage("End Date cannot be before Start Date")
            return
        }
        reqRequestLeave.to = endDate
        reqRequestLeave.from = startDate
        // Falls back to an empty string when no organization is stored, and it is sent as is.
        reqRequestLeave.orgId = Prefs.getString("my_organization", "")
        reqRequestLeave.reason = requireView().findViewById<EditText>(R.id.etLeaveReason).text.toString()

        userService.requestLeave(token, reqRequestLeave).enqueue(
            object : Callback<RespRequestLeave> {
                override fun onFailure(call: Call<RespRequestLeave>, t: Throwable) {
                    // Guarded because the fragment may already be detached when the call fails.
                    context?.let { Toast.makeText(it, "Failed", Toast.LENGTH_SHORT).show() }
                }

                override fun onResponse(
                    call: Call<RespRequestLeave>,
                    response: Response<RespRequestLeave>
                ) {
                    // Only code 200 notifies listeners and closes the sheet. Any other status
                    // leaves the sheet open and shows nothing.
                    if (response.code() == 200) {
                        if (response.code() == 200) {
                            utils.showMessage("Leave request submitted successfully")
                            EventBus.getDefault().post(LeaveEvent())
                            dismiss()
                        }
                    }
                }

            }
        )
    }

    /**
     * Both stay blank until a date is picked, which is what the mandatory-field check tests.
     */
    var startDate = ""
    var endDate = ""
    /**
     * Zero means not yet picked, and the end picker's maxOf relies on that.
     */
    private var startMillis = 0L
    private var endMillis = 0L
    /**
     * Its time of day is the moment the sheet was created, because the listeners only change year,
     * month and day.
     */
    private val myCalendar = Calendar.getInstance()

    /**
     * Locale.US keeps the digits ASCII whatever the device locale.
     */
    private fun updateEndDate(enddate: RegularTextView) {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        enddate.text = sdf.format(myCalendar.time)
    }

    private fun updateStartDate(startdate: RegularTextView) {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        startdate.text = sdf.format(myCalendar.time)
    }

    /**
     * Only year, month and day are ever set, so the time comes from when myCalendar was created.
     * It is printed in UTC ("+0000") with the day set to the one picked, so the date part is the
     * day shown whatever the device's zone. "HH" is a 24-hour clock.
     */
    private fun convertDate(): String {
        val myFormat = "yyyy-MM-dd HH:mm:ss Z"
        val sdf = SimpleDateFormat(myFormat)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val utc = Calendar.getInstance(sdf.timeZone).apply { time = myCalendar.time }
        // Say the device is at UTC+5:30 and myCalendar reads 02:00 local on the picked day.
        // Copying that instant gives 20:30 UTC on the day before, and set() puts the picked day
        // back while keeping 20:30.
        utc.set(myCalendar[Calendar.YEAR], myCalendar[Calendar.MONTH], myCalendar[Calendar.DAY_OF_MONTH])
        return sdf.format(utc.time)
    }
}
