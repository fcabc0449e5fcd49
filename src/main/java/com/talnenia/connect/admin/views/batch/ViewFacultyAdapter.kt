/*
 * Lists faculty users in a RecyclerView, one row per UsersItem, and sends every tap to the
 * BatchClick listener as onClick(position, action, flag). The action code says which control was
 * hit, and flag is the value the adapter was built with. Ticks live in the checked set by row
 * position rather than in the views, so a recycled row gets the right state on each bind. reset
 * and selectAll rewrite that set, then rebind every row.
 */
package com.talnenia.connect.admin.views.batch

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.admin.model.batch.UsersItem

class ViewFacultyAdapter(
    val context: Context,
    val list: List<UsersItem>,
    val flag: Int,
    val mListener: BatchClick
) :
    RecyclerView.Adapter<ViewFacultyAdapter.ViewHolder>() {
    var selectAll: Boolean = false
    var reset: Boolean = false
    /**
     * Holds the positions whose checkbox is ticked; each position appears at most once, and an
     * empty set means no row is ticked.
     */
    private val checked = mutableSetOf<Int>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewFacultyAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_students_adapter, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Even positions get one shade and odd positions the other, so rows 0 and 1 differ and the
        // colours alternate down the list.
        if (position % 2 == 0) {
            holder.rlStudents.setBackgroundColor(Color.parseColor("#1e2532"))
        } else {
            holder.rlStudents.setBackgroundColor(Color.parseColor("#171d28"))
        }
        holder.name.text = list[position].users!!.name
        // Each row shows the tick recorded for its own position.
        holder.cbFaculty.isChecked = checked.contains(position)

        //check box
        holder.cbFaculty.setOnClickListener {
            // The CheckBox has already toggled when this listener runs, so isChecked is the new
            // state to record before the listener is told with action 0.
            if (holder.cbFaculty.isChecked) checked.add(position) else checked.remove(position)
            mListener.onClick(position, 0, flag)
        }

        // Action codes sent in the second argument are 4 for imgPass, 3 for imgMsg, 2 for imgEdit
        // and 1 for the tvView text.
        holder.imgPass.setOnClickListener {
            mListener.onClick(position, 4, flag)

        }
        holder.imgMsg.setOnClickListener {
            mListener.onClick(position, 3, flag)

        }
         holder.imgEdit.setOnClickListener {
             mListener.onClick(position, 2, flag)
         }
         holder.tvView.setOnClickListener {
             mListener.onClick(position, 1, flag)
         }
    }

    fun reset() {
        reset = true
        selectAll = false
        checked.clear()
        // Rebinding every row is what pushes the selection onto each visible checkbox.
        notifyDataSetChanged()
    }
    fun selectAll() {
        selectAll = true
        reset = false
        // For a list of three items this adds 0, 1 and 2; positions that were already ticked stay
        // in the set once.
        checked.addAll(list.indices)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlStudents = itemView.findViewById<RelativeLayout>(R.id.rlStudents)
        val tvView = itemView.findViewById<TextView>(R.id.btView)
        val imgEdit = itemView.findViewById<ImageView>(R.id.imgEdit)
        val imgMsg = itemView.findViewById<ImageView>(R.id.imgMsg)
        val imgPass = itemView.findViewById<ImageView>(R.id.imgPassword)
        val cbFaculty = itemView.findViewById<CheckBox>(R.id.cbStudent)
        val name = itemView.findViewById<TextView>(R.id.name)
    }
}
