/*
 * Shows one batch's attendance percentage and lets the user try out future classes to see how it
 * would change, and fetches dated attendance records for that batch. The counts come in through
 * the launching Intent. The attend and miss buttons change the projected counters
 * `tempNewAttended` and `tempTotalCnt`, and each change redraws the percentage text, its colour
 * and the progress bar. Two date pickers share one Calendar and write their dates as text. The
 * fetch button reads those texts back and asks `ProfileViewModel` for records, and an observer
 * fills the list when the LiveData emits.
 */
package com.talnenia.connect.ui.parent.profile.attendance

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alvalix.talnenia.R
import com.orhanobut.logger.Logger
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_attendance.*
import org.koin.android.ext.android.inject

class AttendanceActivity : AppCompatActivity() {

    private lateinit var attendanceAdapter: AttendanceAdapter
    private val toolbarHelper: ToolbarHelper by inject()
    /**
     * Both date pickers write into this one Calendar and open on its current value, so the end
     * picker opens on whichever date was picked last.
     */
    private val myCalendar = Calendar.getInstance()
    /**
     * Holds the start date the user picked, in milliseconds. It stays null until a start date is
     * chosen, and the end picker reads it as its lower limit.
     */
    private var startDateMillis: Long? = null
    private val profileViewModel: ProfileViewModel by inject()
    private val utils: Utils by inject()
    /**
     * `missCount` counts the classes the user has added as missed in the projection. The minus
     * button stops it at zero.
     */
    var missCount = 0
    var totalCount = 10
    var attended = 5
    var batchid: String = ""
    var batchName:String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance)

        // `getIntExtra` falls back to 0 when an extra is absent. If `total` is 0, `fDiv` divides
        // by zero and gives NaN or Infinity instead of throwing.
        batchid = intent.getStringExtra("batchid")
        attended = intent.getIntExtra("present",0)
        totalCount = intent.getIntExtra("total",0)
        batchName = intent.getStringExtra("batch")
        tvToolbarHeading.text = batchName
        btToolbarBack.setOnClickListener {
            onBackPressed()
        }
        // The projection starts from the real counts. The buttons below change only these copies,
        // never `attended` or `totalCount`.
        tempNewAttended = attended
        tempTotalCnt = totalCount
        var percent = fDiv(tempNewAttended,tempTotalCnt)*100

        tvBatchNm.text = batchName
        // The first four characters are kept with no rounding. For example, 66.66666666666667
        // shows as "66.6%", 50.0 as "50.0%" and 100.0 as "100%".
        if (percent.toString().length>3){
            attPercent.text = percent.toString().substring(0,4).removeSuffix(".")+"%"
        }else{
            attPercent.text = percent.toString()+"%"
        }
        // The colour bands are 80 and above, then from 75 up to 80, then below 75. For example, 3
        // of 4 gives 75.0, which falls in the middle band. If percent is NaN, no comparison is
        // true and the colours stay as they were.
        if (percent>=80.0){

            attPercent.setTextColor(Color.parseColor("#44f0a0"))
            progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#44f0a0"))
        }
        if (percent>=75.0 && percent<80.0){
            attPercent.setTextColor(Color.parseColor("#ffda2d"))
            progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#ffda2d"))
        }else if(percent<75.0){
            attPercent.setTextColor(Color.parseColor("#ff7e62"))
            progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#ff7e62"))

        }
        // `toInt` truncates, so 79.9 fills the bar to 79.
        progress_bar_1.setProgress(percent.toInt())

        // Adding an attended class raises both the attended count and the total. For example, 3/4
        // becomes 4/5, which is 80.0, and the display moves into the top band.
        attendInc.setOnClickListener {
            attendCount+=1
            attend.text = "ATTEND $attendCount"
            tempNewAttended+=1
            tempTotalCnt+=1
            var percent = fDiv(tempNewAttended,tempTotalCnt)*100

            if (percent.toString().length>3){
                attPercent.text = percent.toString().substring(0,4).removeSuffix(".")+"%"
            }else{
                attPercent.text = percent.toString()+"%"
            }
            progress_bar_1.setProgress(percent.toInt())
            if (percent>=80.0){
                attPercent.setTextColor(Color.parseColor("#44f0a0"))
                progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#44f0a0"))
            }
            if (percent>=75.0 && percent<80.0){
                attPercent.setTextColor(Color.parseColor("#ffda2d"))
                progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#ffda2d"))
            }else if(percent<75.0){
                attPercent.setTextColor(Color.parseColor("#ff7e62"))
                progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#ff7e62"))

            }
        }
        attendDec.setOnClickListener {
            // The guard allows only classes added with the plus button to be removed. This keeps
            // `tempNewAttended` and `tempTotalCnt` from dropping below the starting counts.
            if (attendCount>0){


                attendCount-=1
                attend.text = "ATTEND $attendCount"
                tempNewAttended-=1
                tempTotalCnt-=1
                var percent = fDiv(tempNewAttended,tempTotalCnt)*100
                if (percent.toString().length>3){
                    attPercent.text = percent.toString().substring(0,4).removeSuffix(".")+"%"
                }else{
                    attPercent.text = percent.toString()+"%"
                }
                progress_bar_1.setProgress(percent.toInt())

                if (percent>=80.0){
                    attPercent.setTextColor(Color.parseColor("#44f0a0"))
                    progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#44f0a0"))
                }
                if (percent>=75.0 && percent<80.0){
                    attPercent.setTextColor(Color.parseColor("#ffda2d"))
                    progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#ffda2d"))
                }else if(percent<75.0){
                    attPercent.setTextColor(Color.parseColor("#ff7e62"))
                    progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#ff7e62"))

                }

            }
        }
        // A missed class raises only the total. For example, 3/4 becomes 3/5, which is 60, and the
        // display drops below the 75 band.
        missInc.setOnClickListener {
            missCount+=1
            miss.text = "MISS $missCount"

            tempTotalCnt+=1
            var percent = fDiv(tempNewAttended,tempTotalCnt)*100
            if (percent.toString().length>3){
                attPercent.text = percent.toString().substring(0,4).removeSuffix(".")+"%"
            }else{
                attPercent.text = percent.toString()+"%"
            }
            progress_bar_1.setProgress(percent.toInt())
            if (percent>=80.0){
                attPercent.setTextColor(Color.parseColor("#44f0a0"))
                progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#44f0a0"))
            }
            if (percent>=75.0 && percent<80.0){
                attPercent.setTextColor(Color.parseColor("#ffda2d"))
                progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#ffda2d"))
            }else if(percent<75.0){
                attPercent.setTextColor(Color.parseColor("#ff7e62"))
                progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#ff7e62"))

            }
        }
        missDec.setOnClickListener {
            // Like the attend minus button, this can only undo misses added here, so the total
            // never falls below its starting value.
            if (missCount>0){
                missCount-=1
                miss.text = "MISS $missCount"
                tempTotalCnt-=1
                var percent = fDiv(tempNewAttended,tempTotalCnt)*100
                if (percent.toString().length>3){
                    attPercent.text = percent.toString().substring(0,4).removeSuffix(".")+"%"
                }else{
                    attPercent.text = percent.toString()+"%"
                }
                progress_bar_1.setProgress(percent.toInt())
                if (percent>=80.0){
                    attPercent.setTextColor(Color.parseColor("#44f0a0"))
                    progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#44f0a0"))
                }
                if (percent>=75.0 && percent<80.0){
                    attPercent.setTextColor(Color.parseColor("#ffda2d"))
                    progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#ffda2d"))
                }else if(percent<75.0){
                    attPercent.setTextColor(Color.parseColor("#ff7e62"))
                    progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#ff7e62"))

                }
            }
        }

        // Get Attendance
        val startDateListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, month)
            myCalendar.set(Calendar.DAY_OF_MONTH, day)
            // The stored value also keeps the current time of day from `myCalendar`, not just the
            // picked date.
            startDateMillis = myCalendar.timeInMillis
            updateStartDate(start_date_text)
        }

        val endDateListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, month)
            myCalendar.set(Calendar.DAY_OF_MONTH, day)

            // The end listener stores no milliseconds, so the lower limit in the end picker
            // depends only on the start pick.
            updateEndDate(end_date_text)
        }

        start_date_text.setOnClickListener {
            DatePickerDialog(
                this, startDateListener, myCalendar.get(Calendar.YEAR), myCalendar.get(
                    Calendar.MONTH
                ), myCalendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }

        end_date_text.setOnClickListener {
            DatePickerDialog(
                this, endDateListener, myCalendar.get(Calendar.YEAR), myCalendar.get(
                    Calendar.MONTH
                ), myCalendar.get(Calendar.DAY_OF_MONTH)
            ).apply {
                // The end picker cannot go earlier than the picked start date. Before a
                // start date is picked, there is no lower limit.
                startDateMillis?.let { datePicker.minDate = it }
            }.show()
        }

        getAttendance.setOnClickListener {
            // These strings are the yyyy-MM-dd texts written by `updateStartDate` and
            // `updateEndDate`. They go to the view model exactly as shown on screen.
            val startDate = start_date_text.text.toString()
            val endDate = end_date_text.text.toString()
            if (startDate.isNotBlank() && endDate.isNotBlank()) {
                profileViewModel.getStudentAttendance(startDate, endDate,batchid)
                // The progress bar is shown here and hidden again only when the attendance
                // LiveData emits a non-null list.
                progressBar.visibility = View.VISIBLE
            } else {
                utils.showSnack(
                    "Please select both start and end date",
                    attendance_layout)
            }

        }

        // LiveData Observers
        val attendance = profileViewModel.attendanceDataUser()
        // Null emissions are skipped. Each non-null list hides the spinner, and if it is not
        // empty, a new adapter replaces the old one.
        attendance.observe(this, Observer { attendanceData ->
            attendanceData?.let {
                Logger.d(it)
                if (it.isNotEmpty()) {
                    progressBar.visibility = View.GONE
                    // Only the first element's attendance list is shown. Any other elements in the
                    // emitted list are ignored.
                    val batchAttendance = it[0].attendance

                    attendanceAdapter = AttendanceAdapter(
                        batchAttendance,
                        applicationContext
                    ) { attendanceObj ->
                    }
                    my_attendance_recycler.layoutManager = LinearLayoutManager(this)
                    my_attendance_recycler.adapter = attendanceAdapter

                    progressBar.visibility = View.GONE
                }else{
                    progressBar.visibility = View.GONE
                    utils.showSnack("No attendance record", attendance_layout)
                }
            }
        })

        // Errors Live data Observer
        profileViewModel.profileError().observe(this, Observer { error ->
            error?.let {
                // Any non-null error from the view model is passed to `utils.showMessage`.
                utils.showMessage(it)
            }
        })

    }
    /**
     * `tempNewAttended` and `tempTotalCnt` hold the projected attended and total counts.
     * `attendCount` counts the attended classes added in the projection and appears on the attend
     * label.
     */
    var tempNewAttended = 0
    var tempAttended = 0
    var tempMiss = 0
    var tempMissCount = 0
    var tempTotalCnt = 0
    var attendCount = 0
    var tempAttendCount = 0
    /**
     * Formats whatever date `myCalendar` holds now. `Locale.US` keeps the digits and layout fixed
     * whatever the device language is.
     */
    private fun updateStartDate(textView: RegularTextView) {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        textView.text = sdf.format(myCalendar.time)
    }

    /**
     * Works the same way as `updateStartDate`, so both fields share one date format for the
     * request.
     */
    private fun updateEndDate(textView: RegularTextView) {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        textView.text = sdf.format(myCalendar.time)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls the view model's `disposeElements` once the activity's own teardown has run.
        profileViewModel.disposeElements()
    }
    private fun roundOffDecimal(number: Double): Double? {
        val df = DecimalFormat("#.##")
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }
    /**
     * Converts both operands to Double before dividing, so 2 and 3 give 0.666… instead of the
     * integer result 0. If y is 0, the result is NaN when x is also 0 and Infinity otherwise.
     */
    private fun fDiv(x: Int, y: Int):Double
    {
        val a=x.toDouble()
        val b=y.toDouble()
        return (a/b)
    }

}
