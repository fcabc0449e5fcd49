/*
 * Binds each subject's analysis to a row showing correct, incorrect and unattempted counts, plus a
 * ring chart filled to the score. cal turns the two counts into a whole-number percentage. It
 * divides with fDiv, then rounds with roundOffDecimal.
 */
package com.talnenia.connect.ui.parent.analysis

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.timqi.sectorprogressview.ColorfulRingProgressView
import com.talnenia.connect.model.analysis.RespSubjectAnalysis

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class SubjectAnalysisAdapter(val context: Context , var resplist : List<RespSubjectAnalysis>) :  RecyclerView.Adapter<SubjectAnalysisAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_subject_analysis, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return resplist.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.correctQuestions.text = resplist[position].correct.toString()
        holder.incorrectQuestions.text = resplist[position].incorrect.toString()
        holder.subjectName.text = resplist[position].subject
        // Both counts are asserted non-null here, so a row missing either one throws while
        // binding.
        holder.percentageChart.setPercent(cal(resplist[position].correct!!,resplist[position].incorrect!!))
        holder.unattended.text = resplist[position].unattempted.toString()
    }

    /**
     * The score is correct out of attempted, with unattempted questions left out. For example, 2
     * correct and 1 incorrect gives 2/3*100 = 66.67, which becomes 66.
     */
    fun cal(correctCount : Int, incorrectCount : Int): Int{
        val attempted = correctCount + incorrectCount
        // With nothing attempted the score is 0, which also avoids dividing by zero.
        if(attempted>0)
            return roundOffDecimal((fDiv(correctCount, attempted)*100))
        else
            return 0

    }

    private fun fDiv(numerator: Int, denominator: Int): Double {
        return numerator.toDouble() / denominator
    }

    /**
     * Rounds up to two decimals, then drops the fraction. So 66.666… is formatted as "66.67",
     * parsed back to 66.67, and truncated to 66. An exact 100.0 stays 100.
     */
    private fun roundOffDecimal(number: Double): Int {
        val df = DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT))
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble().toInt()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val percentageChart = itemView.findViewById<ColorfulRingProgressView>(R.id.percentChart)
        val subjectName = itemView.findViewById<TextView>(R.id.tvSubjectName)
        val correctQuestions = itemView.findViewById<TextView>(R.id.tvCorrectQuestions)
        val incorrectQuestions = itemView.findViewById<TextView>(R.id.tvIncorrectQuestions)
        val unattended = itemView.findViewById<TextView>(R.id.tvUnattended)
    }
}
