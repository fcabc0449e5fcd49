/*
 * Offers actions for one batch, identified by the batchid and batchName intent extras. Sending an
 * SMS and editing the batch open dialogs, and the results return through EventBus. An SmsEvent
 * starts a two-step chain: fetch the batch's phone numbers, then send the text to them. A
 * NameChangeEventNew sends an update-batch request. Every request carries a bearer token from
 * Prefs and shows a toast only for HTTP 200 replies. The activity is registered on EventBus only
 * between onStart and onStop, so events posted while it is stopped do not reach it.
 */
package com.talnenia.connect.admin.views.batch

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqBatchPhone
import com.talnenia.connect.admin.model.batch.ReqUpdateBatch
import com.talnenia.connect.admin.model.batch.RespBatchPhone
import com.talnenia.connect.admin.model.batch.RespUpdateBatch
import com.talnenia.connect.admin.model.enquiry.ReqSendSms
import com.talnenia.connect.admin.model.enquiry.RespSendSms
import com.talnenia.connect.admin.views.enquiry.ShowMessageDialog
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.events.NameChangeEvent
import com.talnenia.connect.utils.events.NameChangeEventNew
import com.talnenia.connect.utils.events.SmsEvent

import kotlinx.android.synthetic.main.activity_batch_action.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BatchActionActivity : AppCompatActivity() {

    /**
     * Obtained once when the activity is constructed and shared by all three requests.
     */
    val userService: UserService = ApiUtils.getUserService()

    var batchId = ""

    /**
     * Holds the phone list from the last successful fetch. callSendSms reads its phone field, so
     * fetchAllUserPhone must fill it before the send.
     */
    var resp = RespBatchPhone()

    var batchName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_action)
        tvToolbarHeading.text = "Batch"
        tvToolbarHeading.setTextColor(resources.getColor(R.color.batch_text_color))
        imgBack.setImageDrawable(resources.getDrawable(R.drawable.batch_back))

        // The incoming key is "batchid", while the screens opened below receive the same value
        // under "batchId".
        batchId = intent.getStringExtra("batchid")
        batchName = intent.getStringExtra("batchName")
        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        // The SMS flow continues only if an SmsEvent reaches onMessageEvent(SmsEvent).
        tvSendSms.setOnClickListener {
            val dialog = ShowMessageDialog()
            dialog.show(supportFragmentManager, "ShowMessageDialog")

        }

        etEditBatch.setOnClickListener {
            var editDialog = EditBatchDialog()
            // The current batchName is passed as the starting text. The update continues in
            // onMessageEvent(NameChangeEventNew).
            editDialog.showDialog(this, batchName, "Edit Batch", 6)
        }

        tvViewStudents.setOnClickListener {
            var intetnt = Intent(this, ViewStudentsActivity::class.java)
            intetnt.putExtra("batchId", batchId)
            startActivity(intetnt)
        }

        tvViewFaculty.setOnClickListener {
            var intetnt = Intent(this, ViewFacultyActivity::class.java)
            intetnt.putExtra("batchId", batchId)
            startActivity(intetnt)
        }


    }

    /**
     * Step one of the SMS flow. callSendSms runs only after a 200 reply has been stored in resp.
     * On failure or any other status code the chain stops and no SMS is sent.
     */
    fun fetchAllUserPhone(sms: String) {
        var token = "Bearer " + Prefs.getString("token", " ")

        var batchPhone = ReqBatchPhone()

        batchPhone.batchId = batchId

        userService.allUsersPhoneNumber(token, batchPhone)
            .enqueue(object : Callback<RespBatchPhone> {
                override fun onFailure(call: Call<RespBatchPhone>, t: Throwable) {
                    Log.i("failed", "failed")
                }

                override fun onResponse(
                    call: Call<RespBatchPhone>,
                    response: Response<RespBatchPhone>
                ) {
                    if (response.code() == 200) {
                        // A 200 reply with no body throws here.
                        resp = response.body()!!
                        callSendSms(sms)
                    }

                }

            })
    }

    /**
     * Sends the new name and visibility for this batchId. The batchName field is not changed, so
     * the edit dialog still opens with the name read from the intent.
     */
    fun callUpdateBatch(name: String, isPublic: Boolean) {
        var token = "Bearer " + Prefs.getString("token", " ")

        var updaterequet = ReqUpdateBatch()

        updaterequet.batchId = batchId

        updaterequet.name = name

        updaterequet.isPublic = isPublic

        userService.updateBatch(token, updaterequet)
            .enqueue(object : Callback<RespUpdateBatch> {
                override fun onFailure(call: Call<RespUpdateBatch>, t: Throwable) {
                    Log.i("failed", "failed")
                }

                override fun onResponse(
                    call: Call<RespUpdateBatch>,
                    response: Response<RespUpdateBatch>
                ) {
                    if (response.code() == 200) {

                        var resp2 = RespUpdateBatch()

                        // A 200 reply with no body throws here; the new RespUpdateBatch made above
                        // is replaced without being read.
                        resp2 = response.body()!!

                        Toast.makeText(this@BatchActionActivity, resp2.message, Toast.LENGTH_SHORT)
                            .show()

                    }
                }

            })

    }

    /**
     * Step two of the SMS flow. Recipients come from resp.phone and the organization id comes from
     * Prefs "my_organization".
     */
    fun callSendSms(sms: String) {
        var token = "Bearer " + Prefs.getString("token", " ")

        var smsReq = ReqSendSms()

        smsReq.mobiles = resp.phone
        smsReq.message = sms

        smsReq.orgId = Prefs.getString("my_organization", "")
        userService.sendSms(token, smsReq)
            .enqueue(object : Callback<RespSendSms> {
                override fun onFailure(call: Call<RespSendSms>, t: Throwable) {
                    Log.i("failed", "failed")
                }

                override fun onResponse(
                    call: Call<RespSendSms>,
                    response: Response<RespSendSms>
                ) {
                    if (response.code() == 200) {
                        var respSms = response.body()!!
                        Toast.makeText(this@BatchActionActivity, respSms.message, Toast.LENGTH_SHORT)
                            .show()
                    }
                }

            })
    }

    /**
     * Runs on the main thread. enqueue makes the request asynchronous, so the handler returns at
     * once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: SmsEvent) {
        fetchAllUserPhone(messageEvent.sms)
    }

    /**
     * Forwards the name and visibility chosen in the edit dialog to callUpdateBatch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: NameChangeEventNew) {
        callUpdateBatch(messageEvent.name, messageEvent.isPublic)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: NameChangeEvent) {


    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop. Registering the same object twice makes EventBus
        // throw, and a stopped activity stays off the bus.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


}
