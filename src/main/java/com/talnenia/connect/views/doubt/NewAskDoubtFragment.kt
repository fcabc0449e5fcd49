/*
 * Runs a form for asking a doubt: the user narrows the topic by course, then subject, then
 * chapter, can attach a cropped image, and sees the doubts already asked. Lists from the view
 * models become id/name Batche lists that feed the picker dialogs. A pick comes back as an
 * EventBus event, which stores its id, shows the next picker and requests the next level's list.
 * Events arrive only between onStart and onStop. A cropped image is shrunk, written back over its
 * own file and uploaded as multipart, and the returned URL is kept in imageUrl.
 */
package com.talnenia.connect.views.doubt

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.talnenia.connect.customviews.AskDoubtChapterDialog
import com.talnenia.connect.customviews.AskDoubtCourseDialog
import com.talnenia.connect.customviews.AskDoubtSubjectDialog
import com.talnenia.connect.data.model.analysis.Chapters
import com.talnenia.connect.data.model.courses.CourseOffered
import com.talnenia.connect.data.model.courses.Subject
import com.talnenia.connect.data.model.doubts.Doubt
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.doubts.ReqMyDoubts
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.AskDoubtChapterEvent
import com.talnenia.connect.utils.events.AskDoubtCourseEvent
import com.talnenia.connect.utils.events.AskDoubtSubjectEvent
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import kotlinx.android.synthetic.main.fragment_new_ask_doubt.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import pl.aprilapps.easyphotopicker.EasyImage

class NewAskDoubtFragment : Fragment() {
    /**
     * Holds only the fragment it is built with and declares no members of its own.
     */
    class DoubtPostHandler(val fragment: NewAskDoubtFragment)

    val doubtsViewModel: DoubtsViewModel by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    val utils: Utils by inject()

    private val alertDialogHelper: AlertDialogHelper by inject()
    val askDoubtViewModel: AskDoubtViewModel by inject()
    /**
     * Set only by the observer in uploadFileToServer, once the upload result is non-null; stays
     * null until then.
     */
    internal var imageUrl: String? = null
    lateinit var nestedScroll : NestedScrollView
    /**
     * Kept so that onDestroyView can remove this exact listener instance from the view tree
     * observer.
     */
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_ask_doubt, container, false)
    }
    val imageHelper: ImageHelper by inject()
    val compositeDisposable = CompositeDisposable()
    /**
     * Ids picked through the event handlers below; empty until the matching event arrives, and
     * overwritten rather than cleared by a later pick.
     */
    var courseId = ""
    var subjectsId = ""
    var chapterId = ""
    var coursesList: MutableList<CourseOffered> = ArrayList()
    var subjectList: MutableList<Subject> = ArrayList()
    var chapterList: MutableList<Chapters> = ArrayList()
    private val myViewModel: DashBoardViewModel by inject()
    private val dashBoardViewModel: DashBoardViewModel by inject()
    /**
     * Id/name lists handed to the picker dialogs; each is cleared and rebuilt whenever its view
     * model emits.
     */
    private var coList = mutableListOf<Batche>()
    private var subList = mutableListOf<Batche>()
    private var chList = mutableListOf<Batche>()
    private var position = 0

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The scroll view is this fragment's root, found through the activity once the view is shown.
        nestedScroll = activity!!.findViewById(R.id.nestedScroll)
        btAskDoubt.setOnClickListener{

            nestedScroll.smoothScrollTo(0,0)
        }

        // Shows btAskDoubt once the user has scrolled past 30% of the range, e.g. content bottom
        // 2000 and height 1000 give diff 1000, so scrollY 400 gives 40 (visible) and scrollY 250
        // gives 25 (gone); at scrollY 0 the visibility is left as it was.
        nestedScroll.getViewTreeObserver()
            .addOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener {
                // The scroll range is the content's bottom edge minus the visible height of the
                // scroll view.
                val diff: Int = nestedScroll.getChildAt(0).bottom - nestedScroll.height
                val yy: Int = nestedScroll.scrollY

                if (yy>0) {
                    // Scroll position as a percentage of the total scrollable height.
                    val yAxis: Double = fDiv(yy, diff) * 100

                    if (yAxis > 30) {
                        btAskDoubt.visibility = View.VISIBLE
                    } else {
                        btAskDoubt.visibility = View.GONE
                    }
                }
            }.also { scrollListener = it })

        btPostDoubt.setOnClickListener(PostDoubtClickListener(this))

        // Each picker opens only when its list has entries; with a null context nothing is shown
        // and no error is raised.
        btCourse.setOnClickListener {
            if (coList.isNotEmpty()) {
                val dialog = AskDoubtCourseDialog()
                context?.let { it1 -> dialog.showDialog(it1, coList) }
            } else {
                utils.showError("No courses available")
            }

        }
        btSub.setOnClickListener {
            if (subList.isNotEmpty()) {
                val dialog = AskDoubtSubjectDialog()
                context?.let { it1 -> dialog.showDialog(it1, subList) }
            }else {
                utils.showError("No subjects available")
            }

        }
        btChapter.setOnClickListener {
            if (chList.isNotEmpty()) {
                val dialog = AskDoubtChapterDialog()
                context?.let { it1 -> dialog.showDialog(it1, chList) }
            }
            else {
                utils.showError("No chapter available")
            }
        }


        // The request is fired before observing; the observer is tied to viewLifecycleOwner, so it
        // stops when the view is destroyed.
        myViewModel.getCoursesFromServer()
        myViewModel.courseResultData().observe(viewLifecycleOwner, Observer { courses ->
            coursesList.clear()
            coList.clear()
            Hawk.put("courseList", courses.courseOffered)
            // coursesList is replaced by what Hawk returns for "courseList", so the clear() above
            // only empties the previous list.
            coursesList = Hawk.get<Any>("courseList") as MutableList<CourseOffered>
            for (i in 0 until coursesList.size) {
                val batches = Batche()
                batches.id = coursesList[i].id
                batches.name = coursesList[i].name
                // Duplicates are dropped only as far as Batche's equality tells two items apart.
                if (!coList.contains(batches)) {
                    coList.add(batches)
                }
            }

            // An empty result leaves coList empty, so a later tap on btCourse shows the "No
            // courses available" error instead of a dialog.
            if (coList.isEmpty()) {
                utils.showMessage("No courses Found")
            }
        })
        dashBoardViewModel.subjectResultData().observe(viewLifecycleOwner, Observer {
            subjectList.clear()
            subList.clear()
            // A copy of the emitted list replaces subjectList, so the clear() above only empties
            // the previous copy.
            subjectList = it.toMutableList()
            for (i in 0 until subjectList.size) {
                val batches = Batche()
                batches.id = subjectList[i].id
                batches.name = subjectList[i].name
                if (!subList.contains(batches)) {
                    subList.add(batches)
                }
            }

            if (subList.isEmpty()) {
                utils.showMessage("No Subjects Found")
            }
        })
        askDoubtViewModel.chapterList().observe(viewLifecycleOwner, Observer {
            chapterList.clear()
            chList.clear()

            // A copy of the emitted list replaces chapterList, as with the subjects above.
            chapterList = it.toMutableList()

            for (i in 0 until chapterList.size) {
                val batches = Batche()
                batches.id = chapterList[i].id
                batches.name = chapterList[i].name
                if (!chList.contains(batches)) {
                    chList.add(batches)
                }
            }

            if (chList.isEmpty()) {
                utils.showMessage("No Chapters Found")
            }
        })

        // The picked image is handled by ImgUploadActivity; its URL comes back through Prefs and
        // is read in onResume.
        imgUpload.setOnClickListener{
            if (utils.checkPermission()) {
                val mIntent = Intent(activity, ImgUploadActivity::class.java)
                activity!!.startActivity(mIntent)

            } else {
                alertDialogHelper.showDialog(activity as AppCompatActivity)

            }
        }

        // An empty list hides the recycler and its title and shows the placeholder; otherwise
        // setRv builds the list.
        doubtsViewModel.fetchMyDoubts()
        doubtsViewModel.myDoubtsData().observe(viewLifecycleOwner, Observer {
            if (it.isEmpty()) {
                rvAskedDoubt.visibility =View.GONE
                ll_noAskDoubt.visibility =View.VISIBLE
                tvTitleDoubt.visibility =View.GONE
            }
            else {
                setRv(it)
                rvAskedDoubt.visibility =View.VISIBLE
                ll_noAskDoubt.visibility =View.GONE
                tvTitleDoubt.visibility =View.VISIBLE
            }
        })


    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from ImgUploadActivity shows the thumbnail when the
        // stored URL is neither "noimage" nor blank.
        if (Prefs.getString("uploaded_image_url","") != "noimage") {
            if (!Prefs.getString("uploaded_image_url", "").isNullOrBlank()) {
                imgDoubtThumb.visibility = View.VISIBLE
                Picasso.get().load(Prefs.getString("uploaded_image_url", ""))
                    .into(imgDoubtThumb)
            }
        }
    }

    /**
     * The crop screen is started from the hosting activity, so its result is delivered to that
     * activity's onActivityResult.
     */
    fun startCroping() {
        CropImage.activity()
            .setGuidelines(CropImageView.Guidelines.ON)
            .start(context as Activity)
    }

    internal fun uploadFileToServer(imagePart:MultipartBody.Part) {
        askDoubtViewModel.uploadFileToServer(imagePart)
        // Each call registers another observer on uploadedFile(), owned by the fragment itself
        // rather than by its view.
        askDoubtViewModel.uploadedFile().observe(this, Observer {
            if (it!=null) {
                imageUrl = it.url
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is first offered to EasyImage with ImagePickerCallback; the crop result is
        // then checked separately.
        EasyImage.handleActivityResult(
            requestCode, resultCode, data, activity as AppCompatActivity,
            ImagePickerCallback(this)
        )
        // Crop results with a null Intent are skipped entirely.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && data != null) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {

                val resultUri = result.uri
                try {
                    val bitmap = MediaStore.Images.Media.getBitmap(
                        (activity as AppCompatActivity).contentResolver,
                        resultUri
                    )
                    doubtUploadImage.setImageBitmap(bitmap)
                    doubtUploadImage.visibility = View.VISIBLE
                    // A null from saveBitmapToFile becomes an IOException, which the catch below
                    // logs, so no upload is made.
                    val file = saveBitmapToFile(File(resultUri.path!!))
                        ?: throw IOException("Could not prepare the cropped image")
                    val requestBody: RequestBody = RequestBody.create(MediaType.parse("image/*"), file)

                    // The part is sent under the form field "file" with a random UUID file name
                    // ending in ".jpg".
                    val imagePart = MultipartBody.Part.createFormData(
                        "file",
                        UUID.randomUUID().toString() + ".jpg", requestBody
                    )
                    uploadFileToServer(imagePart)

                }
                catch (e:IOException) {
                    // The preview may already be visible when a failure is logged here.
                    e.printStackTrace()
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.i("imageerror", result.error.toString())

            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        // Only the first permission and result are checked; on a grant the EasyImage chooser,
        // gallery included, is opened with type 0.
        if (requestCode == 1) {
            if (permissions.isNotEmpty() && grantResults.isNotEmpty()
                && permissions[0] == android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EasyImage.openChooserWithGallery(this, "Select Your Image", 0)
            } else {
                utils.showMessage("Not granted")
            }
        }
    }


    /**
     * The first pass decodes only the bounds, so no pixels are loaded. The loop doubles scale
     * while both halved sides stay at least 75, e.g. reported bounds of 1200x900 go 1→2→4→8 and
     * stop because 900/8/2 is 56, so the second pass decodes about 150x112. That bitmap is written
     * as JPEG at quality 100 over the same file, which is returned; any exception returns null.
     */
    fun saveBitmapToFile(file: File?): File? {
        return try {
            // BitmapFactory options to downsize the image
            val o = BitmapFactory.Options()
            o.inJustDecodeBounds = true
            o.inSampleSize = 6

            var inputStream = FileInputStream(file)

            BitmapFactory.decodeStream(inputStream, null, o)
            inputStream.close()

            // The new size we want to scale to
            val REQUIRED_SIZE = 75

            // Find the correct scale value. It should be the power of 2.
            var scale = 1
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2
            }

            // Decode with inSampleSize
            val o2 = BitmapFactory.Options()
            o2.inSampleSize = scale
            inputStream = FileInputStream(file)
            val selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2)
            inputStream.close()

            // Overwrite the original image file
            file!!.createNewFile()
            FileOutputStream(file).use { outputStream ->
                selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            }
            file
        } catch (e: Exception) {
            null
        }
    }


    /**
     * A course pick requests that course's subjects and reveals the subject picker; subjectsId and
     * chapterId keep any earlier values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AskDoubtCourseEvent) {
        dashBoardViewModel.getSubjectList(event.id)
        courseId = event.id
        btSub.visibility = View.VISIBLE
        imgCourse.visibility = View.VISIBLE

    }

    /**
     * A subject pick requests that subject's chapters and reveals the chapter picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AskDoubtSubjectEvent) {
        askDoubtViewModel.getChaptersInASubject(event.id)
        subjectsId = event.id
        btChapter.visibility = View.VISIBLE
        imgSubject.visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AskDoubtChapterEvent) {
        // A chapter picked on the Browse page is not this form's.
        if (!userVisibleHint) return
        chapterId = event.id
        imgChapter.visibility = View.VISIBLE
    }


    /**
     * Each call sets a new layout manager and adapter and adds one more scroll listener whose
     * onLoadMore does nothing.
     */
    fun setRv(it: List<Doubt>){

        var layoutmanager: LinearLayoutManager?=null

            layoutmanager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
            rvAskedDoubt.layoutManager = layoutmanager
            rvAskedDoubt.adapter = context?.let { it1 -> NewAskedDoubtsAdapter(it1, it) }

        rvAskedDoubt.addOnScrollListener(object: RvScrollListener(
            layoutmanager!!
        ){
            override fun onLoadMore(totalItemCount: Int) {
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

    /**
     * Removes the listener added in onViewCreated before the view is torn down.
     */
    override fun onDestroyView() {
        scrollListener?.let { nestedScroll.viewTreeObserver.removeOnScrollChangedListener(it) }
        scrollListener = null
        super.onDestroyView()
    }

    /**
     * The keyboard is hidden for the window that holds the given view.
     */
    protected fun hideKeyboard(view: View) {
        val inputMethodManager = (context!!.getSystemService(Activity.INPUT_METHOD_SERVICE)) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0)

    }

    val userService = ApiUtils.getUserService()
    /**
     * Builds a bearer header from the stored token (default " ") and the stored organization id,
     * and hands the response to FetchMyDoubtsApiCallback.
     */
    fun fetchMyDoubtsApi(){
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqMyDoubts = ReqMyDoubts()
        reqMyDoubts.orgId = Prefs.getString("my_organization","")
        userService.fetchMyDoubts(token,reqMyDoubts).enqueue(FetchMyDoubtsApiCallback())
    }


    /**
     * Dividing by a Double keeps the fraction, e.g. 400 and 1000 give 0.4 rather than 0; a zero
     * denominator gives infinity or NaN instead of an exception.
     */
    private fun fDiv(numerator: Int, denominator: Int): Double {
        return numerator / denominator.toDouble()
    }
}
