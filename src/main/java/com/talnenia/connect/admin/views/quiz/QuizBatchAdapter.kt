/*
 * Shows one row per RespQuizBatch in a RecyclerView, with alternating dark backgrounds, the batch
 * name and an "Unpublish" label that opens a QuizUnpublishDialog. Tapping the edit icon passes the
 * row position to the ChapterSelectListner given to the constructor. The adapter never changes the
 * list itself. The duration text and delete icon are hidden on every row.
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
import com.talnenia.connect.admin.model.quiz.RespQuizBatch
import com.talnenia.connect.utils.ChapterSelectListner

class QuizBatchAdapter(
        val context: Context,
        val list: List<RespQuizBatch>,
        val mListener: ChapterSelectListner
) : RecyclerView.Adapter<QuizBatchAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.ongoing_quiz_admin_adapter, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Even positions get one shade and odd positions the other, so rows 0 and 2 match and row
        // 1 differs. Both branches set a colour because a recycled row keeps the background from
        // its last bind.
        if (position % 2 == 0) {
            holder.rlViewOngoing.setBackgroundColor(Color.parseColor("#1e2532"))
        } else {
            holder.rlViewOngoing.setBackgroundColor(Color.parseColor("#171d28"))
        }
        // Hidden on each bind, so no recycled row shows it.
        holder.tvDuration.visibility = View.GONE
        holder.tvName.text = list[position].batchName

        holder.imgDelete.visibility = View.GONE
        holder.tvView.text = "Unpublish"
        // The lambda keeps `position` from bind time, so the list must not change unless its rows
        // are rebound.
        holder.tvView.setOnClickListener {
            // The click unpublishes the quiz of this batch's first schedule. It needs a non-null,
            // non-empty quizzes list, a non-null quizId and a non-null batchId, or `!!` throws.
            val quizUnpublishDialog = QuizUnpublishDialog()
            quizUnpublishDialog.showDialog(context,this.list[position].quizzes!![0].quizId!!.id,this.list[position].batchId!!,"Are you sure you want to unpublish quiz?")
        }

        holder.imgEdit.setOnClickListener {
            // Only the index is passed, so the listener must read from this same list to find the
            // batch.
            mListener.click(position)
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
