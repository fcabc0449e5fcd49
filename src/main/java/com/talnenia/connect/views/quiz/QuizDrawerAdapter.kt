/*
 * Builds a drawer listing one row per subject name, each row holding a five-column grid of that
 * subject's items from subMap, shown by QuizProgressAdapter. A tap in a grid reports a position
 * local to that subject, which is converted into a position across all subjects before it reaches
 * mListner.
 */
package com.talnenia.connect.views.quiz

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.model.quiz.DataItem
import com.talnenia.connect.utils.ChapterSelectListner

import java.util.HashMap

class QuizDrawerAdapter(
    val context: Context,
    val list: List<DataItem>,
    val subNameList: List<String>,
    val subMap: HashMap<String, out List<DataItem>>,
    val mListner: ChapterSelectListner
) : RecyclerView.Adapter<QuizDrawerAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val rvPositions: RecyclerView = itemView.findViewById(R.id.rvPositions)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val v = LayoutInflater.from(context)
            .inflate(R.layout.quiz_drawer_adapter, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return subNameList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvName.text = subNameList[position]
        // A new grid layout manager and inner adapter are created on each bind.
        holder.rvPositions.layoutManager = GridLayoutManager(context, 5)
        // Every name in subNameList must be a key in subMap, or this throws.
        val submap = subMap[subNameList[position]]!!


        // Converts a position within this subject into a position across all subjects
        val listner = object : ChapterSelectListner {
            override fun click(pos: Int) {


                // Adds the sizes of all earlier subjects to the tapped index: with subjects of 3
                // and 4 items, pos 2 in the second gives 3 + 2 = 5.
                var updatedPos = 0
                if (position != 0) {
                    for (x in 0 until position) {
                        updatedPos += subMap[subNameList[x]]!!.size
                    }
                }

                updatedPos += pos
                mListner.click(updatedPos)
            }

        }

        val quizQProgressAdapter =
            QuizProgressAdapter(context, submap, subNameList, subMap, position, listner)

        holder.rvPositions.adapter = quizQProgressAdapter

    }
}
