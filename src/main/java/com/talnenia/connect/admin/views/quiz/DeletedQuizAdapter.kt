/*
 * Lists deleted quizzes by name, using the shared quiz row layout with all four action views
 * hidden and no click listener attached. Rows alternate between two background colours by even and
 * odd position.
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
import com.talnenia.connect.admin.model.quiz.DeletedItem

class DeletedQuizAdapter(
    val context: Context, val list: List<DeletedItem>)
    :RecyclerView.Adapter<DeletedQuizAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        val view = LayoutInflater.from(context).inflate(R.layout.ongoing_quiz_admin_adapter,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount():Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position 0 gets the first colour, position 1 the second, and position 2 the first again.
        if(position%2==0)
            holder.rlViewOngoing.setBackgroundColor(Color.parseColor("#1e2532"))
        else
            holder.rlViewOngoing.setBackgroundColor(Color.parseColor("#171d28"))
        // All four views are hidden on each bind, tvView included, so a recycled row never shows
        // an action and only the name stays visible.
        holder.imgDelete.visibility= View.GONE
        holder.imgEdit.visibility=View.GONE
        holder.tvView.visibility=View.GONE
        holder.tvDuration.visibility =View.GONE
        // The name comes directly from the item, while the completed list reads it from the nested
        // quiz details.
        holder.name.text = list[position].name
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
