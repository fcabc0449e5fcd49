/*
 * Lists subjects as rows, each showing the subject name from resplist above a nested vertical list
 * of that subject's chapters built by ChapterAnalysisAdapter. Every bind creates one
 * ChapterSelectListner that starts the depth-analysis ChapterAnalysisActivity with the subject
 * name in the "subject" extra. The heading and the nested adapter share that listener, so either
 * one opens the same screen for that subject.
 */
package com.talnenia.connect.ui.parent.analysis

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.model.chapteranalysismodel.RespChapterAnalysis
import com.talnenia.connect.utils.ChapterSelectListner

class ChapterAnalysisHeadingAdapter(val context: Context, val resplist : List<RespChapterAnalysis>) :
    RecyclerView.Adapter<ChapterAnalysisHeadingAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvSubject: TextView = itemView.findViewById(R.id.tvSubject)
        val rvChapter_analysis: RecyclerView = itemView.findViewById(R.id.rv_chapter_analysis)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.adapter_chapter_analysis_heading, parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return resplist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvSubject.text =resplist[position].subject
        // The subject's heading and its chapter rows open the depth analysis of that subject.
        val openSubject = ChapterSelectListner { context.startActivity(Intent(context, com.talnenia.connect.ui.parent.analysis.depthanalysis.ChapterAnalysisActivity::class.java).putExtra("subject", resplist[position].subject)) }
        holder.tvSubject.setOnClickListener { openSubject.click(position) }
        // A fresh LinearLayoutManager is set on each bind, replacing whatever a recycled holder
        // had.
        holder.rvChapter_analysis.layoutManager =
           LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        // chapters must be non-null, because the !! throws NullPointerException during binding
        // otherwise.
        holder.rvChapter_analysis.adapter = ChapterAnalysisAdapter(context,resplist[position].chapters!!, openSubject)
    }


}
