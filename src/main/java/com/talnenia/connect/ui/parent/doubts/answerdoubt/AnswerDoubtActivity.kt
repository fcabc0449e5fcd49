/*
 * Shows one doubt with its author, age, optional image and list of answers, and lets the user open
 * a sheet to write an answer. onCreate asks DoubtsViewModel for the doubt by id and refills the
 * views each time its LiveData emits. While the screen is started it listens on EventBus: an
 * ImageEvent opens the gallery chooser and an AllDoubtsEvent reloads the doubt. A picked image is
 * compressed, posted back as a BitmapEvent and uploaded through AskDoubtViewModel, and the
 * returned URL is stored in Prefs under "UploadedImage", which onStart resets first.
 */
package com.talnenia.connect.ui.parent.doubts.answerdoubt

import android.content.Intent
import android.os.Bundle
import android.graphics.BitmapFactory
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvalix.talnenia.R
import com.orhanobut.logger.Logger
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.ui.parent.doubts.answerdoubt.answersheet.AnswerSheetFragment
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.AllDoubtsEvent
import com.talnenia.connect.utils.events.BitmapEvent
import com.talnenia.connect.utils.events.ImageEvent
import io.reactivex.observers.DisposableObserver
import java.io.File
import java.util.UUID
import kotlinx.android.synthetic.main.activity_answer_doubt_actvity.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

class AnswerDoubtActivity : AppCompatActivity() {

    private val toolbarHelper: ToolbarHelper by inject()
    lateinit var solutionAdapter: SolutionAdapter

    private val doubtsViewModel: DoubtsViewModel by inject()
    private val utils: Utils by inject()
    val imageHelper: ImageHelper by inject()
    private var doubtId: String = ""
    /**
     * Prefs key for the last uploaded image URL; uploadFileToServer writes it and onStart resets
     * it to an empty string.
     */
    private val uploadedImage = "UploadedImage"
    private val askDoubtViewModel: AskDoubtViewModel by inject()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer_doubt_actvity)

        // The doubt id arrives under the "VENUE_NAME" extra.
        doubtId = intent.extras!!.getString("VENUE_NAME")!!
        // Only starts the request; the result arrives through the particularDoubtData observer
        // below and failures through subjectError.
        doubtsViewModel.getAllDoubtDetails(doubtId)

        // Runs on every emission, so a reload triggered by AllDoubtsEvent refills every view and
        // rebuilds the adapter.
        doubtsViewModel.particularDoubtData().observe(this, Observer { it ->
            if (it != null) {

                Logger.d(it)


                if(it.data.image.isNotEmpty()) {
                    imageHelper.loadBannerImage(findViewById(R.id.doubt_image), it.data.image)
                }

                doubt_title.setText(it.data.title)
                doubt_desc.setText(it.data.description)


                // The created_at text is converted to milliseconds by TimeUtility before it is
                // handed to the timestamp view.
                timestamp.setReferenceTime(TimeUtility.convertTimeToMillisec(it.data.created_at))


                if (it.data.image != null) {

                    if (it.data.image.isNotEmpty()) {
                        imageHelper.loadDoubtImage(doubt_image, it.data.image)
                        doubt_image.visibility = View.VISIBLE
                    }
                } else {
                    doubt_image.visibility = View.GONE
                }


                // The listener captures this emission's doubt, and each emission replaces it;
                // BigImageActivity opens only when the image is visible and its URL is non-empty,
                // and gets the URL as "imgurl".
                doubt_image.setOnClickListener { _ ->


                    if (doubt_image.visibility == View.VISIBLE) {



                        if (it.data.image != null && it.data.image.isNotEmpty()) {


                            val intent = Intent(this, BigImageActivity::class.java)
                            intent.putExtra("imgurl", it.data.image)
                            startActivity(intent)
                        }
                    }

                }

                //UserImage
                if (it.data.askedBy.avatar != null) {

                    // A non-blank avatar is loaded from its own URL; a blank one falls back to a
                    // fixed default picture.
                    if (it.data.askedBy.avatar != null && !it.data.askedBy.avatar.isBlank())

                        Picasso.get().load(it.data.askedBy.avatar).into(userImage)
                    else
                        Picasso.get().load("https://files.example/1553536502721.png").into(userImage)
                }


                userName.setText(it.data.askedBy.name)



                // Plural only above one: 2 gives "2 Answers", 1 gives "1 Answer", 0 gives "0
                // Answer".
                if (it.data.solutions.size > 1)
                    count_answers.setText("${it.data.solutions.size} Answers")
                else
                    count_answers.setText("${it.data.solutions.size} Answer")



                // A new adapter is built on each emission over a mutable copy of the solutions;
                // its click callback does nothing.
                solutionAdapter = SolutionAdapter(
                        it.data.solutions.toMutableList(), imageHelper

                ) { clickedItem ->



                }

                answers_recycler.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
                answers_recycler.adapter = solutionAdapter

                // The answer button is shown once doubt data has arrived.
                answer_doubt_ripple.visibility = View.VISIBLE


            }
        })


        answer_doubt.typeface = utils.getRegularFont()
        answer_doubt_ripple.setOnRippleCompleteListener {

            // The sheet receives the doubt id so the answer it collects belongs to this doubt.
            val answerSheetFragment = AnswerSheetFragment().newInstance(doubtId)
            answerSheetFragment.show(supportFragmentManager, answerSheetFragment.tag)

        }



        // View-model errors go to utils.showError; null emissions are ignored.
        doubtsViewModel.subjectError().observe(this, Observer {

            if (it != null) {
                utils.showError(it)
            }
        })


        btBack.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //Handle the data from the gallery selected

        EasyImage.handleActivityResult(
            requestCode,
            resultCode,
            data,
            this,
            object : DefaultCallback() {
                override fun onImagesPicked(
                    imageFiles: List<File>,
                    source: EasyImage.ImageSource?,
                    type: Int
                ) {

                    var selectedImage: File? = null



                    // Only the first picked file is used; any further files are ignored.
                    selectedImage = imageFiles[0]

                    selectedImage?.let {

                        // The compressed copy produced by saveBitmapToFile, not the picked
                        // original, is what gets previewed and uploaded.
                        imageHelper.saveBitmapToFile(it)

                        .subscribe(object : DisposableObserver<File>() {
                            override fun onNext(compImage: File) {
                                // The decoded bitmap is posted as a BitmapEvent, so a subscriber
                                // can show it before the upload finishes.
                                val decodedBitmap = BitmapFactory.decodeFile(compImage.absolutePath)
                                EventBus.getDefault().post(BitmapEvent(decodedBitmap))
                                val requestFile =
                                    RequestBody.create(MediaType.parse("image/*"), compImage)
                                // The part goes under the form field "file" with a random UUID
                                // plus ".jpg" as its name, so two uploads never share a file name.
                                val body =
                                    MultipartBody.Part.createFormData(
                                        "file",
                                        UUID.randomUUID().toString() + ".jpg",
                                        requestFile
                                    )
                                uploadFileToServer(body)
                            }

                            // When compression fails the user sees a toast and no upload starts.
                            override fun onError(e: Throwable) {
                                e.printStackTrace()
                                Toast.makeText(
                                    this@AnswerDoubtActivity,
                                    "Could not process the selected image",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            override fun onComplete() {}
                        })
                    }
                }

                override fun onImagePickerError(
                    e: Exception,
                    source: EasyImage.ImageSource,
                    type: Int
                ) {
                    e.printStackTrace()
                }
            })
    }

    internal fun uploadFileToServer(body: MultipartBody.Part) {

        // The current value is remembered first, because observing LiveData replays its latest
        // value and that stale value must not be stored again.
        val previousFile = askDoubtViewModel.uploadedFile().value
        askDoubtViewModel.uploadFileToServer(body)
        // Dropping earlier observers keeps a single observer on the upload result even after
        // several uploads.
        askDoubtViewModel.uploadedFile().removeObservers(this)
        askDoubtViewModel.uploadedFile().observe(this, Observer {

            // Identity comparison: only a new response object, not the replayed previous one,
            // writes its url into Prefs.
            if (it != null && it !== previousFile) {
                Prefs.putString(uploadedImage, it.url)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means events reach this screen only while
        // it is started.
        EventBus.getDefault().register(this)
        // Resetting on each start keeps a URL from an earlier visit from being reused.
        Prefs.putString(uploadedImage, "")
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AllDoubtsEvent) {

        // Reloads the doubt; the new data reaches the views through the observer set up in
        // onCreate.
        doubtsViewModel.getAllDoubtDetails(doubtId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImageEvent) {
        // The chooser's result comes back through onActivityResult, where EasyImage dispatches it
        // to the callback above.
        EasyImage.openChooserWithGallery(
            this,
            "Select Your Image",
            0
        )
    }
}
