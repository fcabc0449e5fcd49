/*
 * Shows one numbered circle per question in a RecyclerView, colours each circle by answer state,
 * and passes taps back by position. The adapter gives every holder the same ApplicationDao,
 * resumed-attempt list and Context. bindData either takes the colour from the stored question
 * status alone or, when the "resumebar" preference is true, first checks the responses of the
 * first resumed attempt and then the stored status. The label comes from the holder's position
 * plus one, not from any field of QuestionNumber. Taps call the onClick lambda with that
 * zero-based position.
 */
package com.talnenia.connect.ui.parent.instructions.quiz.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.CircularTextView
import com.talnenia.connect.data.model.quiz.QuestionNumber
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity

import kotlinx.android.extensions.LayoutContainer

/**
 * questionNumbers supplies the question ids for the rows. list is read only at index 0 and only
 * when "resumebar" is set. onClick receives the zero-based position of the tapped row.
 */
class QuizStatusAdapter(
    private val questionNumbers: List<QuestionNumber>,
    private val applicationDao: ApplicationDao,
    private val list: List<RespResumeQuiz>,
    private val context: Context,
    private val onClick: (index: Int) -> Unit
) : RecyclerView.Adapter<QuizStatusAdapter.ViewHolder>() {

    /**
     * Inflates item_number without attaching it to parent, because RecyclerView adds the row
     * itself. Every holder shares the same onClick lambda.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_number, parent, false),
        onClick
    )

    /**
     * Only questionNumbers sets the row count. The list of resumed attempts does not.
     */
    override fun getItemCount() = questionNumbers.size

    /**
     * Passes the whole resumed list to every row, so each bind scans every response of the first
     * attempt again.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(context, questionNumbers[position],applicationDao,list)
    }

    /**
     * Stores only the inflated row and the click callback; all data arrives through bindData.
     * Every path in bindData sets the background, text colour, label and listener, so nothing from
     * a row bound earlier survives when the holder is recycled.
     */
    class ViewHolder(
        override val containerView: View,
        private val onClick: (index: Int) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Lint's SetTextI18n warning is suppressed because the label is built with a string
         * template. When "resumebar" is on, colours from the resumed responses are applied first,
         * and a status of 1, 2 or 5 then paints over them.
         */
        @SuppressLint("SetTextI18n")
        fun bindData(context: Context, questionNumber: QuestionNumber, applicationDao: ApplicationDao, list: List<RespResumeQuiz>) {
            // Reads the padding before any background change, because setBackgroundResource can
            // replace the view's padding with the drawable's own. The four values are restored
            // once colouring is done.
            val paddingBottom = containerView.findViewById<CircularTextView>(R.id.numberView).paddingBottom
            val paddingLeft = containerView.findViewById<CircularTextView>(R.id.numberView).paddingLeft
            val paddingRight = containerView.findViewById<CircularTextView>(R.id.numberView).paddingRight
            val paddingTop = containerView.findViewById<CircularTextView>(R.id.numberView).paddingTop

            QuizActivity()
            // If the flag is missing, the default false selects the status-only path in the else
            // branch. When the flag is true, list must hold at least one entry with non-null
            // responses, or the index and the !! throw.
            if(Prefs.getBoolean("resumebar", false)){
                    // resumed records whether any matching response had options or a non-blank
                    // answer; its only use is to decide whether the unattempted fallback may run.
                    var resumed = false
                    // mark questions answered in the resumed attempt
                    for (i in 0 until list[0].responses!!.size){
                        // Responses are matched by questionId. Several responses for one question
                        // only repaint the same attempted colour, and every entry must be non-null
                        // or the !! throws.
                        if(questionNumber.questionId == list[0].responses!![i]!!.questionId){
                            // A non-null but empty options list does not count as answered and
                            // leaves resumed unchanged.
                            if(list[0].responses!![i]!!.options!= null){
                                if (list[0].responses!![i]!!.options!!.isNotEmpty()){
                                    resumed = true
                                    // The cast requires tags_rounded_corners to inflate to a
                                    // GradientDrawable. A status branch below may still reset
                                    // the background and text colour.
                                    containerView.findViewById<CircularTextView>(R.id.numberView).setBackgroundResource(
                                        R.drawable.tags_rounded_corners)
                                    (containerView.findViewById<CircularTextView>(R.id.numberView).background as GradientDrawable).setColor(
                                        ContextCompat.getColor(context, R.color.attempted))
                                    containerView.findViewById<CircularTextView>(R.id.numberView)
                                        .setTextColor(ContextCompat.getColor(context, R.color.white))
                                }
                            }
                            // The text answer counts only when it is non-blank, so an answer of "
                            // " leaves resumed false.
                            if(list[0].responses!![i]!!.answer!= null){
                                if (list[0].responses!![i]!!.answer!!.isNotBlank()){
                                    resumed = true
                                    containerView.findViewById<CircularTextView>(R.id.numberView).setBackgroundResource(
                                        R.drawable.tags_rounded_corners)
                                    (containerView.findViewById<CircularTextView>(R.id.numberView).background as GradientDrawable).setColor(
                                        ContextCompat.getColor(context, R.color.attempted))
                                    containerView.findViewById<CircularTextView>(R.id.numberView)
                                        .setTextColor(ContextCompat.getColor(context, R.color.white))
                                }
                            }
                        }
                    }
                    // colour the number by the stored question status
                    if (applicationDao.queStatus(questionNumber.questionId) == 1) {
                        // Status 1 gives the same attempted colour that the resumed responses use.
                        // queStatus is called again for each else-if, so a row with status 5
                        // queries the DAO three times for the same id.
                        containerView.findViewById<CircularTextView>(R.id.numberView).setBackgroundResource(
                            R.drawable.tags_rounded_corners)
                        (containerView.findViewById<CircularTextView>(R.id.numberView).background as GradientDrawable).setColor(
                            ContextCompat.getColor(context, R.color.attempted))
                        containerView.findViewById<CircularTextView>(R.id.numberView)
                            .setTextColor(ContextCompat.getColor(context, R.color.white))

                    }
                    else if (applicationDao.queStatus(questionNumber.questionId) == 2) {
                        // Status 2 paints yellow over any attempted colour the resumed responses
                        // set above.
                        containerView.findViewById<CircularTextView>(R.id.numberView).setBackgroundResource(
                            R.drawable.tags_rounded_corners)
                        (containerView.findViewById<CircularTextView>(R.id.numberView).background as GradientDrawable).setColor(
                            ContextCompat.getColor(context, R.color.yellow))
                        containerView.findViewById<CircularTextView>(R.id.numberView)
                            .setTextColor(ContextCompat.getColor(context, R.color.white))

                    }
                    else if (applicationDao.queStatus(questionNumber.questionId) == 5) {
                        // Status 5 paints red_active over any attempted colour from the resumed
                        // responses.
                        containerView.findViewById<CircularTextView>(R.id.numberView).setBackgroundResource(
                            R.drawable.tags_rounded_corners)
                        (containerView.findViewById<CircularTextView>(R.id.numberView).background as GradientDrawable).setColor(
                            ContextCompat.getColor(context, R.color.red_active))
                        containerView.findViewById<CircularTextView>(R.id.numberView)
                            .setTextColor(ContextCompat.getColor(context, R.color.white))
                    } else if (!resumed) {
                        // Any other status, unless marked by the resumed attempt, falls back to the
                        // unattempted colour with the normal text colour.
                        containerView.findViewById<CircularTextView>(R.id.numberView).setBackgroundResource(
                            R.drawable.tags_rounded_corners)
                        (containerView.findViewById<CircularTextView>(R.id.numberView).background as GradientDrawable).setColor(
                            ContextCompat.getColor(context, R.color.unattempted))
                        containerView.findViewById<CircularTextView>(R.id.numberView)
                            .setTextColor(ContextCompat.getColor(context, R.color.textColor))
                    }
                    // The stroke and solid settings run on every bind after the colouring,
                    // whatever status was chosen.
                    containerView.findViewById<CircularTextView>(R.id.numberView).setStrokeWidth(1)
                    containerView.findViewById<CircularTextView>(R.id.numberView)
                        .setStrokeColor("#ffffff")
                    containerView.findViewById<CircularTextView>(R.id.numberView)
                        .setSolidColor("#000000")
                    // Puts back the padding read earlier; the argument order is left, top, right, bottom.
                    containerView.findViewById<CircularTextView>(R.id.numberView)
                        .setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
                    // The label is the position plus one, so position 0 shows "1". It is read from
                    // adapterPosition at bind time.
                    containerView.findViewById<CircularTextView>(R.id.numberView).text = "${adapterPosition + 1}"
                    containerView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // adapterPosition is read when the tap happens, not stored at bind
                            // time, so moved items report their current position. It can be
                            // RecyclerView.NO_POSITION (-1) while the holder is detached or
                            // waiting for layout.
                            onClick.invoke(adapterPosition)
                        }

                    })

            }else{
                // colour the number by the stored question status
                if (applicationDao.queStatus(questionNumber.questionId) == 1) {
                    // This path uses the same status mapping without the resumed check. Any status
                    // other than 1, 2 or 5, for example 0 or 3, falls to the unattempted colour.
                    containerView.findViewById<CircularTextView>(R.id.numberView).setBackgroundResource(
                        R.drawable.tags_rounded_corners)
                    (containerView.findViewById<CircularTextView>(R.id.numberView).background as GradientDrawable).setColor(
                        ContextCompat.getColor(context, R.color.attempted))
                    containerView.findViewById<CircularTextView>(R.id.numberView)
                        .setTextColor(ContextCompat.getColor(context, R.color.white))

                }
                else if (applicationDao.queStatus(questionNumber.questionId) == 2) {
                    containerView.findViewById<CircularTextView>(R.id.numberView).setBackgroundResource(
                        R.drawable.tags_rounded_corners)
                    (containerView.findViewById<CircularTextView>(R.id.numberView).background as GradientDrawable).setColor(
                        ContextCompat.getColor(context, R.color.yellow))
                    containerView.findViewById<CircularTextView>(R.id.numberView)
                        .setTextColor(ContextCompat.getColor(context, R.color.white))

                }
                else if (applicationDao.queStatus(questionNumber.questionId) == 5) {
                    containerView.findViewById<CircularTextView>(R.id.numberView).setBackgroundResource(
                        R.drawable.tags_rounded_corners)
                    (containerView.findViewById<CircularTextView>(R.id.numberView).background as GradientDrawable).setColor(
                        ContextCompat.getColor(context, R.color.red_active))
                    containerView.findViewById<CircularTextView>(R.id.numberView)
                        .setTextColor(ContextCompat.getColor(context, R.color.white))
                } else {
                    // Fallback for every status other than 1, 2 and 5; the text also goes back to
                    // the normal textColor, so white text from a previous row does not linger.
                    containerView.findViewById<CircularTextView>(R.id.numberView).setBackgroundResource(
                        R.drawable.tags_rounded_corners)
                    (containerView.findViewById<CircularTextView>(R.id.numberView).background as GradientDrawable).setColor(
                        ContextCompat.getColor(context, R.color.unattempted))
                    containerView.findViewById<CircularTextView>(R.id.numberView)
                        .setTextColor(ContextCompat.getColor(context, R.color.textColor))
                }
                // These finishing steps match the resumed path: stroke, solid colour, padding,
                // label, then listener.
                containerView.findViewById<CircularTextView>(R.id.numberView).setStrokeWidth(1)
                containerView.findViewById<CircularTextView>(R.id.numberView).setStrokeColor("#ffffff")
                containerView.findViewById<CircularTextView>(R.id.numberView).setSolidColor("#000000")
                // Restores the padding read at the start, because the background set above may
                // have replaced it.
                containerView.findViewById<CircularTextView>(R.id.numberView).setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom)
                containerView.findViewById<CircularTextView>(R.id.numberView).text = "${adapterPosition+1}"

                // As on the resumed path, the listener reads adapterPosition at tap time, so the
                // reported index follows the row's current position.
                containerView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        onClick.invoke(adapterPosition)
                    }
                })
            }


        }

    }
}
