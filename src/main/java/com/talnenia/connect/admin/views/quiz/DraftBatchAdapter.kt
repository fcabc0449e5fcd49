/*
 * Shows a list of batches for one quiz, with a checkbox and a name on each row, in alternating row
 * shades. Ticks are kept in a set of adapter positions that every bind reads back. Tapping a
 * checkbox updates that set and then tells mListener. reset() and selectAll() rewrite the set and
 * rebind every row. Tapping the row body opens QuizTimingActivity for that batch and qid.
 */
package com.talnenia.connect.admin.views.quiz

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.views.batch.BatchClick

class DraftBatchAdapter(
    val context: Context,
    val list: List<BatchesItem?>, val qid: String,
    val mListener: BatchClick
) :
    RecyclerView.Adapter<DraftBatchAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.draft_batch_adapter, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * At most one of reset and selectAll is true, since each setter clears the other. The ticks are
     * kept per position in checked, which reset empties and selectAll fills, so a row scrolled back
     * into view shows its own tick.
     */
    var reset = false;
    var selectAll = false;
    /**
     * Holds positions, not batch ids, so a tick follows a row only while list keeps the same
     * order.
     */
    private val checked = mutableSetOf<Int>()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Even positions take the first shade and odd ones the second, so row 3 gets the second;
        // it is set on every bind because holders are recycled.
        when (position % 2) {
            0 -> holder.rlViewOngoing.setBackgroundColor(Color.parseColor("#1e2532"))
            else -> holder.rlViewOngoing.setBackgroundColor(Color.parseColor("#171d28"))
        }

        holder.name.text = list[position]!!.name

        // Read from checked on each bind, because a recycled holder would otherwise keep the tick
        // of the row it showed before.
        holder.cbBatch.isChecked = checked.contains(position)

        // Replaced on each bind so it captures this row's position; the set is updated before
        // mListener is called.
        holder.cbBatch.setOnClickListener {
            if (holder.cbBatch.isChecked) checked.add(position) else checked.remove(position)
            mListener.onClick(position, 1, 1)
        }
        // Sends this row's batch _id as "batch_id" and the adapter's qid as "quiz_id".
        holder.rlViewOngoing.setOnClickListener {
            val i = Intent(context, QuizTimingActivity::class.java)
            i.putExtra("batch_id", list[position]!!._id)
            i.putExtra("quiz_id", qid)
            context.startActivity(i)


        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.name)
        val rlViewOngoing = itemView.findViewById<RelativeLayout>(R.id.rlViewOngoing)
        val cbBatch = itemView.findViewById<CheckBox>(R.id.cbBatch)
    }

    fun reset() {
        reset = true
        selectAll = false
        checked.clear()
        notifyDataSetChanged()
    }

    fun selectAll() {
        selectAll = true
        reset = false
        // Adds every index from 0 to list.size - 1, so a list of 4 ticks positions 0 to 3;
        // notifyDataSetChanged then rebinds the visible checkboxes.
        checked.addAll(list.indices)
        notifyDataSetChanged()
    }
}
