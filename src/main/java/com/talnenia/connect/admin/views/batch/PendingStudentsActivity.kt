/*
 * Loads the students waiting for approval in one batch, lets the admin tick some of them, and
 * sends their ids for approval in the current organisation. onCreate reads the batch id, wires the
 * toolbar and the approve button, then starts the load. callPendingStudentsApi filters the
 * response and hands the kept users to setPendingStudents, which installs a fresh
 * PendingStudentsAdapter. Ticks come back through the adapter's click callback and are collected
 * as user ids in userList, the state shared between the list and the approve button. A successful
 * approval reloads the list, which clears that selection.
 */
package com.talnenia.connect.admin.views.batch

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqApprovePendingStudents
import com.talnenia.connect.admin.model.batch.ReqPendingStudents
import com.talnenia.connect.admin.model.batch.RespApprovePendingStudents
import com.talnenia.connect.admin.model.batch.RespPendingStudents
import com.talnenia.connect.admin.model.batch.UsersItem
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.views.payment.TransactionCallback

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PendingStudentsActivity : AppCompatActivity() {

    /**
     * Set from the intent in onCreate before any request is sent; callPendingStudentsApi puts it
     * in the request body.
     */
    var batchId: String = ""

    /**
     * User ids of the ticked rows, in the order they were ticked. setPendingStudents empties it
     * whenever a new list is shown, so it never holds ids from an older adapter.
     */
    var userList: ArrayList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_students)
        // The caller must pass the extra "batchId"; without it the !! throws and the screen does
        // not open.
        batchId = intent.getStringExtra("batchId")!!
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Pending Students"
        findViewById<TextView>(R.id.tvToolbarHeading).setTextColor(resources.getColor(R.color.batch_text_color))
        findViewById<ImageView>(R.id.imgBack).setImageDrawable(resources.getDrawable(R.drawable.batch_back))
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                super@PendingStudentsActivity.onBackPressed()
            }
        })
        callPendingStudentsApi()
        findViewById<TextView>(R.id.btApprove).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                callApproveStudents(userList)
            }
        })
    }

    fun callPendingStudentsApi() {
        // Same header form as in callApproveStudents: the stored token after "Bearer ".
        var token = "Bearer " + Prefs.getString("token", " ")
        var reqBody = ReqPendingStudents()
        reqBody.batchId = batchId
        var call = TransactionCallback.userService.pendingStudents(token, reqBody)
        call.enqueue(object :Callback<RespPendingStudents> {
            override fun onResponse(call: Call<RespPendingStudents>, response: Response<RespPendingStudents>) {
                // Any other status code leaves the current list and selection as they were and
                // shows no message; only a failed call reaches onFailure.
                if(response.code() == 200) {
                    var data = response.body()!!
                    var list = arrayListOf<UsersItem>()
                    // Keep users that self-registered and are active in the current organisation
                    for(i in 0 until data.users!!.size) {
                        // Each organisation entry of a user is checked against the stored
                        // my_organization id, the same id callApproveStudents sends as orgId. A
                        // user is added once per entry that matches and is self-registered and
                        // active, so two such entries add the same user twice.
                        for(j in 0 until data.users!![i]!!.users!!.organisations!!.size) {
                            if(data.users!![i]!!.users!!.organisations!![j]!!.orgId == Prefs.getString("my_organization", "")) {
                                if(data.users!![i]!!.users!!.organisations!![j]!!.isSelfRegistered!!) {
                                    if(data.users!![i]!!.users!!.organisations!![j]!!.active!!) {
                                        list.add(data.users!![i]!!)
                                    }
                                }
                            }

                        }
                    }
                    setPendingStudents(list)
                }
            }

            override fun onFailure(call: Call<RespPendingStudents>, t: Throwable) {
                Toast.makeText(this@PendingStudentsActivity, "Failed to load pending students", Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun callApproveStudents(list: List<String>) {
        var token = "Bearer " + Prefs.getString("token", " ")
        var reqBody = ReqApprovePendingStudents()
        reqBody.orgId = Prefs.getString("my_organization", "")
        reqBody.userId = list
        var call = TransactionCallback.userService.approvePendingStudents(token, reqBody)
        call.enqueue(object: Callback<RespApprovePendingStudents>{
            override fun onFailure(call: Call<RespApprovePendingStudents>, t: Throwable) {
                Toast.makeText(this@PendingStudentsActivity, "Failed to approve request", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespApprovePendingStudents>, response: Response<RespApprovePendingStudents>) {
                if(response.code() == 200) {
                    Toast.makeText(this@PendingStudentsActivity, response.body()!!.message, Toast.LENGTH_SHORT).show()
                    // Reloading replaces the adapter through setPendingStudents, which clears
                    // userList and hides the approve button, so the list comes back with nothing
                    // ticked.
                    callPendingStudentsApi()
                }
                else {
                    Toast.makeText(this@PendingStudentsActivity, "Failed to approve request", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    fun setPendingStudents(list: List<UsersItem>) {
        // The new adapter starts with no ticked rows, so the selection and the button are reset to
        // match it.
        userList.clear()
        findViewById<TextView>(R.id.btApprove).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvPendingStudents).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvPendingStudents).adapter = PendingStudentsAdapter(this, list, object :
            ChapterSelectListner {
            // Toggles the clicked row's user id: ticking row 0 whose id is A gives userList [A]
            // and shows the approve button; unticking it empties the list and hides the button
            // again.
            override fun click(pos: Int) {
                if(userList.contains(list[pos]!!.users!!._id)) {
                    userList.remove(list[pos]!!.users!!._id)
                }
                else {
                    userList.add(list[pos]!!.users!!._id!!)
                }
                if(userList.isEmpty()) {
                    findViewById<TextView>(R.id.btApprove).visibility = View.GONE
                }
                else {
                    findViewById<TextView>(R.id.btApprove).visibility = View.VISIBLE
                }
            }
        })
    }
}
