/*
 * Shows one numeric quiz question in a WebView and keeps the typed text in the shared answerMap
 * from MainQuizActivity, keyed by question id. Previous and next events from EventBus stamp that
 * entry with a status and the seconds since the last resume, then post the answer. A FinishEvent
 * first resends every entry with status 2 through an RxJava Retrofit service. It then posts the
 * current answer with the finish flag set, so the answer callback calls the finish endpoint; a 200
 * reply opens the analysis screen and closes the quiz activity. Events arrive only between onStart
 * and onStop.
 */
package com.talnenia.connect.views.quiz

import android.os.Bundle
import com.talnenia.connect.retrofit.RetrofitClient
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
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
import com.talnenia.connect.views.quiz.MainQuizActivity.Companion.answerMap
import com.talnenia.connect.views.quiz.MainQuizActivity.Companion.availability
import com.talnenia.connect.views.quiz.MainQuizActivity.Companion.qIdList
import com.talnenia.connect.views.quiz.MainQuizActivity.Companion.queId
import com.talnenia.connect.views.quiz.MainQuizActivity.Companion.queType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_quiz_numeric.*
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

class QuizNumeralsFragment : Fragment() {
    private val detectHtml: DetectHtml by inject()


    /**
     * Set in onResume. Every response time is measured from it, so each resume restarts the clock
     * for this question.
     */
    var startTym: Long = 0
    var qod_end_tym: Long = 0
    lateinit var retrofit: Retrofit
    var queNo: Int = 0
    private val utils: Utils by inject()

    private val compositeDisposable = CompositeDisposable()
    /**
     * Starts at 1 and grows by one each second while the fragment is visible, driven by the
     * interval in setMenuVisibility.
     */
    private var timeTaken: Long = 1
    private var optOne = false
    private var optTwo = false
    private var optThree = false
    private var optFour = false
    /**
     * Only the FinishEvent handler sets this, just before postResponse. The answer and finish
     * callbacks read it to chain callFinishApi and then reset it.
     */
    var finish = false
    private val quizFetchViewModel: QuizFetchViewModel by inject()
    /**
     * The watcher clears and refills this one list on every edit and hands it to each new
     * AnswersType.
     */
    lateinit var ansList: MutableList<String>
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    var data: DataItem = DataItem()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_quiz_numeric, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires arguments holding a serializable DataItem under "quizquestion"; without
        // arguments the !! throws.
        data = arguments!!.getSerializable("quizquestion") as DataItem
        queNo = arguments!!.getInt("QUENO")

        ansList = ArrayList<String>()
        // Built with Gson and RxJava2 adapters; it is used here only to create ListingApiService
        // for the offline resubmits in the FinishEvent handler.
        retrofit = Retrofit.Builder()
                .baseUrl(RetrofitClient.baseUrl("https://dev.quizapp.example/")).addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        // Publishes this question's id and type to the activity companion; both must be non-null
        // or the !! throws.
        queId = data.id!!
        queType = data.questionType!!
        question_html.settings.defaultFontSize = 17
        question_html.settings.javaScriptEnabled = true
        question_html.webViewClient = object : WebViewClient() {}
        if (data.questionType != null) {
            question_type.text = data.questionType
        }
        tv_queNo.text = queNo.toString()
        // HTML bodies load unchanged, while plain text is first wrapped by utils.getHtmlString,
        // which needs a non-null body.
        if (detectHtml.isHtml(data.body)) {
            question_html.loadDataWithBaseURL(null, data.body, "text/html", "UTF-8", null)
        } else {
            question_html.loadDataWithBaseURL(null, utils.getHtmlString(data.body!!), "text/html", "UTF-8", null)
        }

        // Restores the first stored answer for this question. It runs before the watcher is
        // attached, so restoring the text does not rewrite the map entry.
        if (answerMap != null) {
            if (answerMap.get(data.id) != null) {
                user_answer.setText(answerMap.get(data.id)!!.answer!![0])
            }
        }


        // Each edit replaces this question's map entry with a fresh AnswersType holding the whole
        // field text as its only answer. Status and time are left unset here and are filled in
        // only by the navigation events.
        user_answer.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(mEdit: Editable) {
                ansList.clear()
                ansList.add(mEdit.toString())
                val type = AnswersType()
                type.type = data.questionType
                type.answer = ansList
                answerMap.put(data.id, type)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }


        })
    }


    /**
     * For an existing entry, the status is 1 when the answer list is non-empty and availability is
     * true, 2 when it is non-empty and availability is false, and 0 when it is empty. A cleared
     * field still stores one empty string, so it counts as non-empty. The answer is posted even
     * when there is no entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PreviousQueEvent) {
            if (answerMap != null) {
                if (answerMap.get(data.id) != null) {
                    if (!answerMap.get(data.id)!!.answer!!.isEmpty()) {
                        if (availability) {
                            answerMap.get(data.id)!!.status = 1
                        } else {
                            answerMap.get(data.id)!!.status = 2
                        }
                    } else {
                        answerMap.get(data.id)!!.status = 0
                    }
                    val t = System.currentTimeMillis() - startTym
                    // Truncating conversion: 63,500 ms since startTym becomes 63 seconds.
                    answerMap.get(data.id)!!.time = TimeUnit.MILLISECONDS.toSeconds(t)
                }
            }
        postResponse()
    }

    /**
     * Same status and timing rules as the previous-question handler, followed by the same post of
     * the current answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NextQueEvent) {
        if (answerMap != null) {
            if (answerMap.get(data.id) != null) {
                if (!answerMap.get(data.id)!!.answer!!.isEmpty()) {
                    if (availability) {
                        answerMap.get(data.id)!!.status = 1
                    } else {
                        answerMap.get(data.id)!!.status = 2
                    }
                } else {
                    answerMap.get(data.id)!!.status = 0
                }
                val t = System.currentTimeMillis() - startTym
                answerMap.get(data.id)!!.time = TimeUnit.MILLISECONDS.toSeconds(t)
            }
        }

        postResponse()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FinishEvent) {
        // Resubmit answers stored while offline (status 2) before finishing the quiz
        val arraylist = ArrayList<Observable<RespStoreQuizAnswer>>()
        var i = 0
        val len = qIdList.size
        // Walks qIdList in order and builds one resubmit request per entry whose status is 2; all
        // other entries are skipped.
        while (i < len) {
            if (answerMap.get(qIdList[i]) != null) {
                if (answerMap.get(qIdList[i])!!.status != null && answerMap.get(qIdList[i])!!.status!! == 2) {
                    val token = "Bearer " + Prefs.getString("token", " ")
                    val req = ReqStoreQuizAnswer()
                    var answer = ""
                    val list = ArrayList<String>()
                    // Numeric entries send their first answer in answer with empty options. Other
                    // types send every answer as options and an empty answer. With a null answer
                    // list, the request keeps its defaults but is still queued.
                    if (answerMap.get(qIdList[i])!!.answer != null) {
                        if (answerMap.get(qIdList[i])!!.type == "Numeric") {
                            answer = answerMap.get(qIdList[i])!!.answer!![0]
                        } else {
                            list.addAll(answerMap.get(qIdList[i])!!.answer!!)
                        }
                        req.answer = answer
                        req.attemptId = utils.currentAttemptId
                        req.questionId = qIdList[i]
                        req.questionType = answerMap.get(qIdList[i])!!.type
                        req.responseTime = answerMap.get(qIdList[i])!!.time!!
                        req.quizId = utils.currentQuizId
                        req.options = list
                    }
                    // A service is created for each queued entry, and each returned Observable is
                    // collected for the zip below.
                    val r: ListingApiService = retrofit.create<ListingApiService>(ListingApiService::class.java)
                    arraylist.add(r.saveOfflineResponse(token, req))

                }
            }

            i++
        }


        // With nothing to resend, the quiz finishes at once through the normal answer post.
        if (arraylist.isEmpty()) {
            finish = true
            postResponse()
        } else {
            // zip emits only after every resubmission has emitted, and then finishes the quiz. If
            // any resubmission errors, the error handler tells the user, finish stays false and
            // the finish call is not made from here.
            val observable = Observable.zip(arraylist) { _ -> 1 }.subscribeOn(Schedulers.io())
            observable.observeOn(AndroidSchedulers.mainThread()).subscribe({
                finish = true
                postResponse()
            }, { utils.showMessage("Could not finish the quiz. Please try again.") })

        }
    }


    /**
     * Registering here and unregistering in onStop means navigation and finish events reach only a
     * started fragment.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this);
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each call first disposes of any running timer. A visible call starts a fresh one-second
     * interval on the main thread, so at most one counter runs and a hidden fragment stops
     * counting.
     */
    override fun setMenuVisibility(visible: Boolean) {
        compositeDisposable.clear()
        if (visible) {
            val disposable: Disposable = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Long> {
                        timeTaken += 1
                    })
            compositeDisposable.add(disposable)
        }
        super.setMenuVisibility(visible)
    }

    /**
     * Returns an Observable rather than a Call, so that Observable.zip can combine the
     * resubmissions.
     */
    interface ListingApiService {
        @POST("attempt/response/submit")
        fun saveOfflineResponse(@Header("Authorization") header: String, @Body body: ReqStoreQuizAnswer): Observable<RespStoreQuizAnswer>
    }

    /**
     * Posts this question's first answer with empty options and the seconds since startTym, using
     * the callback-based userService. On failure it shows a message, but a pending finish still
     * goes ahead and the flag is cleared.
     */
    fun postResponse() {
        val listOfOptions = ArrayList<String>()

        val token = "Bearer " + Prefs.getString("token", " ")
        var answer: String = ""


        if(answerMap.get(data.id) != null) {
            if (answerMap.get(data.id)!!.answer != null) {
                // Only the first element is sent, matching the single-string list the watcher
                // stores.
                answer = answerMap.get(data.id)!!.answer!![0]
            }
        }




        val quizAnswers = ReqStoreQuizAnswer()
        quizAnswers.answer = answer
        quizAnswers.attemptId = utils.currentAttemptId
        quizAnswers.questionId = data.id
        quizAnswers.questionType = data.questionType
        val stopTime = System.currentTimeMillis() - startTym
        quizAnswers.responseTime = TimeUnit.MILLISECONDS.toSeconds(stopTime)
        quizAnswers.quizId = utils.currentQuizId
        quizAnswers.options = listOfOptions
        val call = userService.storeQuizAnswer(token, quizAnswers)
        call.enqueue(object : Callback<RespStoreQuizAnswer> {
            override fun onFailure(call: Call<RespStoreQuizAnswer>, t: Throwable) {
                Log.i("failed", "failed")
                utils.showMessage("Could not save your answer. Please check your connection.")
                if (finish) {
                    callFinishApi()
                    finish = false
                }
            }

            override fun onResponse(call: Call<RespStoreQuizAnswer>, response: Response<RespStoreQuizAnswer>) {
                val responseCode = response.code()
                if (responseCode == 200) {
                    // finish is set only on the FinishEvent path. The finish call runs after this
                    // answer is stored with a 200 (or its post failed, see onFailure), and the flag
                    // is reset on any reply so later posts don't finish the quiz.
                    if (finish) {
                        callFinishApi()
                        finish = false
                    }
                } else {
                    // Any non-200 reply drops a pending finish without calling the finish
                    // endpoint.
                    finish = false
                }
            }

        }
        )
    }

    /**
     * Sends the same answer fields as postResponse, plus type "mobile", to the finish endpoint.
     * Only a 200 reply moves on; a failure or any other code is just logged or ignored.
     */
    fun callFinishApi() {
        val listOfOptions = ArrayList<String>()

        val token = "Bearer " + Prefs.getString("token", " ")
        var answer: String = ""


        if(answerMap.get(data.id) != null) {
            if (answerMap.get(data.id)!!.answer != null) {
                answer = answerMap.get(data.id)!!.answer!![0]
            }
        }



        val reqFinishQuiz = ReqFinishQuiz()
        reqFinishQuiz.attemptId = utils.currentAttemptId
        reqFinishQuiz.questionId = data.id
        reqFinishQuiz.answer = answer
        reqFinishQuiz.questionType = data.questionType
        val stopTime = System.currentTimeMillis() - startTym
        reqFinishQuiz.responseTime = TimeUnit.MILLISECONDS.toSeconds(stopTime)
        reqFinishQuiz.quizId = utils.currentQuizId
        reqFinishQuiz.options = listOfOptions
        reqFinishQuiz.type = "mobile"

        val call = userService.finishQuiz(token, reqFinishQuiz)
        call.enqueue(object : Callback<RespFinishQuiz> {
            override fun onFailure(call: Call<RespFinishQuiz>, t: Throwable) {
                Log.i("failed", "failed")
            }

            override fun onResponse(call: Call<RespFinishQuiz>, response: Response<RespFinishQuiz>) {
                val responseCode = response.code()
                if (responseCode == 200) {
                    val bundle = Bundle()
                    bundle.putString("callingactivity", "Quiz")
                    // Marks the upcoming feedback as quiz feedback for whatever screen reads this
                    // preference.
                    Prefs.putString("feedbacktype", "quiz")
                    qod_end_tym = System.currentTimeMillis()
                    // Quiz duration from the activity's start stamp; for example, 125,000 ms
                    // becomes 2 minutes because toMinutes truncates.
                    val diff = qod_end_tym - MainQuizActivity.qod_start_tym
                    val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
                    Prefs.putInt(Constants.QOD_TIME_SPENT, minutes.toInt())
                    // The daily-activity post runs only when IS_QOD is true, and nothing waits for
                    // its reply.
                    if (Prefs.getBoolean(Constants.IS_QOD, false)) callStoreDailyActivityApi()
                    // If the fragment is detached, context is null and the analysis screen is not
                    // started, but the quiz activity is still finished.
                    context?.let { utils.startNewActivity(it, bundle, QuizAnalysisActivity::class.java) }
                    MainQuizActivity.instance!!.finish()
                }
            }

        }
        )
    }
    /**
     * Reports today's daily dose of type 1 for the course in "qodcourse"; both callbacks are
     * empty, so the result is ignored.
     */
    fun callStoreDailyActivityApi() {

        val storeDailyActivityRequest = ReqStoreDailyActivity()
        storeDailyActivityRequest.courseId = Prefs.getString("qodcourse", "")
        storeDailyActivityRequest.dailyDoseType = 1
        val c = Calendar.getInstance()
        // Uses the device's default time zone and ASCII digits, giving a four-digit year, a
        // two-digit month and a two-digit day.
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val formattedDate = df.format(c.time)
        storeDailyActivityRequest.date = formattedDate

        val token = "Bearer " + Prefs.getString("token", " ")
        val call = userService.storeDailyActivity(token, storeDailyActivityRequest)
        call.enqueue(object : Callback<RespStoreDailyActivity> {
            override fun onFailure(call: Call<RespStoreDailyActivity>, t: Throwable) {
            }

            override fun onResponse(call: Call<RespStoreDailyActivity>, response: Response<RespStoreDailyActivity>) {
            }
        })
    }
    /**
     * Response times therefore count only from the latest resume, not from the first display of
     * the question.
     */
    override fun onResume() {
        super.onResume()
        startTym = System.currentTimeMillis()
    }

    /**
     * Stops the visibility timer so it no longer ticks after the fragment is gone.
     */
    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }
}
