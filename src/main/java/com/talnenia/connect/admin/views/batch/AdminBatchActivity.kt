/*
 * Runs an admin screen that lists an organisation's batches in three tabs: registered, deleted and
 * pending. All three are drawn in the same RecyclerView. onResume fetches every batch and splits
 * them by deletion date into two lists, and separately stores the pending-batches response. Taps
 * on rows build selection lists, and these decide whether the shared action button adds, deletes
 * or restores. The button opens a dialog, and the matching request is started from EventBus
 * handlers, which only receive events between onStart and onStop. After any successful add, delete
 * or restore, fetchAllBatches reloads both lists, clears the selections and redraws the current
 * tab.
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
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.attendance.ReqOrgBatches
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.batch.ReqAddBatch
import com.talnenia.connect.admin.model.batch.ReqDeleteBatch
import com.talnenia.connect.admin.model.batch.ReqPendingBatches
import com.talnenia.connect.admin.model.batch.ReqRestoreBatch
import com.talnenia.connect.admin.model.batch.RespAddBatch
import com.talnenia.connect.admin.model.batch.RespDeleteBatch
import com.talnenia.connect.admin.model.batch.RespPendingBatches
import com.talnenia.connect.admin.model.batch.RespRestoreBatch
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.events.DeleteBatchEvent
import com.talnenia.connect.utils.events.NameChangeEvent
import com.talnenia.connect.utils.events.NameChangeEventNew

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminBatchActivity : AppCompatActivity() {

    lateinit var pbBatches : ProgressBar
    lateinit var ll_noBatchesAdmin : LinearLayout
    /**
     * Both adapters are replaced by a new instance on every setReg or setDeleted call.
     * regBatchAdapter does not exist until the first successful fetch draws the registered tab,
     * hence the isInitialized checks.
     */
    lateinit var deletedBatchAdapter: DeletedBatchAdapter
    lateinit var regBatchAdapter: RegisteredBatchAdapter
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Filled only by fetchAllBatches: registerdList gets batches whose deletedAt is null and
     * deletedList the rest, and both are cleared before each refill.
     */
    var deletedList : ArrayList<BatchesItem> = ArrayList()
    var registerdList : ArrayList<BatchesItem> = ArrayList()
    /**
     * The selections hold the same BatchesItem objects as the lists above, matched through
     * contains and remove. Their _id values are what delete and restore send to the server.
     */
    var selectedDelList : ArrayList<BatchesItem> = ArrayList()
    var seletedRegList : ArrayList<BatchesItem> = ArrayList()
    /**
     * Current tab: 1 registered, 2 deleted, 3 pending. It starts at 1, so the first fetch draws
     * the registered tab.
     */
    var select = 1
    /**
     * Last pending response, replaced only when callPendingBatchesApi gets a 200. Until then it is
     * a default object.
     */
    var resp = RespPendingBatches()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_batch)
        pbBatches = findViewById(R.id.pbBatch)
        ll_noBatchesAdmin = findViewById(R.id.ll_nobatchesAdmin)
        // The spinner stays visible until setReg, setDeleted or a failed fetch hides it.
        pbBatches.visibility = View.VISIBLE

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Batch"
        findViewById<TextView>(R.id.tvToolbarHeading).setTextColor(resources.getColor(R.color.batch_text_color))
        findViewById<ImageView>(R.id.imgBack).setImageDrawable(resources.getDrawable(R.drawable.batch_back))
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            onBackPressed()
        }


        // The button's current label picks the action, so every place that changes the label also
        // changes what a tap does, and those labels must match these strings exactly. The 1 and 2
        // passed to DeleteBatchDialog are the same stat values the DeleteBatchEvent handler maps
        // to delete and restore.
        findViewById<TextView>(R.id.tvAction).setOnClickListener {
            when(findViewById<TextView>(R.id.tvAction).text.toString()){
               "Add Batch"  -> {
                 val dialog : EditBatchDialog = EditBatchDialog()
                 dialog.showDialog(this,"","Add New Batch",4)
               }
                "Delete Batch" ->{
                    val dialog  = DeleteBatchDialog()
                     dialog.showDialog(this,"Are you sure you want to delete batch ?",1)
                }
                "Restore Batch" ->{
                    val dialog  = DeleteBatchDialog()
                    dialog.showDialog(this,"Are you sure you want to Restore batch ?",2)
                }
            }
        }

        // Copies the whole list of the current tab into its selection and relabels the action. For
        // example, with 3 registered batches the selection becomes those 3 and the label reads
        // Delete Batch, while with none it stays Add Batch. On the deleted tab an empty list hides
        // the button instead. The two button colours mark whichever of Select All and Reset was
        // pressed last.
        findViewById<TextView>(R.id.btSelectAll).setOnClickListener {
            findViewById<TextView>(R.id.btSelectAll).setTextColor(ContextCompat.getColor(this,R.color.batch_text_color))
            findViewById<TextView>(R.id.btReset).setTextColor(ContextCompat.getColor(this,R.color.white))
           when(select){
               1 -> {
                   // The guard covers a tap made before the first fetch has built the registered
                   // adapter.
                   if (::regBatchAdapter.isInitialized) regBatchAdapter.selectAll()
                   seletedRegList.clear()
                   for(i in 0 until registerdList.size)
                       seletedRegList.add(registerdList.get(i))

                   if(seletedRegList.isEmpty() && select == 1 ){
                       findViewById<TextView>(R.id.tvAction).visibility = View.VISIBLE
                       findViewById<TextView>(R.id.tvAction).text = "Add Batch"
                   }
                   else if(!seletedRegList.isEmpty() && select == 1 ){
                       findViewById<TextView>(R.id.tvAction).visibility = View.VISIBLE
                       findViewById<TextView>(R.id.tvAction).text = "Delete Batch"
                   }
               }
               2 -> {
                   // No isInitialized guard is needed here, because select only becomes 2 after
                   // setDeleted has built deletedBatchAdapter.
                   deletedBatchAdapter.selectAll()
                   selectedDelList.clear()
                   for(i in 0 until deletedList.size)
                       selectedDelList.add(deletedList.get(i))
                   if(selectedDelList.isEmpty() && select == 2 ){
                       findViewById<TextView>(R.id.tvAction).visibility = View.GONE
                   }
                   else if(!selectedDelList.isEmpty() && select == 2 ){
                       findViewById<TextView>(R.id.tvAction).visibility = View.VISIBLE
                       findViewById<TextView>(R.id.tvAction).text = "Restore Batch"
                   }
               }
           }
        }

        // Empties the current tab's selection, so the registered tab ends on Add Batch and the
        // deleted tab ends with the action button hidden.
        findViewById<TextView>(R.id.btReset).setOnClickListener {
            findViewById<TextView>(R.id.btReset).setTextColor(ContextCompat.getColor(this,R.color.batch_text_color))
            findViewById<TextView>(R.id.btSelectAll).setTextColor(ContextCompat.getColor(this,R.color.white))
                    when(select){
                        1 -> {
                            if (::regBatchAdapter.isInitialized) regBatchAdapter.reset()
                            seletedRegList.clear()
                            if(seletedRegList.isEmpty() && select == 1 ){
                                findViewById<TextView>(R.id.tvAction).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvAction).text = "Add Batch"
                            }
                            else if(!seletedRegList.isEmpty() && select == 1 ){
                                findViewById<TextView>(R.id.tvAction).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvAction).text = "Delete Batch"
                            }
                        }
                        2 -> {
                            deletedBatchAdapter.reset()
                            selectedDelList.clear()
                            if(selectedDelList.isEmpty() && select == 2 ){
                                findViewById<TextView>(R.id.tvAction).visibility = View.GONE
                            }
                            else if(!selectedDelList.isEmpty() && select == 2 ){
                                findViewById<TextView>(R.id.tvAction).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvAction).text = "Restore Batch"
                            }
                        }
                    }
        }

        findViewById<TextView>(R.id.tvReg).setOnClickListener {
            findViewById<TextView>(R.id.tvReg).setBackgroundResource(R.drawable.batch_selected_bg)
            findViewById<TextView>(R.id.tvDel).setBackgroundResource(R.drawable.batch_unseleted_bg)
            findViewById<TextView>(R.id.tvPending).setBackgroundResource(R.drawable.batch_unseleted_bg)
            findViewById<TextView>(R.id.btSelectAll).setTextColor(ContextCompat.getColor(this,R.color.white))
            findViewById<TextView>(R.id.btReset).setTextColor(ContextCompat.getColor(this,R.color.white))
            // select is set before setReg, so the row callbacks built there act on this tab. Both
            // selections are cleared so nothing picked earlier is carried into a later delete or
            // restore.
            select = 1
            setReg()
            seletedRegList.clear()
            selectedDelList.clear()
            findViewById<TextView>(R.id.btSelectAll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btReset).visibility = View.VISIBLE

        }

        findViewById<TextView>(R.id.tvDel).setOnClickListener {
            findViewById<TextView>(R.id.tvDel).setBackgroundResource(R.drawable.batch_selected_bg)
            findViewById<TextView>(R.id.tvReg).setBackgroundResource(R.drawable.batch_unseleted_bg)
            findViewById<TextView>(R.id.tvPending).setBackgroundResource(R.drawable.batch_unseleted_bg)
            findViewById<TextView>(R.id.btSelectAll).setTextColor(ContextCompat.getColor(this,R.color.white))
            findViewById<TextView>(R.id.btReset).setTextColor(ContextCompat.getColor(this,R.color.white))
            // setDeleted runs before select becomes 2. The action button it leaves hidden only
            // reappears once a deleted batch is picked.
            setDeleted()
            select = 2
            // Leaving the registered tab drops its selection, so a later delete cannot send
            // batches picked earlier. The deleted tab is drawn without ticks, so its selection
            // starts empty too.
            seletedRegList.clear()
            selectedDelList.clear()
            findViewById<TextView>(R.id.btSelectAll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btReset).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.tvPending).setOnClickListener {
            findViewById<TextView>(R.id.tvPending).setBackgroundResource(R.drawable.batch_selected_bg)
            findViewById<TextView>(R.id.tvReg).setBackgroundResource(R.drawable.batch_unseleted_bg)
            findViewById<TextView>(R.id.tvDel).setBackgroundResource(R.drawable.batch_unseleted_bg)
            // The pending tab has no selection, so the action button, Select All and Reset are all
            // hidden.
            findViewById<TextView>(R.id.tvAction).visibility = View.GONE
            findViewById<TextView>(R.id.btSelectAll).setTextColor(ContextCompat.getColor(this,R.color.white))
            findViewById<TextView>(R.id.btReset).setTextColor(ContextCompat.getColor(this,R.color.white))
            // Shows the stored resp from the last callPendingBatchesApi without requesting it
            // again.
            setPendingBatches(resp)
            select = 3
            findViewById<TextView>(R.id.btSelectAll).visibility = View.GONE
            findViewById<TextView>(R.id.btReset).visibility = View.GONE

        }

    }

    /**
     * Runs on every return to the screen, so the lists and selections are rebuilt after a dialog
     * or another activity closes. The two requests are independent and may finish in either order.
     */
    override fun onResume() {
        super.onResume()
        fetchAllBatches()
        callPendingBatchesApi()
    }

    /**
     * Sends the _id of every batch in selectedDelList in one request. On a 200, fetchAllBatches
     * regroups the batches from the server's data and clears the selection. Any other code, or a
     * network failure, only shows a toast and keeps the selection.
     */
    fun callRestoreBatch () {
        val token = "Bearer " + Prefs.getString("token", " ")
        val req = ReqRestoreBatch()
        val selectedIds: ArrayList<String> = ArrayList<String>()
        for (i in 0 until selectedDelList.size) {
            val id: String = selectedDelList.get(i)._id!!
            selectedIds.add(id)
        }
        req.batchId = selectedIds
        userService.restoreBatch(token ,req).enqueue(object  : retrofit2.Callback<RespRestoreBatch>{
            override fun onFailure(call: Call<RespRestoreBatch>, t: Throwable) {
                Toast.makeText(this@AdminBatchActivity, "Failed to restore Batch", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespRestoreBatch>,
                response: Response<RespRestoreBatch>
            ) {
                if(response.code() == 200){
                    val res : RespRestoreBatch = response.body()!!
                    Toast.makeText(this@AdminBatchActivity, res.message, Toast.LENGTH_SHORT).show()
                    fetchAllBatches()
                }else{
                    Toast.makeText(this@AdminBatchActivity, "Failed to restore Batch", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Same flow as callRestoreBatch but over seletedRegList. A 200 reloads the lists, and the
     * reload also clears the registered selection.
     */
    fun callDeleteBatch() {
        val token = "Bearer " + Prefs.getString("token", " ")
        val req = ReqDeleteBatch()
        val selectedIds: ArrayList<String> = ArrayList<String>()
        for (i in 0 until seletedRegList.size) {
            val id: String = seletedRegList.get(i)._id!!
            selectedIds.add(id)
        }
        req.batchId = selectedIds
        userService.deleteBatch(token ,req).enqueue(object  : retrofit2.Callback<RespDeleteBatch>{
            override fun onFailure(call: Call<RespDeleteBatch>, t: Throwable) {
                Toast.makeText(this@AdminBatchActivity, "Failed to delete Batch", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespDeleteBatch>,
                response: Response<RespDeleteBatch>
            ) {
                if(response.code() == 200){
                    val res : RespDeleteBatch = response.body()!!
                    fetchAllBatches()
                    Toast.makeText(this@AdminBatchActivity, res.message, Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(this@AdminBatchActivity, "Failed to delete Batch", Toast.LENGTH_SHORT).show()

                }
            }

        })

    }

    /**
     * Requests pending batches for the organisation stored under my_organization and keeps the
     * body in resp. Nothing is redrawn here, so an open pending tab keeps showing older data until
     * the tab is tapped again. Failures and non-200 codes leave resp unchanged.
     */
    fun callPendingBatchesApi(){
        val token = "Bearer " + Prefs.getString("token", " ")
        val req = ReqPendingBatches()
        req.orgId = Prefs.getString("my_organization","")
        userService.pendingBatches(token,req).enqueue(object  : Callback<RespPendingBatches> {
            override fun onResponse(
                call: Call<RespPendingBatches>,
                response: Response<RespPendingBatches>
            ) {
                if(response.code() == 200){
                    resp = response.body()!!
                }
            }

            override fun onFailure(call: Call<RespPendingBatches>, t: Throwable) {

            }
        })
    }

    /**
     * Builds an add request from the event's name and public flag plus the stored organisation id.
     * A 200 reloads the lists so the new batch can appear in the registered tab.
     */
    fun callAddBatch (name: String,isPublic: Boolean){
        val token = "Bearer " + Prefs.getString("token", " ")
        val req = ReqAddBatch()
        req.name = name
        req.orgId = Prefs.getString("my_organization","")
        req.isPublic = isPublic
        userService.addBatch(token,req).enqueue(object : Callback<RespAddBatch>{
            override fun onFailure(call: Call<RespAddBatch>, t: Throwable) {
                Toast.makeText(this@AdminBatchActivity, "Failed to add Batch", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespAddBatch>, response: Response<RespAddBatch>) {
                if(response.code() == 200){
                    val res: RespAddBatch = response.body()!!
                    fetchAllBatches()
                    Toast.makeText(this@AdminBatchActivity, res.message, Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(this@AdminBatchActivity, "Failed to add Batch", Toast.LENGTH_SHORT).show()
                }
            }

        })
    }


    /**
     * Loads every batch of the organisation, rebuilds both lists, clears both selections and then
     * redraws the tab in view. With select == 3 only the lists change.
     */
    fun fetchAllBatches(){
        val token = "Bearer " + Prefs.getString("token", " ")
        val req = ReqOrgBatches()
        req.orgId = Prefs.getString("my_organization","")
        userService.fetchBatchesInOrg(token,req).enqueue(object  :Callback<RespOrgBatches>{
            override fun onFailure(call: Call<RespOrgBatches>, t: Throwable) {
                Log.i("failed","failed")
                // Hiding the spinner here stops it from spinning forever when the request never
                // reaches the server.
                pbBatches.visibility = View.GONE
                Toast.makeText(this@AdminBatchActivity, "Failed to load Batches", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespOrgBatches>,
                response: Response<RespOrgBatches>
            ) {
                if (response.code() == 200){
                    val res: RespOrgBatches = response.body()!!
                    registerdList.clear()
                    deletedList.clear()
                    seletedRegList.clear()
                    selectedDelList.clear()
                    // Batches without a deletion date are registered, the rest are deleted
                    for (i in 0 until res.batches!!.size){
                        if(res.batches!!.get(i)!!.deletedAt == null)
                            registerdList.add(res.batches!!.get(i)!!)
                        else
                            deletedList.add(res.batches!!.get(i)!!)
                    }

                    // Only the visible tab is redrawn. For example, 5 batches with 2 having
                    // deletedAt set give 3 registered and 2 deleted. On the registered tab the
                    // label returns to Add Batch because the selection was just cleared.
                    when(select){
                        1 -> {
                            setReg()
                            findViewById<TextView>(R.id.tvAction).text = "Add Batch"
                            findViewById<TextView>(R.id.tvAction).visibility = View.VISIBLE
                        }
                        2 -> {setDeleted()}
                    }
                }else{
                    pbBatches.visibility = View.GONE
                    Toast.makeText(this@AdminBatchActivity, "Failed to load Batches", Toast.LENGTH_SHORT).show()
                }
            }

        } )
    }

    /**
     * Shows the empty view when registerdList has no batches, and builds a new adapter over that
     * list on each call.
     */
    fun setReg(){
        findViewById<TextView>(R.id.tvAction).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvAction).text = "Add Batch"
        if(registerdList.isEmpty()) {pbBatches.visibility = View.GONE;ll_noBatchesAdmin.visibility = View.VISIBLE}
        else {pbBatches.visibility = View.GONE;ll_noBatchesAdmin.visibility = View.GONE}
         regBatchAdapter = RegisteredBatchAdapter(this,registerdList,object : BatchClick{
            // Toggles the tapped batch in seletedRegList. With nothing picked, tapping row 0 adds
            // it and the label turns to Delete Batch, and tapping row 0 again removes it and the
            // label returns to Add Batch. The select == 1 checks leave the label alone while
            // another tab is active.
            override fun onClick(pos: Int, flag: Int,type:Int) {
                if(seletedRegList.contains(registerdList.get(pos)))
                    seletedRegList.remove(registerdList.get(pos))
                else
                    seletedRegList.add(registerdList.get(pos))
                if(seletedRegList.isEmpty() && select == 1 ){
                    findViewById<TextView>(R.id.tvAction).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAction).text = "Add Batch"
                }
                else if(!seletedRegList.isEmpty() && select == 1 ){
                    findViewById<TextView>(R.id.tvAction).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAction).text = "Delete Batch"
                }
            }

        })
        findViewById<RecyclerView>(R.id.rvRegBatches).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rvRegBatches).adapter = regBatchAdapter
    }

    /**
     * Works like setReg over deletedList, except the action button starts hidden. It shows Restore
     * Batch only while at least one deleted batch is selected.
     */
    fun setDeleted(){
        findViewById<TextView>(R.id.tvAction).visibility = View.GONE
        findViewById<TextView>(R.id.tvAction).text = "Restore Batch"
        if(deletedList.isEmpty()) {pbBatches.visibility = View.GONE;ll_noBatchesAdmin.visibility = View.VISIBLE}
        else {pbBatches.visibility = View.GONE;ll_noBatchesAdmin.visibility = View.GONE}
        deletedBatchAdapter = DeletedBatchAdapter(this,deletedList,object : BatchClick{
            override fun onClick(pos: Int, flag: Int,type:Int) {
                if(selectedDelList.contains(deletedList.get(pos)))
                    selectedDelList.remove(deletedList.get(pos))
                else
                    selectedDelList.add(deletedList.get(pos))
                if(selectedDelList.isEmpty() && select == 2 ){
                    findViewById<TextView>(R.id.tvAction).visibility = View.GONE
                }
                else if(!selectedDelList.isEmpty() && select == 2 ){
                    findViewById<TextView>(R.id.tvAction).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAction).text = "Restore Batch"
                }
            }

        })
        // Every tab draws into rvRegBatches, so swapping the adapter is what switches the visible
        // list.
        findViewById<RecyclerView>(R.id.rvRegBatches).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rvRegBatches).adapter = deletedBatchAdapter
    }

    /**
     * The parameter shadows the resp field. Its organisation list is handed to a new
     * PendingBatchesAdapter each time the pending tab is shown.
     */
    fun setPendingBatches(resp : RespPendingBatches){
        findViewById<RecyclerView>(R.id.rvRegBatches).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rvRegBatches).adapter = PendingBatchesAdapter(this,resp.organisation!!)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NameChangeEvent) {

    }

    /**
     * Turns the name and public flag carried by the event into an add request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NameChangeEventNew) {
        callAddBatch(event.name,event.isPublic)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteBatchEvent) {
        // stat 1 deletes the registered selection and stat 2 restores the deleted selection. Other
        // values do nothing.
        when(event.stat){
            1 -> { callDeleteBatch()}
            2 -> {callRestoreBatch()}
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means events are only handled while
        // the activity is started. ThreadMode.MAIN delivers them on the UI thread, so the handlers
        // can reach views and toasts directly.
        EventBus.getDefault().register(this);
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this);
    }
}
