/*
 * Shows the signed-in user's own statistics in the layout that is also used for other users'
 * profiles. onCreate sets the toolbar title and back button, then calls callFetchProfileApi, which
 * sends the stored token and organization id to fetchProfileDetails. The asynchronous callback
 * fills the name and the follower, following, doubt, practice and challenge counts from the
 * response, and hides the batch row. It loads the profile picture from the address kept in
 * preferences, not from the response. A failed call or a non-200 status changes nothing, so the
 * views keep the values they have in the layout.
 */
package com.talnenia.connect.views.profile

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.profile.ReqFetchProfile
import com.talnenia.connect.model.profile.RespFetchprofile
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import de.hdodenhof.circleimageview.CircleImageView
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every view except the toolbar stays as the layout defines it until the response to
 * callFetchProfileApi arrives.
 */
class MyStatisticsActivity : AppCompatActivity() {
    /**
     * The service is obtained when the activity instance is constructed, so it is ready before
     * onCreate runs.
     */
    val userService: UserService = ApiUtils.getUserService()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is the other-user profile layout, so every id looked up below, llBatch included,
        // has to exist in it.
        setContentView(R.layout.activity_other_users_profile)

        val title = findViewById<TextView>(R.id.tvToolbarHeading)
        title.text = "My Stats"

        val back = findViewById<LinearLayout>(R.id.btToolbarBack)
        back.setOnClickListener {
            // Closes the screen through the superclass's standard back handling.
            super.onBackPressed()
        }

        // The call starts only after setContentView, because the callback finds its views with
        // findViewById.
        callFetchProfileApi()
    }

    fun callFetchProfileApi() {
        // The Bearer header is rebuilt from the token saved in preferences on each call.
        val authorization="Bearer ${Prefs.getString("token"," ")}"
        val reqFetchProfile = ReqFetchProfile()
        // orgId is the only field set on the request.
        reqFetchProfile.orgId = Prefs.getString("my_organization", "")
        // enqueue runs the request off the main thread, and on Android Retrofit delivers the
        // callbacks on the main thread, which the view updates below rely on.
        userService.fetchProfileDetails(authorization, reqFetchProfile).enqueue(object :Callback<RespFetchprofile>{
            override fun onFailure(call: Call<RespFetchprofile>, t: Throwable) {
            }

            override fun onResponse(call: Call<RespFetchprofile>, response: Response<RespFetchprofile>) {
                // Only an exact 200 is handled, so any other success code or error code leaves the
                // screen unchanged.
                if (response.code()==200) {
                    // This assumes every 200 carries a body; a null body throws at this !!.
                    val res = response.body()!!
                    // Every field, including the doubt, practice and challenge counts, is filled
                    // only when personalData is present.
                    if (res.personalData != null) {
                        val llBatch=findViewById<LinearLayout>(R.id.llBatch)
                        // The batch row of the shared layout is hidden here, while the other-user
                        // screen fills tvCourseCnt in it instead.
                        llBatch.visibility = View.GONE
                        if (res.personalData!!.name != null) {
                            val tvUserName = findViewById<TextView>(R.id.tvUserName)
                            tvUserName.text = res.personalData!!.name
                        }
                        if (res.personalData!!.follow != null) {
                            val tvFollowersCnt = findViewById<TextView>(R.id.tvFollowersCnt)
                            // Counts are shown through toString, so a follow value of 12 appears
                            // as "12".
                            tvFollowersCnt.text = res.personalData!!.follow.toString()
                        }
                        if (res.personalData!!.following != null) {
                            val tvFollowingCnt = findViewById<TextView>(R.id.tvFollowingCnt)
                            tvFollowingCnt.text = res.personalData!!.following.toString()
                        }

                        if (res.doubts?.asked != null) {
                            val tvAsked = findViewById<TextView>(R.id.tvAsked)
                            tvAsked.text = res.doubts?.asked.toString()
                        }
                        // A missing doubts, practice or challengeData section leaves its fields
                        // unchanged.
                        if (res.doubts?.answered != null) {
                            val tvAnswered = findViewById<TextView>(R.id.tvAnswered)
                            tvAnswered.text = res.doubts!!.answered.toString()
                        }
                        if (res.practice?.practiceAttempted != null) {
                            val tvAttempts = findViewById<TextView>(R.id.tvAttempts)
                            tvAttempts.text = res.practice!!.practiceAttempted.toString()
                        }
                        if (res.practice?.noOfquestions != null) {
                            val tvQuestion = findViewById<TextView>(R.id.tvQuestion)
                            tvQuestion.text = res.practice!!.noOfquestions.toString()
                        }

                        if (res.challengeData?.challengeCreated != null) {
                            val tvCreated = findViewById<TextView>(R.id.tvCreated)
                            tvCreated.text = res.challengeData!!.challengeCreated.toString()
                        }
                        if (res.challengeData?.accepted != null) {
                            val tvAccepted = findViewById<TextView>(R.id.tvAccepted)
                            tvAccepted.text = res.challengeData!!.accepted.toString()
                        }

                        // When no userImage key is stored, the default image address is returned
                        // in its place.
                        val imgUrl: String? = Prefs.getString("userImage", "https://files.example/default_profile.png")

                        // A stored blank value goes to the else branch and loads the default
                        // picture. Otherwise the preference is read a second time for Picasso.
                        if (!imgUrl.isNullOrBlank()) {
                            Picasso.get().load(
                                Prefs.getString(
                                    "userImage",
                                    "https://files.example/default_profile.png"
                                )
                            ).into(findViewById<CircleImageView>(R.id.profileDp))
                        } else {
                            Picasso.get().load("https://files.example/default_profile.png").into(findViewById<CircleImageView>(R.id.profileDp))
                        }
                    }
                }
            }

        })

    }
}
