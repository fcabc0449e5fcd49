/*
 * Shows a per-subject breakdown of one quiz attempt by fetching it from the server and listing it
 * in a RecyclerView. onCreate fills the request and the result list with empty defaults, then
 * makeCallToSubjectAnalysisApi fills the request from stored preferences and sends it
 * asynchronously. Only a 200 reply replaces the list and calls setRv to attach the adapter. Any
 * other reply leaves the screen empty, and a network failure only shows a toast.
 */
package com.talnenia.connect.ui.parent.analysis

import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.analysis.ReqSubjectAnalysis
import com.talnenia.connect.model.analysis.RespSubjectAnalysis
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import kotlinx.android.synthetic.main.activity_subject_analysis.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubjectAnalysis : AppCompatActivity() {

    val userService: UserService = ApiUtils.getUserService()
    lateinit var reqSubjectAnalysis: ReqSubjectAnalysis
    lateinit var resplist: List<RespSubjectAnalysis>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Empty placeholders so the lateinit fields are set before any use; the request's fields
        // are overwritten just before sending.
        reqSubjectAnalysis = ReqSubjectAnalysis("", "")
        resplist = ArrayList()
        setContentView(R.layout.activity_subject_analysis)
        // The call only queues the request, so the toolbar set up below is ready well before the
        // callback can run on the main thread.
        makeCallToSubjectAnalysisApi()

        tvToolbarHeading.text = "Subject Analysis"

        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

    }

    fun makeCallToSubjectAnalysisApi() {

        // The token, attempt id and current quiz id all come from preferences written elsewhere,
        // so the screen depends on them being stored before it opens.
        val bearer = "Bearer ${Prefs.getString("token", " ")}"
        reqSubjectAnalysis.attemptId = Prefs.getString("attempt_id", "")
        reqSubjectAnalysis.quizId = Prefs.getString("current_quiz_id", "")
        userService.getSubjectAnalysis(bearer, reqSubjectAnalysis).enqueue(object : Callback<List<RespSubjectAnalysis>> {
            override fun onFailure(call: Call<List<RespSubjectAnalysis>>, t: Throwable) {
                Toast.makeText(this@SubjectAnalysis, "failed", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<List<RespSubjectAnalysis>>, response: Response<List<RespSubjectAnalysis>>) {
                // Non-200 replies are dropped silently, with no message and no list.
                if (response.code() == 200) {
                    resplist = response.body()!!
                    setRv()
                }
            }

        })
    }

    /**
     * Builds a new layout manager and adapter from the current resplist each time, so a later
     * successful reply fully replaces the shown rows.
     */
    fun setRv() {
        subj_rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        subj_rv.adapter = SubjectAnalysisAdapter(this, resplist)
    }
}
