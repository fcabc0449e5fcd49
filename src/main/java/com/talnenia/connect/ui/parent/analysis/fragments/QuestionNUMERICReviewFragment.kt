/*
 * Renders a read-only review of one numeric question. newInstance packs the question, its display
 * number and a last-element flag into the fragment arguments, and onViewCreated reads them back to
 * fill the views. The solution and the question body load into web views, and the user's attempted
 * answer appears in a field that cannot be edited. Tapping the number label looks up a saved
 * status row for the question and shows its option value.
 */
package com.talnenia.connect.ui.parent.analysis.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alvalix.talnenia.R
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.analysis.QuestionS
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/**
 * A simple [Fragment] subclass.
 */
class QuestionNUMERICReviewFragment : Fragment() {
    private lateinit var question_data: QuestionS
    /**
     * Must hold the same text as QUESTION in the companion object, because newInstance stores the
     * question under that key and this one reads it back.
     */
    private val questionKey = "question_key"
    private val utils: Utils by inject()
    private val detectHtml: DetectHtml by inject()
    private val applicationDao: ApplicationDao by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_question_numeric_review, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments must have been set through newInstance; if they are missing, the !! throws
        // here.
        question_data = arguments!!.getSerializable(questionKey) as QuestionS
        requireView().findViewById<RegularTextView>(R.id.tv_queNo).text = arguments!!.getInt("no").toString()
        requireView().findViewById<EditText>(R.id.user_answer).typeface = utils.getRegularFont()

        requireView().findViewById<RegularTextView>(R.id.tv_queNo).setOnClickListener {
            // The lookup runs on every tap, and if no row exists for the question id, nothing is
            // shown.
            val typedAnswerDatabaseEntity = applicationDao.getQuestionStatusById(question_data.id)
            if (typedAnswerDatabaseEntity != null) {
                utils.showMessage(typedAnswerDatabaseEntity.optionValue)
            }
        }

        requireView().findViewById<RegularTextView>(R.id.solution_textView).visibility = View.VISIBLE
        requireView().findViewById<WebView>(R.id.load_answer).loadDataWithBaseURL(null, question_data.solution, "text/html", "UTF-8", null)
        requireView().findViewById<EditText>(R.id.user_answer).setText(question_data.attmptedAnswer.toString(), TextView.BufferType.EDITABLE)
        // Clearing the key listener stops the field from taking typed input while the answer text
        // stays visible.
        requireView().findViewById<EditText>(R.id.user_answer).keyListener = null

        // A body that is already detected as HTML loads unchanged, while plain text is first
        // wrapped by getHtmlString before loading.
        if (detectHtml.isHtml(question_data.body)) {
            requireView().findViewById<WebView>(R.id.question_html).loadDataWithBaseURL(null, question_data.body, "text/html", "UTF-8", null)
        } else {
            requireView().findViewById<WebView>(R.id.question_html).loadDataWithBaseURL(null, utils.getHtmlString(question_data.body), "text/html", "UTF-8", null)
        }

    }

    companion object {
        private const val QUESTION = "question_key"


        fun newInstance(describable: QuestionS, position: Int, lastElement: Boolean): QuestionNUMERICReviewFragment {
            val fragment = QuestionNUMERICReviewFragment()

            val bundle = Bundle()
            bundle.putSerializable(QUESTION, describable)
            // This value becomes the number label text, so position 1 displays "1".
            bundle.putInt("no", position)
            bundle.putBoolean("last_element", lastElement)
            fragment.arguments = bundle
            return fragment
        }

    }
}
