/*
 * Shows today's daily-dose progress for a course (quiz, question and concept cards plus a progress
 * bar) and a horizontal strip of recent dates. onCreate stores the course id, wires the card
 * clicks and enqueues the daily-activity request, and onResume enqueues it again.
 * callFetchDailyActivityApi reverses the response into dateList, finds today's entry, sets the
 * completion flags and progress, then hands off to getListOfDates and setRvAdapter to build and
 * bind the date strip. The flags, progress_count, dateList and lastDateIntex are shared fields
 * written by those callbacks and read by the click listeners.
 */
package com.talnenia.connect.views.quizoftheday

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.qod.DateModel
import com.talnenia.connect.model.qod.ReqQod
import com.talnenia.connect.model.qod.RespDailyActivity
import com.talnenia.connect.model.qod.RespQod
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.instructions.InstructionsActivity
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.dailydoze.ConceptOfDayActivity
import com.talnenia.connect.views.dailydoze.QuestionOfDayActivity
import devs.mulham.horizontalcalendar.HorizontalCalendar
import kotlinx.android.synthetic.main.activity_quiz_of_the_day.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class QuizOfTheDayActivity : AppCompatActivity() {

    private val toolbarHelper : ToolbarHelper by inject()
    val userService: UserService = ApiUtils.getUserService()
    private val utils: Utils by inject()

    private var batchList: List<Batche> = ArrayList()

    private val myViewModel: DashBoardViewModel by inject()
    private val dashBoardViewModel : DashBoardViewModel by inject()

    var course_Id = ""
    lateinit var startDate: Calendar
    lateinit var endDate: Calendar
    lateinit var horizontalCalendar: HorizontalCalendar
    val defaultSelectedDate: Calendar = Calendar.getInstance()

    var currentdate:String = ""
    var dateList = ArrayList<String>()
    /**
     * Sum of points for today's completed items: 15 for dailyDoseType 1 and 10 each for types 2
     * and 3, so a finished quiz and question give 25.
     */
    var progress_count = 0

    /**
     * Set to true when today's entry has the matching dailyDoseType, and never set back to false
     * here; quiz blocks repeat quiz requests, while question and concept are passed on to their
     * screens.
     */
    var quiz = false
    var question = false
    var concept = false

    /**
     * Position of today's entry in the reversed date list, -1 until found; it is passed to
     * DateAdapter.
     */
    var lastDateIntex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_of_the_day)

        // Also saved in Prefs under the same "qodcourse" key.
        this.course_Id = intent.getStringExtra("qodcourse")
        Prefs.putString("qodcourse",course_Id)

        // startDate is six days before today and endDate is today, a seven-day window.
        startDate = Calendar.getInstance()
        startDate.add(Calendar.DAY_OF_YEAR, -6)

        endDate = Calendar.getInstance()
        endDate.add(Calendar.DAY_OF_YEAR, 0)



        btBack.setOnClickListener {
            super.onBackPressed()
        }

        callFetchDailyActivityApi()

        // The quiz card only requests a quiz while today's quiz is not yet marked done.
        rl_qod.setOnClickListener{
            if(!quiz){
                callQodApi(course_Id)
            }
        }

        card_two.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("questionofday",question)
            utils.startNewActivity(
                this,
                bundle,
                QuestionOfDayActivity::class.java
            )

        }

        card_three.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("conceptofday",concept)
            utils.startNewActivity(
                this,
                bundle,
                ConceptOfDayActivity::class.java
            )
        }

        // currentdate uses dd-MM-yyyy, the same form as the _id values it is compared with in the
        // fetch callback. Retrofit delivers that callback on the main thread after onCreate
        // returns, so currentdate is set before the comparison runs.
        val cal1 = Calendar.getInstance()
        val sdf1 = SimpleDateFormat("dd-MM-yyyy", Locale.US)
         currentdate = sdf1.format(cal1.time)


    }

    override fun onStart() {
        super.onStart()

    }

    override fun onResume() {
        super.onResume()
        // On first launch onCreate and onResume both run, so two fetches are enqueued; later
        // resumes refresh the check marks after a child screen closes.
        callFetchDailyActivityApi()
    }

    override fun onStop() {
        super.onStop()

    }

    /**
     * Sends the course id and the first ten characters of the device time as the date. Only a 200
     * reply with a non-blank quizId opens InstructionsActivity with startedby "qod" and a duration
     * of 10; a failure, any other status or a blank id shows the same message.
     */
    fun callQodApi(cid:String){

        val reqqod = ReqQod()
        reqqod.courseId = cid
        val currentTime = TimeUtility.getCurrentDeviceTime()
        reqqod.date = currentTime.take(10)

        // The token comes from Prefs and falls back to a single space when none is stored.
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchQod(token, reqqod).enqueue(object : Callback<RespQod> {
            override fun onFailure(call: Call<RespQod>, t: Throwable) {
                utils.showMessage("No Question found")
            }

            override fun onResponse(call: Call<RespQod>, response: Response<RespQod>) {

                if (response.code() == 200) {
                    val bundle = Bundle()
                    val body = response.body()!!

                    if(body.quizId.isNullOrBlank()){

                        utils.showMessage("No Question found")

                    }else{

                        bundle.putString("startedby","qod")
                        bundle.putString("quiz_id",body.quizId)
                        bundle.putLong("duration",10)
                        utils.startNewActivity(
                            this@QuizOfTheDayActivity,
                            bundle,
                            InstructionsActivity::class.java
                        )
                    }
                }else{
                    utils.showMessage("No Question found")
                }

            }
        })

    }

    /**
     * Fetches the per-date daily activity, marks today's completed items and rebuilds the date
     * strip; a null or empty body leaves the screen as it was.
     */
    fun callFetchDailyActivityApi(){
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchDailyActivity(token).enqueue(object : retrofit2.Callback<List<RespDailyActivity>> {
            override fun onFailure(call: Call<List<RespDailyActivity>>, t: Throwable) {
                Toast.makeText(this@QuizOfTheDayActivity,"failed",Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<List<RespDailyActivity>>,
                response: Response<List<RespDailyActivity>>
            ) {
                if (response.code() == 200) {

                    val body = response.body()
                    var dIntex = -1
                    if(body!=null){
                        if(body.isNotEmpty()){
                            // dateList and progress_count are reset so repeated fetches do not
                            // pile up, but the three flags keep their earlier values.
                            dateList.clear()
                            progress_count = 0
                            var index = -1
                            // Walk the response backwards, remembering today's entry and its reversed position
                            for(i in body.size-1 downTo 0){
                                // With three entries and today at i = 2, index is 0 on that pass,
                                // so dIntex = 2 and lastDateIntex = 0.
                                index++
                                dateList.add(body.get(i)._id!!)
                                if(body.get(i)._id == currentdate){
                                    dIntex = i
                                    lastDateIntex = index
                                }
                            }

                            getListOfDates(dateList,body)

                            // Only today's entry changes the flags, icons and progress; other
                            // dates only feed the strip.
                            if(dIntex>-1){
                                if(body.get(dIntex).response!!.isNotEmpty()){

                                    for (i in body.get(dIntex).response!!.indices) {

                                        if(body.get(dIntex).response!!.get(i)!!.dailyDoseType == 1){
                                            quiz = true
                                            imgQuiz.setImageDrawable(ContextCompat.getDrawable(this@QuizOfTheDayActivity,R.drawable.ic_check_circle_24_px))

                                            progress_count+=15
                                        }
                                        if(body.get(dIntex).response!!.get(i)!!.dailyDoseType == 2){
                                            question = true
                                            imgQuestion.setImageDrawable(ContextCompat.getDrawable(this@QuizOfTheDayActivity,R.drawable.ic_check_circle_24_px))
                                            progress_count+=10
                                        }
                                        if(body.get(dIntex).response!!.get(i)!!.dailyDoseType == 3){
                                            imgConcept.setImageDrawable(ContextCompat.getDrawable(this@QuizOfTheDayActivity,R.drawable.ic_check_circle_24_px))
                                            concept = true
                                            progress_count+=10

                                        }
                                    }
                                }
                            }
                            // Runs even when today is missing from the response, in which case the
                            // bar is set to 0.
                            progress_bar_1.setProgress(progress_count)
                        }
                    }

                }


            }
        })
    }


    /**
     * Turns each dd-MM-yyyy string into a DateModel holding the day of the month, a weekday label
     * and a month label, in dateList order. A string that does not match the pattern makes parse
     * throw.
     */
    fun getListOfDates(list:ArrayList<String>,resp:List<RespDailyActivity>){
        val dates = ArrayList<DateModel>()
        // No Locale is given, so the device's default locale applies here, unlike the Locale.US
        // formatter in onCreate.
        val sdf1 = SimpleDateFormat("dd-MM-yyyy")
        val cal1 = Calendar.getInstance()
        for (s in 0 until  list.size){
            val dateObj = DateModel()
            val date = sdf1.parse(list.get(s))
            cal1.timeInMillis = date.getTime()
            dateObj.date = cal1.get(Calendar.DATE).toString() + ""
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so 2 gives "MON".
            when(cal1.get(Calendar.DAY_OF_WEEK)){
                1 -> dateObj.day = "SUN"
                2 -> dateObj.day = "MON"
                3 -> dateObj.day = "TUE"
                4 -> dateObj.day = "WED"
                5 -> dateObj.day = "THUR"
                6 -> dateObj.day = "FRI"
                7 -> dateObj.day = "SAT"
            }
            // Calendar.MONTH starts at 0, so 0 gives "JAN" and 11 gives "DEC".
            when(cal1.get(Calendar.MONTH)){
                0 -> dateObj.month = "JAN"
                1 -> dateObj.month = "FEB"
                2 -> dateObj.month = "MAR"
                3 -> dateObj.month = "APR"
                4 -> dateObj.month = "MAY"
                5 -> dateObj.month = "JUN"
                6 -> dateObj.month = "JUL"
                7 -> dateObj.month = "AUG"
                8 -> dateObj.month = "SEP"
                9 -> dateObj.month = "OCT"
                10 -> dateObj.month = "NOV"
                11 -> dateObj.month = "DEC"
            }

            dates.add(dateObj)
        }
        setRvAdapter(dates,resp)
    }

    /**
     * Reverses the response again so that updatedResponse[k] belongs to the same date as list[k],
     * which is also in reversed order; the adapter gets today's position as lastDateIntex.
     */
    fun setRvAdapter(list:ArrayList<DateModel>,resp:List<RespDailyActivity>){
        var updatedResponse = ArrayList<RespDailyActivity>()
        for(i in resp.size-1 downTo 0){
            updatedResponse.add(resp.get(i))
        }
        val linearLayoutManager = LinearLayoutManager(this,RecyclerView.HORIZONTAL,false)
        // stackFromEnd anchors the horizontal list at its last item.
        linearLayoutManager.stackFromEnd = true
        rvDate.layoutManager = linearLayoutManager
        rvDate.adapter = DateAdapter(
            this,
            list,
            updatedResponse,
            lastDateIntex)
    }
}
