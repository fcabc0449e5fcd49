/*
 * Lists batches as rows with the batch name, an optional code-and-type line, a checkbox and a view
 * link. Ticking a row reports its position to a BatchClick, and the view link opens
 * BatchActionActivity for that batch. A row's checkbox comes from its own recorded choice if it
 * has one, and otherwise from the adapter-wide selectAll flag. reset and selectAll drop all
 * recorded choices and rebind every row, which ticks or unticks the whole list at once.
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

class RegisteredBatchAdapter(
    val context: Context,
    val list: List<BatchesItem>,
    val mListener: BatchClick
) : RecyclerView.Adapter<RegisteredBatchAdapter.ViewHolder>() {
    /**
     * reset and selectAll never both stay true, since each setter clears the other. They stay set
     * after use, so every later bind applies selectAll too, except on rows the user has changed
     * since.
     */
    var reset = false
    var selectAll = false
    /**
     * Only positions the user has clicked appear here, each holding the state left after the
     * click; a missing key means the row follows selectAll.
     */
    private val userChecked = HashMap<Int, Boolean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.create_batch_admin, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both views are shown again first, because a reused holder may have hidden the code line
        // for an earlier row whose isPublic was null.
        holder.tvBatchCode.visibility = View.VISIBLE
        holder.tvView.visibility = View.VISIBLE
        if (position % 2 == 0) {
            holder.rlBatch.setBackgroundColor(Color.parseColor("#1e2532"))
        } else {
            holder.rlBatch.setBackgroundColor(Color.parseColor("#171d28"))
        }
        holder.tvBatchName.text = list[position].name
        // A batch without isPublic (the faculty's own batches come with name and id only) shows no
        // code or type.
        if (list[position].isPublic == null) holder.tvBatchCode.visibility = View.GONE
        else if(list[position].isPublic!!) {
            // A public batch with code X7 shows "Batch Code:- X7" on one line and "Batch Type:-
            // Public" on the next.
            holder.tvBatchCode.text = "Batch Code:- ${list[position].batchCode}\nBatch Type:- Public"
        }
        else {
            holder.tvBatchCode.text = "Batch Code:- ${list[position].batchCode}\nBatch Type:- Private"
        }
        // A row the user has changed shows that choice; any other row follows selectAll.
        holder.cbBatch.isChecked = userChecked[position] ?: selectAll
        holder.cbBatch.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                userChecked[position] = holder.cbBatch.isChecked
                // Called on both ticking and unticking, always with 1 and 1 as the last two
                // arguments, so the call itself does not say which way the box changed.
                mListener.onClick(position, 1, 1)
            }
        })
        holder.tvView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                var i = Intent(context, BatchActionActivity::class.java)
                i.putExtra("batchid", list[position]._id)
                i.putExtra("batchName", list[position].name)
                context.startActivity(i)
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlBatch: RelativeLayout = itemView.findViewById(R.id.rlBatch)
        val tvBatchName: TextView = itemView.findViewById(R.id.tvBatchName)
        val tvBatchCode: TextView = itemView.findViewById(R.id.tvBatchCode)
        val cbBatch: CheckBox = itemView.findViewById(R.id.cbBatch)
        val tvView: TextView = itemView.findViewById(R.id.tvView)
    }

    /**
     * After this every row shows unticked until it is clicked: a row ticked by hand now binds with
     * no stored choice and selectAll false.
     */
    fun reset() {
        reset = true
        selectAll = false
        userChecked.clear()
        notifyDataSetChanged()
    }

    /**
     * Every row then binds as ticked; unticking row 3 afterwards stores false for it, so only that
     * row stays clear on later binds.
     */
    fun selectAll() {
        selectAll = true
        reset = false
        userChecked.clear()
        notifyDataSetChanged()
    }

}
