/*
 * Shows the concept of the day for the course id stored under the preference key "qodcourse".
 * `onCreate` requests the concept for that course and the current date. A 200 response reveals the
 * content views, fills the four name fields, attaches a `ConceptAdapter` for the examples and sets
 * theory and notes. Any other status code switches to the no-concept layout. Separately, `onStart`
 * reports a daily activity to the server each time the screen becomes visible. The info button
 * reads the name fields only when it is tapped, so they are empty until a successful response
 * arrives.
 */
package com.talnenia.connect.views.dailydoze

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.qod.ExamplesItem
import com.talnenia.connect.model.qod.ReqConceptOfDay
import com.talnenia.connect.model.qod.ReqStoreDailyActivity
import com.talnenia.connect.model.qod.RespConceptOfDay
import com.talnenia.connect.model.qod.RespStoreDailyActivity
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.quizoftheday.InfoBottomSheet

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConceptOfDayActivity : AppCompatActivity() {
    /**
     * One service instance is created with the activity and used by both API calls.
     */
    val userService = ApiUtils.getUserService()
    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()

    /**
     * These four names start empty and are filled only by a 200 response. The info sheet receives
     * whatever values they hold at the moment it is opened.
     */
    var courseName:String = ""
    var subjectName:String = ""
    var chapterName:String = ""
    var subtopicName:String = ""

    private var concept = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_concept_of_day)

        // If the preference is missing, an empty course id is still sent. The same key supplies
        // the course id in `callStoreDailyActivityApi`.
        val course_id = Prefs.getString("qodcourse", "")
        // The request is enqueued before the toolbar is wired up, which works because
        // `setContentView` has already created the views that the callback looks up.
        callConceptOfDayApi(course_id)



        findViewById<TextView>(R.id.tvToolbarHeading).text = "Concept of Day"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { super.onBackPressed() }
        concept = intent.getBooleanExtra("conceptofday",false)
        // A new bottom sheet is built on every tap, so it always shows the current names rather
        // than the values from an earlier tap.
        findViewById<ImageView>(R.id.imgInfo).setOnClickListener {
            val bottom_sheet = InfoBottomSheet()
            var args = Bundle()
            args.putSerializable("course",courseName)
            args.putSerializable("subject",subjectName)
            args.putSerializable("chapter",chapterName)
            args.putSerializable("subtopic",subtopicName)
            bottom_sheet.arguments = args
            bottom_sheet.show(supportFragmentManager, "Info")
        }
    }

    fun callConceptOfDayApi(cid : String){
        val reqObj = ReqConceptOfDay()
        reqObj.courseId = cid
        val c: Calendar = Calendar.getInstance()
        // Using `Locale.US` keeps the date as ASCII digits in year-month-day form on any device
        // locale, so the server receives a stable format.
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val formattedDate: String = df.format(c.time)

        reqObj.date = formattedDate

        // The stored token is sent as a bearer credential in the form "Bearer <token>".
        val token = "Bearer "+Prefs.getString("token"," ")

        userService.fetchConceptOfDay(token,reqObj).enqueue(object : Callback<RespConceptOfDay>{
            override fun onResponse(
                call: Call<RespConceptOfDay>,
                response: Response<RespConceptOfDay>
            ) {
                // Only status code 200 exactly counts as a concept. Every other code, including
                // other 2xx codes, shows the no-concept layout.
                if (response.code() == 200){
                    findViewById<RelativeLayout>(R.id.rl_done).visibility = View.VISIBLE
                    findViewById<NestedScrollView>(R.id.sc_concept).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_noConcept).visibility = View.GONE
                    // The body and all four nested names are asserted non-null. If any of them is
                    // null, the callback throws before the adapter is attached.
                    val data = response.body()!!
                    courseName = data.courseId!!.name!!
                    subjectName = data.subjectId!!.name!!
                    chapterName = data.chapterId!!.name!!
                    subtopicName = data.subtopicId!!.name!!
                    findViewById<RecyclerView>(R.id.rv_concept).layoutManager = LinearLayoutManager(this@ConceptOfDayActivity)
                    findViewById<RecyclerView>(R.id.rv_concept).adapter = ConceptAdapter(this@ConceptOfDayActivity,data.examples as List<ExamplesItem>)

                    // Theory and notes overwrite the layout's text only when they are non-blank.
                    // Otherwise the text from the layout remains.
                    if (!data.theory.isNullOrBlank()){
                        findViewById<TextView>(R.id.tvTheory).text = data.theory
                    }
                    if (!data.notes.isNullOrBlank()){
                        findViewById<TextView>(R.id.tvNote).text = data.notes
                    }
                }else{
                    findViewById<RelativeLayout>(R.id.rl_done).visibility = View.GONE
                    findViewById<NestedScrollView>(R.id.sc_concept).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_noConcept).visibility = View.VISIBLE
                }
            }
            // A network failure only shows a message and leaves every view's visibility as it was.
            override fun onFailure(call: Call<RespConceptOfDay>, t: Throwable) {
                utils.showMessage("No Concept found")
            }
        })

    }


    /**
     * Sends a record for the stored course and today's date, built with the same date format and
     * token header as the concept request.
     */
    fun callStoreDailyActivityApi(){
        val reqObj = ReqStoreDailyActivity()

        val c: Calendar = Calendar.getInstance()
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val formattedDate: String = df.format(c.time)

        reqObj.courseId = Prefs.getString("qodcourse","")
        // activity called from
        reqObj.dailyDoseType = 3
        reqObj.date = formattedDate

        val token = "Bearer "+Prefs.getString("token"," ")
        userService.storeDailyActivity(token,reqObj).enqueue(object : Callback<RespStoreDailyActivity>{
            override fun onResponse(
                call: Call<RespStoreDailyActivity>,
                response: Response<RespStoreDailyActivity>
            ) {
                // The response is not acted on, so neither success nor failure of this call
                // changes the screen.
                response.code()
            }

            override fun onFailure(call: Call<RespStoreDailyActivity>, t: Throwable) {

            }
        })

    }

    /**
     * `onStart` runs on first launch and again each time the activity returns to the foreground,
     * so the activity record is sent on every return, not only once per creation.
     */
    override fun onStart() {
        super.onStart()
        callStoreDailyActivityApi()
    }
}
