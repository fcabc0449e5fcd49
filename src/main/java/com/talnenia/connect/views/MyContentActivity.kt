/*
 * Shows the learning content of one batch in a list, where the batch is chosen from the user's own
 * batches or from the course packages of the first offered course. On create it clears the stored
 * current batch id, then starts the user-batch request and asks the dashboard view model for
 * courses at the same time. Shared preferences carry the current batch and course between these
 * asynchronous callbacks, and batchList backs the batch picker dialog. EventBus events, delivered
 * only between onStart and onStop, reload the packages for a chosen course or the content for a
 * chosen batch.
 */
package com.talnenia.connect.views

import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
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
import com.talnenia.connect.customviews.ContentCustomDialog
import com.talnenia.connect.data.model.content.ReqCoursePackage
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.model.content.ReqBatchWiseContent
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.model.content.ReqContentDetails
import com.talnenia.connect.model.content.RespContentDetails
import com.talnenia.connect.model.subscription.coursepackage.RespCoursePackage
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.FileDownloader
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.ContentBatchEvent
import com.talnenia.connect.utils.events.CourseEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyContentActivity : AppCompatActivity() {
    /**
     * Fetched directly rather than injected; all four request methods send their calls through
     * this one service.
     */
    val  userService = com.talnenia.connect.retrofit.ApiUtils.getUserService()
    /**
     * Replaced as a whole by the batch or package callbacks; it stays empty until one of them
     * succeeds, and while it is empty the picker shows an error instead of opening.
     */
    private var batchList: List<Batche> = ArrayList()
    /**
     * Appended to on every course emission and never cleared here, so entries pile up if the
     * observer fires more than once.
     */
    private val courseList: MutableList<Batche> = ArrayList()
    private val utils by inject<Utils>()


    /**
     * Only the first result is checked; an empty grantResults (a cancelled request) falls through
     * to the denial toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is empty when the permission request was cancelled
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.i("grant", "" + grantResults[0])
            FileDownloader.downloadAll(downloadList,this)
        } else {
            Toast.makeText(this, "Write Access Denied", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Handed whole to FileDownloader.downloadAll once write access is granted.
     */
    var downloadList = arrayListOf<String>()




    private val myViewModel: DashBoardViewModel by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    private val practiceViewModel: QuizViewModel by inject()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_content)
        // Clearing the id makes the first batch-loading callback treat the screen as fresh and
        // pick its own default batch, instead of a value left over from an earlier visit.
        Prefs.putString("current_batch_id", "")

        val toolbarHeading = findViewById<TextView>(R.id.tvToolbarHeading)
        toolbarHeading.text = "Content"
        val toolbarBack = findViewById<LinearLayout>(R.id.btToolbarBack)
        toolbarBack.setOnClickListener {
            super.onBackPressed()
        }
        // The two requests run side by side and may complete in either order; the batch callback
        // always loads content, while the package callback loads content only if the id is still
        // empty at that point.
        callFetchBatchesApi()
        myViewModel.getCoursesFromServer()

        val selectBatch = findViewById<CircularTextView>(R.id.select_batch)
        selectBatch.setOnClickListener {
           if(batchList.isNotEmpty()) {
               val dialog = ContentCustomDialog()
                dialog.showDialog(this, (batchList))
           }else
               utils.showError("No other batches available")


        }

        findViewById<TextView>(R.id.tvBack).setOnClickListener {
            super.onBackPressed()
        }



        // Each offered course becomes a Batche, and only the first course drives the screen: for
        // courses [A, B], quiz_course_id and current_course become A's, and A's packages are
        // requested.
        myViewModel.courseResultData().observe(this, androidx.lifecycle.Observer {

            if(it!=null && it.courseOffered.isNotEmpty() ) {
                for (i in 0 until it.courseOffered.size) {
                    val courses = Batche()
                    courses.id = it.courseOffered[i].id
                    courses.name = it.courseOffered[i].name
                    courseList.add(courses)
                }
                Prefs.putString("quiz_course_id", it.courseOffered[0].id)


                callQuizPackageApi(it.courseOffered[0].id)

                Prefs.putString("current_course", it.courseOffered[0].name)
            }

        })

        myViewModel.subjectError().observe(this, androidx.lifecycle.Observer {
            utils.showError( it)
        })
    }

    /**
     * Resetting the id before the request lets the package callback adopt the new course's first
     * batch and reload content; without it, a batch already stored would make the callback discard
     * the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseEvent(courseEvent: CourseEvent) {

        Prefs.putString("current_batch_id", "")

        callQuizPackageApi(courseEvent.id)


    }

    /**
     * Loads content for the picked batch without writing current_batch_id, so the stored id can
     * differ from what is on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ContentBatchEvent) {

        callBatchWiseContentApi(event.id)


    }

    /**
     * The success callback does nothing with the details; only a failed call gives feedback, as a
     * toast.
     */
    fun callFetchContentApi(batchid: String){
        val reqContentDetails = ReqContentDetails()
        reqContentDetails.batchId= batchid
        // With no stored token the default gives the header "Bearer " followed by a single space.
        val token = Prefs.getString("token", " ")
        val bearerToken = "Bearer $token"
        userService.fetchBatchDetails(bearerToken,reqContentDetails).enqueue(object : Callback<List<RespContentDetails>> {
            override fun onResponse(call: Call<List<RespContentDetails>>,
                                    response: Response<List<RespContentDetails>>
            ) {

            }
            override fun onFailure(call: Call<List<RespContentDetails>>, t: Throwable) {
                Toast.makeText(this@MyContentActivity,"failed",Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * A non-200 response leaves the views untouched, so whatever list was shown before stays on
     * screen.
     */
    fun callBatchWiseContentApi(batchid: String){
        val token = Prefs.getString("token", " ")
        val bearerToken = "Bearer $token"
        val reqContentDetails = ReqBatchWiseContent()
        reqContentDetails.batchId= batchid
        userService.fetchBatchWiseContent(bearerToken,reqContentDetails).enqueue(object : Callback<List<RespBatchWiseContent>> {
            override fun onResponse(call: Call<List<RespBatchWiseContent>>,
                                    response: Response<List<RespBatchWiseContent>>
            ) {

                var responseCode = response.code()
                if (responseCode == 200) {
                    var contentResp = response.body()
                    if(!contentResp.isNullOrEmpty()) {
                        val rvContentList = findViewById<RecyclerView>(R.id.rvContentList)
                        rvContentList.visibility = View.VISIBLE
                        val no_contentLayout = findViewById<LinearLayout>(R.id.ll_noContent)
                        no_contentLayout.visibility = View.GONE

                        // A new layout manager and adapter are set on every load; the adapter and
                        // its chapter listener share the same response list.
                        findViewById<RecyclerView>(R.id.rvContentList).layoutManager = LinearLayoutManager(this@MyContentActivity)
                        findViewById<RecyclerView>(R.id.rvContentList).adapter = MyContentAdapter(this@MyContentActivity,contentResp, ChapterSelectListnerOnResponse(this@MyContentActivity, contentResp))
                    }else{
                        val rvContentList = findViewById<RecyclerView>(R.id.rvContentList)
                        rvContentList.visibility = View.GONE
                        val no_contentLayout = findViewById<LinearLayout>(R.id.ll_noContent)
                        no_contentLayout.visibility = View.VISIBLE
                    }
                }
            }
            override fun onFailure(call: Call<List<RespBatchWiseContent>>, t: Throwable) {
                Toast.makeText(this@MyContentActivity,"Your internet connection seems lost or weak.Please check.",Toast.LENGTH_SHORT).show()

            }
        })
    }

    /**
     * Only the first package in the response is read, and its entries become the batch list used
     * by the picker.
     */
    fun callQuizPackageApi(courseId: String){
        val token = Prefs.getString("token", " ")
        val bearerToken = "Bearer $token"
        var rcpList: List<RespCoursePackage> = ArrayList()

        val rCP = ReqCoursePackage()
        rCP.courseId= courseId
        userService.getCoursePackage(bearerToken,rCP).enqueue(object : Callback<List<RespCoursePackage>> {
            override fun onResponse(call: Call<List<RespCoursePackage>>,
                                    response: Response<List<RespCoursePackage>>
            ) {

                var responseCode = response.code()
                if (responseCode == 200) {
                     // With a 200 status and a null body, this cast throws inside the callback.
                     rcpList = response.body() as List<RespCoursePackage>

                    if(rcpList.isNotEmpty()) {
                        val packResp = rcpList[0].response
                        if (packResp?.isNotEmpty() == true) {
                            val packBatches = arrayListOf<Batche>()
                            for (i in 0 until packResp.size) {
                                val batche = Batche()
                                // Any entry without a batchId or name throws here and ends
                                // processing of the whole response.
                                batche.id = packResp[i]!!.batchId!!
                                batche.name = packResp[i]!!.name!!
                                packBatches.add(batche)
                            }

                            val currentBatchId = Prefs.getString("current_batch_id", "")
                            // When an id is already stored, the whole result is dropped, batchList
                            // included. For example, if the user-batch callback ran first and
                            // stored batch X, the packages are ignored and X's content stays.
                            if (currentBatchId.isEmpty()) {
                                Prefs.putString("current_batch_id", packResp[0]!!.batchId)
                                Prefs.putString("current_batch", packBatches[0].name)
                                this@MyContentActivity.batchList = packBatches
                                callBatchWiseContentApi(packBatches[0].id)

                            }


                        }
                    }
                }
            }
            override fun onFailure(call: Call<List<RespCoursePackage>>, t: Throwable) {
                Toast.makeText(this@MyContentActivity,"Your internet connection seems lost or weak.Please check.",Toast.LENGTH_SHORT).show()

            }
        })
    }

    /**
     * Reads the org id and stored user id, fetches that user's batches, subscribes to their
     * notifications and loads content for the stored batch or the first one.
     */
    fun callFetchBatchesApi(){
        lateinit var batches: Batche
        // This local batchList hides the field of the same name, so the field is set through
        // this@MyContentActivity.
        var batchList = arrayListOf<Batche>()
        var batchResp: List<RespUserBatches> = ArrayList()
        val token = Prefs.getString("token", " ")


        val reqUserBatches = ReqUserBatches()
        reqUserBatches.orgId = utils.getOrgId()
        reqUserBatches.userId = Prefs.getString("user_id","")
        val bearerToken = "Bearer $token"
        userService.fetchBatchByOrgId(bearerToken,reqUserBatches).enqueue(object : Callback<List<RespUserBatches>> {
            override fun onResponse(call: Call<List<RespUserBatches>>,
                                    response: Response<List<RespUserBatches>>
            ) {

                var responseCode = response.code()
                if (responseCode == 200) {
                    batchResp = response.body() as List<RespUserBatches>
                    for(i in 0 until batchResp.size) {
                        batches = Batche()
                        // A response item whose batches, _id or name is null throws here.
                        batches.id = batchResp[i].batches!!._id!!
                        batches.name = batchResp[i].batches!!.name!!
                        batchList.add(batches)

                    }

                    if(batchList.isEmpty())
                        utils.showMessage("No Batch Found")

                     else{

                        for(i in batchList) {
                            // Subscribes to one topic per batch on every successful response, so
                            // revisiting the screen repeats the subscriptions.
                            FirebaseHelper.subscribeUserToNotifications("Batch", i.id)
                        }


                        val currentBatchId = Prefs.getString("current_batch_id", "")
                        // Example: the stored id is empty and the batches are [B1, B2], so B1 is
                        // stored and its content loaded; if the package callback had already
                        // stored P1, P1's content is loaded again and the batch list still becomes
                        // [B1, B2].
                        if (currentBatchId.isEmpty()) {
                            Prefs.putString("current_batch_id", batchList[0].id)
                            Logger.d(batchList)
                            this@MyContentActivity.batchList = batchList

                            callBatchWiseContentApi(batchList[0].id)
                        } else {
                            this@MyContentActivity.batchList = batchList
                            // The list is not empty in this branch, so the default only matters if
                            // the key is missing, not if it holds an empty string.
                            val batchId = Prefs.getString("current_batch_id", batchList[0].id)
                            callBatchWiseContentApi(batchId)
                        }

                        // Records the name of the loaded batch when it is one of the fetched batches.
                        val loadedBatchId = Prefs.getString("current_batch_id", "")
                        batchList.firstOrNull { it.id == loadedBatchId }?.let { Prefs.putString("current_batch", it.name) }

                    }
                } else {
                    utils.showError("Could not load your batches. Please try again.")
                }
            }
            override fun onFailure(call: Call<List<RespUserBatches>>, t: Throwable) {
                // The toast is guarded so that a failure arriving after the activity has gone does
                // not crash the callback.
                try {
                    Toast.makeText(this@MyContentActivity,"Your internet connection seems lost or weak.Please check.",Toast.LENGTH_SHORT).show()
                }catch (e: Exception){
                    e.printStackTrace()
                }

            }
        })
    }


    override fun onStart() {
        super.onStart()
        // Registration mirrors the unregister in onStop, so events sent while the screen is hidden
        // are not delivered to it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


}
