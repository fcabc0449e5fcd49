/*
 * Shows the video lectures of one section and keeps them in sync with the server through three
 * Retrofit calls that build the same bearer-token header. callLecturesApi fetches the list and
 * rebuilds the RecyclerView; callUpdateLectureApi and callDeleteLectureApi change one lecture and,
 * on HTTP 200, call callLecturesApi again. Renames and deletes are driven by NameEditEvent and
 * DeleteContentEvent arriving on EventBus, which the activity receives only between onStart and
 * onStop. The list is loaded in onCreate and again in every onResume.
 */
package com.talnenia.connect.admin.views.content

import android.content.Intent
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
import com.talnenia.connect.admin.model.content.LectureListAdapter
import com.talnenia.connect.admin.model.content.ReqLectureDelete
import com.talnenia.connect.admin.model.content.ReqLecturesList
import com.talnenia.connect.admin.model.content.ReqUpdateLecture
import com.talnenia.connect.admin.model.content.RespLectureDelete
import com.talnenia.connect.admin.model.content.RespLecturesList
import com.talnenia.connect.admin.model.content.RespUpdateLecture
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.events.DeleteContentEvent
import com.talnenia.connect.utils.events.NameEditEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoLecturesActivity : AppCompatActivity() {

    /**
     * Shared by all three API calls; each call is enqueued asynchronously, and Retrofit on Android
     * delivers the callbacks on the main thread, which is why they touch views and show Toasts
     * directly.
     */
    val userService = ApiUtils.getUserService()
    lateinit var pbContent: ProgressBar
    lateinit var ll_noContentAdmin: LinearLayout

    /**
     * Section whose lectures are listed; set from the "sectionId" extra and sent with every list
     * fetch and to LectureCreateActivity.
     */
    var sectionId = ""

    /**
     * Not sent in any request here; only forwarded to LectureCreateActivity as "cId".
     */
    var cId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_lectures)

        // The launching screen must supply both extras, as VideoFilesListAdapter does.
        sectionId = intent.getStringExtra("sectionId")
        cId = intent.getStringExtra("cId")

        pbContent = findViewById(R.id.pbContent)
        ll_noContentAdmin = findViewById(R.id.ll_noContentAdmin)

        pbContent.visibility = View.VISIBLE

        val tvToolbarHeading = findViewById<TextView>(R.id.tvToolbarHeading)
        tvToolbarHeading.text = "Video Lectures"

        val imgBack = findViewById<ImageView>(R.id.imgBack)
        imgBack.setImageDrawable(resources.getDrawable(R.drawable.content_back))

        // Same view as tvToolbarHeading, looked up again to set its text colour.
        val tvToolbarHeading1 = findViewById<TextView>(R.id.tvToolbarHeading)
        tvToolbarHeading1.setTextColor(resources.getColor(R.color.content_text_color))

        val btBack = findViewById<LinearLayout>(R.id.btToolbarBack)
        btBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Calls the superclass back handling directly, so the back arrow behaves like the
                // system back key.
                super@VideoLecturesActivity.onBackPressed()
            }

        })

        val btAddLectures = findViewById<FloatingActionButton>(R.id.btAddLectures)
        btAddLectures.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(this@VideoLecturesActivity,LectureCreateActivity::class.java)
                intent.putExtra("sectionId",sectionId)
                intent.putExtra("cId",cId)
                startActivity(intent)
            }

        })

        // First load; onResume also fetches, so the list is requested twice when the activity
        // first appears.
        callLecturesApi()

    }

    fun callUpdateLectureApi(id : String, name:String){
        // If no token is saved the default " " is used, so the request still goes out with the
        // header but without a real token.
        val auth = "Bearer " + Prefs.getString("token", " ")

        val reqUpdateLecture = ReqUpdateLecture()
        reqUpdateLecture.lectureId = id
        reqUpdateLecture.name = name

        userService.updateLecture(auth,reqUpdateLecture).enqueue(object  : Callback<RespUpdateLecture>{
            override fun onResponse(
                call: Call<RespUpdateLecture>,
                response: Response<RespUpdateLecture>
            ) {
                // Only HTTP 200 reloads the list. Any other code, and onFailure, show an error
                // message.
                if (response.code()==200){
                    val res = response.body()

                    // A 200 with no body makes the !! throw; otherwise the server's message is
                    // shown and the list reloaded so the new name appears.
                    Toast.makeText(this@VideoLecturesActivity,res!!.message,Toast.LENGTH_SHORT).show()
                    callLecturesApi()
                } else {
                    Toast.makeText(this@VideoLecturesActivity,"Could not rename lecture",Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<RespUpdateLecture>, t: Throwable) {
                Toast.makeText(this@VideoLecturesActivity,"Could not rename lecture",Toast.LENGTH_SHORT).show()

            }

        })

    }


    fun callDeleteLectureApi(id : String){
        val auth = "Bearer " + Prefs.getString("token", " ")

        val reqLectureDelete = ReqLectureDelete()
        reqLectureDelete.lectureId = id
        // Sent alongside the lecture id; an empty string if no organization is saved.
        reqLectureDelete.orgId = Prefs.getString("my_organization","")

        userService.deleteLecture(auth,reqLectureDelete).enqueue(object  : Callback<RespLectureDelete>{
            override fun onResponse(
                call: Call<RespLectureDelete>,
                response: Response<RespLectureDelete>
            ) {
                if (response.code()==200){
                    val res = response.body()

                    Toast.makeText(this@VideoLecturesActivity,res!!.message,Toast.LENGTH_SHORT).show()
                    // The deleted row disappears only once this reload succeeds and installs a new
                    // adapter.
                    callLecturesApi()
                } else {
                    Toast.makeText(this@VideoLecturesActivity,"Could not delete lecture",Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<RespLectureDelete>, t: Throwable) {
                Toast.makeText(this@VideoLecturesActivity,"Could not delete lecture",Toast.LENGTH_SHORT).show()

            }

        })

    }

    fun callLecturesApi(){
        val auth = "Bearer " + Prefs.getString("token", " ")

        val reqLecturesList = ReqLecturesList()
        reqLecturesList.sectionId = sectionId

        userService.fetchVideoLectures(auth,reqLecturesList).enqueue(object : Callback<List<RespLecturesList>>{
            override fun onResponse(
                call: Call<List<RespLecturesList>>,
                response: Response<List<RespLecturesList>>
            ) {
                if (response.code()==200){
                    val res = response.body()!!

                    // An empty list still gets an adapter below, so rows from an earlier load are
                    // cleared while the no-content view shows.
                    if (res.isEmpty()){
                        pbContent.visibility = View.GONE
                        ll_noContentAdmin.visibility = View.VISIBLE
                    }else{
                        pbContent.visibility = View.GONE
                        ll_noContentAdmin.visibility = View.GONE
                    }

                    // Each successful load installs a fresh layout manager and a new
                    // LectureListAdapter rather than updating the existing one.
                    findViewById<RecyclerView>(R.id.rvVideoLectures).layoutManager = LinearLayoutManager(this@VideoLecturesActivity)
                    findViewById<RecyclerView>(R.id.rvVideoLectures).adapter = LectureListAdapter(this@VideoLecturesActivity,res)
                } else {
                    // On an error code or failure the adapter is not touched, so rows from a
                    // previous load stay under the no-content view.
                    pbContent.visibility = View.GONE
                    ll_noContentAdmin.visibility = View.VISIBLE
                }
            }

            override fun onFailure(call: Call<List<RespLecturesList>>, t: Throwable) {
                pbContent.visibility = View.GONE
                ll_noContentAdmin.visibility = View.VISIBLE
            }

        })
    }

    /**
     * Runs after returning from LectureCreateActivity, so a lecture added there appears without a
     * manual refresh.
     */
    override fun onResume() {
        super.onResume()
        callLecturesApi()
    }


    /**
     * MAIN thread mode runs the handler on the UI thread; which overload runs depends on the type
     * of the posted event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: NameEditEvent) {
        callUpdateLectureApi(message.id,message.name)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: DeleteContentEvent) {
        callDeleteLectureApi(message.id)
    }


    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means events posted while the activity is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
