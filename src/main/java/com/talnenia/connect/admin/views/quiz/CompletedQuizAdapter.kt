/*
 * Shows completed quizzes as rows of the shared quiz row layout, with only the quiz name and a
 * "Clone" action visible. Tapping "Clone" passes the row position to the ChapterSelectListner, and
 * rows alternate between two background colours.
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
import com.talnenia.connect.admin.model.quiz.CompletedItem
import com.talnenia.connect.utils.ChapterSelectListner

class CompletedQuizAdapter(
    val context: Context, val list: List<CompletedItem>,val mListener:ChapterSelectListner)
    :RecyclerView.Adapter<CompletedQuizAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        val view = LayoutInflater.from(context).inflate(R.layout.ongoing_quiz_admin_adapter,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount():Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Even positions get the first colour and odd positions the second, so rows 0, 2 and 4
        // share one shade and rows 1 and 3 the other.
        if(position%2==0)
            holder.rlViewOngoing.setBackgroundColor(Color.parseColor("#1e2532"))
        else
            holder.rlViewOngoing.setBackgroundColor(Color.parseColor("#171d28"))

        // Recycled rows reuse this shared layout, so these views are hidden again on every bind.
        holder.imgDelete.visibility= View.GONE
        holder.imgEdit.visibility=View.GONE
        holder.tvView.text="Clone"
        holder.tvDuration.visibility =View.GONE
        // quizDetails must be non-null for every item, or this line throws a NullPointerException.
        holder.name.text = list[position].quizDetails!!.name

        // The listener keeps the position this row was bound at and passes it to click.
        holder.tvView.setOnClickListener {
            mListener.click(position)
        }

    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){

        val rlViewOngoing = itemView.findViewById<RelativeLayout>(R.id.rlViewOngoing)
        val imgDelete = itemView.findViewById<ImageView>(R.id.imgDelete)
        val imgEdit = itemView.findViewById<ImageView>(R.id.imgEdit)
        val tvView = itemView.findViewById<TextView>(R.id.tvView)
        val name = itemView.findViewById<TextView>(R.id.name)
        val tvDuration = itemView.findViewById<TextView>(R.id.tvDuration)

    }
}
