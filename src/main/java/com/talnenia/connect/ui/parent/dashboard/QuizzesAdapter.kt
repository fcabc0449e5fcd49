/*
 * Renders a list of quizzes as cards in a RecyclerView, with each card's controls chosen by one
 * type string shared by every row. The adapter inflates each card and passes the onClick callback
 * to every holder. It then hands the quiz, context, utils and type to ViewHolder.bindData. In the
 * "ongoing" state the give-test button calls that callback, while the attempts button, and in the
 * "completed" state the whole card, open ShowAttemptsActivity with the quiz id as the "quiz_id"
 * extra.
 */
package com.talnenia.connect.ui.parent.dashboard

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.quiz.Quiz
import com.talnenia.connect.ui.parent.quiz.ShowAttemptsActivity
import com.talnenia.connect.utils.Utils

import kotlinx.android.extensions.LayoutContainer

/**
 * type is compared against "ongoing", "upcoming" and "completed" only; any other value sets no
 * visibility or listener, leaving the card as the layout inflated it.
 */
class QuizzesAdapter(private val quizList:List<Quiz>, private val context: Context,
                     private val type:String,private val utils:Utils,
    private val onClick:(Quiz)->Unit
): RecyclerView.Adapter<QuizzesAdapter.ViewHolder>()  {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        return holder.bindData(quizList[position],context,utils,type)
    }

    override fun getItemCount(): Int {
        return quizList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The parent is passed so the row's XML layout params apply, with attachToRoot false
        // because RecyclerView attaches the row itself.
        val view=LayoutInflater.from(parent.context).inflate(R.layout.quiz_category_layout,parent,false)
        return ViewHolder(view,onClick)
    }

    class ViewHolder(override val containerView: View, private val onClick:(Quiz)->Unit): RecyclerView.ViewHolder(containerView),LayoutContainer{
        fun bindData(quiz: Quiz, context: Context, utils: Utils, type:String){
            containerView.findViewById<TextView>(R.id.tvHeading).text=quiz.quizName
            containerView.findViewById<TextView>(R.id.tvDate).text=quiz.quizStarts+ " - "+quiz.quizEnds
            // The duration text gets a unit suffix, so "30" shows as "30 mins, " with the trailing
            // comma and space kept.
            containerView.findViewById<TextView>(R.id.tvDuration).text=quiz.quizDuration+" mins, "
            if (type=="ongoing"){
                containerView.findViewById<RelativeLayout>(R.id.cdGiveTest).visibility=View.VISIBLE
                containerView.findViewById<RelativeLayout>(R.id.cdViewAttempts).visibility=View.VISIBLE
                containerView.findViewById<RelativeLayout>(R.id.imgFinishFlag).visibility=View.GONE
                // The give-test tap forwards the bound quiz to the adapter's callback, leaving
                // what happens next to whoever built the adapter.
                containerView.findViewById<RelativeLayout>(R.id.cdGiveTest).setOnClickListener(
                    View.OnClickListener { onClick(quiz) }
                )
                containerView.findViewById<RelativeLayout>(R.id.cdViewAttempts).setOnClickListener(
                    object:View.OnClickListener{
                        override fun onClick(view: View?) {
                            // No FLAG_ACTIVITY_NEW_TASK is added, so the context given to the
                            // adapter has to be an Activity for startActivity to succeed.
                            val intent=Intent(context,ShowAttemptsActivity::class.java)
                            intent.putExtra("quiz_id",quiz.id)
                            context.startActivity(intent)
                        }
                    }
                )
            }else if (type=="upcoming"){
                    // Upcoming quizzes hide all three controls and get no listener, so the card is
                    // display-only.
                    containerView.findViewById<RelativeLayout>(R.id.cdGiveTest).visibility=View.GONE
                    containerView.findViewById<RelativeLayout>(R.id.cdViewAttempts).visibility=View.GONE
                    containerView.findViewById<RelativeLayout>(R.id.imgFinishFlag).visibility=View.GONE
            }else if (type=="completed"){
                containerView.findViewById<RelativeLayout>(R.id.cdGiveTest).visibility=View.GONE
                containerView.findViewById<RelativeLayout>(R.id.cdViewAttempts).visibility=View.GONE
                containerView.findViewById<RelativeLayout>(R.id.imgFinishFlag).visibility=View.VISIBLE
                // Here the whole card opens the attempts list, using the same "quiz_id" key as the
                // ongoing branch so ShowAttemptsActivity reads one extra.
                containerView.findViewById<CardView>(R.id.quiz_card).setOnClickListener(
                    object:View.OnClickListener {
                        override fun onClick(view: View?) {
                            val intent=Intent(context,ShowAttemptsActivity::class.java)
                            intent.putExtra("quiz_id",quiz.id)
                            context.startActivity(intent)
                        }
                    }
                )
            }
        }

    }
}
