/*
 * Lists the batches a quiz is published to and lets the admin open one for editing or unpublish
 * it. onCreate reads the quiz's extras and starts callQuizBatchApi, which fetches the batches with
 * the stored bearer token and organization id. That call rebuilds the RecyclerView and saves a
 * BatchesItem copy of the batches in Hawk. An UnpublishQuizEvent arriving over EventBus, which
 * this activity receives only between onStart and onStop, triggers callUnpublishApi. That call
 * refetches the batches when it succeeds.
 */
package com.talnenia.connect.admin.views.quiz

import android.content.Intent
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
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.quiz.BatchesItem
import com.talnenia.connect.admin.model.quiz.ReqQuizBatch
import com.talnenia.connect.admin.model.quiz.ReqUnpublishQuiz
import com.talnenia.connect.admin.model.quiz.RespQuizBatch
import com.talnenia.connect.admin.model.quiz.RespUnpublishQuiz
import com.talnenia.connect.admin.model.quiz.Settings
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.events.UnpublishQuizEvent

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the batches a quiz is published to. Its extras, with the tapped batch's own start and end,
 * are copied onto the EditQuizActivity intent when a batch row is tapped.
 */
class QuizBatchActivity : AppCompatActivity() {
    /**
     * Obtained when the activity object is constructed, before onCreate runs.
     */
    val userService: UserService = ApiUtils.getUserService()
    /**
     * q_id, setting, start, end and name keep these placeholder values until onCreate copies the
     * matching extras.
     */
    var q_id = ""
    var setting = Settings()
    var start = ""
    var end = ""
    var name = ""
    /**
     * The value stays 0 when the intent carries no "duration" extra.
     */
    private var dur = 0
    fun getDur(): Int {
        return dur
    }

    fun setDur(dur: Int) {
        this.dur = dur
    }

    lateinit var pbQuiz: ProgressBar
    lateinit var ll_noquizAdmin: LinearLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_batch)
        pbQuiz = findViewById<ProgressBar>(R.id.pbQuiz)
        ll_noquizAdmin = findViewById<LinearLayout>(R.id.ll_noquizAdmin)
        // The spinner stays visible until a fetch callback hides it, which every outcome of
        // callQuizBatchApi does.
        pbQuiz.setVisibility(View.VISIBLE)
        // The "Q_id", "start", "end" and "name" extras are asserted non-null, and "settings" is
        // cast without a check. A missing extra makes the activity throw on start.
        q_id = intent.getStringExtra("Q_id")!!
        setting = intent.getSerializableExtra("settings") as Settings
        start = intent.getStringExtra("start")!!
        end = intent.getStringExtra("end")!!
        dur = intent.getIntExtra("duration", 0)
        name = intent.getStringExtra("name")!!
        // The request is asynchronous, so the toolbar setup below finishes before any callback
        // touches the views.
        callQuizBatchApi()

        findViewById<TextView>(R.id.tvToolbarHeading).setText("Quiz")
        findViewById<TextView>(R.id.tvToolbarHeading).setTextColor(resources.getColor(R.color.quiz_text_color))
        findViewById<ImageView>(R.id.imgBack).setImageDrawable(resources


                .getDrawable(R.drawable.quiz_back))
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                super@QuizBatchActivity.onBackPressed()
            }
        })

    }

    /**
     * Unpublishes quiz q from batch b. The token is read from Prefs on each call.
     */
    fun callUnpublishApi(q: String, b: String) {
        var token = "Bearer " + Prefs.getString("token", " ")
        var obj = ReqUnpublishQuiz()
        obj.quizId = q
        obj.batchId = b

        userService.unpublishQuiz(token, obj).enqueue(object : Callback<RespUnpublishQuiz> {
            override fun onFailure(call: Call<RespUnpublishQuiz>, t: Throwable) {
                Log.i("failed", "failed")
                Toast.makeText(this@QuizBatchActivity, "Could not unpublish quiz", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespUnpublishQuiz>, response: Response<RespUnpublishQuiz>) {
                // Only a 200 response shows the server message and refetches the batches. Other
                // codes and failures show a generic message.
                if (response.code() == 200) {
                    var obj = response.body()
                    // On 200 the body is asserted non-null and its message is shown.
                    Toast.makeText(this@QuizBatchActivity, obj!!.message, Toast.LENGTH_SHORT).show()
                    // Refetches the batches so the list reflects the server after the unpublish.
                    callQuizBatchApi()

                } else {
                    Toast.makeText(this@QuizBatchActivity, "Could not unpublish quiz", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * MAIN thread mode lets callUnpublishApi's callbacks and toasts run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UnpublishQuizEvent) {
        callUnpublishApi(event.qid, event.bid)
    }

    fun callQuizBatchApi() {
        var token = "Bearer " + Prefs.getString("token", " ")
        var obj = ReqQuizBatch()
        // The organization id defaults to an empty string when none is stored.
        obj.orgId = Prefs.getString("my_organization", "")
        obj.quizId = q_id

        userService.fetchQuizBatch(token, obj).enqueue(object : Callback<List<RespQuizBatch>> {
            override fun onFailure(call: Call<List<RespQuizBatch>>, t: Throwable) {
                Log.i("failed", "failed")
                pbQuiz.setVisibility(View.GONE)
                ll_noquizAdmin.visibility = View.VISIBLE
            }

            override fun onResponse(call: Call<List<RespQuizBatch>>, response: Response<List<RespQuizBatch>>) {
                if (response.code() == 200) {
                    var obj = response.body()
                    // An empty list shows the placeholder, but the adapter below is still
                    // installed with that empty list.
                    if (obj!!.isEmpty()) {
                        pbQuiz.setVisibility(View.GONE)
                        ll_noquizAdmin.visibility = View.VISIBLE
                    } else {
                        pbQuiz.setVisibility(View.GONE)
                        ll_noquizAdmin.visibility = View.GONE
                    }
                    // Each successful fetch creates a new layout manager and adapter, so a refetch
                    // replaces the whole list.
                    findViewById<RecyclerView>(R.id.rvQuizBatch).layoutManager = LinearLayoutManager(this@QuizBatchActivity, RecyclerView.VERTICAL, false)
                    findViewById<RecyclerView>(R.id.rvQuizBatch).adapter = QuizBatchAdapter(this@QuizBatchActivity, obj, object : ChapterSelectListner {
                        // pos indexes obj. Each batch's schedule comes from its first quiz, so a
                        // batch with an empty quizzes list would throw here.
                        override fun click(pos: Int) {
                            val i = Intent(this@QuizBatchActivity, EditQuizActivity::class.java)
                            i.putExtra("settings", setting as Serializable)
                            // The batch's own schedule, which the edit keeps unless a new time is picked.
                            i.putExtra("start", obj!!.get(pos).quizzes!!.get(0).scheduleStart)
                            i.putExtra("end", obj!!.get(pos).quizzes!!.get(0).scheduleEnd)
                            i.putExtra("duration", dur)
                            i.putExtra("name", name)
                            i.putExtra("Q_id", q_id)
                            i.putExtra("batchId", obj!!.get(pos).batchId)
                            startActivity(i)
                        }
                    })

                    // Copies each batch into a BatchesItem with its first quiz's schedule and this
                    // q_id. For example, three returned batches give three items.
                    var listBatch = ArrayList<BatchesItem>()
                    for (i in 0 until obj!!.size) {
                        var batchItem = BatchesItem()
                        batchItem.scheduleStart = obj[i].quizzes!!.get(0).scheduleStart
                        batchItem.scheduleEnd = obj[i].quizzes!!.get(0).scheduleEnd
                        batchItem.quizId = q_id
                        batchItem.batchId = obj[i].batchId
                        listBatch.add(batchItem)
                    }
                    // Overwrites any list saved earlier under "batchlist" with the batches from
                    // this response.
                    Hawk.put("batchlist", listBatch)


                } else {
                    // A non-200 code is handled like a network failure: the spinner is hidden and
                    // the empty placeholder is shown.
                    pbQuiz.setVisibility(View.GONE)
                    ll_noquizAdmin.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so events are handled only while the activity is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Unregisters so that the bus does not keep delivering events to a stopped activity.
        EventBus.getDefault().unregister(this)
    }
}
