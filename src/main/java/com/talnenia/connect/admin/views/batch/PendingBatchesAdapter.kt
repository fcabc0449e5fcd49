/*
 * Lists OrganisationItem entries as rows showing name, batch code and pending user count. Each row
 * has a view link that opens PendingStudentsActivity for that entry's batch.
 */
package com.talnenia.connect.admin.views.batch

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.admin.model.batch.OrganisationItem

class PendingBatchesAdapter(
    val context: Context,
    val list: List<OrganisationItem?>
) :

    RecyclerView.Adapter<PendingBatchesAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlBatch: RelativeLayout = itemView.findViewById(R.id.rlBatch)
        val tvBatchName: TextView = itemView.findViewById(R.id.tvBatchName)
        val tvBatchCode: TextView = itemView.findViewById(R.id.tvBatchCode)

        val tvView : TextView = itemView.findViewById(R.id.tvView)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.pending_batches_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list type allows null entries, but every bound row must be non-null or the !!
        // throws.
        holder.tvBatchName.text = list[position]!!.name

            // A null field in this template prints as the text null rather than failing.
            holder.tvBatchCode.text = "Batch Code:- ${list[position]!!.batchCode}"+"\n"+"Pending Students:- ${list[position]!!.pendingUsers}"



        holder.tvView.setOnClickListener {
            val intent = Intent(context, PendingStudentsActivity::class.java)
            // The extra key is "batchId" with a capital I, unlike the "batchid" key
            // DeletedBatchAdapter sends to BatchActionActivity.
            intent.putExtra("batchId", list[position]!!.batchId)
            context.startActivity(intent)
        }
    }


}
