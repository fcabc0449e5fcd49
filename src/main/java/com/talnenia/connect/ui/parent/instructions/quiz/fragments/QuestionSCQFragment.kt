/*
 * Shows one single-choice quiz question with four options and records the option the user picks.
 * onViewCreated reads the arguments that newInstance writes, publishes the question's id and type
 * to the QuizActivity companion fields, restores a stored pick from the DAO row, loads the
 * question and option HTML into WebViews, and wires the click, navigation and review handlers. An
 * option click flips the four setOption flags, moves the highlight frame through setOptionN and
 * builds two response maps: prepFinishResponse files one under the question id in
 * offlineAnswersMap, and prepResponse keeps one in the map field. setMenuVisibility drives the
 * seconds counter that every map reports as responseTime, and setUserVisibleHint re-arms the Next
 * and Previous guards.
 */
package com.talnenia.connect.ui.parent.instructions.quiz.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alvalix.talnenia.R
import com.google.gson.GsonBuilder
import com.like.LikeButton
import com.like.OnLikeListener
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.quiz.Question
import com.talnenia.connect.data.model.quiz.QuizUserResponse
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity.Companion.flagQuestionId
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity.Companion.flagQuestionType
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity.Companion.offlineAnswersMap
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity.Companion.offlineIdList
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity.Companion.questionId
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity.Companion.questionType
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity.Companion.scqOption
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity.Companion.storeOption
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity.Companion.storeQuestionId
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity.Companion.storeQuestionType
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

/**
 * Build this through newInstance. onViewCreated force-unwraps arguments and casts entries stored
 * under keys that only newInstance writes.
 */
class QuestionSCQFragment : Fragment() {


    /**
     * Passing false for attachToRoot leaves attaching the view to the fragment manager, as
     * Fragment.onCreateView requires.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_question_mcq, container, false)

    }

    /**
     * Must equal QUESTION in the companion, because newInstance writes the question under that key
     * and onViewCreated reads it back with this one.
     */
    private val questionKey = "question_key"

    /**
     * These four flags record which option a tap last selected. The click handlers leave at most
     * one of them true, and tapping the option whose flag is already true deselects it. The
     * setOptionN helpers never change the flags, so every caller sets them itself.
     */
    private var setOption1: Boolean = false
    private var setOption2: Boolean = false
    private var setOption3: Boolean = false
    private var setOption4: Boolean = false

    /**
     * Koin resolves each `by inject()` field lazily, on first access.
     */
    private val utils: Utils by inject()
    internal val quizFetchViewModel: QuizFetchViewModel by inject()

    /**
     * Counts from 1 and rises by one for each second of the interval counter. For example, 5
     * seconds of visibility gives 6. Each setMenuVisibility(true) starts a counter and a false
     * call stops it, so only one counter runs while the page is visible.
     */
    private var timeTaken: Int = 1



    private val detectHtml: DetectHtml by inject()
    internal val compositeDisposable: CompositeDisposable = CompositeDisposable()
    internal val applicationDao: ApplicationDao by inject()
    /**
     * Filled in onViewCreated from the "answered_list" argument. Only the Prefs-gated restore
     * reads it, to test whether this question was answered.
     */
    lateinit var attemptedQuestionsList: List<String>

    /**
     * Holds the id of the last option tapped on and is copied into scqOption. Deselecting leaves
     * it unchanged.
     */
    var optId = ""
    /**
     * Only element 0 is read, so the restore branch needs a non-empty list.
     */
    lateinit var responselist: ArrayList<RespResumeQuiz>
    /**
     * Reset each time the page becomes visible again, so Next posts NextQueEvent at most once per
     * visit.
     */
    var clickCount: Int = 0


    /**
     * Everything here depends on questionData, so the question is read from the arguments first.
     * Every options[n] access from 0 to 3 needs at least four options, or it throws
     * IndexOutOfBoundsException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment was created without arguments.
        val bundle = arguments!!

        questionData = bundle.getSerializable(questionKey) as Question
        requireView().findViewById<TextView>(R.id.tv_queNo).text= bundle.getInt("no").toString()
        responselist=bundle.getSerializable("option_list") as ArrayList<RespResumeQuiz>
        // Unchecked cast. A wrong element type fails later, when contains or the loops touch the
        // entries, not here.
        attemptedQuestionsList=bundle.getSerializable("answered_list") as ArrayList<String>

        // Only the question WebView gets a larger default font size. The option views keep the
        // WebView default.
        requireView().findViewById<WebView>(R.id.question_html).settings.defaultFontSize=17
        requireView().findViewById<WebView>(R.id.question_html).settings.javaScriptEnabled = true /* enable javascript */
        // An empty WebViewClient makes link loads stay inside this WebView instead of being handed
        // to a browser app. The same is done for each option view below.
        requireView().findViewById<WebView>(R.id.question_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option1_html).settings.javaScriptEnabled = true /* enable javascript */
        requireView().findViewById<WebView>(R.id.option1_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option2_html).settings.javaScriptEnabled = true /* enable javascript */
        requireView().findViewById<WebView>(R.id.option2_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option3_html).settings.javaScriptEnabled = true /* enable javascript */
        requireView().findViewById<WebView>(R.id.option3_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option4_html).settings.javaScriptEnabled = true /* enable javascript */
        requireView().findViewById<WebView>(R.id.option4_html).webViewClient = object : WebViewClient() {}

        // Only the label changes. The Finish tap still goes through sendNextResp and posts
        // NextQueEvent.
        if (bundle.getBoolean("last_element")) {
            requireView().findViewById<TextView>(R.id.tvQueNext).text = "Finish"
        }

        // Position 1 is the first page, so its Previous button is hidden.
        if (bundle.getInt("no") == 1) {
            requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = View.GONE
        }

        requireView().findViewById<RegularTextView>(R.id.question_type).text=questionData.questionType
        // These companion fields are shared by every question fragment, so they hold the values of
        // the fragment whose view was created most recently.
        storeQuestionId=questionData.id
        storeQuestionType=questionData.questionType
        flagQuestionId=questionData.id
        flagQuestionType=questionData.questionType
        // Starts the shared selection list empty, so the restore below or the next click fills it
        // with this question's option alone.
        storeOption.clear()


        // Status 1, 2 or 5 means an option was stored; 5 is written by prepStoreResponseOffline, 2 by
        // a bookmark, which keeps it. This restores only the highlight and storeOption; map is not
        // built, so markedResponse stays false until a click.
        val queStatus = applicationDao.getQuestionStatusById(questionData.id)
        // The stored optionId is compared with the four option ids in order. When it matches none
        // of them, which includes the text "null" written by prepStoreResponseOffline, nothing is
        // highlighted.
        if (queStatus != null && (queStatus?.ques_status == 1 || queStatus?.ques_status == 2 || queStatus?.ques_status == 5)) {
            val option=queStatus.optionId
            if (option==questionData.options[0].id) {
                setOption1 = true
                setOption1()
            } else if (option==questionData.options[1].id) {
                setOption2 = true
                setOption2()
            } else if (option==questionData.options[2].id) {
                setOption3 = true
                setOption3()
            } else if (option==questionData.options[3].id) {
                setOption4 = true
                setOption4()
            }
        }


        // isHtml decides the path. HTML is loaded as it is, and plain text is first wrapped by
        // utils.getHtmlString. The same choice is repeated for each option and for the question
        // body.
        if (detectHtml.isHtml(questionData.options[0].value)) {
            /* Set the data on view */
            requireView().findViewById<WebView>(R.id.option1_html).loadDataWithBaseURL(null,
                    questionData.options[0].value,
                    "text/html", "UTF-8",
                    null
            )
        } else {
            requireView().findViewById<WebView>(R.id.option1_html).loadDataWithBaseURL(null,
                    utils.getHtmlString(questionData.options[0].value),
                    "text/html", "UTF-8",
                    null
            )
        }

        if (detectHtml.isHtml(questionData.options[1].value)) {
            /* Set the data on view */
            requireView().findViewById<WebView>(R.id.option2_html).loadDataWithBaseURL(null,
                    questionData.options[1].value,
                    "text/html", "UTF-8",
                    null
            )
        } else {
            requireView().findViewById<WebView>(R.id.option2_html).loadDataWithBaseURL(null,
                    utils.getHtmlString(questionData.options[1].value),
                    "text/html", "UTF-8",
                    null
            )
        }

        if (detectHtml.isHtml(questionData.options[2].value)) {
            /* Set the data on view */
            requireView().findViewById<WebView>(R.id.option3_html).loadDataWithBaseURL(null,
                    questionData.options[2].value,
                    "text/html", "UTF-8",
                    null
            )
        } else {
            requireView().findViewById<WebView>(R.id.option3_html).loadDataWithBaseURL(null,
                    utils.getHtmlString(questionData.options[2].value),
                    "text/html", "UTF-8",
                    null
            )
        }

        if (detectHtml.isHtml(questionData.options[3].value)) {
            /* Set the data on view */
            requireView().findViewById<WebView>(R.id.option4_html).loadDataWithBaseURL(null,
                    questionData.options[3].value,
                    "text/html", "UTF-8",
                    null
            )
        } else {
            requireView().findViewById<WebView>(R.id.option4_html).loadDataWithBaseURL(null,
                    utils.getHtmlString(questionData.options[3].value),
                    "text/html", "UTF-8",
                    null
            )
        }

        // With a null base URL the content loads as if from about:blank, so relative links inside
        // the HTML cannot resolve.
        if (detectHtml.isHtml(questionData.body)) {
            requireView().findViewById<WebView>(R.id.question_html).loadDataWithBaseURL(null,
                    questionData.body,
                    "text/html", "UTF-8",
                    null
            )
        } else {
            requireView().findViewById<WebView>(R.id.question_html).loadDataWithBaseURL(null,
                    utils.getHtmlString(questionData.body),
                    "text/html", "UTF-8",
                    null
            )
        }
        // Runs only when the boolean stored under the Prefs key "false" is true; it defaults to
        // false. It restores a resumed answer through optionXSelected, which builds the map and
        // sets markedResponse but leaves the setOption flags false. A first tap on the restored
        // option therefore selects it again rather than deselecting it.
        if (Prefs.getBoolean("false",false))
        {
            if(attemptedQuestionsList.contains(questionData.id)){
                responselist[0].responses!!.forEach {
                    var question_id=it!!.questionId
                }
                // Each option id in the matching response is applied in turn, so when several
                // match, the last one decides the highlight and the map. The `!!` calls throw if
                // responses, an entry or its options are null.
                responselist[0].responses!!.forEach {
                    if (questionData.id==it!!.questionId){
                        it.options!!.forEach {
                            if (questionData.options[0].id == it)
                                optionOneSelected()
                            else if (questionData.options[1].id == it)
                                optionTwoSelected()
                            else if (questionData.options[2].id == it)
                                optionThreeSelected()
                            else if (questionData.options[3].id == it)
                                optionFourSelected()
                        }
                    }
                }
            }
        }


        // The guards in sendNextResp and sendPrevResp keep a double tap from posting two
        // navigation events.
        requireView().findViewById<RelativeLayout>(R.id.que_next).setOnClickListener(View.OnClickListener { sendNextResp() })
        requireView().findViewById<RelativeLayout>(R.id.que_prev).setOnClickListener(View.OnClickListener { sendPrevResp() })

        requireView().findViewById<LinearLayout>(R.id.option1_click_web).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?) {

                // Toggle. For example, if option 2 is selected and option 1 is tapped, the flags
                // become true, false, false, false, frame 1 shows, storeOption holds option 1's
                // id, and both maps carry options [id1]. Tapping option 1 again hides every frame
                // and writes an empty options array into both maps.
                if (!setOption1)
                {
                    setOption1 = true
                    setOption2 = false
                    setOption3 = false
                    setOption4 = false

                    setOption1()
                    optId = questionData.options[0].id
                    // The literal "scqquestion" is stored here, not questionData.questionType.
                    questionType="scqquestion"
                    scqOption=optId
                    questionId=questionData.id
                    prepFinishResponse(questionData.options[0].id)
                    prepResponse(questionData.options[0].id)
                }
                else
                {
                    // The deselect path does not touch scqOption, questionId or optId, so they
                    // keep the last picked values.
                    deSelectOption()
                    setOption1 = false
                    prepFinishResponse("")
                    prepResponse("")
                }
            }
        })
        // Same toggle as option 1, applied to options[1] and frame 2.
        requireView().findViewById<LinearLayout>(R.id.option2_click_web).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?) {


                if (!setOption2)
                {
                    setOption1 = false
                    setOption2 = true
                    setOption3 = false
                    setOption4 = false

                    setOption2()
                    optId = questionData.options[1].id
                    questionType="scqquestion"
                    scqOption=optId
                    questionId=questionData.id
                    prepFinishResponse(questionData.options[1].id)
                    prepResponse(questionData.options[1].id)
                }
                else
                {
                    deSelectOption()
                    setOption2 = false
                    prepFinishResponse("")
                    prepResponse("")
                }
            }
        })
        // Same toggle, applied to options[2] and frame 3.
        requireView().findViewById<LinearLayout>(R.id.option3_click_web).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?) {

                if (!setOption3)
                {
                    setOption1 = false
                    setOption2 = false
                    setOption3 = true
                    setOption4 = false

                    setOption3()
                    optId = questionData.options[2].id
                    questionType="scqquestion"
                    scqOption=optId
                    questionId=questionData.id
                    prepFinishResponse(questionData.options[2].id)
                    prepResponse(questionData.options[2].id)
                }
                else
                {
                    deSelectOption()
                    setOption3 = false
                    prepFinishResponse("")
                    prepResponse("")
                }
            }
        })
        // Same toggle, applied to options[3] and frame 4.
        requireView().findViewById<LinearLayout>(R.id.option4_click_web).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?) {

                if (!setOption4)
                {
                    setOption1 = false
                    setOption2 = false
                    setOption3 = false
                    setOption4 = true

                    setOption4()
                    optId = questionData.options[3].id
                    questionType="scqquestion"
                    scqOption=optId
                    questionId=questionData.id
                    prepFinishResponse(questionData.options[3].id)
                    prepResponse(questionData.options[3].id)
                }
                else
                {
                    deSelectOption()
                    setOption4 = false
                    prepFinishResponse("")
                    prepResponse("")
                }
            }
        })
        // Status 2 marks the question for review. The star is set before its listener is attached.
        val queStatusById = applicationDao.queStatus(questionData.id)
        if(queStatusById==2){
            requireView().findViewById<LikeButton>(R.id.saveReview).isLiked=true
        }
        requireView().findViewById<LikeButton>(R.id.saveReview).setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton) {
                // Writes status 2 on the stored row, keeping any stored option for the restore
                // above.
                val store = applicationDao.getQuestionStatusById(questionData.id) ?: QuizUserResponse()
                store.ques_id = questionData.id
                store.ques_status = 2
                applicationDao.updateUserResponse(store)
            }

            override fun unLiked(likeButton: LikeButton) {

                // Clears the review mark: status 5, that of a stored option, when the row holds one,
                // and status 0 otherwise.
                val store = applicationDao.getQuestionStatusById(questionData.id) ?: QuizUserResponse()
                store.ques_id = questionData.id
                // For example, a row whose optionId is "abc" goes back to 5, and a row with an
                // empty optionId goes to 0.
                store.ques_status = if (store.optionId.isEmpty()) 0 else 5
                applicationDao.updateUserResponse(store)
            }
        })
    }
    /**
     * The counter keeps its value while the page is hidden, so visits add up. For example, 3
     * seconds on the first visit and 2 on a return give 1 + 3 + 2 = 6. The interval ticks on
     * RxJava's computation scheduler, and observeOn moves each increment to the main thread, where
     * the prep functions read timeTaken.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        compositeDisposable.clear()
        if (menuVisible)
        {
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
     * clear() disposes the running interval but keeps the container usable, so no tick outlives
     * the fragment.
     */
    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Set in onViewCreated. Any method that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var questionData: Question
    /**
     * Replaced with a new map by each call to prepResponse or prepStoreResponseOffline. Reading it
     * before either call has run throws.
     */
    internal lateinit var map: HashMap<String,Any>
    /**
     * Set to true by all three prep functions. This class never resets it, not even when an option
     * is deselected.
     */
    internal var markedResponse: Boolean = false

    /**
     * A null or blank optionId produces an empty options array, which records a cleared answer.
     * For example, "abc" gives ["abc"] and "" gives []. responseTime is the counter value at the
     * moment of the call.
     */
    internal fun prepResponse(optionId: String?)
    {

        map = hashMapOf()
        val listOptId = arrayListOf<String>()
        if(!optionId.isNullOrBlank()) {
            listOptId.add(optionId)
        }

        /* convert list to json array */
        val optionsArray = GsonBuilder()
                .create()
                .toJsonTree(listOptId)
                .asJsonArray
        /* update to map */
        map["attemptId"] = utils.currentAttemptId
        map["questionId"] = questionData.id
        map["questionType"]=questionData.questionType
        map["responseTime"] = timeTaken
        map["options"] = optionsArray
        map["quizId"] = utils.currentQuizId

        markedResponse = true
    }

    /**
     * Builds the same map as prepResponse and also writes a status-5 row through the DAO. It then
     * files the map under the question id so the id appears in offlineIdList only once. When the
     * id is already listed, only the map entry is replaced.
     */
    internal fun prepStoreResponseOffline(optionId: String?)
    {

        map = hashMapOf()
        val listOptId = arrayListOf<String>()
        if(!optionId.isNullOrBlank()) {
            listOptId.add(optionId)
        }

        /* convert list to json array */
        val optionsArray = GsonBuilder()
                .create()
                .toJsonTree(listOptId)
                .asJsonArray
        /* update to map */
        map["attemptId"] = utils.currentAttemptId
        map["questionId"] = questionData.id
        map["questionType"]=questionData.questionType
        map["responseTime"] = timeTaken
        map["options"] = optionsArray
        map["quizId"] = utils.currentQuizId
        // A new QuizUserResponse is built instead of loading the stored row, so a review status of
        // 2 is replaced by 5.
        val store = QuizUserResponse()
        store.ques_id = questionData.id
        store.ques_status = 5
        // Only a null id becomes the text "null". A blank id is stored as it is.
        store.optionId = optionId ?: "null"
        applicationDao.updateUserResponse(store)

        markedResponse = true
        // All three branches leave the id listed once and its map entry replaced.
        if(!offlineIdList.isEmpty()) {
            if (offlineIdList.contains(questionData.id))
                offlineAnswersMap.put(questionData.id, map)
            else {
                offlineIdList.add(questionData.id)
                offlineAnswersMap.put(questionData.id, map)
            }
        }
        else {
            offlineIdList.add(questionData.id)
            offlineAnswersMap.put(questionData.id, map)
        }
    }


    /**
     * setBackgroundResource can replace the view's padding with the padding of the new drawable.
     * Saving the four values first and setting them again afterwards keeps the layout's padding.
     */
    private fun setViewBackgroundWithoutResettingPadding(v: View, backgroundResId: Int)
    {
        val paddingBottom = v.paddingBottom
        val paddingLeft = v.paddingLeft
        val paddingRight = v.paddingRight
        val paddingTop = v.paddingTop
        v.setBackgroundResource(backgroundResId)
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }


    /**
     * storeOption holds at most this one id. It is rebuilt only when it does not already contain
     * the id, then frame 1 is shown and the other three are hidden.
     */
    private fun setOption1()
    {
        if (!storeOption.contains(questionData.options[0].id)) {
            storeOption.clear()
            storeOption.add(questionData.options[0].id)
        }
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_1).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_2).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_3).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_4).visibility = View.GONE
    }

    /**
     * Same as setOption1, for options[1] and frame 2.
     */
    private fun setOption2()
    {
        if (!storeOption.contains(questionData.options[1].id)) {
            storeOption.clear()
            storeOption.add(questionData.options[1].id)
        }
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_1).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_2).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_3).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_4).visibility = View.GONE
    }

    /**
     * Same as setOption1, for options[2] and frame 3.
     */
    private fun setOption3()
    {
        if (!storeOption.contains(questionData.options[2].id)) {
            storeOption.clear()
            storeOption.add(questionData.options[2].id)
        }
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_1).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_2).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_3).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_4).visibility = View.GONE
    }

    /**
     * Same as setOption1, for options[3] and frame 4.
     */
    private fun setOption4()
    {
        if (!storeOption.contains(questionData.options[3].id)) {
            storeOption.clear()
            storeOption.add(questionData.options[3].id)
        }
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_1).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_2).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_3).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_4).visibility = View.VISIBLE
    }

    /**
     * Clears the shared selection and hides all four frames. Callers reset the matching setOption
     * flag themselves.
     */
    private fun deSelectOption()
    {
        storeOption.clear()
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_1).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_2).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_3).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_4).visibility = View.GONE
    }


     /**
      * Highlights the option and builds the map field only. It neither sets the flags nor touches
      * offlineAnswersMap, the path the Prefs-gated restore relies on.
      */
     fun optionOneSelected()
     {
         setOption1()
         prepResponse(questionData.options[0].id)
     }
     fun optionTwoSelected()
     {
         setOption2()
         prepResponse(questionData.options[1].id)
     }
     fun optionThreeSelected()
     {
         setOption3()
         prepResponse(questionData.options[2].id)
     }
     fun optionFourSelected()
     {
         setOption4()
         prepResponse(questionData.options[3].id)
     }

    /**
     * Tints the WebView with quiz_color and reloads its content under a new empty client. The tint
     * is skipped when the fragment has no context.
     */
    fun makeSelection(webview: WebView) {
        context?.let {
            webview.setBackgroundColor(ContextCompat.getColor(it, R.color.quiz_color));
        }
        webview.webViewClient = object : WebViewClient() {}
        webview.reload()
    }

    fun makeDeselection(webView: WebView) {
        context?.let {
            webView.setBackgroundColor(ContextCompat.getColor(it, R.color.white));
        }
        webView.webViewClient = object : WebViewClient() {}
        webView.reload()
    }

    /**
     * Unlike prepStoreResponseOffline, this writes nothing to the DAO. It only stores the map
     * under the question id and lists the id once in offlineIdList.
     */
    private fun prepFinishResponse(optionId: String?)
    {

        // This local map shadows the field, so the map field keeps whatever prepResponse last
        // built.
        val map = hashMapOf<String,Any>()
        val listOptId = arrayListOf<String>()
        if(!optionId.isNullOrBlank()) {
            listOptId.add(optionId)
        }

        /* convert list to json array */
        val optionsArray = GsonBuilder()
                .create()
                .toJsonTree(listOptId)
                .asJsonArray
        /* update to map */
        map["attemptId"] = utils.currentAttemptId
        map["questionId"] = questionData.id
        map["questionType"]=questionData.questionType
        map["responseTime"] = timeTaken
        map["options"] = optionsArray
        map["quizId"] = utils.currentQuizId

        if (offlineIdList.contains(questionData.id))
            offlineAnswersMap.put(questionData.id, map)
        else {
            offlineIdList.add(questionData.id)
            offlineAnswersMap.put(questionData.id, map)
        }

        markedResponse = true
    }

    companion object {
        /**
         * The keys written here must match those read in onViewCreated. position is shown as the
         * question number, and 1 hides Previous; lastElement switches the Next label to Finish.
         */
        fun newInstance(
            describable: Question, position: Int,
            lastElement: Boolean,
            respList: ArrayList<RespResumeQuiz>,
            attemptedQuestionList: ArrayList<String>,
        ): QuestionSCQFragment {
            val fragment = QuestionSCQFragment()
            val bundle = Bundle()
            bundle.putSerializable(QUESTION, describable)
            bundle.putInt("no", position)
            bundle.putBoolean("last_element", lastElement)
            bundle.putSerializable("option_list", respList)
            bundle.putSerializable("answered_list",attemptedQuestionList)
            fragment.setArguments(bundle)
            return fragment
        }

        /**
         * Must equal questionKey, which onViewCreated uses to read the question back.
         */
        private const val QUESTION = "question_key"
    }
    /**
     * Only the first call after setUserVisibleHint(true) posts an event, so a second tap on Next
     * or Finish during the same visit does nothing.
     */
    fun sendNextResp() {
        if (clickCount == 0) {
            clickCount++
            EventBus.getDefault().post(NextQueEvent())
        }
    }

    var sendNxt=true
    var sendPrev=true
    /**
     * Posts PreviousQueEvent once, then blocks further posts until setUserVisibleHint(true) sets
     * sendPrev back to true.
     */
    fun sendPrevResp() {
        if(sendPrev){
            EventBus.getDefault().post(PreviousQueEvent())
            sendPrev=false
        }
    }

    /**
     * Only a true call resets the guards. A false call leaves them as they are, and the seconds
     * counter is driven separately by setMenuVisibility.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser){
            sendNxt=true
            sendPrev=true
            clickCount=0
        }
    }
}
