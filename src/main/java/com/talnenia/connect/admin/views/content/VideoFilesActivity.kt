/*
 * Lists the video sections of one class and lets an admin add, rename and delete them. The class
 * id comes from the "cid" intent extra. Each change arrives as an EventBus event and is sent as a
 * Retrofit call with the saved bearer token. On a 200 reply the activity calls fetchVideoDetails
 * again, which sets a new RecyclerView adapter built from the server's list. Events are received
 * only between onStart and onStop, so an event posted while the activity is stopped is not
 * handled. Errors appear as short toasts, and fetch errors show the empty-state view.
 */
package com.talnenia.connect.admin.views.content

import android.os.Bundle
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
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.content.ReqDeleteVideoFIle
import com.talnenia.connect.admin.model.content.ReqUpdateVideoFile
import com.talnenia.connect.admin.model.content.RespDeleteVideofile
import com.talnenia.connect.admin.model.content.RespUpdateVideoFile
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.events.DeleteContentEvent
import com.talnenia.connect.utils.events.NameEditEvent
import com.talnenia.connect.utils.events.VideoCreateEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoFilesActivity : AppCompatActivity() {


    lateinit var rvVideoFile : RecyclerView

    //init userService
    val userService: UserService = ApiUtils.getUserService()

    /**
     * Set from the intent in onCreate. Every refresh and sectionCreate read it, so it must be set
     * before any event handler runs, which the onCreate-then-onStart order ensures.
     */
    var cid = ""
    lateinit var pbContent : ProgressBar
    lateinit var ll_noContentAdmin : LinearLayout

    /**
     * Rename: the event's id is sent as the section id, together with the new name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NameEditEvent) {

        updateVideoFileName(event.id, event.name)
    }

    /**
     * Posted by ShowDeleteDialog when the user confirms. event.id becomes the section id to
     * delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteContentEvent) {

        deleteVideoFile(event.id)
    }

    /**
     * Creates a new section in the current class from the event's name and description.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VideoCreateEvent) {

        sectionCreate(event.name, event.desc)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_files)


        pbContent = findViewById(R.id.pbContent)
        ll_noContentAdmin = findViewById(R.id.ll_noContentAdmin)
        // The progress bar stays visible until a fetch callback hides it.
        pbContent.visibility = View.VISIBLE

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Video Files"
        findViewById<ImageView>(R.id.imgBack).setImageDrawable(resources.getDrawable(R.drawable.content_back))
        findViewById<TextView>(R.id.tvToolbarHeading).setTextColor(resources.getColor(R.color.content_text_color))

        rvVideoFile = findViewById(R.id.rvVideoFiles)

        // The `!!` throws if the activity was started without a "cid" extra.
        cid = intent.getStringExtra("cid")!!


        fetchVideoDetails(cid)

        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })

        findViewById<FloatingActionButton>(R.id.btAddSection)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {

                    // The add-section dialog gets an empty batch list.
                    val batches = ArrayList<Batche>()
                    AddFolderDialog().showDialog(this@VideoFilesActivity,  "Add Video Section", 2, batches)
                }
            })
    }

    fun fetchVideoDetails(cId : String){
        // With no saved token the header becomes "Bearer" followed by a single space.
        val myToken = "Bearer " + Prefs.getString("token", " ")

        var reqVideoDetails = ReqVideoDetails()
            reqVideoDetails.classId = cId

        userService.fetchVideoDetails(myToken, reqVideoDetails)
            .enqueue(object : Callback<List<RespVideoDetails>>{
                override fun onResponse(call: Call<List<RespVideoDetails>>, response: Response<List<RespVideoDetails>>) {
                    // A 200 response shows the list. Any other code hides the progress bar and
                    // shows the empty-state view.
                    if (response.code()==200){
                        val list = response.body()

                        // A 200 reply must carry a body, because `list!!` throws on a null one.
                        if (list!!.isEmpty()){
                            pbContent.visibility = View.GONE
                            ll_noContentAdmin.visibility = View.VISIBLE

                        }else{
                            pbContent.visibility = View.GONE
                            ll_noContentAdmin.visibility = View.GONE
                        }


                        // A new layout manager and adapter are set on every successful fetch, so
                        // each refresh rebuilds the whole list. An empty list still gets an
                        // adapter, which clears rows from the previous fetch.
                        rvVideoFile.layoutManager = LinearLayoutManager(this@VideoFilesActivity)
                        rvVideoFile.adapter = VideoFilesListAdapter(this@VideoFilesActivity, list!!, cid)
                    }else{
                        pbContent.visibility = View.GONE
                        ll_noContentAdmin.visibility = View.VISIBLE
                    }
                }

                // A network or parsing failure shows the same empty-state view as an empty list.
                // Any adapter from an earlier fetch is left on the RecyclerView.
                override fun onFailure(call: Call<List<RespVideoDetails>>, t: Throwable) {
                    pbContent.visibility = View.GONE
                    ll_noContentAdmin.visibility = View.VISIBLE

                }

            })
    }

    override fun onStart() {
        super.onStart()

        // Registering here and unregistering in onStop keep the calls paired. EventBus throws if
        // the same object is registered twice, so neither call should move on its own.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()

        EventBus.getDefault().unregister(this)
    }

    /**
     * On a 200 reply, shows the server's message and reloads the list so the new name appears. Any
     * other outcome shows only a failure toast, and the list is left unchanged.
     */
    fun updateVideoFileName(id: String, name: String){
        val myToken = "Bearer " + Prefs.getString("token", " ")

        var reqUpdateVideoFile = ReqUpdateVideoFile()
        reqUpdateVideoFile.name = name
        reqUpdateVideoFile.sectionId = id

        userService.updateVideoFileName(myToken, reqUpdateVideoFile)
            .enqueue(object : Callback<RespUpdateVideoFile>{
                override fun onResponse(
                    call: Call<RespUpdateVideoFile>,
                    response: Response<RespUpdateVideoFile>
                ) {
                    if (response.code()==200){
                        // Assumes a 200 reply always has a body.
                        Toast.makeText(this@VideoFilesActivity, response.body()!!.message, Toast.LENGTH_SHORT).show()
                        fetchVideoDetails(cid)
                    }else{
                        Toast.makeText(this@VideoFilesActivity, "Failed to rename section", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<RespUpdateVideoFile>, t: Throwable) {
                    Toast.makeText(this@VideoFilesActivity, "Failed to rename section", Toast.LENGTH_SHORT).show()
                }

            })
    }

    fun sectionCreate(name: String, desc: String){
        val myToken = "Bearer " + Prefs.getString("token", " ")

        // The section is attached to the class held in cid, not to anything carried by the event.
        var reqSectionCreate = ReqSectionCreate()
        reqSectionCreate.classId = cid
        reqSectionCreate.description = desc
        reqSectionCreate.name = name

        userService.sectionCreate(myToken, reqSectionCreate)
            .enqueue(object : Callback<RespSectionCreate>{
                override fun onResponse(
                    call: Call<RespSectionCreate>,
                    response: Response<RespSectionCreate>
                ) {
                    // The body is read before the status check so the non-200 branch can still use
                    // a message if one was parsed.
                    val respSectionCreate = response.body()

                    if (response.code()==200){
                        Toast.makeText(this@VideoFilesActivity, respSectionCreate!!.message, Toast.LENGTH_SHORT).show()
                        fetchVideoDetails(cid)
                    }else{
                        // error responses carry no parsed body
                        Toast.makeText(this@VideoFilesActivity, respSectionCreate?.message ?: "Failed to create section", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<RespSectionCreate>, t: Throwable) {
                    Toast.makeText(this@VideoFilesActivity, "Failed to create section", Toast.LENGTH_SHORT).show()
                }

            })
    }

    fun deleteVideoFile(id: String){
        val myToken = "Bearer " + Prefs.getString("token", " ")

        var reqDeleteVideoFIle = ReqDeleteVideoFIle()
        // Delete also sends the organization id from preferences, or an empty string if none is
        // saved. Rename and create do not send it.
        reqDeleteVideoFIle.orgId = Prefs.getString("my_organization", "")
        reqDeleteVideoFIle.sectionId = id


        userService.deleteVideoFile(myToken, reqDeleteVideoFIle)
            .enqueue(object : Callback<RespDeleteVideofile>{
                override fun onResponse(
                    call: Call<RespDeleteVideofile>,
                    response: Response<RespDeleteVideofile>
                ) {
                    if (response.code()==200){
                        Toast.makeText(this@VideoFilesActivity, response.body()!!.message, Toast.LENGTH_SHORT).show()
                        // Reloads the list so the deleted section no longer appears. A failure
                        // shows a toast and leaves the rows as they were.
                        fetchVideoDetails(cid)
                    }else{
                        Toast.makeText(this@VideoFilesActivity, "Failed to delete section", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<RespDeleteVideofile>, t: Throwable) {
                    Toast.makeText(this@VideoFilesActivity, "Failed to delete section", Toast.LENGTH_SHORT).show()
                }

            })
    }


}
