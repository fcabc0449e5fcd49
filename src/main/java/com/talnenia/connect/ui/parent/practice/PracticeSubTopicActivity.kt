/*
 * Shows the subtopics of one chapter, fetched from the server, and lets the user start practice
 * for the whole chapter or for a single subtopic. onCreate reads the chapter id from the intent
 * and calls callSubtopicApi; on success, that stores the response in respSubtopic and hands it to
 * setUpRv to build the list. While started, the activity listens on the default EventBus for
 * LoadingSubTopicPraticeEvent, which the adapter posts before each navigation. The handler swaps
 * the list for the spinner, and onResume swaps it back when the user returns.
 */
package com.talnenia.connect.ui.parent.practice

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.practice.subtopic.ReqSubtopic
import com.talnenia.connect.model.practice.subtopic.RespSubTopic
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LoadingSubTopicPraticeEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PracticeSubTopicActivity : AppCompatActivity() {

    /**
     * Created when the activity is constructed; callSubtopicApi uses it for the subtopic request.
     */
    val userService: UserService = ApiUtils.getUserService()
    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    lateinit var chapterid:String

    /**
     * Assigned only after a 200 response, so onResume and setUpRv read it only once the request
     * has succeeded.
     */
    lateinit var respSubtopic: RespSubTopic
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_subtopic)

        val progress_subtopic = findViewById<ProgressBar>(R.id.progress_subtopic)
        // The spinner stays visible until callSubtopicApi's callback hides it on success, error or
        // failure.
        progress_subtopic.visibility= View.VISIBLE

        findViewById<TextView>(R.id.tvToolbarHeading).text = "SubTopics"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        // If the intent has no "chapterid" extra, this assignment to the non-null String throws.
        chapterid = intent.getStringExtra("chapterid")
        callSubtopicApi()


        // Chapter-level practice passes the chapter id under the same key as subtopic practice in
        // setUpRv; only "practice_type" tells the two apart.
        findViewById<LinearLayout>(R.id.btpracticechapter).setOnClickListener {
            var bundle = Bundle().apply {
                putString("practice_topic_id", chapterid)
                putString("practice_type", "Chapter")
            }

            utils.startNewActivity(this, bundle, PracticeActivity::class.java)
        }

    }

    /**
     * Runs when the adapter posts before opening another screen; it shows the spinner and hides
     * the list so that this screen shows loading while the next one starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoadingSubTopicPraticeEvent) {
        val progress_subtopic = findViewById<ProgressBar>(R.id.progress_subtopic)
        progress_subtopic.visibility= View.VISIBLE
        val rl_subtopic = findViewById<RelativeLayout>(R.id.rl_subtopic)
        rl_subtopic.visibility= View.GONE


    }

    override fun onResume() {
        super.onResume()
        val progress_subtopic = findViewById<ProgressBar>(R.id.progress_subtopic)
        // On the first resume the response has usually not arrived yet, so the spinner stays until
        // the callback hides it; on later resumes it is hidden here, undoing onMessageEvent.
        if (::respSubtopic.isInitialized)
            progress_subtopic.visibility = View.GONE
        val rl_subtopic = findViewById<RelativeLayout>(R.id.rl_subtopic)
        // Shown on every resume, even before data exists; setUpRv decides whether the empty-state
        // view or the RecyclerView is visible inside it.
        rl_subtopic.visibility= View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts from onStart to onStop, so events posted while the activity is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private fun setUpRv() {
        // An empty subTopics list shows the empty-state view instead of the list; the non-null
        // assertion throws if subTopics is null.
        if(respSubtopic.subTopics!!.isEmpty()){
            findViewById<LinearLayout>(R.id.ll_noSubTopic).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvSubTopicName).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_noSubTopic).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvSubTopicName).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvTestHeading).text = respSubtopic.chapter
        findViewById<RecyclerView>(R.id.rvSubTopicName).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSubTopicName).adapter =
            PracticeSubTopicAdapter(
                this, respSubtopic, utils, object :ChapterSelectListner{
                    override fun click(pos: Int) {
                        var bundle = Bundle().apply {
                            putString("practice_topic_id", respSubtopic.subTopics!!.get(pos)!!._id)
                            putString("practice_type", "Subtopic")
                        }

                        utils.startNewActivity(
                            this@PracticeSubTopicActivity, bundle,
                            PracticeActivity::class.java
                        )
                    }
                }
            )

    }

    fun callSubtopicApi() {
        val reqSubtopic = ReqSubtopic("")
        // The request carries only the chapter id read in onCreate, so onCreate must assign
        // chapterid before calling this method.
        reqSubtopic.chapterId = chapterid
        // Builds the Authorization header from the token saved in Prefs.
        val bearer_token = "Bearer " + Prefs.getString("token", " ")

        userService.getSubtopic(bearer_token, reqSubtopic)
            .enqueue(object : Callback<RespSubTopic> {
                override fun onResponse(call: Call<RespSubTopic>, response: Response<RespSubTopic>) {
                    // Only status 200 counts as success; any other code, including other 2xx
                    // codes, takes the error branch.
                    if (response.code() == 200) {
                        val progress_subtopic = findViewById<ProgressBar>(R.id.progress_subtopic)
                        progress_subtopic.visibility= View.GONE
                        // A 200 response with no body makes this assertion throw before setUpRv
                        // runs.
                        respSubtopic = response.body()!!
                        setUpRv()
                    } else {
                        findViewById<ProgressBar>(R.id.progress_subtopic).visibility = View.GONE
                        Toast.makeText(this@PracticeSubTopicActivity, "Could not load subtopics", Toast.LENGTH_SHORT).show()
                    }
                }

                // Covers network or conversion errors where no response was received; the user
                // sees the same message as for a non-200 response.
                override fun onFailure(call: Call<RespSubTopic>, t: Throwable) {
                    findViewById<ProgressBar>(R.id.progress_subtopic).visibility = View.GONE
                    Toast.makeText(this@PracticeSubTopicActivity, "Could not load subtopics", Toast.LENGTH_SHORT).show()
                }

            })
    }
}
