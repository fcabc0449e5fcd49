/*
 * Binds each attempt to a row showing a sequence number and its creation time, and forwards taps
 * on the analysis icon to the listener. The listener receives only the row position, so the caller
 * must map it back to its own list. getDate turns the stored created_at text into local display
 * time, with a fixed fallback when parsing fails.
 */
package com.talnenia.connect.ui.parent.quiz

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.model.quizmodel.RespAttempList
import com.talnenia.connect.utils.ChapterSelectListner

import java.text.SimpleDateFormat
import java.util.TimeZone

class ShowAttemptsAdapter(
    val context: Context,
    val list: List<RespAttempList>,
    private val mListner: ChapterSelectListner
) : RecyclerView.Adapter<ShowAttemptsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSeqNo = itemView.findViewById(R.id.tvSeqNo) as TextView
        val tvDate = itemView.findViewById(R.id.tvDate) as TextView
        val btShowAnalysis=itemView.findViewById(R.id.tvShowAnalysis)as ImageView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.show_attempts_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The number comes from the row position, not from the attempt data, so the top row is
        // always 1.
        holder.tvSeqNo.text=(position+1).toString()
        var date=list.get(position).created_at
        // A null created_at passes null to setText, which leaves the date blank.
        holder.tvDate.text=date?.let { getDate(it) }

        holder.btShowAnalysis.setOnClickListener{
            // The position is captured at bind time.
            mListner.click(position)
        }
    }

    // Converts a UTC timestamp to local time for display
    private fun getDate(ourDate: String): String {
        var convetedTime: String
        try {
            // There is no pattern for fractional seconds or a zone suffix. parse reads only the
            // leading part, so trailing text such as ".000Z" is ignored.
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"))
            val value = formatter.parse(ourDate)

            val dateFormatter = SimpleDateFormat("dd-MM-yyyy  HH:mm")
            // A time of 10:15 UTC shows as 15:45 on a device whose zone is five and a half hours
            // ahead.
            dateFormatter.setTimeZone(TimeZone.getDefault())
            convetedTime = dateFormatter.format(value)
        } catch (e: Exception) {
            // Any parse or format error falls back to this fixed placeholder instead of a real
            // time.
            convetedTime = "00-00-0000 00:00"
        }
        return convetedTime
    }
}
