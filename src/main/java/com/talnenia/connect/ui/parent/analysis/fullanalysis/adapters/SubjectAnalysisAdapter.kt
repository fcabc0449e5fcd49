/*
 * Shows one card per subject with its correct, incorrect and unattempted counts, both as labels
 * and as a pie chart, and passes the tapped subject to onClick. Each ViewHolder receives the
 * adapter's callback when it is created. bindData sets the labels, the chart data, the chart
 * colours and the click listener of the card.
 */
package com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.analysis.SubjectAnalysis

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_subject_recycler.*

class SubjectAnalysisAdapter(
    private val quesList: List<SubjectAnalysis>,
    private val onClick: (analysis: SubjectAnalysis) -> Unit
) : RecyclerView.Adapter<SubjectAnalysisAdapter.ViewHolder>() {

    class ViewHolder(override val containerView: View, val onClick: (analysis: SubjectAnalysis) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        @SuppressLint("SetTextI18n")
        fun bindData(repository: SubjectAnalysis) {
            correct_answers.text = "Correct ${repository.correct}"
            in_correct_answers.text = "Incorrect ${repository.incorrect}"
            unAttempted_que.text = "Unattempted ${repository.unattempted}"
            subject_name.text = repository.subject
            // Slice values follow the order correct, incorrect, unattempted, which has to match
            // the order of the colours passed to setSliceColor below.
            pieChart.setDataPoints(
                floatArrayOf(
                    repository.correct.toFloat(),
                    repository.incorrect.toFloat(),
                    repository.unattempted.toFloat()
                )
            )

            pieChart.setCenterColor(R.color.white)
            // These are colour resource ids, listed in the same order as the data points so that
            // each slice gets its matching colour.
            pieChart.setSliceColor(
                intArrayOf(
                    R.color.correct_color,
                    R.color.incorrect_color,
                    R.color.unattempted_color
                )
            )

            // The listener is replaced on every bind, so a recycled card reports the subject it
            // currently shows.
            containerView.setOnClickListener {
                onClick.invoke(repository)
            }

        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val repo = quesList[position]
        holder.bindData(repo)
    }

    override fun getItemCount() = quesList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_subject_recycler, parent, false),
        onClick
    )

}
