/*
 * Binds a fixed list of RespViewEvents to RecyclerView rows, each showing a title and a date range
 * on a striped background. Tapping a row's view text opens ShowEventDialog for that row, and any
 * DeleteEvent comes only from that dialog's confirmation.
 */
package com.talnenia.connect.admin.views.events

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.admin.model.event.RespViewEvents

class ViewEventsAdapter(val context: Context, val list: List<RespViewEvents>) :
    RecyclerView.Adapter<ViewEventsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_events_adapter, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Even positions get the first shade and odd positions the second, so rows 0 and 2 match
        // while row 1 differs.
        if(position%2==0) {
            holder.rlViewEvents.setBackgroundColor(Color.parseColor("#1e2532"))
        }
        else{
            holder.rlViewEvents.setBackgroundColor(Color.parseColor("#171d28"))
        }

        holder.name.text = list[position].title
        // take(10) keeps at most the first ten characters of each schedule string, so a longer
        // string is cut to that prefix and a shorter one stays whole. A null start or end throws.
        holder.date.text =(list[position].scheduleStart!!.take(10) + " to "+
                list[position].scheduleEnd!!.take(10))

        holder.view.setOnClickListener{
            val dialog= ShowEventDialog()
            dialog.showDialog(context,list[position]._id!!,
                list[position].title!!,
                list[position].description!!, list[position].scheduleStart!!.take(10)+" To "+
                        list[position].scheduleEnd!!.take(10)
            )
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlViewEvents: RelativeLayout = itemView.findViewById(R.id.rlViewEvents)
        val name: TextView = itemView.findViewById(R.id.name)
        val date: TextView = itemView.findViewById(R.id.date)
        val view: TextView = itemView.findViewById(R.id.tvView)

    }
}
