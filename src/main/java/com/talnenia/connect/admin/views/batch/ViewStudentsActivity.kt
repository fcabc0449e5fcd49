/*
 * Shows the students of one batch in two tabs: registered (active in the current organisation) and
 * deleted. It also lets the user add, delete, restore, edit, message or change the password of
 * those students. onResume calls fetchUsersInBatch, which splits the response into regStudentList
 * and delStudentList and then calls setReg or setDel to build a fresh adapter for the tab in
 * select. Row taps come back through BatchClick and either change the tab's selection list, which
 * sets the action button label, or open a dialog. The delete, restore, add, edit, password and SMS
 * calls run only when the matching EventBus event arrives, which happens only between onStart and
 * onStop. Add, delete and restore then refetch the batch so both tabs are rebuilt.
 */
package com.talnenia.connect.admin.views.batch

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.ReqBatchUsers
import com.talnenia.connect.admin.model.attendance.RespBatchUser
import com.talnenia.connect.admin.model.batch.ReqUpdateFacultyProfile
import com.talnenia.connect.admin.model.batch.ReqUpdatePassword
import com.talnenia.connect.admin.model.batch.ReqUserAdd
import com.talnenia.connect.admin.model.batch.ReqUserDelete
import com.talnenia.connect.admin.model.batch.ReqUserRestore
import com.talnenia.connect.admin.model.batch.RespUpdateFacultyProfile
import com.talnenia.connect.admin.model.batch.RespUpdatePassword
import com.talnenia.connect.admin.model.batch.RespUserAdd
import com.talnenia.connect.admin.model.batch.RespUserDelete
import com.talnenia.connect.admin.model.batch.RespUserRestore
import com.talnenia.connect.admin.model.batch.UsersItem
import com.talnenia.connect.admin.model.enquiry.ReqSendSms
import com.talnenia.connect.admin.model.enquiry.RespSendSms
import com.talnenia.connect.admin.views.enquiry.ShowMessageDialog
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.events.AddUserEvent
import com.talnenia.connect.utils.events.DeleteBatchEvent
import com.talnenia.connect.utils.events.EditFacultyEvent
import com.talnenia.connect.utils.events.PasswordEditEvent
import com.talnenia.connect.utils.events.SmsEvent

import kotlinx.android.synthetic.main.activity_view_students.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ViewStudentsActivity : AppCompatActivity() {
    /**
     * Stays visible from onCreate until setReg, setDel or a failed fetch hides it.
     */
    lateinit var pbBatch: ProgressBar
    lateinit var ll_nobatchesAdmin: LinearLayout
    /**
     * Assigned only when a fetch returns 200, and read only inside that same callback.
     */
    lateinit var respBatchUsers: RespBatchUser
    /**
     * Replaced by each setReg or setDel call and left unset until the first fetch succeeds, which
     * is why the select-all and reset listeners check isInitialized first.
     */
    lateinit var viewStudentsAdapter: ViewStudentsAdapter
    /**
     * Built once when the activity is created and shared by every network call below.
     */
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Taken from the launching intent. Refetches and callAddUser use it, so it has to be set
     * before onResume runs.
     */
    var batchId = ""
    /**
     * Rebuilt from each successful fetch. Every user goes into either this list or delStudentList,
     * never both.
     */
    var regStudentList = ArrayList<UsersItem>()
    var delStudentList = ArrayList<UsersItem>()
    /**
     * Tracks the tab that is showing: 1 for registered and 2 for deleted. It starts at 1, so the
     * first fetch shows the registered tab. The listeners, the refresh and the restore callback
     * all branch on it.
     */
    var select = 1
    var userList = ArrayList<UsersItem>()
    /**
     * Ticked rows of the deleted tab, which callRestoreStudent sends. Toggling uses contains and
     * remove, so it depends on how UsersItem defines equality.
     */
    var selectedDelList = ArrayList<UsersItem>()
    /**
     * Ticked rows of the registered tab, which callDeleteStudent sends. Each refetch clears it.
     */
    var seletedRegList = ArrayList<UsersItem>()
    /**
     * Phone number of the row whose message dialog was opened last. callSendSms sends to this
     * number, not to a parameter.
     */
    var ph = ""
    /**
     * Target of callUpdateProfile, stored by the row whose edit dialog was opened.
     */
    var uid = ""

    /**
     * Wires up the toolbar, the action button, select-all, reset and the two tab switches. No data
     * loads here, because onResume runs right after and starts the first fetch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_students)
        pbBatch = findViewById(R.id.pbBatch)
        ll_nobatchesAdmin = findViewById(R.id.ll_nobatchesAdmin)
        pbBatch.visibility = View.VISIBLE
        // The !! throws, so the activity crashes if it is started without a "batchId" extra.
        batchId = intent.getStringExtra("batchId")!!
        tvToolbarHeading.text = "Students"
        tvToolbarHeading.setTextColor(resources.getColor(R.color.batch_text_color))
        imgBack.setImageDrawable(resources.getDrawable(R.drawable.batch_back))

        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }
        // The action is picked from the button's visible text, so that text acts as state. Any
        // label set elsewhere must exactly match one of these three strings, or the tap does
        // nothing. The add case passes null as the item. The 1 and 2 given to the confirm dialogs
        // match the stat values that onMessageEvent(DeleteBatchEvent) handles.
        tvStudAction.setOnClickListener {
            when (tvStudAction.text.toString()) {
                "Add Student" -> {
                    EditFacultyDialog().showDialog(this@ViewStudentsActivity, null, "Add Student")
                }
                "Delete Student" -> {
                    val deleteBatchDialog = DeleteBatchDialog()
                    deleteBatchDialog.showDialog(this@ViewStudentsActivity, "Are you sure you want to delete Student ?", 1)
                }
                "Restore Student" -> {
                    val deleteBatchDialog = DeleteBatchDialog()
                    deleteBatchDialog.showDialog(this@ViewStudentsActivity, "Are you sure you want to Restore Student ?", 2)
                }
            }

        }
        // Ticks every row in the current tab and copies that whole tab list into its selection.
        // For example, a registered tab with 3 students gets a selection of 3 and the label
        // "Delete Student". With 0 students the label stays "Add Student", and in the deleted tab
        // an empty list hides the button.
        tvAllSelect.setOnClickListener {
            if (!::viewStudentsAdapter.isInitialized) return@setOnClickListener
            tvAllSelect.setTextColor(ContextCompat.getColor(this@ViewStudentsActivity, R.color.batch_text_color))
            tvAllReset.setTextColor(ContextCompat.getColor(this@ViewStudentsActivity, R.color.white))
            when (select) {
                1 -> {
                    viewStudentsAdapter.selectAll()
                    seletedRegList.clear()
                    for (i in 0 until regStudentList.size) {
                        seletedRegList.add(regStudentList[i])
                    }
                    if (seletedRegList.isNullOrEmpty() && select == 1) {
                        tvStudAction.visibility = View.VISIBLE
                        tvStudAction.text = "Add Student"
                    } else if (!seletedRegList.isNullOrEmpty() && select == 1) {
                        tvStudAction.visibility = View.VISIBLE
                        tvStudAction.text = "Delete Student"
                    }
                }
                2 -> {
                    viewStudentsAdapter.selectAll()
                    selectedDelList.clear()
                    for (i in 0 until delStudentList.size) {
                        selectedDelList.add(delStudentList[i])
                    }
                    if (selectedDelList.isNullOrEmpty() && select == 2) {
                        tvStudAction.visibility = View.GONE
                    } else if (!selectedDelList.isNullOrEmpty() && select == 2) {
                        tvStudAction.visibility = View.VISIBLE
                        tvStudAction.text = "Restore Student"
                    }
                }
            }
        }
        // Unticks every row and empties the current tab's selection. Because the selection is now
        // empty, the first branch always runs: tab 1 shows "Add Student" and tab 2 hides the
        // button.
        tvAllReset.setOnClickListener {
            if (!::viewStudentsAdapter.isInitialized) return@setOnClickListener
            tvAllReset.setTextColor(ContextCompat.getColor(this@ViewStudentsActivity, R.color.batch_text_color))
            tvAllSelect.setTextColor(ContextCompat.getColor(this@ViewStudentsActivity, R.color.white))
            when (select) {
                1 -> {
                    viewStudentsAdapter.reset()
                    seletedRegList.clear()

                    if (seletedRegList.isNullOrEmpty() && select == 1) {
                        tvStudAction.visibility = View.VISIBLE
                        tvStudAction.text = "Add Student"
                    } else if (!seletedRegList.isNullOrEmpty() && select == 1) {
                        tvStudAction.visibility = View.VISIBLE
                        tvStudAction.text = "Delete Student"
                    }
                }
                2 -> {
                    viewStudentsAdapter.reset()
                    selectedDelList.clear()

                    if (selectedDelList.isNullOrEmpty() && select == 2) {
                        tvStudAction.visibility = View.GONE
                    } else if (!selectedDelList.isNullOrEmpty() && select == 2) {
                        tvStudAction.visibility = View.VISIBLE
                        tvStudAction.text = "Restore Student"
                    }
                }
            }
        }
        // Switches to the registered tab without a network call. The adapter is rebuilt from the
        // list that was last fetched, and only this tab's selection is cleared.
        tvRegStud.setOnClickListener {
            select = 1
            tvStudAction.visibility = View.VISIBLE
            tvStudAction.text = "Add Student"
            tvRegStud.setBackgroundResource(R.drawable.batch_selected_bg)
            tvDelStud.setBackgroundResource(R.drawable.batch_unseleted_bg)
            tvAllReset.setTextColor(ContextCompat.getColor(this@ViewStudentsActivity, R.color.white))
            tvAllSelect.setTextColor(ContextCompat.getColor(this@ViewStudentsActivity, R.color.white))
            seletedRegList.clear()
            setReg()
        }
        // Switches to the deleted tab. The action button stays hidden until a row is ticked,
        // because restore needs a selection.
        tvDelStud.setOnClickListener {
            select = 2
            tvStudAction.visibility = View.GONE
            tvDelStud.setBackgroundResource(R.drawable.batch_selected_bg)
            tvRegStud.setBackgroundResource(R.drawable.batch_unseleted_bg)
            tvAllReset.setTextColor(ContextCompat.getColor(this@ViewStudentsActivity, R.color.white))
            tvAllSelect.setTextColor(ContextCompat.getColor(this@ViewStudentsActivity, R.color.white))
            selectedDelList.clear()
            setDel()
        }
    }

    /**
     * Restores every user in selectedDelList in one request. An item without users or _id throws
     * at !!. A null body on response shows a generic message, and failures show a message.
     */
    fun callRestoreStudent() {
        // Every call in this class builds the same bearer header from the stored "token"
        // preference.
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqUserRestore = ReqUserRestore()
        val id = ArrayList<String>()
        for (i in 0 until selectedDelList.size) {
            id.add(selectedDelList[i].users!!._id!!)
        }
        reqUserRestore.userId = id
        // onResponse runs for any HTTP status. A non-2xx status leaves body() null, so the
        // fallback message is shown. The selection is still cleared and the batch reloaded.
        userService.restoreUser(token, reqUserRestore).enqueue(object : Callback<RespUserRestore> {
            override fun onResponse(call: Call<RespUserRestore>, response: Response<RespUserRestore>) {
                val respUserRestore = response.body()
                Toast.makeText(this@ViewStudentsActivity, respUserRestore?.message ?: "Failed to restore Student", Toast.LENGTH_SHORT).show()
                selectedDelList.clear()
                // select is checked again here because the user may have changed tabs while the
                // request was in flight.
                if (select == 2) tvStudAction.visibility = View.GONE
                fetchUsersInBatch(batchId)
            }

            override fun onFailure(call: Call<RespUserRestore>, t: Throwable) {
                Toast.makeText(this@ViewStudentsActivity, "Failed to restore Student", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Deletes every user in seletedRegList from the current organisation in one request. The !!
     * throws if an item has no users or _id. Any HTTP response shows either the body's message or
     * the fallback message, then clears the selection and refetches. On a network failure the
     * selection is kept, so the user can retry.
     */
    fun callDeleteStudent() {
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqUserDelete = ReqUserDelete()
        val id = ArrayList<String>()
        for (i in 0 until seletedRegList.size) {
            id.add(seletedRegList[i].users!!._id!!)
        }
        reqUserDelete.userId = id
        reqUserDelete.orgId = Prefs.getString("my_organization", "")

        userService.deleteUser(token, reqUserDelete).enqueue(object : Callback<RespUserDelete> {
            override fun onResponse(call: Call<RespUserDelete>, response: Response<RespUserDelete>) {

                val respUserDelete = response.body()
                Toast.makeText(this@ViewStudentsActivity, respUserDelete?.message ?: "Failed to delete Student", Toast.LENGTH_SHORT).show()
                seletedRegList.clear()
                fetchUsersInBatch(batchId)
            }

            override fun onFailure(call: Call<RespUserDelete>, t: Throwable) {
                Toast.makeText(this@ViewStudentsActivity, "Failed to delete Student", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Reloads the batch and splits its users into the two tabs. Only a 200 response rebuilds them.
     * A failure or any other code leaves the old lists, hides the progress bar and shows a message.
     */
    fun fetchUsersInBatch(batch: String) {

        val token = "Bearer " + Prefs.getString("token", " ")
        val reqBatchUser = ReqBatchUsers()
        reqBatchUser.batchId = batch
        userService.fetchUsersInBatch2(token, reqBatchUser).enqueue(object : Callback<RespBatchUser> {
            override fun onFailure(call: Call<RespBatchUser>, t: Throwable) {
                Log.i("failed", "failed")
                pbBatch.visibility = View.GONE
                Toast.makeText(this@ViewStudentsActivity, "Failed to load Students", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespBatchUser>, response: Response<RespBatchUser>) {

                if (response.code() == 200) {
                    // The !! throws if a 200 response has an empty body.
                    respBatchUsers = response.body()!!

                    userList.clear()
                    regStudentList.clear()
                    delStudentList.clear()
                    // A user counts as registered when active in the current organisation
                    for (i in 0 until respBatchUsers.users!!.size) {
                        // The test runs once per organisation entry of each user, and the user is
                        // then added to exactly one of the two lists.
                        var active = false
                        // Example: a user has organisations [{orgId A, active false}, {orgId B,
                        // active true}]. If my_organization is B, the user lands in the registered
                        // tab; if it is A, the user lands in the deleted tab. The !! on active
                        // throws when that flag is missing.
                        for (j in 0 until respBatchUsers.users!![i]!!.users!!.organisations!!.size) {
                            if ((respBatchUsers.users!![i]!!.users!!.organisations!!.get(j))!!.orgId == Prefs.getString("my_organization", "") && respBatchUsers.users!![i]!!.users!!.organisations!!.get(j)!!.active!!) {

                                active = true

                            }
                        }
                        if (active) {
                            regStudentList.add(respBatchUsers.users!![i]!!)
                        } else {
                            delStudentList.add(respBatchUsers.users!![i]!!)
                        }
                    }

                    // Rebuilds whichever tab is showing, so a refresh does not switch tabs. The
                    // rebuilt tab has no ticks, so both selections start empty.
                    seletedRegList.clear()
                    selectedDelList.clear()
                    // A successful refresh resets the action button, because the selection it
                    // would reflect was cleared just above.
                    when (select) {
                        1 -> {
                            setReg()
                            tvStudAction.visibility = View.VISIBLE
                            tvStudAction.text = "Add Student"
                        }
                        2 -> {
                            setDel()
                            tvStudAction.visibility = View.GONE
                        }

                    }
                } else {
                    pbBatch.visibility = View.GONE
                    Toast.makeText(this@ViewStudentsActivity, "Failed to load Students", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Refetches every time the activity comes back to the foreground, including its first start.
     * This gets the list and the progress bar out of their initial state.
     */
    override fun onResume() {
        super.onResume()
        fetchUsersInBatch(batchId)
    }

    /**
     * Shows the registered tab and builds a new mode-1 adapter over regStudentList. In the click
     * callback, pos indexes regStudentList, so it assumes the adapter shows that list in the same
     * order. flag 1 marks this tab. type selects the action: 0 toggles the tick, 1 shows details,
     * 2 edits, 3 opens the message dialog and 4 changes the password.
     */
    fun setReg() {
        pbBatch.visibility = View.GONE
        if (regStudentList.isNullOrEmpty()) {
            ll_nobatchesAdmin.visibility = View.VISIBLE
        } else {
            ll_nobatchesAdmin.visibility = View.GONE
        }
        viewStudentsAdapter = ViewStudentsAdapter(this@ViewStudentsActivity, 1, regStudentList, object : BatchClick {
            override fun onClick(pos: Int, flag: Int, type: Int) {

                when (flag) {
                    1 -> {
                        when (type) {
                            0 -> {
                                // Tapping a row twice adds it and then removes it. The label flips
                                // from "Delete Student" back to "Add Student" once the last tick
                                // is removed.
                                if (seletedRegList.contains(regStudentList[pos])) {
                                    seletedRegList.remove(regStudentList[pos])
                                } else {
                                    seletedRegList.add(regStudentList[pos])
                                }
                                if (seletedRegList.isNullOrEmpty() && select == 1) {
                                    tvStudAction.visibility = View.VISIBLE
                                    tvStudAction.text = "Add Student"
                                } else if (!seletedRegList.isNullOrEmpty() && select == 1) {
                                    tvStudAction.visibility = View.VISIBLE
                                    tvStudAction.text = "Delete Student"
                                }
                            }
                            1 -> {
                                val fd = ShowFacultyDetailDialog()
                                // uid is stored when details are opened as well, so a later
                                // EditFacultyEvent would update this row's user.
                                uid = regStudentList[pos].users!!._id!!
                                fd.showDialog(this@ViewStudentsActivity, 2, regStudentList[pos])
                            }
                            2 -> {
                                val ef = EditFacultyDialog()
                                uid = regStudentList[pos].users!!._id!!
                                ef.showDialog(this@ViewStudentsActivity, regStudentList[pos])
                            }
                            3 -> {
                                // The !! throws if the student has no phone. The number is kept in
                                // the field for callSendSms once SmsEvent arrives.
                                ph = regStudentList[pos].users!!.phone!!
                                val showMessageDialog = ShowMessageDialog()
                                showMessageDialog.show(supportFragmentManager, "ShowMessageDialog")
                            }

                            4 -> {
                                val cpd = ChangePasswordDialog()
                                // The password dialog gets the user id directly.
                                // callPasswordUpdateApi uses the id carried by PasswordEditEvent,
                                // not the uid field.
                                cpd.showDialog(this@ViewStudentsActivity, regStudentList[pos].users!!._id!!)
                            }
                        }
                    }
                }
            }
        })
        // A fresh layout manager is set on each rebuild, along with the new adapter.
        rvStudents.layoutManager = LinearLayoutManager(this@ViewStudentsActivity, LinearLayoutManager.VERTICAL, false)
        rvStudents.adapter = viewStudentsAdapter
    }

    /**
     * Same as setReg, but for delStudentList, mode 2 and flag 2. Here the button appears only once
     * a row is ticked, and opening details does not set uid.
     */
    fun setDel() {
        pbBatch.visibility = View.GONE
        if (delStudentList.isNullOrEmpty()) {
            ll_nobatchesAdmin.visibility = View.VISIBLE
        } else {
            ll_nobatchesAdmin.visibility = View.GONE
        }
        viewStudentsAdapter = ViewStudentsAdapter(this@ViewStudentsActivity, 2, delStudentList, object : BatchClick {
            override fun onClick(pos: Int, flag: Int, type: Int) {
                when (flag) {
                    2 -> {
                        when (type) {
                            0 -> {
                                if (selectedDelList.contains(delStudentList[pos])) {
                                    selectedDelList.remove(delStudentList[pos])
                                } else {
                                    selectedDelList.add(delStudentList[pos])
                                }
                                if (selectedDelList.isNullOrEmpty() && select == 2) {
                                    tvStudAction.visibility = View.GONE
                                } else if (!selectedDelList.isNullOrEmpty() && select == 2) {
                                    tvStudAction.visibility = View.VISIBLE
                                    tvStudAction.text = "Restore Student"
                                }

                            }
                            1 -> {
                                val fd = ShowFacultyDetailDialog()
                                fd.showDialog(this@ViewStudentsActivity, 2, delStudentList[pos])
                            }
                            2 -> {
                                val ef = EditFacultyDialog()
                                uid = delStudentList[pos].users!!._id!!
                                ef.showDialog(this@ViewStudentsActivity, delStudentList[pos])
                            }
                            3 -> {
                                ph = delStudentList[pos].users!!.phone!!
                                val showMessageDialog = ShowMessageDialog()
                                showMessageDialog.show(supportFragmentManager, "ShowMessageDialog")
                            }
                            4 -> {
                                val cpd = ChangePasswordDialog()
                                cpd.showDialog(this@ViewStudentsActivity, delStudentList[pos].users!!._id!!)
                            }
                        }
                    }
                }
            }
        })
        rvStudents.layoutManager = LinearLayoutManager(this@ViewStudentsActivity, LinearLayoutManager.VERTICAL, false)
        rvStudents.adapter = viewStudentsAdapter
    }

    /**
     * stat 1 deletes the registered selection and stat 2 restores the deleted selection. Any other
     * value is ignored. ThreadMode.MAIN runs all handlers here on the main thread, so they can
     * touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(deleteBatchEvent: DeleteBatchEvent) {
        when (deleteBatchEvent.stat) {
            1 -> {
                callDeleteStudent()
            }
            2 -> {
                callRestoreStudent()
            }
        }
    }

    /**
     * Sends a one-element user id list with the new password. Only a 200 status shows a message,
     * and its body!! throws if the body is empty. Other status codes give no feedback.
     */
    fun callPasswordUpdateApi(p: String, uid: String) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqUpdatePassword = ReqUpdatePassword()
        reqUpdatePassword.password = p
        val id = ArrayList<String>()
        id.add(uid)
        reqUpdatePassword.userId = id
        userService.updatePassword(token, reqUpdatePassword).enqueue(object : Callback<RespUpdatePassword> {
            override fun onResponse(call: Call<RespUpdatePassword>, response: Response<RespUpdatePassword>) {
                if (response.code() == 200) {
                    val respUpdatePassword = response.body()
                    Toast.makeText(this@ViewStudentsActivity, respUpdatePassword!!.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<RespUpdatePassword>, t: Throwable) {
                Toast.makeText(this@ViewStudentsActivity, "Failed to update password", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Sends the message to the single number in ph under the current organisation. A network
     * failure is only logged, and a non-200 status shows nothing.
     */
    fun callSendSms(sms: String) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqSendSms = ReqSendSms()
        val numbers = ArrayList<String>()
        numbers.add(ph)
        reqSendSms.mobiles = numbers
        reqSendSms.orgId = Prefs.getString("my_organization", "")
        reqSendSms.message = sms
        userService.sendSms(token, reqSendSms).enqueue(object : Callback<RespSendSms> {
            override fun onFailure(call: Call<RespSendSms>, t: Throwable) {
                Log.i("failed", "failed")
            }

            override fun onResponse(call: Call<RespSendSms>, response: Response<RespSendSms>) {
                if (response.code() == 200) {
                    val respSendSms = response.body()
                    Toast.makeText(this@ViewStudentsActivity, respSendSms!!.message, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * The ph parameter hides the field of the same name, so the request carries the edited phone
     * number. The target user comes from the uid field set by the last detail or edit tap. The
     * list is not refetched, and failures are ignored.
     */
    fun callUpdateProfile(nm: String, ph: String) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqUpdateFacultyProfile = ReqUpdateFacultyProfile()
        reqUpdateFacultyProfile.name = nm
        reqUpdateFacultyProfile.phone = ph
        reqUpdateFacultyProfile.orgId = Prefs.getString("my_organization", "")
        reqUpdateFacultyProfile.targetUserId = uid

        userService.updateFacultyProfile(token, reqUpdateFacultyProfile).enqueue(object : Callback<RespUpdateFacultyProfile> {
            override fun onResponse(call: Call<RespUpdateFacultyProfile>, response: Response<RespUpdateFacultyProfile>) {

                if (response.code() == 200) {
                    val respUpdateFacultyProfile = response.body()
                    Toast.makeText(this@ViewStudentsActivity, respUpdateFacultyProfile!!.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<RespUpdateFacultyProfile>, t: Throwable) {

            }
        })
    }

    /**
     * Registering in onStart and unregistering in onStop means events posted while this activity
     * is stopped are not received by it.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Forwards the new password and the user id from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(pe: PasswordEditEvent) {
        callPasswordUpdateApi(pe.p, pe.uid)
    }

    /**
     * Sends the event's text to the number held in ph.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(sm: SmsEvent) {
        callSendSms(sm.sms)
    }

    /**
     * Updates name and phone for the user in uid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(ep: EditFacultyEvent) {
        callUpdateProfile(ep.name, ep.ph)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(au: AddUserEvent) {
        callAddUser(au.name, au.ph)
    }

    /**
     * Adds a student to this batch of the current organisation, who can then sign in with the
     * phone number.
     */
    fun callAddUser(nm: String, ph: String) {
        val token = "Bearer " + Prefs.getString("token", " ")
        // role 1 and params "Student" are sent together with this screen's batchId and the stored
        // organisation.
        val reqUserAdd = ReqUserAdd(name = nm, phone = ph, role = 1, params = "Student", batchId = batchId,
            orgId = Prefs.getString("my_organization", ""))
        userService.addUser(token, reqUserAdd).enqueue(object : Callback<RespUserAdd> {
            override fun onResponse(call: Call<RespUserAdd>, response: Response<RespUserAdd>) {
                // On 200 the new student appears after a refetch, and the body!! throws if the
                // body is empty. Any other status shows the fallback message, and a network
                // failure is only logged.
                if (response.code() == 200) {
                    Toast.makeText(this@ViewStudentsActivity, response.body()!!.message, Toast.LENGTH_SHORT).show()
                    fetchUsersInBatch(batchId)
                } else {
                    Toast.makeText(this@ViewStudentsActivity, "Failed to add Student", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<RespUserAdd>, t: Throwable) {
                Log.i("failed", "failed")
            }
        })
    }
}
