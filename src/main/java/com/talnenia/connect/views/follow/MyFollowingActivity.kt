/*
 * Shows the list of users the stored organization follows. onCreate inflates the layout, shows the
 * spinner, sets the toolbar, and only then starts callMyFollowingApi, because the callback looks
 * up views in that layout. The request sends a bearer token and organization id read from Prefs.
 * On a 200 response the callback switches between the list and the empty-state view and attaches a
 * MyFollowingAdapter.
 */
package com.talnenia.connect.views.follow

import android.os.Bundle
import android.util.Log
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
import com.talnenia.connect.model.follow.ReqMyFollowing
import com.talnenia.connect.model.follow.RespMyFollowing
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyFollowingActivity : AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()
    /**
     * Built once when the activity is constructed from ApiUtils, while the other two dependencies
     * are injected by Koin on first use.
     */
    val userService: UserService = ApiUtils.getUserService()
    private val utils: Utils by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_following)


        // The spinner stays visible until a 200 response or a network failure arrives. Other status
        // codes leave it showing.
        findViewById<ProgressBar>(R.id.pbFollowing).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tvToolbarHeading).text="Following"
        // Calls the superclass back handling directly, so the default back behaviour runs.
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { super.onBackPressed() }

        callMyFollowingApi()
    }


    fun callMyFollowingApi() {

        val reqMyFollowing = ReqMyFollowing()
        // With no stored token the default is a single space, so the header becomes "Bearer" plus
        // two spaces and carries no credential.
        val token: String = "Bearer " + Prefs.getString("token", " ")
        // A missing organization sends an empty orgId rather than skipping the request.
        reqMyFollowing.orgId = Prefs.getString("my_organization", "")
        userService.getFollowingUsers(token,reqMyFollowing).enqueue(object :
            Callback<RespMyFollowing> {
            override fun onResponse(
                call: Call<RespMyFollowing>,
                response: Response<RespMyFollowing>) {
                // Only an exact 200 is handled: a 201, 204 or any error code changes neither the
                // list nor the empty-state view.
                if(response.code()==200){
                    findViewById<ProgressBar>(R.id.pbFollowing).visibility=View.GONE
                    // The body is force-unwrapped, so a 200 with no parsable body throws here.
                    // Both null and an empty list show the empty state.
                    if(response.body()!!.following.isNullOrEmpty()){
                        findViewById<RecyclerView>(R.id.rvMyFollowing).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.ll_noFollowing).visibility=View.VISIBLE
                    }else{
                        findViewById<RecyclerView>(R.id.rvMyFollowing).visibility=View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_noFollowing).visibility=View.GONE
                    }
                    // A fresh layout manager and adapter are attached on every successful call that
                    // carries a list, so the rows come only from the latest response.
                    findViewById<RecyclerView>(R.id.rvMyFollowing).layoutManager = LinearLayoutManager(this@MyFollowingActivity, LinearLayoutManager.VERTICAL,false)
                    // A null list leaves any earlier adapter in place. An empty list still
                    // attaches an adapter with zero rows behind the hidden list.
                    response.body()!!.following?.let { findViewById<RecyclerView>(R.id.rvMyFollowing).adapter=MyFollowingAdapter(this@MyFollowingActivity,it) }
                }
            }
            // Failures are logged, the spinner is hidden and a short message is shown.
            override fun onFailure(call: Call<RespMyFollowing>, t: Throwable) {
                // The throwable t is not logged, so the cause of the failure is not recorded here.
                Log.i("failed","failed")
                findViewById<ProgressBar>(R.id.pbFollowing).visibility=View.GONE
                Toast.makeText(this@MyFollowingActivity, "Could not load the following list", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
