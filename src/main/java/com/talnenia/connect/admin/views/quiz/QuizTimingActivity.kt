/*
 * Two picker rows fill start and end with UTC timestamps through pickDateTime. Submit writes them,
 * with the batch and quiz ids, into the list stored in Hawk under Constants.PUBLISH and closes the
 * screen. Nothing is sent to a server from here.
 */
package com.talnenia.connect.admin.views.quiz

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.admin.model.quiz.Publish
import com.talnenia.connect.utils.Constants

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/**
 * Sets the schedule of one quiz for one batch (extras "batch_id", "quiz_id"). Saving adds the entry
 * to the Hawk "publish" list, replacing an earlier one for the same batch, which
 * QuizSettingsActivity then publishes.
 */
class QuizTimingActivity : AppCompatActivity() {

    /**
     * UTC timestamps from the pickers, empty until picked; submit refuses while either is empty.
     */
    var start = ""
    var end = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_timing)
        val batchId = intent.getStringExtra("batch_id")
        val quizId = intent.getStringExtra("quiz_id")

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Quiz Timing"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { super.onBackPressed() }
        findViewById<RelativeLayout>(R.id.rlFrom).setOnClickListener {
            pickDateTime(findViewById(R.id.tvStart)) { start = it }
        }
        findViewById<RelativeLayout>(R.id.rlTo).setOnClickListener {
            pickDateTime(findViewById(R.id.tvTo)) { end = it }
        }
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            if (start.isEmpty() || end.isEmpty()) {
                Toast.makeText(this, "Select start and end time", Toast.LENGTH_SHORT).show()
            } else {
                // Reads the stored list or a new empty one, drops entries for this batch, appends
                // the new entry and writes the list back. For example, saving batch B twice leaves
                // one entry for B, the later one.
                val list = Hawk.get<MutableList<Publish>>(Constants.PUBLISH, ArrayList())
                list.removeAll { it.batchId == batchId }
                list.add(Publish(batchId, start, end, quizId))
                Hawk.put(Constants.PUBLISH, list)
                // The screen closes only after a save; the validation toast keeps it open.
                finish()
            }
        }
    }

    /**
     * Date, then time, as in EditQuizActivity: the label shows "yy-MM-dd HH:mm", the request gets
     * the time in UTC, "yyyy-MM-dd'T'HH:mm:ss'Z'".
     */
    private fun pickDateTime(label: TextView, onPicked: (String) -> Unit) {
        // One Calendar per pick, starting at the current local date and time, which also seeds
        // both dialogs' initial values.
        val dateTime = Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, dayOfMonth ->
            dateTime.set(year, month, dayOfMonth)
            // The time dialog opens only after a date is chosen. Cancelling it leaves the label
            // and the callback untouched, so the previous value stays; false selects the 12-hour
            // picker.
            TimePickerDialog(this, { _, hourOfDay, minute ->
                dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay)
                dateTime.set(Calendar.MINUTE, minute)
                // Seconds are zeroed so the sent time always ends in :00.
                dateTime.set(Calendar.SECOND, 0)
                label.text = SimpleDateFormat("yy-MM-dd HH:mm").format(dateTime.time)
                // The calendar holds local time, so formatting it in UTC shifts it. For example,
                // 10:30 picked at UTC+05:30 is sent as 05:00:00Z on the same date.
                onPicked(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(dateTime.time))
            }, dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE), false).show()
        }, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH)).show()
    }
}
