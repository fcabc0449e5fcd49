/*
 * Hands each URL to the system download service as a separate request, returning nothing about
 * their outcome.
 */
package com.talnenia.connect.utils

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

object FileDownloader {

    /** Queues each URL with the system DownloadManager, saving into the public Downloads folder. */
    fun downloadAll(urls: List<String>, context: Context?) {
        // With a null context or no download service, it returns without queuing anything.
        val manager = context?.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager ?: return
        for (url in urls) {
            val uri = Uri.parse(url)
            // The saved file takes the URL's last path segment as its name, or "download" when the
            // URL has none.
            manager.enqueue(DownloadManager.Request(uri)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment ?: "download"))
        }
    }
}
