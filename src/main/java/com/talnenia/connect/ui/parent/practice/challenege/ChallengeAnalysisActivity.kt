/*
 * Shows how users did in a challenge. On creation it may open a feedback bottom sheet, then posts
 * the challenge id stored in Prefs under CHALLENGEID to the comparison endpoint. The returned
 * users fill rvChallengeAnalysis through ChallengeAnalysisAdapter. The feedback id and the request
 * both read that same CHALLENGEID preference. The list stays empty until a 200 response arrives.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.practice.ReqChallangeCompare
import com.talnenia.connect.model.practice.RespChallengeCompare
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.views.quiz.FeedBackBottomSheetFragment

import kotlinx.android.synthetic.main.activity_challenge_analysis.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChallengeAnalysisActivity : AppCompatActivity() {
    //api service
    val userService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_analysis)
        if (intent.extras != null) {
            //extract string
            val callingactivity: String? = intent.extras?.getString("callingactivity")
            // Kotlin's equals on a nullable String returns false for null, so a missing extra just
            // skips the sheet.
            if (callingactivity.equals("challenge")) {
                //show the feedback bottom sheet
                val bottomSheetStandard: FeedBackBottomSheetFragment = FeedBackBottomSheetFragment()
                // Both preferences are written before show() is called; setting isCancelable to
                // false keeps the sheet from being dismissed by back press or by tapping outside
                // it.
                Prefs.putString("feedbacktype", "challenge")
                Prefs.putString("feedbackid", Prefs.getString("CHALLENGEID", ""))
                bottomSheetStandard.show(supportFragmentManager, "Rating fragment")
                bottomSheetStandard.isCancelable = false
            }
        }
        // The comparison request is sent on every creation, whether or not the feedback sheet was
        // shown.
        callChallengeComparisonApi()
        tvBack.setOnClickListener { onBackPressed() }
    }


    fun callChallengeComparisonApi() {
        var reqChallengeCompare = ReqChallangeCompare()
        reqChallengeCompare.challengeId = Prefs.getString("CHALLENGEID", "")
        // With no stored token, the header becomes "Bearer " followed by a single space.
        val token: String = "Bearer " + Prefs.getString("token", " ")
        userService.getChallengeComparison(token, reqChallengeCompare)
            .enqueue(object : Callback<RespChallengeCompare> {
                override fun onResponse(
                    call: Call<RespChallengeCompare>,
                    response: Response<RespChallengeCompare>
                ) {
                    // Retrofit on Android delivers this callback on the main thread, so views can
                    // be set here; any status other than 200 leaves the list unset and shows no
                    // message.
                    if (response.code() == 200) {
                        var myBody = response.body()
                        rvChallengeAnalysis.layoutManager = LinearLayoutManager(this@ChallengeAnalysisActivity)
                        rvChallengeAnalysis.adapter = ChallengeAnalysisAdapter(this@ChallengeAnalysisActivity, myBody!!.users)
                    }
                }

                override fun onFailure(call: Call<RespChallengeCompare>, t: Throwable) {
                    Toast.makeText(this@ChallengeAnalysisActivity, "Could not load the challenge comparison", Toast.LENGTH_SHORT).show()
                }
            })
    }
}
