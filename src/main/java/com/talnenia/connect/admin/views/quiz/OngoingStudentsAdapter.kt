/*
 * Shows live-tracking entries as striped rows of the ongoing_quiz_admin_adapter layout, each with
 * the user's name and a "Resume" control. The row's edit, delete and duration controls are hidden.
 * Tapping "Resume" passes the row position to the listener, which maps it back to an entry in
 * list.
 */
package com.talnenia.connect.admin.views.quiz

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.admin.model.content.RespLiveTracking
import com.talnenia.connect.utils.ChapterSelectListner

class OngoingStudentsAdapter(val context: Context, var list: List<RespLiveTracking>?, val listener: ChapterSelectListner) : RecyclerView.Adapter<OngoingStudentsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val listItem = LayoutInflater.from(context).inflate(R.layout.ongoing_quiz_admin_adapter, parent, false)
        return ViewHolder(listItem)
    }

    override fun getItemCount(): Int {
        // list must be non-null whenever RecyclerView asks for the count. A null list throws here.
        return list!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        // Rows alternate shades by parity. For example, position 0 gets "#1e2532" and position 1
        // gets "#171d28".
        if (position % 2 == 0)
        {
            holder.rlViewOngoing.setBackgroundColor(Color.parseColor("#1e2532"));
        }
        else
        {
            holder.rlViewOngoing.setBackgroundColor(Color.parseColor("#171d28"));
        }
        // Holders are recycled, so every bind sets these views again rather than relying on what a
        // previous row left.
        holder.imgDelete.visibility = View.GONE
        holder.imgEdit.visibility = View.GONE
        holder.tvView.text = "Resume"
        holder.tvDuration.visibility = View.GONE

        holder.tvName.text=list!![position].users!!.name

        // The listener gets the position captured at this bind, which indexes list as it stood
        // then.
        holder.tvView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                listener.click(position)
            }
        })

    }

    /**
     * Looks up the row's views once per inflated item.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlViewOngoing = itemView.findViewById<RelativeLayout>(R.id.rlViewOngoing)
        val imgDelete = itemView.findViewById<ImageView>(R.id.imgDelete)
        val imgEdit = itemView.findViewById<ImageView>(R.id.imgEdit)
        val tvView = itemView.findViewById<TextView>(R.id.tvView)
        val tvDuration = itemView.findViewById<TextView>(R.id.tvDuration)
        val tvName= itemView.findViewById<TextView>(R.id.name)


    }
}
