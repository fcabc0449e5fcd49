/*
 * Shows the quiz editing layout as a full-width dialog with a transparent window. Used as a
 * DialogFragment, onCreateView inflates the layout and onStart sizes its window. showDialog
 * instead builds a separate plain Dialog from the same layout, where tapping the start date field
 * opens a date and time picker through initClock.
 */
package com.talnenia.connect.admin.views.quiz

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.alvalix.talnenia.R
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class EditQuizDialog : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.edit_quiz_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the window exists only by then; width fills the screen, height
        // wraps the content, and the transparent background lets the layout's own shape show.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))}

    /**
     * The Dialog built here is not the fragment's own dialog, so onCreateView and onStart do not
     * run for it.
     */
    fun showDialog(activity: Context) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.edit_quiz_layout)
        val etName=dialog.findViewById<EditText>(R.id.etName)
        dialog.findViewById<EditText>(R.id.etStartDate).setOnClickListener {
            initClock()
        }

        dialog.show()
    }

    /**
     * Reads `activity!!`, so the fragment must be attached to an activity when this runs or it
     * throws.
     */
    fun initClock(){
        // Initialize
        val dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
            "Title example",
            "OK",
            "Cancel"
        )

        // Assign unmodifiable values
        dateTimeFragment.startAtCalendarView()
        dateTimeFragment.set24HoursMode(true)
        // Limits the picker to 1 January 2015 through 31 December 2025, opening on 4 March 2017 at
        // 15:20; the Calendar month constants handle zero-based months.
        dateTimeFragment.setMinimumDateTime(GregorianCalendar(2015, Calendar.JANUARY, 1).time)
        dateTimeFragment.setMaximumDateTime(GregorianCalendar(2025, Calendar.DECEMBER, 31).time)
        dateTimeFragment.setDefaultDateTime(GregorianCalendar(2017, Calendar.MARCH, 4, 15, 20).time)

        // Define new day and month format
        try {
            dateTimeFragment.setSimpleDateMonthAndDayFormat(SimpleDateFormat("dd MMMM", Locale.getDefault()))
        } catch (e: SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException) {
            // If the format is rejected, the error is logged and the picker keeps its default day
            // and month format.
            Log.e(
                "EditQuizDialog", e.message!!
            )
        }

        // Set listener for date
        dateTimeFragment.setOnButtonClickListener(object : SwitchDateTimeDialogFragment.OnButtonClickListener {
            override fun onPositiveButtonClick(date: Date?) {
            }

            override fun onNegativeButtonClick(date: Date?) {

            }
        })

        // Show
        dateTimeFragment.show(activity!!.supportFragmentManager, "dialog_time")


    }
}
