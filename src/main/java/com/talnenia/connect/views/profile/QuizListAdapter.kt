/*
 * Lists quizzes by name and opens QuizAttemptActivity when a row is tapped, passing that row's
 * quizId under the "quizid" extra that the activity reads.
 */
package com.talnenia.connect.views.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.model.score.RespQuizList

class QuizListAdapter(val context: Context, val list: List<RespQuizList>) : RecyclerView.Adapter<QuizListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.quiz_list_adapter, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvQuizName.text = list[position].name

        // The listener is set again on every bind and replaces the one left from the row's
        // previous position, so it opens the quiz for the item currently bound to this row.
        holder.rl_QuizList.setOnClickListener {
            val gotoDetails = Intent(context, QuizAttemptActivity::class.java)
            val extras = Bundle()
            extras.putString("quizid", list[position].quizId)
            gotoDetails.putExtras(extras)
            context.startActivity(gotoDetails)
        }

    }
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * The !! makes a missing view id in quiz_list_adapter fail at once, when the holder is
         * created.
         */
        val tvQuizName = itemView.findViewById<TextView>(R.id.tvQuizName)!!
        val rl_QuizList = itemView.findViewById<RelativeLayout>(R.id.rl_QuizList)!!

    }
}
