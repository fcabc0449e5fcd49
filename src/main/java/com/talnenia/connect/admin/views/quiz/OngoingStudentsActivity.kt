/*
 * Lists the students taking one quiz and lets an admin resume their attempts, one student at a
 * time or all at once. onCreate reads the quiz id from the "Q_id" extra, sets up the toolbar and
 * the resume-all button, then calls getActiveStudentsList. That request fills respList, the live
 * count and the RecyclerView. Both resume paths take user ids from those fetched items and pass
 * them to resumeStudentsAttempt, which posts them with the same quiz id. Both requests carry a
 * bearer token read from Prefs.
 */
package com.talnenia.connect.admin.views.quiz

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.content.ReqResumeAttempt
import com.talnenia.connect.admin.model.content.RespLiveTracking
import com.talnenia.connect.admin.model.content.RespResumeAttempt
import com.talnenia.connect.admin.model.quiz.ReqActiveStudents
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OngoingStudentsActivity : AppCompatActivity() {
    /**
     * Set from the intent in onCreate before either request runs; both requests send it as the
     * quiz id.
     */
    var qid = ""
    lateinit var tvLiveCnt: TextView
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Starts empty and is replaced only by a 200 student fetch, so resume-all pressed before that,
     * or after a failed fetch, shows the "No Attempts available" toast.
     */
    var respList = ArrayList<RespLiveTracking>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ongoing_students)
        // The non-null assertion makes the activity throw at start if it was launched without
        // "Q_id".
        qid = intent.getStringExtra("Q_id")!!
        tvLiveCnt = findViewById(R.id.tvLiveCnt)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Students List"
        findViewById<TextView>(R.id.tvToolbarHeading).setTextColor(
            resources.getColor(R.color.quiz_text_color)
        )
        findViewById<ImageView>(R.id.imgBack).setImageDrawable(
            resources.getDrawable(R.drawable.quiz_back)
        )

        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            // Goes through the activity's standard back handling, as the system back key does.
            super.onBackPressed()
        }
        findViewById<TextView>(R.id.tvResumeAll).setOnClickListener {
            var list = ArrayList<String>()
            // Collects the user id of every fetched student in list order; a student whose users
            // or id is null throws here.
            for (i in 0 until respList.size) {
                list.add(respList[i].users!!.id!!)
            }
            if(list.isEmpty())
            {
                Toast.makeText(this, "No Attempts available", Toast.LENGTH_SHORT).show()
            }else
                resumeStudentsAttempt(list)
        }


        getActiveStudentsList()
    }

    /**
     * Sends all given user ids in one request together with qid; the outcome is reported only as a
     * toast, and the student list is not fetched again.
     */
    fun resumeStudentsAttempt(list: List<String>) {

        val token = "Bearer ${Prefs.getString("token", " ")}"
        val req = ReqResumeAttempt(userId = list, quizId = qid)
        userService.resumeStudentsAttempt(token, req)
            .enqueue(object : Callback<RespResumeAttempt> {
                override fun onResponse(
                    call: Call<RespResumeAttempt>,
                    response: Response<RespResumeAttempt>
                ) {
                    var resp = response.body()
                    // Shows the server's message; Retrofit gives a body only for successful
                    // responses, so other responses show a generic message.
                    if (resp != null)
                        Toast.makeText(this@OngoingStudentsActivity, resp.message, Toast.LENGTH_SHORT)
                            .show()
                    else
                        Toast.makeText(this@OngoingStudentsActivity, "Could not resume attempts", Toast.LENGTH_SHORT)
                            .show()
                }

                // A network failure tells the user the attempts were not resumed.
                override fun onFailure(call: Call<RespResumeAttempt>, t: Throwable) {
                    Toast.makeText(this@OngoingStudentsActivity, "Could not resume attempts", Toast.LENGTH_SHORT)
                        .show()
                }

            })
    }


    fun getActiveStudentsList() {
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val req = ReqActiveStudents(quizId = qid)
        userService.fetchActiveStudents(token, req)
            .enqueue(object : Callback<List<RespLiveTracking>> {
                override fun onResponse(
                    call: Call<List<RespLiveTracking>>,
                    response: Response<List<RespLiveTracking>>
                ) {
                    // Only a 200 response is used; any other code leaves respList, the count and
                    // the list as they were.
                    if (response.code() == 200) {
                        var resp = response.body()!!
                        // Keeping the body in respList makes resume-all act on exactly the
                        // students shown.
                        respList = resp as ArrayList<RespLiveTracking>
                        tvLiveCnt.text = resp.size.toString()
                        val rvStudentList =
                            findViewById<RecyclerView>(R.id.rvStudentList)
                        rvStudentList.layoutManager = LinearLayoutManager(
                            this@OngoingStudentsActivity,
                            LinearLayoutManager.VERTICAL,
                            false
                        )
                        // pos indexes the same resp list the adapter displays, so a per-row click
                        // resumes only that student's attempt.
                        findViewById<RecyclerView>(R.id.rvStudentList).adapter =
                            OngoingStudentsAdapter(
                                this@OngoingStudentsActivity,
                                resp, object : ChapterSelectListner {
                                    override fun click(pos: Int) {
                                        var req = ArrayList<String>()
                                        req.add(resp[pos].users!!.id!!)
                                        resumeStudentsAttempt(req)
                                    }
                                })
                    }


                }

                override fun onFailure(call: Call<List<RespLiveTracking>>, t: Throwable) {
                    // A failed fetch is only logged; the screen keeps whatever count and list it
                    // already had.
                    Log.i("OngoingStudentsActivity", "jkck")
                }

            })
    }
}
