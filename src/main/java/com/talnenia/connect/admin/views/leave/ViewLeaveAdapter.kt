/*
 * Binds the flattened leave entries to rows showing the member name, a status label and the date
 * range, and opens ShowLeaveDialog for a tapped row. The list is fixed at construction;
 * AdminLeaveActivity replaces the whole adapter rather than changing its contents.
 */
package com.talnenia.connect.admin.views.leave

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.admin.model.leave.ResponseItem

class ViewLeaveAdapter(val context: Context, val list: List<ResponseItem>) : RecyclerView.Adapter<ViewLeaveAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The row's root layout; it carries the stripe color and receives the tap.
         */
        val rlViewLeave = itemView.findViewById<RelativeLayout>(R.id.rlViewLeave)
        val view = itemView.findViewById<TextView>(R.id.tvView)
        val name = itemView.findViewById<TextView>(R.id.name)
        val date = itemView.findViewById<TextView>(R.id.date)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.admin_leave_adapter, parent, false))
    }

    override fun getItemCount(): Int {

        return list.size

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Even and odd positions get different background shades, so rows alternate in stripes.
        if (position % 2 == 0) {
            holder.rlViewLeave.setBackgroundColor(Color.parseColor("#1e2532"))

        } else {
            holder.rlViewLeave.setBackgroundColor(Color.parseColor("#171d28"))

        }
        holder.name.text = list[position].name

        // Status 0, 1 and 2 map to Pending, Approved and Rejected, each with its own color; any
        // other value leaves the label's text and color unchanged.
        when (list[position].status) {
            0 -> {
                holder.view.text = "Pending"
                holder.view.setTextColor(Color.parseColor("#ffc848"))

            }
            1 -> {
                holder.view.text = "Approved"
                holder.view.setTextColor(Color.parseColor("#44f0a0"))
            }
            2 -> {
                holder.view.text = "Rejected"
                holder.view.setTextColor(Color.parseColor("#ff7e62"))
            }
        }

        // take(10) keeps only the first ten characters of each end, so a longer timestamp string
        // shows only its leading part; if either end is null the row shows no date at all.
        if (list[position].from != null && list[position].to != null) {

            holder.date.text = "${list[position].from!!.take(10)} - ${list[position].to!!.take(10)}"
        } else {
            holder.date.text = ""
        }
        // The dialog requires _id, name, reason and status to be non-null for the tapped
        // entry.
        holder.rlViewLeave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val showDialog = ShowLeaveDialog()
                // The dialog's date text differs from the row's: it joins the ends with " to " and
                // uses an empty string for a missing end instead of blanking the whole text.
                showDialog.showDialog(
                        context,
                        list[position]._id!!,
                        list[position].name!!,
                        "${list[position].from?.take(10) ?: ""} to ${list[position].to?.take(10) ?: ""}",
                        list[position].reason!!,
                        list[position].status!!
                )
            }
        })


    }
}
