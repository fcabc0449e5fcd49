/*
 * Shows one single-choice practice question with its four options in WebViews and lets the user
 * pick one option. The first tap on the submit button reveals the solution and marks the options
 * as right or wrong. The second tap sends the answer through UserService and posts an EventBus
 * event, either to load the next question or to finish. The selection and the reveal flag are kept
 * per instance. The response time comes from static counters on PracticeActivity, and wrong
 * answers are added to the static Constants.INCORRECT_COUNT. The fragment must be built with
 * newInstance so that its arguments hold the question, its position and the total.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alvalix.talnenia.R
import com.google.gson.GsonBuilder
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.model.practice.QuestionsItem
import com.talnenia.connect.model.practice.ReqStoreChallengeAnswer
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.practice.PracticeActivity
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.ChallengeQuestionsEvents
import com.talnenia.connect.utils.events.FinishChallengeQuestionEvents
import com.talnenia.connect.utils.events.PauseTimer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit

class ChallengeFragment : Fragment() {
    private val utils by inject<Utils>()
    /**
     * Starts at 1 and goes up once per second while the fragment is visible, driven by the
     * interval in setMenuVisibility. It feeds only prepResponse; callSetChallengeApi takes its
     * time from PracticeActivity instead.
     */
    private var timeTaken = 1
    private val detectHtml by inject<DetectHtml>()
    private val compositeDisposable = CompositeDisposable()
    private val applicationDao: ApplicationDao by inject()
    /**
     * Fetched from ApiUtils when the fragment is constructed, not injected through Koin like the
     * fields above.
     */
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Set in onViewCreated from the arguments; reading it before then throws.
     */
    private lateinit var question_data: QuestionsItem

    /**
     * False until the first submit tap reveals the solution. From then on, a submit tap sends the
     * answer instead of revealing again.
     */
    private var loadNextQue = false
    /**
     * Written only by prepResponse, and only when it gets a non-null id.
     */
    private var userResponseId = ""
    /**
     * Holds the _id of the option tapped last. It stays empty until an option is tapped, and
     * callSetChallengeApi sends whatever it holds.
     */
    private var optId = ""
    /**
     * Index 0 to 3 of the tapped option, or -1 for none. setWrongAnswer uses it as an index into
     * options, so it may only be called when this is above -1.
     */
    private var setselected = -1
    /**
     * pos and tot stay -1 until onViewCreated reads "no" and "total". Equal values turn the submit
     * button into Finish, for example pos 10 and tot 10.
     */
    private var pos = -1
    private var tot = -1
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_challenge, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // arguments!! requires an instance built through newInstance. The cast to a non-null
        // QuestionsItem fails if a null question was stored.
        question_data = arguments!!.getSerializable(QUESTION) as QuestionsItem
        requireView().findViewById<TextView>(R.id.tv_queNo).text = arguments!!.getInt("no").toString()
        pos = arguments!!.getInt("no")
        tot= arguments!!.getInt("total")
        // prepResponse reads the question id back from this pref rather than from
        // question_data, so it holds the id of whichever ChallengeFragment last ran onViewCreated.
        Prefs.putString("questionid", question_data.questionId!!._id)
        requireView().findViewById<Button>(R.id.challenge_submit_answer).typeface =
            utils.getRegularFont()

        // Indexes 0 to 3 with !!, so the question must carry at least four non-null options. A
        // value that detectHtml reports as HTML is loaded as it is; any other value is wrapped by
        // utils.getHtmlString first.
        val data = question_data.questionId!!.options!![0]!!.value
        if (detectHtml.isHtml(data)) {
            requireView().findViewById<WebView>(R.id.option1_html).loadDataWithBaseURL(
                null, data, "text/html", "UTF-8", null
            );
        } else {
            requireView().findViewById<WebView>(R.id.option1_html).loadDataWithBaseURL(
                null, utils.getHtmlString(data!!), "text/html", "UTF-8", null
            );
        }

        val data2 = question_data.questionId!!.options!![1]!!.value
        if (detectHtml.isHtml(data2)) {
            requireView().findViewById<WebView>(R.id.option2_html).loadDataWithBaseURL(
                null, data2, "text/html", "UTF-8", null
            );
        } else {
            requireView().findViewById<WebView>(R.id.option2_html).loadDataWithBaseURL(
                null, utils.getHtmlString(data2!!), "text/html", "UTF-8", null
            );
        }

        val data3 = question_data.questionId!!.options!![2]!!.value
        if (detectHtml.isHtml(data3)) {
            requireView().findViewById<WebView>(R.id.option3_html).loadDataWithBaseURL(
                null, data3, "text/html", "UTF-8", null
            );
        } else {
            requireView().findViewById<WebView>(R.id.option3_html).loadDataWithBaseURL(
                null, utils.getHtmlString(data3!!), "text/html", "UTF-8", null
            );
        }

        val data4 = question_data.questionId!!.options!![3]!!.value
        if (detectHtml.isHtml(data4)) {
            requireView().findViewById<WebView>(R.id.option4_html).loadDataWithBaseURL(
                null, data4, "text/html", "UTF-8", null
            );
        } else {
            requireView().findViewById<WebView>(R.id.option4_html).loadDataWithBaseURL(
                null, utils.getHtmlString(data4!!), "text/html", "UTF-8", null
            );
        }

        // The question body follows the same rule as the options: raw HTML is loaded directly, and
        // plain text is wrapped.
        val que = question_data.questionId!!.body
        if (detectHtml.isHtml(que)) {
            requireView().findViewById<WebView>(R.id.question_html).loadDataWithBaseURL(
                null, que, "text/html", "UTF-8", null
            );
        } else {
            requireView().findViewById<WebView>(R.id.question_html).loadDataWithBaseURL(
                null, utils.getHtmlString(que!!), "text/html", "UTF-8", null
            );
        }
        // First tap reveals the solution, the next one moves on (or finishes)
        requireView().findViewById<Button>(R.id.challenge_submit_answer)!!.setOnClickListener {
            // Second tap: the solution is already showing, so the answer is sent.
            if (loadNextQue) {
                val finishBtnMn = requireView().findViewById<Button>(R.id.challenge_submit_answer)!!
                val finishBtn = finishBtnMn.text
                // Matches the exact literal set in the first-tap branch below, which is only set
                // when pos equals tot; both strings must change together.
                if (finishBtn == "Finish") {
                    // The finish event is posted before the answer request is queued, and the
                    // request completes asynchronously.
                    EventBus.getDefault().post(FinishChallengeQuestionEvents())
                    callSetChallengeApi()
                } else {
                    // The answer (and its PauseTimer) goes first, so the timer that the next
                    // question starts keeps running.
                    callSetChallengeApi()
                    EventBus.getDefault().post(ChallengeQuestionsEvents())
                    loadNextQue = true
                }

            } else {
                // First tap: shows the label and loads the question's solution straight into
                // load_answer, without the isHtml check used for the options.
                requireView().findViewById<RegularTextView>(R.id.solution_textView)!!.visibility =
                    View.VISIBLE
                requireView().findViewById<WebView>(R.id.load_answer)!!.loadDataWithBaseURL(
                    null, question_data.questionId!!.solution,
                    "text/html", "UTF-8",
                    null
                );
                // The correct option is marked whether or not anything was selected. The
                // wrong-answer check runs only after a selection, so with no selection nothing is
                // counted as incorrect.
                setRightAnswer()
                if (setselected > -1) {
                    setWrongAnswer()
                }
                loadNextQue = true
                var finishBtn = requireView().findViewById<Button>(R.id.challenge_submit_answer)!!
                // For example, pos 3 and tot 10 gives Next, and pos 10 and tot 10 gives Finish.
                if(pos==tot){
                    finishBtn.text="Finish"
                }else{
                    finishBtn.text="Next"
                }

            }
        }
        // Each option listener highlights its own WebView, resets the other three, and records
        // that option's _id and index. A later tap on another option overwrites both, so only the
        // last tap counts.
        requireView().findViewById<LinearLayout>(R.id.option1_click_web)!!.setOnClickListener {
            makeSelection(requireView().findViewById<WebView>(R.id.option1_html)!!)
            makeDeselection(requireView().findViewById<WebView>(R.id.option2_html)!!)
            makeDeselection(requireView().findViewById<WebView>(R.id.option3_html)!!)
            makeDeselection(requireView().findViewById<WebView>(R.id.option4_html)!!)
            optId = question_data.questionId!!.options!![0]!!._id!!
            setselected = 0
        }
        requireView().findViewById<LinearLayout>(R.id.option2_click_web)!!.setOnClickListener {
            makeDeselection(requireView().findViewById<WebView>(R.id.option1_html)!!)
            makeSelection(requireView().findViewById<WebView>(R.id.option2_html)!!)
            makeDeselection(requireView().findViewById<WebView>(R.id.option3_html)!!)
            makeDeselection(requireView().findViewById<WebView>(R.id.option4_html)!!)
            optId = question_data.questionId!!.options!![1]!!._id!!
            setselected = 1
        }
        requireView().findViewById<LinearLayout>(R.id.option3_click_web)!!.setOnClickListener {
            makeDeselection(requireView().findViewById<WebView>(R.id.option1_html)!!)
            makeDeselection(requireView().findViewById<WebView>(R.id.option2_html)!!)
            makeSelection(requireView().findViewById<WebView>(R.id.option3_html)!!)
            makeDeselection(requireView().findViewById<WebView>(R.id.option4_html)!!)
            optId = question_data.questionId!!.options!![2]!!._id!!
            setselected = 2
        }
        requireView().findViewById<LinearLayout>(R.id.option4_click_web)!!.setOnClickListener {
            makeDeselection(requireView().findViewById<WebView>(R.id.option1_html)!!)
            makeDeselection(requireView().findViewById<WebView>(R.id.option2_html)!!)
            makeDeselection(requireView().findViewById<WebView>(R.id.option3_html)!!)
            makeSelection(requireView().findViewById<WebView>(R.id.option4_html)!!)
            optId = question_data.questionId!!.options!![3]!!._id!!
            setselected = 3
        }

    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        // Clearing first removes any earlier interval. Without it, repeated visible calls would
        // stack subscriptions and add more than one per second, and a hidden fragment would keep
        // counting.
        compositeDisposable.clear()
        if (menuVisible) {
            // Count the seconds spent on this question while it is shown
               Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                   .subscribe({
                       timeTaken++
                   })
                   .also {
                   compositeDisposable.add(it)
               }

        }

        super.setMenuVisibility(menuVisible)
    }

    override fun onDestroy() {
        // Disposes a running interval so it stops ticking once the fragment is destroyed.
        compositeDisposable.clear()
        super.onDestroy()
    }


    // setBackgroundResource may reset the padding, so it is restored afterwards
    private fun setViewBackgroundWithoutResettingPadding(v: View, backgroundResId: Int) {
        val paddingBottom = v.paddingBottom
        val paddingLeft = v.paddingLeft
        val paddingRight = v.paddingRight
        val paddingTop = v.paddingTop
        v.setBackgroundResource(backgroundResId)
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    /**
     * Marks container 1 with option_clicked and resets the other three to rounded_border_textview.
     * setOption2 to setOption4 do the same for their own index, styling the LinearLayout
     * containers rather than the WebViews.
     */
    private fun setOption1() {
        setViewBackgroundWithoutResettingPadding(
            requireView().findViewById<LinearLayout>(R.id.option1_click_web),
            R.drawable.option_clicked
        )
        setViewBackgroundWithoutResettingPadding(
            requireView().findViewById<LinearLayout>(R.id.option2_click_web),
            R.drawable.rounded_border_textview
        )
        setViewBackgroundWithoutResettingPadding(
            requireView().findViewById<LinearLayout>(R.id.option3_click_web),
            R.drawable.rounded_border_textview
        )
        setViewBackgroundWithoutResettingPadding(
            requireView().findViewById<LinearLayout>(R.id.option4_click_web),
            R.drawable.rounded_border_textview
        )
    }

    private fun setOption2() {
        setViewBackgroundWithoutResettingPadding(
            requireView().findViewById<LinearLayout>(R.id.option2_click_web),
            R.drawable.option_clicked
        )
        setViewBackgroundWithoutResettingPadding(
            requireView().findViewById<LinearLayout>(R.id.option1_click_web),
            R.drawable.rounded_border_textview
        )
        setViewBackgroundWithoutResettingPadding(
            requireView().findViewById<LinearLayout>(R.id.option3_click_web),
            R.drawable.rounded_border_textview
        )
        setViewBackgroundWithoutResettingPadding(
            requireView().findViewById<LinearLayout>(R.id.option4_click_web),
            R.drawable.rounded_border_textview
        )

    }

    private fun setOption3() {
        setViewBackgroundWithoutResettingPadding(
            requireView().findViewById<LinearLayout>(R.id.option3_click_web),
            R.drawable.option_clicked
        )
        setViewBackgroundWithoutResettingPadding(
            requireView().findViewById<LinearLayout>(R.id.option1_click_web),
            R.drawable.rounded_border_textview
        )
        setViewBackgroundWithoutResettingPadding(
            requireView().findViewById<LinearLayout>(R.id.option2_click_web),
            R.drawable.rounded_border_textview
        )
        setViewBackgroundWithoutResettingPadding(
            requireView().findViewById<LinearLayout>(R.id.option4_click_web),
            R.drawable.rounded_border_textview
        )
    }

    private fun setOption4() {
        setViewBackgroundWithoutResettingPadding(
            requireView().findViewById<LinearLayout>(R.id.option4_click_web),
            R.drawable.option_clicked
        )
        setViewBackgroundWithoutResettingPadding(
            requireView().findViewById<LinearLayout>(R.id.option2_click_web),
            R.drawable.rounded_border_textview
        )
        setViewBackgroundWithoutResettingPadding(
            requireView().findViewById<LinearLayout>(R.id.option3_click_web),
            R.drawable.rounded_border_textview
        )
        setViewBackgroundWithoutResettingPadding(
            requireView().findViewById<LinearLayout>(R.id.option1_click_web),
            R.drawable.rounded_border_textview
        )
    }

    companion object {
        private const val QUESTION = "question_key"


        /**
         * The "question_key", "no" and "total" keys written here are the ones onViewCreated reads.
         * dataitem is typed nullable, but onViewCreated needs it non-null.
         */
        fun newInstance(
            dataitem: QuestionsItem?,
            position: Int,
            totalsize: Int
        ): ChallengeFragment {
            val fragment = ChallengeFragment()
            val args = Bundle()
            args.putSerializable(QUESTION, dataitem)
            args.putInt("no", position)
            args.putInt("total", totalsize)

            fragment.arguments = args
            return fragment
        }
    }

    private fun setWrongAnswer() {
        // Acts only when the selected option's correct flag is false. It then tints that option's
        // WebView and adds one to the static Constants.INCORRECT_COUNT, a tally shared by every
        // question. Each call adds again, so it must run once per question; here the loadNextQue
        // flag ensures that.
        if (question_data.questionId!!.options!![setselected]!!.correct!!.not()) {
            when (setselected) {
                0 -> {
                    showIncorrect(requireView().findViewById<WebView>(R.id.option1_html)!!)
                    Constants.INCORRECT_COUNT = Constants.INCORRECT_COUNT + 1
                }
                1 -> {
                    showIncorrect(requireView().findViewById<WebView>(R.id.option2_html)!!)
                    Constants.INCORRECT_COUNT = Constants.INCORRECT_COUNT + 1
                }
                2 -> {
                    showIncorrect(requireView().findViewById<WebView>(R.id.option3_html)!!)
                    Constants.INCORRECT_COUNT = Constants.INCORRECT_COUNT + 1
                }
                3 -> {
                    showIncorrect(requireView().findViewById<WebView>(R.id.option4_html)!!)
                    Constants.INCORRECT_COUNT = Constants.INCORRECT_COUNT + 1
                }
            }
        }
    }

    private fun setRightAnswer() {
        // Checks all four options independently, so every option flagged correct is marked. A
        // selected correct option gets its WebView tinted through showCorrect; an unselected one
        // gets its container made visible with the show_right background.
        if (question_data.questionId!!.options!![0]!!.correct!!) {
            if (setselected == 0) {
                showCorrect(requireView().findViewById<WebView>(R.id.option1_html)!!)


            } else {
                requireView().findViewById<LinearLayout>(R.id.option1_click_web)!!.visibility =
                    View.VISIBLE
                setViewBackgroundWithoutResettingPadding(
                    requireView().findViewById<LinearLayout>(R.id.option1_click_web),
                    R.drawable.show_right
                )
            }
        }
        if (question_data.questionId!!.options!![1]!!.correct!!) {
            if (setselected == 1) {
                showCorrect(requireView().findViewById<WebView>(R.id.option2_html)!!)


            } else {
                requireView().findViewById<LinearLayout>(R.id.option2_click_web)!!.visibility =
                    View.VISIBLE
                setViewBackgroundWithoutResettingPadding(
                    requireView().findViewById<LinearLayout>(R.id.option2_click_web),
                    R.drawable.show_right
                )
            }
        }
        if (question_data.questionId!!.options!![2]!!.correct!!) {
            if (setselected == 2) {
                showCorrect(requireView().findViewById<WebView>(R.id.option3_html)!!)
            } else {
                requireView().findViewById<LinearLayout>(R.id.option3_click_web)!!.visibility =
                    View.VISIBLE
                setViewBackgroundWithoutResettingPadding(
                    requireView().findViewById<LinearLayout>(R.id.option3_click_web),
                    R.drawable.show_right
                )
            }
        }
        if (question_data.questionId!!.options!![3]!!.correct!!) {
            if (setselected == 3) {
                showCorrect(requireView().findViewById<WebView>(R.id.option4_html)!!)
            } else {
                requireView().findViewById<LinearLayout>(R.id.option4_click_web)!!.visibility =
                    View.VISIBLE
                setViewBackgroundWithoutResettingPadding(
                    requireView().findViewById<LinearLayout>(R.id.option4_click_web),
                    R.drawable.show_right
                )
            }
        }
    }

    private fun prepResponse(id: String?) {
        // Posts PauseTimer, then rebuilds map with the attempt id, the question id, timeTaken and
        // an options array. With a null id, options is an empty JSON array and userResponseId
        // keeps its old value.
        EventBus.getDefault().post(PauseTimer())
        map = HashMap()
        var list = arrayListOf<String>()
        if (id != null) {
            list.add(id)
        }
        val gson = GsonBuilder().create()
        var jsonTree = gson.toJsonTree(list)
        val jsonArry_opt = jsonTree.getAsJsonArray()
        // Both ids come from Prefs and default to "" when the key is missing.
        map["practiceAttemptId"] = Prefs.getString("practiceattemptid", "")
        map["questionId"] = Prefs.getString("questionid", "")
        map["responseTime"] = timeTaken
        map["options"] = jsonArry_opt
        if (id != null) {
            userResponseId = id
        }

    }

    /**
     * Sends the answer for this fragment's question, using the shared timer on
     * PracticeActivity.
     */
    fun callSetChallengeApi() {

        // Posted before the elapsed time is read, so the shared timer is paused while the answer
        // is measured.
        EventBus.getDefault().post(PauseTimer())

        var list = arrayListOf<String>()
        list.add(optId)
        // Takes the time since the last sent answer and then moves the marker forward. For
        // example, runningTym 75 and sendingTym 60 give 15, and sendingTym becomes 75, so the next
        // question is measured from there. The update must come after the subtraction.
        var timer = PracticeActivity.runningTym - PracticeActivity.sendingTym
        PracticeActivity.sendingTym = PracticeActivity.runningTym
        var reqStoreChallengeAnswer = ReqStoreChallengeAnswer()
        // Falls back to a single space when no token is stored.
        val bearer = "Bearer " + Prefs.getString("token", " ")
        reqStoreChallengeAnswer.practiceAttemptId=Prefs.getString("practiceattemptid", "")
        reqStoreChallengeAnswer.options=list
        // Unlike prepResponse, this takes the id from this fragment's own question_data rather
        // than the shared pref, and falls back to "" when _id is null.
        reqStoreChallengeAnswer.questionId= question_data.questionId!!._id ?: ""
        reqStoreChallengeAnswer.responseTime=timer
        // The request always carries exactly one option id and the fixed type "SCQ".
        reqStoreChallengeAnswer.questionType="SCQ"
        // enqueue returns at once, and the response is handled by ChallengeAnswerCallback. Code
        // after this call, such as the event posted after it, does not wait for the server.
        userService.setChallengeAnswers(bearer, reqStoreChallengeAnswer ).enqueue(
            ChallengeAnswerCallback()
        )
    }


    /**
     * Enables JavaScript and sets the background color, which is skipped when the fragment has no
     * context. It then swaps in a new WebViewClient and reloads, so the page loads again under
     * that client. makeDeselection and showIncorrect follow the same steps with their own color
     * and client.
     */
    fun makeSelection(webview: WebView) {
        webview.settings.javaScriptEnabled = true;
        context?.let { ContextCompat.getColor(it, R.color.selected_pratice_color) }?.let {
            webview.setBackgroundColor(
                it
            )
        }
        webview.webViewClient = SelectionWebViewClient()
        webview.reload()
    }

    fun makeDeselection(webView: WebView) {
        webView.settings.javaScriptEnabled = true;
        context?.let { ContextCompat.getColor(it, R.color.white) }?.let {
            webView.setBackgroundColor(
                it
            )
        }
        webView.webViewClient = DeselectionWebViewClient()
        webView.reload()
    }

    fun showIncorrect(webView: WebView) {
        webView.settings.javaScriptEnabled = true;
        context?.let { ContextCompat.getColor(it, R.color.incorrect_color) }?.let {
            webView.setBackgroundColor(
                it
            )
        }
        webView.webViewClient = IncorrectWebViewClient()
        webView.reload()
    }

    /**
     * Same steps as the other three, except that the JavaScript setting is left as it is.
     */
    fun showCorrect(webView: WebView) {
        context?.let { ContextCompat.getColor(it, R.color.correct_color) }?.let {
            webView.setBackgroundColor(
                it
            )
        }
        webView.webViewClient = CorrectWebViewClient()
        webView.reload()
    }

    /**
     * Replaced with a fresh HashMap on each prepResponse call; reading it before the first call
     * throws.
     */
    private lateinit var map: HashMap<String, Any>
}
