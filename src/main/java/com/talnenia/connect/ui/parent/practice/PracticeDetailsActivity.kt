/*
 * Shows the chapters of one subject as a list. onCreate reads the subject id from the intent,
 * shows the spinner and starts callChapterApi. Its Retrofit callback stores the response in
 * respChapter and only then builds the RecyclerView through setUpRv, so setUpRv must not run
 * before a successful response. While the activity is started it listens on EventBus for
 * LoadingPracticeEvent, which the row buttons post before opening another screen; the handler
 * swaps the list for the spinner, and onResume swaps them back on return.
 */
package com.talnenia.connect.ui.parent.practice

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.practice.chapter.ReqChapter
import com.talnenia.connect.model.practice.chapter.RespChapter
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LoadingPracticeEvent

import kotlinx.android.synthetic.main.activity_practice_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PracticeDetailsActivity : AppCompatActivity() {
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Set from the "subjectid" extra in onCreate and sent as the request's subjectId, so it must
     * be assigned before callChapterApi runs.
     */
    lateinit var subjectid: String
    /**
     * Assigned only when the chapter request returns 200; onResume checks isInitialized because
     * reading it earlier throws.
     */
    lateinit var respChapter: RespChapter
    /**
     * Holds the "isFromDashboard" extra when one is present, otherwise the string "false".
     */
    var isFromDash: String = "false"
    /**
     * Both helpers are resolved lazily by Koin on first access.
     */
    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_details)
            val tvToolbarHeading: TextView = findViewById(R.id.tvToolbarHeading)
            tvToolbarHeading.text = "Topics"
            val btToolbarBack: LinearLayout = findViewById(R.id.btToolbarBack)
            // The toolbar back button behaves exactly like the system back press.
            btToolbarBack.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                   onBackPressed()
                }
            })
        subjectid = intent.getStringExtra("subjectid")
        if(intent.getStringExtra("isFromDashboard")!=null)
            isFromDash = intent.getStringExtra("isFromDashboard")

        // The spinner stays visible until one of the request callbacks hides it.
        practiceTopicProgress.visibility = View.VISIBLE
        callChapterApi()

    }

    override fun onStart() {
        super.onStart()
        // Registration lasts from onStart to onStop, so events posted while the screen is stopped
        // are not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


        /**
         * Runs on the main thread, so views can be changed directly; the adapter posts this event
         * just before it starts another screen.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoadingPracticeEvent) {

        practiceTopicProgress.visibility = View.VISIBLE
        ll_praticeTopic.visibility = View.GONE

    }

    override fun onResume() {
        super.onResume()
        // The spinner is hidden only once a response has been stored, so a resume while the
        // request is still running keeps it visible.
        if (::respChapter.isInitialized)
            practiceTopicProgress.visibility = View.GONE
        ll_praticeTopic.visibility = View.VISIBLE
    }


    private fun setUpRv() {
        rvPracticeDetails.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvPracticeDetails.adapter =
            PracticeDetailsAdapter(this, respChapter, utils, object : ChapterSelectListner {
                override fun click(pos: Int) {

                    var bundle = Bundle()
                    // For a tap on row 2, chapters[2].name and chapters[2]._id go to Prefs, and
                    // the same _id is passed to PracticeSubTopicActivity under "chapterid".
                    Prefs.putString("topic_studied",respChapter.subjectData!!.chapters!![pos].name)
                    Prefs.putString("topic_id",respChapter.subjectData!!.chapters!![pos]._id )
                    bundle.putString("chapterid", respChapter.subjectData!!.chapters!![pos]._id)
                    utils.startNewActivity(
                        this@PracticeDetailsActivity,
                        bundle,
                        PracticeSubTopicActivity::class.java
                    )

                }

            })
    }

    fun callChapterApi() {
        var reqChapter = ReqChapter(" ")
        reqChapter.subjectId = subjectid

        // The stored token is sent with a "Bearer " prefix; if no token is saved, a single space
        // is used instead.
        var call: Call<RespChapter> =
            userService.getChapter("Bearer " + Prefs.getString("token", " "), reqChapter)

        call.enqueue(object : Callback<RespChapter> {
            // On Android, Retrofit delivers enqueue callbacks on the main thread, which is why
            // views are touched directly here.
            override fun onResponse(call: Call<RespChapter>, response: Response<RespChapter>) {
                // Only a 200 fills the list. Other codes and onFailure hide the spinner and say so.
                if (response.code() == 200) {
                    // The !! throws if a 200 response arrives without a body.
                    respChapter = response.body()!!
                    practiceTopicProgress.visibility = View.GONE
                    setUpRv()

                } else {
                    practiceTopicProgress.visibility = View.GONE
                    utils.showMessage("Could not load chapters")
                }
            }

            override fun onFailure(call: Call<RespChapter>, t: Throwable) {
                practiceTopicProgress.visibility = View.GONE
                utils.showMessage("Could not load chapters")
            }
        })
    }


}
