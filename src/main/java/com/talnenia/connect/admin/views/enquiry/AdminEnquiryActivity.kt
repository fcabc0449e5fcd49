/*
 * Runs an admin enquiry screen with two tabs: one lists the organisation's enquiries fetched from
 * the server, the other is a form that stores a new enquiry. The three spinners set up in onCreate
 * write their choices into enqTp, enStatus and courseId, and callStoreEnquiryApi reads those
 * fields when it builds the request. The course spinner depends on respFetchOrgCourses, which
 * callFetchAllCourses fills, and its positions are shifted by one for a placeholder entry. Tapping
 * a listed enquiry saves its phone in mob and opens a dialog; an SmsEvent received while the
 * activity is started then sends an SMS to that number. Every request sends a Bearer token and an
 * organisation id read from Prefs.
 */
package com.talnenia.connect.admin.views.enquiry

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
import com.talnenia.connect.admin.model.enquiry.Detail
import com.talnenia.connect.admin.model.enquiry.ReqFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.ReqSendSms
import com.talnenia.connect.admin.model.enquiry.ReqStoreEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.RespSendSms
import com.talnenia.connect.admin.model.enquiry.RespStoreEnquiry
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.events.SmsEvent

import kotlinx.android.synthetic.main.activity_enquiry.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminEnquiryActivity : AppCompatActivity() {
    /**
     * Adapter for the enquiry-type spinner, built once in onCreate from four fixed labels.
     */
    var enquiryTypeAdapter: ArrayAdapter<String>? = null
    var statusAdapter: ArrayAdapter<String>? = null
    /**
     * Position of the status spinner: 0 Open, 1 Resolved, 2 Unresolved. The index itself is sent
     * as the enquiry status, so reordering status_list changes the stored values.
     */
    var enStatus: Int = 0
    val userService = ApiUtils.getUserService()
    /**
     * Server id of the chosen course. It is empty while the placeholder is selected or before
     * courses load, and an empty value blocks submission.
     */
    var courseId: String = ""
    var courseAdapter: ArrayAdapter<String>? = null
    /**
     * Last successful courses response. It starts as an empty object, and the course spinner
     * listener indexes into its courseOffered list.
     */
    var respFetchOrgCourses: RespFetchOrgCourses = RespFetchOrgCourses()
    /**
     * Enquiry type label sent with a new enquiry. It stays empty until the type spinner listener
     * first fires.
     */
    var enqTp: String = ""
    /**
     * Phone of the enquiry tapped most recently in the list. callSendSms sends only to this one
     * number.
     */
    var mob: String = ""
    /**
     * Bound in onCreate before any request is made, because the fetch callbacks change their
     * visibility.
     */
    lateinit var pbEnquiry: ProgressBar
    lateinit var ll_noEnquiryAdmin: LinearLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry)
        pbEnquiry = findViewById(R.id.pbEnquiry)
        ll_noEnquiryAdmin = findViewById(R.id.ll_noEnquiryAdmin)
        // The spinner stays visible until callFetchEnquiryApi gets a response or fails.
        pbEnquiry.setVisibility(View.VISIBLE)
        tvToolbarHeading.text = "Enquiry"
        tvToolbarHeading.setTextColor(getResources().getColor(R.color.enquiry_text_color))
        imgBack.setImageDrawable(getResources().getDrawable(R.drawable.enquiry_back))
        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }
        // Type labels. The type listener below maps each position back to the same string, so the
        // two must stay in the same order.
        var list: MutableList<String> = mutableListOf()
        list.add("Admission")
        list.add("General")
        list.add("Greivances")
        list.add("other")
        enquiryTypeAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list)

        // Specify the layout to use when the list of choices appears
        enquiryTypeAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spEnquiryType.adapter = enquiryTypeAdapter

        var status_list: MutableList<String> = mutableListOf()
        status_list.add("Open")
        status_list.add("Resolved")
        status_list.add("Unresolved")
        statusAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, status_list)

        // Specify the layout to use when the list of choices appears
        statusAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spEnquiryStatus.adapter = statusAdapter

        // Turns the shown selection white and copies the label for the chosen position into enqTp;
        // for example, position 2 gives "Greivances".
        spEnquiryType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The selected view can be null, so the cast to TextView is guarded.
                if (view != null) {
                    (view as TextView).setTextColor(Color.parseColor("#FFFFFF"))
                }
                when (position) {
                    0 -> {
                        enqTp = "Admission"

                    }
                    1 -> {
                        enqTp = "General"

                    }
                    2 -> {
                        enqTp = "Greivances"

                    }
                    3 -> {
                        enqTp = "other"

                    }


                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        // Stores the raw position, so the order of status_list defines the numeric status sent to
        // the server.
        spEnquiryStatus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                if (view != null) {
                    (view as TextView).setTextColor(Color.parseColor("#FFFFFF"))
                }
                enStatus = position

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Resolves the chosen course label to its server id through respFetchOrgCourses.
        spCourse.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (view != null) {
                    (view as TextView).setTextColor(Color.parseColor("#FFFFFF"))
                }
                // Cleared first so that going back to the placeholder also drops an earlier
                // choice.
                courseId = ""

                // Position 0 is the "Select Course" placeholder
                if (position != 0)
                    // The adapter list has "Select Course" at index 0, so position 3 maps to
                    // courseOffered[2]. A null entry or id throws here.
                    courseId = respFetchOrgCourses.courseOffered!![position - 1]!!._id!!

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Both requests run asynchronously and their responses may arrive in any order. The course
        // spinner stays empty until the courses response comes back.
        callFetchEnquiryApi()
        callFetchAllCourses()
        // The View tab refetches the list on every tap, hides the form and its submit button, and
        // swaps the tab colours.
        tvViewEnquiry.setOnClickListener {
            llViewEnquiry.visibility = View.VISIBLE
            llAddEnquiry.visibility = View.GONE
            callFetchEnquiryApi()
            tvViewEnquiry.setBackgroundResource(R.drawable.enquiry_selected_bg)
            tvAddEnquiry.setBackgroundResource(R.drawable.enquiry_deselected_bg)
            tvAddEnquiry.setTextColor(getResources().getColor(R.color.enquiry_text_color))
            tvViewEnquiry.setTextColor(getResources().getColor(R.color.white))
            btAddEnquiry.visibility = View.GONE
        }


        // The Add tab hides the list and its empty-state panel and shows the form with its submit
        // button.
        tvAddEnquiry.setOnClickListener {
            llViewEnquiry.visibility = View.GONE
            llAddEnquiry.visibility = View.VISIBLE
            ll_noEnquiryAdmin.visibility = View.GONE
            tvViewEnquiry.setBackgroundResource(R.drawable.enquiry_deselected_bg)
            tvAddEnquiry.setBackgroundResource(R.drawable.enquiry_selected_bg)
            tvAddEnquiry.setTextColor(getResources().getColor(R.color.white))
            tvViewEnquiry.setTextColor(getResources().getColor(R.color.enquiry_text_color))
            btAddEnquiry.visibility = View.VISIBLE

        }
        // Fields are checked in this order, and the first blank one shows its toast and stops the
        // submit. Email, parent name, parent phone and comment are not checked.
        btAddEnquiry.setOnClickListener {

            if (!etName.text.isBlank()) {
                if (!etPhone.text.toString().isBlank()) {
                    if (!etCity.text.toString().isBlank()) {
                        if (!etState.text.toString().isBlank()) {
                            if (!etEnquiry.text.toString().isBlank()) {
                                // courseId is blank while the placeholder is selected or before
                                // the courses response arrives.
                                if (!courseId.isBlank()) {
                                    if (!list.isEmpty()) {


                                        callStoreEnquiryApi()
                                    } else {
                                        Toast.makeText(
                                            this,
                                            "Please select enquiry type",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                } else {
                                    Toast.makeText(
                                        this,
                                        "Please select course",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } else {
                                Toast.makeText(
                                    this,
                                    "Please Enter Enquiry details",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            Toast.makeText(this, "Please Enter State name", Toast.LENGTH_SHORT)
                                .show()

                        }
                    } else {
                        Toast.makeText(this, "Please Enter City name", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this, "Please Enter Phone number", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "Please Enter Name", Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Builds a ReqStoreEnquiry from the form's current text plus the spinner-derived fields
     * courseId, enqTp and enStatus, then posts it asynchronously.
     */
    fun callStoreEnquiryApi() {

        var my_token = "Bearer " + Prefs.getString("token", " ")
        var req_store_enquiry = ReqStoreEnquiry()

        req_store_enquiry.orgId = Prefs.getString("my_organization", "")
        var details = Detail()
        details.name = etName.text.toString()
        details.phone = etPhone.text.toString()
        details.email = etEmail.text.toString()
        details.state = etState.text.toString()
        details.city = etCity.text.toString()
        details.parentName = etPName.text.toString()
        details.parentPhone = etPphone.text.toString()
        details.course = courseId
        req_store_enquiry.details = details
        req_store_enquiry.comments = etComment.text.toString()
        req_store_enquiry.enquiry = etEnquiry.text.toString()
        req_store_enquiry.enquiryType = enqTp
        req_store_enquiry.status = enStatus
        // enqueue returns at once, and the callback runs on the Android main thread, so it can
        // touch the views directly.
        var addbaseCall = userService.storeEnquiry(my_token, req_store_enquiry)

        addbaseCall.enqueue(object : Callback<RespStoreEnquiry> {
            override fun onFailure(call: Call<RespStoreEnquiry>, t: Throwable) {

                Log.i("failed", "failed")
                Toast.makeText(this@AdminEnquiryActivity, "Failed to register Enquiry", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespStoreEnquiry>,
                response: Response<RespStoreEnquiry>
            ) {

                // Only status 200 counts as success; any other code, including other 2xx codes,
                // shows the failure toast.
                if (response.code() == 200) {
                    // On success every text field is cleared so the next enquiry starts blank; the
                    // course, type and status keep what their spinners still show.
                    etName.text.clear()
                    etPhone.text.clear()
                    etEmail.text.clear()
                    etCity.text.clear()
                    etState.text.clear()
                    etPName.text.clear()
                    etPphone.text.clear()
                    etEnquiry.text.clear()
                    etComment.text.clear()
                    Toast.makeText(
                        this@AdminEnquiryActivity,
                        "Enquiry Registered Successfully",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        this@AdminEnquiryActivity,
                        "Failed to register Enquiry",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        });
    }


    /**
     * Loads the organisation's courses and rebuilds the course spinner from them.
     */
    fun callFetchAllCourses() {

        var my_token = "Bearer " + Prefs.getString("token", " ")

        var req_fetch_org_course = ReqFetchOrgCourses()
        req_fetch_org_course.orgId = Prefs.getString("my_organization", "")
        var fetchbaseCall = userService.fetchOrgCourses(my_token, req_fetch_org_course)


        fetchbaseCall.enqueue(object : Callback<RespFetchOrgCourses> {
            override fun onFailure(call: Call<RespFetchOrgCourses>, t: Throwable) {

                Log.i("failed", "failed")
                Toast.makeText(this@AdminEnquiryActivity, "Failed to fetch courses", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespFetchOrgCourses>,
                response: Response<RespFetchOrgCourses>
            ) {
                if (response.code() == 200) {

                    // The placeholder goes first so that spinner position n matches
                    // courseOffered[n - 1] in the course listener.
                    var list: MutableList<String> = mutableListOf()
                    list.add("Select Course")
                    // Replaces the shared response that the course listener reads. A null body or
                    // null course name throws.
                    respFetchOrgCourses = response.body()!!
                    for (i in 0 until respFetchOrgCourses.courseOffered!!.size) {
                        list.add(respFetchOrgCourses.courseOffered!![i]!!.name!!)
                    }

                    courseAdapter = ArrayAdapter<String>(
                        this@AdminEnquiryActivity,
                        android.R.layout.simple_spinner_item,
                        list
                    )
                    // Specify the layout to use when the list of choices appears
                    courseAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    spCourse.adapter = courseAdapter


                    // A size of 1 means only the placeholder was added, so the server returned no
                    // courses.
                    if (list.size <= 1) {

                        Toast.makeText(this@AdminEnquiryActivity, "No Batches Found", Toast.LENGTH_SHORT).show()
                    }

                }
            }
        });

    }


    /**
     * Sends the given text as an SMS to the single number in mob, which was set by the last tap on
     * an enquiry.
     */
    fun callSendSms(sms: String) {

        var my_token = "Bearer " + Prefs.getString("token", " ")
        var req_send_sms = ReqSendSms()
        var list: MutableList<String> = mutableListOf()
        list.add(mob)
        req_send_sms.mobiles = list
        req_send_sms.message = sms
        req_send_sms.orgId = Prefs.getString("my_organization", "")
        var fetchbaseCall = userService.sendSms(my_token, req_send_sms)


        fetchbaseCall.enqueue(object : Callback<RespSendSms> {
            override fun onFailure(call: Call<RespSendSms>, t: Throwable) {

                Log.i("failed", "failed")
                Toast.makeText(this@AdminEnquiryActivity, "Failed to Send sms", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespSendSms>,
                response: Response<RespSendSms>
            ) {
                // On status 200 the toast shows the message returned by the server; a null body
                // throws.
                if (response.code() == 200) {

                    var resp_sms = response.body()!!

                    Toast.makeText(this@AdminEnquiryActivity, resp_sms.message, Toast.LENGTH_SHORT).show()
                } else
                    Toast.makeText(this@AdminEnquiryActivity, "Failed to Send sms", Toast.LENGTH_SHORT).show()

            }
        });

    }

    /**
     * Fetches all enquiries for the organisation and replaces the list. It runs from onCreate and
     * again on each View tab tap.
     */
    fun callFetchEnquiryApi() {

        var my_token = "Bearer " + Prefs.getString("token", " ")

        var req_fetch_enquiry = ReqFetchEnquiry()
        req_fetch_enquiry.orgId = Prefs.getString("my_organization", "")
        var fetchbaseCall = userService.fetchEnquiry(my_token, req_fetch_enquiry)


        fetchbaseCall.enqueue(object : Callback<List<RespFetchEnquiry>> {
            // A failed request hides the progress bar and shows the empty-state panel.
            override fun onFailure(call: Call<List<RespFetchEnquiry>>, t: Throwable) {
                Log.i("failed", "failed")
                pbEnquiry.visibility = View.GONE
                ll_noEnquiryAdmin.visibility = View.VISIBLE
            }

            override fun onResponse(
                call: Call<List<RespFetchEnquiry>>,
                response: Response<List<RespFetchEnquiry>>
            ) {
                if (response.code() == 200) {

                    var resp_enquiry = response.body()

                    // A 200 response with a null body throws here. An empty list shows the
                    // empty-state panel and a non-empty one hides it; both cases hide the progress
                    // bar.
                    if (resp_enquiry!!.isEmpty()) {
                        pbEnquiry.visibility = View.GONE
                        ll_noEnquiryAdmin.visibility = View.VISIBLE
                    } else {
                        pbEnquiry.visibility = View.GONE
                        ll_noEnquiryAdmin.visibility = View.GONE
                    }
                    // A new layout manager and adapter are set on every fetch, so the list always
                    // shows the latest response.
                    rvEnquiry.layoutManager =
                        LinearLayoutManager(
                            this@AdminEnquiryActivity,
                            LinearLayoutManager.VERTICAL,
                            false
                        )
                    rvEnquiry.adapter =
                        ViewEnquiryAdapter(this@AdminEnquiryActivity,
                            resp_enquiry, object : ChapterSelectListner {
                                // pos indexes the same response list passed to the adapter. A
                                // missing details object or phone throws.
                                override fun click(pos: Int) {

                                    mob = resp_enquiry!![pos].details?.phone!!

                                    var showMessageDialog =
                                        ShowMessageDialog()
                                    // Only opens the dialog. The SMS itself is sent later, when an
                                    // SmsEvent reaches onMessageEvent.
                                    showMessageDialog!!.show(
                                        this@AdminEnquiryActivity.supportFragmentManager,
                                        "ShowMessageDialog"
                                    )
                                }
                            })


                } else {
                    pbEnquiry.visibility = View.GONE
                    ll_noEnquiryAdmin.visibility = View.VISIBLE
                }
            }
        });

    }

    /**
     * Registering in onStart and unregistering in onStop means events arrive only while the
     * activity is started. The two calls must stay paired, because EventBus rejects registering
     * the same subscriber twice.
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
     * Delivered on the main thread, so callSendSms runs there and sends the event's text to the
     * number in mob.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(smsEvent: SmsEvent) {

        callSendSms(smsEvent.sms)


    }
}
