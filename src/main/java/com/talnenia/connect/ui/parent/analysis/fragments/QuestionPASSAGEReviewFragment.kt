/*
 * Shows a read-only review of one passage question: a passage with up to four multiple-choice
 * sub-questions, each with four option rows, coloured to show what was chosen and which options
 * are correct. newInstance packs a serialized QuestionS and a display number into the fragment
 * arguments, and onViewCreated reads them back and hides the navigation buttons. It then styles
 * the option rows in passes whose order matters, because each later write to the same row replaces
 * the earlier one. After styling, setUpOptionsText and the passage block load the passage, every
 * sub-question body and every option into WebViews, passing non-HTML text through
 * Utils.getHtmlString first. Every background change goes through a local extension that keeps the
 * row's padding.
 */
package com.talnenia.connect.ui.parent.analysis.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.alvalix.talnenia.R
import com.orhanobut.logger.Logger
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.analysis.QuestionS
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/**
 * The layout has fixed view ids for four sub-questions (q1 to q4) with four options each (op1 to
 * op4). Every styling and loading step therefore maps a sub-question index 0 to 3 and an option
 * index 0 to 3 onto those ids with explicit branches, not with a computed lookup.
 */
class QuestionPASSAGEReviewFragment : Fragment() {
    companion object {
        /**
         * Bundle key for the serialized QuestionS. The other two keys, "no" and "last_element",
         * are written as literals in newInstance, and "no" is read back with the same literal in
         * onViewCreated.
         */
        private const val QUESTION = "question_key"

        /**
         * Builds the fragment through arguments rather than constructor parameters, so the values
         * are still there when the framework recreates the fragment with its no-argument
         * constructor. position becomes the number shown in tv_queNo, and lastElement is stored
         * under "last_element".
         */
        fun newInstance(
            describable: QuestionS,
            position: Int,
            lastElement: Boolean
        ): QuestionPASSAGEReviewFragment {
            val fragment = QuestionPASSAGEReviewFragment()
            val args = Bundle()
            // putSerializable takes a Serializable, so QuestionS has to implement it. The whole
            // question, including its sub-questions, options and responses, goes into the bundle
            // as one value.
            args.putSerializable(QUESTION, describable)
            args.putInt("no", position)
            args.putBoolean("last_element", lastElement)
            // Fragment arguments can only be set before the fragment's state is saved, and setting
            // them right after construction meets that rule.
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Assigned from the arguments at the start of onViewCreated. setUpOptionsText also reads it,
     * so that method may only run after this assignment has happened.
     */
    private lateinit var questionData: QuestionS
    /**
     * Koin resolves both helpers lazily on first access, and that first access happens inside
     * onViewCreated, either directly or through setUpOptionsText.
     */
    private val utils: Utils by inject()
    private val detectHtml: DetectHtml by inject()
    /**
     * setUpOptionsText appends each sub-question id here in sub-question order. The list is never
     * cleared, so if the view is created a second time on the same instance, the ids are appended
     * again after the first set.
     */
    private val questionIdList = mutableListOf<String>()
    /**
     * Only inflates the layout. attachToRoot is false because the fragment manager adds the
     * returned view to the container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_question_passage_review, container, false)
    }

    /**
     * Does all styling and content loading in one pass once the view exists. Every requireView()
     * call below returns the same view that is passed in here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws IllegalStateException when the fragment has no arguments, so
        // instances have to be created through newInstance.
        val args = requireArguments()
        // The cast throws if the key is missing or holds another type. There is no fallback
        // question, so the screen cannot be built without one.
        questionData = args.getSerializable(QUESTION) as QuestionS
        // getInt returns 0 when "no" is absent, so a fragment built without a position shows 0.
        val que_no = args.getInt("no")
        // The position is shown exactly as it was passed, with no offset added:
        // newInstance(question, 3, false) displays "3".
        requireView().findViewById<RegularTextView>(R.id.tv_queNo).text = que_no.toString()
        // Hides next and previous and turns off clicks on the passage container for this review
        // screen.
        requireView().findViewById<Button>(R.id.que_next).visibility = View.GONE
        requireView().findViewById<Button>(R.id.que_prev).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.outer_passage).isClickable = false

        // Collects the first response of every sub-question that has at least one. Only its
        // emptiness is used below; the loops walk the answered sub-questions (answered) themselves.
        val askedQuestionPassage = mutableListOf<String>()
        // Indices of the sub-questions that have at least one response. For responses [[], ["b"],
        // [], ["a"]] the result is [1, 3]. Only these indices enter the chosen-option pass further
        // down.
        val answered = questionData.questions.indices.filter { questionData.questions[it].responses.isNotEmpty() }
        for (x in questionData.questions){
            if(x.responses.isNotEmpty()){
                askedQuestionPassage.add(x.responses[0])
            }
        }

        // Runs only when no sub-question has any response. For each sub-question 0 to 3, every
        // option flagged correct gets correct_green on its icon and show_right on its row.
        // Sub-questions past index 3 match no when branch and are skipped.
        if (askedQuestionPassage.isEmpty()) {
            for (x in questionData.questions.indices) {
                // The body reads options[0] through options[3] by fixed index and does not read y.
                // So each sub-question 0 to 3 needs at least four options or an
                // IndexOutOfBoundsException is thrown, and the same four checks run once for each
                // option the sub-question has.
                for (y in questionData.questions[x].options.indices) {
                    when (x) {
                        0 -> {
                            // Option k of sub-question x maps to correct_or_not_q{x+1}_op{k+1} for
                            // the icon and q{x+1}option{k+1}_click_web for the row. This mapping
                            // holds in every branch of this file.
                            if (questionData.questions[x].options[0].correct) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q1_op1)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q1option1_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right);
                            }
                            if (questionData.questions[x].options[1].correct) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q1_op2)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q1option2_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            }
                            if (questionData.questions[x].options[2].correct) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q1_op3)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q1option3_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            }
                            if (questionData.questions[x].options[3].correct) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q1_op4)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q1option4_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            }

                        }

                        // Same four checks for the second sub-question, written to the q2 views.
                        1 -> {
                            if (questionData.questions[x].options[0].correct) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q2_op1)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q2option1_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            }
                            if (questionData.questions[x].options[1].correct) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q2_op2)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q2option2_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            }
                            if (questionData.questions[x].options[2].correct) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q2_op3)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q2option3_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            }
                            if (questionData.questions[x].options[3].correct) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q2_op4)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q2option4_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            }
                        }

                        // Same four checks for the third sub-question, written to the q3 views.
                        2 -> {
                            if (questionData.questions[x].options[0].correct) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q3_op1)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q3option1_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            }
                            if (questionData.questions[x].options[1].correct) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q3_op2)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q3option2_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            }
                            if (questionData.questions[x].options[2].correct) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q3_op3)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q3option3_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            }
                            if (questionData.questions[x].options[3].correct) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q3_op4)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q3option4_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            }
                        }

                        // Same four checks for the fourth sub-question, written to the q4 views,
                        // the last rows the layout provides.
                        3 -> {
                            if (questionData.questions[x].options[0].correct) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q4_op1)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q4option1_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            }
                            if (questionData.questions[x].options[1].correct) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q4_op2)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q4option2_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            }
                            if (questionData.questions[x].options[2].correct) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q4_op3)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q4option3_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            }
                            if (questionData.questions[x].options[3].correct) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q4_op4)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q4option4_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            }
                        }
                    }
                }
            }
        }
        // Chosen-option pass. For each answered sub-question, only its first response is compared
        // with the option ids, and the one option it matches is coloured according to that
        // sub-question's marks. The op loop does not change the outcome: the same styling is
        // written once per option.
        for (passage in answered) {
            for (op in questionData.questions[passage].options.indices) {
                // The sub-question index is matched with a chain of ifs. An answered index above 3
                // passes through all four without any styling.
                if (passage == 0) {
                    // The when compares responses[0] with the four option ids in order and takes
                    // the first match. If the response matches none of them, no row is touched. A
                    // sub-question with fewer than four options throws once the comparison reaches
                    // the missing index.
                    when (questionData.questions[0].responses[0]) {
                        (questionData.questions[0].options[0].id) -> {
                            // A marks value above 2 turns the chosen row green, and 2 or less
                            // turns it red. With marks 3 the row gets show_right and
                            // correct_green. With marks 2 it gets show_wrong and mark_incorrect,
                            // unless the later correct-option pass turns it green.
                            if (questionData.questions[0].marks > 2) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q1_op1)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q1option1_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right);
                            } else {
                                // This check is true whenever the branch is reached, because
                                // responses[0] already equals this option id.
                                if (questionData.questions[0].responses.contains(questionData.questions[0].options[0].id)) {
                                    // The red case sets the background before the icon, and the
                                    // green case does the reverse. The two writes touch different
                                    // views, so their order does not change the result.
                                    requireView().findViewById<LinearLayout>(R.id.q1option1_click_web)
                                        .setViewBackgroundWithoutResettingPadding(R.drawable.show_wrong);
                                    requireView().findViewById<ImageView>(R.id.correct_or_not_q1_op1)
                                        .setImageResource(R.drawable.mark_incorrect)
                                }
                            }
                        }

                        (questionData.questions[0].options[1].id) -> {
                            // Same marks rule for the first sub-question's second option, on
                            // q1option2_click_web and correct_or_not_q1_op2.
                            if (questionData.questions[0].marks > 2) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q1_op2)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q1option2_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            } else {
                                if (questionData.questions[0].responses.contains(questionData.questions[0].options[1].id)) {
                                    requireView().findViewById<LinearLayout>(R.id.q1option2_click_web)
                                        .setViewBackgroundWithoutResettingPadding(R.drawable.show_wrong);
                                    requireView().findViewById<ImageView>(R.id.correct_or_not_q1_op2)
                                        .setImageResource(R.drawable.mark_incorrect)
                                }
                            }
                        }

                        (questionData.questions[0].options[2].id) -> {
                            // Same rule for the first sub-question's third option. For example,
                            // responses[0] equal to options[2].id with marks 0 gives
                            // q1option3_click_web the show_wrong background.
                            if (questionData.questions[0].marks > 2) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q1_op3)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q1option3_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            } else {
                                if (questionData.questions[0].responses.contains(questionData.questions[0].options[2].id)) {
                                    requireView().findViewById<LinearLayout>(R.id.q1option3_click_web)
                                        .setViewBackgroundWithoutResettingPadding(R.drawable.show_wrong);
                                    requireView().findViewById<ImageView>(R.id.correct_or_not_q1_op3)
                                        .setImageResource(R.drawable.mark_incorrect)
                                }
                            }
                        }

                        (questionData.questions[0].options[3].id) -> {
                            // Same rule for the first sub-question's fourth option, the last
                            // comparison in this when.
                            if (questionData.questions[0].marks > 2) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q1_op4)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q1option4_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            } else {
                                if (questionData.questions[0].responses.contains(questionData.questions[0].options[3].id)) {
                                    requireView().findViewById<LinearLayout>(R.id.q1option4_click_web)
                                        .setViewBackgroundWithoutResettingPadding(R.drawable.show_wrong);
                                    requireView().findViewById<ImageView>(R.id.correct_or_not_q1_op4)
                                        .setImageResource(R.drawable.mark_incorrect)
                                }
                            }
                        }
                    }
                }

                // Second sub-question, same rules on the q2 views. For example, responses[0] equal
                // to options[1].id with marks 1 gives q2option2_click_web show_wrong and
                // correct_or_not_q2_op2 mark_incorrect.
                if (passage == 1) {
                    when (questionData.questions[1].responses[0]) {
                        (questionData.questions[1].options[0].id) -> {
                            if (questionData.questions[1].marks > 2) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q2_op1)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q2option1_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            } else {
                                if (questionData.questions[1].responses.contains(questionData.questions[1].options[0].id)) {
                                    requireView().findViewById<LinearLayout>(R.id.q2option1_click_web)
                                        .setViewBackgroundWithoutResettingPadding(R.drawable.show_wrong);
                                    requireView().findViewById<ImageView>(R.id.correct_or_not_q2_op1)
                                        .setImageResource(R.drawable.mark_incorrect)
                                }
                            }
                        }

                        (questionData.questions[1].options[1].id) -> {
                            // The second sub-question's second option follows the same threshold:
                            // a marks value of exactly 2 still takes the red branch.
                            if (questionData.questions[1].marks > 2) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q2_op2)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q2option2_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            } else {
                                if (questionData.questions[1].responses.contains(questionData.questions[1].options[1].id)) {
                                    requireView().findViewById<LinearLayout>(R.id.q2option2_click_web)
                                        .setViewBackgroundWithoutResettingPadding(R.drawable.show_wrong);
                                    requireView().findViewById<ImageView>(R.id.correct_or_not_q2_op2)
                                        .setImageResource(R.drawable.mark_incorrect)
                                }
                            }
                        }

                        (questionData.questions[1].options[2].id) -> {
                            if (questionData.questions[1].marks > 2) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q2_op3)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q2option3_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            } else {
                                if (questionData.questions[1].responses.contains(questionData.questions[1].options[2].id)) {
                                    requireView().findViewById<LinearLayout>(R.id.q2option3_click_web)
                                        .setViewBackgroundWithoutResettingPadding(R.drawable.show_wrong);
                                    requireView().findViewById<ImageView>(R.id.correct_or_not_q2_op3)
                                        .setImageResource(R.drawable.mark_incorrect)
                                }
                            }
                        }

                        (questionData.questions[1].options[3].id) -> {
                            if (questionData.questions[1].marks > 2) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q2_op4)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q2option4_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            } else {
                                if (questionData.questions[1].responses.contains(questionData.questions[1].options[3].id)) {
                                    requireView().findViewById<LinearLayout>(R.id.q2option4_click_web)
                                        .setViewBackgroundWithoutResettingPadding(R.drawable.show_wrong);
                                    requireView().findViewById<ImageView>(R.id.correct_or_not_q2_op4)
                                        .setImageResource(R.drawable.mark_incorrect)
                                }
                            }
                        }
                    }
                }

                // Third sub-question, same rules on the q3 views. For example, responses[0] equal
                // to options[3].id with marks 5 gives q3option4_click_web show_right and
                // correct_or_not_q3_op4 correct_green.
                if (passage == 2) {
                    when (questionData.questions[2].responses[0]) {
                        (questionData.questions[2].options[0].id) -> {
                            if (questionData.questions[2].marks > 2) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q3_op1)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q3option1_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            } else {
                                if (questionData.questions[2].responses.contains(questionData.questions[2].options[0].id)) {
                                    requireView().findViewById<LinearLayout>(R.id.q3option1_click_web)
                                        .setViewBackgroundWithoutResettingPadding(R.drawable.show_wrong);
                                    requireView().findViewById<ImageView>(R.id.correct_or_not_q3_op1)
                                        .setImageResource(R.drawable.mark_incorrect)
                                }
                            }
                        }

                        (questionData.questions[2].options[1].id) -> {
                            if (questionData.questions[2].marks > 2) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q3_op2)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q3option2_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            } else {
                                if (questionData.questions[2].responses.contains(questionData.questions[2].options[1].id)) {
                                    requireView().findViewById<LinearLayout>(R.id.q3option2_click_web)
                                        .setViewBackgroundWithoutResettingPadding(R.drawable.show_wrong);
                                    requireView().findViewById<ImageView>(R.id.correct_or_not_q3_op2)
                                        .setImageResource(R.drawable.mark_incorrect)
                                }
                            }
                        }

                        (questionData.questions[2].options[2].id) -> {
                            if (questionData.questions[2].marks > 2) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q3_op3)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q3option3_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            } else {
                                if (questionData.questions[2].responses.contains(questionData.questions[2].options[2].id)) {
                                    requireView().findViewById<LinearLayout>(R.id.q3option3_click_web)
                                        .setViewBackgroundWithoutResettingPadding(R.drawable.show_wrong);
                                    requireView().findViewById<ImageView>(R.id.correct_or_not_q3_op3)
                                        .setImageResource(R.drawable.mark_incorrect)
                                }
                            }
                        }

                        (questionData.questions[2].options[3].id) -> {
                            if (questionData.questions[2].marks > 2) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q3_op4)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q3option4_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            } else {
                                if (questionData.questions[2].responses.contains(questionData.questions[2].options[3].id)) {
                                    requireView().findViewById<LinearLayout>(R.id.q3option4_click_web)
                                        .setViewBackgroundWithoutResettingPadding(R.drawable.show_wrong);
                                    requireView().findViewById<ImageView>(R.id.correct_or_not_q3_op4)
                                        .setImageResource(R.drawable.mark_incorrect)
                                }
                            }
                        }
                    }
                }

                // Fourth sub-question, same rules on the q4 views. Any answered index beyond this
                // one receives no chosen-option styling.
                if (passage == 3) {
                    when (questionData.questions[3].responses[0]) {
                        (questionData.questions[3].options[0].id) -> {
                            if (questionData.questions[3].marks > 2) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q4_op1)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q4option1_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            } else {
                                if (questionData.questions[3].responses.contains(questionData.questions[3].options[0].id)) {
                                    requireView().findViewById<LinearLayout>(R.id.q4option1_click_web)
                                        .setViewBackgroundWithoutResettingPadding(R.drawable.show_wrong);
                                    requireView().findViewById<ImageView>(R.id.correct_or_not_q4_op1)
                                        .setImageResource(R.drawable.mark_incorrect)
                                }
                            }
                        }

                        (questionData.questions[3].options[1].id) -> {
                            if (questionData.questions[3].marks > 2) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q4_op2)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q4option2_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            } else {
                                if (questionData.questions[3].responses.contains(questionData.questions[3].options[1].id)) {
                                    requireView().findViewById<LinearLayout>(R.id.q4option2_click_web)
                                        .setViewBackgroundWithoutResettingPadding(R.drawable.show_wrong);
                                    requireView().findViewById<ImageView>(R.id.correct_or_not_q4_op2)
                                        .setImageResource(R.drawable.mark_incorrect)
                                }
                            }
                        }

                        (questionData.questions[3].options[2].id) -> {
                            if (questionData.questions[3].marks > 2) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q4_op3)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q4option3_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            } else {
                                if (questionData.questions[3].responses.contains(questionData.questions[3].options[2].id)) {
                                    requireView().findViewById<LinearLayout>(R.id.q4option3_click_web)
                                        .setViewBackgroundWithoutResettingPadding(R.drawable.show_wrong);
                                    requireView().findViewById<ImageView>(R.id.correct_or_not_q4_op3)
                                        .setImageResource(R.drawable.mark_incorrect)
                                }
                            }
                        }

                        (questionData.questions[3].options[3].id) -> {
                            if (questionData.questions[3].marks > 2) {
                                requireView().findViewById<ImageView>(R.id.correct_or_not_q4_op4)
                                    .setImageResource(R.drawable.correct_green)
                                requireView().findViewById<LinearLayout>(R.id.q4option4_click_web)
                                    .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                            } else {
                                if (questionData.questions[3].responses.contains(questionData.questions[3].options[3].id)) {
                                    requireView().findViewById<LinearLayout>(R.id.q4option4_click_web)
                                        .setViewBackgroundWithoutResettingPadding(R.drawable.show_wrong);
                                    requireView().findViewById<ImageView>(R.id.correct_or_not_q4_op4)
                                        .setImageResource(R.drawable.mark_incorrect)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Second pass runs after the chosen-option pass on purpose: every option flagged correct
        // is set to green and show_right last, so it wins over any red styling above. For example,
        // a chosen option that is flagged correct but scored marks 1 ends up green. A chosen
        // option that is not flagged correct keeps its red styling. Every sub-question is
        // covered, so unanswered ones still show their correct options.
        for (x in questionData.questions.indices) {
            // As in the first correct-option pass, y is not read and options 0 to 3 are indexed
            // directly, so four options per sub-question are required here too. This pass runs
            // whether or not anything was answered.
            for (y in questionData.questions[x].options.indices) {
                // An option that was chosen and scored above 2 is already green, so writing green
                // again leaves it unchanged. Only red rows on options flagged correct actually
                // change here.
                when (x) {
                    0 -> {
                        if (questionData.questions[x].options[0].correct) {
                            requireView().findViewById<ImageView>(R.id.correct_or_not_q1_op1)
                                .setImageResource(R.drawable.correct_green)
                            requireView().findViewById<LinearLayout>(R.id.q1option1_click_web)
                                .setViewBackgroundWithoutResettingPadding(R.drawable.show_right);
                        }
                        if (questionData.questions[x].options[1].correct) {
                            requireView().findViewById<ImageView>(R.id.correct_or_not_q1_op2)
                                .setImageResource(R.drawable.correct_green)
                            requireView().findViewById<LinearLayout>(R.id.q1option2_click_web)
                                .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                        }
                        if (questionData.questions[x].options[2].correct) {
                            requireView().findViewById<ImageView>(R.id.correct_or_not_q1_op3)
                                .setImageResource(R.drawable.correct_green)
                            requireView().findViewById<LinearLayout>(R.id.q1option3_click_web)
                                .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                        }
                        if (questionData.questions[x].options[3].correct) {
                            requireView().findViewById<ImageView>(R.id.correct_or_not_q1_op4)
                                .setImageResource(R.drawable.correct_green)
                            requireView().findViewById<LinearLayout>(R.id.q1option4_click_web)
                                .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                        }

                    }

                    1 -> {
                        if (questionData.questions[x].options[0].correct) {
                            requireView().findViewById<ImageView>(R.id.correct_or_not_q2_op1)
                                .setImageResource(R.drawable.correct_green)
                            requireView().findViewById<LinearLayout>(R.id.q2option1_click_web)
                                .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                        }
                        if (questionData.questions[x].options[1].correct) {
                            requireView().findViewById<ImageView>(R.id.correct_or_not_q2_op2)
                                .setImageResource(R.drawable.correct_green)
                            requireView().findViewById<LinearLayout>(R.id.q2option2_click_web)
                                .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                        }
                        if (questionData.questions[x].options[2].correct) {
                            requireView().findViewById<ImageView>(R.id.correct_or_not_q2_op3)
                                .setImageResource(R.drawable.correct_green)
                            requireView().findViewById<LinearLayout>(R.id.q2option3_click_web)
                                .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                        }
                        if (questionData.questions[x].options[3].correct) {
                            requireView().findViewById<ImageView>(R.id.correct_or_not_q2_op4)
                                .setImageResource(R.drawable.correct_green)
                            requireView().findViewById<LinearLayout>(R.id.q2option4_click_web)
                                .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                        }
                    }

                    2 -> {
                        if (questionData.questions[x].options[0].correct) {
                            requireView().findViewById<ImageView>(R.id.correct_or_not_q3_op1)
                                .setImageResource(R.drawable.correct_green)
                            requireView().findViewById<LinearLayout>(R.id.q3option1_click_web)
                                .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                        }
                        if (questionData.questions[x].options[1].correct) {
                            requireView().findViewById<ImageView>(R.id.correct_or_not_q3_op2)
                                .setImageResource(R.drawable.correct_green)
                            requireView().findViewById<LinearLayout>(R.id.q3option2_click_web)
                                .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                        }
                        if (questionData.questions[x].options[2].correct) {
                            requireView().findViewById<ImageView>(R.id.correct_or_not_q3_op3)
                                .setImageResource(R.drawable.correct_green)
                            requireView().findViewById<LinearLayout>(R.id.q3option3_click_web)
                                .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                        }
                        if (questionData.questions[x].options[3].correct) {
                            requireView().findViewById<ImageView>(R.id.correct_or_not_q3_op4)
                                .setImageResource(R.drawable.correct_green)
                            requireView().findViewById<LinearLayout>(R.id.q3option4_click_web)
                                .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                        }
                    }

                    3 -> {
                        if (questionData.questions[x].options[0].correct) {
                            requireView().findViewById<ImageView>(R.id.correct_or_not_q4_op1)
                                .setImageResource(R.drawable.correct_green)
                            requireView().findViewById<LinearLayout>(R.id.q4option1_click_web)
                                .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                        }
                        if (questionData.questions[x].options[1].correct) {
                            requireView().findViewById<ImageView>(R.id.correct_or_not_q4_op2)
                                .setImageResource(R.drawable.correct_green)
                            requireView().findViewById<LinearLayout>(R.id.q4option2_click_web)
                                .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                        }
                        if (questionData.questions[x].options[2].correct) {
                            requireView().findViewById<ImageView>(R.id.correct_or_not_q4_op3)
                                .setImageResource(R.drawable.correct_green)
                            requireView().findViewById<LinearLayout>(R.id.q4option3_click_web)
                                .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                        }
                        if (questionData.questions[x].options[3].correct) {
                            requireView().findViewById<ImageView>(R.id.correct_or_not_q4_op4)
                                .setImageResource(R.drawable.correct_green)
                            requireView().findViewById<LinearLayout>(R.id.q4option4_click_web)
                                .setViewBackgroundWithoutResettingPadding(R.drawable.show_right)
                        }
                    }
                }

            }
        }
        // Index i of this list holds the WebView for sub-question i, and setUpOptionsText reads it
        // by that index. The add order must therefore stay question1 to question4.
        val questionHtmlList = mutableListOf<WebView>()
        questionHtmlList.add(requireView().findViewById<WebView>(R.id.question1_html))
        questionHtmlList.add(requireView().findViewById<WebView>(R.id.question2_html))
        questionHtmlList.add(requireView().findViewById<WebView>(R.id.question3_html))
        questionHtmlList.add(requireView().findViewById<WebView>(R.id.question4_html))

        // One list per sub-question, with option WebViews in option order so that index k receives
        // options[k].
        val optionList1 = mutableListOf<WebView>()
        optionList1.add(requireView().findViewById<WebView>(R.id.q1option1_html))
        optionList1.add(requireView().findViewById<WebView>(R.id.q1option2_html))
        optionList1.add(requireView().findViewById<WebView>(R.id.q1option3_html))
        optionList1.add(requireView().findViewById<WebView>(R.id.q1option4_html))

        val optionList2 = mutableListOf<WebView>()
        optionList2.add(requireView().findViewById<WebView>(R.id.q2option1_html))
        optionList2.add(requireView().findViewById<WebView>(R.id.q2option2_html))
        optionList2.add(requireView().findViewById<WebView>(R.id.q2option3_html))
        optionList2.add(requireView().findViewById<WebView>(R.id.q2option4_html))

        val optionList3 = mutableListOf<WebView>()
        optionList3.add(requireView().findViewById<WebView>(R.id.q3option1_html))
        optionList3.add(requireView().findViewById<WebView>(R.id.q3option2_html))
        optionList3.add(requireView().findViewById<WebView>(R.id.q3option3_html))
        optionList3.add(requireView().findViewById<WebView>(R.id.q3option4_html))

        val optionList4 = mutableListOf<WebView>()
        optionList4.add(requireView().findViewById<WebView>(R.id.q4option1_html))
        optionList4.add(requireView().findViewById<WebView>(R.id.q4option2_html))
        optionList4.add(requireView().findViewById<WebView>(R.id.q4option3_html))
        optionList4.add(requireView().findViewById<WebView>(R.id.q4option4_html))
        // Content is loaded after all styling. The passes above only change row backgrounds and
        // icons, while this call fills the separate *_html WebViews.
        setUpOptionsText(questionHtmlList, optionList1, optionList2, optionList3, optionList4)
        //passage_html
        if (detectHtml.isHtml(questionData.body)) {
            requireView().findViewById<WebView>(R.id.passage_html)
                .loadDataWithBaseURL(null, questionData.body, "text/html", "UTF-8", null)
        } else {
            requireView().findViewById<WebView>(R.id.passage_html).loadDataWithBaseURL(null,
                utils.getHtmlString(questionData.body),
                "text/html", "UTF-8",
                null
            )
        }
    }


    /**
     * Loads each sub-question's body into list, loads its options into the matching option list,
     * and shows the block of each sub-question that has options. The lists are indexed by
     * position, so a fifth sub-question or a fifth option throws IndexOutOfBoundsException.
     */
    private fun setUpOptionsText(
        list: MutableList<WebView>,
        optionList1: MutableList<WebView>,
        optionList2: MutableList<WebView>,
        optionList3: MutableList<WebView>,
        optionList4: MutableList<WebView>
    ) {
        for (questionIndex in questionData.questions.indices) {

            // Debug log of the passage id followed by "passage" and the 1-based sub-question
            // number. For example, id "P7" at index 0 logs "P7passage1".
            Logger.d(questionData.id + "passage" + (questionIndex + 1))
            // Records the sub-question ids in the same order as their bodies are loaded.
            questionIdList.add(questionData.questions[questionIndex].id)
            // Same HTML test as for the passage: bodies already in HTML load directly, and plain
            // text is wrapped by getHtmlString before loading.
            if (detectHtml.isHtml(questionData.questions[questionIndex].body)) {
                list[questionIndex].loadDataWithBaseURL(null,
                    questionData.questions[questionIndex].body,
                    "text/html", "UTF-8",
                    null
                )
            } else {
                list[questionIndex].loadDataWithBaseURL(null,
                    utils.getHtmlString(
                        questionData.questions[questionIndex].body
                    ),
                    "text/html", "UTF-8", null
                )
            }

            // For each option index, exactly one of the four ifs below matches questionIndex, so
            // sub-question i always fills the option list for position i plus one.
            for (options in questionData.questions[questionIndex].options.indices) {
                // Option values follow the same rule as bodies: HTML loads unchanged, and anything
                // else is wrapped first.
                if (questionIndex == 0) {
                    val text = questionData.questions[0].options[options].value
                    if (detectHtml.isHtml(questionData.questions[0].options[options].value)) {
                        optionList1[options].loadDataWithBaseURL(null,
                            questionData.questions[0].options[options].value,
                            "text/html", "UTF-8",
                            null
                        )
                    } else {

                        optionList1[options].loadDataWithBaseURL(null,
                            utils.getHtmlString(
                                questionData.questions[0].options[options].value
                            ),
                            "text/html", "UTF-8", null
                        )
                    }
                    // Visibility is set inside the option loop, so first_mcq becomes visible only
                    // when the first sub-question has at least one option. Setting it again for
                    // each option has the same effect each time.
                    requireView().findViewById<LinearLayout>(R.id.first_mcq).visibility =
                        View.VISIBLE
                }
                // Second sub-question's options go to optionList2, and second_mcq is shown under
                // the same condition.
                if (questionIndex == 1) {
                    if (detectHtml.isHtml(questionData.questions[1].options[options].value)) {
                        optionList2[options].loadDataWithBaseURL(null,
                            questionData.questions[1].options[options].value,
                            "text/html", "UTF-8",
                            null
                        )
                    } else {
                        optionList2[options].loadDataWithBaseURL(null,
                            utils.getHtmlString(
                                questionData.questions[1].options[options].value
                            ), "text/html", "UTF-8",
                            null
                        )
                    }
                    requireView().findViewById<LinearLayout>(R.id.second_mcq).visibility =
                        View.VISIBLE
                }
                // Third sub-question's options go to optionList3, and third_mcq is shown once it
                // has any option.
                if (questionIndex == 2) {
                    if (detectHtml.isHtml(questionData.questions[2].options[options].value)) {
                        optionList3[options].loadDataWithBaseURL(null,
                            questionData.questions[2].options[options].value,
                            "text/html", "UTF-8",
                            null
                        )
                    } else {
                        optionList3[options].loadDataWithBaseURL(null,
                            utils.getHtmlString(
                                questionData.questions[2].options[options].value
                            ), "text/html", "UTF-8",
                            null
                        )
                    }
                    requireView().findViewById<LinearLayout>(R.id.third_mcq).visibility =
                        View.VISIBLE
                }
                // Fourth sub-question's options go to optionList4, and fourth_mcq is shown once it
                // has any option.
                if (questionIndex == 3) {
                    if (detectHtml.isHtml(questionData.questions[3].options[options].value)) {
                        optionList4[options].loadDataWithBaseURL(null,
                            questionData.questions[3].options[options].value,
                            "text/html", "UTF-8",
                            null
                        )
                    } else {
                        optionList4[options].loadDataWithBaseURL(null,
                            utils.getHtmlString(
                                questionData.questions[3].options[options].value
                            ), "text/html", "UTF-8",
                            null
                        )
                    }
                    requireView().findViewById<LinearLayout>(R.id.fourth_mcq).visibility =
                        View.VISIBLE
                }
            }

        }
    }

    /**
     * Changes a view's background while keeping its current padding. setBackgroundResource can
     * replace a view's padding with the padding defined by the new drawable, so the four values
     * are read first and written back afterwards.
     */
    private fun View.setViewBackgroundWithoutResettingPadding(@DrawableRes backgroundResId: Int) {
        val paddingBottom = this.paddingBottom
        val paddingLeft = this.paddingLeft
        val paddingRight = this.paddingRight
        val paddingTop = this.paddingTop
        // This must come after the four reads. Reading the padding after this call would capture
        // the drawable's padding instead of the row's own.
        this.setBackgroundResource(backgroundResId)
        // setPadding takes left, top, right, bottom in that order, so the saved values go back to
        // the same sides they were read from.
        this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }


}
