/*
 * Opens the cropper on first creation. On a cropped result it previews the file and uploads it as
 * multipart. It closes when the view model reports a url or when the loader emits.
 */
package com.talnenia.connect.views.doubt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel
import com.talnenia.connect.utils.Utils
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.File
import java.util.UUID
import kotlinx.android.synthetic.main.activity_img_upload.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.android.ext.android.inject

/**
 * Picks and crops an image for a doubt, uploads it and stores its url in "uploaded_image_url",
 * which NewAskDoubtFragment shows on resume and sends with the doubt. Cancelling just closes.
 */
class ImgUploadActivity : AppCompatActivity() {

    private val askDoubtViewModel: AskDoubtViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img_upload)
        // Null emissions are ignored. A url is stored for the doubt screen before the activity
        // finishes.
        askDoubtViewModel.uploadedFile().observe(this, Observer {
            if (it != null) {
                Prefs.putString("uploaded_image_url", it.url)
                finish()
            }
        })
        // The loader is cleared after the url on success, and alone on a failed upload.
        askDoubtViewModel.uploadLoader().observe(this, Observer {
            // After the url observer has called finish(), isFinishing is true, which keeps a
            // successful upload from also showing the error.
            if (!isFinishing) {
                utils.showError("Image upload failed")
                finish()
            }
        })
        // This runs only on first creation: after a rotation the cropper is already open, and
        // starting it again would stack a second one.
        if (savedInstanceState == null) {
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of other requests fall through to the default handling only.
        if (requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) return
        // Cancel or missing data closes without uploading. Prefs is untouched, so any earlier
        // stored url stays.
        if (resultCode != Activity.RESULT_OK || data == null) {
            finish()
            return
        }
        val uri = CropImage.getActivityResult(data).uri
        imgPreview.setImageURI(uri)
        progress.visibility = View.VISIBLE
        // The body reads the cropped file at the result uri's path; the !! throws if that uri has
        // no path.
        val requestBody = RequestBody.create(MediaType.parse("image/*"), File(uri.path!!))
        // Each upload gets a random UUID name ending in .jpg, so names never clash between
        // uploads.
        askDoubtViewModel.uploadFileToServer(
            MultipartBody.Part.createFormData("file", UUID.randomUUID().toString() + ".jpg", requestBody))
    }
}
