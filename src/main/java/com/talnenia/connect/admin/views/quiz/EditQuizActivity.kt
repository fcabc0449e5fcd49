/*
 * Lets an admin edit a quiz's name, duration and one batch's schedule, then republish it to the
 * server. onCreate fills the form from intent extras, the two picker methods overwrite the shared
 * `start` and `end` fields with UTC timestamps, and callPublishQuizApi reads those fields, the
 * cached batch list and the passed settings to build one ReqQuizPublish and post it. If the
 * pickers are never used, `start` and `end` keep the strings from the intent and are sent as
 * given.
 */
package com.talnenia.connect.admin.views.quiz

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.quiz.BatchesItem
import com.talnenia.connect.admin.model.quiz.ReqQuizPublish
import com.talnenia.connect.admin.model.quiz.RespQuizPublish
import com.talnenia.connect.admin.model.quiz.Settings
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditQuizActivity : AppCompatActivity() {

    val userService: UserService = ApiUtils.getUserService()
    /**
     * Replaced in onCreate by the "settings" extra; callPublishQuizApi copies its values into a
     * fresh Settings rather than sending this object.
     */
    var setting :Settings= Settings()
    /**
     * `start` and `end` are what gets sent to the server, while the TextViews only display a short
     * local form of them.
     */
    var start=""
    var end=""
    var dur=0
    var name=""
    var q_id:String=""
    /**
     * Chooses which entry of the cached batch list receives the edited schedule; every other batch
     * keeps its stored times.
     */
    var batchId:String=""

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_quiz)

        // Each `!!` throws if its extra is missing, so the caller must pass Q_id, start, end, name
        // and batchId; only duration falls back, to 0.
        q_id= intent.getStringExtra("Q_id")!!
        // A missing "settings" extra makes this cast throw, since null cannot be cast to the
        // non-null Settings type.
        setting= intent.getSerializableExtra("settings") as Settings
        start= intent.getStringExtra("start")!!
        end= intent.getStringExtra("end")!!
        dur=intent.getIntExtra("duration",0)
        name= intent.getStringExtra("name")!!
         batchId =intent.getStringExtra("batchId")!!

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Edit Quiz"
        findViewById<TextView>(R.id.tvToolbarHeading).setTextColor(resources.getColor(R.color.quiz_text_color))
        findViewById<ImageView>(R.id.imgBack).setImageDrawable(resources.getDrawable(R.drawable.quiz_back))
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        findViewById<EditText>(R.id.etName).setText(name)
        findViewById<EditText>(R.id.etDuration).setText(dur.toString())
        // Until a picker runs, these show the raw intent strings, not the short format the pickers
        // write.
        findViewById<TextView>(R.id.tvStart).text=start
        findViewById<TextView>(R.id.tvTo).text=end

        findViewById<RelativeLayout>(R.id.rlFrom).setOnClickListener {
            showStartDateTimeDialog(findViewById<TextView>(R.id.tvStart))
        }
        findViewById<RelativeLayout>(R.id.rlTo).setOnClickListener {
            showEndDateTimeDialog(findViewById<TextView>(R.id.tvTo))
        }

        findViewById<TextView>(R.id.tvSub).setOnClickListener {
            callPublishQuizApi()
        }

    }

    /**
     * Picks a date, then a time, and fills two formats. Picking 5 March 2024 at 14:30 shows
     * "24-03-05 14:30" and stores it in UTC, "2024-03-05T09:00:ssZ" on a device in India. The
     * seconds are never reset, so they keep the current clock's seconds.
     */
    private fun showStartDateTimeDialog(date_time_in: TextView) {
        // Starts at the current moment, so both pickers open on today's date and the current time.
        val dateTime = Calendar.getInstance()

            // Show Date Picker Dialog
            DatePickerDialog(
                this,
                { _, year, month, dayOfMonth ->

                    //1. adjust the DateTime instance according to the user input values

                    dateTime.set(Calendar.YEAR, year)
                    dateTime.set(Calendar.MONTH, month)
                    dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                    // Show Time Picker Dialog
                    TimePickerDialog(
                        this,
                        { _, hourOfDay, minute ->

                            // 2. adjust the DateTime instance according to the user input values

                            dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay)
                            dateTime.set(Calendar.MINUTE, minute)

                            // Update TextView With the DateTime Info
                            date_time_in.text = SimpleDateFormat("yy-MM-dd HH:mm").format(dateTime.time)
                            // Written only when the time is confirmed; cancelling either picker
                            // leaves the previous `start` untouched.
                            start = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(dateTime.time)

                        },
                        dateTime.get(Calendar.HOUR_OF_DAY),
                        dateTime.get(Calendar.MINUTE),
                        false
                    ).show()

                },
                dateTime.get(Calendar.YEAR),
                dateTime.get(Calendar.MONTH),
                dateTime.get(Calendar.DAY_OF_MONTH)
            ).show()

    }

    /**
     * Works the same way as showStartDateTimeDialog, but writes `end` instead of `start`.
     */
    private fun showEndDateTimeDialog(date_time_in: TextView) {
        val dateTime = Calendar.getInstance()

        // Show Date Picker Dialog
        DatePickerDialog(
            this,
            { _, year, month, dayOfMonth ->

                //1. adjust the DateTime instance according to the user input values

                dateTime.set(Calendar.YEAR, year)
                dateTime.set(Calendar.MONTH, month)
                dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                // Show Time Picker Dialog
                TimePickerDialog(
                    this,
                    { _, hourOfDay, minute ->

                        // 2. adjust the DateTime instance according to the user input values

                        dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay)
                        dateTime.set(Calendar.MINUTE, minute)

                        // Update TextView With the DateTime Info
                        date_time_in.text = SimpleDateFormat("yy-MM-dd HH:mm").format(dateTime.time)
                        // As with `start`, cancelling a picker keeps the old value, and `start`
                        // and `end` are set independently of each other.
                        end = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(dateTime.time)
                    },
                    dateTime.get(Calendar.HOUR_OF_DAY),
                    dateTime.get(Calendar.MINUTE),
                    false
                ).show()

            },
            dateTime.get(Calendar.YEAR),
            dateTime.get(Calendar.MONTH),
            dateTime.get(Calendar.DAY_OF_MONTH)
        ).show()

    }


    /**
     * Rebuilds the whole batch list and sends it, not just the edited batch. With a cached list
     * [A, B] and batchId B, A goes out with its stored schedule and B with the current `start` and
     * `end`. Only batchId, quizId and the two schedule fields are carried into each new item.
     */
    fun callPublishQuizApi(){
        val authToken = "Bearer " + Prefs.getString("token", " ")
        val reqObj= ReqQuizPublish()
        // Requires "batchlist" to be cached in Hawk; a null result makes `indices` throw before
        // any validation runs.
        val listBatches=Hawk.get<List<BatchesItem>>("batchlist")
        val list : ArrayList<BatchesItem> = ArrayList()
        for(i in listBatches.indices){
            if(batchId == listBatches[i].batchId){
                val b= BatchesItem()
                b.batchId=listBatches[i].batchId
                b.quizId=listBatches[i].quizId
                b.scheduleEnd=end
                b.scheduleStart=start

                list.add(b)

            }else{
                val c= BatchesItem()
                c.batchId=listBatches[i].batchId
                c.quizId=listBatches[i].quizId
                c.scheduleEnd=listBatches[i].scheduleEnd
                c.scheduleStart=listBatches[i].scheduleStart
                list.add(c)
            }

        }
        reqObj.batches=list
        // Taken from the first rebuilt batch, not from q_id, so the list must have at least one
        // entry or this throws.
        reqObj.quizId=list[0].quizId
        reqObj.orgId= Prefs.getString("my_organization","")
        // Every save republishes the quiz.
        reqObj.published=true
        reqObj.name=findViewById<EditText>(R.id.etName).text.toString()
        // A blank or non-numeric duration stops the save with a message.
        val duration=findViewById<EditText>(R.id.etDuration).text.toString().trim().toIntOrNull()
        if(duration==null){
            Toast.makeText(this, "Please enter a valid duration", Toast.LENGTH_SHORT).show()
            return
        }
        reqObj.duration=duration
        // Copies seven fields; any other Settings field is sent with the default a new Settings()
        // has.
        val setObj=Settings()
        setObj.attempts=setting.attempts
        setObj.sendMessageToParents=setting.sendMessageToParents
        setObj.sendMessageToStudent=setting.sendMessageToStudent
        setObj.security=setting.security
        setObj.jsonMemberPublic=setting.jsonMemberPublic
        setObj.solutionReleaseAt=setting.solutionReleaseAt
        setObj.solutionReleaseType=setting.solutionReleaseType
        reqObj.settings=setObj

            // Retrofit's enqueue runs the request off the main thread and delivers both callbacks
            // back on it, so the toasts are shown there; the activity stays open whatever the
            // outcome.
            userService.publishQuiz(authToken, reqObj).enqueue(object : Callback<RespQuizPublish> {
                override fun onFailure(call: Call<RespQuizPublish>, t: Throwable) {
                    Log.i("failed", "failed")
                    Toast.makeText(this@EditQuizActivity, "Could not save the quiz", Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(
                    call: Call<RespQuizPublish>,
                    response: Response<RespQuizPublish>
                ) {
                    // HTTP 200 shows the server's message. Other codes and network failures
                    // show a generic error. The body is assumed present on 200.
                    if (response.code() == 200) {
                        Toast.makeText(this@EditQuizActivity, response.body()!!.message, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@EditQuizActivity, "Could not save the quiz", Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

}
