/*
 * Shows the review of one multiple-choice question: its number, signed marks coloured by
 * correctness, the question body, up to four options and the worked solution, each option and the
 * body in its own WebView. newInstance packs the question and display position into arguments, and
 * onViewCreated reads them back, so the fragment must be built through newInstance before its view
 * is created. The correct answer is the string made by joining the ids of options flagged correct.
 * Options whose ids it contains are tinted through showCorrect, and chosen options outside it are
 * tinted through showIncorrect. Both helpers install a client that runs MathJax typesetting once a
 * page finishes loading.
 */
package com.talnenia.connect.ui.parent.analysis.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alvalix.talnenia.R
import com.talnenia.connect.customviews.BoldTextView
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.analysis.QuestionS
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class QuestionMCQReviewFragment : Fragment() {
    /**
     * Both helpers are resolved through Koin on first access, which happens in onViewCreated.
     */
    private val utils: Utils by inject()
    private val detectHtml: DetectHtml by inject()
    /**
     * Set at the start of onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var questionData: QuestionS

    companion object {
        private const val QUESTION = "question_key"
        fun newInstance(
            describable: QuestionS,
            position: Int,
            lastElement: Boolean
        ): QuestionMCQReviewFragment {
            val fragment = QuestionMCQReviewFragment()
            val bundle = Bundle()
            bundle.putSerializable(QUESTION, describable)
            // The position is printed unchanged as the question number, so the caller passes the
            // number to display.
            bundle.putInt("no", position)
            bundle.putBoolean("last_element", lastElement)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_question_mcq_review, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // arguments!! throws a NullPointerException if the fragment was created without arguments.
        questionData = arguments!!.getSerializable(QUESTION) as QuestionS
        requireView().findViewById<TextView>(R.id.tv_queNo).text = arguments!!.getInt("no").toString()

        // The marks colour follows isCorrect alone, not the sign of marks.
        if (questionData.isCorrect) {
            requireView().findViewById<BoldTextView>(R.id.marks_awarded).setTextColor(Color.parseColor("#44f0a0"))
        } else {
            requireView().findViewById<BoldTextView>(R.id.marks_awarded).setTextColor(Color.parseColor("#ff7e62"))
        }
        // Only marks above 0 get a "+" prefix, so 4 and 1 show "+4" and "+1" while 0 and -1 show
        // as "0" and "-1".
        if (questionData.marks > 0) {
            requireView().findViewById<BoldTextView>(R.id.marks_awarded).text = "+" + questionData.marks.toString()
        } else {
            requireView().findViewById<BoldTextView>(R.id.marks_awarded).text = "" + questionData.marks.toString()
        }
        // Holds the ids of correct options joined in option order; for example, ids "a" and "c"
        // flagged correct give "ac".
        val correctAns = StringBuilder()

        // JavaScript must stay enabled for the MathJax call made after loading, and a plain
        // WebViewClient keeps navigation inside the view.
        requireView().findViewById<WebView>(R.id.question_html).settings.defaultFontSize = 17
        requireView().findViewById<WebView>(R.id.question_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.question_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option1_html).settings.defaultFontSize = 17
        requireView().findViewById<WebView>(R.id.option1_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.option1_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option2_html).settings.defaultFontSize = 17
        requireView().findViewById<WebView>(R.id.option2_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.option2_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option3_html).settings.defaultFontSize = 17
        requireView().findViewById<WebView>(R.id.option3_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.option3_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option4_html).settings.defaultFontSize = 17
        requireView().findViewById<WebView>(R.id.option4_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.option4_html).webViewClient = object : WebViewClient() {}

        questionData.options.forEach {
            if (it.correct) {
                correctAns.append(it.id)
            }
        }

        // Each size check stops a question with fewer than four options from indexing past the
        // list; a fifth or later option has no view and is never shown.
        if (questionData.options.size > 0 && correctAns.contains(questionData.options[0].id)) {
            // Highlighting runs before any content is loaded, so the MathJax client it installs is
            // the one in place when the option page loads later.
            showCorrect(requireView().findViewById<WebView>(R.id.option1_html))
        }

        if (questionData.options.size > 1 && correctAns.contains(questionData.options[1].id)) {
            showCorrect(requireView().findViewById<WebView>(R.id.option2_html))
        }

        if (questionData.options.size > 2 && correctAns.contains(questionData.options[2].id)) {
            showCorrect(requireView().findViewById<WebView>(R.id.option3_html))
        }

        if (questionData.options.size > 3 && correctAns.contains(questionData.options[3].id)) {
            showCorrect(requireView().findViewById<WebView>(R.id.option4_html))
        }

        // The solution label is shown for every question, whatever the result.
        requireView().findViewById<RegularTextView>(R.id.solution_textView).visibility = View.VISIBLE

        // A null base URL keeps the content from being parsed as URL syntax.
        requireView().findViewById<WebView>(R.id.load_answer).loadDataWithBaseURL(null, questionData.solution, "text/html", "UTF-8", null)

        // Responses are joined in their stored order, so they match correctAns only when they list
        // exactly the correct ids in option order.
        val userAns = StringBuilder()

        questionData.responses.forEach { userAns.append(it) }

        val userAnsString = userAns.toString()

        // For example, correct "ac" and responses ["c", "a"] give "ca", which differs and enters
        // the loop, yet both ids are contained, so nothing is marked wrong.
        if (!userAnsString.contentEquals(correctAns)) {
            //loop elements and mark wrong elements
            questionData.responses.forEach {
                // A response is mapped to the first option slot whose id equals it; a response
                // matching none of the four ids is ignored.
                if (!correctAns.contains(it)) {
                    if (it == questionData.options.getOrNull(0)?.id) {
                        showIncorrect(requireView().findViewById<WebView>(R.id.option1_html))
                    } else if (it == questionData.options.getOrNull(1)?.id) {
                        showIncorrect(requireView().findViewById<WebView>(R.id.option2_html))
                    } else if (it == questionData.options.getOrNull(2)?.id) {
                        showIncorrect(requireView().findViewById<WebView>(R.id.option3_html))
                    } else if (it == questionData.options.getOrNull(3)?.id) {
                        showIncorrect(requireView().findViewById<WebView>(R.id.option4_html))
                    }
                }
            }
        }

        requireView().findViewById<LinearLayout>(R.id.outer).setOnTouchListener(object : View.OnTouchListener {
            // Focus moves to the touched view, and returning false leaves the event unconsumed so
            // the views inside still receive it.
            override fun onTouch(view: View, event: MotionEvent?) = run {
                view.requestFocus()
                false
            }
        })
        // Content that DetectHtml classes as HTML is loaded as is, and anything else is wrapped by
        // utils.getHtmlString first; the same rule applies to each option and to the body.
        if (questionData.options.isNotEmpty()) {
            if (detectHtml.isHtml(questionData.options[0].value)) {
                requireView().findViewById<WebView>(R.id.option1_html).loadDataWithBaseURL(null, questionData.options[0].value, "text/html", "UTF-8", null)
            } else {
                requireView().findViewById<WebView>(R.id.option1_html).loadDataWithBaseURL(null, utils.getHtmlString(questionData.options[0].value), "text/html", "UTF-8", null)
            }
        }
        if (questionData.options.size > 1) {
            if (detectHtml.isHtml(questionData.options[1].value)) {
                requireView().findViewById<WebView>(R.id.option2_html).loadDataWithBaseURL(null, questionData.options[1].value, "text/html", "UTF-8", null)
            } else {
                requireView().findViewById<WebView>(R.id.option2_html).loadDataWithBaseURL(null, utils.getHtmlString(questionData.options[1].value), "text/html", "UTF-8", null)
            }
        }

        if (questionData.options.size > 2) {
            if (detectHtml.isHtml(questionData.options[2].value)) {
                requireView().findViewById<WebView>(R.id.option3_html).loadDataWithBaseURL(null, questionData.options[2].value, "text/html", "UTF-8", null)
            } else {
                requireView().findViewById<WebView>(R.id.option3_html).loadDataWithBaseURL(null, utils.getHtmlString(questionData.options[2].value), "text/html", "UTF-8", null)
            }
        }

        if (questionData.options.size > 3) {
            if (detectHtml.isHtml(questionData.options[3].value)) {
                requireView().findViewById<WebView>(R.id.option4_html).loadDataWithBaseURL(null, questionData.options[3].value, "text/html", "UTF-8", null)
            } else {
                requireView().findViewById<WebView>(R.id.option4_html).loadDataWithBaseURL(null, utils.getHtmlString(questionData.options[3].value), "text/html", "UTF-8", null)
            }
        }

        // The body's WebView keeps the plain client from onViewCreated, so no typesetting call is
        // made for it after loading.
        if (detectHtml.isHtml(questionData.body)) {
            requireView().findViewById<WebView>(R.id.question_html).loadDataWithBaseURL(null, questionData.body, "text/html", "UTF-8", null)
        } else {
            requireView().findViewById<WebView>(R.id.question_html).loadDataWithBaseURL(null, utils.getHtmlString(questionData.body), "text/html", "UTF-8", null)
        }
    }

    /**
     * Setting a background resource can replace the view's padding with the drawable's own, so the
     * four values are captured first and written back afterwards.
     */
    private fun setViewBackgroundWithoutResettingPadding(v: View, backgroundResId: Int) {
        val paddingBottom = v.paddingBottom
        val paddingLeft = v.paddingLeft
        val paddingRight = v.paddingRight
        val paddingTop = v.paddingTop
        v.setBackgroundResource(backgroundResId)
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    /**
     * Tints the view with the correct colour only while the fragment has a context, then swaps in
     * a MathJax-typesetting client and reloads whatever the view currently holds.
     */
    fun showCorrect(webView: WebView) {
        context?.let {
            webView.setBackgroundColor(ContextCompat.getColor(it, R.color.correct_color))
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // The script's result is ignored; the call only makes MathJax re-render the math
                // on the loaded page.
                webView.evaluateJavascript("javascript:MathJax.Hub.Typeset();") { }
            }
        }
        webView.reload()
    }

    /**
     * Same steps as showCorrect, using the incorrect colour instead.
     */
    fun showIncorrect(webView: WebView) {
        context?.let {
            webView.setBackgroundColor(ContextCompat.getColor(it, R.color.incorrect_color))
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                webView.evaluateJavascript("javascript:MathJax.Hub.Typeset();") { }
            }
        }
        webView.reload()
    }
}
