/*
 * Binds a list of per-batch attendance records into RecyclerView rows. Each row shows the batch
 * name, the total, attended and missed counts, and an attendance percentage. The percentage comes
 * from fDiv, is cut to a short text form and is coloured by threshold. Tapping a row reports its
 * position to the ChapterSelectListner passed in.
 */
package com.talnenia.connect.views.attendance

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.model.attendance.RespAttendanceBatch
import com.talnenia.connect.utils.ChapterSelectListner

import java.math.RoundingMode
import java.text.DecimalFormat

class AttendanceBatchAdapter(val context: Context, val list: List<RespAttendanceBatch>,private val mListner:ChapterSelectListner) : RecyclerView.Adapter<AttendanceBatchAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view= LayoutInflater.from(context).inflate(R.layout.adapter_attendance_batch, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // present and total must be non-null. fDiv keeps the fraction, so present 7 and total 10
        // give 70.0 rather than 0; a total of 0 with present 0 gives NaN.
        val per=list[position].present!!.fDiv(list[position].total!!)*100
        val percentText=per.toString()
        // Long percentages are cut to four characters
        if (per.toString().length >3){
            // E.g. 66.666… becomes "66.6%", while 100.0 becomes "100%".
            holder.progress.text=percentText.take(4).removeSuffix(".")+"%"
        }else{
            // Short forms stay as they are, e.g. 0.0 gives "0.0%" and NaN gives "NaN%".
            holder.progress.text=per.toString()+"%"
        }

        holder.tvTotal.text="Total - ${list[position].total}"

        // From 75 to below 80 is yellow and below 75 is red; at 80 or above the layout's colour is restored.
        if (per >= 75 && per < 80) {
            holder.progress.setTextColor(Color.parseColor("#ffda2d"));
        } else if (per < 75) {
            holder.progress.setTextColor(Color.parseColor("#ff7e62"))
        } else {
            // Every branch sets a colour, so a recycled row never keeps the colour of the record
            // it showed before. NaN fails both comparisons and lands here.
            holder.progress.setTextColor(holder.progressDefaultColors)
        }

        holder.batchName.text=list[position].batch

        holder.tvAttended.text="Attended - ${list[position].present}"
        // The missed count is derived rather than stored: total 10 and present 7 give "Missed -
        // 3".
        holder.tvMissed.text="Missed - ${list[position].total!!-list[position].present!!}"

        holder.batchAttendanceLayout.setOnClickListener {
            // The position captured at bind time is what the listener receives.
            mListner.click(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val batchAttendanceLayout: RelativeLayout =itemView.findViewById(R.id.batchattendancelayout)
        val progress:TextView=itemView.findViewById(R.id.attPercent)
        /**
         * Captures the layout's original colours once, before any bind changes them, so rows at 80
         * or above can restore them.
         */
        val progressDefaultColors=progress.textColors
        val batchName:TextView=itemView.findViewById(R.id.batchName)
        val card:CardView=itemView.findViewById(R.id.card_three)
        val tvTotal:TextView=itemView.findViewById(R.id.tvTotal)
        val tvAttended:TextView=itemView.findViewById(R.id.tvAttended)
        val tvMissed:TextView=itemView.findViewById(R.id.tvMissed)
    }

    private fun roundOffDecimal(number: Double): Double? {

    val df = DecimalFormat("#.##")

    df.roundingMode = RoundingMode.CEILING

    return df.format(number).toDouble()
}

    /**
     * Converts to Double before dividing so the result is not cut down by integer division:
     * 2.fDiv(3) gives 0.666….
     */
    private fun Int.fDiv(b:Int):Double{
        return this.toDouble()/b
    }

}
