/*
 * Fills day_string from the displayed month, then binds each cell with its day number, grey for
 * neighbouring months, a highlight for today and a dot when an event falls on it. After changing
 * month, call refreshDays before notifying the grid, or the cells keep the old month.
 */
package com.talnenia.connect.views.events

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.alvalix.talnenia.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Month grid of the events calendar, weeks starting on Sunday. day_string holds the
 * "yyyy-MM-dd" date of each cell, including the days of the neighbouring months that fill the
 * first and last week. Days with an event are marked.
 */
class HwAdapter(private val activity: Activity, private val month: GregorianCalendar, private val events: ArrayList<HomeCollection>) :
    BaseAdapter() {

    companion object {
        /**
         * Held in the companion, so every adapter instance shares and overwrites one list;
         * creating a second adapter rebuilds it for that adapter's month.
         */
        var day_string: MutableList<String> = ArrayList()
    }

    private val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    /**
     * today is fixed at construction, so the highlight stays on the same cell past midnight.
     */
    private val today = format.format(Calendar.getInstance().time)
    private var currentMonth = ""

    init {
        refreshDays()
    }

    /**
     * Rebuilds day_string for the month that `month` now holds.
     */
    fun refreshDays() {
        day_string.clear()
        currentMonth = SimpleDateFormat("yyyy-MM", Locale.US).format(month.time)
        val cal = month.clone() as GregorianCalendar
        cal.set(Calendar.DAY_OF_MONTH, 1)
        // lead counts the previous month's days before the 1st; a month starting on Wednesday
        // gives 4 - 1 = 3.
        val lead = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
        // This rounds up to whole weeks: 3 + 31 = 34, then (34 + 6) / 7 * 7 = 35 cells, five rows.
        val cells = (lead + cal.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7 * 7
        // This steps back to the Sunday that opens the first row, which in January falls in the
        // previous year.
        cal.add(Calendar.DAY_OF_MONTH, -lead)
        for (i in 0 until cells) {
            day_string.add(format.format(cal.time))
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    override fun getCount(): Int = day_string.size

    override fun getItem(position: Int): Any = day_string[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.cal_item, parent, false)
        val date = day_string[position]
        val tvDate = view.findViewById<TextView>(R.id.date)
        // The last two characters are the day with its leading zero dropped, so a day of 05 shows
        // 5.
        tvDate.text = date.takeLast(2).trimStart('0')
        // A prefix match on yyyy-MM greys the cells of the neighbouring months.
        tvDate.setTextColor(if (date.startsWith(currentMonth)) Color.BLACK else Color.LTGRAY)
        view.setBackgroundColor(if (date == today) Color.parseColor("#E3F2FD") else Color.WHITE)
        // Each cell scans every event, so the cost grows with cells times events.
        view.findViewById<View>(R.id.event_dot).visibility =
            if (events.any { it.date == date }) View.VISIBLE else View.INVISIBLE
        return view
    }

    /**
     * Lists the events of the tapped day in a dialog.
     */
    fun getPositionList(date: String, act: Activity) {
        // Exact string match, so event dates must use the same yyyy-MM-dd form as the cells.
        val dayEvents = events.filter { it.date == date }
        if (dayEvents.isEmpty()) {
            Toast.makeText(act, "No event on this day", Toast.LENGTH_SHORT).show()
            return
        }
        val text = dayEvents.joinToString("\n\n") { "${it.title.orEmpty()} (${it.type.orEmpty()})\n${it.description.orEmpty()}" }
        AlertDialog.Builder(act).setTitle(date).setMessage(text).setPositiveButton("OK", null).show()
    }
}
