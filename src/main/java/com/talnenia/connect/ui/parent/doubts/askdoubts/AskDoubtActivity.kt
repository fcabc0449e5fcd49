/*
 * Lets a user write a doubt with a title, a description, a subject, a chapter and an optional
 * image, then posts it through AskDoubtViewModel. Picking a subject asks the view model for that
 * subject's chapters, and the chapter LiveData observer sets up the chapter dialog. Adding an
 * image checks permission and opens the crop screen. The crop result is shrunk in place, sent as a
 * multipart upload, and the returned URL is stored in imageUrl. On submit that URL goes into the
 * posted map, and a successful post sets a reload flag and closes the screen.
 */
package com.talnenia.connect.ui.parent.doubts.askdoubts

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
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.talnenia.connect.data.model.courses.Subjects
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import kotlinx.android.synthetic.main.activity_ask_doubt.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.android.ext.android.inject
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

class AskDoubtActivity : AppCompatActivity() {

    private val toolbarHelper: ToolbarHelper by inject()
    private val utils: Utils by inject()
    private val alertDialogHelper: AlertDialogHelper by inject()
    internal val askDoubtViewModel: AskDoubtViewModel by inject()
    internal val imageHelper: ImageHelper by inject()
    /**
     * Reused on every submit. Each tap overwrites the same keys, and "image" is written only once
     * imageUrl is set. After that it stays in the map.
     */
    private val map = hashMapOf<String, String>()
    internal val compositeDisposable = CompositeDisposable()
    /**
     * Stays null until an uploadedFile emission arrives, so a submit made before the upload
     * returns posts no image.
     */
    private var imageUrl: String? = null
    /**
     * An empty string means "not chosen". Submit requires both ids to be non-blank.
     */
    internal var subjectsId = ""
    internal var chapterId = ""
     /**
      * Holds the index last tapped in whichever dialog ran most recently, subject or chapter, so
      * its meaning depends on that order.
      */
     var position: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ask_doubt)
        toolbarHelper.setToolbarBackButton(this, "Ask Your Doubt", true)
        add_image.typeface = utils.getRegularFont()
        submit_doubt.typeface = utils.getRegularFont()
        title_editText.typeface = utils.getRegularFont()
        desc_edit_text.typeface = utils.getRegularFont()

        // Each emission sets a new click listener on the chapter button, so the dialog always
        // lists the most recently loaded chapters.
        askDoubtViewModel.chapterList().observe(this, Observer {
            it?.let { chapters ->
                val chapterArray = chapters.map { it.name }.toTypedArray()
                select_chapter.setOnClickListener {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Select a chapter")
                    // OK shows the chapter tapped in this dialog, and keeps the label when none was.
                    var picked = -1
                    // chapterId takes the tapped chapter's id as soon as it is tapped. OK only
                    // copies the name into the label, and CANCEL leaves the id as tapped.
                    builder.setSingleChoiceItems(chapterArray, -1) { dialog, which ->
                        this.position = which
                        picked = which
                        chapterId = chapters[which].id
                    }
                    builder.setPositiveButton("OK") { dialog, which ->
                        if (picked >= 0) {
                            select_chapter.text = chapterArray[picked]
                        }
                        dialog.dismiss()
                    }
                    builder.setNegativeButton("CANCEL") { dialog, which ->
                        dialog.dismiss()
                    }
                    val dialog = builder.create()
                    dialog.show()
                }
            }
        })

        select_subject.setOnClickListener {
            // The subject list is read from Hawk under "subject_list" each time the button is
            // tapped, not once per screen.
            val subjects = Hawk.get<List<Subjects>>("subject_list")
            val subjectArray = subjects.map { it.name }.toTypedArray()
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select a subject")
            var picked = -1
            builder.setSingleChoiceItems(subjectArray, -1) { dialog, which ->
                if (subjectsId != subjects[which].id) {
                    chapterId = ""
                    select_chapter.text = "Select chapter"
                }
                subjectsId = subjects[which].id
                this.position = which
                picked = which
                askDoubtViewModel.getChaptersInASubject(subjects[which].id)
            }
            builder.setPositiveButton("OK") { dialog, which ->
                if (picked >= 0) {
                    select_subject.text = subjectArray[picked]
                }
                dialog.dismiss()
            }
            builder.setNegativeButton("CANCEL") { dialog, which ->
                dialog.dismiss()
            }
            val dialog = builder.create()
            dialog.show()

        }
        // The map is filled before validation, so even a rejected attempt overwrites its entries.
        // Posting needs title, description, subject and chapter all non-blank. Each blank text
        // field gets its own error, and a missing subject or chapter gives a single toast.
        submit_doubt_ripple.setOnRippleCompleteListener {
            map["title"] = title_editText.text.toString()
            map["description"] = desc_edit_text.text.toString()
            map["subject"] = subjectsId
            map["chapter"] = chapterId
            map["orgId"] = utils.getOrgId()
            imageUrl?.let { map["image"] = it }
            if (title_editText.text.toString().isNotBlank() && desc_edit_text.text.toString().isNotBlank()
                    && subjectsId.isNotBlank() && chapterId.isNotBlank()) {
                askDoubtViewModel.postDoubt(map = map)

            } else {
                if (title_editText.text.toString().isBlank()) {
                    title_editText.error = "Title cannot be empty"
                }
                if (desc_edit_text.text.toString().isBlank()) {
                    desc_edit_text.error = "Description cannot be empty"
                }
                // Subject is checked first, and the else-if keeps this to one toast when both ids
                // are empty.
                if (subjectsId.isBlank()) {
                    Toast.makeText(this, "Please select subject and its chapter", Toast.LENGTH_SHORT).show()
                } else if (chapterId.isBlank()) {
                    Toast.makeText(this, "Please select subject and its chapter", Toast.LENGTH_SHORT).show()
                }
            }
        }
        askDoubtViewModel.doubtsResult().observe(this, Observer {
            it?.let {
                // Sets a shared static flag before finishing, so whatever reads
                // Constants.RELOAD_DOUBTS knows a new doubt exists.
                Constants.RELOAD_DOUBTS = true
                utils.showMessage(it.message)
                finish()
            }
        })
        askDoubtViewModel.uploadLoader().observe(this, Observer {
            it?.let {
                // Any non-null value hides the spinner that uploadFileToServer shows.
                progress.visibility = View.INVISIBLE
            }
        })
        askDoubtViewModel.doubtsError().observe(this, Observer {
            it?.let {
                utils.showError(it)
            }
        })
        askDoubtViewModel.uploadError().observe(this, Observer {
            it?.let {
                utils.showError(it)
            }
        })
        add_image.setOnClickListener {
            // Cropping starts only when the permission check passes; otherwise the helper's dialog
            // is shown instead.
            if(utils.checkPermission()) {
                startCroping()
            }else {
                alertDialogHelper.showDialog(this)
            }
        }
    }

    /**
     * Shows the spinner and starts the upload, then observes uploadedFile with this activity as
     * owner. Every call registers one more observer on whatever uploadedFile returns. Whichever
     * emission arrives sets imageUrl.
     */
    internal fun uploadFileToServer(body: MultipartBody.Part) {
        progress.visibility = View.VISIBLE
        askDoubtViewModel.uploadFileToServer(body = body)
        askDoubtViewModel.uploadedFile().observe(this, Observer {
            it?.let {
                imageUrl = it.url
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Handles the EasyImage chooser opened after the permission grant. Only the first picked
        // file is used: imageHelper turns it into a file, the preview is set, and the file is
        // shrunk and uploaded the same way as a crop result.
        EasyImage.handleActivityResult(requestCode, resultCode, intent, this, object : DefaultCallback() {
            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                e!!.printStackTrace()
            }

            override fun onImagesPicked(imageFiles: MutableList<File>, source: EasyImage.ImageSource?, type: Int) {
                val imageFile = imageFiles[0]
                if(imageFile != null) {
                    // The subscription is held in compositeDisposable so onDestroy can dispose it
                    // before onNext touches views.
                    compositeDisposable.add(imageHelper.saveBitmapToFile(imageFile)
                            .subscribeWith(object: DisposableObserver<File>() {
                        override fun onComplete() {
                        }
                        override fun onNext(it: File) {
                            val bitmap = BitmapFactory.decodeFile(it.absolutePath)
                            added_image.setImageBitmap(bitmap)

                            val file = saveBitmapToFile(it) ?: return
                            val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
                            val body = MultipartBody.Part.createFormData("file", "${UUID.randomUUID()}.jpg", requestFile)
                            uploadFileToServer(body = body)
                        }
                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                        }
                    }))
                }
            }
        })
        // The crop activity answers with its own request code
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && intent != null) {
            val result = CropImage.getActivityResult(intent)
            // On success the cropped URI's path is treated as a local File. The preview uses the
            // full-size bitmap, while the file on disk is shrunk first. It is then sent in form
            // field "file" under a random UUID name ending in .jpg. If shrinking returns null, the
            // upload is skipped.
            if (resultCode == Activity.RESULT_OK) {
                val uri = result.uri
                try {
                    val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, uri)
                    val file = File(uri.path!!)
                    added_image.setImageBitmap(bitmap)
                    val imageFile = saveBitmapToFile(file) ?: return
                    val requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile)
                    val body = MultipartBody.Part.createFormData("file", "${UUID.randomUUID()}.jpg", requestFile)
                    uploadFileToServer(body = body)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Crop errors are only logged, so the user sees no message.
                val error = result.error
                Log.i("imageerror", error.toString())
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only request code 1 is handled. The grant counts only if the first permission is
        // WRITE_EXTERNAL_STORAGE and it was granted, and that opens the gallery chooser rather
        // than the crop screen.
        if (requestCode == 1) {
            if ((grantResults.isNotEmpty() && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                EasyImage.openChooserWithGallery(this, "Select Your Image", 0);
            } else {
                utils.showMessage("Not granted")
            }
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a pending image save from delivering onNext after the views are gone.
        if(!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    fun startCroping() {
        // The crop screen returns to onActivityResult under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this)
    }

    /**
     * Shrinks an image file in place in two passes. The first decode reads only the dimensions, a
     * power-of-two sample size is then chosen, and the second decode uses that size. The result is
     * written back over the same file as JPEG at quality 100, and that same File is returned. Any
     * exception, including a file that cannot be decoded, returns null.
     */
    fun saveBitmapToFile(file: File?): File? {
        try {
            // BitmapFactory options to downsize the image
            var o = BitmapFactory.Options()
            // Reads only the width and height into o without loading pixels; the scale loop below
            // depends on those values.
            o.inJustDecodeBounds = true
            o.inSampleSize = 6

            var inputStream = FileInputStream(file)
            BitmapFactory.decodeStream(inputStream, null, o)
            inputStream.close()

            // The new size we want to scale to
            val REQUIRED_SIZE = 75

            // Find the correct scale value. It should be the power of 2.
            var scale = 1
            // Doubles the scale while both halved sides stay at least 75. Example with 1200x800:
            // scale 1 gives 600 and 400, so 2. Scale 2 gives 300 and 200, so 4. Scale 4 gives 150
            // and 100, so 8. Scale 8 gives 75 and 50; 50 < 75 stops it, so the image decodes at
            // about 150x100.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2
            }

            val o2 = BitmapFactory.Options()
            o2.inSampleSize = scale



            inputStream = FileInputStream(file)

            // If this decode returns null, the !! below throws, the catch turns it into a null
            // return, and callers then skip the upload.
            val selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2)
            inputStream.close()

            // The file already exists here, and FileOutputStream truncates it, so the original
            // content is replaced by the shrunk JPEG.
            file!!.createNewFile()
            FileOutputStream(file).use { os ->
                selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, os)
            }
            return file
        } catch (e: Exception) {
            return null
        }

    }
}
