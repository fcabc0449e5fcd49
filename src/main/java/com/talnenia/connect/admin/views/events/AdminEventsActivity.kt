/*
 * An admin screen for browsing, creating and deleting organisation events, with two tabs that
 * switch between a list pane and an add-event form. On creation it requests the event list and the
 * organisation's batches, and each tab re-fetches its own data when tapped. Spinner and
 * date-picker listeners write the shared form state (batchId, eventType, startDate, endDate), and
 * the add button reads that state after a chain of checks before posting it. A DeleteEvent
 * received from the default EventBus, only between onStart and onStop, triggers a delete request
 * that reloads the list on success.
 */
package com.talnenia.connect.admin.views.events

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.attendance.ReqOrgBatches
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.event.ReqDeleteEvent
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.model.event.ReqViewEvents
import com.talnenia.connect.admin.model.event.RespDeleteEvent
import com.talnenia.connect.admin.model.event.RespEventCreate
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.events.DeleteEvent

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlinx.android.synthetic.main.activity_admin_events.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminEventsActivity : AppCompatActivity() {

    /**
     * One service instance is shared by all four requests; each request sends a bearer token and
     * the organisation id read from Prefs.
     */
    val userService = ApiUtils.getUserService()
    lateinit var pbEvent: ProgressBar
    lateinit var ll_noInfoEvent: LinearLayout
    /**
     * Built when the activity is created, so it keeps that moment's time of day. The pickers only
     * overwrite year, month and day, so this time appears in the UTC string sent to the server.
     */
    private val startCalendar: Calendar = Calendar.getInstance()
    private val endCalendar: Calendar = Calendar.getInstance()
    var batchList = ArrayList<BatchesItem>()
    /**
     * Stays empty until the batch fetch preselects the first batch or the spinner reports a
     * choice; the add button refuses to submit while it is blank.
     */
    var batchId = ""
    var eventType = ""
    var batchAdapter : ArrayAdapter<String>? = null
    var eventAdapter : ArrayAdapter<String>? = null
    /**
     * Holds the current time until a date is picked, then points at startCalendar itself, so later
     * picks are seen without reassigning. Before any pick, the "From"/"To" label checks stop
     * submission.
     */
    var startDate: Calendar = Calendar.getInstance()
    var endDate: Calendar = Calendar.getInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_events)
        pbEvent = findViewById(R.id.pbEvents)
        ll_noInfoEvent = findViewById(R.id.ll_noInfoAdmin)
        // The spinner stays visible until callViewEventsApi gets any response or failure.
        pbEvent.visibility = View.VISIBLE

        tvToolbarHeading.setText("Events")
        tvToolbarHeading.setTextColor(resources.getColor(R.color.events_text_color))
        imgBack.setImageDrawable(resources.getDrawable(R.drawable.events_back))

        btToolbarBack.setOnClickListener{
            super@AdminEventsActivity.onBackPressed()
        }
        // Both requests run asynchronously and their responses can arrive in either order, because
        // each callback updates a different part of the screen.
        callViewEventsApi()
        fetchAttendanceBatches()
        llViewEvent.visibility = View.VISIBLE
        llAddEvent.visibility = View.GONE

        btAddEvent.setOnClickListener{
            // The checks run in a fixed order: title, description, batch, type, start label, end
            // label, then date order. The first failure shows its own toast and stops. "From" and
            // "To" are the label texts the create callback restores after success.
            if(tvTitle.text.toString().isNotBlank()){
                if(tvDesc.text.toString().isNotBlank()){
                    if(batchId.isNotBlank()){
                        if(eventType.isNotBlank()){
                            if(tvEventStart.text.toString()!="From"){
                                if(tvEventEnd.text.toString()!="To"){
                                    // after() is strict, so a start and end on the same day pass.
                                    // startCalendar is created a moment before endCalendar and
                                    // both keep their creation times, so equal days never compare
                                    // as after. A start on day 10 with an end on day 9 of the same
                                    // month is rejected here.
                                    if(startDate.after(endDate)){
                                        Toast.makeText(this,"End date must not be before Start date",Toast.LENGTH_SHORT).show()
                                    }
                                    else{
                                        callCreateEventApi()
                                    }
                                }
                                else{
                                    Toast.makeText(this,"Please select End date ",Toast.LENGTH_SHORT).show()
                                }
                            }
                            else{
                                Toast.makeText(this,"Please select Start date ",Toast.LENGTH_SHORT).show()
                            }
                        }
                        else{
                            Toast.makeText(this,"Please select Event type ",Toast.LENGTH_SHORT).show()
                        }
                    }
                    else{
                        Toast.makeText(this,"Please select Batch ",Toast.LENGTH_SHORT).show()
                    }

                }
                else{
                    Toast.makeText(this,"Please enter event Description",Toast.LENGTH_SHORT).show()
                }
            }
            else{
                Toast.makeText(this,"Please enter event Title",Toast.LENGTH_SHORT).show()

            }
        }
        // Every tap on the list tab re-fetches events and hides the add button, which only the add
        // tab shows again.
        tvEventView.setOnClickListener {
            llViewEvent.visibility = View.VISIBLE
            llAddEvent.visibility = View.GONE
            callViewEventsApi()
            tvEventView.setBackgroundResource(R.drawable.events_selected_bg)
            tvEventAdd.setBackgroundResource(R.drawable.events_unselected_bg)
            btAddEvent.visibility = View.GONE
        }

        // Hides the empty-list panel, which otherwise would still show over the form. It
        // re-fetches batches, which resets batchId to the first batch even if another was chosen
        // before.
        tvEventAdd.setOnClickListener{
            llViewEvent.visibility = View.GONE
            llAddEvent.visibility = View.VISIBLE
            ll_noInfoAdmin.visibility = View.GONE
            fetchAttendanceBatches()
            tvEventView.setBackgroundResource(R.drawable.events_unselected_bg)
            tvEventAdd.setBackgroundResource(R.drawable.events_selected_bg)
            btAddEvent.visibility = View.VISIBLE
        }
        //date picker listener

        val dateStart =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                startCalendar.set(Calendar.YEAR, year)
                startCalendar.set(Calendar.MONTH, monthOfYear)
                startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                // Assigns the calendar object itself, not a copy, so startDate and startCalendar
                // stay the same instance.
                startDate = startCalendar
                updateStartDate(tvEventStart)
            }

        val dateEnd =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                endCalendar.set(Calendar.YEAR, year)
                endCalendar.set(Calendar.MONTH, monthOfYear)
                endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                endDate = endCalendar
                updateEndDate(tvEventEnd)
            }

        // The dialog opens on the last picked start date, or on today before any pick.
        eventStart.setOnClickListener{
                DatePickerDialog(
                    this, dateStart, startCalendar
                        .get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                    startCalendar.get(Calendar.DAY_OF_MONTH)
                ).show()

        }
        eventEnd.setOnClickListener{
            val dateDialog = DatePickerDialog(
                this, dateEnd, endCalendar
                    .get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DAY_OF_MONTH)
            )
            // The end picker cannot go earlier than the start instant. Choosing a later start
            // after the end is already set is not limited here, which is why the add button
            // compares the dates again.
            dateDialog.datePicker.minDate = startCalendar.timeInMillis
            dateDialog.show()
        }




        spBatch.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                // The position indexes batchList, which fetchAttendanceBatches fills in the same
                // order as the spinner's names. A null _id throws here.
                batchId = batchList.get(position)._id!!
                if(view!=null){
                    (view as TextView).setTextColor(Color.parseColor("#FFFFFF"))
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // A fixed list of types. The selected label string is sent unchanged as eventType.
        val eventList = ArrayList<String>()
        eventList.add("Announcement")
        eventList.add("Event")
        eventAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, eventList)
        eventAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spType.setAdapter(eventAdapter)

        spType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                (view as? TextView)?.setTextColor(Color.parseColor("#FFFFFF"))
                eventType = eventList.get(position)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }


    }


    /**
     * Called only after the add button's checks pass. It reads the form fields and the shared
     * batchId, eventType, startDate and endDate. The token falls back to a single space when none
     * is stored.
     */
    fun callCreateEventApi(){
        val token = "Bearer "+ Prefs.getString("token", " ")
        val body = ReqEventCreate()
        // Both ends go through getUtcDate, so the picked local day plus the creation time of day
        // become UTC instants.
        body.scheduleStart = getUtcDate(startDate)
        body.scheduleEnd = getUtcDate(endDate)
        // Only the single batch chosen in the spinner is sent.
        body.batches = listOf(batchId)
        body.orgId= Prefs.getString("my_organization","")
        body.eventType = eventType
        body.sendNotification = true
        body.isUrgent = false
        body.title = tvTitle.text.toString()
        body.description = tvDesc.text.toString()
        body.color = "#FFFFFF"

        userService.createEvent(token,body).enqueue(object : Callback<RespEventCreate> {
            override fun onFailure(call: Call<RespEventCreate>, t: Throwable) {
                Log.i("failed","failed")
                Toast.makeText(this@AdminEventsActivity,"Failed to create event",Toast.LENGTH_SHORT).show()
            }
            override fun onResponse(call: Call<RespEventCreate>, response: Response<RespEventCreate>) {
                // Only status 200 counts as success. Any other code, including other 2xx codes,
                // shows the failure toast.
                if(response.code() == 200) {
                    // Only the text fields are reset. batchId, eventType and both calendars keep
                    // their values, but the restored "From"/"To" labels force both dates to be
                    // picked again before the next submit.
                    tvTitle.text.clear()
                    tvDesc.text.clear()
                    tvEventStart.setText("From")
                    tvEventEnd.setText("To")
                    Toast.makeText(this@AdminEventsActivity,"Event created successfully",Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(this@AdminEventsActivity,"Failed to create event",Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
    /**
     * Triggered by onMessageEvent with the id carried by a DeleteEvent. On 200 it reloads the
     * whole list instead of removing one row.
     */
    fun callDeleteEventApi(id:String){
        val token = "Bearer "+ Prefs.getString("token", " ")
        val body = ReqDeleteEvent()
        body.eventId = id
        userService.deleteEvent(token,body).enqueue(object : Callback<RespDeleteEvent> {
            override fun onFailure(call: Call<RespDeleteEvent>, t: Throwable) {
                Log.i("failed","failed")
                Toast.makeText(this@AdminEventsActivity,"Failed to delete event",Toast.LENGTH_SHORT).show()
            }
            override fun onResponse(call: Call<RespDeleteEvent>, response: Response<RespDeleteEvent>) {
                if(response.code() == 200) {
                    callViewEventsApi()
                    Toast.makeText(this@AdminEventsActivity,"Event deleted successfully",Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(this@AdminEventsActivity,"Failed to delete event",Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Every outcome hides the progress bar. A failure, a non-200 code or an empty list shows the
     * no-info panel instead.
     */
    fun callViewEventsApi(){
        val token = "Bearer "+ Prefs.getString("token", " ")
        val body = ReqViewEvents()
        body.orgId = Prefs.getString("my_organization","")
        userService.viewEvents(token,body).enqueue(object : Callback<List<RespViewEvents>> {
            override fun onFailure(call: Call<List<RespViewEvents>>, t: Throwable) {
                Log.i("failed","failed")
                pbEvent.visibility = View.GONE
                ll_noInfoEvent.visibility = View.VISIBLE

            }
            override fun onResponse(call: Call<List<RespViewEvents>>, response: Response<List<RespViewEvents>>) {
                if(response.code() == 200) {
                    pbEvent.visibility = View.GONE
                    // A 200 reply without a body throws here.
                    var result = response.body()!!
                    if(result.isEmpty()){
                        pbEvent.visibility = View.GONE
                        ll_noInfoEvent.visibility = View.VISIBLE
                    }
                    else{
                        pbEvent.visibility = View.GONE
                        ll_noInfoEvent.visibility = View.GONE
                    }
                    // A new layout manager and a new ViewEventsAdapter are set on every successful
                    // load, replacing the previous list completely.
                    rvEvents.layoutManager = LinearLayoutManager(this@AdminEventsActivity,LinearLayoutManager.VERTICAL,false)
                    rvEvents.adapter = ViewEventsAdapter(this@AdminEventsActivity,result)
                }
                else{
                    pbEvent.visibility = View.GONE
                    ll_noInfoEvent.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Rebuilds the batch spinner from the server reply. The names for the adapter and the full
     * items in batchList are added in the same loop, so spinner positions map directly to batch
     * ids.
     */
    fun fetchAttendanceBatches() {

        val token = "Bearer "+Prefs.getString("token"," ")
        val body = ReqOrgBatches()
        body.orgId = Prefs.getString("my_organization","")
        userService.fetchBatchesInOrg(token,body).enqueue(object : Callback<RespOrgBatches> {
            override fun onFailure(call: Call<RespOrgBatches>, t: Throwable) {
                Log.i("failed","failed")
                Toast.makeText(this@AdminEventsActivity,"Failed to fetch batches",Toast.LENGTH_SHORT).show()
            }
            override fun onResponse(call: Call<RespOrgBatches>, response: Response<RespOrgBatches>) {
                if(response.code() == 200) {
                    val result = response.body()!!
                    var batchNameList = ArrayList<String>()
                    // Cleared before refilling so that repeated fetches from the add tab do not
                    // shift positions against the new adapter.
                    batchList.clear()
                    for( i in 0 until result.batches!!.size){

                        // A batch with a null name or a null batches list throws here.
                        batchNameList.add(result.batches!![i].name!!)
                        batchList.add(result.batches!![i])
                    }

                    // an organisation without batches has no first batch to preselect
                    if(batchNameList.isNotEmpty()){
                        // Matches the spinner's initial position 0, so batchId is valid even if
                        // the user never touches the spinner.
                        batchId = result.batches!![0]._id!!
                    }

                    batchAdapter = ArrayAdapter(this@AdminEventsActivity, android.R.layout.simple_spinner_item, batchNameList)
                    batchAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    spBatch.setAdapter(batchAdapter)
                    if(batchNameList.isEmpty()){
                        Toast.makeText(this@AdminEventsActivity,"No Batches Found",Toast.LENGTH_SHORT).show()
                    }

                }
            }

        })
    }

    /**
     * MAIN delivery lets the handler start the request and later show toasts from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteEvent) {

       callDeleteEventApi(event.id)
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so a DeleteEvent posted while the activity is stopped is
        // not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Writes a yyyy-MM-dd label with Locale.US, replacing the "To" placeholder that the add button
     * checks for.
     */
    private fun updateEndDate(textView: TextView) {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        textView.text = sdf.format(endCalendar.time)
    }
    /**
     * Same format for the start label, replacing "From" so the add button's start check passes.
     */
    private fun updateStartDate(textView: TextView) {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        textView.text = sdf.format(startCalendar.time)
    }
    /**
     * Formats the instant in UTC with a literal Z suffix. For example, 10:30:00.000 local time at
     * UTC+5:30 becomes 05:00:00.000Z, which can also move the date back one day.
     */
    fun getUtcDate(cal: Calendar): String{
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
        val date = dateFormatter.format(cal.time)
        return date
    }


}
