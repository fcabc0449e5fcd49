/*
 * Binds OngoingItem entries into the ongoing_quiz_admin_adapter layout, alternating two dark row
 * colours. Each row shows the quiz name and its start and end, converted from UTC to local text by
 * TimeUtility. Delete opens a QuizDeleteDialog for the quiz id; edit starts QuizBatchActivity with
 * the quiz's id, settings, schedule, duration and name as extras.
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
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.utils.TimeUtility

/**
 * Scheduled quizzes that have not started: delete and edit as in OngoingQuizAdapter. No one has
 * attempted them yet, so the students view is hidden.
 */
class UpcomingQuizAdapter(val context: Context, val list: List<OngoingItem>) :
    RecyclerView.Adapter<UpcomingQuizAdapter.ViewHolder>() {
    /**
     * Looks up the row's views once, when the holder is created, so binding only sets values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlViewOngoing: RelativeLayout = itemView.findViewById(R.id.rlViewOngoing)
        val imgDelete: ImageView = itemView.findViewById(R.id.imgDelete)
        val imgEdit: ImageView = itemView.findViewById(R.id.imgEdit)
        val tvView: TextView = itemView.findViewById(R.id.tvView)
        val tvDuration: TextView = itemView.findViewById(R.id.tvDuration)
        val tvName: TextView = itemView.findViewById(R.id.name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.ongoing_quiz_admin_adapter, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Even positions get the lighter shade; the colour is set on every bind because holders
        // are reused.
        if (position % 2 == 0)
            holder.rlViewOngoing.setBackgroundColor(Color.parseColor("#1e2532"))
        else
            holder.rlViewOngoing.setBackgroundColor(Color.parseColor("#171d28"))
        val item = list[position]
        // Requires quizDetails, scheduleStart and scheduleEnd to be present; a null throws during
        // binding.
        holder.tvName.text = item.quizDetails!!.name
        holder.tvDuration.text = TimeUtility.getLocalFromUTC(item.scheduleStart!!) + " - " +
                TimeUtility.getLocalFromUTC(item.scheduleEnd!!)
        // Hidden on every bind so a reused holder never shows it.
        holder.tvView.visibility = View.GONE
        // Listeners are set again on each bind and capture this position's item.
        holder.imgDelete.setOnClickListener {
            QuizDeleteDialog().showDialog(context, item.quizDetails!!._id!!, "Are you sure you want to delete?")
        }
        holder.imgEdit.setOnClickListener {
            // The extra keys must match what QuizBatchActivity reads. The schedule goes as the raw
            // UTC strings, not the converted text.
            val intent = Intent(context, QuizBatchActivity::class.java)
            intent.putExtra("Q_id", item.quizDetails!!._id)
            intent.putExtra("settings", item.quizDetails!!.settings)
            intent.putExtra("start", item.scheduleStart)
            intent.putExtra("end", item.scheduleEnd)
            intent.putExtra("duration", item.quizDetails!!.duration)
            intent.putExtra("name", item.quizDetails!!.name)
            context.startActivity(intent)
        }
    }
}
