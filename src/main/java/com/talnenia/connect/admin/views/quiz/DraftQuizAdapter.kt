/*
 * Shows draft quizzes in a row layout shared with ongoing quizzes, in alternating row shades. Each
 * bind hides that layout's edit icon and duration and turns tvView into a "Publish" button.
 * Publish opens DraftBatchActivity with the draft's id. The delete icon opens QuizDeleteDialog
 * with the id and a confirmation message. The adapter keeps no state beyond the list it was given.
 */
package com.talnenia.connect.admin.views.quiz

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.admin.model.quiz.DraftsItem

class DraftQuizAdapter(val context: Context, val list: List<DraftsItem>) :
    RecyclerView.Adapter<DraftQuizAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.ongoing_quiz_admin_adapter, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Even positions take the first shade and odd ones the second, so adjacent rows alternate.
        when (position % 2) {
            0 -> holder.rlViewOngoing.setBackgroundColor(Color.parseColor("#1e2532"))
            else -> holder.rlViewOngoing.setBackgroundColor(Color.parseColor("#171d28"))
        }

        // All four view states are set on every bind so that a recycled holder never shows another
        // layout's leftovers.
        holder.imgEdit.visibility = View.GONE
        holder.tvView.visibility = View.VISIBLE
        holder.tvView.text = "Publish"
        holder.tvDuration.visibility = View.GONE
        holder.tvName.text = list[position].name

        holder.tvView.setOnClickListener {
            val i = Intent(context, DraftBatchActivity::class.java)

            // Passed under the key "quizid" without a null check, so a null _id arrives as a
            // missing id.
            i.putExtra("quizid", list[position]._id)
            context.startActivity(i)
        }
        holder.imgDelete.setOnClickListener {
            // _id is asserted non-null here, so tapping delete on a draft with a null id throws
            // NullPointerException.
            QuizDeleteDialog().showDialog(
                context,
                list[position]._id!!, "Are you sure you want to delete?"
            )
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlViewOngoing = itemView.findViewById<RelativeLayout>(R.id.rlViewOngoing)
        val imgDelete = itemView.findViewById<ImageView>(R.id.imgDelete)
        val imgEdit = itemView.findViewById<ImageView>(R.id.imgEdit)
        val tvView = itemView.findViewById<TextView>(R.id.tvView)
        val tvName = itemView.findViewById<TextView>(R.id.name)
        val tvDuration = itemView.findViewById<TextView>(R.id.tvDuration)
    }
}
