/*
 * Shows the faculty of one batch and lets an admin add, delete, restore, edit, message and change
 * passwords for them. On each resume the activity fetches the batch's users. It splits them into a
 * registered list and a deleted list by their membership record for the stored organisation. It
 * then shows one of those lists through ViewFacultyAdapter, depending on the tab held in select.
 * Row taps update the selection lists and the label of the single action button, or they open
 * dialogs. Input for the server actions reaches the activity as EventBus events, which are handled
 * only between onStart and onStop. Each event starts a Retrofit call, and a successful add, delete
 * or restore refetches the list.
 */
package com.talnenia.connect.admin.views.batch

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqFacultyInBatch
import com.talnenia.connect.admin.model.batch.ReqUpdateFacultyProfile
import com.talnenia.connect.admin.model.batch.ReqUpdatePassword
import com.talnenia.connect.admin.model.batch.ReqUserAdd
import com.talnenia.connect.admin.model.batch.ReqUserDelete
import com.talnenia.connect.admin.model.batch.ReqUserRestore
import com.talnenia.connect.admin.model.batch.RespFacultyInBatch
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

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The UI mode lives in two places: select names the tab, and the current text of tvFacultyAction
 * decides what the action button does. Every path that changes a selection therefore also rewrites
 * that text.
 */
class ViewFacultyActivity : AppCompatActivity() {

    /**
     * Shown from onCreate until setReg, setDel or a failed fetch hides it.
     */
    lateinit var pbBatches: ProgressBar
    lateinit var ll_noBatchesAdmin : LinearLayout
    /**
     * Read once from the launching intent, then sent with every fetch and with every add request.
     */
    var batchId : String = ""

    /**
     * Created once per activity instance when its fields are initialised, and shared by all the
     * calls below.
     */
    val userService: UserService = ApiUtils.getUserService()
    lateinit var viewFacultyAdapter: ViewFacultyAdapter
    /**
     * Registered holds users whose membership in the stored organisation is active. Deleted holds
     * users whose membership is inactive or who have no membership there. Both lists are cleared
     * and refilled in place on each fetch, and the current adapter is built on one of these same
     * list objects.
     */
    var regFacultyList: ArrayList<UsersItem> = ArrayList()
    var delFacultyList: ArrayList<UsersItem> = ArrayList()
    /**
     * Rows ticked in each tab. seletedRegList supplies the ids for deletion and selectedDelList
     * supplies the ids for restoring. Both are emptied on a tab switch, on the first reload after
     * an action and on every fetch.
     */
    var seletedRegList: ArrayList<UsersItem> = ArrayList()
    var selectedDelList: ArrayList<UsersItem> = ArrayList()
    /**
     * Phone number of the row whose message action was chosen last. callSendSms reads it later,
     * when the SMS event arrives.
     */
    var ph : String = ""
    /**
     * Tab code: 1 for registered faculty, 2 for deleted faculty. It starts at 1, so the first
     * fetch shows the registered tab.
     */
    var select : Int = 1
    /**
     * Id of the row last opened for editing, or for details in the registered tab.
     * callUpdateProfile sends it as the target user, so an edit must be preceded by that row tap.
     */
    var uid : String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_faculty)
        pbBatches = findViewById(R.id.pbBatch)
        ll_noBatchesAdmin = findViewById(R.id.ll_nobatchesAdmin)
        // The spinner stays visible until the first fetch in onResume finishes.
        pbBatches.visibility = View.VISIBLE

        // The intent must carry a "batchId" string extra; the !! throws if it does not.
        batchId = intent.getStringExtra("batchId")!!

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Faculty"
        findViewById<TextView>(R.id.tvToolbarHeading).setTextColor(resources.getColor(R.color.batch_text_color))
        findViewById<ImageView>(R.id.imgBack).setImageDrawable(resources.getDrawable(R.drawable.batch_back))
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            onBackPressed()
        }

        // The button's meaning is taken from its own label, which the selection handlers keep in
        // step. Delete and restore only open a confirmation with codes 1 and 2. The actual calls
        // start from the DeleteBatchEvent handler below.
        findViewById<TextView>(R.id.tvFacultyAction).setOnClickListener {
            when(findViewById<TextView>(R.id.tvFacultyAction).text.toString()){
                "Add Faculty" -> {
                    EditFacultyDialog().showDialog(this, null, "Add Faculty")
                }
                "Delete Faculty" -> {
                    val d = DeleteBatchDialog()
                    d.showDialog(this,"Are you sure you want to delete Faculty ?",1)
                }
                "Restore faculty", "Restore Faculty" -> {
                    val d = DeleteBatchDialog()
                    d.showDialog(this,"Are you sure you want to Restore Faculty ?",2)


                }
            }
        }

        // Highlights this button, dims reset, and marks every row of the current tab both in the
        // adapter and in the matching selection list.
        findViewById<TextView>(R.id.btAllSelect).setOnClickListener {
            findViewById<TextView>(R.id.btAllSelect).setTextColor(ContextCompat.getColor(this,R.color.batch_text_color))
            findViewById<TextView>(R.id.btAllReset).setTextColor(ContextCompat.getColor(this,R.color.white))
            when(select){
                1 -> {
                    viewFacultyAdapter.selectAll()
                    seletedRegList.clear()
                    // Copies the whole list in order. For an empty list the range 0..-1 runs no
                    // iterations and the selection stays empty.
                    for (i in 0..regFacultyList.size -1 ){
                        seletedRegList.add(regFacultyList[i])
                    }
                    // In the registered tab an empty selection offers "Add Faculty" and a
                    // non-empty one offers "Delete Faculty". For example, three registered rows
                    // give a selection of three and the label "Delete Faculty".
                    if (seletedRegList.isEmpty() && select ==1){
                        findViewById<TextView>(R.id.tvFacultyAction).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvFacultyAction).text = "Add Faculty"
                    }else if (!seletedRegList.isEmpty() && select ==1){
                        findViewById<TextView>(R.id.tvFacultyAction).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvFacultyAction).text = "Delete Faculty"
                    }
                }
                2 -> {
                    viewFacultyAdapter.selectAll()
                    selectedDelList.clear()
                    for (i in 0..delFacultyList.size -1 ){
                        selectedDelList.add(delFacultyList[i])
                    }
                    // In the deleted tab there is no add action, so an empty selection hides the
                    // button entirely.
                    if (selectedDelList.isEmpty() && select ==2){
                        findViewById<TextView>(R.id.tvFacultyAction).visibility = View.GONE
                    }else if (!selectedDelList.isEmpty() && select ==2){
                        findViewById<TextView>(R.id.tvFacultyAction).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvFacultyAction).text = "Restore faculty"
                    }
                }
            }
        }

        // Clears the adapter's marks and the current tab's selection. Since the list is now empty,
        // only the first branch of each label check can run.
        findViewById<TextView>(R.id.btAllReset).setOnClickListener {
            findViewById<TextView>(R.id.btAllReset).setTextColor(ContextCompat.getColor(this,R.color.batch_text_color))
            findViewById<TextView>(R.id.btAllSelect).setTextColor(ContextCompat.getColor(this,R.color.white))
            when(select){
                1 -> {
                    viewFacultyAdapter.reset()
                    seletedRegList.clear()
                    if (seletedRegList.isEmpty() && select ==1){
                        findViewById<TextView>(R.id.tvFacultyAction).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvFacultyAction).text = "Add Faculty"
                    }else if (!seletedRegList.isEmpty() && select ==1){
                        findViewById<TextView>(R.id.tvFacultyAction).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvFacultyAction).text = "Delete Faculty"
                    }
                }

                2 -> {
                    viewFacultyAdapter.reset()
                    selectedDelList.clear()
                    if (selectedDelList.isEmpty() && select ==2){
                        findViewById<TextView>(R.id.tvFacultyAction).visibility = View.GONE
                    }else if (!selectedDelList.isEmpty() && select ==2){
                        findViewById<TextView>(R.id.tvFacultyAction).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvFacultyAction).text = "Restore Faculty"
                    }
                }
            }
        }

        // Switches to the registered tab, drops both selections, and rebuilds the adapter from the
        // cached list without refetching.
        findViewById<TextView>(R.id.tvRegFac).setOnClickListener {
            select = 1
            findViewById<TextView>(R.id.tvFacultyAction).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvFacultyAction).text = "Add Faculty"
            findViewById<TextView>(R.id.tvRegFac).setBackgroundResource(R.drawable.batch_selected_bg)
            findViewById<TextView>(R.id.tvDelFac).setBackgroundResource(R.drawable.batch_unseleted_bg)
            findViewById<TextView>(R.id.btAllSelect).setTextColor(ContextCompat.getColor(this,R.color.white))
            findViewById<TextView>(R.id.btAllReset).setTextColor(ContextCompat.getColor(this,R.color.white))
            seletedRegList.clear()
            selectedDelList.clear()
            setReg()
        }
        // Switches to the deleted tab. The action button is hidden until at least one row is
        // selected.
        findViewById<TextView>(R.id.tvDelFac).setOnClickListener {
            select = 2
            findViewById<TextView>(R.id.tvFacultyAction).visibility = View.GONE
            findViewById<TextView>(R.id.tvRegFac).setBackgroundResource(R.drawable.batch_unseleted_bg)
            findViewById<TextView>(R.id.tvDelFac).setBackgroundResource(R.drawable.batch_selected_bg)
            findViewById<TextView>(R.id.btAllSelect).setTextColor(ContextCompat.getColor(this,R.color.white))
            findViewById<TextView>(R.id.btAllReset).setTextColor(ContextCompat.getColor(this,R.color.white))
            seletedRegList.clear()
            selectedDelList.clear()
            setDel()

        }

    }

    /**
     * Takes the user id as a parameter, not from the uid field, and wraps it in a one-element list
     * because the request field is a list.
     */
    fun callPasswordUpdateApi(p: String,uid : String){
        // With no stored token the header becomes "Bearer " followed by a single space.
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val req  = ReqUpdatePassword()
        req.password = p
        val s  = ArrayList<String>()
        s.add(uid)
        req.userId = s

        userService.updatePassword(token,req).enqueue(object : Callback<RespUpdatePassword>{
            override fun onFailure(call: Call<RespUpdatePassword>, t: Throwable) {
                Toast.makeText(this@ViewFacultyActivity, "Failed to update password", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespUpdatePassword>,
                response: Response<RespUpdatePassword>
            ) {
                // Only a 200 response is read, and its body must be present because of the !!.
                // Other codes produce no message.
                if (response.code() == 200){
                    val r = response.body()
                    Toast.makeText(this@ViewFacultyActivity, r!!.message, Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    /**
     * Restores every row in selectedDelList in one request. Unlike the delete request, it carries
     * only the user ids, with no organisation id.
     */
    fun callRestoreFaculty(){
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val d = ReqUserRestore()
        val s = ArrayList<String>()
        for (i in 0..selectedDelList.size-1){
            // Each selected row must have a user with an id; the !! throws otherwise.
            s.add(selectedDelList[i].users!!._id!!)
        }
        d.userId = s
        userService.restoreUser(token,d).enqueue(object : Callback<RespUserRestore>{
            override fun onFailure(call: Call<RespUserRestore>, t: Throwable) {
                Toast.makeText(this@ViewFacultyActivity, "Failed to restore Faculty", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespUserRestore>,
                response: Response<RespUserRestore>
            ) {
                if (response.code() == 200){
                    val r = response.body()
                    Toast.makeText(this@ViewFacultyActivity, r!!.message, Toast.LENGTH_SHORT).show()
                    // The selection is emptied before the refetch, and the refetch clears both
                    // lists again when it completes.
                    selectedDelList.clear()
                    callBatchFaultyApi()
                }else{
                    Toast.makeText(this@ViewFacultyActivity, "Failed to restore Faculty", Toast.LENGTH_SHORT).show()
                }
            }

        })

    }

    /**
     * Sends the text to one number, the ph field stored when the row's message action was chosen.
     */
    fun callSendSms(sms: String){
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val req  = ReqSendSms()
        val m  = ArrayList<String>()
        m.add(ph)
        req.mobiles = m
        req.message = sms
        // An empty string is used when no organisation is stored.
        req.orgId = Prefs.getString("my_organization","")
        userService.sendSms(token,req).enqueue(object : Callback<RespSendSms>{
            override fun onFailure(call: Call<RespSendSms>, t: Throwable) {
                Log.i("failed","failed")
            }

            override fun onResponse(call: Call<RespSendSms>, response: Response<RespSendSms>) {
                if (response.code() == 200){
                    val r = response.body()
                    Toast.makeText(this@ViewFacultyActivity, r!!.message, Toast.LENGTH_SHORT).show()
                }
            }

        })

    }

    /**
     * The ph parameter shadows the ph field, so the number saved for SMS is not changed here. The
     * target user comes from the uid field, not from the arguments.
     */
    fun callUpdateProfile(nm : String,ph : String){
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val s = ReqUpdateFacultyProfile()
        s.name = nm
        s.phone = ph
        s.orgId =  Prefs.getString("my_organization","")
        s.targetUserId = uid
        userService.updateFacultyProfile(token,s).enqueue(object : Callback<RespUpdateFacultyProfile>{
            override fun onResponse(
                call: Call<RespUpdateFacultyProfile>,
                response: Response<RespUpdateFacultyProfile>
            ) {
                if (response.code() == 200){
                    val a = response.body()
                    Toast.makeText(this@ViewFacultyActivity, a!!.message, Toast.LENGTH_SHORT).show()
                }

            }

            override fun onFailure(call: Call<RespUpdateFacultyProfile>, t: Throwable) {

            }

        })
    }

    /**
     * Deletes every row in seletedRegList in one request, scoped to the stored organisation. On
     * success the refetch moves those users to the deleted list if the server marks their
     * membership inactive.
     */
    fun callDeleteFaculty(){
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val d = ReqUserDelete()
        val s = ArrayList<String>()
        for (i in 0..seletedRegList.size-1){
            s.add(seletedRegList[i].users!!._id!!)
        }
        d.userId = s
        d.orgId  = Prefs.getString("my_organization","")
        userService.deleteUser(token,d).enqueue(object : Callback<RespUserDelete>{
            override fun onFailure(call: Call<RespUserDelete>, t: Throwable) {
                Toast.makeText(this@ViewFacultyActivity, "Failed to delete Faculty", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespUserDelete>,
                response: Response<RespUserDelete>
            ) {
                if (response.code() == 200){
                    val r = response.body()
                    Toast.makeText(this@ViewFacultyActivity, r!!.message, Toast.LENGTH_SHORT).show()
                    seletedRegList.clear()
                    callBatchFaultyApi()
                }else{
                    Toast.makeText(this@ViewFacultyActivity, "Failed to delete Faculty", Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    /**
     * Fetches all users of batchId and rebuilds both lists and the current tab's adapter. onResume
     * calls it, and so do successful add, delete and restore calls.
     */
    fun callBatchFaultyApi(){
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val b = ReqFacultyInBatch()
        b.batchId = batchId
        userService.fetchFacultyInBatch(token,b).enqueue(object : Callback<RespFacultyInBatch>{
            override fun onFailure(call: Call<RespFacultyInBatch>, t: Throwable) {
                Log.i("failed","failed")
                pbBatches.visibility = View.GONE
                Toast.makeText(this@ViewFacultyActivity, "Failed to load Faculty", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespFacultyInBatch>,
                response: Response<RespFacultyInBatch>
            ) {
                // A 200 response must carry a body with a users list, and each user must carry an
                // organisations list; the !! operators throw otherwise.
                if (response.code() == 200){
                    val alldata = response.body()!!
                    // Cleared in place rather than replaced, because adapters built earlier refer
                    // to these same list objects.
                    regFacultyList.clear()
                    delFacultyList.clear()
                    // Sorts each user by the organisation entry matching the stored id. With orgs
                    // [A, B] and stored B: j=0 does nothing, then j=1 matches and the user goes to
                    // registered if active, else deleted. With stored C, nothing matches, so at
                    // the last index the user goes to deleted. A user with an empty organisations
                    // list lands in neither list.
                    for (i in 0..alldata.users!!.size -1){
                        var inOrg = false
                        for (j in 0..alldata.users!![i].users!!.organisations!!.size -1 ){
                            if (alldata.users!![i].users!!.organisations!![j]!!.orgId == Prefs.getString("my_organization","")){
                                inOrg = true
                                if (alldata.users!![i].users!!.organisations!![j]!!.active!!) {
                                   regFacultyList.add(alldata.users!![i])
                                }
                                else{
                                    delFacultyList.add(alldata.users!![i])
                                }
                            }else if (!inOrg && j == alldata.users!![i].users!!.organisations!!.size -1){
                                delFacultyList.add(alldata.users!![i])
                            }
                        }
                    }

                    // Selections are dropped because their items refer to the previous response's
                    // rows.
                    seletedRegList.clear()
                    selectedDelList.clear()
                    // Rebuilds the tab the user is on. In the registered tab the label is reset to
                    // "Add Faculty" to match the now empty selection.
                    when(select){
                        1 -> {
                            setReg()
                            findViewById<TextView>(R.id.tvFacultyAction).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvFacultyAction).text = "Add Faculty"
                        }
                        2 -> {
                            setDel()
                        }
                    }

                }else{
                    pbBatches.visibility = View.GONE
                    Toast.makeText(this@ViewFacultyActivity, "Failed to load Faculty", Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    /**
     * Refetching on every resume also reloads the list after returning from any screen opened from
     * here.
     */
    override fun onResume() {
        super.onResume()

        callBatchFaultyApi()
    }

    /**
     * Hides the spinner, shows the empty-state layout when there are no registered users, and
     * installs a fresh adapter on the shared list.
     */
    fun setReg(){
        pbBatches.visibility = View.GONE
        if (regFacultyList.isEmpty()){
            ll_noBatchesAdmin.visibility = View.VISIBLE
        }else{
            ll_noBatchesAdmin.visibility = View.GONE
        }

        // Type code 1 marks this adapter as the registered tab. The callback below acts only when
        // the adapter reports that same type.
        viewFacultyAdapter = ViewFacultyAdapter(this,regFacultyList,1,object : BatchClick {
            // s is used as an index into regFacultyList and flag picks the action: 0 toggles the
            // selection, 1 shows details, 2 edits, 3 messages, 4 changes the password.
            override fun onClick(s: Int, flag: Int, type: Int) {
                when(type){
                    1 -> {
                        when(flag){

                            0 -> {
                                // Membership is tested with UsersItem equality, so a second tap on
                                // the same row removes it again.
                                if (seletedRegList.contains(regFacultyList[s])){
                                   seletedRegList.remove(regFacultyList[s])
                                }else{
                                    seletedRegList.add(regFacultyList[s])
                                }
                                if (seletedRegList.isEmpty() && select ==1){
                                    findViewById<TextView>(R.id.tvFacultyAction).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tvFacultyAction).text = "Add Faculty"
                                }else if (!seletedRegList.isEmpty() && select ==1){
                                    findViewById<TextView>(R.id.tvFacultyAction).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tvFacultyAction).text = "Delete Faculty"
                                }
                            }
                            1 -> {
                                val f = ShowFacultyDetailDialog()
                                // Stored so that a profile update started from the detail dialog
                                // targets this user.
                                uid = regFacultyList[s].users!!._id!!

                                f.showDialog(this@ViewFacultyActivity,1,regFacultyList[s])
                            }
                            2 -> {
                                //Edit
                                uid = regFacultyList[s].users!!._id!!
                                val f = EditFacultyDialog()
                                f.showDialog(this@ViewFacultyActivity,regFacultyList[s])
                            }
                            3 -> {
                                //send msg
                                val d = ShowMessageDialog()
                                // The number must be non-null; the SMS event handled later sends
                                // to this stored value.
                                ph = regFacultyList[s].users!!.phone!!
                                d.show(this@ViewFacultyActivity.supportFragmentManager,"ShowMessageDialog")
                            }
                            4 -> {
                                val y = ChangePasswordDialog()
                                // The user id travels with the dialog, and the PasswordEditEvent
                                // handler passes it back to callPasswordUpdateApi.
                                y.showDialog(this@ViewFacultyActivity,regFacultyList[s].users!!._id!!)
                            }
                        }
                    }

                }
            }

        })
        findViewById<RecyclerView>(R.id.rvFaculty).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rvFaculty).adapter = viewFacultyAdapter
    }

    /**
     * Same layout as setReg, but for the deleted list, with type code 2 and the restore selection.
     */
    fun setDel(){
        pbBatches.visibility = View.GONE
        if (delFacultyList.isEmpty()){
            ll_noBatchesAdmin.visibility = View.VISIBLE
        }else{
            ll_noBatchesAdmin.visibility = View.GONE
        }

        viewFacultyAdapter = ViewFacultyAdapter(this,delFacultyList,2,object : BatchClick {
            override fun onClick(s: Int, flag: Int, type: Int) {
                when(type){
                    2 -> {
                        when(flag){

                            0 -> {
                                // The toggle mirrors the registered tab's toggle. The button shows
                                // "Restore Faculty" only while something is selected.
                                if (selectedDelList.contains(delFacultyList[s])){
                                    selectedDelList.remove(delFacultyList[s])
                                }else{
                                    selectedDelList.add(delFacultyList[s])
                                }

                                if (selectedDelList.isEmpty() && select ==2){
                                    findViewById<TextView>(R.id.tvFacultyAction).visibility = View.GONE
                                }else if (!selectedDelList.isEmpty() && select ==2){
                                    findViewById<TextView>(R.id.tvFacultyAction).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tvFacultyAction).text = "Restore Faculty"
                                }
                            }
                            1 -> {
                                val f = ShowFacultyDetailDialog()
                                // Opening details here does not set uid, unlike in the registered
                                // tab.
                                f.showDialog(this@ViewFacultyActivity,1,delFacultyList[s])
                            }
                            2 -> {
                                //Edit
                                uid = delFacultyList[s].users!!._id!!
                                val f = EditFacultyDialog()
                                f.showDialog(this@ViewFacultyActivity,delFacultyList[s])
                            }
                            3 -> {
                                //send msg
                                val d = ShowMessageDialog()
                                // Same as in the registered tab: the later SMS event sends to this
                                // stored number.
                                ph = delFacultyList[s].users!!.phone!!
                                d.show(this@ViewFacultyActivity.supportFragmentManager,"ShowMessageDialog")

                            }
                            4 -> {
                                val y = ChangePasswordDialog()
                                y.showDialog(this@ViewFacultyActivity,delFacultyList[s].users!!._id!!)
                            }
                        }
                    }

                }
            }

        })
        findViewById<RecyclerView>(R.id.rvFaculty).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rvFaculty).adapter = viewFacultyAdapter
    }

    /**
     * stat 1 starts a delete and stat 2 a restore, the same codes the action button passes to
     * DeleteBatchDialog.showDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteBatchEvent) {
        when(event.stat){
            1 -> {
                callDeleteFaculty()
            }
            2 -> {
                callRestoreFaculty()
            }
        }
    }

    /**
     * Forwards the new password with the id carried in the event, not with the uid field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PasswordEditEvent) {
        callPasswordUpdateApi(event.p,event.uid)
    }


    /**
     * Only the message text comes from the event. The recipient is the ph field set when the row
     * was tapped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SmsEvent) {

        callSendSms(event.sms)
    }

    /**
     * The name and phone come from the event. The target user is the uid field set when the row
     * was tapped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EditFacultyEvent) {

        callUpdateProfile(event.name,event.ph)
    }

    /**
     * Reached for the "Add Faculty" action. Both fields come straight from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AddUserEvent) {
        callAddUser(event.name, event.ph)
    }

    /**
     * Adds a faculty member to this batch of the current organisation, who can then sign in with
     * the phone number.
     */
    fun callAddUser(nm : String, ph : String){
        val token = "Bearer ${Prefs.getString("token", " ")}"
        // role and params are fixed for every faculty added here. batchId ties the new user to the
        // batch shown on this screen.
        val req = ReqUserAdd(name = nm, phone = ph, role = 3, params = "Faculty", batchId = batchId,
            orgId = Prefs.getString("my_organization",""))
        userService.addUser(token,req).enqueue(object : Callback<RespUserAdd>{
            override fun onResponse(call: Call<RespUserAdd>, response: Response<RespUserAdd>) {
                if (response.code() == 200){
                    Toast.makeText(this@ViewFacultyActivity, response.body()!!.message, Toast.LENGTH_SHORT).show()
                    // Refetching shows the new member, because the server's membership record
                    // decides the list it lands in.
                    callBatchFaultyApi()
                }else{
                    Toast.makeText(this@ViewFacultyActivity, "Failed to add Faculty", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<RespUserAdd>, t: Throwable) {
                Log.i("failed","failed")
            }

        })
    }

    /**
     * Registration here and unregistration in onStop limit event delivery to the time the activity
     * is started. Events posted while it is stopped are not handled by this instance.
     */
    override fun onStart() {
        super.onStart()

        EventBus.getDefault().register(this)
    }

    /**
     * Keeps a stopped activity from receiving events and starting calls whose callbacks would
     * update hidden views.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
