/*
 * Lists batches as rows showing name, code and public or private type. Each row has a checkbox and
 * a view link that opens BatchActionActivity for that batch. Ticks are kept in a set of row
 * positions: a checkbox click adds or removes its own position and then tells the BatchClick
 * listener, while reset and selectAll empty or fill the whole set and redraw every row. Binding
 * always redraws the tick from that set, so a holder reused for another row shows that row's
 * state.
 */
package com.talnenia.connect.admin.views.batch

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

class DeletedBatchAdapter(
    val context: Context,
    val list: List<BatchesItem>,
    val mListener: BatchClick
) :
    RecyclerView.Adapter<DeletedBatchAdapter.ViewHolder>() {
    public var reset = false
    public var selectAll = false
    /**
     * Keyed by position in list, not by batch id, so a tick belongs to whatever batch sits at that
     * index.
     */
    private val checkedPositions = mutableSetOf<Int>()
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlBatch: RelativeLayout = itemView.findViewById(R.id.rlBatch)
        val tvBatchName: TextView = itemView.findViewById(R.id.tvBatchName)
        val tvBatchCode: TextView = itemView.findViewById(R.id.tvBatchCode)
        val cbBatch: CheckBox = itemView.findViewById(R.id.cbBatch)
        val tvView : TextView = itemView.findViewById(R.id.tvView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.reg_batches_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // alternating row background colours
        if (position % 2 == 0) {
            holder.rlBatch.setBackgroundColor(Color.parseColor("#1e2532"))
        } else {
            holder.rlBatch.setBackgroundColor(Color.parseColor("#171d28"))
        }
        holder.tvBatchName.text = list[position].name

        // isPublic must be set; a null value throws at the !! here.
        if (list[position].isPublic!!) {
            holder.tvBatchCode.text =
                "Batch Code:- ${list[position].batchCode}" + "\n" + "Batch Type:- Public"
        } else {
            holder.tvBatchCode.text =
                "Batch Code:- ${list[position].batchCode}" + "\n" + "Batch Type:- Private"
        }

        // The checkbox shows the state stored for this position, which reset and selectAll set
        // for every row.
        holder.cbBatch.isChecked = checkedPositions.contains(position)

        holder.cbBatch.setOnClickListener {
            // The CheckBox has already flipped its own state when the click arrives, so isChecked
            // is the new value to store.
            if (holder.cbBatch.isChecked) checkedPositions.add(position) else checkedPositions.remove(position)
            // The position is the one captured at bind time; the other two arguments are always 1.
            mListener.onClick(position, 1, 1)

        }

        holder.tvView.setOnClickListener {
            val intent = Intent(context, BatchActionActivity::class.java)
            intent.putExtra("batchid", list[position]._id)
            intent.putExtra("batchName", list[position].name)
            context.startActivity(intent)
        }
    }

    fun reset() {
        reset = true
        selectAll = false
        checkedPositions.clear()
        notifyDataSetChanged()
    }
    fun selectAll(){
        selectAll = true
        reset = false
        // list.indices runs from 0 to size minus one, so three batches add 0, 1 and 2.
        checkedPositions.addAll(list.indices)
        notifyDataSetChanged()
    }
}
