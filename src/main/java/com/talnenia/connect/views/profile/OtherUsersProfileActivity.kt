/*
 * Shows another user's profile, identified by the uid passed in the launching intent. onCreate
 * reads that uid, clears the toolbar title, wires the back button and calls getOtherUsers, which
 * sends the stored token, the organization id and the uid to fetchOtherUserData. On a 200 response
 * the callback loads the avatar and fills the name and the follower, following, course, doubt,
 * practice and challenge counts. These go into the same layout the statistics screen uses. A
 * failed call is only logged and a non-200 status is ignored, so in both cases the views keep
 * their layout values.
 */
package com.talnenia.connect.views.profile

import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.otheruser.ReqOtherUser
import com.talnenia.connect.model.otheruser.RespOtherUser
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import de.hdodenhof.circleimageview.CircleImageView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OtherUsersProfileActivity : AppCompatActivity() {
    /**
     * This must be set before getOtherUsers runs, because that method copies it into the request.
     */
    var uid: String = ""
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_users_profile)
        // The activity has to be started with a "uid" string extra. Without it this !! throws and
        // the screen does not open.
        uid = intent.getStringExtra("uid")!!

        val title = findViewById<TextView>(R.id.tvToolbarHeading)
        // The heading is left blank, and nothing in the response sets it later.
        title.text = ""

        val back = findViewById<LinearLayout>(R.id.btToolbarBack)
        back.setOnClickListener {
            super.onBackPressed()
        }
        // The call starts only after the layout is set, because the callback looks up its views
        // with findViewById.
        getOtherUsers()
    }


    fun getOtherUsers() {
        // The Bearer header is built from the token saved in preferences, as on the statistics
        // screen.
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val reqOtherUser = ReqOtherUser()
        reqOtherUser.orgId = Prefs.getString("my_organization", "")
        reqOtherUser.userId = uid
        // Retrofit on Android runs both callbacks on the main thread, which the view updates rely
        // on.
        userService.fetchOtherUserData(token, reqOtherUser).enqueue(object : Callback<RespOtherUser> {
            override fun onFailure(call: Call<RespOtherUser>, t: Throwable) {
                // The failure is only logged. The request is not retried and no view changes.
                Log.i("failed", "failed")
            }

            override fun onResponse(call: Call<RespOtherUser>, response: Response<RespOtherUser>) {
                // Only an exact 200 is handled, so other success codes and error codes leave the
                // screen as it was laid out.
                if (response.code() == 200) {
                    // On a 200, the body and personalData must be non-null, since each is
                    // dereferenced with !!. A missing doubts, practice or challengeData section
                    // leaves its fields unchanged.
                    val res = response.body()!!
                    // Unlike the statistics screen, the picture comes from the response. A null or
                    // blank avatar leaves profileDp as the layout shows it.
                    if (!res.personalData!!.avatar.isNullOrBlank()) {
                        Picasso.get().load(res.personalData!!.avatar).into(findViewById<CircleImageView>(R.id.profileDp))
                    }

                    if (res.personalData!!.name != null) {
                        val tvUserName = findViewById<TextView>(R.id.tvUserName)
                        tvUserName.text = res.personalData!!.name
                    }
                   // The follower count is read from the top-level followers field, while the
                   // following count comes from personalData.
                   if (res.followers != null) {
                        val tvFollowersCnt = findViewById<TextView>(R.id.tvFollowersCnt)
                        tvFollowersCnt.text = res.followers.toString()
                    }
                    if (res.personalData!!.following != null) {
                        val tvFollowingCnt = findViewById<TextView>(R.id.tvFollowingCnt)
                        tvFollowingCnt.text = res.personalData!!.following.toString()
                    }
                    // The batch row stays visible on this screen and shows the batches value
                    // through toString.
                    if (res.batches != null) {
                        val tvCourseCnt = findViewById<TextView>(R.id.tvCourseCnt)
                        tvCourseCnt.text = res.batches.toString()
                    }
                    // The doubt, practice and challenge counts are filled even when their sibling
                    // fields are absent, because each one is checked on its own.
                    if (res.doubts?.asked != null) {
                        val tvAsked = findViewById<TextView>(R.id.tvAsked)
                        tvAsked.text = res.doubts!!.asked.toString()
                    }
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
                }
            }
        })
    }
}
