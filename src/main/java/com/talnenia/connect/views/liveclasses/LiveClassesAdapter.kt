/*
 * Fills a RecyclerView with live class entries, one row each, showing the class name and "by" plus
 * the owner's name. Rows are inflated from one layout, and each holder keeps its three text views
 * so binding only sets text and a listener. A tap on a row's stream text passes the row position
 * to the supplied listener, which decides what follows.
 */
package com.talnenia.connect.views.liveclasses

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.model.liveclasses.RespLiveClassesList
import com.talnenia.connect.utils.ChapterSelectListner

class LiveClassesAdapter(
    val context: Context,
    val list: List<RespLiveClassesList>,
    val mListener: ChapterSelectListner
) : RecyclerView.Adapter<LiveClassesAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.live_classes_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: LiveClassesAdapter.ViewHolder, position: Int) {
        holder.tvLName.text = list[position].name
        // Expects every entry to have a non-null userId; a null one throws during binding.
        holder.tvByName.text = "by " + list[position].userId!!.name

        holder.tvStream.setOnClickListener {
            // The position is captured when the row is bound and is the index into list that the
            // listener receives.
            mListener.click(position)
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvStream = itemView.findViewById<TextView>(R.id.tvStream)
        val tvLName = itemView.findViewById<TextView>(R.id.tvLName)
        val tvByName = itemView.findViewById<TextView>(R.id.tvByName)
    }


}
