/*
 * Lists Attendance records as item_attendance rows, showing present or absent status in color and
 * a reformatted timestamp, and passes row taps to the caller. For each bind the adapter turns the
 * record's date string into display text through parseTimeFromString. That method parses the
 * string as UTC and hands the result to formatDateToString. The adapter then gives that text and
 * its stored Context to the ViewHolder.
 */
package com.talnenia.connect.ui.parent.profile.attendance

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.user.Attendance

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_attendance.view.*

class AttendanceAdapter(private val repositories: List<Attendance>, private val context: Context, private val onClick: (Attendance) -> Unit)
    : RecyclerView.Adapter<AttendanceAdapter.ViewHolder>() {

    /**
     * Inflate item layout and return ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_attendance, parent, false)
        return ViewHolder(view, onClick)
    }

    /**
     * Bind data to the item layout views
     */
    @SuppressLint("SimpleDateFormat")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val repository = repositories[position]
        holder.bindData(repository, context, parseTimeFromString(repository.date))
    }

    @SuppressLint("SimpleDateFormat")
    fun parseTimeFromString(time: String): String {
        // The pattern reads 'T' and 'Z' as literal characters, so the parser takes no zone from
        // the string; setting UTC on the next line is what places the instant correctly.
        val mDf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        mDf.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            val date = mDf.parse(time)
            // Output is day, short month name and year, a run of spaces, then 12-hour time with an
            // AM/PM marker, in the IST zone; input that does not match the pattern yields the text
            // "Error parsing date" instead.
            formatDateToString(date, "dd-MMM-yyyy       hh:mm:ss a", "IST")
        } catch (ex: ParseException) {
            "Error parsing date"
        }
    }

    fun formatDateToString(date: Date?, format: String, myTimeZone: String): String {
        val dateFormat = SimpleDateFormat(format)
        var mTimeZone = myTimeZone
        // A blank zone name, including one made only of spaces or control characters, falls back
        // to the device's default zone id.
        if ("".equals(mTimeZone.trim { it <= ' ' }, ignoreCase = true)) {
            val cal = Calendar.getInstance()
            val tz = cal.timeZone
            // default time zone
            mTimeZone = tz.id
        }
        dateFormat.timeZone = TimeZone.getTimeZone(mTimeZone)
        return dateFormat.format(date)
    }

    /**
     * Return total items in the list
     */
    override fun getItemCount() = repositories.size

    /**
     * ViewHolder class
     */
    class ViewHolder(override val containerView: View, val onClick: (Attendance) -> Unit)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        @SuppressLint("SimpleDateFormat")
        fun bindData(repository: Attendance, context: Context, day: String) {
            // Both branches set text and color, so a recycled row never keeps the previous
            // record's status color.
            if(repository.present){
                containerView.attendance_status_text.text = "Present"
                containerView.attendance_status_text.setTextColor(ContextCompat.getColor(context, R.color.correct_color))
            }else{
                containerView.attendance_status_text.text = "Absent"
                containerView.attendance_status_text.setTextColor(ContextCompat.getColor(context, R.color.incorrect_color))
            }

            containerView.date_text.text = day

            containerView.setOnClickListener { onClick.invoke(repository) }
        }
    }

}
