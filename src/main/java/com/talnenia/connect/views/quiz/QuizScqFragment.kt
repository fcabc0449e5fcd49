/*
 * Shows one single-choice quiz question with up to four options in WebViews, keeps the chosen
 * option in the shared MainQuizActivity.answerMap, and sends that answer to the server when the
 * quiz moves on. onViewCreated reads the question from the fragment arguments, restores any
 * earlier choice from answerMap, and sets up the four option rows so that a tap selects one option
 * and a second tap on it clears the choice. PreviousQueEvent and NextQueEvent arrive over EventBus
 * while the fragment is between onStart and onStop; each handler stamps the answer's status and
 * time and then calls postResponse. FinishEvent first uploads every status-2 answer in one zipped
 * batch, then sets finish and posts the current question. A 200 reply to that post leads to
 * callFinishApi, which opens the analysis screen and closes MainQuizActivity; startTym, set in
 * onResume, is the base for every response time sent.
 */
package com.talnenia.connect.views.quiz

import android.os.Bundle
import com.talnenia.connect.retrofit.RetrofitClient
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.qod.ReqStoreDailyActivity
import com.talnenia.connect.model.qod.RespStoreDailyActivity
import com.talnenia.connect.model.quiz.AnswersType
import com.talnenia.connect.model.quiz.DataItem
import com.talnenia.connect.model.quiz.ReqFinishQuiz
import com.talnenia.connect.model.quiz.ReqStoreQuizAnswer
import com.talnenia.connect.model.quiz.RespFinishQuiz
import com.talnenia.connect.model.quiz.RespStoreQuizAnswer
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FinishEvent
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_quiz_mcq.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Each instance serves one question page: its selection flags and ansList belong to that question,
 * while answers shared across pages live in MainQuizActivity's class-level state.
 */
class QuizScqFragment : Fragment() {

    /**
     * Built in onViewCreated and used only by the FinishEvent handler to create ListingApiService;
     * being lateinit, it throws if read before onViewCreated runs.
     */
    lateinit var retrofit: Retrofit

    /**
     * Option ids chosen for this question. After a restore it is the same list object that
     * answerMap holds, and each tap stores this list object in a new map entry, so a later clear
     * of it also changes that entry.
     */
    lateinit var ansList: MutableList<String>

    /**
     * Set when the finish event's uploads are done, and consumed by the reply to the next
     * postResponse.
     */
    var finish: Boolean = false

    /**
     * Together with optTwo, optThree and optFour, tracks which option is highlighted; after any
     * tap at most one of the four is true, and tapping the highlighted option sets all four to
     * false.
     */
    private var optOne: Boolean = false

    private var optTwo: Boolean = false

    private var optThree: Boolean = false

    private var optFour: Boolean = false

    /**
     * Replaced in onViewCreated by the serialized 'quizquestion' argument; its id is the key for
     * every answerMap lookup in this class.
     */
    var data: DataItem = DataItem()

    /**
     * Question number read from the 'QUENO' argument and shown in tvQno.
     */
    var queNo: Int = 0

    /**
     * Set when the finish call returns 200, then compared with MainQuizActivity.qod_start_tym to
     * get the whole minutes spent.
     */
    var qod_end_tym = 0L

    /**
     * Decides whether question and option text is loaded as it is or is first wrapped by
     * utils.getHtmlString.
     */
    private val detectHtml: DetectHtml by inject()

    /**
     * Provides the current attempt and quiz ids, HTML wrapping, user messages and activity start.
     */
    private val utils: Utils by inject()

    /**
     * Holds the one-second ticker from setMenuVisibility; it is cleared on each visibility change
     * and in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Counts ticks of that ticker, starting from 1.
     */
    private var timeTaken: Long = 1L

    /**
     * Wall-clock millis from the latest onResume; each responseTime is now minus this value, in
     * whole seconds.
     */
    var startTym = 0L

    private val quizFetchViewModel: QuizFetchViewModel by inject()


    /**
     * The RxJava Observable return type lets the FinishEvent handler zip several uploads into one
     * stream, which the callback-style userService calls cannot do.
     */
    interface ListingApiService {
        // Submits a stored quiz answer
        @POST("attempt/response/submit")
        fun saveOfflineResponse(
            @Header("Authorization") header: String,
            @Body body: ReqStoreQuizAnswer
        ): Observable<RespStoreQuizAnswer>
    }

    /**
     * Callback-style API used by postResponse, callFinishApi and callStoreDailyActivityApi; it is
     * obtained once, when the fragment is constructed.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Returns the view without attaching it to container; all setup waits for onViewCreated, which
     * receives this view.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quiz_mcq, container, false)
    }

    /**
     * Reads the arguments, marks this question as current on MainQuizActivity, restores earlier
     * choices, loads the question and option HTML, then sets the tap listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bundle must carry a DataItem under 'quizquestion'; the non-null cast throws when the
        // key is absent or holds another type.
        data = arguments!!.getSerializable("quizquestion") as DataItem
        queNo = arguments!!.getInt("QUENO")
        // Fresh list for this page, replaced below when answerMap already has an entry for this
        // question.
        ansList = mutableListOf()
        // Gson converts request and response bodies, and the RxJava2 adapter is what lets
        // ListingApiService return an Observable.
        retrofit = Retrofit.Builder()
            .baseUrl(RetrofitClient.baseUrl("https://dev.quizhost.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        // The activity's current question id and type are overwritten by whichever page runs
        // onViewCreated last; a null id or type throws here.
        MainQuizActivity.queId = data.id!!
        MainQuizActivity.queType = data.questionType!!

        // Reuses the stored answer list, so taps on this page edit the same list the map already
        // holds.
        if (MainQuizActivity.answerMap != null && MainQuizActivity.answerMap[data.id] != null) {
            ansList = (MainQuizActivity.answerMap[data.id] as AnswersType).answer as MutableList<String>
        }


        // JavaScript is enabled on the question and on each option WebView, and each client makes
        // its WebView visible once its page has finished loading.
        view.wbQuestion.settings.defaultFontSize = 17
        view.wbQuestion.settings.javaScriptEnabled = true
        view.wbQuestion.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                webView?.visibility = View.VISIBLE
            }
        }

        view.wbOptOne.settings.javaScriptEnabled = true
        view.wbOptOne.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                webView?.visibility = View.VISIBLE
            }
        }

        view.wbOptTwo.settings.javaScriptEnabled = true
        view.wbOptTwo.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                webView?.visibility = View.VISIBLE
            }
        }

        view.wbOptThree.settings.javaScriptEnabled = true
        view.wbOptThree.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                webView?.visibility = View.VISIBLE
            }
        }

        view.wbOptFour.settings.javaScriptEnabled = true
        view.wbOptFour.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                webView?.visibility = View.VISIBLE
            }
        }

        // Highlights each option whose id appears in the saved answer and sets its flag. Each
        // saved id is compared with options 0 to 3 in turn, so this step needs all four entries in
        // data.options; an id that matches none of them is ignored.
        if (MainQuizActivity.answerMap != null && MainQuizActivity.answerMap[data.id] != null) {
            (MainQuizActivity.answerMap[data.id] as AnswersType).answer!!.let { answers ->

                if (answers.isNotEmpty()) {

                    answers.forEach {
                        if (it == data.options!![0]!!.id) {
                            makeSelection(view.wbOptOne)
                            optOne = true

                        } else if (it == data.options!![1]!!.id) {
                            makeSelection(view.wbOptTwo)
                            optTwo = true
                        } else if (it == data.options!![2]!!.id) {
                            makeSelection(view.wbOptThree)
                            optThree = true
                        } else if (it == data.options!![3]!!.id) {
                            makeSelection(view.wbOptFour)
                            optFour = true
                        }

                    }

                }
            }
        }

        // Shows the number from the arguments, not a position computed here.
        view.tvQno.text = (queNo.toString())

        if (data.questionType != null) {
            view.tvType.text = data.questionType
        }

        // Text that the detector treats as HTML is loaded directly; any other text is first
        // wrapped by utils.getHtmlString. The same split is used for each option below.
        if (detectHtml.isHtml(data.body)) {
            view.wbQuestion.loadDataWithBaseURL(
                null,
                data.body,
                "text/html",
                null,
                null
            );
        } else {
            val html = utils.getHtmlString(data.body!!)
            view.wbQuestion.loadDataWithBaseURL(null, html, "text/html", null, null)
        }


        // Each option block runs only when data.options has that many entries, so loading the
        // options on its own works with fewer than four.
        if (data.options!!.size > 0) {
            if (detectHtml.isHtml(data.options!![0]!!.value)) {
                view.wbOptOne.loadDataWithBaseURL(
                    null,
                    data.options!![0]!!.value,
                    "text/html",
                    null,
                    null
                );
            } else {
                val optionOne = data.options!![0]!!.value!!
                val html = utils.getHtmlString(optionOne)

                view.wbOptOne.loadDataWithBaseURL(null, html, "text/html", null, null)
            }
        }

        if (data.options!!.size > 1) {
            if (detectHtml.isHtml(data.options!![1]!!.value)) {
                view.wbOptTwo.loadDataWithBaseURL(
                    null,
                    data.options!![1]!!.value,
                    "text/html",
                    null,
                    null
                );
            } else {
                val optionTwo = data.options!![1]!!.value!!
                val html = utils.getHtmlString(optionTwo)
                view.wbOptTwo.loadDataWithBaseURL(null, html, "text/html", null, null)
            }
        }

        // Option three goes through loadData with base64 instead of loadDataWithBaseURL; base64
        // keeps characters such as '#' or '%' in the markup from being read as URL syntax by
        // loadData.
        if (data.options!!.size > 2) {
            if (detectHtml.isHtml(data.options!![2]!!.value)) {
                val unencodedHtml = data.options!![2]!!.value!!
                val encodedHtml = Base64.encodeToString(
                    unencodedHtml.toByteArray(),
                    Base64.NO_PADDING
                )
                view.wbOptThree.loadData(encodedHtml, "text/html", "base64")
            } else {
                val optionThree = data.options!![2]!!.value!!
                val html = utils.getHtmlString(optionThree)
                val encodedHtml = Base64.encodeToString(
                    html!!.toByteArray(),
                    Base64.NO_PADDING
                )

                view.wbOptThree.loadData(encodedHtml, "text/html", "base64")

            }
        }

        if (data.options!!.size > 3) {
            if (detectHtml.isHtml(data.options!![3]!!.value)) {
                view.wbOptFour.loadDataWithBaseURL(
                    null,
                    data.options!![3]!!.value,
                    "text/html",
                    null,
                    null
                );
            } else {
                val optionFour = data.options!![3]!!.value!!
                val html = utils.getHtmlString(optionFour)
                view.wbOptFour.loadDataWithBaseURL(null, html, "text/html", null, null)
            }
        }

        // Tapping an unselected option highlights it, unhighlights the other three, and leaves
        // ansList holding only that option's id in a new entry under this question's id. Tapping
        // the highlighted option again clears every highlight and removes the entry, so the
        // question reads as unanswered. Example: tapping option one twice leaves no map entry,
        // though ansList still holds the old id until the next selection clears it.
        view.option1_web.setOnClickListener {
            if (!optOne) {
                makeSelection(view.wbOptOne)
                makeDeselection(view.wbOptTwo)
                makeDeselection(view.wbOptThree)
                makeDeselection(view.wbOptFour)
                optOne = true
                optTwo = false
                optThree = false
                optFour = false
                ansList.clear()
                ansList.add(data.options!![0]!!.id!!)
                val answerData = AnswersType()
                answerData.type = data.questionType
                answerData.answer = ansList
                MainQuizActivity.answerMap[data.id] = answerData

            } else {
                makeDeselection(view.wbOptOne)
                makeDeselection(view.wbOptTwo)
                makeDeselection(view.wbOptThree)
                makeDeselection(view.wbOptFour)
                optOne = false
                optTwo = false
                optThree = false
                optFour = false
                MainQuizActivity.answerMap.remove(data.id)
            }

        }

        // Same toggle with index 1: a selection replaces any earlier choice, because ansList is
        // cleared before the new id is added.
        view.option2_web.setOnClickListener {
            if (!optTwo) {
                makeDeselection(view.wbOptOne)
                makeSelection(view.wbOptTwo)
                makeDeselection(view.wbOptThree)
                makeDeselection(view.wbOptFour)
                optOne = false
                optTwo = true
                optThree = false
                optFour = false
                ansList.clear()
                ansList.add(data.options!![1]!!.id!!)
                val ansData = AnswersType()
                ansData.type = data.questionType
                ansData.answer = ansList
                MainQuizActivity.answerMap[data.id] = ansData
            } else {
                makeDeselection(view.wbOptOne)
                makeDeselection(view.wbOptTwo)
                makeDeselection(view.wbOptThree)
                makeDeselection(view.wbOptFour)
                optOne = false
                optTwo = false
                optThree = false
                optFour = false
                MainQuizActivity.answerMap.remove(data.id)
            }


        }

        // Same toggle with index 2.
        view.option3_web.setOnClickListener {
            if (!optThree) {
                makeDeselection(view.wbOptOne)
                makeDeselection(view.wbOptTwo)
                makeSelection(view.wbOptThree)
                makeDeselection(view.wbOptFour)
                optOne = false
                optTwo = false
                optThree = true
                optFour = false
                ansList.clear()
                ansList.add(data.options!![2]!!.id!!)
                val ansData = AnswersType()
                ansData.type = data.questionType
                ansData.answer = ansList
                MainQuizActivity.answerMap[data.id] = ansData

            } else {
                makeDeselection(view.wbOptOne)
                makeDeselection(view.wbOptTwo)
                makeDeselection(view.wbOptThree)
                makeDeselection(view.wbOptFour)
                optOne = false
                optTwo = false
                optThree = false
                optFour = false
                MainQuizActivity.answerMap.remove(data.id)
            }

        }

        // Same toggle with index 3.
        view.option4_web.setOnClickListener {
            if (!optFour) {
                makeDeselection(view.wbOptOne)
                makeDeselection(view.wbOptTwo)
                makeDeselection(view.wbOptThree)
                makeSelection(view.wbOptFour)
                optOne = false
                optTwo = false
                optThree = false
                optFour = true
                ansList.clear()
                ansList.add(data.options!![3]!!.id!!)
                val answerData1 = AnswersType()
                answerData1.type = data.questionType
                answerData1.answer = ansList
                MainQuizActivity.answerMap[data.id] = answerData1

            } else {
                makeDeselection(view.wbOptOne)
                makeDeselection(view.wbOptTwo)
                makeDeselection(view.wbOptThree)
                makeDeselection(view.wbOptFour)
                optOne = false
                optTwo = false
                optThree = false
                optFour = false
                MainQuizActivity.answerMap.remove(data.id)
            }

        }

    }

    /**
     * Paints the WebView with correct_color, sets a fresh client so the page becomes visible after
     * it loads, and reloads it so the content redraws over the new background. Without a context
     * the color step is skipped, but the reload still runs.
     */
    fun makeSelection(webview: WebView) {
        context?.let { ContextCompat.getColor(it, R.color.correct_color) }
            ?.let { webview.setBackgroundColor(it) }
        webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                webView?.visibility = View.VISIBLE
            }
        }

        webview.reload()
    }

    /**
     * Mirror of makeSelection that paints the background white.
     */
    fun makeDeselection(webView: WebView) {
        context?.let { ContextCompat.getColor(it, R.color.white) }
            ?.let { webView.setBackgroundColor(it) }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                webView?.visibility = View.VISIBLE
            }
        }
        webView.reload()
    }


    /**
     * The status tells FinishEvent whether this answer is still waiting: its batch uploads only
     * entries with status 2. Time is the number of seconds since startTym. A question with no map
     * entry skips the stamping but is still posted, with an empty options list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PreviousQueEvent) {
        if (MainQuizActivity.answerMap[data.id] != null) {
            if ((MainQuizActivity.answerMap[data.id] as AnswersType).answer!!.isNotEmpty()) {
                if (MainQuizActivity.availability) {
                    (MainQuizActivity.answerMap[data.id] as AnswersType).status =
                        1 // answered while available
                } else {
                    (MainQuizActivity.answerMap[data.id] as AnswersType).status =
                        2 // answered, submitted later on finish
                }
            } else {
                (MainQuizActivity.answerMap[data.id] as AnswersType).status =
                    0 // unattempted
            }
            (MainQuizActivity.answerMap[data.id] as AnswersType).time =
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        }


        // EventBus delivers the event to every registered page, so each fragment between onStart
        // and onStop posts its own question.
        postResponse()
    }

    /**
     * Same stamping as for PreviousQueEvent. For example, an answer given 42 seconds after
     * onResume while availability is false gets status 2 and time 42.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NextQueEvent) {
        if (MainQuizActivity.answerMap[data.id] != null) {
            if ((MainQuizActivity.answerMap[data.id] as AnswersType).answer!!.isNotEmpty()) {
                if (MainQuizActivity.availability) {
                    (MainQuizActivity.answerMap[data.id] as AnswersType).status =
                        1 // answered while available
                } else {
                    (MainQuizActivity.answerMap[data.id] as AnswersType).status =
                        2 // answered, submitted later on finish
                }
            } else {
                (MainQuizActivity.answerMap[data.id] as AnswersType).status =
                    0 // unattempted
            }

            (MainQuizActivity.answerMap[data.id] as AnswersType).time =
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        }

        postResponse()
    }


    /**
     * Goes through MainQuizActivity.qIdList in order and builds one upload for each question whose
     * answer has status 2. For Numeric answers the first list entry is sent as answer; for other
     * types the ids go in options and answer is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FinishEvent) {
        val observablez: MutableList<Observable<RespStoreQuizAnswer>> = mutableListOf()

        for (i in MainQuizActivity.qIdList.indices) {
            if (MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]] != null) {
                if ((MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]])!!.status == 2) {

                    val authToken =
                        "Bearer " + Prefs.getString("token", " ")

                    val requestBody = ReqStoreQuizAnswer()

                    val optionsList = mutableListOf<String>()

                    // When the stored answer list is null, the request is still queued, carrying
                    // only the defaults of a new ReqStoreQuizAnswer.
                    if (MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.answer != null) {
                        if ((MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]])!!.type == "Numeric") {
                            requestBody.answer =
                                MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.answer!![0]
                        } else {
                            for (item in MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.answer!!) {
                                optionsList.add(item)
                            }
                            requestBody.answer = ""
                        }
                        requestBody.attemptId = utils.currentAttemptId
                        requestBody.questionId = MainQuizActivity.qIdList[i]
                        requestBody.questionType =
                            MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.type
                        requestBody.responseTime =
                            MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.time!!
                        requestBody.quizId = utils.currentQuizId
                        requestBody.options = optionsList
                    }

                    // Creating the call only builds the Observable; the request goes out when the
                    // zip below subscribes to it.
                    observablez.add(
                        retrofit.create(ListingApiService::class.java)
                            .saveOfflineResponse(authToken, requestBody)
                    )

                }
            }
        }

        // zip subscribes to every upload on the io scheduler and emits once all have given a
        // value; any single error goes to the error branch. The combiner only counts the results,
        // and the count is not used.
        if (!observablez.isNullOrEmpty()) {
            Observable.zip(
                observablez
            ) { observableS ->
                observableS.size
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The current question is posted with finish set only after the whole
                        // batch succeeds, so callFinishApi can only follow a complete upload.
                        finish = true
                        postResponse()
                    },
                    {
                        // A failed upload leaves finish false, so this event neither posts the
                        // current question nor finishes the quiz; the user is told.
                        Log.v("error", "error")
                        utils.showMessage("Could not finish the quiz. Please try again.")
                    }
                )
        }
        else{
            // With no status-2 answers, the finish path starts at once.
            finish = true
            postResponse()
        }

    }

    /**
     * Events are received only while this page is started; anything posted while it is stopped
     * misses it.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any earlier ticker is cleared; each time this page becomes visible, a one-second ticker is
     * added to compositeDisposable. Every tick adds one to timeTaken.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        compositeDisposable.clear()
        if (menuVisible) {
            val disposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    timeTaken += 1
                }
            compositeDisposable.add(disposable)
        }
        super.setMenuVisibility(menuVisible)
    }

    /**
     * Sends this question's current choice through userService. The options are the answerMap
     * list, or empty when the question has no entry or a null list. Example: 65500 ms between
     * onResume and sending gives responseTime 65.
     */
    fun postResponse() {
        var optionsList = mutableListOf<String>()

        if (MainQuizActivity.answerMap.isNotEmpty() && MainQuizActivity.answerMap[data.id] != null) {
            if ((MainQuizActivity.answerMap[data.id])!!.answer != null) {
                // The stored list must be an ArrayList for this cast; the mutableListOf that
                // creates ansList yields one on the JVM.
                optionsList =
                    MainQuizActivity.answerMap[data.id]!!.answer as ArrayList<String>
            }
        }

        val authToken =
            "Bearer " + Prefs.getString("token", " ")

        val requestBody = ReqStoreQuizAnswer()
        // Single-choice answers travel as option ids, so the free answer field stays empty.
        requestBody.answer = ""
        requestBody.attemptId = utils.currentAttemptId
        requestBody.questionId = data.id
        requestBody.questionType = data.questionType
        requestBody.responseTime =
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        requestBody.quizId = utils.currentQuizId
        requestBody.options = optionsList

        userService.storeQuizAnswer(authToken, requestBody)
            .enqueue(object : Callback<RespStoreQuizAnswer> {
                // A transport failure shows a message; if finish is set it still moves on to
                // callFinishApi, then clears the flag.
                override fun onFailure(call: Call<RespStoreQuizAnswer>, t: Throwable) {
                    Log.i("failed", "failed")
                    utils.showMessage("Could not save your answer. Please check your connection.")
                    if (finish) {
                        callFinishApi()
                        finish = false
                    }
                }

                override fun onResponse(
                    call: Call<RespStoreQuizAnswer>,
                    response: Response<RespStoreQuizAnswer>
                ) {
                    // Only a 200 while finish is set leads on to the finish call. Clearing finish
                    // on any reply stops later posts from this fragment from finishing the quiz.
                    if (response.code() == 200 && finish) {
                        callFinishApi()
                    }
                    finish = false

                }
            })
    }

    //FinishQuiz Api Call
    fun callFinishApi() {

        // Builds the finish request the same way postResponse builds an answer, adding type
        // 'mobile', so the last question's choice and time are sent with the finish call.
        var optionsList = mutableListOf<String>()

        if (MainQuizActivity.answerMap.isNotEmpty() && MainQuizActivity.answerMap[data.id] != null) {
            if ((MainQuizActivity.answerMap[data.id])!!.answer != null) {
                optionsList =
                    MainQuizActivity.answerMap[data.id]!!.answer as ArrayList<String>
            }
        }

        val authToken =
            "Bearer " + Prefs.getString("token", " ")

        val requestBody = ReqFinishQuiz()
        requestBody.answer = ""
        requestBody.attemptId = utils.currentAttemptId
        requestBody.questionId = data.id
        requestBody.questionType = data.questionType
        requestBody.responseTime =
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        requestBody.quizId = utils.currentQuizId
        requestBody.options = optionsList
        requestBody.type = "mobile"

        userService.finishQuiz(authToken, requestBody)
            .enqueue(object : Callback<RespFinishQuiz> {
                // A failed finish call is only logged, which leaves the user on the quiz screen.
                override fun onFailure(call: Call<RespFinishQuiz>, t: Throwable) {
                    Log.i("failed", "failed")

                }

                override fun onResponse(
                    call: Call<RespFinishQuiz>,
                    response: Response<RespFinishQuiz>
                ) {
                    // Any other status code also leaves the quiz open, with no message shown.
                    if (response.code() == 200) {

                        val bundle = Bundle().apply { putString("callingactivity", "Quiz") }

                        // The analysis screen opened below receives callingactivity 'Quiz' in its
                        // bundle, while the feedback type is kept in Prefs.
                        Prefs.putString("feedbacktype", "quiz")

                        qod_end_tym = System.currentTimeMillis()
                        val diff = qod_end_tym - MainQuizActivity.qod_start_tym
                        // toMinutes truncates, so 179999 ms gives 2.
                        val duration = TimeUnit.MILLISECONDS.toMinutes(diff).toInt()
                        Prefs.putInt(Constants.QOD_TIME_SPENT, duration)

                        // The daily-activity record is sent only when IS_QOD is set, and the
                        // activity is finished without waiting for its reply.
                        if (Prefs.getBoolean(Constants.IS_QOD, false)) {
                            callStoreDailyActivityApi()
                        }
                        // The analysis screen starts only if the fragment still has a context, but
                        // MainQuizActivity.instance is finished either way and must not be null.
                        context?.let {
                            utils.startNewActivity(it, bundle, QuizAnalysisActivity::class.java)
                        }

                        MainQuizActivity.instance!!.finish()
                    }

                }
            })
    }


    //StoreDailyActivity Api Call
    fun callStoreDailyActivityApi() {

        // Records today's activity for the course saved under 'qodcourse', with dailyDoseType 1;
        // the reply is not checked, and a failure is only logged.
        val requestBody = ReqStoreDailyActivity()
        requestBody.courseId = Prefs.getString("qodcourse", "")
        requestBody.dailyDoseType = 1
        val instance = Calendar.getInstance()
        // Calendar.getInstance uses the device's default time zone, and Locale.US keeps the digits
        // in ASCII whatever the device language.
        val dateFormat =
            SimpleDateFormat("yyyy-MM-dd", Locale.US)
        requestBody.date = dateFormat.format(instance.time)

        val authToken =
            "Bearer " + Prefs.getString("token", " ")

        userService.storeDailyActivity(authToken, requestBody)
            .enqueue(object : Callback<RespStoreDailyActivity> {
                override fun onFailure(call: Call<RespStoreDailyActivity>, t: Throwable) {
                    Log.i("failed", "failed")
                }

                override fun onResponse(
                    call: Call<RespStoreDailyActivity>,
                    response: Response<RespStoreDailyActivity>
                ) {
                }
            })


    }

    override fun onResume() {
        super.onResume()
        // Each return to the resumed state restarts the timer, so time before a pause does not
        // count toward responseTime.
        this.startTym = System.currentTimeMillis()
    }

    override fun onDestroy() {
        // Stops the visibility ticker so it does not keep running after the fragment is gone.
        compositeDisposable.clear()
        super.onDestroy()
    }

}
