/*
 * Shows each ongoing quiz as a striped row with its name and local start and end times, and offers
 * delete, view and edit actions per row. The adapter reads only from the list and context it was
 * given; the context both inflates rows and starts the next screens. The quiz id travels as the
 * "Q_id" extra to OngoingStudentsActivity and QuizBatchActivity, and the edit screen also gets the
 * settings, schedule times, duration and name.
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

class OngoingQuizAdapter(
    val context: Context,
    val list: List<OngoingItem>
) :
    RecyclerView.Adapter<OngoingQuizAdapter.ViewHolder>() {
    /**
     * Looks up the row's views once, when the holder is created, so each bind reuses them instead
     * of searching the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlViewOngoing: RelativeLayout = itemView.findViewById(R.id.rlViewOngoing)
        val imgDelete: ImageView = itemView.findViewById(R.id.imgDelete)
        val imgEdit: ImageView = itemView.findViewById(R.id.imgEdit)
        val tvView: TextView = itemView.findViewById(R.id.tvView)
        val tvDuration: TextView = itemView.findViewById(R.id.tvDuration)
        val tvName: TextView = itemView.findViewById(R.id.name)
    }

    /**
     * Inflating against the parent with attachToRoot false gives the row correct layout params
     * while leaving attachment to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        return ViewHolder(inflater.inflate(R.layout.ongoing_quiz_admin_adapter, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Alternate row background colours
        if (position % 2 == 0) {
            // Even positions (0, 2, 4) get the first colour and odd positions the second.
            holder.rlViewOngoing.setBackgroundColor(Color.parseColor("#1e2532"))

        } else {
            holder.rlViewOngoing.setBackgroundColor(Color.parseColor("#171d28"))
        }

        // quizDetails, its name and both schedule times are non-null-asserted, so an item missing
        // any of them throws while binding.
        holder.tvName.text = list[position].quizDetails!!.name
        // Each UTC time is converted to local by TimeUtility, giving text such as "start - end".
        holder.tvDuration.text =
            TimeUtility.getLocalFromUTC(list[position].scheduleStart!!) + " - " +
                    TimeUtility.getLocalFromUTC(list[position].scheduleEnd!!)
        holder.imgDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val dialog = QuizDeleteDialog()
                // QuizDeleteDialog gets the context to show itself in, the quiz id and the
                // confirmation text.
                dialog.showDialog(context, list[position].quizDetails!!._id!!,"Are you sure you want to delete?")
            }
        })

        holder.tvView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(context, OngoingStudentsActivity::class.java)
                intent.putExtra("Q_id", list[position].quizDetails!!._id)

                context.startActivity(intent)
            }
        })
        holder.imgEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(context, QuizBatchActivity::class.java)
                intent.putExtra("Q_id", list[position].quizDetails!!._id)
                intent.putExtra("settings", list[position].quizDetails!!.settings)
                intent.putExtra("start", list[position].scheduleStart)
                intent.putExtra("end", list[position].scheduleEnd)
                intent.putExtra("duration", list[position].quizDetails!!.duration)
                intent.putExtra("name", list[position].quizDetails!!.name)
                context.startActivity(intent)
            }
        })
    }


}
