/*
 * Shows the signed-in user's profile and links to the edit, search, following and followers
 * screens. Each time the activity starts it asks the server for profile details. The reply fills
 * the name, count and course text views. The photo URL comes from saved preferences rather than
 * from the reply.
 */
package com.talnenia.connect

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.profile.ReqFetchProfile
import com.talnenia.connect.model.profile.RespFetchprofile
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.profile.EditProfileActivity
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.follow.FindFollowers
import com.talnenia.connect.views.follow.MyFollowersActivity
import com.talnenia.connect.views.follow.MyFollowingActivity
import kotlinx.android.synthetic.main.activity_profile.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileActivity : AppCompatActivity() {

    /**
     * Created as soon as the activity is constructed, unlike the two injected fields below, which
     * Koin resolves lazily on first use.
     */
    val userService: UserService = ApiUtils.getUserService()

    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        // Calls the superclass back handling directly, so any onBackPressed override added to this
        // class would be bypassed.
        btBack.setOnClickListener { super.onBackPressed() }

        // Each navigation button passes null as the second argument to the shared Utils helper,
        // along with the target activity class.
        btEdit.setOnClickListener {
            utils.startNewActivity(this, null, EditProfileActivity::class.java)
        }

        btSearch.setOnClickListener {
            utils.startNewActivity(this, null, FindFollowers::class.java)
        }

        btFollowing.setOnClickListener {
            utils.startNewActivity(this, null, MyFollowingActivity::class.java)
        }

        btFollowers.setOnClickListener {
            utils.startNewActivity(this, null, MyFollowersActivity::class.java)
        }


    }

    /**
     * Runs on every start, not just in onCreate, so returning from EditProfileActivity or the
     * follow screens reloads the counts.
     */
    override fun onStart() {
        super.onStart()
        callFetchProfileApi()
    }

    fun callFetchProfileApi() {
        val requestFetchprofile = ReqFetchProfile()
        // The stored token is sent with a "Bearer " prefix. If no token is saved, the default of a
        // single space is used instead.
        val token = "Bearer " + Prefs.getString("token", " ")
        requestFetchprofile.orgId = Prefs.getString("my_organization", "")
        // enqueue runs the request asynchronously, and Retrofit on Android delivers these
        // callbacks on the main thread, so views can be updated directly.
        userService.fetchProfileDetails(token, requestFetchprofile).enqueue(object : Callback<RespFetchprofile> {
            override fun onResponse(call: Call<RespFetchprofile>, response: Response<RespFetchprofile>) {
                // Only HTTP 200 is handled. Any other status leaves every view as it was.
                if (response.code() == 200) {
                    var fetchprofile = response.body()!!
                    // Every field is written only when present, so a missing value keeps whatever
                    // the view showed before. Nothing below runs without personalData.
                    if (fetchprofile.personalData != null) {
                        if (fetchprofile.personalData!!.name != null)
                            tvName.text = fetchprofile.personalData!!.name

                        if (fetchprofile.personalData!!.follow != null)
                            tvFollowersCount.text = fetchprofile.personalData!!.follow.toString()

                        if (fetchprofile.personalData!!.following != null)
                            tvFollowingCount.text = fetchprofile.personalData!!.following.toString()

                        if (fetchprofile.doubts?.asked != null)
                            tvDoubtsAsked.text = fetchprofile.doubts?.asked.toString()

                        if (fetchprofile.doubts?.answered != null)
                            tvDoubtsAnswered.text = fetchprofile.doubts!!.answered.toString()

                        if (fetchprofile.practice?.practiceAttempted != null)
                            tvPracticeAttempts.text = fetchprofile.practice!!.practiceAttempted.toString()

                        if (fetchprofile.practice?.noOfquestions != null)
                            tvPracticeQuestions.text = fetchprofile.practice!!.noOfquestions.toString()

                        if (fetchprofile.challengeData?.challengeCreated != null)
                            tvChallengesCreated.text = fetchprofile.challengeData!!.challengeCreated.toString()

                        if (fetchprofile.challengeData?.accepted != null)
                            tvChallengesAccepted.text = fetchprofile.challengeData!!.accepted.toString()

                        // The stored userImage is used unless it is null or blank. For example, an
                        // empty saved string falls back to the default image URL.
                        if (!Prefs.getString("userImage", "https://static.example/default-profile.png").isNullOrBlank()) {
                            Picasso.get().load(Prefs.getString("userImage", "https://static.example/default-profile.png")).into(imgProfilePhoto)
                        } else {
                            Picasso.get().load("https://static.example/default-profile.png").into(imgProfilePhoto)
                        }


                        // subscriptions is assigned as text directly, with no toString like the
                        // numeric counts above.
                        if (fetchprofile.personalData!!.subscriptions != null)
                            tvCourseCount.text = fetchprofile.personalData!!.subscriptions
                    }
                }
            }

            // Failures are ignored, and the screen keeps its current values.
            override fun onFailure(call: Call<RespFetchprofile>, t: Throwable) {

            }

        })
    }
}
