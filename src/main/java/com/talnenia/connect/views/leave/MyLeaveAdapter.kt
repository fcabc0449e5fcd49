/*
 * Binds leave requests into RecyclerView rows showing a date range, the reason and a status icon.
 * Rows come only from the response list of the first RespMyLeave in the list, both for the count
 * and for each bind. Every field is cleared before it is filled, so a recycled row never keeps
 * text or an icon from an earlier item.
 */
package com.talnenia.connect.views.leave

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.model.leave.RespMyLeave

class MyLeaveAdapter(val context: Context, val list: List<RespMyLeave>) :
    RecyclerView.Adapter<MyLeaveAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.my_leave_adapter, parent, false)
        return ViewHolder(view)
    }

    /**
     * Only the first element's response list is counted. Any further elements of list are never
     * shown.
     */
    override fun getItemCount(): Int {
        return list[0].response!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Log.i("position", position.toString())
        // Cleared first because holders are reused and the text is set only when both dates are
        // present.
        holder.tvDate.text = ""
        if (!list[0].response!![position]!!.from.isNullOrBlank()) {
            if (!list[0].response!![position]!!.to.isNullOrBlank())
                // Keeps the first ten characters of each value. A value beginning "yyyy-MM-dd"
                // therefore shows just its date part, as in "from-date to to-date".
                holder.tvDate.text =
                    ("" + list[0].response!![position]!!.from!!.substring(0, 10) + " to " + list[0].response!![position]!!.to!!.substring(
                        0,
                        10
                    ))
        }

        // Reset before the reason check so that a blank reason shows an empty heading.
        holder.tvHeading.text = ""
        if (!list[0].response!![position]!!.reason.isNullOrBlank()) {
            holder.tvHeading.text = list[0].response!![position]!!.reason
        }
        // Status "0", "1" and "2" map to the timer, check and cancel icons. Any other value shows
        // no icon.
        holder.tvStatus.setImageDrawable(null)
        if (list[0].response!![position]!!.status.isNullOrBlank().not()) {
            if (list[0].response!![position]!!.status == "0")
                holder.tvStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_timer))
            if (list[0].response!![position]!!.status == "1")
                holder.tvStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_circle_24_px))
            if (list[0].response!![position]!!.status == "2")
                holder.tvStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_cancel_24_px_1))
        }
    }

    /**
     * Looks up its three views once when it is created, so binding does no searches.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        val tvHeading: TextView = itemView.findViewById(R.id.tvHeading)
        val tvStatus: ImageView = itemView.findViewById(R.id.tvStatus)

    }
}
