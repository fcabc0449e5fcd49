/*
 * Shows one quiz question and its answer options in WebViews, lets the user toggle up to four
 * options, and keeps the chosen option ids in the shared MainQuizActivity.answerMap keyed by
 * question id. MCQ questions marked as passages also show a passage body read from the Hawk map
 * "passagequestion". Previous and Next events arriving through EventBus stamp the stored entry
 * with a status and an elapsed time, then send this question's answer with postResponse. A Finish
 * event first resends every entry whose status is 2, then sends this question's answer, and a
 * finish request follows from postResponse's callback. A successful finish request opens
 * QuizAnalysisActivity and closes MainQuizActivity.
 */
package com.talnenia.connect.views.quiz

import android.os.Bundle
import com.talnenia.connect.retrofit.RetrofitClient
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.qod.ReqStoreDailyActivity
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
import kotlinx.android.synthetic.main.fragment_quiz_mcq.*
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
 * Events reach the handlers only between onStart and onStop. Elapsed times are measured from
 * startTym, which onResume sets. Every started instance handles each broadcast event, and each one
 * posts the answer for its own question.
 */
class QuizMcqFragment : Fragment() {

    /**
     * The question on screen. onViewCreated replaces this placeholder with the "quizquestion"
     * argument.
     */
    var data: DataItem = DataItem()
    /**
     * Question number read from the "QUENO" argument and shown in tvQno.
     */
    var queNo: Int = 0
    /**
     * Option ids selected for this question, in click order. Each click listener assigns this list
     * as the answer of the AnswersType it stores in answerMap.
     */
    lateinit var ansList: MutableList<String>
    /**
     * Reset in every onResume. All response times sent from this fragment are whole seconds since
     * this value.
     */
    var startTym : Long = 0
    private val detectHtml by inject<DetectHtml>()
    private val utils by inject<Utils>()
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Counts up by one each second while the ticker from setMenuVisibility runs, starting from 1.
     */
    private var timeTaken: Long = 1
    private val quizFetchViewModel by inject<QuizFetchViewModel>()
    /**
     * Built in onViewCreated. Used only for the ListingApiService calls made in the Finish
     * handler.
     */
    lateinit var retrofit: Retrofit
    /**
     * Together with the next three flags, this records whether option one, two, three or four is
     * highlighted. The click listeners use these flags to choose between selecting and
     * deselecting.
     */
    private var optOne : Boolean = false
    private var optTwo : Boolean = false
    private var optThree : Boolean = false
    private var optFour : Boolean = false
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Set to true only on the Finish path, just before postResponse. postResponse's callbacks read
     * it to decide whether to call callFinishApi, then reset it.
     */
    var finish = false
    /**
     * Set when the finish request returns 200. It is used to work out the whole minutes spent
     * since MainQuizActivity.qod_start_tym.
     */
    var qod_end_tym :Long = 0

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?,
                              savedInstanceState : Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quiz_mcq, container, false)
    }


    /**
     * The fragment must be created with arguments that hold "quizquestion" as a serializable
     * DataItem and an int "QUENO". Without arguments, the !! throws. Setup runs in this order:
     * arguments, Retrofit, labels, optional passage, restored answers, WebView settings, content,
     * click listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        data = arguments!!.getSerializable("quizquestion") as DataItem
        queNo = arguments!!.getInt("QUENO")
        ansList = mutableListOf()

        // The RxJava2 adapter lets ListingApiService return an Observable, and the Gson converter
        // serializes its request bodies.
        retrofit = Retrofit.Builder()
            .baseUrl(RetrofitClient.baseUrl("https://dev.quizserver.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        val wbQuestion = requireView().findViewById<WebView>(R.id.wbQuestion)
        val wbOptOne = requireView().findViewById<WebView>(R.id.wbOptOne)
        val wbOptTwo = requireView().findViewById<WebView>(R.id.wbOptTwo)
        val wbOptThree = requireView().findViewById<WebView>(R.id.wbOptThree)
        val wbOptFour = requireView().findViewById<WebView>(R.id.wbOptFour)
        // With a non-null type, the label and MainQuizActivity.queId/queType are set. If id is
        // null, data.id!! throws.
        if (data.questionType != null) {
            tvType.text = data.questionType
            MainQuizActivity.queId = data.id!!
            MainQuizActivity.queType = data.questionType!!
        }

        // A passage is shown only for MCQ questions. isPassage!! throws when isPassage is null.
        if (data.questionType == "MCQ") {
            if (data.isPassage!!) {
                val flPassageBody = requireView().findViewById<FrameLayout>(R.id.flPassageBody)
                flPassageBody.visibility = FrameLayout.VISIBLE

                val passagequestions = Hawk.get<HashMap<String, String>>("passagequestion")
                // The label switches to PASSAGE only when the Hawk map holds a body for this
                // question id. Otherwise the passage frame stays visible but empty.
                if (passagequestions[data.id] != null) {
                    tvType.text = "PASSAGE"
                    MainQuizActivity.queId = data.id!!
                    MainQuizActivity.queType = "Passage"
                    val passageBody = passagequestions[data.id!!]
                    val wbPassageBody = requireView().findViewById<WebView>(R.id.wbPassageBody)
                    // Text that already looks like HTML is loaded as it is. Plain text is wrapped
                    // by utils.getHtmlString first. The question and option loads below follow the
                    // same rule.
                    if (detectHtml.isHtml(passageBody)) {
                        wbPassageBody.loadDataWithBaseURL(null, passageBody!!, "text/html", "UTF-8", null)
                    } else {
                        wbPassageBody.loadDataWithBaseURL(null, utils.getHtmlString(passageBody!!), "text/html", "UTF-8", null)
                    }
                }
            }
        }

        if (MainQuizActivity.answerMap != null) {
            if (MainQuizActivity.answerMap[data.id] != null) {
                // Starts from the stored selection, so a revisited question keeps adding to or
                // removing from its earlier answer.
                ansList = MainQuizActivity.answerMap[data.id]!!.answer as MutableList<String>
            }
        }
        // Only the question view gets font size 17. Each view gets its own WebViewClient, so pages
        // load inside the view and are not handed to an outside browser.
        wbQuestion.settings.defaultFontSize = 17
        wbQuestion.settings.javaScriptEnabled = true
        wbQuestion.webViewClient = object : WebViewClient() {}
        wbOptOne.settings.javaScriptEnabled = true
        wbOptOne.webViewClient = object : WebViewClient() {}
        wbOptTwo.settings.javaScriptEnabled = true
        wbOptTwo.webViewClient = object : WebViewClient() {}
        wbOptThree.settings.javaScriptEnabled = true
        wbOptThree.webViewClient = object : WebViewClient() {}
        wbOptFour.settings.javaScriptEnabled = true
        wbOptFour.webViewClient = object : WebViewClient() {}

        // Restore the highlighted options from a previously stored answer
        if (MainQuizActivity.answerMap != null) {
            if (MainQuizActivity.answerMap[data.id] != null) {
                if (MainQuizActivity.answerMap!![data.id]!!.answer!!.isNotEmpty()) {
                    // Each stored id is compared with option ids in index order, and the first
                    // match wins. For example, stored ["b"] against option ids a, b, c, d misses
                    // a, matches b, then highlights option two and sets optTwo.
                    for(sArr in (MainQuizActivity.answerMap!![data.id]!!.answer!!)){
                        if (sArr == data.options!![0]!!.id){
                            makeSelection(wbOptOne);optOne = true
                        }else
                        if (sArr == data.options!![1]!!.id){
                            makeSelection(wbOptTwo);optTwo = true
                        }else
                        if (sArr == data.options!![2]!!.id){
                            makeSelection(wbOptThree);optThree = true
                        }else
                        if (sArr == data.options!![3]!!.id){
                            makeSelection(wbOptFour);optFour = true
                        }
                    }
                }

            }
        }
        // Shows the number passed in QUENO, not the position of the question in qIdList.
        tvQno.text = queNo.toString()

        // The body is loaded with a null encoding, while the passage above is loaded as UTF-8.
        if (detectHtml.isHtml(data.body)) {
            wbQuestion.loadDataWithBaseURL(null, data.body, "text/html", null, null)

        } else {
            wbQuestion.loadDataWithBaseURL(null, utils.getHtmlString(data.body!!), "text/html", null, null)
        }

        // Each option view is filled only when the list is long enough. With three options, the
        // fourth WebView stays blank.
        if (data.options!!.size > 0) {
            if (detectHtml.isHtml(data.options!![0]!!.value)) {
                wbOptOne.loadDataWithBaseURL(null, data.options!![0]!!.value, "text/html", null, null)
            } else {
                wbOptOne.loadDataWithBaseURL(null, utils.getHtmlString(data.options!![0]!!.value!!), "text/html", null, null)
            }
        }
        if (data.options!!.size > 1) {
            if (detectHtml.isHtml(data.options!![1]!!.value)) {
                wbOptTwo.loadDataWithBaseURL(null, data.options!![1]!!.value, "text/html", null, null)
            } else {
                wbOptTwo.loadDataWithBaseURL(null, utils.getHtmlString(data.options!![1]!!.value!!), "text/html", null, null)
            }
        }
        if (data.options!!.size > 2) {
            if (detectHtml.isHtml(data.options!![2]!!.value)) {
                wbOptThree.loadDataWithBaseURL(null, data.options!![2]!!.value, "text/html", null, null)
            } else {
                wbOptThree.loadDataWithBaseURL(null, utils.getHtmlString(data.options!![2]!!.value!!), "text/html", null, null)
            }
        }
        if (data.options!!.size > 3) {
            if (detectHtml.isHtml(data.options!![3]!!.value)) {
                wbOptFour.loadDataWithBaseURL(null, data.options!![3]!!.value, "text/html", null, null)
            } else {
                wbOptFour.loadDataWithBaseURL(null, utils.getHtmlString(data.options!![3]!!.value!!), "text/html", null, null)
            }
        }



        // A click toggles option one. Selecting adds its id and deselecting removes it. Either way
        // a fresh AnswersType holding only the type and the list replaces the map entry, so status
        // and time set by earlier events are not carried over. For example, clicking options 1 and
        // 3 gives [id1, id3], and clicking 1 again leaves [id3].
        option1_web.setOnClickListener {
            if (!optOne) {
                makeSelection(wbOptOne)
                optOne = true
                ansList.add(data.options!![0]!!.id!!)
                var answersType =  AnswersType()
                answersType.type = data.questionType
                answersType.answer = ansList
                MainQuizActivity.answerMap.put(data.id, answersType)
            } else {
                makeDeselection(wbOptOne)
                optOne = false
                ansList.remove(data.options!![0]!!.id!!)
                var answersType =  AnswersType()
                answersType.type = data.questionType
                answersType.answer = ansList
                MainQuizActivity.answerMap.put(data.id, answersType)
            }
        }

        // Same toggle as option one, for option index 1 and optTwo.
        option2_web.setOnClickListener {
            if (!optTwo) {
                makeSelection(wbOptTwo)
                optTwo = true
                ansList.add(data.options!![1]!!.id!!)
                var answersType =  AnswersType()
                answersType.type = data.questionType
                answersType.answer = ansList
                MainQuizActivity.answerMap.put(data.id, answersType)
            } else {
                makeDeselection(wbOptTwo)
                optTwo = false
                ansList.remove(data.options!![1]!!.id!!)
                var answersType =  AnswersType()
                answersType.type = data.questionType
                answersType.answer = ansList
                MainQuizActivity.answerMap.put(data.id, answersType)
            }
        }

        // Same toggle as option one, for option index 2 and optThree.
        option3_web.setOnClickListener {
            if (!optThree) {
                makeSelection(wbOptThree)
                optThree = true
                ansList.add(data.options!![2]!!.id!!)
                var answersType =  AnswersType()
                answersType.type = data.questionType
                answersType.answer = ansList
                MainQuizActivity.answerMap.put(data.id, answersType)
            } else {
                makeDeselection(wbOptThree)
                optThree = false
                ansList.remove(data.options!![2]!!.id!!)
                var answersType =  AnswersType()
                answersType.type = data.questionType
                answersType.answer = ansList
                MainQuizActivity.answerMap.put(data.id, answersType)
            }
        }

        // Same toggle as option one, for option index 3 and optFour.
        option4_web.setOnClickListener {
            if (!optFour) {
                makeSelection(wbOptFour)
                optFour = true
                ansList.add(data.options!![3]!!.id!!)
                var answersType =  AnswersType()
                answersType.type = data.questionType
                answersType.answer = ansList
                MainQuizActivity.answerMap.put(data.id, answersType)
            } else {
                makeDeselection(wbOptFour)
                optFour = false
                ansList.remove(data.options!![3]!!.id!!)
                var answersType =  AnswersType()
                answersType.type = data.questionType
                answersType.answer = ansList
                MainQuizActivity.answerMap.put(data.id, answersType)
            }
        }
    }


    /**
     * Marks an option as chosen by setting the correct_color background, then reloads the view's
     * content. The colour is skipped when the fragment has no context.
     */
    fun makeSelection(webview : WebView){
        context?.let { webview.setBackgroundColor(ContextCompat.getColor(it, R.color.correct_color)) }
        webview.webViewClient = object : WebViewClient() {}
        webview.reload()
    }

    /**
     * Undoes makeSelection by setting a white background and reloading, again only when a context
     * is present.
     */
    fun makeDeselection(webView : WebView){
        context?.let { webView.setBackgroundColor(ContextCompat.getColor(it, R.color.white)) }
        webView.webViewClient = object : WebViewClient() {}
        webView.reload()
    }

    /**
     * Runs on the main thread. The entry's status becomes 0 with no answer, or 1 or 2 with an
     * answer, depending on MainQuizActivity.availability. Its time is the whole seconds since
     * startTym, so 12,500 ms gives 12. The answer is posted even when the map has no entry for
     * this id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PreviousQueEvent) {
        // Keeps this store from triggering the finish request.
        finish = false
        if (MainQuizActivity.answerMap[data.id] != null) {
            if (MainQuizActivity.answerMap[data.id]!!.answer!!.isNotEmpty()) {
                if (MainQuizActivity.availability) {
                    MainQuizActivity.answerMap[data.id]!!.status = 1
                } else {
                    MainQuizActivity.answerMap[data.id]!!.status = 2
                }
            } else {
                MainQuizActivity.answerMap[data.id]!!.status = 0
            }
            MainQuizActivity.answerMap[data.id]!!.time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()-startTym)

        }
        postResponse()
    }

    /**
     * Same status and time stamping as the Previous handler, followed by postResponse without
     * finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NextQueEvent) {
        finish = false
        if (MainQuizActivity.answerMap[data.id] != null) {
            if (MainQuizActivity.answerMap[data.id]!!.answer!!.isNotEmpty()) {
                if (MainQuizActivity.availability) {
                    MainQuizActivity.answerMap[data.id]!!.status = 1
                } else {
                    MainQuizActivity.answerMap[data.id]!!.status = 2
                }
            } else {
                MainQuizActivity.answerMap[data.id]!!.status = 0
            }
            MainQuizActivity.answerMap[data.id]!!.time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()-startTym)
        }
        postResponse()
    }

    /**
     * Collects one resubmission for each question in qIdList whose stored status is 2. Questions
     * without an entry, or with another status, are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(finishEvent: FinishEvent) {

        // Answers with status 2 are submitted again before the quiz is finished
        val requests = mutableListOf<Observable<RespStoreQuizAnswer>>()
        for (qId in MainQuizActivity.qIdList) {
            if (MainQuizActivity.answerMap[qId] != null) {
                when (MainQuizActivity.answerMap[qId]!!.status) {
                    2 -> {
                        // Without a stored token, the header becomes "Bearer" followed by a space
                        // and a single space.
                        val bearerToken = "Bearer " + Prefs.getString("token", " ")
                        val quizResponse = ReqStoreQuizAnswer()
                        val options = mutableListOf<String>()
                        if (MainQuizActivity.answerMap[qId]!!.answer != null) {
                            val ans : String
                            // A Numeric answer sends its first stored value as the answer string
                            // with an empty options list. Any other type sends its ids as options
                            // and an empty answer string.
                            if(MainQuizActivity.answerMap[qId]!!.type == "Numeric"){
                                ans = MainQuizActivity.answerMap[qId]!!.answer!![0]
                            }else{
                                options.addAll(MainQuizActivity.answerMap[qId]!!.answer!!)
                                ans = ""
                            }
                            quizResponse.answer = ans
                            quizResponse.attemptId = utils.currentAttemptId
                            quizResponse.questionId = qId
                            quizResponse.questionType = MainQuizActivity.answerMap[qId]!!.type
                            quizResponse.responseTime = MainQuizActivity.answerMap[qId]!!.time!!
                            quizResponse.quizId = utils.currentQuizId
                            quizResponse.options = options
                        }
                        // If the stored answer list is null, the request is still added with its
                        // fields unset.
                        val call = retrofit.create(ListingApiService::class.java)
                            .saveOfflineResponse(bearerToken, quizResponse)
                          requests.add(call)
                    }
                }
            }
        }

        // With nothing to resubmit, the quiz finishes straight away: this question's answer is
        // posted, and its callback then calls callFinishApi.
        if(requests.isEmpty()){
            finish = true
            postResponse()
        }else {
            // Each Retrofit Observable is cold, so none of these POSTs is sent until zip
            // subscribes. Zip emits once, after every resubmission has answered, and the count it
            // yields is unused. If any resubmission fails, the error handler tells the user,
            // finish stays false and no finish request is made from here.
            Observable.zip(requests) { results -> results.size }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ i ->
                    finish = true
                    postResponse()
                }, { t ->
                    t.printStackTrace()
                    utils.showMessage("Could not finish the quiz. Please try again.")
                })
        }
    }

    /**
     * Registering here and unregistering in onStop means a stopped fragment ignores Previous, Next
     * and Finish events.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        // Any earlier ticker is cleared; each visible call starts a new one-second ticker.
        compositeDisposable.clear()
        // The ticker runs only while menuVisible is true. Its subscription is kept in
        // compositeDisposable, so the next call or onDestroy stops it.
        if (menuVisible) {
            compositeDisposable.add(
                Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    timeTaken++
                })
        }
        super.setMenuVisibility(menuVisible)
    }

    /**
     * Sends this question's selected option ids, read from answerMap, with an empty answer string.
     * The response time is computed again here from startTym, not taken from the time stored in
     * the entry. With no entry, an empty options list is sent.
     */
    fun postResponse(){
        var op = mutableListOf<String>()
        if(MainQuizActivity.answerMap.isNotEmpty() && MainQuizActivity.answerMap[data.id] != null){
           var options =  MainQuizActivity.answerMap[data.id]!!.answer
            op = if(options != null){
                options as ArrayList
            }else{
                mutableListOf()
            }
        }
        var bearerToken = "Bearer " + Prefs.getString("token", " ")
        val reqStoreQuizAnswer = ReqStoreQuizAnswer()
        reqStoreQuizAnswer.answer = ""
        reqStoreQuizAnswer.attemptId = utils.currentAttemptId
        reqStoreQuizAnswer.questionId = data.id
        reqStoreQuizAnswer.questionType = data.questionType
        reqStoreQuizAnswer.responseTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()-startTym)
        reqStoreQuizAnswer.quizId = utils.currentQuizId
        reqStoreQuizAnswer.options = op

        // The request runs asynchronously. Its callbacks decide whether to chain callFinishApi,
        // based on finish.
        userService.storeQuizAnswer(bearerToken, reqStoreQuizAnswer).enqueue(object : Callback<RespStoreQuizAnswer> {
            // Even when the store fails, a pending finish still goes ahead and finish is reset.
            override fun onFailure(call: Call<RespStoreQuizAnswer>, t: Throwable) {
                Log.i("failed", "failed")
                utils.showMessage("Could not save your answer. Please check your connection.")
                if(finish){
                    callFinishApi()
                    finish = false
                }
            }

            override fun onResponse(call: Call<RespStoreQuizAnswer>, response: Response<RespStoreQuizAnswer>) {
                // A non-200 reply does nothing here, so a pending finish stays set until the next
                // Previous or Next event clears it.
                if (response.code() == 200) {
                    // The finish request follows a 200 reply, or a failure, of a store sent after the
                    // FinishEvent path set finish. Resetting finish keeps a later Previous/Next
                    // store from finishing the quiz again.
                    if(finish){
                        callFinishApi()
                        finish = false
                    }
                }
            }
        })
    }

    /**
     * Sends the finish request with the same question fields as postResponse, plus type "mobile".
     * Only a 200 reply navigates away. A failure is only logged, and the user stays on the quiz.
     */
    fun callFinishApi(){
        var op = mutableListOf<String>()
        if(MainQuizActivity.answerMap.isNotEmpty() && MainQuizActivity.answerMap[data.id] != null){
            var options =  MainQuizActivity.answerMap[data.id]!!.answer
            op = if(options != null){
                options as ArrayList
            }else{
                mutableListOf()
            }
        }
        var bearerToken = "Bearer " + Prefs.getString("token", " ")
        val reqFinishQuiz = ReqFinishQuiz()
        reqFinishQuiz.answer = ""
        reqFinishQuiz.attemptId = utils.currentAttemptId
        reqFinishQuiz.questionId = data.id
        reqFinishQuiz.questionType = data.questionType
        reqFinishQuiz.responseTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()-startTym)
        reqFinishQuiz.quizId = utils.currentQuizId
        reqFinishQuiz.options = op
        reqFinishQuiz.type = "mobile"
        userService.finishQuiz(bearerToken, reqFinishQuiz).enqueue(object : Callback<RespFinishQuiz> {
            override fun onFailure(call: Call<RespFinishQuiz>, t: Throwable) {
                Log.i("failed", "failed")
            }

            override fun onResponse(call: Call<RespFinishQuiz>, response: Response<RespFinishQuiz>) {
                if (response.code() == 200) {
                    val navdata = Bundle()
                    navdata.putString("callingactivity", "Quiz")
                    Prefs.putString("feedbacktype", "quiz")

                    qod_end_tym = System.currentTimeMillis()
                    // The time is truncated to whole minutes. For example, 185,000 ms gives 3,
                    // which is stored as an int under QOD_TIME_SPENT.
                    val qod_total_tym = qod_end_tym - MainQuizActivity.qod_start_tym
                    val qod_total_min = TimeUnit.MILLISECONDS.toMinutes(qod_total_tym)
                    Prefs.putInt(Constants.QOD_TIME_SPENT,qod_total_min.toInt())

                    // The daily-activity request is sent only when the IS_QOD flag is set. It is
                    // not awaited before navigation.
                    if(Prefs.getBoolean(Constants.IS_QOD, false)){
                        callStoreDailyActivityApi()
                    }

                    context?.let { utils.startNewActivity(it,navdata,QuizAnalysisActivity::class.java) }
                    // Opens the analysis screen, then closes the quiz activity.
                    // MainQuizActivity.instance!! throws if no instance is set.
                    MainQuizActivity.instance!!.finish()
                }
            }
        })
    }

    /**
     * Records today's daily activity for the course stored under "qodcourse", which defaults to
     * empty, with dailyDoseType 1. The result is only logged on failure.
     */
    fun callStoreDailyActivityApi(){
        var reqStoreDailyActivity =  ReqStoreDailyActivity()
        reqStoreDailyActivity.courseId = Prefs.getString("qodcourse","")
        reqStoreDailyActivity.dailyDoseType = 1
        val calendar = Calendar.getInstance()
        // Formats the current date in the device's default time zone, with ASCII digits.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Produces a date such as 2024-03-05.
        reqStoreDailyActivity.date = sdf.format(calendar.time)
        var bearerToken = "Bearer " + Prefs.getString("token", " ")
        userService.storeDailyActivity(bearerToken,reqStoreDailyActivity).enqueue(StoreDailyActivityCallback())
    }

    /**
     * Stops any ticker still running from setMenuVisibility.
     */
    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Because startTym restarts on every resume, time before a pause is not counted. A resume 5 s
     * before Next gives a response time of 5.
     */
    override fun onResume() {
        super.onResume()
        startTym = System.currentTimeMillis()
    }

    /**
     * A nested, non-inner class, so it holds no reference to the fragment. It can outlive the
     * finished activity. It logs failures and ignores replies.
     */
    class StoreDailyActivityCallback<T> : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            Log.i("failed", "failed")
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
        }
    }

    /**
     * Returns a cold Observable, so the Finish handler can batch resubmissions with zip. The path
     * is resolved against the retrofit base URL, and the header takes the full "Bearer ..."
     * string.
     */
    interface ListingApiService{
        @POST("attempt/response/submit")
        fun saveOfflineResponse(@Header("Authorization") header: String, @Body body : ReqStoreQuizAnswer) :  Observable<RespStoreQuizAnswer>
    }


}
