/*
 * Shows an admin every leave request in the organization and lets them change a request's status.
 * onCreate shows the progress bar and starts callViewLeaveApi, which fetches per-member leave
 * lists, flattens them and binds them to ViewLeaveAdapter. Tapping a row opens ShowLeaveDialog,
 * which posts a LeaveRequestEvent; onMessageEvent hands it to updateLeave, and a successful update
 * calls callViewLeaveApi again so the list redraws. Events are handled only between onStart and
 * onStop, while the activity is registered on the bus.
 */
package com.talnenia.connect.admin.views.leave

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.leave.ReqUpdateLeave
import com.talnenia.connect.admin.model.leave.ReqViewLeave
import com.talnenia.connect.admin.model.leave.RespUpdateLeave
import com.talnenia.connect.admin.model.leave.RespViewLeave
import com.talnenia.connect.admin.model.leave.ResponseItem
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.events.LeaveRequestEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminLeaveActivity : AppCompatActivity() {

    lateinit var pbLeave: ProgressBar
    lateinit var ll_noLeaveAdmin: LinearLayout
    /**
     * Created once per activity instance and shared by both network calls.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_leave)

        pbLeave = findViewById(R.id.pbLeave)
        ll_noLeaveAdmin = findViewById(R.id.ll_noLeaveAdmin)
        // The progress bar stays visible until a callViewLeaveApi callback hides it; every outcome
        // of that call sets it GONE.
        pbLeave.visibility = View.VISIBLE
        callViewLeaveApi()

        val tvToolbarHeading: TextView = findViewById<View>(R.id.tvToolbarHeading) as TextView
        tvToolbarHeading.setText("Leave")

        (findViewById<View>(R.id.tvToolbarHeading) as TextView).setTextColor(getResources().getColor(R.color.leave_text_color))
        (findViewById<View>(R.id.imgBack) as ImageView).setImageDrawable(getResources().getDrawable(R.drawable.leave_back))
        val backNavigation = findViewById<View>(R.id.btToolbarBack) as LinearLayout
        backNavigation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                super@AdminLeaveActivity.onBackPressed()
            }
        })


    }

    /**
     * Sends the new status s for leave id, scoped to the stored organization, with the stored
     * token as a Bearer header. Retrofit delivers both callbacks on the main thread, so they can
     * touch views and show toasts directly.
     */
    fun updateLeave(id: String, s: Int) {
        val mBearer = "Bearer " + Prefs.getString("token", " ")
        val request = ReqUpdateLeave()
        request.leaveId = id
        request.orgId = Prefs.getString("my_organization", "")
        request.status = s
        userService.updateLeave(mBearer, request).enqueue(object : Callback<RespUpdateLeave> {
            override fun onFailure(call: Call<RespUpdateLeave>, t: Throwable) {
                Log.i("failed", "failed")
                Toast.makeText(this@AdminLeaveActivity, "Could not update leave", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespUpdateLeave>, response: Response<RespUpdateLeave>) {

                // Only a 200 reply refetches the list, so the rows show the new status. A failed
                // call shows a message and the list stays as it was.
                if (response.code() == 200) {
                    callViewLeaveApi()
                    Toast.makeText(this@AdminLeaveActivity, response.body()!!.message, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@AdminLeaveActivity, "Could not update leave", Toast.LENGTH_SHORT).show()
                }


            }

        })


    }

    /**
     * Fetches the organization's leave data as a list of members, each with its own list of
     * entries, and rebuilds the screen from it. Each successful call installs a fresh adapter, so
     * the rows follow the latest reply.
     */
    fun callViewLeaveApi() {
        val mBearer = "Bearer " + Prefs.getString("token", " ")

        val request = ReqViewLeave()
        request.orgId = Prefs.getString("my_organization", "")
        userService.viewLeave(mBearer, request).enqueue(object : Callback<List<RespViewLeave>> {
            override fun onFailure(call: Call<List<RespViewLeave>>, t: Throwable) {

                Log.i("failed", "failed")
                // A network failure ends in the same state as an empty or non-200 reply: spinner
                // hidden, empty-state layout shown.
                pbLeave.visibility = View.GONE
                ll_noLeaveAdmin.visibility = View.VISIBLE

            }

            override fun onResponse(call: Call<List<RespViewLeave>>, response: Response<List<RespViewLeave>>) {


                if (response!!.code() == 200) {
                    val list = ArrayList<ResponseItem>()
                    // Flatten every member's leave entries into one list, tagging each with the member's name
                    for (i in 0..response.body()!!.size - 1) {
                        for (j in 0..response.body()!![i].response!!.size - 1) {
                            val resP = ResponseItem()
                            resP.apply {
                                // The entry objects from the reply are changed in place, each
                                // taking its member's name. For two members with 2 and 1 entries
                                // the list ends with 3 items, the first two named after the first
                                // member.
                                response.body()!![i].response!![j].name = response.body()!![i].name
                                list.add(response.body()!![i].response!![j])
                            }

                        }
                    }

                    pbLeave.visibility = View.GONE
                    // The empty-state layout is shown only when flattening produced no entries;
                    // the RecyclerView still gets an adapter either way.
                    if (list.isNotEmpty()) {
                        pbLeave.visibility = View.GONE
                        ll_noLeaveAdmin.visibility = View.GONE
                    } else {
                        pbLeave.visibility = View.GONE
                        ll_noLeaveAdmin.visibility = View.VISIBLE
                    }

                    findViewById<RecyclerView>(R.id.rvLeave).layoutManager = LinearLayoutManager(this@AdminLeaveActivity, LinearLayoutManager.VERTICAL, false)
                    findViewById<RecyclerView>(R.id.rvLeave).adapter = ViewLeaveAdapter(this@AdminLeaveActivity, list)
                } else {
                    pbLeave.visibility = View.GONE
                    ll_noLeaveAdmin.visibility = View.VISIBLE
                }
            }

        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LeaveRequestEvent) {
        // Runs on the main thread because of ThreadMode.MAIN; the id and status come from
        // ShowLeaveDialog and go straight to updateLeave.
        updateLeave(event.id!!, event.s!!)
    }


    override fun onStart() {
        super.onStart()
        // Must stay paired with the unregister in onStop; EventBus rejects registering the same
        // subscriber twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)


    }
}
