/*
 * Shows one multiple-choice question with four options and records which of them the user picks.
 * onViewCreated reads the question and resume data from the arguments that newInstance packs. It
 * restores earlier picks from the local database, renders every text in a WebView, and wires up
 * the option, navigation and bookmark controls. Each option tap toggles that option's highlight,
 * updates optionsList and the shared QuizActivity collections, and rewrites this question's entry
 * in QuizActivity.offlineAnswersMap. setMenuVisibility runs a seconds ticker whose count is sent
 * as responseTime, and the next and previous buttons only post EventBus events, re-armed by
 * setUserVisibleHint.
 */
package com.talnenia.connect.ui.parent.instructions.quiz.fragments

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alvalix.talnenia.R
import com.google.gson.GsonBuilder
import com.like.LikeButton
import com.like.OnLikeListener
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.quiz.Question
import com.talnenia.connect.data.model.quiz.QuizUserResponse
import com.talnenia.connect.data.model.quiz.Type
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
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

class QuestionMCQFragment : Fragment() {

    /**
     * Set from the arguments in onViewCreated, and read by every handler and prep method, so none
     * of them may run before onViewCreated.
     */
    private lateinit var question_data : Question
    lateinit var bodyMap: Map<String, Type>
    private val utils : Utils by inject()
    internal val quizFetchViewModel : QuizFetchViewModel by inject()
    /**
     * Seconds counter that only ever grows. Hiding and showing the fragment stops and restarts the
     * ticker but never resets this value, so time from several visits adds up.
     */
    private var timeTaken: Int= 1
    private val detectHtml: DetectHtml by inject()
    internal val compositeDisposable = CompositeDisposable()
    /**
     * Ids of the options currently picked in this fragment. mutableSetOf keeps insertion order and
     * drops duplicates, so the JSON options array follows the order of the taps and re-adding an
     * id changes nothing.
     */
    internal val optionsList = mutableSetOf<String>()
    lateinit var attemptedQuestionsList : List<String>
    lateinit var responselist : ArrayList<RespResumeQuiz>
    /**
     * Rebuilt by prepResponse and prepStoreResponseOffline. It is lateinit, so reading it before
     * either of them has run throws.
     */
    private lateinit var map : HashMap<String, Any>
    internal  val applicationDao : ApplicationDao by inject()
    /**
     * Guard for sendNextResp: 0 means a tap on next may still post an event.
     */
    var clickCount = 0
    var sendNxt = true
    var sendPrev = true
    /**
     * Each flag mirrors whether corrquizFrame_N is shown. The click handlers read it to decide
     * whether a tap selects or deselects that option.
     */
    private var setOption1 = false
    private var setOption2 = false
    private var setOption3 = false
    private var setOption4 = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_question_mcq, container, false)
    }

    @SuppressLint("JavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These keys must match the ones newInstance writes. The generic casts are unchecked, so a
        // wrong element type only fails later, when an element is used.
        question_data = requireArguments().getSerializable(QUESTION) as Question
        requireView().findViewById<TextView>(R.id.tv_queNo).text = "".plus(requireArguments().getInt("no").toString()).plus(". ")
        responselist = requireArguments().getSerializable("option_list") as ArrayList<RespResumeQuiz>
        attemptedQuestionsList = requireArguments().getSerializable("answered_list") as List<String>
        bodyMap = requireArguments().getSerializable("Passage Body") as Map<String, Type>
        // These shared collections hold the picks of one question at a time, so whichever fragment
        // creates its view last empties what an earlier one left there.
        QuizActivity.answermap.clear()
        QuizActivity.mcqOptionList.clear()


        // All five WebViews get JavaScript and a plain WebViewClient. The client makes link loads
        // stay inside the WebView instead of being handed to another app.
        requireView().findViewById<WebView>(R.id.question_html).settings.defaultFontSize = 17
        requireView().findViewById<WebView>(R.id.question_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.question_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option1_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.option1_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option2_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.option2_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option3_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.option3_html).webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.option4_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.option4_html).webViewClient = object : WebViewClient() {}

        // Only the label changes; the button still calls sendNextResp.
        if(requireArguments().getBoolean("last_element")){
            requireView().findViewById<TextView>(R.id.tvQueNext).text = "Finish"
        }
        // Position 1 is the first question, so it has no previous button.
        if(requireArguments().getInt("no")==1){
            requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = View.GONE
        }

        requireView().findViewById<RegularTextView>(R.id.question_type).text = question_data.questionType
        // These static fields are overwritten with this question each time a view is created, so
        // they name the most recently created question, not necessarily the one on screen.
        QuizActivity.storeQuestionId  = question_data.id
        QuizActivity.storeQuestionType = question_data.questionType
        QuizActivity.flagQuestionId  = question_data.id
        QuizActivity.flagQuestionType  = question_data.questionType

        // For a passage question bodyMap must hold an entry under the question id; the !! throws
        // otherwise. The type label is replaced by a fixed passage label.
        if (question_data.isPassage) {
            requireView().findViewById<WebView>(R.id.passageBody).visibility = View.VISIBLE
            requireView().findViewById<RegularTextView>(R.id.question_type).text = "Passage Question "
            val input = bodyMap[question_data.id]!!.pBody
            // Text that isHtml accepts is loaded as is, and anything else is first wrapped by
            // utils.getHtmlString. The base URL is null in every load.
            if(detectHtml.isHtml(input)){
                requireView().findViewById<WebView>(R.id.passageBody).loadDataWithBaseURL(null, input,"text/html","UTF-8",null)
            }else{
                requireView().findViewById<WebView>(R.id.passageBody).loadDataWithBaseURL(null, utils.getHtmlString(input),"text/html","UTF-8",null)
            }
        }

        // Cleared before the restore below, because setOptionN adds ids to storeOption; clearing
        // after the restore would wipe the restored picks.
        QuizActivity.storeOption.clear()
        val queStat = applicationDao.getQuestionStatusById(question_data.id)
        // Saved selections are restored only for status 1, 2 or 5 (5 is what
        // prepStoreResponseOffline writes, 2 a bookmark, which keeps the stored answer). optionId is
        // a set's toString(), so ids are found by substring: {"a1","b2"} was stored as "[a1, b2]",
        // and contains("a1") is true.
        if(queStat != null && (queStat.ques_status == 1 || queStat.ques_status == 2 || queStat.ques_status == 5)){
            // Options 0 to 3 are indexed without a size check, so a question with fewer than four
            // options throws here.
            if(queStat.optionId.contains(question_data.options[0].id)){
                if(!optionsList.contains(question_data.options[0].id)){
                    optionsList.add(question_data.options[0].id)
                }
                setOption1()
            }
            if(queStat.optionId.contains(question_data.options[1].id)){
                if(!optionsList.contains(question_data.options[1].id)){
                    optionsList.add(question_data.options[1].id)
                }
                setOption2()
            }
            if(queStat.optionId.contains(question_data.options[2].id)){
                if(!optionsList.contains(question_data.options[2].id)){
                    optionsList.add(question_data.options[2].id)
                }
                setOption3()
            }
            if(queStat.optionId.contains(question_data.options[3].id)){
                if(!optionsList.contains(question_data.options[3].id)){
                    optionsList.add(question_data.options[3].id)
                }
                setOption4()
            }
        }


        // A second restore path, taken only when this boolean preference is true. It scans only
        // responselist[0].responses and re-selects each option id stored there for this question;
        // ids already restored above are not added twice to optionsList.
        if(Prefs.getBoolean("false", false)) {
            if(attemptedQuestionsList.contains(question_data.id)) {
                var selectedList = responselist[0].responses
                for (item in selectedList!!) {
                    if (question_data.id == item!!.questionId) {
                        for (s in item.options!!) {
                            if (question_data.options[0].id == s) {
                                optionOneSelected()
                            }
                            else if (question_data.options[1].id == s) {
                                optionTwoSelected()
                            }
                            else if (question_data.options[2].id == s) {
                                optionThreeSelected()
                            }
                            else if (question_data.options[3].id == s) {
                                optionFourSelected()
                            }
                        }
                    }
                }
            }
        }

        // Each option and the question body follow the same rule as the passage: raw HTML is
        // loaded directly, other text is wrapped first.
        if(detectHtml.isHtml(question_data.options[0].value)){
            requireView().findViewById<WebView>(R.id.option1_html).loadDataWithBaseURL(null, question_data.options[0].value,"text/html","UTF-8",null)
        }else{
            requireView().findViewById<WebView>(R.id.option1_html).loadDataWithBaseURL(null, utils.getHtmlString(question_data.options[0].value),"text/html","UTF-8",null)
        }
        if(detectHtml.isHtml(question_data.options[1].value)){
            requireView().findViewById<WebView>(R.id.option2_html).loadDataWithBaseURL(null, question_data.options[1].value,"text/html","UTF-8",null)
        }else{
            requireView().findViewById<WebView>(R.id.option2_html).loadDataWithBaseURL(null, utils.getHtmlString(question_data.options[1].value),"text/html","UTF-8",null)
        }
        if(detectHtml.isHtml(question_data.options[2].value)){
            requireView().findViewById<WebView>(R.id.option3_html).loadDataWithBaseURL(null, question_data.options[2].value,"text/html","UTF-8",null)
        }else{
            requireView().findViewById<WebView>(R.id.option3_html).loadDataWithBaseURL(null, utils.getHtmlString(question_data.options[2].value),"text/html","UTF-8",null)
        }
        if(detectHtml.isHtml(question_data.options[3].value)){
            requireView().findViewById<WebView>(R.id.option4_html).loadDataWithBaseURL(null, question_data.options[3].value,"text/html","UTF-8",null)
        }else{
            requireView().findViewById<WebView>(R.id.option4_html).loadDataWithBaseURL(null, utils.getHtmlString(question_data.options[3].value),"text/html","UTF-8",null)
        }
        if(detectHtml.isHtml(question_data.body)){
               requireView().findViewById<WebView>(R.id.question_html).loadDataWithBaseURL(null, question_data.body,"text/html","UTF-8",null)
        }
        else{
            requireView().findViewById<WebView>(R.id.question_html).loadDataWithBaseURL(null, utils.getHtmlString(question_data.body),"text/html","UTF-8",null)
        }

        // Navigation is not done here; the listener only posts an event through sendNextResp.
        requireView().findViewById<RelativeLayout>(R.id.que_next).setOnClickListener {
            sendNextResp()
        }

        requireView().findViewById<RelativeLayout>(R.id.que_prev).setOnClickListener {
            sendPrevResp()
        }

        // Example: with nothing picked, a first tap finds setOption1 false, selects option 1 and
        // makes optionsList {o1}, so the stored options are ["o1"]. A second tap deselects it and
        // stores an empty array.
        requireView().findViewById<LinearLayout>(R.id.option1_click_web).setOnClickListener {
           if(setOption1){
                deSetOption1()
                optionsList.remove(question_data.options[0].id)
            }else {
               setOption1()
               optionsList.add(question_data.options[0].id)
           }
            QuizActivity.questionType = "mcqquestion"
            QuizActivity.questionId = question_data.id
            QuizActivity.mcqOptionList.clear()
            // mcqOptionList is cleared and refilled, so it always equals optionsList after a tap
            // rather than accumulating.
            QuizActivity.mcqOptionList.addAll(optionsList)
            // Each tap replaces this question's payload with the current picks and the current
            // timeTaken. It does not change the database row.
            prepFinishResponse(optionsList)
        }

        requireView().findViewById<LinearLayout>(R.id.option2_click_web).setOnClickListener {
            if(setOption2){
                deSetOption2()
                optionsList.remove(question_data.options[1].id)
            }else {
                setOption2()
                optionsList.add(question_data.options[1].id)
            }
            QuizActivity.questionType = "mcqquestion"
            QuizActivity.questionId = question_data.id
            QuizActivity.mcqOptionList.clear()
            QuizActivity.mcqOptionList.addAll(optionsList)
            prepFinishResponse(optionsList)
        }

        requireView().findViewById<LinearLayout>(R.id.option3_click_web).setOnClickListener {
            if(setOption3){
                deSetOption3()
                optionsList.remove(question_data.options[2].id)
            }else {
                setOption3()
                optionsList.add(question_data.options[2].id)
            }
            QuizActivity.questionType = "mcqquestion"
            QuizActivity.questionId = question_data.id
            QuizActivity.mcqOptionList.clear()
            QuizActivity.mcqOptionList.addAll(optionsList)
            prepFinishResponse(optionsList)
        }

        requireView().findViewById<LinearLayout>(R.id.option4_click_web).setOnClickListener {
            if(setOption4){
                deSetOption4()
                optionsList.remove(question_data.options[3].id)
            }else {
                setOption4()
                optionsList.add(question_data.options[3].id)
            }
            QuizActivity.questionType = "mcqquestion"
            QuizActivity.questionId = question_data.id
            QuizActivity.mcqOptionList.clear()
            QuizActivity.mcqOptionList.addAll(optionsList)
            prepFinishResponse(optionsList)
        }

        // Status 2 marks a bookmarked question, so the button starts liked.
        if(applicationDao.queStatus(question_data.id) == 2) {
            requireView().findViewById<LikeButton>(R.id.saveReview).isLiked = true
        }
            requireView().findViewById<LikeButton>(R.id.saveReview).setOnLikeListener(object : OnLikeListener{
                override fun liked(likeButton: LikeButton) {
                    // Only the status of the stored row changes, so a stored answer is kept.
                    val dummyResp = applicationDao.getQuestionStatusById(question_data.id) ?: QuizUserResponse()
                    dummyResp.ques_id = question_data.id
                    dummyResp.ques_status = 2
                    applicationDao.updateUserResponse(dummyResp)
                }

                override fun unLiked(likeButton: LikeButton) {
                    val dummyResp = applicationDao.getQuestionStatusById(question_data.id) ?: QuizUserResponse()
                    dummyResp.ques_id = question_data.id
                    // Unliking writes status 5, that of a stored answer, when the row holds one, and
                    // status 0 otherwise.
                    dummyResp.ques_status = if (dummyResp.optionId.isEmpty()) 0 else 5
                    applicationDao.updateUserResponse(dummyResp)
                }
            })

    }

    // Counts the seconds spent on this question while it is shown
    override fun setMenuVisibility(menuVisible: Boolean) {
        // Each call stops any running ticker, and menuVisible true starts one one-second ticker on
        // the main thread. timeTaken starts at 1, so after 5 ticks it reads 6, and that value is
        // sent as responseTime.
        compositeDisposable.clear()
        if (menuVisible) {
            compositeDisposable.add(
                Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        timeTaken++
                    }
            )
        }
        super.setMenuVisibility(menuVisible)

    }

    /**
     * clear stops the ticker. Unlike dispose, it leaves the container usable, which
     * setMenuVisibility relies on to add a new ticker later.
     */
    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }


    companion object {
        private const val QUESTION = "question_key"

        /**
         * Packs everything onViewCreated reads. position becomes the shown number and hides the
         * previous button when it is 1. lastElement relabels next as Finish, and map is keyed by
         * question id for passage bodies.
         */
        fun newInstance(describable: Question, position: Int, lastElement: Boolean, respList : ArrayList<RespResumeQuiz>, attemptedQuestionList : ArrayList<String>, map : HashMap<String, Type>): QuestionMCQFragment {
            val fragment = QuestionMCQFragment()
            val bundle = Bundle()
            bundle.putSerializable(QUESTION, describable)
            bundle.putInt("no", position)
            bundle.putBoolean("last_element",lastElement)
            bundle.putSerializable("option_list", respList)
            bundle.putSerializable("answered_list",attemptedQuestionList)
            bundle.putSerializable("Passage Body", map)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Builds the answer payload into the map field and nothing more. Example: picks {"a1","b2"}
     * with timeTaken 6 give options ["a1","b2"] and responseTime 6, plus the current attempt and
     * quiz ids.
     */
    internal fun prepResponse(optionsListArray: Set<String>){

        map = hashMapOf()
        val jsonElement = GsonBuilder().create().toJsonTree(optionsListArray)
        var jsonArray = jsonElement.asJsonArray
        map.put("attemptId", utils.currentAttemptId)
        map.put("questionId", question_data.id)
        map.put("questionType", question_data.questionType)
        map.put("responseTime", timeTaken)
        map.put("options", jsonArray)
        map.put("quizId", utils.currentQuizId)
    }


    /**
     * Builds the same payload as prepResponse, then also saves the picks locally with status 5 and
     * records the payload in the shared offline maps.
     */
    internal fun prepStoreResponseOffline(optionsListArray: Set<String>){

        map = hashMapOf()
        val jsonElement = GsonBuilder().create().toJsonTree(optionsListArray)
        var jsonArray = jsonElement.asJsonArray
        map.put("attemptId", utils.currentAttemptId)
        map.put("questionId", question_data.id)
        map.put("questionType", question_data.questionType)
        map.put("responseTime", timeTaken)
        map.put("options", jsonArray)
        map.put("quizId", utils.currentQuizId)

        val dummyResp = QuizUserResponse()
        dummyResp.ques_id = question_data.id
        // Stored as the set's string form. onViewCreated later finds option ids in this string by
        // substring.
        dummyResp.optionId = optionsListArray.toString()
        dummyResp.ques_status = 5
        applicationDao.updateUserResponse(dummyResp)

        // Each branch ends the same way: the id is added to offlineIdList only if it is missing,
        // and this question's entry in offlineAnswersMap is overwritten.
        if(!QuizActivity.offlineIdList.isEmpty()) {
            if(QuizActivity.offlineIdList.contains(question_data.id)){
                QuizActivity.offlineAnswersMap[question_data.id] = map
            }else{
                QuizActivity.offlineIdList.add(question_data.id)
                QuizActivity.offlineAnswersMap[question_data.id] = map
            }
        }else{
            QuizActivity.offlineIdList.add(question_data.id)
            QuizActivity.offlineAnswersMap[question_data.id] = map
        }
    }

    /**
     * Reads the four paddings before setting the background and reapplies them after, so the
     * view's padding stays as it was.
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
     * Marks option 1 as picked: its id is added to storeOption once, its highlight frame is shown
     * and the flag is set. optionsList is left to the caller.
     */
    private fun setOption1(){
        if(!QuizActivity.storeOption.contains(question_data.options[0].id)){
            QuizActivity.storeOption.add(question_data.options[0].id)
        }
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_1).visibility = View.VISIBLE
        setOption1 = true
    }

    private fun setOption2(){
        if(!QuizActivity.storeOption.contains(question_data.options[1].id)){
            QuizActivity.storeOption.add(question_data.options[1].id)
        }
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_2).visibility = View.VISIBLE
        setOption2 = true
    }

    private fun setOption3(){
        if(!QuizActivity.storeOption.contains(question_data.options[2].id)){
            QuizActivity.storeOption.add(question_data.options[2].id)
        }
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_3).visibility = View.VISIBLE
        setOption3 = true
    }

    private fun setOption4(){
        if(!QuizActivity.storeOption.contains(question_data.options[3].id)){
            QuizActivity.storeOption.add(question_data.options[3].id)
        }
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_4).visibility = View.VISIBLE
        setOption4 = true
    }

    /**
     * Undoes setOption1: the id leaves storeOption, the frame is hidden and the flag is cleared.
     * optionsList is left to the caller.
     */
    private fun deSetOption1(){
        if(QuizActivity.storeOption.contains(question_data.options[0].id)){
            QuizActivity.storeOption.remove(question_data.options[0].id)
        }
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_1).visibility = View.GONE
        setOption1 = false
    }

    private fun deSetOption2(){
        if(QuizActivity.storeOption.contains(question_data.options[1].id)){
            QuizActivity.storeOption.remove(question_data.options[1].id)
        }
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_2).visibility = View.GONE
        setOption2 = false
    }






    private fun deSetOption3(){
        if(QuizActivity.storeOption.contains(question_data.options[2].id)){
            QuizActivity.storeOption.remove(question_data.options[2].id)
        }
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_3).visibility = View.GONE
        setOption3 = false
    }

    private fun deSetOption4(){
        if(QuizActivity.storeOption.contains(question_data.options[3].id)){
            QuizActivity.storeOption.remove(question_data.options[3].id)
        }
        requireView().findViewById<RelativeLayout>(R.id.corrquizFrame_4).visibility = View.GONE
        setOption4 = false
    }



    /**
     * Only selects, never toggles. The resume restore uses it to set both the highlight and
     * optionsList in one call.
     */
    fun optionOneSelected(){
        setOption1()
        optionsList.add(question_data.options[0].id)

    }

    fun optionTwoSelected(){
        setOption2()
        optionsList.add(question_data.options[1].id)
    }

    fun optionThreeSelected(){
        setOption3()
        optionsList.add(question_data.options[2].id)
    }

    fun optionFourSelected(){
        setOption4()
        optionsList.add(question_data.options[3].id)
    }

    // Checks connectivity in the background and reports it to the quiz screen
    private class CheckNetworkOne : AsyncTask<Void, Void, Boolean>() {

        /**
         * Connects to a fixed remote host with a 10,000 ms connect timeout. The result is true
         * only for HTTP 200; any other code or an IOException gives false.
         */
        override fun doInBackground(vararg params: Void): Boolean {
            var result = false
            try {
                val url = URL("https://google.com")
                val urlc = url.openConnection() as HttpURLConnection
                urlc.connectTimeout = 1000 * 10
                urlc.connect()
                if (urlc.responseCode == 200) {
                    return true
                } else {
                    return false
                }

            } catch (e: IOException) {
                e.printStackTrace()
                result = false
            }
            return result
        }

        /**
         * Runs on the main thread after the check and passes the result to QuizActivity's
         * instance. A null result is skipped.
         */
        override fun onPostExecute(result: Boolean?) {
            if (result != null) {
                QuizActivity.getInstance().updateInternetStatus(result)
            }
        }
    }

    /**
     * Same check as CheckNetworkOne, but on the calling thread. It can block for up to the 10 s
     * connect timeout, so it is not meant for the main thread, where Android forbids network
     * calls.
     */
    fun checkInternet(): Boolean {
        return try {
            val url = URL("https://google.com")
            val urlc = url.openConnection() as HttpURLConnection
            urlc.connectTimeout = 1000 * 10
            urlc.connect()
            if (urlc.responseCode == 200) {
                return true
            } else {
                return false
            }
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Builds the same payload as prepResponse into a local map, leaving the map field and the
     * database alone. So a tap changes only the in-memory offline answers, not the stored status.
     */
    private fun prepFinishResponse(optionsListArray: Set<String>){
        var newMap = hashMapOf<String, Any>()
        val jsonElement = GsonBuilder().create().toJsonTree(optionsListArray)
        var jsonArray = jsonElement.asJsonArray
        newMap.put("attemptId", utils.currentAttemptId)
        newMap.put("questionId", question_data.id)
        newMap.put("questionType", question_data.questionType)
        newMap.put("responseTime", timeTaken)
        newMap.put("options", jsonArray)
        newMap.put("quizId", utils.currentQuizId)

        // The id is listed in offlineIdList at most once, and the newest payload always replaces
        // the previous one for this question.
        if(!QuizActivity.offlineIdList.isEmpty()) {
            if(QuizActivity.offlineIdList.contains(question_data.id)){
                QuizActivity.offlineAnswersMap[question_data.id] = newMap
            }else{
                QuizActivity.offlineIdList.add(question_data.id)
                QuizActivity.offlineAnswersMap[question_data.id] = newMap
            }
        }else{
            QuizActivity.offlineIdList.add(question_data.id)
            QuizActivity.offlineAnswersMap[question_data.id] = newMap
        }
    }

    fun sendNextResp(){
        // NextQueEvent is posted only while clickCount is 0. This method then makes it 1, so later
        // taps are ignored until setUserVisibleHint resets it when the fragment becomes visible.
        if(clickCount == 0) {
            clickCount++
            EventBus.getDefault().post(NextQueEvent())
        }
    }

    fun sendPrevResp(){
        // One PreviousQueEvent per visible period: sendPrev turns false here and is set back to
        // true only by setUserVisibleHint.
        if(sendPrev == true) {
            EventBus.getDefault().post(PreviousQueEvent())
            sendPrev = false
        }
    }

    /**
     * When the fragment becomes visible, clickCount, sendNxt and sendPrev are reset, so next and
     * previous can each post one event again. A hidden call leaves them as they are.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser){
            clickCount = 0
            sendNxt = true
            sendPrev = true
        }
    }

}
