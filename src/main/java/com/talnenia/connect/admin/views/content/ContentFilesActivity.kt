/*
 * Drives a folder's file list through two HTTP clients. fetchFiles loads the list through the
 * Retrofit UserService and rebuilds the RecyclerView. uploadFile posts the bytes through the
 * injected ApiInterface with RxJava and hands the returned url to storeFile, which refetches on a
 * 200. Rename and delete requests arrive as EventBus events, received only while the activity is
 * registered between onStart and onStop. Every call reads the token from Prefs, and the progress
 * bar is shown when a chain starts and hidden on failure or when a list reply arrives.
 */
package com.talnenia.connect.admin.views.content

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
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
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.content.ReqDeleteContent
import com.talnenia.connect.admin.model.content.ReqEditFileName
import com.talnenia.connect.admin.model.content.ReqFolderContent
import com.talnenia.connect.admin.model.content.ReqStoreFile
import com.talnenia.connect.admin.model.content.RespDeleteContent
import com.talnenia.connect.admin.model.content.RespEditFileName
import com.talnenia.connect.admin.model.content.RespFolderContent
import com.talnenia.connect.admin.model.content.RespStoreFile
import com.talnenia.connect.admin.model.content.StoreFileItem
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.events.DeleteContentEvent
import com.talnenia.connect.utils.events.NameEditEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the files of one content folder ("folderid" extra). A download tap opens the file's url;
 * a rename from EditFileDialog arrives as NameEditEvent and a delete from ShowDeleteDialog as
 * DeleteContentEvent, and both refetch the list on success. The add button picks a file, uploads
 * it and stores it in the folder.
 */
class ContentFilesActivity : AppCompatActivity() {

    companion object {
        /** The request code of the file picker the add button opens. */
        const val PICK_FILE = 256
    }

    /**
     * Created with the activity, before onCreate, and used for the Callback-style calls: store,
     * fetch, rename and delete.
     */
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Resolved lazily from Koin on first use; only the upload goes through it.
     */
    private val apiInterface: ApiInterface by inject()
    /**
     * Set in onCreate from the "folderid" extra; each store and fetch request names this folder.
     */
    var folderId = ""
    lateinit var pbContent: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_files)
        // The !! makes a missing extra throw at start rather than querying with the empty default.
        folderId = intent.getStringExtra("folderid")!!
        pbContent = findViewById(R.id.pbContent)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Files"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { onBackPressed() }
        findViewById<FloatingActionButton>(R.id.btAddFile).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), PICK_FILE)
        }
        // Later refetches happen only after a successful store, rename or delete.
        fetchFiles()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Any other request code, a cancelled pick, or a result without a uri is ignored.
        if (requestCode == PICK_FILE && resultCode == Activity.RESULT_OK && uri != null) uploadFile(uri)
    }

    /** Sends the picked file to file/upload, then stores the link it answers as a file of this folder. */
    fun uploadFile(uri: Uri) {
        // The name comes from the provider's DISPLAY_NAME column, then the uri's last path
        // segment, then the literal "file"; for example, a cursor with no row falls through to the
        // path segment.
        val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment ?: "file"
        // The type is the resolver's answer, else a guess from the lowercased extension
        // (report.PDF gives pdf), else application/octet-stream; a name without a dot gives an
        // empty extension and so no guess.
        val type = contentResolver.getType(uri)
            ?: android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substringAfterLast('.', "").lowercase())
            ?: "application/octet-stream"
        // Reads the whole file into memory; when the resolver gives no stream, the method returns
        // before showing progress or calling the server.
        val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
        val part = MultipartBody.Part.createFormData("file", name, RequestBody.create(MediaType.parse(type), bytes))
        pbContent.visibility = View.VISIBLE
        // Work runs on the io scheduler and results arrive on the main thread, so both handlers
        // may touch views. This call sends the token without the "Bearer " prefix that the other
        // calls add.
        apiInterface.uploadFileToServer(Prefs.getString("token", ""), part)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ uploaded ->
                storeFile(StoreFileItem(bytes.size.toString(), name, type, Prefs.getString("my_organization", ""), uploaded.url))
            }, {
                // The upload chain ends here on error. On success the bar stays visible until
                // storeFile's failure or the refetch hides it.
                pbContent.visibility = View.GONE
                Toast.makeText(this, "Failed to upload file", Toast.LENGTH_SHORT).show()
            })
    }

    /**
     * Registers one uploaded file (size in bytes as text, name, MIME type, organization, url)
     * under folderId. A 200 reply toasts the server message and refetches; any other reply hides
     * the bar and toasts a failure.
     */
    fun storeFile(file: StoreFileItem) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val req = ReqStoreFile(listOf(file), Prefs.getString("my_organization", ""), folderId)
        userService.storeFile(token, req).enqueue(object : Callback<RespStoreFile> {
            override fun onFailure(call: Call<RespStoreFile>, t: Throwable) {
                pbContent.visibility = View.GONE
                Toast.makeText(this@ContentFilesActivity, "Failed to add file", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespStoreFile>, response: Response<RespStoreFile>) {
                // Only status 200 counts as success; other 2xx codes take the failure branch.
                if (response.code() == 200) {
                    Toast.makeText(this@ContentFilesActivity, response.body()?.message, Toast.LENGTH_SHORT).show()
                    fetchFiles()
                } else {
                    pbContent.visibility = View.GONE
                    Toast.makeText(this@ContentFilesActivity, "Failed to add file", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Shows the bar and asks for the folder's contents; on a 200 it binds the files of the first
     * folder in the reply and shows the no-content view when there are none.
     */
    fun fetchFiles() {
        pbContent.visibility = View.VISIBLE
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchFolderDetails(token, ReqFolderContent(folderId)).enqueue(object : Callback<List<RespFolderContent>> {
            override fun onFailure(call: Call<List<RespFolderContent>>, t: Throwable) {
                pbContent.visibility = View.GONE
                Log.i("failed", "failed")
            }

            override fun onResponse(call: Call<List<RespFolderContent>>, response: Response<List<RespFolderContent>>) {
                // Hidden for every reply, so a non-200 leaves the previous list and empty-state
                // view as they were.
                pbContent.visibility = View.GONE
                if (response.code() == 200) {
                    // Only the first element is used; a null body, an empty list or null files all
                    // become an empty list.
                    val files = response.body()?.firstOrNull()?.files.orEmpty()
                    findViewById<LinearLayout>(R.id.ll_noContentAdmin).visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
                    val rvFiles = findViewById<RecyclerView>(R.id.rvFiles)
                    // A new layout manager and adapter are set on each fetch, replacing the whole
                    // list rather than updating rows.
                    rvFiles.layoutManager = LinearLayoutManager(this@ContentFilesActivity)
                    // The listener gets a row position. A file with a null url does nothing;
                    // otherwise its url opens in whatever app handles ACTION_VIEW.
                    rvFiles.adapter = ContentFileAdapter(this@ContentFilesActivity, files, ChapterSelectListner { pos ->
                        files[pos].url?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
                    })
                }
            }
        })
    }

    /**
     * Handles rename requests on the main thread. The event's name and id go with the organization
     * to editFileName; only a 200 reply toasts and refetches, and failures are just logged.
     */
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

    /**
     * The event id alone identifies the content to delete; as with renames, only a 200 reply
     * refetches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteContentEvent) {
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.deleteContent(token, ReqDeleteContent(event.id)).enqueue(object : Callback<RespDeleteContent> {
            override fun onFailure(call: Call<RespDeleteContent>, t: Throwable) {
                Log.i("failed", "failed")
            }

            override fun onResponse(call: Call<RespDeleteContent>, response: Response<RespDeleteContent>) {
                if (response.code() == 200) {
                    Toast.makeText(this@ContentFilesActivity, response.body()?.message, Toast.LENGTH_SHORT).show()
                    fetchFiles()
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Events posted while the activity is stopped are not delivered to it, but callbacks of
        // requests already enqueued still run.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
