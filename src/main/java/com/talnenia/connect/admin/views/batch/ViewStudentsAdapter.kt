/*
 * Shows student users in a RecyclerView with the same row layout as the faculty list, and reports
 * taps to BatchClick as onClick(position, f, action). Here the constructor value f comes second
 * and the action code comes third. Ticked rows are kept in checkedRows by position, and
 * onBindViewHolder reads that set to tick each recycled checkbox. reset and selectAll replace the
 * set's contents before rebinding all rows.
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

class ViewStudentsAdapter(
    val context: Context,
    val f: Int,
    val list: List<UsersItem>,
    val mListener: BatchClick
) :
    RecyclerView.Adapter<ViewStudentsAdapter.ViewHolder>() {
    /**
     * reset and selectAll set these two flags opposite to each other, so after either call exactly
     * one of them is true.
     */
    var selectAll: Boolean = false
    var reset: Boolean = false
    /**
     * Holds the positions that are currently ticked; as a HashSet it keeps each position once,
     * however often it is added.
     */
    private val checkedRows = HashSet<Int>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_students_adapter, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position parity picks the row colour: row 0 gets the first shade, row 1 the second, and
        // row 2 the first again.
        if (position % 2 == 0) {
            holder.rlStudents.setBackgroundColor(Color.parseColor("#1e2532"))
        } else {
            holder.rlStudents.setBackgroundColor(Color.parseColor("#171d28"))
        }
        holder.name.text = list[position].users!!.name
        // The checkbox shows the state last chosen for this row, by a tap, reset or selectAll.
        holder.cbBatch.isChecked = checkedRows.contains(position)

        //check box
        holder.cbBatch.setOnClickListener {
            // The CheckBox toggles itself before this listener runs, so isChecked already holds
            // the value to store; the listener then gets action 0.
            if (holder.cbBatch.isChecked) checkedRows.add(position) else checkedRows.remove(position)
            mListener.onClick(position, f, 0)
        }
         // The action codes match the faculty adapter (4 for imgPass, 3 for imgMsg, 2 for imgEdit,
         // 1 for tvView) but are sent in the third argument.
         holder.imgPass.setOnClickListener {
             mListener.onClick(position, f, 4)

        }
         holder.imgMsg.setOnClickListener {
             mListener.onClick(position, f, 3)

        }
         holder.imgEdit.setOnClickListener {
             mListener.onClick(position, f, 2)
         }
         holder.tvView.setOnClickListener {
             mListener.onClick(position, f, 1)
         }
    }

    fun reset() {
        reset = true
        selectAll = false
        checkedRows.clear()
        // notifyDataSetChanged rebinds all rows, which is what applies the change to every visible
        // checkbox.
        notifyDataSetChanged()
    }
    fun selectAll() {
        selectAll = true
        reset = false
        // list.indices covers 0 until list.size, so an empty list adds nothing and a list of five
        // adds 0 through 4.
        checkedRows.addAll(list.indices)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlStudents = itemView.findViewById<RelativeLayout>(R.id.rlStudents)
        val name = itemView.findViewById<TextView>(R.id.name)
        val cbBatch = itemView.findViewById<CheckBox>(R.id.cbStudent)
        val tvView = itemView.findViewById<TextView>(R.id.btView)
        val imgEdit = itemView.findViewById<ImageView>(R.id.imgEdit)
        val imgMsg = itemView.findViewById<ImageView>(R.id.imgMsg)
        val imgPass = itemView.findViewById<ImageView>(R.id.imgPassword)
    }
}
