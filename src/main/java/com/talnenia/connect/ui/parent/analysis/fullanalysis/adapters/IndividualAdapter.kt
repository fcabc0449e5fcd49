/*
 * Lists one row per question with its number, its response time and a correct, wrong or
 * unattempted icon, and reports taps through onClick. The adapter captures the parent's Context in
 * onCreateViewHolder and passes it to bindData on every bind. bindData picks the icon from the
 * visit state, the responses and attmptedAnswer. A passage question with no responses of its own
 * gets its icon from its sub-questions.
 */
package com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.analysis.PassageQuestion
import com.talnenia.connect.data.model.analysis.QuestionS

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_individual_recycler.*

class IndividualAdapter(
    private val quesList: List<QuestionS>,
    private val onClick: (analysis: QuestionS) -> Unit
) : RecyclerView.Adapter<IndividualAdapter.ViewHolder>() {

    class ViewHolder(override val containerView: View, val onClick: (analysis: QuestionS) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        @SuppressLint("SetTextI18n")
        fun bindData(repository: QuestionS, context: Context) {
            // The label is the holder's position plus one, so the first row reads "# 1".
            val pos = adapterPosition
            question_number.text = "# ${pos + 1}"
            time_your.text = "${repository.responseTime} sec"
            // A question counts as answered when it was visited and has either a response or a
            // non-blank attmptedAnswer. Only then does isCorrect choose between the check and the
            // cross.
            if (repository.isVisit && !(repository.responses.isEmpty() && (repository.attmptedAnswer == null || repository.attmptedAnswer!!.isBlank()))) {

                if (repository.isCorrect)
                    imgCorrect.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_1))
                else
                    imgCorrect.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_x))
            } else {
                // Rows with no responses fall back to the unattempted icon, except passages, which
                // are judged by their sub-questions.
                if (repository.responses.isEmpty()) {

                    if (repository.questionType == "Passage") {

                        // A passage is incorrect if any answered sub-question is wrong,
                        // correct if at least one is answered and all answered ones are right
                        var hasVisit = false
                        var hasInCorrect = false
                        for (question in repository.questions) {
                            // A sub-question counts only when it was visited and has at least one
                            // response; an unanswered one neither passes nor fails the passage.
                            if (question.isVisit && question.responses.isNotEmpty()) {

                                if (!question.isCorrect) {
                                    hasInCorrect = true
                                    // One wrong answer is enough for the cross, so the scan stops
                                    // at the first one found.
                                    break
                                } else
                                    hasVisit = true

                            }

                        }

                        if (hasInCorrect) {
                            imgCorrect.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_x))

                        } else if (hasVisit) {
                            imgCorrect.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_1))
                        } else
                            imgCorrect.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unattempted_icon))

                    } else
                        imgCorrect.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unattempted_icon))


                }

            }
            containerView.setOnClickListener { onClick.invoke(repository) }


        }
    }


    // Assigned from the parent in onCreateViewHolder; RecyclerView creates a holder before binding
    // it, so the value is set before onBindViewHolder reads it.
    lateinit var context: Context

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val repo = quesList[position]
        holder.bindData(repo, context)
    }

    override fun getItemCount() = quesList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        this.context = parent.context
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_individual_recycler, parent, false),
            onClick
        )

    }

}
