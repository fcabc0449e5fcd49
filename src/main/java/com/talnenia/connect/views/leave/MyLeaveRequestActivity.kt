/*
 * Lists the signed-in user's leave requests, fetched from the server with the token, user id and
 * organization id kept in preferences. onCreate shows the spinner, wires the back and new-request
 * buttons, then starts a load; onResume and every LeaveEvent start further loads. Each load's
 * callback hides the spinner and shows either the list or the empty-state layout. Events reach the
 * activity only between onStart and onStop, when it is registered on the default bus.
 */
package com.talnenia.connect.views.leave

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.leave.ReqMyLeave
import com.talnenia.connect.model.leave.RespMyLeave
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LeaveEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyLeaveRequestActivity : AppCompatActivity() {

    private val toolbarHelper: ToolbarHelper by inject()
    private val utils: Utils by inject()

    /**
     * Built once per activity instance and shared by every load.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_leave_request)
        findViewById<ProgressBar>(R.id.pbLeave).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvMyRequest).visibility = View.GONE
        findViewById<TextView>(R.id.tvToolbarHeading).text = "My Request"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
        findViewById<FloatingActionButton>(R.id.btLeaveRequest).setOnClickListener {
            LeaveRequestSheet().show(supportFragmentManager, "bottomsheet")
        }

        // On first launch onResume runs right after onCreate, so two requests go out; the views
        // end in the state set by whichever response arrives last.
        callMyleaveRequestApi()
    }

    override fun onResume() {
        super.onResume()
        callMyleaveRequestApi()
    }

    fun callMyleaveRequestApi() {
        val requestBody = ReqMyLeave()
        // Token and ids are read from preferences on each call, so a value stored after this
        // screen opened is used on the next load.
        val acessToken = "Bearer ${Prefs.getString("token", " ")}"
        requestBody.userId = Prefs.getString("user_id", "")
        requestBody.orgId = Prefs.getString("my_organization", "")
        userService.fetchMyLeaveRequest(
            acessToken,
            requestBody
        ).enqueue(object : Callback<List<RespMyLeave>> {
            override fun onResponse(
                call: Call<List<RespMyLeave>>,
                response: Response<List<RespMyLeave>>
            ) {
                // A 200 response shows the list or the empty state; any other status shows the
                // empty state.
                if (response.code() == 200) {
                    findViewById<ProgressBar>(R.id.pbLeave).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rvMyRequest).visibility = View.VISIBLE
                    val data = response.body()!!
                    if (data.isNotEmpty()) {
                        // Only the first element's response list decides between list and empty
                        // state: a body of one element whose response is empty shows the empty
                        // state, while the adapter below receives the whole body.
                        if (data[0].response!!.isNotEmpty()) {
                            findViewById<LinearLayout>(R.id.ll_noLeave).visibility = View.GONE
                            // Each successful load sets a new layout manager and adapter,
                            // replacing what an earlier load put there.
                            findViewById<RecyclerView>(R.id.rvMyRequest).layoutManager =
                                LinearLayoutManager(
                                    this@MyLeaveRequestActivity,
                                    LinearLayoutManager.VERTICAL,
                                    false
                                )
                            findViewById<RecyclerView>(R.id.rvMyRequest).adapter = MyLeaveAdapter(
                                this@MyLeaveRequestActivity, data
                            )
                        } else {
                            // The spinner was already hidden above, so only the list and the empty
                            // state swap here.
                            findViewById<RecyclerView>(R.id.rvMyRequest).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_noLeave).visibility = View.VISIBLE
                        }
                    } else {
                        findViewById<RecyclerView>(R.id.rvMyRequest).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_noLeave).visibility = View.VISIBLE
                    }
                } else {
                    // Also covers statuses such as 201 or 204, since only exactly 200 counts as
                    // success.
                    showNoLeave()
                }
            }

            override fun onFailure(call: Call<List<RespMyLeave>>, t: Throwable) {
                showNoLeave()
            }
        })
    }

    /** A refused or failed load hides the spinner and shows the empty state. */
    private fun showNoLeave() {
        findViewById<ProgressBar>(R.id.pbLeave).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvMyRequest).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_noLeave).visibility = View.VISIBLE
    }

    /**
     * MAIN mode delivers the event on the UI thread; each LeaveEvent posted while the activity is
     * started triggers a fresh load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LeaveEvent) {
        callMyleaveRequestApi()
    }

    //Registering Event Bus
    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so the activity receives events only while it is
        // visible.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    //Un-Registering Event Bus
    override fun onStop() {
        super.onStop()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }
}
