/*
 * Runs the profile screen's requests through UserRepository and publishes their outcomes as
 * LiveData for a view to observe. Each request method builds a fresh Rx observer and stores it in
 * its matching lateinit field. It subscribes the repository call on the io scheduler, delivers
 * results on the main thread, and registers the observer in one shared CompositeDisposable.
 * Success posts into that request's own LiveData, failure posts a message into the shared error
 * LiveData, and both post false to the shared loader LiveData. disposeElements cancels every
 * registered observer and is meant for when the owner is finished with this instance.
 */
package com.talnenia.connect.ui.parent.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.orhanobut.logger.Logger
import com.talnenia.connect.data.model.analysis.StreakDay
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.bookmark.Bookmark
import com.talnenia.connect.data.model.bookmark.BookmarkCount
import com.talnenia.connect.data.model.courses.Subject
import com.talnenia.connect.data.model.courses.SubjectsPojo
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.model.user.UserAttendance
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

class ProfileViewModel constructor(private val userRepository: UserRepository) : ViewModel() {

    /************************************************************************************************
     * RxJava Disposable
     ***********************************************************************************************/
    private lateinit var disposableObserver: DisposableSingleObserver<Profile>
    /**
     * Every call of a request method overwrites its field. The earlier observer stays in
     * compositeDisposable, so an earlier request still posts its result when it finishes.
     */
    private lateinit var bookmarkListDisposable: DisposableSingleObserver<List<Bookmark>>
    private lateinit var bookmarkCountDisposable: DisposableSingleObserver<List<BookmarkCount>>
    private lateinit var subjectsDisposable: DisposableObserver<SubjectsPojo>
    private lateinit var updatedProfileDisposable: DisposableSingleObserver<SuccessResponse>
    private lateinit var uploadFileDisposable: DisposableSingleObserver<UploadResponse>
    private lateinit var streakDataDisposable: DisposableSingleObserver<StreakDay>
    private lateinit var attendanceDataDisposable: DisposableSingleObserver<List<UserAttendance>>

    /************************************************************************************************
     * Live data variable
     ***********************************************************************************************/
    private var profileResult = MutableLiveData<Profile>()
    private var bookmarkListResult = MutableLiveData<List<Bookmark>>()
    private var bookmarkCountResult = MutableLiveData<List<BookmarkCount>>()
    private var streakData = MutableLiveData<StreakDay>()
    private var attendanceData = MutableLiveData<List<UserAttendance>>()
    /**
     * Unlike the other holders, this is public and mutable, so outside code can set it directly as
     * well as read it through subjectList().
     */
    val subjectList = MutableLiveData<List<Subject>>()

    private var updatedProfile = MutableLiveData<SuccessResponse>()
    private var uploadFile = MutableLiveData<UploadResponse>()
    /**
     * All requests share this holder, so an observer of it cannot tell which request failed.
     */
    private var userError = MutableLiveData<String>()
    /**
     * Nothing here ever posts true. Because postValue only keeps the latest value, several posts
     * made before the main thread runs collapse into one delivery.
     */
    private var userLoader = MutableLiveData<Boolean>()

    /************************************************************************************************
     * CompositeDisposable
     ***********************************************************************************************/
    private val compositeDisposable = CompositeDisposable()

    /************************************************************************************************
     * Live data holder
     ***********************************************************************************************/
    fun profileData(): LiveData<Profile> = profileResult
    fun bookmarkListData(): LiveData<List<Bookmark>> = bookmarkListResult
    fun bookmarkCountData(): LiveData<List<BookmarkCount>> = bookmarkCountResult
    fun attendanceDataUser(): LiveData<List<UserAttendance>> = attendanceData
    fun streakData(): LiveData<StreakDay> = streakData
    fun subjectList(): LiveData<List<Subject>> = subjectList

    fun uploadedFile(): LiveData<UploadResponse> = uploadFile
    fun updatedProfile(): LiveData<SuccessResponse> = updatedProfile

    fun profileError(): LiveData<String> = userError
    fun profileLoader(): LiveData<Boolean> = userLoader

    /**
     * On success the profile is posted to profileResult. On failure only the error and loader
     * holders change, and profileResult keeps its previous value.
     */
    fun getUserProfile() {
        disposableObserver = object : DisposableSingleObserver<Profile>() {
            override fun onSuccess(t: Profile) {
                profileResult.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }

        }

        // If the repository returns null, the safe calls skip subscribe. The observer is still
        // added below but never fires, so nothing is posted.
        userRepository.getUserProfile()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(disposableObserver)
        // Adding happens after subscribing. If compositeDisposable was already disposed, add
        // disposes the observer at once, which cancels the request that was just started.
        compositeDisposable.add(disposableObserver)
    }

    /**
     * Follows the same pattern as getUserProfile, posting the list of per-category counts to
     * bookmarkCountResult.
     */
    fun getAllBookmarkCount() {
        bookmarkCountDisposable = object : DisposableSingleObserver<List<BookmarkCount>>() {
            override fun onSuccess(t: List<BookmarkCount>) {
                bookmarkCountResult.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }

        }

        userRepository.getAllBookmarkCount()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(bookmarkCountDisposable)

        compositeDisposable.add(bookmarkCountDisposable)
    }

    fun getBookMarkByCategory(category: String) {

        bookmarkListDisposable = object : DisposableSingleObserver<List<Bookmark>>() {
            override fun onSuccess(t: List<Bookmark>) {
                bookmarkListResult.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }

        }

        // The category string is forwarded unchanged, and its accepted values are defined by the
        // repository.
        userRepository.getCategoryWiseBookmarks(category)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(bookmarkListDisposable)

        compositeDisposable.add(bookmarkListDisposable)
    }

    /**
     * Loads the user's courses with map, then requests the subjects of every offered course. All
     * subjects are merged into one list that is posted only when every request has completed.
     */
    fun getSubjectsForUser(map: HashMap<String, String>) {
        // The list is created fresh for each call, so subjects from an earlier call are never
        // mixed in.
        val subjects: MutableList<Subject> = ArrayList()
        subjectsDisposable = object : DisposableObserver<SubjectsPojo>() {
            override fun onComplete() {
                Logger.d("Subject Completed")
                // Posted only once, after the merged stream ends. An empty course list completes
                // at once and posts an empty list.
                subjectList.postValue(subjects)
            }

            override fun onNext(t: SubjectsPojo) {
                // observeOn routes onNext to the main thread, so the calls never run concurrently
                // and the plain ArrayList needs no locking.
                subjects.addAll(t.subjects)
                Logger.d("Subject" + t.name)
            }

            // On error the subjects gathered so far are not posted; an error message and a false
            // loader value are posted instead.
            override fun onError(e: Throwable) {
                Logger.d("Subject" + e.localizedMessage)
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }

        }

        // This chain uses plain calls, not safe calls, so getUserCourses must return a non-null
        // Observable.
        userRepository.getUserCourses(map)
            .flatMap { userCourse -> Observable.fromIterable(userCourse.courseOffered) }
            .flatMap {
                // Each course gets its own map holding only the course id under "courseId", so the
                // caller's map is not sent with the subject requests.
                val mapSubject = HashMap<String, String>()
                mapSubject["courseId"] = it.id
                // flatMap subscribes to all subject requests together and merges them, so their
                // order in the list follows arrival time, not course order. An error in any one
                // ends the whole stream through onError.
                userRepository.getUserSubjects(mapSubject)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subjectsDisposable)

        compositeDisposable.add(subjectsDisposable)
    }

    /**
     * The map is passed to the repository unchanged, and on success the SuccessResponse is posted
     * to updatedProfile.
     */
    fun updateProfile(map: HashMap<String, Any>) {
        updatedProfileDisposable = object : DisposableSingleObserver<SuccessResponse>() {
            override fun onSuccess(t: SuccessResponse) {
                updatedProfile.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }

        }

        userRepository.updateUserProfile(map)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(updatedProfileDisposable)

        compositeDisposable.add(updatedProfileDisposable)
    }

    /**
     * Uploads the given multipart part through uploadImage and posts the server's UploadResponse
     * to uploadFile.
     */
    fun uploadFileToServer(body: MultipartBody.Part) {

        uploadFileDisposable = object : DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(t: UploadResponse) {
                uploadFile.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }

        }

        userRepository.uploadImage(body)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(uploadFileDisposable)

        compositeDisposable.add(uploadFileDisposable)
    }

    /**
     * Same pattern with no arguments, posting a single StreakDay to streakData.
     */
    fun getStreakData() {
        streakDataDisposable = object : DisposableSingleObserver<StreakDay>() {
            override fun onSuccess(t: StreakDay) {
                streakData.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }

        }

        userRepository.getStreakData()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(streakDataDisposable)

        compositeDisposable.add(streakDataDisposable)
    }

    /**
     * The dates and batch id are passed through as strings without any parsing or validation here,
     * so their format is set by the repository.
     */
    fun getStudentAttendance(
        startDate: String,
        endDate: String,
        batchId: String
    ) {
        attendanceDataDisposable = object : DisposableSingleObserver<List<UserAttendance>>() {
            override fun onSuccess(t: List<UserAttendance>) {
                attendanceData.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }

        }

        userRepository.fetchStudentAttendance(
            startDate,
            endDate,
            batchId
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(attendanceDataDisposable)

        compositeDisposable.add(attendanceDataDisposable)
    }

    /************************************************************************************************
     * Dispose All disposable objects
     ***********************************************************************************************/
    fun disposeElements() {
        // After dispose, this composite never becomes usable again, so any request method called
        // later has its observer disposed as soon as it is added.
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }
}
