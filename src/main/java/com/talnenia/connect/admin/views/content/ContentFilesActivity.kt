package com.talnenia.connect.admin.views.content

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.content.ReqEditFileName
import com.talnenia.connect.admin.model.content.ReqFolderContent
import com.talnenia.connect.admin.model.content.RespEditFileName
import com.talnenia.connect.admin.model.content.RespFolderContent
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.events.NameEditEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the files of one content folder ("folderid" extra). A download tap opens the file's url;
 * a rename from EditFileDialog arrives as NameEditEvent and refetches the list on success.
 */
class ContentFilesActivity : AppCompatActivity() {

    val userService: UserService = ApiUtils.getUserService()
    var folderId = ""
    lateinit var pbContent: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_files)
        folderId = intent.getStringExtra("folderid")!!
        pbContent = findViewById(R.id.pbContent)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Files"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { onBackPressed() }
        fetchFiles()
    }

    fun fetchFiles() {
        pbContent.visibility = View.VISIBLE
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchFolderDetails(token, ReqFolderContent(folderId)).enqueue(object : Callback<List<RespFolderContent>> {
            override fun onFailure(call: Call<List<RespFolderContent>>, t: Throwable) {
                pbContent.visibility = View.GONE
                Log.i("failed", "failed")
            }

            override fun onResponse(call: Call<List<RespFolderContent>>, response: Response<List<RespFolderContent>>) {
                pbContent.visibility = View.GONE
                if (response.code() == 200) {
                    val files = response.body()?.firstOrNull()?.files.orEmpty()
                    findViewById<LinearLayout>(R.id.ll_noContentAdmin).visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
                    val rvFiles = findViewById<RecyclerView>(R.id.rvFiles)
                    rvFiles.layoutManager = LinearLayoutManager(this@ContentFilesActivity)
                    rvFiles.adapter = ContentFileAdapter(this@ContentFilesActivity, files, ChapterSelectListner { pos ->
                        files[pos].url?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
                    })
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NameEditEvent) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val req = ReqEditFileName(event.name, Prefs.getString("my_organization", ""), event.id)
        userService.editFileName(token, req).enqueue(object : Callback<RespEditFileName> {
            override fun onFailure(call: Call<RespEditFileName>, t: Throwable) {
                Log.i("failed", "failed")
            }

            override fun onResponse(call: Call<RespEditFileName>, response: Response<RespEditFileName>) {
                if (response.code() == 200) {
                    Toast.makeText(this@ContentFilesActivity, response.body()?.message, Toast.LENGTH_SHORT).show()
                    fetchFiles()
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
