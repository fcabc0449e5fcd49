/*
 * Shows the pending follow requests for the organization id stored in Prefs and lets the user
 * accept each one. callPendingRequestApi sends that id with a bearer token. On a 200 it shows
 * either the empty-state layout or the list, and binds a new adapter whose click callback reports
 * a row position. callAcceptRequestApi sends the `_id` for that row, and on a 200 it runs the
 * pending fetch again so the accepted entry drops out of the list. Both calls are enqueued, so
 * their callbacks update the views later.
 */
package com.talnenia.connect.views.follow

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.follow.ReqAccept
import com.talnenia.connect.model.follow.ReqPending
import com.talnenia.connect.model.follow.RespAccept
import com.talnenia.connect.model.follow.RespPending
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyPendingRequestActivity : AppCompatActivity() {
    /**
     * Built once when the activity is constructed and shared by both API calls.
     */
    val userService: UserService = ApiUtils.getUserService()
    private val utils:Utils by inject()
    private val toolbarHelper : ToolbarHelper by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_pending_request)
        val tvToolbarHeading = findViewById<TextView>(R.id.tvToolbarHeading)
        tvToolbarHeading.setText("Follow Request")
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
        findViewById<RelativeLayout>(R.id.btFollow).setOnClickListener {
            utils.startNewActivity(this@MyPendingRequestActivity, null, FindFollowers::class.java)
        }
        findViewById<RelativeLayout>(R.id.btInvite).setOnClickListener {
            sendInviteLink()
        }
        // The list loads once per onCreate; after that it reloads only through a successful
        // accept.
        callPendingRequestApi()
    }

    fun callPendingRequestApi(){
        val request = ReqPending()
        request.orgId = Prefs.getString("my_organization", "")
         // The token default is a single space, so with no stored token the header becomes
         // "Bearer" followed by two spaces.
         val token ="Bearer "+ Prefs.getString("token", " ")
        userService.getPendingUser(
            token,request
        ).enqueue(object : Callback<RespPending> {
            override fun onResponse(call: Call<RespPending>, response: Response<RespPending>) {
                // Only a 200 changes the screen; any other code, or a transport failure, leaves
                // the views as they were.
                if(response.code() == 200){
                    val body = response.body()!!
                    // Show the empty-state view when there are no pending requests
                    if(body.following.isNullOrEmpty()){
                        findViewById<LinearLayout>(R.id.no_frnd_request).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rvPendingList).visibility = View.GONE
                    }else{
                        findViewById<LinearLayout>(R.id.no_frnd_request).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rvPendingList).visibility = View.VISIBLE
                    }
                    // Each response installs a new layout manager and adapter, replacing the
                    // previous ones wholesale, so a reload after an accept rebuilds the whole
                    // list.
                    findViewById<RecyclerView>(R.id.rvPendingList).apply {
                        layoutManager = LinearLayoutManager(this@MyPendingRequestActivity, LinearLayoutManager.VERTICAL, false)
                        adapter = MyPendingRequestAdapter(this@MyPendingRequestActivity, body.following,
                            ChapterSelectListner {
                                // The position indexes the same body.following this adapter
                                // displays, so tapping row 2 accepts following[2]._id.
                                callAcceptRequestApi(body.following!![it]._id!!)
                            })

                    }
                }
            }
            override fun onFailure(call: Call<RespPending>, t: Throwable) {

            }
        })
    }

    fun callAcceptRequestApi(id:String){
        val request = ReqAccept()
        request.followRequestId = id
        val token ="Bearer "+ Prefs.getString("token", " ")
        userService.acceptUser(
            token,request
        ).enqueue(object : Callback<RespAccept> {
            override fun onResponse(call: Call<RespAccept>, response: Response<RespAccept>) {
                if(response.code() == 200){
                    // The refetch is enqueued, so the snackbar appears before the refreshed list
                    // arrives.
                    callPendingRequestApi()
                    utils.showSnack("Request Accepted", findViewById<LinearLayout>(R.id.outer_lay))
                }
            }
            override fun onFailure(call: Call<RespAccept>, t: Throwable) {

            }
        })
    }

    /**
     * Opens a chooser to share a plain-text recommendation message. Any exception while building
     * or starting it is caught, and the screen stays unchanged.
     */
    fun sendInviteLink(){
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name")

            var shareMessage = "\nLet me recommend you this application\n\n"
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.example.connect" + "\n\n"

            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            startActivity(Intent.createChooser(shareIntent, "choose one"))
        } catch (e: Exception) {
        }

    }
}
