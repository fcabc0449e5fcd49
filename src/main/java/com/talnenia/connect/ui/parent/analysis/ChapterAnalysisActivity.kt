/*
 * Fetches per-chapter results for the stored attempt and organization and lists them once the
 * server answers. onCreate sets an empty list and starts the request; the callback replaces the
 * list and builds the RecyclerView only on a 200 reply. Any other reply leaves the screen empty,
 * and a network failure shows a short toast.
 */
package com.talnenia.connect.ui.parent.analysis

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.chapteranalysismodel.ReqChapterAnalysis
import com.talnenia.connect.model.chapteranalysismodel.RespChapterAnalysis
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChapterAnalysisActivity : AppCompatActivity() {
    /**
     * Set to an empty list in onCreate, then replaced by the response body.
     */
    lateinit var resplist: List<RespChapterAnalysis>
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chapter_analysis)
        val toolban_title = findViewById<TextView>(R.id.tvToolbarHeading)
        toolban_title.text = "Chapter Analysis"
        resplist = ArrayList()
        callChapterAnalysisApi()
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener() {
            // The toolbar back row behaves like the system back action.
            super.onBackPressed()
        }

    }

    /**
     * Sets a new layout manager and adapter on each call, so a later response fully replaces what
     * is shown.
     */
    fun setRv() {
        findViewById<RecyclerView>(R.id.rv_chapter_analysis_heading).apply {
            layoutManager = LinearLayoutManager(this@ChapterAnalysisActivity, LinearLayoutManager.VERTICAL, false)
            adapter = ChapterAnalysisHeadingAdapter(this@ChapterAnalysisActivity,resplist)
        }
    }

    fun callChapterAnalysisApi()
    {
        // Sends the stored token as a bearer authorization value.
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqChapterAnalysis = ReqChapterAnalysis()
        reqChapterAnalysis.attemptId = Prefs.getString("attempt_id","")
        reqChapterAnalysis.orgId = Prefs.getString("my_organization","")
        // Retrofit runs the request off the main thread and on Android delivers these callbacks on
        // the main thread, so they may touch views.
        userService.getChapterAnalysis(token,reqChapterAnalysis).enqueue(object : Callback<List<RespChapterAnalysis>>
        {
            override fun onFailure(call: Call<List<RespChapterAnalysis>>, t: Throwable) {
                Toast.makeText(this@ChapterAnalysisActivity, "failed", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<List<RespChapterAnalysis>>, response: Response<List<RespChapterAnalysis>>) {
                // Only exactly 200 counts; other success codes such as 201 leave the list
                // unchanged.
                if (response.code()==200)
                {
                    // Expects a 200 reply to carry a body; a null body makes the !! throw.
                    resplist = response.body()!!
                    setRv()
                }
            }

        })
    }
}
