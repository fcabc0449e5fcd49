/*
 * Shows a reading-passage quiz item: the passage and up to four multiple-choice sub-questions,
 * each with up to four options, are rendered as HTML in WebViews from the Question passed in the
 * arguments. Tapping an option container highlights it, sends the answer with the elapsed seconds
 * to QuizFetchViewModel, writes the choice to ApplicationDao and then recomputes whether the whole
 * passage counts as answered. When the options are set up, the list of sub-question ids is saved
 * in Hawk under the passage id. On a later view creation, that list drives a pass that reads each
 * sub-question's stored option id back from the DAO and highlights it again. A per-second RxJava
 * timer runs while the page is visible, and Next and Previous taps are posted on EventBus for the
 * host to act on.
 */
package com.talnenia.connect.ui.parent.instructions.quiz.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.alvalix.talnenia.R
import com.google.gson.GsonBuilder
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.quiz.Question
import com.talnenia.connect.data.model.quiz.QuizUserResponse
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PrevQueEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

/**
 * Built through newInstance, which fills the argument Bundle that onViewCreated reads; an instance
 * created without those arguments throws at the first arguments!! in onViewCreated.
 */
class QuestionPASSAGEFragment : Fragment() {

    /**
     * Same text as the companion's QUESTION constant, so the Question stored by newInstance is
     * found under this key.
     */
    private val questionKey = "question_key"

    private val utils: Utils by inject()

    /**
     * Seconds reported as responseTime. It starts at 1 and the timer adds one per visible second,
     * so a first answer after 5 visible seconds sends 6. prepResponse then sets it to 0, so a
     * second answer 3 seconds later sends 3.
     */
    private var timeTaken = 1
    private val detectHtml: DetectHtml by inject()

    private val quizFetchViewModel: QuizFetchViewModel by inject()
    /**
     * Sub-question ids in display order, rebuilt by setUpOptionsText and saved to Hawk under the
     * passage id; the local of the same name in onViewCreated shadows this field and holds the
     * list read back from Hawk instead.
     */
    private val questionIdList: MutableList<String> = mutableListOf()
    private val applicationDao: ApplicationDao by inject()

    /**
     * The passage being shown; its questions list holds the sub-questions. Every click handler and
     * prepResponse index into it, so it must be set before any of them run.
     */
    private lateinit var questionData: Question

    /**
     * Filled from the "option_list" and "answered_list" arguments in onViewCreated; being
     * lateinit, reading either before that throws.
     */
    lateinit var responselist : ArrayList<RespResumeQuiz>
    lateinit var attemptedQuestionsList : List<String>
    /**
     * Response payload, replaced by a fresh map on each prepResponse call before it is handed to
     * the view model.
     */
    private  lateinit var map : HashMap<String,Any>

    /**
     * Holds the visibility timer: setMenuVisibility clears it when the page is hidden, the Next
     * tap disposes it, and onDestroy clears it.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_question_passage, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cast from the Serializable written by newInstance; a Bundle without this key yields null
        // and the cast throws.
        questionData = arguments!!.getSerializable(questionKey) as Question


        // "no" is the position passed to newInstance and is shown as the question number.
        requireView().findViewById<RegularTextView>(R.id.tv_queNo).text = arguments!!.getInt("no").toString()

        requireView().findViewById<Button>(R.id.que_next).typeface = utils.getRegularFont()
        requireView().findViewById<Button>(R.id.que_prev).typeface = utils.getRegularFont()
        // The Bundle holds the ArrayLists that newInstance put there; the element types are not
        // checked at runtime by these casts.
        responselist=arguments!!.getSerializable("option_list") as ArrayList<RespResumeQuiz>
        attemptedQuestionsList = arguments!!.getSerializable("answered_list") as ArrayList<String>
        // Publishes this passage's id and type on QuizActivity's shared fields; each view creation
        // overwrites them, so they hold the values of the fragment whose view was created last.
        QuizActivity.flagQuestionId= questionData.id
        QuizActivity.flagQuestionType= questionData.questionType

        // For the final item the Next button reads "Finish", but its click still posts the same
        // NextQueEvent.
        if (arguments!!.getBoolean("last_element")) {

            requireView().findViewById<Button>(R.id.que_next).text = "Finish"


        }

        // Next only posts an event, and moving on is left to its subscribers. Disposing the
        // composite stops the timer, and a disposed CompositeDisposable disposes anything added to
        // it later, so this instance's timer does not start again if the page is shown again.
        requireView().findViewById<Button>(R.id.que_next).setOnClickListener {

                EventBus.getDefault().post(NextQueEvent())
           if (!compositeDisposable.isDisposed){
               compositeDisposable.dispose()
           }

        }

        // Position 1 is the first item, which has nothing before it, so Previous is hidden there.
        if (arguments!!.getInt("no") == 1) {
            requireView().findViewById<Button>(R.id.que_prev)
                .visibility = View.GONE
        }

        requireView().findViewById<RegularTextView>(R.id.question_type).text =
            questionData.questionType

        requireView().findViewById<Button>(R.id.que_prev).setOnClickListener {
            EventBus.getDefault().post(PrevQueEvent())
        }

        // restore the options already picked for the sub-questions of this passage
        val questionIdList: MutableList<String>? =
            Hawk.get(questionData.id)
        // Null when setUpOptionsText has never stored a list for this passage id, and then nothing
        // is highlighted again. That store happens later in this method, so the first creation for
        // a given passage skips this block.
        if (questionIdList != null) {
            // The count comes from the saved list, not from questionData.questions, so each index
            // below must still exist in the current passage.
            val restoredCount = questionIdList.size
            for (i in 0 until restoredCount) {
                val sizeOfOptions = questionData.questions.get(i).options.size
                // The body does not use j: for sub-question i the same lookup and highlight repeat
                // once per option, with the same result each time.
                for (j in 0 until sizeOfOptions) {

                    // Index i selects which sub-question's stored row is read and which setq
                    // helpers run; only indices 0 to 3 have a branch.
                    if (i == 0) {

                        val mDetails =
                            applicationDao.getQuestionStatusById(questionData.questions.get(0).id)

                        // optionId is what prepResponse stored for this sub-question, and a
                        // missing row throws on !!. Option ids are compared in order and the chain
                        // stops at the first match. For example, a stored id equal to
                        // options[2].id calls setq1option3, which highlights the third container
                        // and resets the others. If the id matches none of the four, nothing is
                        // highlighted.
                        val uniquekey = mDetails!!.optionId
                        if (uniquekey == questionData.questions.get(0).options.get(0).id) {

                            setq1option1()

                        } else if (uniquekey == questionData.questions.get(0).options.get(1).id) {

                            setq1option2()

                        } else if (uniquekey == questionData.questions.get(0).options.get(2).id) {

                            setq1option3()

                        } else if (uniquekey == questionData.questions.get(0).options.get(3).id) {

                            setq1option4()

                        }

                    }
                    // Same lookup for the second sub-question, highlighting through the q2
                    // helpers.
                    if (i == 1) {


                        val mDetails =
                            applicationDao.getQuestionStatusById(questionData.questions.get(1).id)
                        val uniquekey = mDetails!!.optionId
                        if (uniquekey == questionData.questions.get(1).options.get(0).id) {

                            setq2option1()


                        } else if (uniquekey == questionData.questions.get(1).options.get(1).id) {

                            setq2option2()


                        } else if (uniquekey == questionData.questions.get(1).options.get(2).id) {

                            setq2option3()


                        } else if (uniquekey == questionData.questions.get(1).options.get(3).id) {

                            setq2option4()


                        }


                    }
                    // Same lookup for the third sub-question, through the q3 helpers.
                    if (i == 2) {


                        val mDetails =
                            applicationDao.getQuestionStatusById(questionData.questions.get(2).id)
                        val uniquekey = mDetails!!.optionId
                        if (uniquekey == questionData.questions.get(2).options.get(0).id) {

                            setq3option1()


                        } else if (uniquekey == questionData.questions.get(2).options.get(1).id) {

                            setq3option2()


                        } else if (uniquekey == questionData.questions.get(2).options.get(2).id) {

                            setq3option3()


                        } else if (uniquekey == questionData.questions.get(2).options.get(3).id) {

                            setq3option4()


                        }


                    }
                    // Same lookup for the fourth sub-question, through the q4 helpers.
                    if (i == 3) {


                        val mDetails =
                            applicationDao.getQuestionStatusById(questionData.questions.get(3).id)
                        val uniquekey = mDetails!!.optionId
                        if (uniquekey == questionData.questions.get(3).options.get(0).id) {

                            setq4option1()


                        } else if (uniquekey == questionData.questions.get(3).options.get(1).id) {

                            setq4option2()


                        } else if (uniquekey == questionData.questions.get(3).options.get(2).id) {

                            setq4option3()


                        } else if (uniquekey == questionData.questions.get(3).options.get(3).id) {

                            setq4option4()


                        }


                    }


                }
            }

        }

        // Index i of this list is the WebView for sub-question i, and setUpOptionsText indexes it
        // directly, so a passage with more than four sub-questions throws there.
        val questionList = mutableListOf<WebView>(
            requireView().findViewById<WebView>(R.id.question1_html),
            requireView().findViewById<WebView>(R.id.question2_html),
            requireView().findViewById<WebView>(R.id.question3_html),
            requireView().findViewById<WebView>(R.id.question4_html)
        )

        // optionList1 to optionList4 hold the four option WebViews of sub-questions 1 to 4,
        // indexed by option position.
        val optionList1 = mutableListOf<WebView>(
            requireView().findViewById<WebView>(R.id.q1option1_html),
            requireView().findViewById<WebView>(R.id.q1option2_html),
            requireView().findViewById<WebView>(R.id.q1option3_html),
            requireView().findViewById<WebView>(R.id.q1option4_html)
        )

        val optionList2 = mutableListOf<WebView>(
            requireView().findViewById<WebView>(R.id.q2option1_html),
            requireView().findViewById<WebView>(R.id.q2option2_html),
            requireView().findViewById<WebView>(R.id.q2option3_html),
            requireView().findViewById<WebView>(R.id.q2option4_html)
        )

        val optionList3 = mutableListOf<WebView>(
            requireView().findViewById<WebView>(R.id.q3option1_html),
            requireView().findViewById<WebView>(R.id.q3option2_html),
            requireView().findViewById<WebView>(R.id.q3option3_html),
            requireView().findViewById<WebView>(R.id.q3option4_html)
        )

        val optionList4 = mutableListOf<WebView>(
            requireView().findViewById<WebView>(R.id.q4option1_html),
            requireView().findViewById<WebView>(R.id.q4option2_html),
            requireView().findViewById<WebView>(R.id.q4option3_html),
            requireView().findViewById<WebView>(R.id.q4option4_html)
        )


        // Runs after the restore pass above, so the Hawk list it writes is only read on a later
        // view creation.
        setUpOptionsText(questionList,optionList1,optionList2,optionList3,optionList4)

        // Each container tap first highlights its option and then sends and stores it; the indices
        // into questions and options are fixed per container, here sub-question 0 and option 0.
        requireView().findViewById<LinearLayout>(R.id.q1option1_click_web).setOnClickListener {

            setq1option1()

                // Passes the option id, the option text and the sub-question id; prepResponse
                // resets the timer and updates both the sub-question and the passage status.
                prepResponse(
                    questionData.questions.get(0).options.get(0).id,
                    questionData.questions.get(0).options.get(0).value,
                    questionData.questions.get(0).id
                )

        }
        requireView().findViewById<LinearLayout>(R.id.q1option2_click_web).setOnClickListener {

            setq1option2()

                prepResponse(
                    questionData.questions.get(0).options.get(1).id,
                    questionData.questions.get(0).options.get(1).value,
                    questionData.questions.get(0).id
                )

        }
        requireView().findViewById<LinearLayout>(R.id.q1option3_click_web).setOnClickListener {

            setq1option3()

                prepResponse(
                    questionData.questions.get(0).options.get(2).id,
                    questionData.questions.get(0).options.get(2).value,
                    questionData.questions.get(0).id
                )

        }
        requireView().findViewById<LinearLayout>(R.id.q1option4_click_web).setOnClickListener {

            setq1option4()

                prepResponse(
                    questionData.questions.get(0).options.get(3).id,
                    questionData.questions.get(0).options.get(3).value,
                    questionData.questions.get(0).id
                )

        }
        // Containers of the second sub-question map to questions index 1; the third and fourth
        // groups below use indices 2 and 3 in the same way.
        requireView().findViewById<LinearLayout>(R.id.q2option1_click_web).setOnClickListener {

            setq2option1()
                prepResponse(
                    questionData.questions.get(1).options.get(0).id,
                    questionData.questions.get(1).options.get(0).value,
                    questionData.questions.get(1).id
                )

        }
        requireView().findViewById<LinearLayout>(R.id.q2option2_click_web).setOnClickListener {

            setq2option2()


                prepResponse(
                    questionData.questions.get(1).options.get(1).id,
                    questionData.questions.get(1).options.get(1).value,
                    questionData.questions.get(1).id
                )


        }
        requireView().findViewById<LinearLayout>(R.id.q2option3_click_web).setOnClickListener {

            setq2option3()

                prepResponse(
                    questionData.questions.get(1).options.get(2).id,
                    questionData.questions.get(1).options.get(2).value,
                    questionData.questions.get(1).id
                )

        }
        requireView().findViewById<LinearLayout>(R.id.q2option4_click_web).setOnClickListener {

            setq2option4()

                prepResponse(
                    questionData.questions.get(1).options.get(3).id,
                    questionData.questions.get(1).options.get(3).value,
                    questionData.questions.get(1).id
                )

        }

        // Third sub-question: questions index 2, options 0 to 3 in container order.
        requireView().findViewById<LinearLayout>(R.id.q3option1_click_web).setOnClickListener {

            setq3option1()


                prepResponse(
                    questionData.questions.get(2).options.get(0).id,
                    questionData.questions.get(2).options.get(0).value,
                    questionData.questions.get(2).id
                )

        }
        requireView().findViewById<LinearLayout>(R.id.q3option2_click_web).setOnClickListener {


            setq3option2()


                prepResponse(
                    questionData.questions.get(2).options.get(1).id,
                    questionData.questions.get(2).options.get(1).value,
                    questionData.questions.get(2).id
                )


        }
        requireView().findViewById<LinearLayout>(R.id.q3option3_click_web).setOnClickListener {


            setq3option3()

                prepResponse(
                    questionData.questions.get(2).options.get(2).id,
                    questionData.questions.get(2).options.get(2).value,
                    questionData.questions.get(2).id
                )

        }
        requireView().findViewById<LinearLayout>(R.id.q3option4_click_web).setOnClickListener {


            setq3option4()

                prepResponse(
                    questionData.questions.get(2).options.get(3).id,
                    questionData.questions.get(2).options.get(3).value,
                    questionData.questions.get(2).id
                )


        }
        // Fourth sub-question: questions index 3, options 0 to 3 in container order.
        requireView().findViewById<LinearLayout>(R.id.q4option1_click_web).setOnClickListener {


            setq4option1()


                prepResponse(
                    questionData.questions.get(3).options.get(0).id,
                    questionData.questions.get(3).options.get(0).value,
                    questionData.questions.get(3).id
                )


        }
        requireView().findViewById<LinearLayout>(R.id.q4option2_click_web).setOnClickListener {


            setq4option2()


                prepResponse(
                    questionData.questions.get(3).options.get(1).id,
                    questionData.questions.get(3).options.get(1).value,
                    questionData.questions.get(3).id
                )


        }
        requireView().findViewById<LinearLayout>(R.id.q4option3_click_web).setOnClickListener {


            setq4option3()


                prepResponse(
                    questionData.questions.get(3).options.get(2).id,
                    questionData.questions.get(3).options.get(2).value,
                    questionData.questions.get(3).id
                )


        }
        requireView().findViewById<LinearLayout>(R.id.q4option4_click_web).setOnClickListener {


            setq4option4()

                prepResponse(
                    questionData.questions.get(3).options.get(3).id,
                    questionData.questions.get(3).options.get(3).value,
                    questionData.questions.get(3).id
                )


        }

        // HTML bodies load as they are, and plain text is first wrapped by getHtmlString. The
        // content is loaded with a null base URL so it is not parsed as URL syntax.
        if (detectHtml.isHtml(questionData.body)) {
            requireView().findViewById<WebView>(R.id.passage_html)
                .loadDataWithBaseURL(null, questionData.body, "text/html", "UTF-8", null)
        } else {
            requireView().findViewById<WebView>(R.id.passage_html)
                .loadDataWithBaseURL(null, utils.getHtmlString(questionData.body), "text/html", "UTF-8", null)
        }

    }

    /**
     * Loads each sub-question body and its options into the WebViews, makes visible the block of
     * each sub-question that has at least one option, and records the sub-question ids. For
     * example, a passage with two sub-questions of four options each fills questionList[0..1],
     * optionList1 and optionList2, shows first_mcq and second_mcq, and leaves third_mcq and
     * fourth_mcq as the layout sets them.
     */
    private fun setUpOptionsText(
        questionList: MutableList<WebView>,
        optionList1: MutableList<WebView>,
        optionList2: MutableList<WebView>,
        optionList3: MutableList<WebView>,
        optionList4: MutableList<WebView>
    ) {

        // One-based counter used only in the debug log tag, for example the passage id followed by
        // "passage2" for the second sub-question.
        var subQuestionNumber=0
        val sizeOfQuestions =  questionData.questions.size
        questionIdList.clear()
        for (i in 0 until sizeOfQuestions) {
            ++subQuestionNumber
            Logger.d(questionData.id+"passage"+subQuestionNumber)
            // The field is cleared before this loop and appended to here.
            questionIdList.add(questionData.questions.get(i).id)
            // Same rule as for the passage body: HTML loads as it is and plain text is wrapped by
            // getHtmlString first.
            if (detectHtml.isHtml(questionData.questions.get(i).body)) {
                questionList[i].loadDataWithBaseURL(null, questionData.questions.get(i).body, "text/html", "UTF-8", null)
            } else {
                questionList[i].loadDataWithBaseURL(null, utils.getHtmlString(questionData.questions.get(i).body), "text/html", "UTF-8", null )
            }
            val sizeOfOptions = questionData.questions.get(i).options.size
            // j indexes optionListN directly, so a sub-question with more than four options
            // throws.
            for (j in 0 until sizeOfOptions) {


                if (i == 0) {
                    questionData.questions.get(0).options.get(j).value
                    if (detectHtml.isHtml(questionData.questions.get(0).options.get(j).value)) {
                        optionList1[j].loadDataWithBaseURL(null,
                            questionData.questions.get(0).options.get(j).value,
                            "text/html", "UTF-8",
                            null
                        )

                    } else {
                        optionList1[j].loadDataWithBaseURL(null,
                            utils.getHtmlString(
                            questionData.questions.get(0).options.get(j).value),"text/html", "UTF-8", null)

                    }

                    // Visibility is set inside the option loop, so a sub-question with no options
                    // keeps its block as the layout defines it.
                    requireView().findViewById<LinearLayout>(R.id.first_mcq).visibility =
                        View.VISIBLE

                }
                if (i == 1) {
                    questionData.questions.get(1).options.get(j).value
                    if (detectHtml.isHtml(questionData.questions.get(1).options.get(j).value)) {
                        optionList2[j].loadDataWithBaseURL(null,
                            questionData.questions.get(1).options.get(j).value,
                            "text/html", "UTF-8",
                            null
                        )

                    } else {
                        optionList2[j].loadDataWithBaseURL(null,
                            utils.getHtmlString(
                            questionData.questions.get(1).options.get(j).value),"text/html", "UTF-8", null)

                    }

                    requireView().findViewById<LinearLayout>(R.id.second_mcq).visibility =
                        View.VISIBLE

                }
                if (i == 2) {
                    questionData.questions.get(2).options.get(j).value
                    if (detectHtml.isHtml(questionData.questions.get(2).options.get(j).value)) {
                        optionList3[j].loadDataWithBaseURL(null,
                            questionData.questions.get(2).options.get(j).value,
                            "text/html", "UTF-8",
                            null
                        )

                    } else {
                        optionList3[j].loadDataWithBaseURL(null,
                            utils.getHtmlString(
                            questionData.questions.get(2).options.get(j).value),"text/html", "UTF-8", null)

                    }

                    requireView().findViewById<LinearLayout>(R.id.third_mcq).visibility =
                        View.VISIBLE


                }
                if (i == 3) {
                    questionData.questions.get(3).options.get(j).value
                    if (detectHtml.isHtml(questionData.questions.get(3).options.get(j).value)) {
                        optionList4[j].loadDataWithBaseURL(null,
                            questionData.questions.get(3).options.get(j).value,
                            "text/html", "UTF-8",
                            null
                        )

                    } else {
                        optionList4[j].loadDataWithBaseURL(null,
                            utils.getHtmlString(
                            questionData.questions.get(3).options.get(j).value),"text/html", "UTF-8", null)

                    }

                    requireView().findViewById<LinearLayout>(R.id.fourth_mcq).visibility =
                        View.VISIBLE


                }

            }
        }
        // Stored under the passage id; onViewCreated reads this list on later view creations to
        // decide how many sub-questions to highlight again.
        Hawk.put(questionData.id, questionIdList)
    }

    /**
     * Sends one sub-question answer and updates local state in a fixed order: build and send the
     * payload, reset the timer, mark the sub-question answered with its option id, then recompute
     * the passage status from all its sub-questions.
     */
    private fun prepResponse(optionId: String, optionData: String,questionId : String) {
        map = HashMap()
        val optionList = mutableListOf<String>()
        optionList.add(optionId)
        // Gson turns the one-element list into a JSON array such as ["id"], so the options field
        // has array shape even for a single choice.
        val jsonArray = GsonBuilder().create().toJsonTree(optionList)
        val optionsArray = jsonArray.asJsonArray

        map.set("attemptId",utils.currentAttemptId)
        map.set("questionId",questionId)
        // Each sub-question is reported as "MCQ", not with the passage's own question type.
        map.set("questionType","MCQ")
        map.set("responseTime" , timeTaken)
        map.set("options" , optionsArray)
        map.set("answer" , optionData)
        map.set("quizId" , utils.currentQuizId)

        // The payload is handed over before the local records change.
        quizFetchViewModel.sendResponseToServer(map)

        // Reset so that the next answer's responseTime counts only the seconds since this one.
        timeTaken = 0

        // The new record carries only the sub-question id, status 1 and the option id; that option
        // id is what the restore pass in onViewCreated compares against.
        val updateQue = QuizUserResponse()

        updateQue.ques_id = questionId
        updateQue.apply {
            ques_status = 1
            this.optionId = optionId
        }

        applicationDao.updateUserResponse(updateQue)

        // the passage counts as answered only once every sub-question has a response
        var flag = true
        questionData.questions.forEach {

            // A queStatus of 0 for any sub-question leaves the passage unanswered, and any other
            // value counts as answered. Example: statuses 1, 1, 0 give passage status 0; once the
            // third sub-question is answered they read 1, 1, 1 and the passage gets status 1.
            val statusV = applicationDao.queStatus(it.id)
            if (statusV == 0 ) {
                flag = false
            }

        }
        if (flag) {

            // The passage must already have a status row, since !! throws otherwise; the else
            // branch writes 0 so that the row follows any change back to unanswered.
            val quque = applicationDao.getQuestionStatusById(questionData.id)!!
            quque.apply {
                ques_status = 1
            }
            applicationDao.updateUserResponse(quque)

        } else {

            val quque = applicationDao.getQuestionStatusById(questionData.id)!!
            quque.apply {
                ques_status = 0
            }

            applicationDao.updateUserResponse(quque)

        }

    }


    // on main thread
    override fun setMenuVisibility(menuVisible: Boolean) {

        // Menu visibility is treated as the page being shown or hidden. Each true call adds a new
        // interval and a false call clears them all, so two true calls without a false between
        // them leave two timers each adding one per second.
        if (menuVisible) {

            // interval emits on RxJava's computation scheduler; observeOn moves the increment to
            // the main thread, where the click handlers read and reset timeTaken.
            val disposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    timeTaken++

                }

            // Held in the composite so the Next click or hiding the page can dispose it.
            compositeDisposable.add(disposable)

        } else {
            // clear disposes the running timers but, unlike dispose, keeps the composite usable
            // for the next true call.
            compositeDisposable.clear()
        }
        super.setMenuVisibility(menuVisible)
    }

    override fun onDestroy() {
        // Stops any running timer before the fragment goes away.
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Setting a background resource can replace the view's padding with the drawable's own
     * padding, so the four values are read first and put back afterwards.
     */
    private fun setViewBackgroundWithoutResettingPadding(v: View, backgroundResId: Int) {
        val paddingBottom = v.paddingBottom
        val paddingLeft = v.paddingLeft
        val paddingRight = v.paddingRight
        val paddingTop = v.paddingTop

        v.setBackgroundResource(backgroundResId)

        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

//option clicks//


    private fun setq1option1() {

        // Gives option 1 of sub-question 1 the option_clicked background and the other three the
        // plain border, so exactly one of the four containers shows as chosen. Every setq helper
        // below follows this pattern for its own sub-question and option.
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q1option1_click_web), R.drawable.option_clicked)

        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q1option2_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q1option3_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q1option4_click_web), R.drawable.rounded_border_textview)

    }

    /**
     * Used both by the tap on this container and by the restore pass in onViewCreated.
     */
    private fun setq1option2() {

        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q1option2_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q1option1_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q1option3_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q1option4_click_web), R.drawable.rounded_border_textview)

    }

    private fun setq1option3() {

        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q1option3_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q1option2_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q1option1_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q1option4_click_web), R.drawable.rounded_border_textview)

    }

    private fun setq1option4() {

        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q1option4_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q1option2_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q1option3_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q1option1_click_web), R.drawable.rounded_border_textview)

    }

    /**
     * Fourth sub-question helpers: each highlights one q4 container and resets the other three.
     */
    private fun setq4option4() {

        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q4option4_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q4option3_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q4option2_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q4option1_click_web), R.drawable.rounded_border_textview)

    }

    private fun setq4option3() {

        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q4option3_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q4option1_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q4option2_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q4option4_click_web), R.drawable.rounded_border_textview)

    }

    private fun setq4option2() {

        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q4option2_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q4option3_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q4option1_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q4option4_click_web), R.drawable.rounded_border_textview)

    }

    private fun setq4option1() {

        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q4option1_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q4option3_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q4option2_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q4option4_click_web), R.drawable.rounded_border_textview)

    }

    /**
     * Third sub-question helpers follow the same pattern with the q3 containers.
     */
    private fun setq3option4() {

        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q3option4_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q3option3_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q3option1_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q3option2_click_web), R.drawable.rounded_border_textview)

    }

    private fun setq3option3() {

        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q3option3_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q3option2_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q3option1_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q3option4_click_web), R.drawable.rounded_border_textview)

    }

    private fun setq3option2() {

        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q3option2_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q3option3_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q3option1_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q3option4_click_web), R.drawable.rounded_border_textview)

    }

    private fun setq3option1() {

        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q3option1_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q3option2_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q3option4_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q3option3_click_web), R.drawable.rounded_border_textview)

    }

    /**
     * Second sub-question helpers follow the same pattern with the q2 containers.
     */
    private fun setq2option4() {

        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q2option4_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q2option2_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q2option1_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q2option3_click_web), R.drawable.rounded_border_textview)

    }

    private fun setq2option3() {

        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q2option3_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q2option2_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q2option1_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q2option4_click_web), R.drawable.rounded_border_textview)

    }

    private fun setq2option2() {

        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q2option2_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q2option1_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q2option3_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q2option4_click_web), R.drawable.rounded_border_textview)

    }

    private fun setq2option1() {

        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q2option1_click_web), R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q2option2_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q2option3_click_web), R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(requireView().findViewById<LinearLayout>(R.id.q2option4_click_web), R.drawable.rounded_border_textview)

    }

    companion object {
        /**
         * Same key text as the questionKey field, which links this writer with the reader in
         * onViewCreated.
         */
        private const val QUESTION = "question_key"

        /**
         * Builds the argument Bundle that onViewCreated reads: the passage, its display position,
         * whether it is the last item, and the two lists.
         */
        fun newInstance(describable: Question, position: Int, lastElement: Boolean, respList: ArrayList<RespResumeQuiz>, attemptedQuestionList: ArrayList<String>): QuestionPASSAGEFragment {

            val questionFragment = QuestionPASSAGEFragment()

            val args = Bundle()
            args.putSerializable(QUESTION, describable)

            // Shown as the question number and compared with 1 to hide the Previous button.
            args.putInt("no", position)

            args.putBoolean("last_element", lastElement)
            // ArrayList is Serializable, so the lists fit in the Bundle; onViewCreated casts them
            // back to ArrayList.
            args.putSerializable("option_list",respList)
            args.putSerializable("answered_list",attemptedQuestionList)
            questionFragment.arguments = args

            return questionFragment

        }


    }
}
