/*
 * Binds a list of UsersItem to checkbox rows on alternating backgrounds. The adapter owns the set
 * of checked positions. onBindViewHolder restores each row's checkbox from that set. A click on a
 * checkbox updates the set and then tells mListner the position. reset() and selectAll() rewrite
 * the whole set and redraw every row.
 */
package com.talnenia.connect.admin.views.attendance

import android.annotation.SuppressLint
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
import com.talnenia.connect.admin.model.attendance.UsersItem
import com.talnenia.connect.utils.ChapterSelectListner

class AdminAttendanceAdapter(
    val context: Context,
    val list: List<UsersItem>, private val mListner: ChapterSelectListner
) :
    RecyclerView.Adapter<AdminAttendanceAdapter.ViewHolder>() {

    var selectAll: Boolean = false
    var reset = false
    /**
     * Holds row indices, not items, so each entry means whatever item currently sits at that index
     * in list.
     */
    private val checkedPositions = mutableSetOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var v =
            LayoutInflater.from(context).inflate(R.layout.admin_attendance_adapter, parent, false)
        return ViewHolder(v)
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Even and odd positions get different colours so rows alternate. Both branches set a
        // colour because a recycled holder keeps the colour of its previous row.
        if (position % 2 == 0)
        holder.rlAttendance.setBackgroundColor(Color.parseColor("#1e2532"))
        else
            holder.rlAttendance.setBackgroundColor(Color.parseColor("#171d28"))
        // users must be non-null here, or binding throws NullPointerException.
        holder.name.text = list[position].users!!.name

        // The two flags are set only by reset() and selectAll(), and each call clears the other.
        // The checkbox always shows the checked state stored for this position.
        holder.cb.isChecked = checkedPositions.contains(position)


        // When this runs the click has already toggled the box, so isChecked is the new state.
        // mListner gets only the position, not whether the row became checked or unchecked.
        holder.cb.setOnClickListener {
            if (holder.cb.isChecked) checkedPositions.add(position) else checkedPositions.remove(position)
            mListner.click(position)
        }
    }

    fun reset() {
        reset = true
        selectAll = false
        checkedPositions.clear()
        // Rebinding every row makes each visible checkbox read the now-empty set.
        notifyDataSetChanged()
    }

    fun selectAll() {
        selectAll = true
        reset = false
        // list.indices is 0 until list.size, so 5 items give {0, 1, 2, 3, 4}. An empty list leaves
        // the set empty.
        checkedPositions.addAll(list.indices)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlAttendance = itemView.findViewById<RelativeLayout>(R.id.rlAttendance)
        val name = itemView.findViewById<TextView>(R.id.studentsName)
        val cb = itemView.findViewById<CheckBox>(R.id.cbAttendance)
    }
}
