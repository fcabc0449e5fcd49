/*
 * Shows the attempts made on one quiz and opens the analysis for a chosen attempt. onCreate reads
 * quiz_id from the launching intent before calling the API, because the request is built from
 * quizId. callAttemptsListApi sends the stored bearer token and the quiz id. On HTTP 200 it fills
 * the RecyclerView with the result in reverse order. A tap hands off to QuizAnalysisActivity
 * through Prefs keys rather than intent extras. Failures and other status codes leave the screen
 * unchanged.
 */
package com.talnenia.connect.ui.parent.quiz

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.quizmodel.ReqAttempts
import com.talnenia.connect.model.quizmodel.RespAttempList
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.ToolbarHelper

import kotlinx.android.synthetic.main.activity_show_attempts.*

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShowAttemptsActivity : AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()
    var quizId: String = ""
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_attempts)
        tvToolbarHeading.text="Quiz Attempts"
        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }
        // This must run before callAttemptsListApi, which copies quizId into the request.
        quizId = intent.getStringExtra("quiz_id")
        callAttemptsListApi()
    }

    fun callAttemptsListApi() {
        // If no token is stored, the default single space is appended after "Bearer ".
        val token = "Bearer " + Prefs.getString("token", " ")
        var reqAttempts = ReqAttempts()
        reqAttempts.quizId = quizId
        userService.getAttemptList(token, reqAttempts).enqueue(object : Callback<List<RespAttempList>> {
            override fun onFailure(call: Call<List<RespAttempList>>, t: Throwable) {

            }

            override fun onResponse(call: Call<List<RespAttempList>>, response: Response<List<RespAttempList>>) {

                // Only exactly 200 is handled, so other success codes such as 201 show nothing.
                if (response.code() == 200) {
                    var list = response.body()!!
                    // An empty result switches to the no-analysis layout and hides the list.
                    if (list.isEmpty()) {
                        ll_noQuizAnalysis.visibility = View.VISIBLE
                        rv_show_attempts.visibility = View.GONE
                    }
                    rv_show_attempts.layoutManager=LinearLayoutManager(this@ShowAttemptsActivity,LinearLayoutManager.VERTICAL,false)
                    // Newest attempts are shown first
                    rv_show_attempts.adapter = ShowAttemptsAdapter(this@ShowAttemptsActivity, list.asReversed(), object : ChapterSelectListner {
                        // Opens the analysis of the tapped attempt, which reads the attempt and
                        // quiz from these keys.
                        override fun click(position: Int) {
                            // The adapter's position indexes the reversed view, so the same
                            // reversal maps it back. With 3 attempts, position 0 reads list[2].
                            Prefs.putString("attempt_id", list.asReversed()[position]._id)
                            Prefs.putString("current_quiz_id", quizId)
                            startActivity(Intent(this@ShowAttemptsActivity, QuizAnalysisActivity::class.java))
                        }
                    })
                }
            }
        })
    }
}
