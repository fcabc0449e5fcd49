/*
 * Shows the live lectures of one of the user's batches. Each resume fetches the user's batches,
 * keeps the stored current batch or picks the first one, and then requests that batch's live
 * classes into a RecyclerView. A BatchEvent received while the activity is started switches to
 * another batch and reloads the list. Tapping a row asks the server about payment for that
 * lecture, and the reply message decides whether the lecture opens or the payment screen opens.
 * batchList and batchId are shared by these callbacks, which Retrofit delivers on the main thread.
 */
package com.talnenia.connect.views.liveclasses

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.orhanobut.logger.Logger
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.CircularTextView
import com.talnenia.connect.customviews.LectureBatchCustomDialog
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.model.liveclasses.ReqBatchWiseLiveClasses
import com.talnenia.connect.model.liveclasses.ReqCheckLiveLecture
import com.talnenia.connect.model.liveclasses.RespBatchWiseLiveClasses
import com.talnenia.connect.model.liveclasses.RespCheckLiveLecture
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.BatchEvent

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveClassesListActivity : AppCompatActivity() {

    private val utils: Utils by inject()
    /**
     * Replaced only when callFetchBatchesApi gets at least one usable batch. The batch picker
     * refuses to open while this list is empty.
     */
    private var batchList: MutableList<Batche> = ArrayList()
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Holds the id of the batch whose classes were last requested. It is set from the fetch result
     * or from a BatchEvent.
     */
    var batchId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_classes)
        // Start without a selected batch; the first fetched batch becomes the current one
        Prefs.putString("current_lecture_batch_id", "")
        Prefs.putString("current_lecture_batch", "")

        val headingTextView = findViewById<TextView>(R.id.tvToolbarHeading)
        headingTextView.text = "Live Lecture"

        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            // Goes straight to the superclass back handling, so the screen finishes just as it
            // would on the system back key.
            super.onBackPressed()
        }
        findViewById<CircularTextView>(R.id.batch_select).setOnClickListener {
            // The dialog gets the list last stored by callFetchBatchesApi, so it is empty until
            // that first reply arrives.
            if (batchList.isNotEmpty()) {
                val customDialogClass = LectureBatchCustomDialog()
                customDialogClass.showDialog(this, batchList)
            } else {
                utils.showError("No other batches available")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. Coming back from the lecture or payment screen therefore refetches
        // batches and reloads classes for the stored batch id.
        callFetchBatchesApi()
    }

    /**
     * Events arrive only between onStart and onStop, because the activity registers and
     * unregisters there. This handler does not write current_lecture_batch_id, so the next resume
     * reloads whatever id is stored there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BatchEvent) {
        batchId = event.id
        callBatchWiseClassesApi(event.id)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so this activity is registered with EventBus at
        // most once at a time.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    fun callBatchWiseClassesApi(id: String) {
        val reqBody = ReqBatchWiseLiveClasses()
        reqBody.batchId = id
        // With no stored token the header becomes "Bearer" followed by two spaces, because the
        // default value is a single space.
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchBatchWiseLiveClasses(token, reqBody)
            .enqueue(object : Callback<List<RespBatchWiseLiveClasses>?> {
                override fun onResponse(
                    call: Call<List<RespBatchWiseLiveClasses>?>,
                    response: Response<List<RespBatchWiseLiveClasses>?>
                ) {
                    // Only HTTP 200 is handled, and any other code leaves the current views as
                    // they are. The !! throws if a 200 reply has no body.
                    if (response.code() == 200) {
                        val list = response.body()!!
                        if (list.isEmpty()) {
                            findViewById<LinearLayout>(R.id.ll_liveLeacture).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.rvLiveClasses).visibility = View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.ll_liveLeacture).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.rvLiveClasses).visibility = View.VISIBLE
                        }

                        // The layout manager and adapter are rebuilt on every reply, which
                        // replaces the rows of the previously loaded batch.
                        findViewById<RecyclerView>(R.id.rvLiveClasses).layoutManager = LinearLayoutManager(
                            this@LiveClassesListActivity,
                            LinearLayoutManager.VERTICAL,
                            false
                        )
                        findViewById<RecyclerView>(R.id.rvLiveClasses).adapter = FullLiveClassesAdapter(
                            this@LiveClassesListActivity,
                            list,
                            object : ChapterSelectListner {
                                // pos indexes the same list handed to the adapter. Each !! throws
                                // a NullPointerException if that lecture lacks an id, channel,
                                // name or lecturer name.
                                override fun click(pos: Int) {
                                    val id = list[pos]._id!!
                                    val channel = list[pos].channel!!
                                    val lName = list[pos].name!!
                                    val lBy = list[pos].userId?.name!!
                                    callLecturePaymentApi(id, channel, lName, lBy)
                                }
                            }
                        )
                    }
                }

                // A failed request clears the shown list and tells the user the classes could not load.
                override fun onFailure(call: Call<List<RespBatchWiseLiveClasses>?>, t: Throwable) {
                    findViewById<LinearLayout>(R.id.ll_liveLeacture).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rvLiveClasses).visibility = View.GONE
                    Toast.makeText(this@LiveClassesListActivity, "Failed to load lectures", Toast.LENGTH_SHORT).show()
                }
            })
    }


    /**
     * Loads the user's batches for the org and then chains into callBatchWiseClassesApi for the
     * chosen batch.
     */
    fun callFetchBatchesApi() {
        val reqBody = ReqUserBatches()
        reqBody.orgId = utils.getOrgId()
        // A missing user id is sent as an empty string rather than stopping the request.
        reqBody.userId = Prefs.getString("user_id", "")
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchBatchByOrgId(token, reqBody).enqueue(object : Callback<List<RespUserBatches>?> {
                override fun onResponse(
                    call: Call<List<RespUserBatches>?>,
                    response: Response<List<RespUserBatches>?>
                ) {
                    // Non-200 replies are ignored, so batchList and the class list keep their
                    // earlier state.
                    if (response.code() == 200) {
                        val batchIds: MutableList<Batche> = ArrayList()
                        val list = response.body().orEmpty()
                        for (i in list.indices) {
                            val bt = Batche()
                            // A null body counts as no batches, and an entry missing its batch, id
                            // or name is skipped.
                            bt.id = list[i].batches?._id ?: continue
                            bt.name = list[i].batches?.name ?: continue
                            batchIds.add(bt)
                        }
                        // If no usable batch came back, no class request is made and batchList is
                        // not replaced.
                        if (batchIds.isNotEmpty()) {
                            val currentId = Prefs.getString("current_lecture_batch_id", "")
                            // The stored id is empty on the first resume after onCreate, so the
                            // first batch is chosen and saved. On a later resume with stored id
                            // "b2", "b2" is requested as is, without checking it against batchIds.
                            if (currentId.isEmpty()) {
                                Prefs.putString("current_lecture_batch_id", batchIds[0].id)
                                Prefs.putString("current_lecture_batch", batchIds[0].name)
                                Logger.d(batchIds)
                                batchList = batchIds
                                batchId = batchIds[0].id
                                callBatchWiseClassesApi(batchIds[0].id)
                            } else {
                                batchList = batchIds
                                batchId = Prefs.getString("current_lecture_batch_id", "")
                                callBatchWiseClassesApi(Prefs.getString("current_lecture_batch_id", ""))
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<List<RespUserBatches>?>, t: Throwable) {
                    // Any exception thrown while showing the toast is caught and printed rather
                    // than propagated.
                    try {
                        Toast.makeText(this@LiveClassesListActivity, "No Batches Found", Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }


    // Opens the lecture directly if it is paid for, otherwise starts the payment flow
    fun callLecturePaymentApi(id: String, channel: String, lName: String, lBy: String) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val req = ReqCheckLiveLecture()
        // Only the lecture id is sent. The channel and the two names are kept locally for the next
        // screen.
        req.liveId = id

        userService.checkLeacturePayment(token, req)
            .enqueue(object : Callback<RespCheckLiveLecture?> {
                override fun onResponse(
                    call: Call<RespCheckLiveLecture?>,
                    response: Response<RespCheckLiveLecture?>
                ) {
                    // Both message checks ignore case. Any other message, or any non-200 code,
                    // does nothing, and the !! throws on a 200 reply with an empty body.
                    if (response.code() == 200) {
                        val lecture = response.body()!!
                        if (lecture.message.equals("Payment already done", true)) {
                            // When the lecture is already paid for, only the channel name is
                            // needed to join it.
                            val intent = Intent(this@LiveClassesListActivity, LiveClassesActivity::class.java)
                            intent.putExtra("channel_name", channel)
                            startActivity(intent)
                        } else if (lecture.message.equals("Transaction initiated successfully", true)) {
                            val intent = Intent(this@LiveClassesListActivity, LecturePaymentActivity::class.java)
                            // The whole reply is passed along. The cast throws a
                            // ClassCastException if RespCheckLiveLecture is not Serializable.
                            intent.putExtra("lecture_detail", lecture as Serializable)
                            intent.putExtra("lName", lName)
                            intent.putExtra("lBy", lBy)
                            intent.putExtra("lId", id)
                            intent.putExtra("channel_name", channel)
                            startActivity(intent)
                        }
                    }
                }

                override fun onFailure(call: Call<RespCheckLiveLecture?>, t: Throwable) {
                    // Reached on network or conversion errors, not on non-200 replies, which the
                    // branch above ignores silently.
                    Toast.makeText(this@LiveClassesListActivity, "Failed to start Lecture", Toast.LENGTH_SHORT).show()
                }
            })
    }

}
