/*
 * Shows an organization's content folders in a list and lets the user edit or delete each one
 * through dialogs. On creation it loads the batches that the edit dialog offers into batchList,
 * choosing the org-wide or faculty-specific request by the stored role, and it fetches the folder
 * list. The folder list is fetched again on every resume and after each successful update or
 * delete. Folder edits and deletes finish through EventBus events, which arrive only between
 * onStart and onStop; an update targets the folder id that the last edit click stored in id. Every
 * request is an asynchronous Retrofit call carrying a bearer token and the organization id read
 * from Prefs.
 */
package com.talnenia.connect.admin.views.content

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
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.orhanobut.logger.Logger
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.ReqOrgBatches
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.content.ReqDeleteContent
import com.talnenia.connect.admin.model.content.ReqFetchFolder
import com.talnenia.connect.admin.model.content.ReqFolderDelete
import com.talnenia.connect.admin.model.content.ReqFolderUpdate
import com.talnenia.connect.admin.model.content.RespDeleteContent
import com.talnenia.connect.admin.model.content.RespFetchFolder
import com.talnenia.connect.admin.model.content.RespFolderDelete
import com.talnenia.connect.admin.model.content.RespFolderUpdate
import com.talnenia.connect.admin.views.batch.BatchClick
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.RespFacultyBatches
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.events.DeleteContentEvent
import com.talnenia.connect.utils.events.VideoCreateEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminAddContentActivity : AppCompatActivity() {

    lateinit var pbContent: ProgressBar
    lateinit var ll_noContentAdmin: LinearLayout
    /**
     * Created when the activity is constructed and shared by every request method below.
     */
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Starts empty and is replaced only when a batch fetch returns at least one batch. Whatever it
     * holds at click time is what the edit dialog receives.
     */
    private var batchList: List<Batche> = ArrayList()
    /**
     * Holds the folder id of the most recent edit click. The VideoCreateEvent handler reads it, so
     * it must be set before that event arrives; until the first edit click it stays at its initial
     * value.
     */
    var id: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_content)
        pbContent = findViewById(R.id.pbContent)
        ll_noContentAdmin = findViewById(R.id.ll_noContentAdmin)
        // Stays visible until the folder fetch answers, when callFetchFolderApi hides it on every
        // path.
        pbContent.visibility = View.VISIBLE
        val title = findViewById<View>(R.id.tvToolbarHeading) as TextView
        title.text = "View Content"
        val icon = findViewById<View>(R.id.imgBack) as ImageView
        icon.setImageDrawable(resources.getDrawable(R.drawable.content_back))
        val tvToolbarHeading = findViewById<TextView>(R.id.tvToolbarHeading)
        tvToolbarHeading.setTextColor(resources.getColor(R.color.content_text_color))
        val btToolbarBack = findViewById<LinearLayout>(R.id.btToolbarBack)
        btToolbarBack.setOnClickListener { v -> super.onBackPressed() }
        val btAddFolder = findViewById<FloatingActionButton>(R.id.btAddFolder)
        btAddFolder.setOnClickListener { v ->
            val intent = Intent(this, AddContentActivity::class.java)
            startActivity(intent)
        }

        // role 2 loads all batches of the organization, role 3 only the faculty's own batches
        when (Prefs.getInt("user_role", 2)) {
            2 -> fetchBatchesList()
            3 -> fetchFacultyBatches()
        }
        // Runs whatever the role, and in parallel with the batch request. Because onResume also
        // calls it, the folders are fetched twice on first launch.
        callFetchFolderApi()


    }

    /**
     * Maps each returned faculty batch to a Batche with only id and name. When no lecture batch is
     * stored yet, the first batch becomes the default in Prefs; for example, with batches [A, B]
     * and no stored id, A's id and name are saved.
     */
    fun fetchFacultyBatches() {
        val token = "Bearer " + Prefs.getString("token", " ")

        val orgModel = ReqOrgBatches()
        orgModel.orgId = Prefs.getString("my_organization", "")
        userService!!.fetchBatchesForFaculty(token, orgModel).enqueue(object : Callback<List<RespFacultyBatches>> {
            override fun onResponse(call: Call<List<RespFacultyBatches>>, response: Response<List<RespFacultyBatches>>) {
                // An unsuccessful response or a null body ends the callback without touching
                // batchList or the progress views.
                if (!response.isSuccessful || response.body() == null) return
                val list: MutableList<Batche> = ArrayList<Batche>()
                for (i in response.body()!!.indices) {
                    val batche = Batche()
                    batche.id = response.body()!![i]!!.id!!
                    batche.name = response.body()!![i]!!.name!!
                    list.add(batche)
                }
                // An empty result keeps the previous batchList. Both branches assign the new list;
                // only the first also seeds the default batch in Prefs.
                if (list.isNotEmpty()) {
                    val batchId = com.pixplicity.easyprefs.library.Prefs.getString("current_lecture_batch_id", "")
                    if (batchId.isEmpty()) {
                        com.pixplicity.easyprefs.library.Prefs.putString("current_lecture_batch_id", list[0].id)
                        com.pixplicity.easyprefs.library.Prefs.putString("current_lecture_batch", list[0].name)
                        Logger.d(list)
                        this@AdminAddContentActivity.batchList = list
                    } else {
                        this@AdminAddContentActivity.batchList = list
                    }
                }
            }

            override fun onFailure(call: Call<List<RespFacultyBatches>>, t: Throwable) {
                Log.i("failed", "failed");

                // This method's only UI cleanup: it hides the view with id pbAttendance and shows
                // a toast, and leaves pbContent to the folder fetch.
                val pbAttendance = findViewById<ProgressBar>(R.id.pbAttendance)
                pbAttendance.visibility = View.GONE
                Toast.makeText(this@AdminAddContentActivity, "No batches found", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Fetches all batches of the organization and keeps only those whose deletedAt is null. For
     * example, three batches with one deletedAt set give a two-item list. The default-batch rule
     * is the same as in fetchFacultyBatches.
     */
    fun fetchBatchesList() {
        val token = "Bearer " + Prefs.getString("token", " ")
        val orgModel = ReqOrgBatches()
        orgModel.orgId = Prefs.getString("my_organization", "")
        userService!!.fetchBatchesInOrg(token, orgModel).enqueue(object : Callback<RespOrgBatches?> {
            override fun onResponse(call: Call<RespOrgBatches?>, response: Response<RespOrgBatches?>) {
                // Only a 200 status is processed; any other status leaves batchList unchanged and
                // shows nothing.
                if (response.code() == 200) {
                    val list: MutableList<Batche> = ArrayList<Batche>()
                    for (i in response.body()!!.batches!!.indices) {
                        if (response.body()!!.batches!![i]!!.deletedAt == null) {
                            val batche = Batche()
                            batche.id = response.body()!!.batches!![i]!!._id!!
                            batche.name = response.body()!!.batches!![i]!!.name!!
                            list.add(batche)
                        }
                    }
                    if (list.isNotEmpty()) {
                        val batchId = com.pixplicity.easyprefs.library.Prefs.getString("current_lecture_batch_id", "")
                        if (batchId.isEmpty()) {
                            com.pixplicity.easyprefs.library.Prefs.putString("current_lecture_batch_id", list[0].id)
                            com.pixplicity.easyprefs.library.Prefs.putString("current_lecture_batch", list[0].name)
                            Logger.d(list)
                            this@AdminAddContentActivity.batchList = list
                        } else {
                            this@AdminAddContentActivity.batchList = list
                        }
                    }
                }
            }

            override fun onFailure(call: Call<RespOrgBatches?>, t: Throwable) {
                Log.i("failed", "failed", t)
                Toast.makeText(this@AdminAddContentActivity, "No batches found", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Loads the organization's folders and rebuilds the list each time it is called. A 200
     * response toggles the empty-state view by list size, then installs a new layout manager and
     * adapter. Any other status, or a network failure, shows the empty-state view.
     */
    fun callFetchFolderApi() {
        val token = "Bearer " + Prefs.getString("token", " ")

        val folder = ReqFetchFolder()
        folder.orgId = Prefs.getString("my_organization", "")
        userService!!.fetchFolders(token, folder).enqueue(object : Callback<List<RespFetchFolder>> {
            override fun onResponse(call: Call<List<RespFetchFolder>>, response: Response<List<RespFetchFolder>>) {
                if (response.code() == 200) {
                    val folders = response.body()
                    if (folders!!.isEmpty()) {
                        pbContent.visibility = View.GONE
                        ll_noContentAdmin.visibility = View.VISIBLE
                    } else {
                        pbContent.visibility = View.GONE
                        ll_noContentAdmin.visibility = View.GONE
                    }
                    val rv = findViewById<RecyclerView>(R.id.rvViewContent)
                    rv.layoutManager = LinearLayoutManager(this@AdminAddContentActivity, LinearLayoutManager.VERTICAL, false)
                    // Receives row actions from the adapter. pos indexes the same folders list the
                    // adapter was built from, so the two stay aligned.
                    val clickListener: BatchClick = object : BatchClick {
                        override fun onClick(pos: Int, flag: Int, type: Int) {
                            // flag 2 edits the folder, flag 1 asks to delete it
                            if (flag == 2) {
                                // The event handler gets the new name and batches from the event
                                // but the folder id only from this field.
                                id = folders[pos].folderId!!
                                // Mode 4 is passed with the batchList as it is right now. If the
                                // batch request has not answered yet, the dialog receives the
                                // empty list.
                                val dialog = AddFolderDialog()
                                dialog.showDialog(this@AdminAddContentActivity, "Edit Folder", 4, batchList)
                            }
                            if (flag == 1) {
                                val deleteDialog = ShowDeleteDialog()
                                // Only the folder id and prompt text go to the dialog. The delete
                                // request itself runs later, when a DeleteContentEvent reaches
                                // onMessageEvent.
                                deleteDialog.showDialog(this@AdminAddContentActivity, folders[pos].folderId!!, "Are you sure you want to delete this folder?", "")
                            }
                        }
                    }
                    // A fresh adapter replaces the old one on every successful fetch, so the list
                    // always reflects the last response.
                    rv.adapter = ViewContentAdapter(this@AdminAddContentActivity, folders, clickListener)
                } else {
                    pbContent.visibility = View.GONE
                    ll_noContentAdmin.visibility = View.VISIBLE
                }
            }

            override fun onFailure(call: Call<List<RespFetchFolder>>, t: Throwable) {
                Log.i("failed", "failed");

                pbContent.visibility = View.GONE
                ll_noContentAdmin.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Deletes a single content item by id. A 200 only shows a toast; the folder list is not
     * refetched here.
     */
    fun deleteContent(id: String) {
        val token = "Bearer " + Prefs.getString("token", " ")

        val contentDelete = ReqDeleteContent()
        contentDelete.contentId = id
        userService!!.deleteContent(token, contentDelete).enqueue(object : Callback<RespDeleteContent> {
            override fun onResponse(call: Call<RespDeleteContent>, response: Response<RespDeleteContent>) {
                if (response.code() == 200) {
                    Toast.makeText(this@AdminAddContentActivity, "Content Deleted Successfully", Toast.LENGTH_SHORT).show()

                }
            }

            override fun onFailure(call: Call<RespDeleteContent>, t: Throwable) {
                Log.i("failed", "failed");

            }
        })
    }

    /**
     * Sends the folder id, new name, selected batch ids and organization id. On 200 it refetches
     * folders before the toast so the list shows the new values; every other outcome shows a
     * failure toast.
     */
    fun updateFolderApi(id: String, name: String, list: ArrayList<String>) {
        val token = "Bearer " + Prefs.getString("token", " ")

        val updateFolder = ReqFolderUpdate()
        updateFolder.batches = list
        updateFolder.folderId = id
        updateFolder.name = name
        updateFolder.orgId = Prefs.getString("my_organization", "")
        userService!!.updateFolder(token, updateFolder).enqueue(object : Callback<RespFolderUpdate> {
            override fun onResponse(call: Call<RespFolderUpdate>, response: Response<RespFolderUpdate>) {
                if (response.code() == 200) {
                    callFetchFolderApi()
                    Toast.makeText(this@AdminAddContentActivity, "Folder updated Successfully", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@AdminAddContentActivity, "Failed to update folder", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<RespFolderUpdate>, t: Throwable) {
                Toast.makeText(this@AdminAddContentActivity, "Failed to update folder", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Deletes a folder in the current organization. On 200 it refetches the list and shows the
     * server's message; any other status or a network failure shows a fixed failure toast.
     */
    fun folderDelete(id: String) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val deleteFolder = ReqFolderDelete()
        deleteFolder.folderId = id
        deleteFolder.orgId = Prefs.getString("my_organization", "")
        userService!!.deleteContentFolder(token, deleteFolder).enqueue(object : Callback<RespFolderDelete> {
            override fun onResponse(call: Call<RespFolderDelete>, response: Response<RespFolderDelete>) {
                if (response.code() == 200) {
                    val body = response.body()
                    callFetchFolderApi()
                    Toast.makeText(this@AdminAddContentActivity, body!!.message, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@AdminAddContentActivity, "Failed to deleted folder", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<RespFolderDelete>, t: Throwable) {
                Toast.makeText(this@AdminAddContentActivity, "Failed to deleted folder", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Refetches on every return to the screen, for example after AddContentActivity closes, so
     * newly added folders appear.
     */
    override fun onResume() {
        super.onResume()
        callFetchFolderApi()
    }


    /**
     * Delivered on the main thread so it can start the request and, later, touch views and toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteContentEvent) {
        folderDelete(event.id)
    }

    /**
     * Updates the folder whose id the last edit click stored, using the name and batch list
     * carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VideoCreateEvent) {
        updateFolderApi(id, event.name, event.batchList as ArrayList<String>)
    }

    /**
     * Subscribing here and unsubscribing in onStop means events posted while the activity is
     * stopped are not delivered to it.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
