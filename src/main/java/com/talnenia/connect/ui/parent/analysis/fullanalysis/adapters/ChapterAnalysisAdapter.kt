/*
 * Shows one row per chapter and passes the tapped chapter to the onClick callback. Each row has a
 * correct-over-attempted count, an accuracy bar and a percentage rounded to two decimals. The
 * adapter inflates item_chapter_analysis_recycler and hands its shared callback to each
 * ViewHolder. bindData then fills the synthetic views found through containerView.
 */
package com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.analysis.EachChapter

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_chapter_analysis_recycler.*

class ChapterAnalysisAdapter(
    private val quesList: List<EachChapter>,
    private val onClick: (chapterAnalysis: EachChapter) -> Unit
) : RecyclerView.Adapter<ChapterAnalysisAdapter.ViewHolder>() {

    class ViewHolder(override val containerView: View, val onClick: (chapterAnalysis: EachChapter) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        @SuppressLint("SetTextI18n")
        fun bindData(chapterAnalysis: EachChapter) {
            chapter_name.setText(chapterAnalysis.id)
            // Attempted counts only answered questions, correct plus inCorrect, so 1 correct and 2
            // incorrect show as "1/3".
            val attempted = chapterAnalysis.correct.plus(chapterAnalysis.inCorrect)
            correctIncorrect.setText("${chapterAnalysis.correct}/$attempted")
            // With nothing attempted the division would be 0/0 and give NaN, so the bar and label
            // are set to zero directly.
            if (attempted > 0) {
                // For 1/3 this is 33.333…; the bar takes the truncated 33 and the label the
                // rounded-up 33.34.
                val percent = fDiv(chapterAnalysis.correct, attempted) * 100
                accuracy_data.progress = percent.toInt()
                valuePercentage.setText("${roundOffDecimal(percent)}%")
            } else {
                accuracy_data.progress = 0
                valuePercentage.setText("0%")
            }
            containerView.setOnClickListener {
                onClick.invoke(chapterAnalysis)
            }

        }

        private fun fDiv(a: Int, i: Int) = a.toDouble() / i

        private fun roundOffDecimal(number: Double): Double {
            val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
            df.roundingMode = RoundingMode.CEILING
            return df.format(number).toDouble()
        }

    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(quesList[position])
    }

    override fun getItemCount() = quesList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_chapter_analysis_recycler, parent, false),
        onClick
    )

}
