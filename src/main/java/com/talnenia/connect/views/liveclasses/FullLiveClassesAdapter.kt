/*
 * Shows one row per batch-wise live class, with the lecture name and "by" plus the name of the
 * class's user. The row's position goes to the listener, which looks it up in the same list.
 */
package com.talnenia.connect.views.liveclasses

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.model.liveclasses.RespBatchWiseLiveClasses
import com.talnenia.connect.utils.ChapterSelectListner

class FullLiveClassesAdapter(val context: Context, val list: List<RespBatchWiseLiveClasses>, val mListener: ChapterSelectListner) :
    RecyclerView.Adapter<FullLiveClassesAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvStream = itemView.findViewById<TextView>(R.id.tvStream)
        val tvLName = itemView.findViewById<TextView>(R.id.tvLname)
        val tvByName = itemView.findViewById<TextView>(R.id.tvLby)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        var v = LayoutInflater.from(context).inflate(R.layout.full_live_classes_adapter, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvLName.text = list[position].name
        // Each item's userId must be set, because the non-null assertion throws when it is null.
        holder.tvByName.text = "by " + list[position].userId!!.name
        // Only the stream view reacts to taps. The listener gets the bound position, which indexes
        // `list`.
        holder.tvStream.setOnClickListener {
            mListener.click(position)
        }
    }
}
