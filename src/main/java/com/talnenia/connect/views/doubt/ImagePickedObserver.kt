/*
 * Consumes the compressed file emitted by the image helper. It decodes the file into a bitmap and
 * shows it in the upload preview. It then wraps the fragment's saved copy as a multipart part and
 * hands it to the fragment for upload. The picker callback registers this observer in the
 * fragment's composite disposable, so disposing that container stops further deliveries.
 */
package com.talnenia.connect.views.doubt

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.alvalix.talnenia.R
import io.reactivex.observers.DisposableObserver
import java.io.File
import java.util.UUID
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ImagePickedObserver(private val callback: ImagePickerCallback) : DisposableObserver<File>() {
    override fun onNext(compressedFile: File) {
        val imageBitmap = BitmapFactory.decodeFile(compressedFile.absolutePath)
        callback.fragment.requireView().findViewById<ImageView>(R.id.doubtUploadImage)
            .setImageBitmap(imageBitmap)
        callback.fragment.requireView().findViewById<ImageView>(R.id.doubtUploadImage)
            .visibility = View.VISIBLE
        // If saveBitmapToFile returns null, the preview stays visible but nothing is uploaded.
        val multipartImageFile = callback.fragment.saveBitmapToFile(compressedFile) ?: return
        val requestFile: RequestBody
        requestFile = RequestBody.create(MediaType.parse("image/*"), multipartImageFile)
        // The part is named file and gets a new random UUID plus .jpg on each pick.
        val image =
            MultipartBody.Part.createFormData("file", UUID.randomUUID().toString() + ".jpg",
                requestFile)

        callback.fragment.uploadFileToServer(image)


    }

    override fun onComplete() {
        // do nothing
    }

    /**
     * A compression error prints a stack trace and tells the user the image could not be used;
     * no preview or upload happens for that file.
     */
    override fun onError(e: Throwable) {
        e.printStackTrace()
        callback.fragment.view?.let {
            Toast.makeText(it.context, "Could not process the selected image", Toast.LENGTH_SHORT)
                .show()
        }
    }


}
