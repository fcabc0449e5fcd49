/*
 * Shows the video folders of one batch and lets the user switch batch and add, rename or delete
 * folders. onCreate clears the saved current batch and loads the batch list, organization-wide or
 * faculty-only by the stored role. It saves and selects the first batch, then fetches that batch's
 * folders into the RecyclerView. Folder actions arrive as EventBus events; each sends a Retrofit
 * request and, on a 200, refetches the folders of batchId. batchList feeds the batch and
 * add-folder dialogs, batchId decides which batch every refresh reloads, and events reach this
 * screen only between onStart and onStop.
 */
package com.talnenia.connect.admin.views.content

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.orhanobut.logger.Logger
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.ReqOrgBatches
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.content.ReqDeleteVideoFolder
import com.talnenia.connect.admin.model.content.ReqVideoFolderUpdate
import com.talnenia.connect.admin.model.content.RespDeleteVideoFolder
import com.talnenia.connect.admin.model.content.RespVideoFolderUpdate
import com.talnenia.connect.customviews.LectureBatchCustomDialog
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.RespFacultyBatches
import com.talnenia.connect.model.content.ReqFetchVideos
import com.talnenia.connect.model.content.RespFetchVideos
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.BatchEvent
import com.talnenia.connect.utils.events.DeleteContentEvent
import com.talnenia.connect.utils.events.NameEditEvent
import com.talnenia.connect.utils.events.VideoCreateEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ViewVideoLibraryActivity : AppCompatActivity() {

    private val utils by inject<Utils>()
    /**
     * Batches from the last successful batch fetch that had at least one batch. It stays empty
     * until then, so the batch picker refuses to open and the add dialog receives an empty list.
     */
    private var batchList: List<Batche> = arrayListOf()
    val userService: UserService = ApiUtils.getUserService()
    /**
     * The batch whose folders are shown. fetchVideos sets it before sending its request, so
     * rename, delete and create refresh whichever batch was last requested. It is empty until the
     * first fetchVideos call.
     */
    var batchId: String = ""
    /**
     * These lateinit views are assigned in onCreate before any request is sent, so the Retrofit
     * callbacks below can use them.
     */
    lateinit var rvVideoFolder: RecyclerView
    lateinit var ll_noContentAdmin: LinearLayout
    lateinit var pbProgress: ProgressBar


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_video_library)

        rvVideoFolder = findViewById(R.id.rvVideoFolder)
        pbProgress = findViewById(R.id.pbContent)
        ll_noContentAdmin = findViewById(R.id.ll_noContentAdmin)

        // The spinner stays up until a video fetch finishes or showNoBatches runs.
        pbProgress.visibility = View.VISIBLE
        // Blanking the saved batch makes the batch fetch take its first-batch branch, so each new
        // screen starts on the first batch in the list.
        Prefs.putString("current_lecture_batch_id", "")
        Prefs.putString("current_lecture_batch", "")
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Video Folders"
        findViewById<ImageView>(R.id.imgBack).setImageDrawable(resources.getDrawable(R.drawable.content_back))
        findViewById<TextView>(R.id.tvToolbarHeading)
            .setTextColor(resources.getColor(R.color.content_text_color))
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        // role 2 loads all organization batches, role 3 only the faculty's own batches
        val role = Prefs.getInt("user_role", 2)
        // A role other than 2 or 3 starts no fetch: the spinner keeps showing and batchList stays
        // empty.
        when (role) {
            2 -> {
                fetchBatchesList()
            }
            3 -> {
                fetchFacultyBatches()
            }
        }

        findViewById<FloatingActionButton>(R.id.btAddVideoFolder).setOnClickListener {
            // The dialog gets batchList as it is at tap time, which is empty before the batch
            // fetch completes.
            AddFolderDialog().showDialog(this, "Add Video Folder", 1, batchList)
        }

        findViewById<RelativeLayout>(R.id.vlBatches).setOnClickListener {
            // The picker needs loaded batches; a BatchEvent from it would lead to fetchVideos for
            // the chosen batch.
            if (batchList.isNotEmpty()) {
                LectureBatchCustomDialog().showDialog(this, batchList)
            } else {
                utils.showError("No other batches available")
            }
        }


    }

    /**
     * Loads only the batches tied to this faculty user for the stored organization, turns them
     * into Batche items and selects one, which starts the folder fetch.
     */
    fun fetchFacultyBatches() {

        val reqOrgBatches = ReqOrgBatches()
        reqOrgBatches.orgId = Prefs.getString("my_organization", "")

        userService.fetchBatchesForFaculty(
            "Bearer " + Prefs.getString(
                "token",
                " "
            ), reqOrgBatches
        ).enqueue(object : Callback<List<RespFacultyBatches>?> {
            override fun onFailure(call: Call<List<RespFacultyBatches>?>, t: Throwable) {
                Log.i("failed", "failed")

                var pb = findViewById<ProgressBar>(R.id.pbAttendance)
                pb.visibility = View.GONE

                Toast.makeText(
                    this@ViewVideoLibraryActivity,
                    "No batches found",
                    Toast.LENGTH_SHORT
                ).show()

            }

            override fun onResponse(
                call: Call<List<RespFacultyBatches>?>,
                response: Response<List<RespFacultyBatches>?>
            ) {
                val batches = arrayListOf<Batche>()

                val respOrgBatches = response.body()
                // A non-success status or a missing body is treated like having no batches.
                if (!response.isSuccessful || respOrgBatches == null) {
                    showNoBatches()
                    return
                }
                // Every entry must have a non-null id and name; the !! operators throw inside the
                // callback otherwise.
                for (i in 0 until respOrgBatches!!.size) {
                    val item = Batche()
                    item.id = respOrgBatches.get(i).id!!
                    item.name = respOrgBatches.get(i).name!!

                    batches.add(item)
                }

                // If the list is empty, nothing follows: no video fetch runs, batchList keeps its
                // old value and the spinner stays visible.
                if (batches.isNotEmpty()) {
                    val batchId = Prefs.getString("current_lecture_batch_id", "")
                    // Example: with batches [A, B] and the saved id blank, as onCreate leaves it,
                    // A's id and name are saved, batchId becomes A's id and A's folders are
                    // fetched.
                    if (batchId.isEmpty()) {

                        Prefs.putString("current_lecture_batch_id", batches[0].id)
                        Prefs.putString("current_lecture_batch", batches[0].name)
                        Logger.d(batches)
                        batchList = batches
                        this@ViewVideoLibraryActivity.batchId = batches.get(0).id
                        fetchVideos(batches.get(0).id)

                    } else {
                        // The saved id is used as it is, whether or not it appears in the new
                        // list.
                        batchList = batches
                        this@ViewVideoLibraryActivity.batchId = Prefs.getString("current_lecture_batch_id", "")
                        fetchVideos(Prefs.getString("current_lecture_batch_id", ""))
                    }
                }
            }
        })
    }

    /**
     * Loads every batch of the stored organization, skips deleted ones, then selects a batch the
     * same way as fetchFacultyBatches. Only a 200 counts as success.
     */
    fun fetchBatchesList() {

        val reqOrgBatches = ReqOrgBatches()
        reqOrgBatches.orgId = Prefs.getString("my_organization", "")

        userService.fetchBatchesInOrg(
            "Bearer " + Prefs.getString(
                "token",
                " "
            ), reqOrgBatches
        ).enqueue(object : Callback<RespOrgBatches?> {
            override fun onResponse(
                call: Call<RespOrgBatches?>,
                response: Response<RespOrgBatches?>
            ) {
                // Responses other than 200 load nothing; the progress bar is hidden and a message
                // shown.
                if (response.code() == 200) {

                    val batches = arrayListOf<Batche>()

                    val respOrgBatches = response.body()

                    // On a 200, the body and its batches list must be non-null; the !! operators
                    // throw otherwise.
                    for (i in 0 until respOrgBatches!!.batches!!.size) {
                        // deleted batches are skipped
                        if (respOrgBatches!!.batches!!.get(i).deletedAt == null) {
                            val item = Batche()
                            item.id = respOrgBatches.batches!!.get(i)._id!!
                            item.name = respOrgBatches.batches!!.get(i).name!!

                            batches.add(item)
                        }
                    }

                    // If every batch is deleted, the list is empty and nothing else happens, as in
                    // the faculty fetch.
                    if (batches.isNotEmpty()) {
                        val batchId = Prefs.getString("current_lecture_batch_id", "")
                        if (batchId.isEmpty()) {

                            Prefs.putString("current_lecture_batch_id", batches[0].id)
                            Prefs.putString("current_lecture_batch", batches[0].name)
                            Logger.d(batches)
                            batchList = batches
                            this@ViewVideoLibraryActivity.batchId = batches.get(0).id
                            fetchVideos(batches.get(0).id)

                        } else {
                            batchList = batches
                            this@ViewVideoLibraryActivity.batchId = Prefs.getString("current_lecture_batch_id", "")
                            fetchVideos(Prefs.getString("current_lecture_batch_id", ""))
                        }
                    }
                } else {
                    showNoBatches()
                }
            }

            override fun onFailure(call: Call<RespOrgBatches?>, t: Throwable) {
                showNoBatches()
            }
        })
    }

    /** A batch list that could not be loaded: the progress bar stops and a message shows. */
    private fun showNoBatches() {
        pbProgress.visibility = View.GONE
        Toast.makeText(this, "No batches found", Toast.LENGTH_SHORT).show()
    }

    /**
     * Sends the folder id as classId together with the stored organization. On a 200 it shows the
     * server's message and refetches batchId so the list drops the folder. Any other status, or a
     * transport failure, only shows a toast.
     */
    fun deleteVideoFolder(id: String) {

        val reqDeleteCourseFolder = ReqDeleteVideoFolder()
        reqDeleteCourseFolder.classId = id
        reqDeleteCourseFolder.orgId = Prefs.getString("my_organization", "")

        userService.deleteVideoFolder(
            "Bearer " + Prefs.getString(
                "token",
                " "
            ), reqDeleteCourseFolder
        ).enqueue(object : Callback<RespDeleteVideoFolder?> {
            override fun onResponse(
                call: Call<RespDeleteVideoFolder?>,
                response: Response<RespDeleteVideoFolder?>
            ) {
                if (response.code() == 200) {
                    val resp = response.body()
                    // A 200 with no body throws here through !!.
                    Toast.makeText(this@ViewVideoLibraryActivity, resp!!.message, Toast.LENGTH_SHORT)
                        .show()

                    fetchVideos(batchId)
                } else {
                    Toast.makeText(
                        this@ViewVideoLibraryActivity,
                        "Failed to delete folder",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onFailure(call: Call<RespDeleteVideoFolder?>, t: Throwable) {
                Toast.makeText(
                    this@ViewVideoLibraryActivity,
                    "Failed to delete folder",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Renames the folder with the given id. The request carries only the id and new name. On a 200
     * it shows the server message and reloads the current batch's folders; any other outcome shows
     * a toast.
     */
    fun updateVideoFolder(id: String, name: String) {

        val reqVideoFolderUpdate = ReqVideoFolderUpdate()
        reqVideoFolderUpdate.classId = id
        reqVideoFolderUpdate.name = name

        userService.updateVideoFolder(
            "Bearer " + Prefs.getString(
                "token",
                " "
            ), reqVideoFolderUpdate
        ).enqueue(object : Callback<RespVideoFolderUpdate?> {
            override fun onResponse(
                call: Call<RespVideoFolderUpdate?>,
                response: Response<RespVideoFolderUpdate?>
            ) {
                if (response.code() == 200) {
                    val resp = response.body()
                    Toast.makeText(this@ViewVideoLibraryActivity, resp!!.message, Toast.LENGTH_SHORT)
                        .show()

                    fetchVideos(batchId)
                } else {
                    Toast.makeText(
                        this@ViewVideoLibraryActivity,
                        "Failed to rename folder",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onFailure(call: Call<RespVideoFolderUpdate?>, t: Throwable) {
                Toast.makeText(
                    this@ViewVideoLibraryActivity,
                    "Failed to rename folder",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Creates a folder from the event's name, description and batch list under the stored
     * organization, then reloads batchId on a 200. The reload shows only the batch on screen,
     * whatever batches were sent.
     */
    fun createVideo(list: List<String>, name: String, desc: String) {

        val reqVideoCreate = ReqVideoCreate()
        reqVideoCreate.about = desc
        reqVideoCreate.name = name
        reqVideoCreate.batches = list
        reqVideoCreate.orgId = Prefs.getString("my_organization", "")

        userService.videoCreate(
            "Bearer " + Prefs.getString(
                "token",
                " "
            ), reqVideoCreate
        ).enqueue(object : Callback<RespVideoCreate?> {
            override fun onFailure(call: Call<RespVideoCreate?>, t: Throwable) {

                Toast.makeText(
                    this@ViewVideoLibraryActivity,
                    "Failed to add video",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onResponse(
                call: Call<RespVideoCreate?>,
                response: Response<RespVideoCreate?>
            ) {
                if (response.code() == 200) {
                    val resp = response.body()
                    Toast.makeText(this@ViewVideoLibraryActivity, resp!!.message, Toast.LENGTH_SHORT)
                        .show()

                    fetchVideos(batchId)
                } else {
                    Toast.makeText(
                        this@ViewVideoLibraryActivity,
                        "Failed to add video",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    /**
     * Records bId as the current batch, then requests its folders. On a 200 it rebuilds the list.
     * On a failure or another status it shows the empty view and leaves the old adapter in place.
     */
    fun fetchVideos(bId: String) {

        batchId = bId

        val reqFetchVideos = ReqFetchVideos()
        reqFetchVideos.batchId = bId

        userService.fetchVideos(
            "Bearer " + Prefs.getString(
                "token",
                " "
            ), reqFetchVideos
        ).enqueue(object : Callback<List<RespFetchVideos>?> {
            override fun onFailure(call: Call<List<RespFetchVideos>?>, t: Throwable) {
                pbProgress.visibility = View.GONE
                ll_noContentAdmin.visibility = View.VISIBLE
            }

            override fun onResponse(
                call: Call<List<RespFetchVideos>?>,
                response: Response<List<RespFetchVideos>?>
            ) {
                // Responses other than 200 keep the old list and show the empty view, as a failure
                // does.
                if (response.code() == 200) {
                    val resp = response.body()

                    // A 200 with no body throws here through !!.
                    if (resp!!.isEmpty()) {
                        pbProgress.visibility = View.GONE
                        ll_noContentAdmin.visibility = View.VISIBLE
                    } else {
                        pbProgress.visibility = View.GONE
                        ll_noContentAdmin.visibility = View.GONE
                    }

                    // Each successful load creates a new layout manager and adapter, replacing any
                    // previous list, including one from another batch.
                    rvVideoFolder.layoutManager =
                        LinearLayoutManager(this@ViewVideoLibraryActivity)
                    rvVideoFolder.adapter = VideoListAdapter(
                        this@ViewVideoLibraryActivity,
                        resp,
                        object : ChapterSelectListner {
                            // pos indexes the resp list this adapter was built from, so it always
                            // matches the rows shown.
                            override fun click(pos: Int) {
                                val intent = Intent(
                                    this@ViewVideoLibraryActivity,
                                    VideoFilesActivity::class.java
                                )
                                // The tapped folder's _id goes to VideoFilesActivity under the
                                // extra "cid".
                                intent.putExtra("cid", resp[pos]._id)
                                startActivity(intent)
                            }
                        })
                } else {
                    pbProgress.visibility = View.GONE
                    ll_noContentAdmin.visibility = View.VISIBLE
                }
            }

        })

    }

    /**
     * MAIN thread mode runs every handler on the UI thread, where the requests' callbacks touch
     * views and toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NameEditEvent) {
        updateVideoFolder(event.id, event.name)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteContentEvent) {
        deleteVideoFolder(event.id)
    }

    /**
     * A batch picked in the picker replaces the shown folders and becomes the target of later
     * refreshes, but the saved pref is not changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BatchEvent) {
        fetchVideos(event.id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VideoCreateEvent) {
        createVideo(event.batchList, event.name, event.desc)
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means events posted while the screen is
        // stopped are not received by it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
