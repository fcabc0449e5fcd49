/*
 * Turns each UsersItem into a row of the pending_students_adapter layout, showing the nested
 * user's name beside a checkbox, with two background colours alternating by position. The tick set
 * here only decides what each row shows. The listener's owner keeps its own record of the
 * selection, so both are updated by the same click.
 */
package com.talnenia.connect.admin.views.batch

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.admin.model.batch.UsersItem
import com.talnenia.connect.utils.ChapterSelectListner

/**
 * Shows pending students with a checkbox each. It remembers which rows are ticked so recycled
 * rows show their own state, and reports the clicked row's position to mListner.
 */
class PendingStudentsAdapter(
    val context: Context,
    val list: List<UsersItem>,
    private val mListner: ChapterSelectListner
) : RecyclerView.Adapter<PendingStudentsAdapter.ViewHolder>() {
    /**
     * Holds positions, not user ids; each new adapter starts empty.
     */
    private val checkedPositions = mutableSetOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.pending_students_adapter, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Even positions take the first colour and odd ones the second, so neighbouring rows
        // differ.
        if (position % 2 == 0) {
            holder.rlAttendance.setBackgroundColor(Color.parseColor("#1e2532"))
        } else {
            holder.rlAttendance.setBackgroundColor(Color.parseColor("#171d28"))
        }
        holder.name.text = list[position]!!.users!!.name
        // Set from the stored state on every bind, because a reused holder still carries the tick
        // of the row it showed before.
        holder.cb.isChecked = position in checkedPositions
        holder.cb.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The checkbox has already toggled itself when onClick runs, so its new state is
                // what gets recorded before the listener is told.
                if (holder.cb.isChecked) checkedPositions.add(position) else checkedPositions.remove(position)
                mListner.click(position)
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlAttendance: RelativeLayout = itemView.findViewById(R.id.rlAttendance)
        val name: TextView = itemView.findViewById(R.id.studentsName)
        val cb: CheckBox = itemView.findViewById(R.id.cbPending)
    }

}
