/*
 * From the dashboard's first document folder, opens its file list. The PDF goes to the viewer
 * screen; the other file is downloaded only after storage permission is granted. Helpers from the
 * content-library tests find rows, read their texts and return the screen a tap opens. The
 * download checks read DownloadManager's shadowed request count and its query results.
 */
package com.talnenia.connect.views

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.DownloadManager
import android.content.pm.PackageManager
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.open
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.rows
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A document folder's files from the dashboard, a PDF in the viewer, another file downloaded. */
@RunWith(RobolectricTestRunner::class)
class ContentFilesTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @Test
    fun pdfOpensInTheViewerAndOtherFilesDownloadOnceStorageIsAllowed() {
        val home = AppRun.signIn("9000000001")
        // The first folder row of the home screen's folder list; its clickable part is rlFolder,
        // not the row itself.
        val files = open(home, rows(home.findViewById(R.id.rvFolder))[0].findViewById(R.id.rlFolder))
        assertEquals(MyContentFilesActivity::class.java, files.javaClass)
        val list = files.findViewById<RecyclerView>(R.id.rvFiles)
        assertEquals(listOf("Kinematics Notes.pdf", "Laws of Motion Problems.docx"), texts(list, R.id.componentName))

        val viewer = open(files, rows(list)[0].findViewById(R.id.tvDetails))
        assertEquals(ViewPdfActivity::class.java, viewer.javaClass)
        // The PDF is not loaded directly. Its address is passed as the url parameter of an
        // embedded document viewer page loaded in the WebView.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://files.example/content/kinematics-notes.pdf",
            shadowOf(viewer.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        val manager = files.getSystemService(DownloadManager::class.java)
        val downloads = shadowOf(manager)
        rows(list)[1].findViewById<View>(R.id.tvDetails).performClick()
        // Tapping a non-PDF file first asks for storage permission.
        val asked = shadowOf(files).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(WRITE_EXTERNAL_STORAGE))
        // Nothing is downloaded before the answer.
        assertEquals(0, downloads.requestCount)
        // The user allows it: the system grants and answers the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        files.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // The grant leads to exactly one download request.
        assertEquals(1, downloads.requestCount)
        // use closes the cursor. The first row must hold the second file's address.
        manager.query(DownloadManager.Query()).use {
            it.moveToFirst()
            assertEquals("https://files.example/content/laws-of-motion-problems.docx", it.getString(it.getColumnIndex(DownloadManager.COLUMN_URI)))
        }
    }
}
