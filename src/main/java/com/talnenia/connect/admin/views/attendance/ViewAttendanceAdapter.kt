/*
 * Shows a read-only list of UserDetailsItem rows on alternating backgrounds. Each row shows the
 * item's userId as text and an icon chosen by its present flag. There are no click handlers, and
 * the adapter never changes list.
 */
package com.talnenia.connect.admin.views.attendance

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.admin.model.attendance.UserDetailsItem

class ViewAttendanceAdapter(
    val context: Context,
    val list: List<UserDetailsItem>
) : RecyclerView.Adapter<ViewAttendanceAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var v =
            LayoutInflater.from(context).inflate(R.layout.view_attendance_adapter, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Alternates the two colours by even and odd position. Both branches are needed because
        // recycled holders keep their previous background.
        if (position % 2 == 0)
            holder.rlAttendance.setBackgroundColor(Color.parseColor("#1e2532"))
        else
            holder.rlAttendance.setBackgroundColor(Color.parseColor("#171d28"))
        // The text shown in the studentsName view is the userId field.
        holder.studentsName.text = list.get(position).userId
        var present = list.get(position).present
        // present must be non-null, or binding throws NullPointerException. True shows the
        // check-circle drawable and false shows the cancel drawable, so row 0 with present = false
        // gets the cancel icon.
        if (present!!) {
            holder.imgAttendance.setImageDrawable(context.resources.getDrawable(R.drawable.ic_check_circle_24_px))
        } else {
            holder.imgAttendance.setImageDrawable(context.resources.getDrawable(R.drawable.ic_cancel_24_px_1))

        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlAttendance = itemView.findViewById<RelativeLayout>(R.id.rlAttendance)
        val imgAttendance = itemView.findViewById<ImageView>(R.id.imgAttendance)
        val studentsName = itemView.findViewById<TextView>(R.id.studentsName)

    }
}
