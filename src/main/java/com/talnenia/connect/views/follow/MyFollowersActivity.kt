/*
 * Shows the followers that getFollowUsers returns for the organization saved in Prefs. onCreate
 * shows a progress bar, sets the toolbar title and back button, then makes a single request
 * through callMyFollowersApi. That call sends a ReqMyFollower holding the saved organization id,
 * with a bearer token built from the saved "token" value. Its callbacks hide the progress bar and
 * then show either the list through MyFollowersAdapter, an empty-state layout, or an error toast.
 */
package com.talnenia.connect.views.follow

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.follow.ReqMyFollower
import com.talnenia.connect.model.follow.RespMyFollower
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ToolbarHelper

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyFollowersActivity : AppCompatActivity() {
    /**
     * The service is fetched from ApiUtils when the activity object is created, before onCreate
     * runs.
     */
    val userService: UserService = ApiUtils.getUserService()

    private val toolbarHelper by inject<ToolbarHelper>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       setContentView(R.layout.activity_my_followers)

        val pbFollowers = findViewById<ProgressBar> (R.id.pbFollowers)
        pbFollowers.visibility = View.VISIBLE

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Followers"

        // The toolbar back button behaves like the system back press.
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
        // Runs after setContentView because the callbacks find views by id in this layout.
        callMyFollowersApi()

    }

    fun callMyFollowersApi(){

        val reqMyFollower = ReqMyFollower()
        // When no token is saved, the default gives "Bearer " followed by a single space.
        val token : String = "Bearer " + Prefs.getString("token", " ")
        // With no saved organization, orgId is sent as an empty string.
        reqMyFollower.orgId = Prefs.getString("my_organization", "")
        // enqueue returns at once; Retrofit on Android delivers these callbacks on the main
        // thread, so they can update views directly.
        userService.getFollowUsers(token,reqMyFollower).enqueue(object : Callback<RespMyFollower>{
            override fun onResponse(call: Call<RespMyFollower>, response: Response<RespMyFollower>) {
                // Only a 200 response fills the list. Any other code, or a failure, hides the
                // progress bar and shows an error message.
                if (response.code() == 200){
                    val pbFollowers = findViewById<ProgressBar> (R.id.pbFollowers)
                    pbFollowers.visibility = View.GONE
                    val myFollower = response.body()!!
                    // A null list and an empty list both show the no-followers layout instead of
                    // the RecyclerView.
                    if (myFollower.followers.isNullOrEmpty()){
                        findViewById<RecyclerView>(R.id.rvMyFollowers).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_noFollowers).visibility = View.VISIBLE
                    }else{
                        findViewById<RecyclerView>(R.id.rvMyFollowers).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_noFollowers).visibility = View.GONE
                    }
                    // The layout manager is set on every 200 response, even when the list is
                    // empty.
                    findViewById<RecyclerView>(R.id.rvMyFollowers).layoutManager = LinearLayoutManager(this@MyFollowersActivity,  LinearLayoutManager.VERTICAL, false)
                    // An adapter is attached only when followers is non-null; an empty list still
                    // gets one, with zero rows.
                    myFollower.followers?.let { findViewById<RecyclerView>(R.id.rvMyFollowers).adapter = MyFollowersAdapter(this@MyFollowersActivity, it) }
                } else {
                    showLoadError()
                }
            }

            override fun onFailure(call: Call<RespMyFollower>, t: Throwable) {
                showLoadError()
            }
        })

    }

    /**
     * Shared by the non-200 and failure paths; it leaves the RecyclerView and empty-state
     * visibility as the layout defines them.
     */
    private fun showLoadError() {
        findViewById<ProgressBar>(R.id.pbFollowers).visibility = View.GONE
        Toast.makeText(this, "Could not load followers", Toast.LENGTH_SHORT).show()
    }
}
