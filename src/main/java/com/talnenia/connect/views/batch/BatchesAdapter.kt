/*
 * Binds each batch record to one row that shows its name. The list is fixed when the adapter is
 * built, so the item count always equals its size. Binding reads the nested batches entry, which
 * must be present for every row.
 */
package com.talnenia.connect.views.batch

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.customviews.BoldTextView
import com.talnenia.connect.model.batch.RespUserBatches

class BatchesAdapter (
    val context: Context,
    val list: List<RespUserBatches>
): RecyclerView.Adapter<BatchesAdapter.ViewHolder> () {

    /**
     * The name view is looked up once for each inflated row, and later rebinds reuse it.
     */
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val batchName: BoldTextView = view.findViewById(R.id.batchName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.batches_adapter, parent, false))
    }

    override fun getItemCount(): Int { return list.size }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.batchName.text = list[position].batches!!.name
    }
}
