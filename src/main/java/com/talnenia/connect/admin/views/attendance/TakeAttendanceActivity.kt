/*
 * Runs one screen for taking attendance for a batch and for viewing the attendance already
 * recorded for a chosen day. At start the stored user role picks a loader. Either loader fills
 * batchList and the spinner, selects the first batch, and calls fetchUsersInBatch. That call keeps
 * the members who count, puts them in userList and builds an adapter whose taps toggle user ids in
 * presentList. The take flag decides what btUpdate does: post the presentList-based attendance
 * through storeUserResponse, or query the date picked in tvStart through callViewAttendanceApi.
 * batchId, presentList, respBatchUsers and userList are shared by all these callbacks.
 */
package com.talnenia.connect.admin.views.attendance

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.attendance.RepStoreAttendance
import com.talnenia.connect.admin.model.attendance.ReqBatchUsers
import com.talnenia.connect.admin.model.attendance.ReqOrgBatches
import com.talnenia.connect.admin.model.attendance.ReqStoreAttendance
import com.talnenia.connect.admin.model.attendance.ReqViewAttendance
import com.talnenia.connect.admin.model.attendance.RespBatchUsers
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.attendance.RespViewAttendance
import com.talnenia.connect.admin.model.attendance.UserDetailsItem
import com.talnenia.connect.admin.model.attendance.UsersItem
import com.talnenia.connect.model.RespFacultyBatches
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.TimeUtility
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TakeAttendanceActivity : AppCompatActivity() {

    /**
     * True in take mode, where a spinner change reloads users and btUpdate stores attendance.
     * False in view mode, where btUpdate searches by date.
     */
    var take = true
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Holds the unfiltered users reply for the current batch. It is replaced on each successful
     * fetch whose batch is still batchId.
     */
    lateinit var respBatchUsers: RespBatchUsers
    lateinit var adminAttendanceAdapter: AdminAttendanceAdapter
    /**
     * Indexed by spinner position in onItemSelected, so it must hold batches in the same order as
     * the spinner's name list. The loaders only append to it.
     */
    var batchList: ArrayList<BatchesItem> = ArrayList()
    var batchAdapter: ArrayAdapter<String>? = null
    /**
     * Stays empty until a batch list loads, then holds the selected batch's id. fetchUsersInBatch
     * compares replies against it to drop ones for a batch no longer selected.
     */
    var batchId :String = ""
    lateinit var pbAttendance: ProgressBar
    /**
     * User ids currently marked present. storeUserResponse marks a user present exactly when their
     * id is in this list.
     */
    var presentList: ArrayList<String> = ArrayList()
    lateinit var ll_noAttendanceAdmin: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_attendance)

        // Take mode is the default, so the date card is hidden. The update button appears only
        // once at least one user is marked present.
        findViewById<CardView>(R.id.start).visibility = View.GONE
        findViewById<TextView>(R.id.btUpdate).visibility = View.GONE

        // Role values other than 2 or 3 load no batches, so the progress bar shown below stays
        // visible. The fetch is only enqueued here. Its callbacks use pbAttendance and
        // ll_noAttendanceAdmin, which are assigned a few lines down, before Retrofit delivers the
        // callback on the main thread.
        when (Prefs.getInt("user_role", 2)) {
            2 -> fetchAttendanceBatches()
            3 -> fetchFacultyBatches()
        }

        // An empty placeholder, so Select All before any load finds a null users list and adds
        // nothing through its null-safe size.
        respBatchUsers = RespBatchUsers()
        pbAttendance = findViewById(R.id.pbAttendance)
        ll_noAttendanceAdmin = findViewById(R.id.ll_noAttendanceAdmin)

        pbAttendance.visibility = View.VISIBLE

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Attendance"

        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        // adminAttendanceAdapter is lateinit, so it is reset only once a batch's users have
        // loaded.
        findViewById<TextView>(R.id.tvReset).setOnClickListener {
            findViewById<TextView>(R.id.tvReset).setTextColor(ContextCompat.getColor(this, R.color.admin_main_text_color))
            findViewById<TextView>(R.id.tvSelectAll).setTextColor(ContextCompat.getColor(this, R.color.admin_main_unselected_text_color))
            if (::adminAttendanceAdapter.isInitialized) adminAttendanceAdapter.reset()
            presentList.clear()
            findViewById<TextView>(R.id.btUpdate).visibility = View.GONE
        }

        // Builds presentList from every user in respBatchUsers, not from the filtered userList.
        // Extra ids have no effect on the request, because storeUserResponse only sends entries
        // for filtered users.
        findViewById<TextView>(R.id.tvSelectAll).setOnClickListener {
            findViewById<TextView>(R.id.tvSelectAll).setTextColor(ContextCompat.getColor(this, R.color.admin_main_text_color))
            findViewById<TextView>(R.id.tvReset).setTextColor(ContextCompat.getColor(this, R.color.admin_main_unselected_text_color))
            presentList.clear()
            for (i in 0 until (respBatchUsers.users?.size ?: 0)) {
                presentList.add(respBatchUsers.users!![i].users!!._id!!)
            }
            if (::adminAttendanceAdapter.isInitialized) adminAttendanceAdapter.selectAll()

            // The label is set back to "Update List" because view mode may have changed it to
            // "Search".
            if (presentList.isNotEmpty()) {
                findViewById<TextView>(R.id.btUpdate).text = "Update List"
                findViewById<TextView>(R.id.btUpdate).visibility = View.VISIBLE
            }
        }

        // Writes the picked day into the shared myCalendar, then shows it in tvStart as
        // yyyy-MM-dd.
        val startDate = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = month
            myCalendar[Calendar.DAY_OF_MONTH] = day
            updateStartDate(findViewById(R.id.tvStart))
        }

        // The dialog opens on myCalendar's date: today until a pick is made, then the last picked
        // day.
        findViewById<CardView>(R.id.start).setOnClickListener {
            DatePickerDialog(this, startDate,
                myCalendar[Calendar.YEAR],
                myCalendar[Calendar.MONTH],
                myCalendar[Calendar.DAY_OF_MONTH]).show()
        }

        // Switches to view mode. The take list is hidden, and the button is shown at once as
        // "Search", because it needs a date rather than selections.
        findViewById<TextView>(R.id.tvView).setOnClickListener {
            findViewById<TextView>(R.id.tvView).setBackgroundResource(R.drawable.attendance_selected_bg)
            findViewById<TextView>(R.id.tvTake).setBackgroundResource(R.drawable.attendance_unselected_bg)
            take = false
            findViewById<CardView>(R.id.start).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btUpdate).text = "Search"
            findViewById<TextView>(R.id.btUpdate).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlUpper).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvAttendance).visibility = View.GONE
        }

        // Reloads the current batch's users. On success that clears presentList, so the button
        // stays hidden until someone is marked present again.
        findViewById<TextView>(R.id.tvTake).setOnClickListener {
            findViewById<TextView>(R.id.tvTake).setBackgroundResource(R.drawable.attendance_selected_bg)
            findViewById<TextView>(R.id.tvView).setBackgroundResource(R.drawable.attendance_unselected_bg)
            fetchUsersInBatch(batchId)
            take = true
            findViewById<TextView>(R.id.btUpdate).text = "Update List"
            findViewById<CardView>(R.id.start).visibility = View.GONE
            findViewById<TextView>(R.id.btUpdate).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlUpper).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvAttendance).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.btUpdate).setOnClickListener {
            if (take) {
                storeUserResponse()
            } else {
                // The literal "Date" stands for "no day picked yet". After a pick, updateStartDate
                // replaces the text with a formatted date, so the search can run.
                if (findViewById<TextView>(R.id.tvStart).text.toString() == "Date") {
                    Toast.makeText(this,"Please select a data!!",Toast.LENGTH_SHORT).show()
                } else {
                    callViewAttendanceApi()
                }
            }
        }

        // In take mode a selection reloads that batch's users. In view mode only batchId changes,
        // and the next Search uses it.
        findViewById<Spinner>(R.id.spBatch).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                batchId = batchList[position]._id!!
                (view as? TextView)?.setTextColor(Color.parseColor("#FFFFFF"))
                if (take) {
                    fetchUsersInBatch(batchId)
                }
            }
        }
    }

    /**
     * Sends the tvStart text as both start and end date, so it queries a single day, for example
     * "2024-03-05" to "2024-03-05". Only the first element of the returned list is displayed.
     */
    fun callViewAttendanceApi() {
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val model = ReqViewAttendance()
        model.batchId = batchId
        model.startDate = findViewById<TextView>(R.id.tvStart).text.toString()
        model.endDate = findViewById<TextView>(R.id.tvStart).text.toString()

        userService.fetchBatchWiseUser(token, model).enqueue(object :
            Callback<List<RespViewAttendance>> {
            override fun onResponse(call: Call<List<RespViewAttendance>>, response: Response<List<RespViewAttendance>>) {
                // A non-200 reply leaves the screen as it was and shows no message.
                if (response.code() == 200) {
                    val respUsers = response.body()
                    findViewById<RecyclerView>(R.id.rvAttendance).layoutManager = LinearLayoutManager(this@TakeAttendanceActivity, RecyclerView.VERTICAL, false)
                    if (respUsers != null) {
                        if (respUsers.isNotEmpty()) {
                            // Only userDetails of the first returned record is listed, even if the
                            // server returns several.
                            findViewById<RecyclerView>(R.id.rvAttendance).adapter = ViewAttendanceAdapter(this@TakeAttendanceActivity, respUsers[0].userDetails!!)
                            ll_noAttendanceAdmin.visibility = View.GONE
                            findViewById<RecyclerView>(R.id.rvAttendance).visibility = View.VISIBLE
                        } else {
                            ll_noAttendanceAdmin.visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.rvAttendance).visibility = View.GONE
                            Toast.makeText(this@TakeAttendanceActivity,"No record Found!!",Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        findViewById<RecyclerView>(R.id.rvAttendance).visibility = View.GONE
                        Toast.makeText(this@TakeAttendanceActivity,"No record Found!!",Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<List<RespViewAttendance>>, t: Throwable) {
                Log.i("failed", "failed")
            }
        })
    }

    /**
     * Builds one UserDetailsItem per filtered member, with a present flag, dated by the device
     * clock through TimeUtility. For example, with filtered users A, B, C and presentList [A, C],
     * it sends A=true, B=false, C=true.
     */
    fun storeUserResponse() {
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val model = ReqStoreAttendance()
        model.batchId = batchId
        model.orgId = Prefs.getString("my_organization", "")
        model.date = TimeUtility.getCurrentDeviceTime()

        var model1 = ArrayList<UserDetailsItem>()
        var model5= ArrayList<UsersItem>()

        // Keep only active, non-self-registered members of this organisation
        for (i in 0 until respBatchUsers.users!!.size)
        {
            // A user is added once for each organisation entry that matches the stored
            // organisation, is active and is not self-registered.
            for(j in 0 until respBatchUsers.users!![i].users!!.organisations!!.size ) {
                if (respBatchUsers.users!![i].users!!.organisations!![j].orgId == Prefs.getString("my_organization", "")
                    && respBatchUsers.users!![i].users!!.organisations!![j].active!!
                    && !respBatchUsers.users!![i].users!!.organisations!![j].isSelfRegistered!!) {
                    model5.add(respBatchUsers.users!![i])
                }
            }
        }

        for (i in 0 until model5.size) {
            val model2 = UserDetailsItem()
            model2.present = model5[i].users!!._id in presentList
            model2.userId =  model5[i].users!!._id
            model1.add(model2)
        }
        model.userDetails = model1

        // 200 means stored and 409 means attendance was already recorded. Any other code or a
        // network failure shows the retry message.
        userService.storeAttendance(token, model).enqueue(object :
            Callback<RepStoreAttendance> {
            override fun onResponse(call: Call<RepStoreAttendance>, response: Response<RepStoreAttendance>) {
                if (response.code() == 200) {
                    Toast.makeText(this@TakeAttendanceActivity,"Attendance Recorded Successfully",Toast.LENGTH_SHORT).show()
                } else if (response.code() == 409) {
                    Toast.makeText(this@TakeAttendanceActivity,"Attendance Already Recorded",Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@TakeAttendanceActivity,"Attendance not recorded, please try again",Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<RepStoreAttendance>, t: Throwable) {
                Log.i("failed", "failed")
                Toast.makeText(this@TakeAttendanceActivity,"Attendance not recorded, please try again",Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * The batch argument is captured per call. A reply is applied only if batchId still equals it,
     * so a slow reply for an earlier selection cannot overwrite the current list.
     */
    fun fetchUsersInBatch(batch : String) {

        val token = "Bearer ${Prefs.getString("token", " ")}"
        val model = ReqBatchUsers()
        model.batchId = batch

        userService.fetchUsersInBatch(token, model).enqueue(object :
            Callback<RespBatchUsers> {
            override fun onResponse(call: Call<RespBatchUsers>, response: Response<RespBatchUsers>) {
                if (response.code() == 200 && batch == batchId) {
                    respBatchUsers = response.body()!!
                    // Both lists are cleared so that ids selected for the previous batch are not
                    // sent with the new one.
                    presentList.clear()
                    userList.clear()
                    // Keep only active, non-self-registered members of this organisation
                    for (i in 0 until respBatchUsers.users!!.size)
                    {
                        for(j in 0 until respBatchUsers.users!![i].users!!.organisations!!.size ) {
                            if (respBatchUsers.users!![i].users!!.organisations!![j].orgId == Prefs.getString("my_organization", "")
                                && respBatchUsers.users!![i].users!!.organisations!![j].active!!
                                && !respBatchUsers.users!![i].users!!.organisations!![j].isSelfRegistered!!) {
                                userList.add(respBatchUsers.users!![i])
                            }
                        }
                    }
                    // An empty filtered list shows the empty-state view. The progress bar is
                    // hidden either way.
                    if (userList.isEmpty()) {
                        pbAttendance.visibility = View.GONE
                        ll_noAttendanceAdmin.visibility = View.VISIBLE
                    } else {
                        pbAttendance.visibility = View.GONE
                        ll_noAttendanceAdmin.visibility = View.GONE
                    }
                    findViewById<RecyclerView>(R.id.rvAttendance).layoutManager = LinearLayoutManager(this@TakeAttendanceActivity, RecyclerView.VERTICAL, false)
                    // A new adapter is built on each load. Assigning it here is what lets Reset
                    // and Select All reach it through the isInitialized check.
                    adminAttendanceAdapter = AdminAttendanceAdapter(this@TakeAttendanceActivity, userList, object : ChapterSelectListner {
                        override fun click(pos: Int) {
                            // pos indexes userList. A first tap adds the user's id and a second
                            // tap removes it. The update button is shown while at least one id is
                            // present.
                            if (userList[pos].users!!._id !in presentList) {
                                presentList.add(userList[pos].users!!._id!!)
                            } else {
                                presentList.remove(userList[pos].users!!._id!!)
                            }

                            if (presentList.isNotEmpty()) {
                                findViewById<TextView>(R.id.btUpdate).visibility = View.VISIBLE
                            } else {
                                findViewById<TextView>(R.id.btUpdate).visibility = View.GONE
                            }
                        }
                    })
                    findViewById<RecyclerView>(R.id.rvAttendance).adapter = adminAttendanceAdapter
                } else if (batch == batchId) {
                    pbAttendance.visibility = View.GONE
                    ll_noAttendanceAdmin.visibility = View.VISIBLE
                }
            }

            // Unlike onResponse, this path does not check batchId, so a failure for an earlier
            // batch still shows the empty view.
            override fun onFailure(call: Call<RespBatchUsers>, t: Throwable) {
                Log.i("failed", "failed")
                pbAttendance.visibility = View.GONE
                ll_noAttendanceAdmin.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Loads the faculty's batches and converts each to a BatchesItem, so spinner selection reads
     * batchList the same way as for the organisation loader.
     */
    fun fetchFacultyBatches() {
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val model = ReqOrgBatches()
        model.orgId = Prefs.getString("my_organization", "")

        userService.fetchBatchesForFaculty(token, model).enqueue(object : Callback<List<RespFacultyBatches>> {

            // Unlike the organisation fetch, the response code is not checked here, so any
            // response without a body is treated as no batches.
            override fun onResponse(call: Call<List<RespFacultyBatches>>, response: Response<List<RespFacultyBatches>>) {

                val respBatches = response.body()
                if (respBatches == null) {
                    pbAttendance.visibility = View.GONE
                    Toast.makeText(this@TakeAttendanceActivity, "No batches found", Toast.LENGTH_SHORT).show()
                    return
                }
                val batchArray: MutableList<String> = ArrayList()
                // Names and batchList entries are appended in the same order, which keeps spinner
                // position i matched to batchList[i].
                for(i in respBatches.indices) {
                    batchArray.add(respBatches[i].name!!)
                    batchList.add(BatchesItem().apply {
                        name = respBatches[i].name
                        _id = respBatches[i].id
                    })
                }
                if (batchArray.isEmpty()) {
                    pbAttendance.visibility = View.GONE
                    Toast.makeText(this@TakeAttendanceActivity, "No batches found", Toast.LENGTH_SHORT).show()
                    return
                }
                // Preselects the first batch and loads its users directly, without waiting for a
                // spinner selection.
                batchId = respBatches[0].id!!
                batchAdapter = ArrayAdapter(
                    this@TakeAttendanceActivity,
                    android.R.layout.simple_spinner_item, batchArray)

                batchAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                findViewById<Spinner>(R.id.spBatch).adapter = batchAdapter
                fetchUsersInBatch(batchId)
            }

            override fun onFailure(call: Call<List<RespFacultyBatches>>, t: Throwable) {
                Log.i("failed", "failed")
                pbAttendance.visibility = View.GONE
                Toast.makeText(this@TakeAttendanceActivity, "No batches found", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Loads the organisation's batches and requires a 200 reply. Any other code or a failure shows
     * "No batches found" and hides the progress bar.
     */
    fun fetchAttendanceBatches() {
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val model = ReqOrgBatches()
        model.orgId = Prefs.getString("my_organization", "")

        userService.fetchBatchesInOrg(token, model).enqueue(object :
            Callback<RespOrgBatches> {
            override fun onResponse(call: Call<RespOrgBatches>, response: Response<RespOrgBatches>) {
                if (response.code() == 200) {

                    val respBatches = response.body()!!
                    val batchArray: MutableList<String> = ArrayList()
                    // Each batch's name goes to the spinner list, and the batch itself goes to
                    // batchList at the same index.
                    for(i in 0 until respBatches.batches!!.size)
                    {
                        batchArray.add(respBatches.batches!![i].name!!)
                        batchList.add(respBatches.batches!![i])
                    }
                    if (batchArray.isEmpty()) {
                        pbAttendance.visibility = View.GONE
                        Toast.makeText(this@TakeAttendanceActivity, "No batches found", Toast.LENGTH_SHORT).show()
                        return
                    }
                    batchId = respBatches.batches!![0]._id!!
                    batchAdapter = ArrayAdapter(
                        this@TakeAttendanceActivity,
                        android.R.layout.simple_spinner_item, batchArray)

                    batchAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    findViewById<Spinner>(R.id.spBatch).adapter = batchAdapter
                    fetchUsersInBatch(batchId)
                } else {
                    pbAttendance.visibility = View.GONE
                    Toast.makeText(this@TakeAttendanceActivity, "No batches found", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<RespOrgBatches>, t: Throwable) {
                Log.i("failed", "failed")
                pbAttendance.visibility = View.GONE
                Toast.makeText(this@TakeAttendanceActivity, "No batches found", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Shared by the date picker and the formatters. It starts at the current time because it is
     * created when the activity is constructed.
     */
    private val myCalendar: Calendar = Calendar.getInstance()

    /**
     * Formats with Locale.US, so the digits are ASCII regardless of device language. The text is
     * both shown and sent as the query date.
     */
    private fun updateStartDate(textView: TextView) {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)

        textView.text = sdf.format(myCalendar.time)
    }

    /**
     * Formats the same shared myCalendar, so it shows whichever day was picked last.
     */
    private fun updateEndDate(textView: TextView) {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)

        textView.text = sdf.format(myCalendar.time)
    }

    /**
     * The filtered members shown in the list. Adapter click positions index into it, and it is
     * refilled on each successful fetch for the current batch.
     */
    var userList: ArrayList<UsersItem> = ArrayList()
}
