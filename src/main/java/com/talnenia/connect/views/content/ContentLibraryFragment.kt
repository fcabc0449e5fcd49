/*
 * Shows the content of one batch as a list, picking that batch from stored preferences, the user's
 * batch list or a course package. On view creation it asks the dashboard view model for courses
 * and fetches the user's batches. Both paths end in callBatchWiseContentApi, which switches
 * between the list and an empty-state layout. The Prefs key "current_batch_id" is the shared
 * state: the batch and package callbacks pick a default batch only when it is empty, and a
 * CourseEvent clears it so the next package response picks again. Event bus handlers receive
 * events only between onStart and onStop.
 */
package com.talnenia.connect.views.content

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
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
import com.talnenia.connect.model.content.ReqContentDetails
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.model.content.RespContentDetails
import com.talnenia.connect.model.subscription.coursepackage.RespCoursePackage
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.FileDownloader
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.ContentBatchEvent
import com.talnenia.connect.utils.events.CourseEvent
import com.talnenia.connect.views.MyContentAdapter
import com.talnenia.connect.views.MyContentFilesActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContentLibraryFragment : Fragment() {

    /**
     * Created once with the fragment; every request below goes through this service.
     */
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Gets one Batche per offered course, appended on each emission of the course result.
     */
    private var courseList: MutableList<Batche> = arrayListOf()
    private val utils by inject<Utils>()
    /**
     * Handed to FileDownloader.downloadAll once the write permission is granted.
     */
    var downloadList = arrayListOf<String>()
    private val myViewModel by inject<DashBoardViewModel>()
    private val toolbarHelper by inject<ToolbarHelper>()
    private val practiceViewModel by inject<QuizViewModel>()
    /**
     * The choices for the select-batch dialog. It is replaced whole by the batch-list response, or
     * by a course package's batches when no batch is stored.
     */
    private var batchList = arrayListOf<Batche>()
    lateinit var rvContentList:RecyclerView
    lateinit var llContentLib:LinearLayout
    lateinit var ll_noContentLib:LinearLayout
    /**
     * The most recent content request. Callbacks from older calls compare against it and return
     * without touching the views, so a slow earlier answer cannot replace the list for a newer
     * batch.
     */
    private var latestContentCall: Call<List<RespBatchWiseContent>>? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_content_library, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // These views are looked up through the host activity, not the inflated view; activity!!
        // throws if the fragment is not attached.
        ll_noContentLib=activity!!.findViewById(R.id.ll_noContentLib)
        llContentLib=activity!!.findViewById(R.id.llContentLib)

        rvContentList=activity!!.findViewById(R.id.rvContentList)
        // Starts the course request; its result arrives through courseResultData, observed below.
        myViewModel.getCoursesFromServer()
        // Loads the batches for the picker, then the content of the stored batch.
        callFetchBatchesApi()
        view.findViewById<CircularTextView>(R.id.select_batch).setOnClickListener{
            // batchList is filled by callFetchBatchesApi or by a new course's package, so until one
            // has succeeded the dialog is never shown.
            if(batchList.isNotEmpty()){
                val dialog= ContentCustomDialog()
                context?.let { it1 -> dialog.showDialog(it1,batchList) }
            }else{
                utils.showError("No other batches available")
            }
        }
            // The observer is tied to the view lifecycle, so it stops receiving results once the
            // view is destroyed.
            myViewModel.courseResultData().observe(viewLifecycleOwner, Observer { result ->

                if (result != null) {
                    if (!result.courseOffered.isNullOrEmpty()) {
                        for (i in 0 until result.courseOffered!!.size) {

                            val course = Batche()
                            course.id = result.courseOffered!![i].id
                            course.name = result.courseOffered!![i].name

                            this.courseList.add(course)

                        }

                        // Only the first offered course becomes the quiz course and current
                        // course. Its package request changes the batch only if none is stored
                        // yet.
                        Prefs.putString("quiz_course_id",result.courseOffered!![0].id)
                        callQuizPackageApi(result.courseOffered!![0].id)
                        Prefs.putString("current_course",result.courseOffered!![0].name)

                    }

                }
            })

            // Any error from the view model is shown to the user as given.
            myViewModel.subjectError().observe(viewLifecycleOwner, Observer {
                utils.showError(it)
            })

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseEvent(courseEvent: CourseEvent){
        // Clearing the stored batch lets the package response adopt the new course's batches.
        // Without it, a batch stored earlier, say from course A, would make the response for
        // course B leave the picker and list unchanged.
        Prefs.putString("current_batch_id","")
        callQuizPackageApi(courseEvent.id)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ContentBatchEvent) {

        // Loads the chosen batch's content; the stored current batch id is not changed here.
        callBatchWiseContentApi(event.id)
    }

    /**
     * Sends the batch id for its details; a failure shows a toast only while the fragment still
     * has a context.
     */
    fun callFetchContentApi(batchid:String){
        val batch=ReqContentDetails()
        batch.batchId=batchid
        // Each request builds its bearer header from the token saved in Prefs at call time.
        val token="Bearer ${Prefs.getString("token"," ")}"
        userService.fetchBatchDetails(token,batch).enqueue(object :Callback<List<RespContentDetails>>{
            override fun onFailure(call: Call<List<RespContentDetails>>, t: Throwable) {

                context?.let { Toast.makeText(it,"failed",Toast.LENGTH_SHORT).show() }
            }

            override fun onResponse(call: Call<List<RespContentDetails>>, response: Response<List<RespContentDetails>>) {

                response.code()
            }

        })


    }

    /**
     * Only the latest request's answer is used. An HTTP 200 fills the list and a network failure
     * shows the empty state; other codes leave the list as it was.
     */
    fun callBatchWiseContentApi(batchid: String) {
        val token = "Bearer ${Prefs.getString("token", " ")}"
        var batch = ReqBatchWiseContent()

        batch.batchId = batchid
        val newCall = userService.fetchBatchWiseContent(token, batch)
        // Recorded before enqueue so this call's own callbacks match it; any later call replaces
        // it.
        latestContentCall = newCall
        newCall.enqueue(object : Callback<List<RespBatchWiseContent>> {
            override fun onResponse(call: Call<List<RespBatchWiseContent>>, response: Response<List<RespBatchWiseContent>>) {

                // Example: batch A is requested, then batch B; if A's answer arrives last,
                // latestContentCall is B's call, so A's result is dropped.
                if (call !== latestContentCall) return
                if (response.code() == 200) {
                    // The body is a list of RespBatchWiseContent, handed as-is to MyContentAdapter.
                    var batch_response=response.body()

                    // A null or empty body shows the empty-state layout instead of the list.
                    if(batch_response.isNullOrEmpty()){
                        ll_noContentLib.visibility=View.VISIBLE
                        llContentLib.visibility=View.GONE

                    }else {

                        llContentLib.visibility=View.VISIBLE
                        ll_noContentLib.visibility=View.GONE
                        // A new layout manager and adapter are set on every successful response.
                        rvContentList.layoutManager =
                            LinearLayoutManager(context)
                        // If the fragment has no context, adapter is null and setting it clears
                        // the list.
                        val adapter =
                            context?.let {
                                MyContentAdapter(
                                    it, batch_response,
                                    object : ChapterSelectListner {
                                        override fun click(pos: Int) {
                                            // pos indexes into batch_response, so the row's
                                            // folderId is passed to the files screen.
                                            startActivity(Intent(it, MyContentFilesActivity::class.java)
                                                .putExtra("folderid", batch_response[pos].folderId))
                                        }

                                        // Selection callbacks are ignored on this screen.
                                        override fun onItemSelected(
                                            type: String,
                                            id: Int,
                                            position: Int,
                                            source: String
                                        ) {
                                        }
                                    })
                            }
                        rvContentList.adapter = adapter


                    }
                }
            }

            override fun onFailure(call: Call<List<RespBatchWiseContent>>, t: Throwable) {
                if (call !== latestContentCall) return
                // A network failure of the latest call shows the empty state, hiding any earlier
                // list.
                ll_noContentLib.visibility=View.VISIBLE
                llContentLib.visibility=View.GONE
            }

        })


    }

    /**
     * Only the first package in the response is read. Only when no batch is stored yet do its
     * batches fill the picker and its first entry's batchId become the current batch, whose
     * content is then loaded.
     */
    fun callQuizPackageApi(courseId: String) {
        val token = "Bearer ${Prefs.getString("token", " ")}"
        var coursePackageList: List<RespCoursePackage> = ArrayList()
        var rcp = ReqCoursePackage()
        rcp.courseId = courseId

        userService.getCoursePackage(token, rcp).enqueue(object : Callback<List<RespCoursePackage>> {
            override fun onResponse(
                call: Call<List<RespCoursePackage>>,
                response: Response<List<RespCoursePackage>>
            ) {
                if (response.code() == 200) {
                    // A 200 with no body throws here; a 200 with an empty list is skipped.
                    coursePackageList = response.body()!!
                    if (!coursePackageList.isNullOrEmpty()) {

                        if (!coursePackageList[0].response.isNullOrEmpty()) {
                            val packageBatches = arrayListOf<Batche>()
                            // Each entry needs a non-null batchId and name, or the !! throws
                            // inside the callback.
                            for (i in 0 until coursePackageList[0].response!!.size) {
                                val b = Batche()
                                b.id = coursePackageList[0].response!![i]!!.batchId!!

                                b.name = coursePackageList[0].response!![i]!!.name!!

                                packageBatches.add(b)
                            }

                            val batch=Prefs.getString("current_batch_id","")


                            // With a batch already stored, the response is dropped: the picker
                            // keeps its batches and the list is not reloaded.
                            if(batch.isEmpty()){
                                batchList = packageBatches
                                // Example: after a CourseEvent cleared the key, a package whose
                                // first entry has batchId X stores X and loads X's content.
                                Prefs.putString("current_batch_id",coursePackageList[0].response!![0]!!.batchId)
                                callBatchWiseContentApi(coursePackageList[0].response!![0]!!.batchId!!)
                            }


                        }
                    }
                }

            }

            // A failed package request leaves the picker, stored batch and list as they were.
            override fun onFailure(call: Call<List<RespCoursePackage>>, t: Throwable) {

            }

        })

    }

    /**
     * Fetches the user's batches for the organisation, subscribes to notifications for each, then
     * loads the stored batch, or the first one if none is stored.
     */
    fun callFetchBatchesApi(){

        var reqBatches = ReqUserBatches()
        reqBatches.orgId = utils.getOrgId()
        reqBatches.userId = Prefs.getString("user_id", "")
        val token = "Bearer ${Prefs.getString("token", " ")}"

        userService.fetchBatchByOrgId(token, reqBatches)
            .enqueue(object : Callback<List<RespUserBatches>> {
                override fun onFailure(call: Call<List<RespUserBatches>>, t: Throwable) {
                    try {

                        // Toast.makeText throws if context is null after detach, so the toast is
                        // wrapped in try/catch.
                        Toast.makeText(context, "No Batches Found", Toast.LENGTH_SHORT).show()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onResponse(
                    call: Call<List<RespUserBatches>>,
                    response: Response<List<RespUserBatches>>
                ) {
                    if (response.code() == 200) {

                        val batch = ArrayList<Batche>()

                        // A null body, batches object, _id or name throws through the !!
                        // operators.
                        val batches = response.body()!!
                        for (i in 0 until batches.size) {
                            val b = Batche()
                            b.id = batches[i].batches!!._id!!
                            b.name = batches[i].batches!!.name!!

                            batch.add(b)
                        }


                        if (batch.isEmpty()) {
                            utils.showMessage("No Batch Found")


                        } else {
                            for (item in batch){
                              // Each returned batch id is subscribed under the "Batch" topic, on
                              // every successful fetch.
                              FirebaseHelper.subscribeUserToNotifications("Batch",item.id)
                            }
                            // Load the first Batch
                            val currentBatch = Prefs.getString(
                                "current_batch_id",
                                "")
                            // On first run, the first returned batch becomes the stored batch and
                            // is loaded.
                            if (currentBatch.isEmpty()) {
                               Prefs.putString("current_batch_id",batch[0].id)
                                Logger.d(batch)
                                batchList=batch
                                callBatchWiseContentApi( batch[0].id)
                            } else {
                                batchList=batch
                                // The stored batch is loaded even if it is not among the returned
                                // batches.
                                callBatchWiseContentApi( Prefs.getString("current_batch_id",batch[0].id))
                            }
                            // Stores the name of the stored batch. Example: stored id "b2" not
                            // found among batches [b1, b3] falls back to b1's name.
                            Prefs.putString("current_batch",(batch.firstOrNull { it.id == Prefs.getString("current_batch_id", "") } ?: batch[0]).name)
                        }
                    }
                }
            })
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so events posted while stopped are not
        // delivered to this fragment.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int,permissions: Array<out String>,grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // An interrupted permission request delivers empty results
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.i("grant",grantResults[0].toString())
            // Only the first result is checked; the download runs with the current downloadList
            // and activity.
            FileDownloader.downloadAll(
                downloadList,
                activity
            )
        } else {
            // Any denial or empty result ends here, and nothing is downloaded.
            Toast.makeText(context, "Write Access Denied", Toast.LENGTH_SHORT)
                .show()
        }

    }

}
