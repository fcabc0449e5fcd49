/*
 * Shows one row per practice score entry in a RecyclerView, with the chapter in one TextView and
 * the percent in the other, cut to at most five characters and followed by " %". Each row is
 * inflated from my_score_adapter, and its two views are looked up once, when the holder is
 * created.
 */
package com.talnenia.connect.views.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.model.practice.RespPrcaticeScore

class PracticeScoreAdapter(val context: Context, val list: List<RespPrcaticeScore>) : RecyclerView.Adapter<PracticeScoreAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.my_score_adapter, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.qName.text = list[position].chapter
        // The percent is turned into text and cut to its first five characters: text such as
        // 66.66666 becomes "66.66 %", while text of five characters or fewer is shown whole.
        if (list[position].percent.toString().length > 5) {
            holder.qScore.text = "${list[position].percent.toString().take(5)} %"
        } else {
            holder.qScore.text = "${list[position].percent} %"
        }
    }

    private fun fDiv(int1: Int, int2: Int): Double {
        return int1.toDouble() / int2.toDouble()
    }
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val qName = itemView.findViewById<TextView>(R.id.tvQName)!!
        val qScore = itemView.findViewById<TextView>(R.id.tvQScore)!!
    }
}
