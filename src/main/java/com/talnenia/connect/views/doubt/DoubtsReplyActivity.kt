/*
 * Shows one doubt (its asker, description, image and existing solutions) and lets the user post a
 * reply made of text, an uploaded image or both. The doubt id comes from the launching intent and
 * is used to fetch details through DoubtsViewModel, whose observed data fills the header and the
 * solutions list. A picked or cropped image is shrunk on disk by saveBitmapToFile, sent as a
 * multipart part, and the returned url is kept in imageUrl until the upload button sends it with
 * the answer. After a post, the answer response observer fetches the details again so the list
 * shows the new solution, and pending compression subscriptions are cleared in onDestroy.
 */
package com.talnenia.connect.views.doubt

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alvalix.talnenia.R
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.talnenia.connect.data.model.doubts.Solution
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.ui.parent.doubts.answerdoubt.BigImageActivity
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

import kotlinx.android.synthetic.main.activity_doubts_reply.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.android.ext.android.inject

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

class DoubtsReplyActivity : AppCompatActivity() {

    private val toolbarHelper by inject<ToolbarHelper>()
    /**
     * Id of the doubt being answered; it is set once in onCreate and used for both fetching
     * details and posting answers.
     */
    var doubtId: String = ""
    private val doubtsViewModel by inject<DoubtsViewModel>()
    private val utils by inject<Utils>()
    private val askDoubtViewModel by inject<AskDoubtViewModel>()
    private val alertDialogHelper by inject<AlertDialogHelper>()
    private val imageHelper by inject<ImageHelper>()
    /**
     * Url of the last uploaded image, set by the uploadedFile observer; it is empty until an
     * upload finishes and is reset after each post.
     */
    private var imageUrl = ""
    private val map = HashMap<String, String>()
    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds the doubt's own image url so the click handler on imgDoubt can open it full size; it
     * stays empty when the doubt has no image.
     */
    var doubtImage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doubts_reply)

        tvToolbarHeading.text = "Doubt Reply"

        btToolbarBack.setOnClickListener { super.onBackPressed() }

        val bundle = this.intent.extras

        // The launching intent must carry the id under this key, because the not-null assertion
        // throws if the extras or the value are missing.
        doubtId = bundle?.getString("VENUE_NAME")!!

        imgUpload.setOnClickListener {
            if (utils.checkPermission()) {
                startCroping()
            } else {
                alertDialogHelper.showDialog(this)
            }
        }

        btUpload.setOnClickListener {

            // Request fields sent to postAnswerToDoubt: the typed text, the uploaded image url
            // (possibly empty) and the doubt id.
            val map = HashMap<String, String>()

            map.put("solution", et_enter_message.text.toString())
            map.put("image", imageUrl)
            map.put("doubtId", doubtId)

            // A reply needs either text or an uploaded image; with empty text and no image url the
            // post is refused.
            if (et_enter_message.text.toString().isEmpty()) {
                if (imageUrl.isBlank()) {
                    utils.showMessage("Please give valid input")
                    return@setOnClickListener
                }
            }
            // Text that starts with a space is refused even when an image is attached, so "  hi"
            // or a message of only spaces fails, while "hi " passes.
            if (et_enter_message.text.toString().isNotEmpty()) {
                if (et_enter_message.text.toString().get(0) == ' ') {
                    utils.showMessage("Please give valid input")
                    return@setOnClickListener
                }

            }
            // The input is cleared right after the request is handed over, without waiting for the
            // server response.
            askDoubtViewModel.postAnswerToDoubt(map)
            // The photo goes with this answer only.
            et_enter_message.text.clear()
            imageUrl = ""
        }

        imgDoubt.setOnClickListener {

            // The full-size viewer opens only when the doubt actually has an image url.
            if (imgDoubt.visibility == View.VISIBLE) {
                val url = ArrayList<String>()
                if (doubtImage.isNotBlank()) {
                    url.add(doubtImage)
                    val intent = Intent(this, BigImageActivity::class.java)
                    intent.putExtra("imgurl", doubtImage)
                    startActivity(intent)
                }
            }
        }

        // Each answer response triggers a fresh details fetch, which re-emits particularDoubtData
        // and rebuilds the solutions list.
        askDoubtViewModel.postAnswerResponse().observe(this, Observer {
            doubtsViewModel.getAllDoubtDetails(doubtId)
        })

        doubtsViewModel.getAllDoubtDetails(doubtId)
        doubtsViewModel.particularDoubtData().observe(this, Observer { doubt ->

            setRv(doubt.data.solutions)

            // When the asker has no avatar, a fixed default image is loaded instead.
            if (!doubt.data.askedBy.avatar.isNullOrBlank()) {
                Picasso.get().load(doubt.data.askedBy.avatar).into(imgUser)
            } else {
                Picasso.get().load("https://cdn.example/default-avatar.png").into(imgUser)
            }

            tvUserName.text = doubt.data.askedBy.name

            if (!doubt.data.description.isNullOrBlank()) {
                tvQueDoubt.visibility = View.VISIBLE
                tvQueDoubt.text = doubt.data.description
            }
            // The image url is stored in doubtImage as well as shown, since the click handler
            // reads it from there.
            if (!doubt.data.image.isNullOrBlank()) {
                imgDoubt.visibility = View.VISIBLE
                doubtImage = doubt.data.image
                Picasso.get().load(doubt.data.image).into(imgDoubt)
            }
        })

    }

    /**
     * Each emission replaces both the layout manager and the adapter, so the whole list is rebuilt
     * from the given solutions.
     */
    fun setRv(list: List<Solution>) {
        rvReplyDoubts.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvReplyDoubts.adapter = DoubtsReplyAdapter(this, list)
    }

    /**
     * The crop screen returns through onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    fun startCroping() {
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                .start(this)
    }

    /**
     * Starts the upload and stores the returned url in imageUrl, which the next press of the
     * upload button sends as the image field.
     */
    internal fun uploadFileToServer(body: MultipartBody.Part) {
        askDoubtViewModel.uploadFileToServer(body)
        askDoubtViewModel.uploadedFile().observe(this, Observer {
            it?.let {
                imageUrl = it.url
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles gallery picks from the chooser opened in onRequestPermissionsResult; picks go
        // through ImageHelper compression before upload.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource?, type: Int) {
                // Only the first picked file is used.
                val file = imageFiles[0]
                file?.let {
                    val observer = object : DisposableObserver<File>() {
                        override fun onNext(compressedFile: File) {
                            BitmapFactory.decodeFile(compressedFile.absolutePath)
                            // If downsampling fails, the null result stops this upload and nothing
                            // is sent.
                            val newFile = saveBitmapToFile(compressedFile) ?: return
                            val requestFileBody: RequestBody = RequestBody.create(MediaType.parse("image/*"), newFile)
                            // The part is named "file" and gets a random UUID file name with a
                            // .jpg ending, so repeated uploads do not share a name.
                            val multiPartBody: MultipartBody.Part = MultipartBody.Part.createFormData("file", UUID.randomUUID().toString() + ".jpg", requestFileBody)
                            uploadFileToServer(multiPartBody)
                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                        }

                        override fun onComplete() {

                        }
                    }
                    // The observer is added to compositeDisposable so onDestroy can dispose it if
                    // compression is still running.
                    imageHelper
                            .saveBitmapToFile(file)
                            .subscribe(observer)
                    compositeDisposable.add(observer)
                }
            }

            override fun onImagePickerError(e: java.lang.Exception, source: EasyImage.ImageSource, type: Int) {
                e.printStackTrace()
            }

        })

        // Crop results are handled here; a result without data is ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && data != null) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result.getUri()
                try {
                    val bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri)
                    // The cropped file's path is turned back into a File, downsized in place and
                    // uploaded; a null result from saveBitmapToFile ends the handling.
                    val mFile = saveBitmapToFile(File(resultUri.getPath()!!)) ?: return
                    val requestFileBody: RequestBody = RequestBody.create(MediaType.parse("image/*"), mFile)
                    val multiPartBody: MultipartBody.Part = MultipartBody.Part.createFormData("file", UUID.randomUUID().toString() + ".jpg", requestFileBody)
                    uploadFileToServer(multiPartBody)
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop failure is only logged, and no upload takes place.
                val error = result.getError()
                Log.i("imageerror", error.toString())
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Only the first permission is checked, and it must be WRITE_EXTERNAL_STORAGE and
            // granted before the gallery chooser opens; anything else shows "Not granted".
            1 -> {
                // If request is cancelled, the result arrays are empty.
                if (permissions.isNotEmpty() && grantResults.isNotEmpty() &&
                    permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EasyImage.openChooserWithGallery(this, "Select Your Image", 0)
                } else
                    utils.showMessage("Not granted")
            }
        }
    }

    override fun onDestroy() {
        // Disposes the compression observers still pending so none of them runs after the activity
        // is gone.
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Shrinks an image file in place and returns it, or null if any step throws, including a null
     * file or a failed decode.
     */
    fun saveBitmapToFile(file: File?): File? {
        try {
            // BitmapFactory options to downsize the image
            val bitmap: Bitmap?
            val o = BitmapFactory.Options()
            // The first pass reads only the image dimensions into outWidth and outHeight, without
            // building a bitmap.
            o.inJustDecodeBounds = true
            o.inSampleSize = 6
            // factor of downsizing the image

            var inputStream = FileInputStream(file)
            BitmapFactory.decodeStream(inputStream, null, o)
            inputStream.close()

            // The new size we want to scale to
            val REQUIRED_SIZE = 75

            // Find the correct scale value. It should be the power of 2.
            var scale = 1
            // The sample size doubles while both halved sides stay at least 75; for example a
            // 1200x900 image passes at 1 (600, 450), 2 (300, 225) and 4 (150, 112), then stops at
            // 8 because 900/8/2 is 56, so it is decoded at about 150x112.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE &&
                o.outHeight / scale / 2 >= REQUIRED_SIZE
            ) {
                scale *= 2
            }

            val o2 = BitmapFactory.Options()
            o2.inSampleSize = scale
            inputStream = FileInputStream(file)

            // The second pass decodes the image for real at the chosen power-of-two sample size.
            bitmap = BitmapFactory.decodeStream(inputStream, null, o2)
            inputStream.close()

            // here the original image file is overwritten
            file!!.createNewFile()
            val outputStream = FileOutputStream(file)

            // The reduced bitmap is written as JPEG at quality 100, replacing the original bytes;
            // a failed decode makes the assertion throw, and the catch below turns that into null.
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.flush()
            outputStream.close()
            return file
        } catch (e: Exception) {
            return null
        }
    }


}
