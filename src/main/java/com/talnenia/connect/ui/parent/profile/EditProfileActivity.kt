/*
 * Lets the signed-in user edit their profile and avatar. The form is filled in three passes: first
 * from Prefs, then from a cached Hawk "profile", and last from the backend through the
 * ProfileViewModel observers registered in onCreate. Saving builds a ReqUpdateProfile from the
 * current field text and sends it with the UserService Retrofit call. A picked image goes through
 * EasyImage, ImageHelper compression and saveBitmapToFile rescaling, then a multipart upload in
 * the view model; the uploadedFile observer stores the new URL in imageUrl and calls
 * callImageUpdateApi. That call sends the whole form again with the new avatar.
 */
package com.talnenia.connect.ui.parent.profile

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.data.model.user.Extras
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.model.profile.ReqUpdateProfile
import com.talnenia.connect.model.profile.RespUpdateProfile
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_edit_profile.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.android.ext.android.inject
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditProfileActivity : AppCompatActivity() {

    private val toolbarHelper by inject<ToolbarHelper>()
    internal val imageHelper by inject<ImageHelper>()
    internal val utils by inject<Utils>()
    private val alertDialogHelper by inject<AlertDialogHelper>()
    private val compositeDisposable = CompositeDisposable()
    private val profileViewModel by inject<ProfileViewModel>()

    /**
     * Avatar URL sent with every update request. It starts from the "userImage" pref and is
     * replaced by the URL of each uploaded file.
     */
    private var imageUrl = ""
    /**
     * Filled by preFillData and the upload observer. Both update calls build their own local
     * Extras of another model type from the form, so this field's values are not what gets sent.
     */
    private val extras = Extras()
    val userService: UserService = ApiUtils.getUserService()


    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)

        tvToolbarHeading.text = "Edit Profile"
        btToolbarBack.setOnClickListener { onBackPressed() }
        fullNameEditText.setText(Prefs.getString("userName",""))
        cityEditText.setText(Prefs.getString("usercity",""))
        stateEditText.setText(Prefs.getString("userstate",""))
        addressEditText.setText(Prefs.getString("address",""))
        fathersnameEditText.setText(Prefs.getString("fathresname",""))
        emailEditText.setText(Prefs.getString("email",""))

        Picasso.get().load(Prefs.getString("userImage","https://cdn.example/default-avatar.png")).into(profileImage)
        imageUrl = Prefs.getString("userImage","https://cdn.example/default-avatar.png")


        btSaveChanges.setOnClickListener {

            // A name is rejected only if it is empty or starts with a space. For example, " Ana"
            // fails and "Ana " passes.
            if (fullNameEditText.text.toString().length == 0 || fullNameEditText.text!![0].toString() == " "){
                utils.showSnack("Username should not be blank ", outer)
            }else{

                // Email is optional. An empty field skips the format check and calls the API
                // directly, without hiding the form or showing pbProfile.
                if (emailEditText.text.toString().isNotBlank()){

                    if (checkEmailType(emailEditText.text.toString())){

                        profileScroll.setVisibility(View.GONE)
                        pbProfile.setVisibility(View.VISIBLE)
                        callUpdateprofileApi()

                    }else{
                        utils.showSnack("Email format Invalid", outer)
                    }


                }else{

                    callUpdateprofileApi()
                }


            }
        }

        // Runs after the Prefs prefill, so a cached profile overrides the form with its own values.
        val user = Hawk.get<Profile>("profile")
        // Hawk.get returns null when nothing is cached, so on a first run the Prefs values stay
        // until the backend answers.
        user?.let {
            preFillData(user)
        }
        editPic.setOnClickListener {
            if (utils.checkPermission()) {
                startGallery()
            } else {
                alertDialogHelper.showDialog(this)
            }
        }

        // Any loader emission hides the progress view; the emitted value is not read.
        profileViewModel.profileLoader().observe(this, Observer { progress.visibility = View.INVISIBLE })

        // Caching the fetched profile in Hawk lets the next onCreate prefill from it before the
        // network answers.
        profileViewModel.profileData().observe(this, Observer {
            it?.let {
                Hawk.put("profile", it)
                progress.isGone = true
                preFillData(it)
            }
        })

        profileViewModel.profileError().observe(this, Observer {
            utils.showError(it!!)
        })

        // After a successful update the profile is fetched again, so the form is refilled through
        // the profileData observer above.
        profileViewModel.updatedProfile().observe(this, Observer {
            utils.showSnack(it!!.message, outer)

            profileViewModel.getUserProfile()
        })
        // A null upload result is ignored. Otherwise the new URL is shown, stored in Prefs and
        // pushed to the backend right away through callImageUpdateApi.
        profileViewModel.uploadedFile().observe(this, Observer {
            it?.let {
                imageUrl = it.url
                extras. avatar = it.url

                Picasso.get().load(it.url).into(profileImage)

                Prefs.putString("userImage",imageUrl)

                callImageUpdateApi()
            }
        })
        // The form shows what the backend holds before the user edits it, so a save keeps the rest.
        profileViewModel.getUserProfile()
    }

    /**
     * Form fields are overwritten with the profile's values; both the Hawk cache and each backend
     * fetch go through here.
     */
    private fun preFillData(user: Profile) {
        // An empty avatar leaves whatever image Picasso already loaded from the "userImage" pref.
        if (user.extras.avatar.isNotEmpty()) imageHelper.loadProfileImage(profileImage, user.extras.avatar)
        fullNameEditText.setText(user.name, TextView.BufferType.EDITABLE)
        mob_number.setText(user.extras.parentPhone, TextView.BufferType.EDITABLE)
        cityEditText.setText(user.extras.city,TextView.BufferType.EDITABLE)
        stateEditText.setText(user.extras.state,TextView.BufferType.EDITABLE)
        emailEditText.setText(user.extras.email, TextView.BufferType.EDITABLE)
        addressEditText.setText(user.extras.address, TextView.BufferType.EDITABLE)
        fathersnameEditText.setText(user.extras.fathersName, TextView.BufferType.EDITABLE)

        // Only avatar, phone, city and state are copied into the extras field; the other fields
        // are kept only in the form.
        extras. avatar = user.extras.avatar
        extras.parentPhone = user.extras.parentPhone
        extras.city = user.extras.city
        extras.state = user.extras.state

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only request code 1 is handled, and only the first permission/result pair is checked.
        // Any other code is ignored.
        when (requestCode) {
            1 -> {
                if (permissions.isNotEmpty() && grantResults.isNotEmpty() &&
                    permissions[0] == WRITE_EXTERNAL_STORAGE &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    startGallery()
                } else {
                    utils.showMessage("Not granted")
                }
            }
        }
    }

    private fun startGallery() {
        // The trailing 0 is the type value EasyImage hands back to the callbacks below.
        EasyImage.openGallery(this@EditProfileActivity, 0)
    }

    /**
     * Shows the progress view; the view model reports the result through uploadedFile or
     * profileError.
     */
    internal fun uploadFileToServer(body: MultipartBody.Part) {
        progress.isVisible = true
        profileViewModel.uploadFileToServer(body)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // EasyImage checks whether the result belongs to its own picker and routes it to the
        // callback.
        EasyImage.handleActivityResult(requestCode, resultCode, data,
            this@EditProfileActivity, object : DefaultCallback() {
                override fun onImagePickerError(
                    e: java.lang.Exception,
                    source: EasyImage.ImageSource,
                    type: Int
                ) {
                    utils.showError("Something went wrong $requestCode")
                }

                override fun onImagesPicked(
                    imageFile: MutableList<File?>,
                    source: EasyImage.ImageSource?,
                    type: Int
                ) {
                    // Only the first picked file is used; a null entry does nothing.
                    val file = imageFile[0]
                    file?.let {
                        // The image is compressed twice: first by ImageHelper asynchronously, then
                        // by saveBitmapToFile on the file that step emits. The subscription is
                        // added to compositeDisposable so onDestroy can cancel it.
                        compositeDisposable.add(imageHelper.saveBitmapToFile(file).subscribeWith(object : DisposableObserver<File>() {
                            override fun onComplete() {}
                            override fun onNext(compressedFile: File) {
                                val savedFile = saveBitmapToFile(compressedFile)
                                if (savedFile == null) {
                                    utils.showError("Something went wrong")
                                    return
                                }
                                val reqFile = RequestBody.create(
                                    MediaType.parse("image/*"),
                                    savedFile
                                )
                                // Each upload gets a random UUID file name under the form field
                                // "file", so repeated uploads never share a name.
                                val body = MultipartBody.Part.createFormData(
                                    "file",
                                    "${UUID.randomUUID()}.jpg",
                                    reqFile
                                )
                                uploadFileToServer(body)
                            }

                            override fun onError(e: Throwable) {
                                e.printStackTrace()
                                utils.showError("Something went wrong")
                            }
                        }))
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any compression still running, so its callbacks cannot touch views after the
        // activity is gone.
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
        profileViewModel.disposeElements()
    }


    fun callUpdateprofileApi() {

        // The stored token is sent in a Bearer Authorization value.
        val token = Prefs.getString("token", " ")
        val bearerToken = "Bearer $token"

        // The request is built from the current text of every field. Changes not yet made in the
        // form are not merged from the extras field.
        var updateProfile = ReqUpdateProfile()
        var extras = com.talnenia.connect.model.profile.Extras()

        extras.avatar = imageUrl
        extras.state = stateEditText.text.toString()
        extras.city = cityEditText.text.toString()


        extras.email = emailEditText.text.toString()
        extras.address = addressEditText.text.toString()
        extras.fathersName = fathersnameEditText.text.toString()


                updateProfile.name = fullNameEditText.text.toString()
                updateProfile.extras = extras



        userService.updateUserInfo(bearerToken, updateProfile).enqueue(object :
            Callback<RespUpdateProfile> {
            override fun onFailure(call: Call<RespUpdateProfile>, t: Throwable) {
                utils.showSnack("Profile update failed", outer)
                profileScroll.setVisibility(View.VISIBLE)
                pbProfile.setVisibility(View.GONE)

            }

            override fun onResponse(
                call: Call<RespUpdateProfile>,
                response: Response<RespUpdateProfile>
            ) {

                // Only HTTP 200 counts as success. Other codes restore the form without any
                // message, and a network failure shows a snack.
                if (response.code() == 200){

                    utils.showSnack("Profile Successfully updated",outer)
                        // Writing the saved values to the Prefs keys read in onCreate makes them
                        // the prefill for the next visit.
                        Prefs.putString("userImage",imageUrl)
                    Prefs.putString("userName",fullNameEditText.text.toString())
                    Prefs.putString("usercity",cityEditText.text.toString())
                    Prefs.putString("userstate",stateEditText.text.toString())

                    Prefs.putString("address",addressEditText.text.toString())
                    Prefs.putString("fathresname",fathersnameEditText.text.toString())
                    Prefs.putString("email",emailEditText.text.toString())

                    profileScroll.setVisibility(View.VISIBLE)
                    pbProfile.setVisibility(View.GONE)
                }else{
                    profileScroll.setVisibility(View.VISIBLE)
                    pbProfile.setVisibility(View.GONE)
                }



            }


        })


    }

    /**
     * Rescales the image so its smaller side lands around 75 to 150 pixels, then rewrites the same
     * file as JPEG. It returns the file, or null on any exception.
     */
    fun saveBitmapToFile(file: File?): File? {
        return try {

            // BitmapFactory options to downsize the image
            val o = BitmapFactory.Options()
            // With inJustDecodeBounds set, no pixels are decoded; the call only fills outWidth and
            // outHeight for the scale loop.
            o.inJustDecodeBounds = true
            o.inSampleSize = 6
            // factor of downsizing the image

            var inputStream = FileInputStream(file)
            inputStream.use { BitmapFactory.decodeStream(it, null, o) }

            // The new size we want to scale to
            val REQUIRED_SIZE = 75

            // Find the correct scale value. It should be the power of 2.
            var scale = 1
            // The scale doubles while both halved dimensions stay at least 75. For a 1200x900
            // image: 1→2 (600,450), 2→4 (300,225), 4→8 (150,112). At 8, the height check gives 56,
            // so the loop stops and the bitmap decodes at about 150x112.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2
            }

            val o2 = BitmapFactory.Options()
            o2.inSampleSize = scale
            inputStream = FileInputStream(file)

            // The second decode reads a fresh stream, because the first one was closed by use.
            val selectedBitmap = inputStream.use { BitmapFactory.decodeStream(it, null, o2) }

            // here i override the original image file
            file!!.createNewFile()
            // FileOutputStream truncates the file, so the original bytes are replaced by the
            // rescaled image.
            val outputStream = FileOutputStream(file)

            // Quality 100 keeps JPEG loss low; the size saving comes from the downsampling above.
            outputStream.use { selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, it) }

            file

        } catch (e: Exception) {
            // A null result makes the caller show "Something went wrong" and skip the upload.
            null
        }

    }

    fun checkEmailType(email: String): Boolean {
        val isEmail = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$").matcher(email).matches()
        return isEmail
    }

    /**
     * Sends the whole current form with the new avatar, so unsaved text edits are saved along with
     * the image.
     */
    fun callImageUpdateApi() {

        val token = Prefs.getString("token", " ")
        val bearerToken = "Bearer $token"

        var updateProfile = ReqUpdateProfile()
        var extras = com.talnenia.connect.model.profile.Extras()

        extras.avatar = imageUrl
        extras.state = stateEditText.text.toString()
        extras.city = cityEditText.text.toString()


        extras.email = emailEditText.text.toString()
        extras.address = addressEditText.text.toString()
        extras.fathersName = fathersnameEditText.text.toString()


        updateProfile.name = fullNameEditText.text.toString()

        updateProfile.extras = extras



        userService.updateUserInfo(bearerToken, updateProfile).enqueue(object :
            Callback<RespUpdateProfile> {
            override fun onFailure(call: Call<RespUpdateProfile>, t: Throwable) {
                utils.showSnack("Image upload failed", outer)

            }

            override fun onResponse(
                call: Call<RespUpdateProfile>,
                response: Response<RespUpdateProfile>
            ) {

                // On success only the image, name, city and state prefs are updated, unlike the
                // four extra keys written by callUpdateprofileApi. Non-200 responses are ignored
                // silently.
                if (response.code() == 200){

                    utils.showSnack("Image Successfully uploaded",outer)
                    Prefs.putString("userImage",imageUrl)
                    Prefs.putString("userName",fullNameEditText.text.toString())
                    Prefs.putString("usercity",cityEditText.text.toString())
                    Prefs.putString("userstate",stateEditText.text.toString())

                    profileScroll.setVisibility(View.VISIBLE)
                    pbProfile.setVisibility(View.GONE)
                }



            }


        })


    }
}
