/*
 * Loads the files of one folder, whose id arrives in the "folderid" intent extra, and lists them.
 * onCreate starts the fetch, and a 200 reply fills the RecyclerView with a MyContentFilesAdapter
 * whose click handler reads only the first entry of the reply. A tapped URL whose extension
 * contains "pdf" opens ViewPdfActivity. Any other URL goes into downloadList and is handed to
 * FileDownloader, either at once when storage permission is held or from
 * onRequestPermissionsResult after the user answers the request.
 */
package com.talnenia.connect.views

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.CheckPermission
import com.talnenia.connect.utils.FileDownloader

import java.io.File

import retrofit2.Call
import retrofit2.Response

class MyContentFilesActivity : AppCompatActivity() {

    var folder : String = ""
    val userService : UserService = ApiUtils.getUserService()
    /**
     * Shared between the click handler and onRequestPermissionsResult; it holds at most the one
     * URL of the last non-PDF tap.
     */
    var downloadList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_content_files)
        // The activity must be started with a "folderid" string extra, or this throws.
        folder = intent.getStringExtra("folderid")!!
        // The call is asynchronous, and its callback runs after setContentView, so the
        // RecyclerView it looks up already exists.
        callFolderWiseContentApi(folder)

        val tvToolbarHeading : TextView = findViewById(R.id.tvToolbarHeading)
        tvToolbarHeading.text = "Content"
        val btToolbarBack : LinearLayout = findViewById(R.id.btToolbarBack)

        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }
    }

    fun callFolderWiseContentApi(f : String) {
        // When no token is saved, Prefs returns the default " ", so the header is "Bearer " plus
        // that space.
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val obj = ReqFolderWiseContent()
        obj.folderId = f
        userService.fetchFolderWiseContent(token, obj).enqueue(object : retrofit2.Callback<List<RespFolderWiseContent>> {
            override fun onFailure(call: Call<List<RespFolderWiseContent>>, t: Throwable) {
                Log.i("failed", "failed")
                Toast.makeText(this@MyContentFilesActivity, "Could not load content", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<List<RespFolderWiseContent>>, response: Response<List<RespFolderWiseContent>>) {
                // Only a 200 response fills the list. Other codes and failed calls leave it empty,
                // with a log line and a short message on failure.
                if(response.code() == 200) {
                    val resp = response.body()
                    findViewById<RecyclerView>(R.id.rvFiles).layoutManager = LinearLayoutManager(this@MyContentFilesActivity)
                    // A null body makes resp?.let yield null, so the list gets no adapter. The
                    // listener indexes resp[0] because the adapter shows only the first entry's
                    // files.
                    findViewById<RecyclerView>(R.id.rvFiles).adapter = resp?.let { MyContentFilesAdapter(this@MyContentFilesActivity, it, object : ChapterSelectListner{
                        override fun click(pos: Int) {
                            val uri: Uri = Uri.parse(resp[0].files!![pos]!!.url!!)
                            val isPdf = getMimeType(this@MyContentFilesActivity, uri)!!.contains("pdf")
                            if(isPdf) {
                                val intent = Intent(this@MyContentFilesActivity, ViewPdfActivity::class.java)
                                intent.putExtra("url", resp[0].files!![pos]!!.url!!)
                                startActivity(intent)
                            }
                            else{
                                // Cleared first so that only the tapped file is downloaded, both
                                // here and in onRequestPermissionsResult.
                                downloadList.clear()
                                downloadList.add(resp[0].files!![pos]!!.url!!)
                                // Checking For Storage Permission
                                val checkPermission = CheckPermission.readAndWriteExternalStorage(this@MyContentFilesActivity)
                                if (checkPermission) {
                                    if (downloadList.isNotEmpty()) {
                                        FileDownloader.downloadAll(downloadList, this@MyContentFilesActivity)
                                        Toast.makeText(
                                            this@MyContentFilesActivity,
                                            "Downloading ...",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                                // Requesting Storage Permission
                                else {
                                    // requestPermissions exists only from API 23 on, so older
                                    // versions request nothing here. The answer arrives in
                                    // onRequestPermissionsResult.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(
                                            arrayOf(
                                                WRITE_EXTERNAL_STORAGE,
                                                READ_EXTERNAL_STORAGE
                                            ), 1
                                        )
                                    }
                                }
                            }
                        }
                    }) }
                }
            }

        })
    }

    /**
     * Only grantResults[0] is checked; that is WRITE_EXTERNAL_STORAGE, the first permission
     * requested, and 0 is PackageManager.PERMISSION_GRANTED. The request code is not checked. An
     * empty result, as when the request is interrupted, counts as a denial. On a grant, the URL
     * left in downloadList by the last tap is downloaded.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (grantResults.isNotEmpty()) {
            if (grantResults[0] == 0) {
                Log.i("grant", grantResults[0].toString())
                FileDownloader.downloadAll(downloadList, this)

            } else
                Toast.makeText(this, "Write Access Denied", Toast.LENGTH_SHORT).show()
        } else
            Toast.makeText(this, "Write Access Denied", Toast.LENGTH_SHORT).show()
    }

    /**
     * Despite the name, this returns a file extension such as "pdf", not a MIME type. For content:
     * URIs it maps the MIME type from the ContentResolver back to an extension. For other schemes
     * it reads the extension from the URI's path.
     */
    fun getMimeType(context: Context, uri: Uri): String? {
        val extension: String = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {//If scheme is a content
            val mime = MimeTypeMap.getSingleton()
            mime.getExtensionFromMimeType(context.contentResolver.getType(uri))
        }else {//If scheme is a File
            MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(uri.path?.let { File(it) }).toString())
        }
        return extension
    }


}
