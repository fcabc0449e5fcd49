/*
 * Shows one practice multiple-choice question with four options, records the user's pick and the
 * seconds spent on the page, and on submit reveals the solution, colours the options and sends the
 * pick to the server. The question comes from the arguments set by newInstance; onViewCreated
 * reads it, restores a stored answer from applicationDao, loads body and options into WebViews and
 * wires the taps. An option tap sets selectedPos, repaints the four option views and rebuilds map
 * through prepResponse. The submit button later reads userResponseId, rightOptionId and map, while
 * the timer started in setMenuVisibility feeds timeTaken.
 */
package com.talnenia.connect.ui.parent.practice.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.alvalix.talnenia.R
import com.google.gson.GsonBuilder
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.quiz.QuestionPractice
import com.talnenia.connect.data.model.quiz.QuizUserResponse
import com.talnenia.connect.model.practice.ReqStorePractice
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PauseTimer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PracticeQuestionMCQFragment() : Fragment() {
    companion object {
        private const val QUESTION = "question_key"
        /**
         * Packs the question as a Serializable under QUESTION and its display number under "no";
         * onViewCreated reads both, so a fragment built without these arguments fails at
         * arguments!!.
         */
        fun newInstance(describable: QuestionPractice, count: Int): PracticeQuestionMCQFragment {
            val fragmnt = PracticeQuestionMCQFragment()
            val args = Bundle()
            args.putSerializable(QUESTION, describable)
            args.putInt("no", count)
            args.putBoolean("last_element", false)
            fragmnt.arguments = args
            return fragmnt
        }
    }

    /**
     * Set only in onViewCreated; any member that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var question_data: QuestionPractice
    /**
     * Request fields built by prepResponse and replaced on every tap; until a tap it is empty, so
     * its "questionId" is null.
     */
    private lateinit var map: HashMap<String, Any>
    /**
     * False until the first submit press; after it, the submit button only posts NextQueEvent.
     */
    private var loadNextQue: Boolean = false
    /**
     * Starts at 1 and gains one per second while the page is shown; hiding does not reset it, so 4
     * s shown, a pause, then 3 s more gives 8.
     */
    private var timeTaken: Int = 1
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * One-based position of the highlighted option, 0 when none; setRightAnswer compares it with
     * the right option's position to choose between a green background and the corrFrame marker.
     */
    private var selectedPos: Int = 0
    private val utils: Utils by inject()
    private val detectHtml: DetectHtml by inject()
    private val applicationDao: ApplicationDao by inject()


    /**
     * Id of the chosen option, restored from applicationDao or set by prepResponse; stays empty
     * when nothing is chosen.
     */
    private var userResponseId: String = ""
    /**
     * Filled in onViewCreated from the option flagged correct; setRightAnswer and setWrongAnswer
     * compare userResponseId with it.
     */
    private var rightOptionId: String = ""

    val userService: UserService = ApiUtils.getUserService()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_practice_question_mcq, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        map = HashMap<String, Any>()
        // Non-null assertions mean this fragment must be created through newInstance or with the
        // same argument keys.
        question_data = arguments!!.getSerializable(QUESTION) as QuestionPractice
        requireView().findViewById<TextView>(R.id.tv_queNo).text = "${arguments!!.getInt("no")}"

        rightOptionId = ""
        // If several options are flagged correct the last one wins; if none is, rightOptionId
        // stays empty.
        for (v in question_data.options) {
            if (v.correct)
                rightOptionId = v.id
        }

        // Only the question WebView gets the larger default font; the option views keep the
        // WebView default.
        requireView().findViewById<WebView>(R.id.question_html).settings.defaultFontSize = 17

        requireView().findViewById<WebView>(R.id.question_html).settings.javaScriptEnabled = true
        // Setting any WebViewClient makes link loads stay inside this WebView instead of handing
        // them to a browser app.
        requireView().findViewById<WebView>(R.id.question_html).webViewClient = object : WebViewClient() {}


        requireView().findViewById<WebView>(R.id.option1_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.option1_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option2_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.option2_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option3_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.option3_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option4_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.option4_html).webViewClient = object : WebViewClient() {}

        // The highlight, selectedPos and userResponseId of a stored answer come back. map keeps
        // its start value until an option is tapped.
        var entity: QuizUserResponse? = applicationDao.getQuestionStatusById(question_data.id)
        // Only ques_status 1 restores a pick. Options are matched by id at indices 0 to 3, so the
        // question needs at least four options, and a stored id matching none of them restores
        // nothing.
        if ((entity != null) && (entity?.ques_status) == 1) {
            if ((entity.optionId) == question_data.options[0].id) {
                selectedPos = 1
                userResponseId = question_data.options[0].id
                setOption1()
            } else if ((entity.optionId) == question_data.options[1].id) {
                selectedPos = 2
                userResponseId = question_data.options[1].id
                setOption2()
            } else if ((entity.optionId) == question_data.options[2].id) {
                selectedPos = 3
                userResponseId = question_data.options[2].id
                setOption3()
            } else if ((entity.optionId) == question_data.options[3].id) {
                selectedPos = 4
                userResponseId = question_data.options[3].id
                setOption4()
            }
        }

        requireView().findViewById<Button>(R.id.submit_answer).typeface = utils.getRegularFont()

        // Values already holding HTML load as they are; plain text is passed through
        // utils.getHtmlString first. The same choice follows for each option and for the body.
        if (detectHtml.isHtml(question_data.options[0].value))
            requireView().findViewById<WebView>(R.id.option1_html).loadDataWithBaseURL(null, question_data.options[0].value, "text/html", "UTF-8", null)
        else
            requireView().findViewById<WebView>(R.id.option1_html).loadDataWithBaseURL(null, utils.getHtmlString(question_data.options[0].value), "text/html", "UTF-8", null)


        if (detectHtml.isHtml(question_data.options[1].value))
            requireView().findViewById<WebView>(R.id.option2_html).loadDataWithBaseURL(null, question_data.options[1].value, "text/html", "UTF-8", null)
        else
            requireView().findViewById<WebView>(R.id.option2_html).loadDataWithBaseURL(null, utils.getHtmlString(question_data.options[1].value), "text/html", "UTF-8", null)


        if (detectHtml.isHtml(question_data.options[2].value))
            requireView().findViewById<WebView>(R.id.option3_html).loadDataWithBaseURL(null, question_data.options[2].value, "text/html", "UTF-8", null)
        else
            requireView().findViewById<WebView>(R.id.option3_html).loadDataWithBaseURL(null, utils.getHtmlString(question_data.options[2].value), "text/html", "UTF-8", null)

        if (detectHtml.isHtml(question_data.options[3].value))
            requireView().findViewById<WebView>(R.id.option4_html).loadDataWithBaseURL(null, question_data.options[3].value, "text/html", "UTF-8", null)
        else
            requireView().findViewById<WebView>(R.id.option4_html).loadDataWithBaseURL(null, utils.getHtmlString(question_data.options[3].value), "text/html", "UTF-8", null)


        if (detectHtml.isHtml(question_data.body))
            requireView().findViewById<WebView>(R.id.question_html).loadDataWithBaseURL(null, question_data.body, "text/html", "UTF-8", null)
        else
            requireView().findViewById<WebView>(R.id.question_html).loadDataWithBaseURL(null, utils.getHtmlString(question_data.body), "text/html", "UTF-8", null)


        // The first press reveals and scores the answer; each later press asks the host, through
        // NextQueEvent, for the next question.
        requireView().findViewById<Button>(R.id.submit_answer).setOnClickListener({
            if (loadNextQue) {
                EventBus.getDefault().post(NextQueEvent())
                loadNextQue = true
            } else {
                requireView().findViewById<RegularTextView>(R.id.solution_textView).visibility = View.VISIBLE
                // The solution is loaded as HTML directly, without the isHtml check used for body
                // and options.
                requireView().findViewById<WebView>(R.id.load_answer).loadDataWithBaseURL(null, question_data.solution, "text/html", "UTF-8", null)

                // Both run against the same userResponseId, so exactly one of RIGHT_COUNT or
                // INCORRECT_COUNT rises when a listed option was chosen.
                setRightAnswer()
                setWrongAnswer()

                // PauseTimer goes to EventBus subscribers; the local one-second counter in
                // setMenuVisibility keeps running.
                EventBus.getDefault().post(PauseTimer())
                loadNextQue = true
                requireView().findViewById<Button>(R.id.submit_answer).text = "Next"
                // The API is skipped when questionId is missing or "".
                if (!(map["questionId"] as String?).isNullOrEmpty()) {
                    callStorePracticeApi()
                }
            }
        })

        // Each of the four tap areas maps to one option index; selectedPos, the highlight and map
        // are all updated together so submit sees a consistent choice.
        requireView().findViewById<LinearLayout>(R.id.option1_click_web).setOnClickListener {
            selectedPos = 1
            setOption1()
            prepResponse(question_data.options[0].id)
        }

        requireView().findViewById<LinearLayout>(R.id.option2_click_web).setOnClickListener {
            selectedPos = 2
            setOption2()
            prepResponse(question_data.options[1].id)
        }

        requireView().findViewById<LinearLayout>(R.id.option3_click_web).setOnClickListener {
            selectedPos = 3
            setOption3()
            prepResponse(question_data.options[2].id)
        }

        requireView().findViewById<LinearLayout>(R.id.option4_click_web).setOnClickListener {
            selectedPos = 4
            setOption4()
            prepResponse(question_data.options[3].id)
        }

    }

    /**
     * Each time the page becomes visible, any running counter is cleared and a new one-second
     * counter is added to compositeDisposable. It is cleared again when the page is hidden.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        // Counts the seconds spent on the question while the page is shown
        if (menuVisible) {
            compositeDisposable.clear()
            // interval emits on RxJava's computation scheduler; observeOn moves the increments to
            // the main thread, where prepResponse also reads timeTaken.
            var timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Long> {
                        timeTaken++
                    })
            compositeDisposable.add(timerDisposable)
        } else {
            compositeDisposable.clear()
        }
        super.setMenuVisibility(menuVisible)
    }

    override fun onDestroy() {
        // Stops a counter that is still running when the fragment is destroyed while visible.
        compositeDisposable.clear()
        super.onDestroy()
    }

    private fun prepResponse(optionId: String?) {
        // A fresh map per tap means only the latest choice is sent; the options list holds at most
        // one id.
        map = HashMap<String, Any>()
        var list = ArrayList<String>()
        if (optionId != null)
            list.add(optionId)
        var element = GsonBuilder().create().toJsonTree(list)

        var jsonArray = element.asJsonArray

        map.put("practiceAttemptId", utils.currentPracticeAttemptId)
        map.put("questionId", question_data.id)
        // Records timeTaken at the moment of the tap, not at submit; tapping at 6 and submitting
        // at 20 sends 6.
        map.put("responseTime", timeTaken)
        map.put("options", list)

        if (optionId != null) {
            userResponseId=optionId
        }
    }

    /**
     * setBackgroundResource can replace the view's padding with the drawable's own padding, so the
     * four values are saved first and put back afterwards.
     */
    private fun setViewBackgroundWithoutResettingPadding(v: View, backgroundResId: Int) {
        val paddingBottom: Int = v.getPaddingBottom()
        val paddingLeft: Int = v.getPaddingLeft()
        val paddingRight: Int = v.getPaddingRight()
        val paddingTop: Int = v.getPaddingTop()
        v.setBackgroundResource(backgroundResId)
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    /**
     * Each setOption method highlights one option WebView and resets the other three to white, so
     * at most one option looks selected.
     */
    private fun setOption1() {
        makeSelection(requireView().findViewById(R.id.option1_html))

        makeDeselection(requireView().findViewById(R.id.option2_html))
        makeDeselection(requireView().findViewById(R.id.option3_html))
        makeDeselection(requireView().findViewById(R.id.option4_html))
    }

    private fun setOption2() {
        makeDeselection(requireView().findViewById(R.id.option1_html))

        makeSelection(requireView().findViewById(R.id.option2_html))
        makeDeselection(requireView().findViewById(R.id.option3_html))
        makeDeselection(requireView().findViewById(R.id.option4_html))

    }

    private fun setOption3() {
        makeDeselection(requireView().findViewById(R.id.option1_html))
        makeDeselection(requireView().findViewById(R.id.option2_html))

        makeSelection(requireView().findViewById(R.id.option3_html))
        makeDeselection(requireView().findViewById(R.id.option4_html))
    }

    private fun setOption4() {
        makeDeselection(requireView().findViewById(R.id.option1_html))
        makeDeselection(requireView().findViewById(R.id.option2_html))
        makeDeselection(requireView().findViewById(R.id.option3_html))

        makeSelection(requireView().findViewById(R.id.option4_html))
    }

    private fun setWrongAnswer() {
        // Only a pick that differs from rightOptionId and matches one of the four option ids is
        // painted red and counted as incorrect.
        if (!userResponseId.contentEquals((rightOptionId))) {
            if (userResponseId == question_data.options[0].id) {
                showIncorrect(requireView().findViewById(R.id.option1_html))
                Constants.INCORRECT_COUNT = Constants.INCORRECT_COUNT + 1
            } else if (userResponseId == question_data.options[1].id) {
                showIncorrect(requireView().findViewById(R.id.option2_html))
                Constants.INCORRECT_COUNT = Constants.INCORRECT_COUNT + 1

            } else if (userResponseId == question_data.options[2].id) {
                showIncorrect(requireView().findViewById(R.id.option3_html))
                Constants.INCORRECT_COUNT = Constants.INCORRECT_COUNT + 1

            } else if (userResponseId == question_data.options[3].id) {
                showIncorrect(requireView().findViewById(R.id.option4_html))
                Constants.INCORRECT_COUNT = Constants.INCORRECT_COUNT + 1

            }
        }
    }

    private fun setRightAnswer() {
        // The correct option is always marked: green when it is the one chosen, otherwise its
        // corrFrame overlay is made visible. E.g. right option 2 with selectedPos 3 shows
        // corrFrame_2 while setWrongAnswer paints option 3 red.
        if (userResponseId.contentEquals((rightOptionId))) {
            Constants.RIGHT_COUNT = Constants.RIGHT_COUNT + 1
        }
        if (rightOptionId == question_data.options[0].id) {
            if (selectedPos == 1)
                showCorrect(requireView().findViewById(R.id.option1_html))
            else
                requireView().findViewById<RelativeLayout>(R.id.corrFrame_1).visibility = View.VISIBLE
        } else if (rightOptionId == question_data.options[1].id) {
            if (selectedPos == 2)
                showCorrect(requireView().findViewById(R.id.option2_html))
            else
                requireView().findViewById<RelativeLayout>(R.id.corrFrame_2).visibility = View.VISIBLE
        } else if (rightOptionId == question_data.options[2].id) {
            if (selectedPos == 3)
                showCorrect(requireView().findViewById(R.id.option3_html))
            else
                requireView().findViewById<RelativeLayout>(R.id.corrFrame_3).visibility = View.VISIBLE
        } else if (rightOptionId == question_data.options[3].id) {
            if (selectedPos == 4)
                showCorrect(requireView().findViewById(R.id.option4_html))
            else
                requireView().findViewById<RelativeLayout>(R.id.corrFrame_4).visibility = View.VISIBLE
        }
    }

    /**
     * The four paint helpers share one pattern: set the background colour, give a new
     * WebViewClient and reload. If the fragment has no context the colour is skipped but the
     * reload still runs.
     */
    fun makeSelection(webview: WebView) {
        context?.let { webview.setBackgroundColor(ContextCompat.getColor(it, R.color.selected_pratice_color)) }
        webview.webViewClient = object : WebViewClient() {}
        webview.reload()
    }

    fun makeDeselection(webView: WebView) {
        context?.let { webView.setBackgroundColor(ContextCompat.getColor(it, R.color.white)) }
        webView.webViewClient = object : WebViewClient() {}
        webView.reload()
    }

    fun showCorrect(webView: WebView) {
        context?.let { webView.setBackgroundColor(ContextCompat.getColor(it, R.color.correct_color)) }
        webView.webViewClient = object : WebViewClient() {}
        webView.reload()
    }

    fun showIncorrect(webView: WebView) {
        context?.let { webView.setBackgroundColor(ContextCompat.getColor(it, R.color.incorrect_color)) }
        webView.webViewClient = object : WebViewClient() {}
        webView.reload()
    }

    fun callStorePracticeApi() {
        // With no stored token the default " " yields "Bearer" followed by two spaces.
        var token: String = "Bearer " + Prefs.getString("token", " ")
        var req = ReqStorePractice()
        req.apply {
            options = (map["options"] as List<String>?)
            // Read from utils again at send time rather than from the value map captured at tap
            // time.
            practiceAttemptId = utils.currentPracticeAttemptId
            questionId = map["questionId"] as String?
            questionType = "MCQ"
            responseTime = (map["responseTime"] as Int?)
        }
        // enqueue runs the call asynchronously, so the submit handler returns at once.
        userService.storePracticeResponse(token, req).enqueue(storePracticeCallback())
    }

    /**
     * Both callbacks have empty bodies, so the server's reply and any network failure are not
     * acted on here.
     */
    private fun <T> storePracticeCallback(): Callback<T> = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
        }
    }

}
