/*
 * Shows one numeric-answer quiz question and records the typed answer both on the server and in a
 * local status store. onViewCreated reads the question and resume data from the arguments built by
 * newInstance, loads the question body into a WebView, refills the answer box from the saved
 * status row, and wires up the text watcher, the next and previous buttons and the review toggle.
 * Each keystroke rewrites this question's entry in the activity's offline queue. The next and
 * previous buttons build a payload and, depending on QuizActivity.availability, either send it and
 * record status 1 or 5 from the result, or save it with status 5 and queue it. Navigation then
 * happens by posting a NextQueEvent or PreviousQueEvent on the EventBus, and a one-second timer
 * started from setMenuVisibility supplies the response time.
 */
package com.talnenia.connect.ui.parent.instructions.quiz.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alvalix.talnenia.R
import com.google.gson.GsonBuilder
import com.like.LikeButton
import com.like.OnLikeListener
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.quiz.Question
import com.talnenia.connect.data.model.quiz.QuizUserResponse
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_question_numeric.*
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

/**
 * Much of the state read here lives in static fields on QuizActivity, so whichever question
 * fragment last ran onViewCreated or took a keystroke decides what the activity sees.
 */
class QuestionNUMERICFragment : Fragment() {

    private lateinit var questionData: Question
    private val utils by inject<Utils>()
    /**
     * Gate for sendNextResp: the next button resets it to 0, and the first post sets it to 1, so
     * one click posts at most one NextQueEvent even when several observers deliver results.
     */
    var clickCount: Int = 0
    lateinit var responselist: ArrayList<RespResumeQuiz>
    /**
     * Payload shared by prepNextResponse and prepPrevResponse. On the offline paths this same
     * instance is stored in QuizActivity.offlineAnswersMap, so a later rewrite of these keys also
     * changes that queued entry.
     */
    private val map = HashMap<String, Any>()
    /**
     * Starts at 1 and gains 1 per tick while the timer runs, so a question shown for 5 seconds
     * reports a responseTime of 6.
     */
    private var timeTaken: Int = 1
    private val compositeDisposable = CompositeDisposable()
    private val detectHtml by inject<DetectHtml>()
    lateinit var attemptedQuestionsList: List<String>
    private val quizFetchViewModel by inject<QuizFetchViewModel>()
    private val applicationDao by inject<ApplicationDao>()
    var sendNxt: Boolean = true
    /**
     * Lets sendPrevResp post only once. It is reset to true only when setUserVisibleHint reports
     * the fragment as visible, not by the previous button.
     */
    var sendPrev: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_question_numeric, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These argument keys must match those written in newInstance. The casts and the not-null
        // assertions fail if the fragment was created without them.
        questionData = this@QuestionNUMERICFragment.arguments!!.getSerializable(QUESTION) as Question
        tv_queNo.text = "" + arguments!!.getInt("no")
        responselist =
            arguments!!.getSerializable("option_list") as ArrayList<RespResumeQuiz>
        attemptedQuestionsList = arguments!!.getSerializable("answered_list") as ArrayList<String>
        que_next.visibility = View.VISIBLE
        que_prev.visibility = View.VISIBLE
        question_html.settings.defaultFontSize = 17
        question_html.settings.javaScriptEnabled = true
        question_html.webViewClient = object : WebViewClient() {}
        // Cleared first so an answer from the previous question does not carry over when this
        // question has no saved row.
        QuizActivity.storeAnswer = ""
        // Tapping the question number shows the stored answer text for this question, if a status
        // row exists.
        tv_queNo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val queStatus = applicationDao.getQuestionStatusById(questionData.id)
                if (queStatus != null) {
                    utils.showMessage(queStatus.optionValue)
                }
            }
        })
        if (arguments!!.getBoolean("last_element")) tvQueNext.text = "Finish"
        // The first question has no predecessor, so the previous button is hidden even though it
        // was made visible above.
        if (arguments!!.getInt("no") == 1) que_prev.visibility = View.GONE
        question_type.text = questionData.questionType
        // These statics tell the activity which question is current, for storing and for flagging.
        QuizActivity.storeQuestionId = questionData.id
        QuizActivity.storeQuestionType = questionData.questionType
        QuizActivity.flagQuestionId = questionData.id
        QuizActivity.flagQuestionType = questionData.questionType
        // A numeric question has no options, so any selection left by an option-type question is
        // dropped.
        QuizActivity.storeOption.clear()
        val queStatus = applicationDao.getQuestionStatusById(questionData.id)
        // Status 1 (confirmed by the server) and 5 (stored locally or after an attempt error) are
        // the statuses this file writes together with an answer, and a bookmark's 2 keeps it, so
        // only those restore text.
        if (queStatus != null && (queStatus.ques_status == 1 || queStatus.ques_status == 2 || queStatus.ques_status == 5 )) {
            // This runs before the text watcher below is attached, so restoring the text does not
            // trigger onTextChanged or queue a new offline entry.
            user_answer.setText(queStatus.optionValue,TextView.BufferType.EDITABLE)
            QuizActivity.storeAnswer = queStatus.optionValue
        }
        user_answer.typeface = utils.getRegularFont()
        // restore the saved answer of an already attempted question
        if (Prefs.getBoolean("false", false)) {
            if (attemptedQuestionsList.contains(questionData.id)) {
                // Only the first resume entry's responses are scanned. If several responses share
                // this question id, the last one wins.
                for (respList in responselist[0].responses!!) {
                    if (questionData.id == respList!!.questionId) {
                        user_answer.setText(respList.answer.toString(),TextView.BufferType.EDITABLE)
                    }
                }
            }
        }
        // Only onTextChanged does any work. Every edit, including clearing the box, rewrites the
        // activity's current answer and queues a fresh payload through prepFinishResponse.
        user_answer.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                QuizActivity.questionId = questionData.id
                QuizActivity.questionType = "NUMERALSQUESTION"
                QuizActivity.numeralsOption = user_answer.text.toString()
                prepFinishResponse(user_answer.text.toString())
                QuizActivity.storeAnswer = user_answer.text.toString()

            }

        })
        que_next.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // Hidden until a result observer or the offline path shows it again, which blocks
                // repeated taps while a request is pending.
                que_next.visibility = View.INVISIBLE

                QuizActivity.questionId = questionData.id
                // Re-arms sendNextResp so this click can post exactly one NextQueEvent.
                clickCount = 0
                prepNextResponse(user_answer.text.toString())
            }
        })
        que_prev.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Hidden until the response path shows it again. Unlike the next button, no
                // counter is reset here, because sendPrevResp relies on sendPrev.
                que_prev.visibility = View.INVISIBLE

                QuizActivity.questionId = questionData.id
                prepPrevResponse(user_answer.text.toString())
            }
        })
        // Plain text is wrapped by getHtmlString before loading. The content is loaded with a null
        // base URL so it is not parsed as URL syntax.
        if (this.detectHtml.isHtml(this.questionData.body)) {
            question_html.loadDataWithBaseURL(null, this.questionData.body, "text/html", "UTF-8", null)
        } else {
            question_html.loadDataWithBaseURL(null,
                utils.getHtmlString(this.questionData.body),
                "text/html", "UTF-8",
                null
            )
        }
        // Status 2 marks the question for review. The like button switches the stored row to 2,
        // keeping its answer, and back to 5, that of a stored answer, or to 0 when it holds none.
        if (applicationDao.queStatus(questionData.id) == 2) {
            saveReview.isLiked = true
        }
        saveReview.setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton) {
                // Reuses the existing row when there is one, so the stored answer survives the
                // status change. Otherwise a new row is created for this id.
                val userQue = (applicationDao.getQuestionStatusById(questionData.id) ?: QuizUserResponse()).apply {
                    this.ques_id = questionData.id
                    this.ques_status = 2
                }
                applicationDao.updateUserResponse(userQue)
            }

            override fun unLiked(likeButton: LikeButton) {
                val userQue = (applicationDao.getQuestionStatusById(questionData.id) ?: QuizUserResponse()).apply {
                    this.ques_id = questionData.id
                    this.ques_status = if (this.optionId.isEmpty()) 0 else 5
                }
                applicationDao.updateUserResponse(userQue)
            }
        })
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // The interval subscription lives in this container, so disposing it here stops the timer
        // when the fragment is destroyed.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Each visible call replaces the one-second interval in the same disposable, and a hidden call
     * stops it. Once the disposable is disposed, anything added to it is disposed at once, so
     * counting does not restart in this instance.
     */
    override fun setMenuVisibility(visible: Boolean) {
        // clear() rather than dispose() keeps the container usable, so the visible branch can add
        // a fresh interval right after.
        compositeDisposable.clear()
        if (visible) {
            compositeDisposable.add(
                Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Long> {
                        override fun accept(time: Long?) {
                            this@QuestionNUMERICFragment.timeTaken = this@QuestionNUMERICFragment.timeTaken + 1
                        }
                    })
            )
        }
        super.setMenuVisibility(visible)
    }


    /**
     * Sends this question's answer on the way to the next question. Options are always an empty
     * JSON array, because Gson turns the empty list into []. When online it sends the payload and
     * waits for a LiveData result or error, and otherwise it saves locally with status 5. Either
     * way the navigation event is posted once a result is known.
     */
    private fun prepNextResponse(optionData: String) {
        val optionList = ArrayList<Any>()
        val gson = GsonBuilder().create()
        val jsonTree = gson.toJsonTree(optionList)
        val optionArray = jsonTree.asJsonArray
        map["attemptId"] = utils.currentAttemptId
        map["questionId"] = questionData.id
        map["questionType"] = questionData.questionType
        map["responseTime"] = timeTaken
        map["answer"] = optionData
        map["options"] = optionArray
        map["quizId"] = utils.currentQuizId
        // When online, any queued offline copy of this answer is removed first, so only the
        // request sent here carries it.
        if (QuizActivity.availability) {
            // The queue is rebuilt from copies. The net effect is that this id is dropped from
            // both offlineIdList and offlineAnswersMap, and every other entry is kept in order.
            val storeIdList = ArrayList<String>()
            storeIdList.addAll(QuizActivity.offlineIdList)
            val storemap = HashMap<String, Map<String, Any>>()
            storemap.putAll(QuizActivity.offlineAnswersMap)
            if (storeIdList.contains(questionData.id)) {
                storemap.remove(questionData.id)
                storeIdList.remove(questionData.id)
                QuizActivity.offlineIdList.clear()
                QuizActivity.offlineAnswersMap.clear()
                QuizActivity.offlineIdList.addAll(storeIdList)
                QuizActivity.offlineAnswersMap.putAll(storemap)
                quizFetchViewModel.sendResponseToServer(map)
                val data = quizFetchViewModel.submittedResponse()
                // Each call registers another observer on the view model's LiveData, tied to this
                // fragment's lifecycle, so earlier observers may fire again. clickCount keeps
                // these from posting extra NextQueEvents.
                data.observe(this, androidx.lifecycle.Observer {
                    if (it != null) {

                        // Status 1 is keyed by the question id the server returned, not by
                        // questionData.id.
                        val userQue = QuizUserResponse().apply {
                            this.ques_id = it.questionId
                            this.optionId = optionData
                            this.ques_status = 1
                        }
                        applicationDao.updateUserResponse(userQue)
                        sendNextResp()
                        if (que_next != null) que_next.visibility = View.VISIBLE
                        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()

                    }
                })
                // On an attempt error, the answer is kept locally with status 5 and the quiz still
                // moves on.
                quizFetchViewModel.attemptIdError().observe(this, androidx.lifecycle.Observer {
                    val userQue = QuizUserResponse().apply {
                        this.ques_id = questionData.id
                        this.optionId = optionData
                        this.ques_status = 5
                    }
                    applicationDao.updateUserResponse(userQue)
                    sendNextResp()
                    if (que_next != null) que_next.visibility = View.VISIBLE
                })
            } else {
                quizFetchViewModel.sendResponseToServer(this.map)
                val data = quizFetchViewModel.submittedResponse()
                data.observe(this, androidx.lifecycle.Observer {
                    if (it != null) {
                        val userQue = QuizUserResponse().apply {
                            this.ques_id = it.questionId
                            this.optionId = optionData
                            this.ques_status = 1
                        }
                        applicationDao.updateUserResponse(userQue)
                        sendNextResp()
                        if (que_next != null) que_next.visibility = View.VISIBLE
                        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()

                    }
                })
                quizFetchViewModel.attemptIdError().observe(this, androidx.lifecycle.Observer {
                    val userQue = QuizUserResponse().apply {
                        this.ques_id = questionData.id
                        this.optionId = optionData
                        this.ques_status = 5
                    }
                    applicationDao.updateUserResponse(userQue)
                    sendNextResp()
                    if (que_next != null) que_next.visibility = View.VISIBLE

                })

            }
        } else {
            // Offline path: the answer is saved with status 5 and queued right away, and
            // navigation happens without waiting for a result.
            val userQue = QuizUserResponse().apply {
                this.ques_id = questionData.id
                this.optionId = optionData
                this.ques_status = 5
            }
            applicationDao.updateUserResponse(userQue)
            // All three branches end the same way: the id is in offlineIdList once and maps to
            // this payload. For example, a list of [a] with this id b becomes [a, b], and an id
            // already present is only remapped.
            if (QuizActivity.offlineIdList.isNotEmpty()) {
                if (QuizActivity.offlineIdList.contains(questionData.id)) {
                    QuizActivity.offlineAnswersMap[questionData.id] = this.map
                } else {
                    QuizActivity.offlineIdList.add(questionData.id)
                    QuizActivity.offlineAnswersMap[questionData.id] = this.map
                }
            } else {
                QuizActivity.offlineIdList.add(questionData.id)
                QuizActivity.offlineAnswersMap[questionData.id] = this.map
            }


            sendNextResp()

            if (que_next != null) que_next.visibility = View.VISIBLE
        }
        // This runs synchronously on every path, so the timer stops once the request is issued.
        // Later setMenuVisibility calls cannot restart it.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

    /**
     * This mirrors prepNextResponse but posts PreviousQueEvent and restores the previous button.
     * The offline branch differs only in how the status is set.
     */
    private fun prepPrevResponse(optionData: String) {
        val optionList = ArrayList<Any>()
        val gson = GsonBuilder().create()
        val jsonTree = gson.toJsonTree(optionList)
        val optionArray = jsonTree.asJsonArray
        this.map["attemptId"] = utils.currentAttemptId
        this.map["questionId"] = questionData.id
        this.map["questionType"] = questionData.questionType
        this.map["responseTime"] = timeTaken
        this.map["answer"] = optionData
        this.map["options"] = optionArray
        this.map["quizId"] = utils.currentQuizId
        if (QuizActivity.availability) {
            val storeIdList = ArrayList<String>()
            storeIdList.addAll(QuizActivity.offlineIdList)
            val storemap = HashMap<String, Map<String, Any>>()
            storemap.putAll(QuizActivity.offlineAnswersMap)
            if (storeIdList.contains(questionData.id)) {
                storemap.remove(questionData.id)
                storeIdList.remove(questionData.id)
                QuizActivity.offlineIdList.clear()
                QuizActivity.offlineAnswersMap.clear()
                QuizActivity.offlineIdList.addAll(storeIdList)
                QuizActivity.offlineAnswersMap.putAll(storemap)
                quizFetchViewModel.sendResponseToServer(this.map)
                val data = quizFetchViewModel.submittedResponse()
                data.observe(this, androidx.lifecycle.Observer {
                    if (it != null) {
                        val userQue = QuizUserResponse().apply {
                            this.ques_id = it.questionId
                            this.optionId = optionData
                            this.ques_status = 1
                        }
                        applicationDao.updateUserResponse(userQue)
                        sendPrevResp()
                        if (que_prev != null) que_prev.visibility = View.VISIBLE
                        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()

                    }
                })
                quizFetchViewModel.attemptIdError().observe(this, androidx.lifecycle.Observer {
                    val userQue = QuizUserResponse().apply {
                        this.ques_id = questionData.id
                        this.optionId = optionData
                        this.ques_status = 5
                    }
                    applicationDao.updateUserResponse(userQue)
                    sendPrevResp()
                    if (que_prev != null) que_prev.visibility = View.VISIBLE
                })
            } else {
                quizFetchViewModel.sendResponseToServer(this.map)
                val data = quizFetchViewModel.submittedResponse()
                data.observe(this, androidx.lifecycle.Observer {
                    if (it != null) {
                        val userQue = QuizUserResponse().apply {
                            this.ques_id = it.questionId
                            this.optionId = optionData
                            this.ques_status = 1
                        }
                        applicationDao.updateUserResponse(userQue)
                        sendPrevResp()
                        if (que_prev != null) que_prev.visibility = View.VISIBLE
                        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()

                    }
                })
                quizFetchViewModel.attemptIdError().observe(this, androidx.lifecycle.Observer {
                    val userQue = QuizUserResponse().apply {
                        this.ques_id = questionData.id
                        this.optionId = optionData
                        this.ques_status = 5
                    }
                    applicationDao.updateUserResponse(userQue)
                    sendPrevResp()
                    if (que_prev != null) que_prev.visibility = View.VISIBLE

                })
            }
        } else {
            val userQue = QuizUserResponse().apply {
                this.ques_id = questionData.id
                this.optionId = optionData
                // Status 5 is set only when the box holds non-blank text. A blank answer leaves
                // ques_status as QuizUserResponse() initialises it, yet the payload is still
                // queued below.
                if (user_answer.text.toString() != "" && !user_answer.text.toString()
                        .isNullOrBlank()
                ) this.ques_status = 5
            }
            applicationDao.updateUserResponse(userQue)


            if (QuizActivity.offlineIdList.isNotEmpty()) {
                if (QuizActivity.offlineIdList.contains(questionData.id)) {
                    QuizActivity.offlineAnswersMap[questionData.id] = map
                } else {
                    QuizActivity.offlineIdList.add(questionData.id)
                    QuizActivity.offlineAnswersMap[questionData.id] = map
                }
            } else {
                QuizActivity.offlineIdList.add(questionData.id)
                QuizActivity.offlineAnswersMap[questionData.id] = map
            }
            sendPrevResp()
            if (que_prev != null) que_prev.visibility = View.VISIBLE
        }
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

    /**
     * Called on every keystroke. It builds a new map each time, so queued entries never share the
     * field map. Because the queue is keyed by question id, the latest text wins: typing 4 and
     * then 42 leaves one entry with answer "42".
     */
    private fun prepFinishResponse(optionData: String) {
        val map = HashMap<String, Any>()
        val optionList = ArrayList<Any>()
        val gson = GsonBuilder().create()
        val jsonTree = gson.toJsonTree(optionList)
        val optionArray = jsonTree.asJsonArray
        map["attemptId"] = utils.currentAttemptId
        map["questionId"] = questionData.id
        map["questionType"] = questionData.questionType
        map["responseTime"] = timeTaken
        map["answer"] = optionData
        map["options"] = optionArray
        map["quizId"] = utils.currentQuizId
        if (QuizActivity.offlineIdList.contains(questionData.id)) {
            QuizActivity.offlineAnswersMap[questionData.id] = map
        } else {
            QuizActivity.offlineIdList.add(questionData.id)
            QuizActivity.offlineAnswersMap[questionData.id] = map
        }
    }

    fun sendNextResp() {
        // Posts only the first time after the next button resets clickCount. Later calls from
        // other observers are ignored.
        if (clickCount == 0) {
            clickCount += 1
            EventBus.getDefault().post(NextQueEvent())
        }
    }

    fun sendPrevResp() {
        // Posts once, then stays silent until setUserVisibleHint(true) sets sendPrev back to true.
        if (this.sendPrev) {
            EventBus.getDefault().post(PreviousQueEvent())
            sendPrev = false
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // now the fragment is visible to user
            this.sendNxt = true
            this.sendPrev = true
        }
    }

    companion object {

        /**
         * Bundle key for the serialized Question. The other argument keys are written out
         * literally both here and in onViewCreated.
         */
        private const val QUESTION = "question_key"

        /**
         * Packs everything onViewCreated reads. The position is shown as the question number, and
         * 1 hides the previous button. lastElement turns the next label into Finish.
         */
        fun newInstance(
            describable: Question, position: Int,
            lastElement: Boolean,
            respList: ArrayList<RespResumeQuiz>, attemptedQuestionList: ArrayList<String>
        ): QuestionNUMERICFragment {
            return QuestionNUMERICFragment().apply {
                arguments =
                    Bundle().apply {
                        putSerializable(QUESTION, describable)
                        putInt("no", position)
                        putBoolean("last_element", lastElement)
                        putSerializable("option_list", respList)
                        putSerializable("answered_list", attemptedQuestionList)
                    }
            }
        }
    }
}
