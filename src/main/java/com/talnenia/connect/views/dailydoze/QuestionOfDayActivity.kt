/*
 * Shows the day's question for the course id stored under "qodcourse": its text, four options with
 * the correct one ticked, and a solution. onCreate wires the toolbar and info button, starts the
 * fetch, and sets up the option and question WebViews. Retrofit delivers the callback on the main
 * thread after onCreate returns, so those WebView clients are already in place when content
 * arrives. The callback fills the name fields that the info button later hands to the bottom
 * sheet, and switches between the content and empty panels. Separately, onStart records a daily
 * activity for the same course and date. Both requests send the "token" preference as a Bearer
 * header.
 */
package com.talnenia.connect.views.dailydoze

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.qod.ReqQuestionOfDay
import com.talnenia.connect.model.qod.ReqStoreDailyActivity
import com.talnenia.connect.model.qod.RespQuestionOfDay
import com.talnenia.connect.model.qod.RespStoreDailyActivity
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.quizoftheday.InfoBottomSheet

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_question_of_day.*

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuestionOfDayActivity : AppCompatActivity() {

    /**
     * Taken straight from ApiUtils rather than injected; both request methods share it.
     */
    val userService: UserService = ApiUtils.getUserService()
    private val detectHtml : DetectHtml by inject()
    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()


    /**
     * These stay empty until a fetch succeeds, so opening the info sheet before then passes empty
     * strings.
     */
    var courseName: String = ""
    var subjectName: String = ""
    var chapterName: String = ""
    var subtopicName: String = ""
    private var question: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_of_day)
        tvToolbarHeading.setText("Question Of The Day")

        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        // The bundle is rebuilt on every click, so the sheet shows whatever names the latest
        // response set.
        imgInfo.setOnClickListener{
            val bottomSheetFragment = InfoBottomSheet()
            val bundle = Bundle()
            bundle.putSerializable("course",courseName)
            bundle.putSerializable("subject",subjectName)
            bundle.putSerializable("chapter",chapterName)
            bundle.putSerializable("subtopic",subtopicName)
            bottomSheetFragment.arguments=bundle
            bottomSheetFragment.show(supportFragmentManager,"Info")
        }
        question = intent.getBooleanExtra("questionofday",false)

        // An absent preference yields an empty id, which is sent unchanged.
        val courseid = Prefs.getString("qodcourse","")
        callQuestionOfDayAPi(courseid)

        // JavaScript must be on because onPageFinished recolours the body by loading a javascript:
        // URL. That runs after every load, so it overrides colours set inside the loaded HTML.
        question_html.settings.defaultFontSize = 17
        question_html.settings.javaScriptEnabled=true
        question_html.webViewClient = object : WebViewClient(){
            override fun onPageFinished(view: WebView?, url: String?) {
                view!!.loadUrl("javascript:document.body.style.setProperty(\"color\", \"#141414\");");
            }
        }

        // The four option views use the same recolouring trick, with a different colour from the
        // question text.
        option1_html.settings.javaScriptEnabled=true
        option1_html.webViewClient = object : WebViewClient(){
            override fun onPageFinished(view: WebView?, url: String?) {
                view!!.loadUrl("javascript:document.body.style.setProperty(\"color\", \"#0088ff\");");
            }
        }

        option2_html.settings.javaScriptEnabled=true
        option2_html.webViewClient = object : WebViewClient(){
            override fun onPageFinished(view: WebView?, url: String?) {
                view!!.loadUrl("javascript:document.body.style.setProperty(\"color\", \"#0088ff\");");
            }
        }

        option3_html.settings.javaScriptEnabled=true
        option3_html.webViewClient = object : WebViewClient(){
            override fun onPageFinished(view: WebView?, url: String?) {
                view!!.loadUrl("javascript:document.body.style.setProperty(\"color\", \"#0088ff\");");
            }
        }

        option4_html.settings.javaScriptEnabled=true
        option4_html.webViewClient = object : WebViewClient(){
            override fun onPageFinished(view: WebView?, url: String?) {
                view!!.loadUrl("javascript:document.body.style.setProperty(\"color\", \"#0088ff\");");
            }
        }

    }


    /**
     * Sends the course id with today's date in the device's default time zone, formatted
     * yyyy-MM-dd. Locale.US keeps the digits ASCII whatever the device language is.
     */
    fun callQuestionOfDayAPi(cid:String){
        val reqQuestionOfDay = ReqQuestionOfDay()
        reqQuestionOfDay.courseId= cid
        val calendar = Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val date = calendar.time
        reqQuestionOfDay.date=simpleDateFormat.format(date)
        // If no token is stored, the default " " is used, giving "Bearer " followed by a space.
        val _token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchQuestionOfDay(authHead = _token,reqQuestionOfDay).enqueue(object :Callback<RespQuestionOfDay>{
            override fun onResponse(
                call: Call<RespQuestionOfDay>,
                response: Response<RespQuestionOfDay>
            ) {
                // Only status 200 counts as content. Any other code shows the empty panel, and a
                // network failure leaves the panels in their layout defaults.
                if (response.code()==200){
                    // A 200 response whose body is blank shows only a message and leaves the
                    // panels as they were.
                    if (!response.body()!!.body.isNullOrBlank()){
                        val respQOD= response.body()!!

                        courseName=respQOD.courseId?.name!!
                        subjectName=respQOD.subjectId?.name!!
                        chapterName=respQOD.chapterId?.name!!

                        // Joins the subtopic names with ", " and ends with a space. Names A, B and
                        // C become "A, B, C ". The text is appended to the existing value rather
                        // than assigned.
                        for (i in 0 until respQOD.subtopic!!.size){
                            if (i==respQOD.subtopic!!.size-1){
                                subtopicName+=respQOD.subtopic!![i]!!.name+" "
                            }else{
                                subtopicName+=respQOD.subtopic!![i]!!.name+", "
                            }
                        }

                        sc_questionOfDay.visibility=View.VISIBLE
                        ll_noQuestionOfTheDay.visibility=View.GONE
                        rl_done.visibility=View.VISIBLE
                        // Text that is already HTML is loaded as is; plain text is first wrapped
                        // by utils.getHtmlString. A null base URL means relative links in the
                        // markup have nothing to resolve against.
                        if (detectHtml.isHtml(respQOD.body)){
                            question_html.loadDataWithBaseURL(null, respQOD.body, "text/html", "UTF-8", null)
                        }else{
                            question_html.loadDataWithBaseURL(null, utils.getHtmlString(respQOD.body!!), "text/html", "UTF-8", null)
                        }
                        // Mark the first correct option with a tick
                        for (i in respQOD.options!!.indices){
                            if (respQOD.options!![i]!!.correct!!){
                                // Only indices 0 to 3 have tick views. A correct flag found later
                                // matches no branch, yet it still ends the loop without marking
                                // anything.
                                when(i){
                                    0 -> correct_or_not1.setImageResource(R.drawable.correct_green)
                                    1 -> correct_or_not2.setImageResource(R.drawable.correct_green)
                                    2 -> correct_or_not3.setImageResource(R.drawable.correct_green)
                                    3 -> correct_or_not4.setImageResource(R.drawable.correct_green)
                                }
                                break
                            }
                        }

                        // The options are read by fixed index 0 to 3, so the response must carry
                        // at least four options.
                        if (detectHtml.isHtml(respQOD.options!![0]!!.value)){
                            option1_html.loadDataWithBaseURL(null, respQOD.options!![0]!!.value, "text/html", "UTF-8", null)
                        }else{
                            option1_html.loadDataWithBaseURL(null, utils.getHtmlString(respQOD.options!![0]!!.value!!), "text/html", "UTF-8", null)
                        }

                        if (detectHtml.isHtml(respQOD.options!![1]!!.value)){
                            option2_html.loadDataWithBaseURL(null, respQOD.options!![1]!!.value, "text/html", "UTF-8", null)
                        }else{
                            option2_html.loadDataWithBaseURL(null, utils.getHtmlString(respQOD.options!![1]!!.value!!), "text/html", "UTF-8", null)
                        }

                        if (detectHtml.isHtml(respQOD.options!![2]!!.value)){
                            option3_html.loadDataWithBaseURL(null, respQOD.options!![2]!!.value, "text/html", "UTF-8", null)
                        }else{
                            option3_html.loadDataWithBaseURL(null, utils.getHtmlString(respQOD.options!![2]!!.value!!), "text/html", "UTF-8", null)
                        }

                        if (detectHtml.isHtml(respQOD.options!![3]!!.value)){
                            option4_html.loadDataWithBaseURL(null, respQOD.options!![3]!!.value, "text/html", "UTF-8", null)
                        }else{
                            option4_html.loadDataWithBaseURL(null, utils.getHtmlString(respQOD.options!![3]!!.value!!), "text/html", "UTF-8", null)
                        }

                        // The solution skips the HTML check and is loaded raw. load_answer has no
                        // client, so no colour is injected into it.
                        load_answer.loadDataWithBaseURL(null, respQOD.solution, "text/html", "UTF-8", null)

                    }else{
                        utils.showMessage("No Question Found")
                    }

                }else{
                    sc_questionOfDay.visibility=View.GONE
                    ll_noQuestionOfTheDay.visibility=View.VISIBLE
                    rl_done.visibility=View.GONE
                }
            }

            override fun onFailure(call: Call<RespQuestionOfDay>, t: Throwable) {
            }
        })

    }

    /**
     * Records a daily dose of type 2 for the stored course and today's date, formatted as in the
     * question request. The response code is read but never acted on.
     */
    fun callStoreDailyActivityApi(){
        val reqReqStoreDailyActivity = ReqStoreDailyActivity()
        reqReqStoreDailyActivity.courseId= Prefs.getString("qodcourse","")
        reqReqStoreDailyActivity.dailyDoseType=2
        val calendar = Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val date = calendar.time
        reqReqStoreDailyActivity.date=simpleDateFormat.format(date)
        val _token = "Bearer " + Prefs.getString("token", " ")
        userService.storeDailyActivity(authHead = _token,reqReqStoreDailyActivity).enqueue(object :Callback<RespStoreDailyActivity>{
            override fun onResponse(
                call: Call<RespStoreDailyActivity>,
                response: Response<RespStoreDailyActivity>
            ) {
                response.code()
            }

            override fun onFailure(call: Call<RespStoreDailyActivity>, t: Throwable) {
            }

        })
    }

    /**
     * Only delegates to the superclass, so back behaves the same as the toolbar's back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }


    /**
     * onStart runs each time the activity becomes visible. The activity record is therefore sent
     * again whenever the user returns to this screen, not once per creation.
     */
    override fun onStart() {
        super.onStart()
        callStoreDailyActivityApi()
    }
}
