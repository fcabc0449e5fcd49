/*
 * Shows quiz results in a RecyclerView, one row per list item, with the quiz name and a
 * marks-over-total score whose color depends on the percentage scored. Whole-number marks are
 * printed without decimals.
 */
package com.talnenia.connect.views.profile

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.model.score.RespNewQuizScoreList

class QuizScoreAdapter (val context: Context , val list : List<RespNewQuizScoreList>) :
    RecyclerView.Adapter<QuizScoreAdapter.ViewHolder> (){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.my_score_adapter,parent,false)
        return ViewHolder(view)
    }

    class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView){
        val qName : TextView = itemView.findViewById(R.id.tvQName)
        val qScore : TextView = itemView.findViewById(R.id.tvQScore)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Requires non-null marks for every bound item; 17 of 20 gives about 85.
        val percentage = fDiv(list[position].marks!!,list[position].totalScores)*100
        // Above 80 uses the first color, above 50 up to 80 the second, and 50 or below the third.
        if (percentage > 80){
            holder.qScore.setTextColor(Color.parseColor("#44f0a0"))
        } else if(percentage > 50 && percentage <= 80){
            holder.qScore.setTextColor(Color.parseColor("#ffc848"))
        } else {
            holder.qScore.setTextColor(Color.parseColor("#ff7e62"))
        }

        // Marks 7.0 split into "7" and "0" and show as 7/10, while 7.5 shows as 7.5/10.
        val marks = list[position].marks!!.toString()
        val firstPart = marks.substringBefore(".")
        val secondPart = marks.substringAfter(".")

        // Show the decimals only when the fractional part is not all zeros
        if (secondPart.filterIndexed { index, c -> c.toString() != "0" }.isNotEmpty()){
            holder.qScore.text = marks +"/"+list[position].totalScores
        }else{
            holder.qScore.text = firstPart +"/"+ list[position].totalScores
        }

        holder.qName.text = list[position].name
    }

   /**
    * Widens the Float to Double so the division keeps its fraction.
    */
   private fun fDiv(float: Float, int: Int):Double{
       val a = float.toDouble()
       return a/int
    }

}
