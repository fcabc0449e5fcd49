/*
 * Lists the score entries for one quiz, whose id arrives in the "quizid" intent extra that
 * QuizListAdapter sets. onCreate shows the spinner, sets the toolbar title and back button, and
 * then calls callQuizDetailApi. That method sends the organization id and quiz id with a bearer
 * header built from the stored token. On a 200 response the rows go to QuizScoreAdapter, and an
 * empty list is replaced by ll_noQuizAttempt.
 */
package com.talnenia.connect.views.profile

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.score.ReqQuizScoreList
import com.talnenia.connect.model.score.RespNewQuizScoreList
import com.talnenia.connect.retrofit.ApiUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuizAttemptActivity : AppCompatActivity() {

    var quizid = ""
    val userService = ApiUtils.getUserService()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_attempt)
        findViewById<ProgressBar>(R.id.pbQuizScoreList).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvQuizScoreList).visibility = View.GONE
        // quizid must be set before callQuizDetailApi runs, because the request reads it.
        quizid = intent.getStringExtra("quizid")

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Quiz Scores"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            onBackPressed()
        }
        callQuizDetailApi()
    }

    fun callQuizDetailApi(){
        val accessToken = "Bearer ${Prefs.getString("token", " ")}"
        val reqData = ReqQuizScoreList()
        reqData.orgId = Prefs.getString("my_organization", "")
        reqData.quizId = quizid
        val callReqQuizDetail = userService.getQuizDetailsList(accessToken, reqData)

        callReqQuizDetail.enqueue(object : Callback<List<RespNewQuizScoreList>>{
            // A failed request only hides the spinner, so the screen stays blank with the list
            // still hidden.
            override fun onFailure(call: Call<List<RespNewQuizScoreList>>, t: Throwable) {
                findViewById<ProgressBar>(R.id.pbQuizScoreList).visibility = View.GONE
            }

            // Status codes other than 200 change nothing and leave the spinner visible.
            override fun onResponse(call: Call<List<RespNewQuizScoreList>>, response: Response<List<RespNewQuizScoreList>>) {
                if(response.code() == 200){
                    val data = response.body()
                    findViewById<RecyclerView>(R.id.rvQuizScoreList).layoutManager = LinearLayoutManager(this@QuizAttemptActivity)
                    // A null body leaves the list without an adapter.
                    findViewById<RecyclerView>(R.id.rvQuizScoreList).adapter = data?.let { QuizScoreAdapter(this@QuizAttemptActivity, it) }
                    findViewById<ProgressBar>(R.id.pbQuizScoreList).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rvQuizScoreList).visibility = View.VISIBLE

                    // This check runs after the list has been made visible, so when no attempts
                    // come back the list ends up hidden again.
                    if(data!!.isEmpty()){
                        findViewById<LinearLayout>(R.id.ll_noQuizAttempt).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rvQuizScoreList).visibility = View.GONE
                    }
                }
            }
        })
    }


}
