/*
 * Loads dashboard and practice data through UserRepository and exposes each result to the UI as
 * read-only LiveData. Each fetch method builds an Rx observer, subscribes the repository stream on
 * the io scheduler with callbacks delivered on the main thread, and adds the observer to one
 * CompositeDisposable that disposeElements clears. Every success posts to its own LiveData, while
 * every failure posts a message to the shared subjectError. Both paths post false to the shared
 * subjectLoader, which no method here ever sets to true.
 */
package com.talnenia.connect.ui.parent.practice.viewmodel

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.courses.Subject
import com.talnenia.connect.data.model.courses.SubjectsPojo
import com.talnenia.connect.data.model.courses.UserCourses
import com.talnenia.connect.data.model.practice.ContentVideos
import com.talnenia.connect.data.model.practice.SubtopicsData
import com.talnenia.connect.data.model.quiz.PracticeAttemptId
import com.talnenia.connect.data.model.quiz.PracticeQuestion
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class DashBoardViewModel(private val userRepository: UserRepository) : ViewModel() {
    /**
     * Each lateinit field holds only the most recent observer of its kind. Calling a fetch again
     * overwrites the reference, but the earlier observer stays in compositeDisposable and can
     * still deliver its result.
     */
    private lateinit var subjectDisposable: DisposableObserver<SubjectsPojo>
    private lateinit var subtopicDisposable: DisposableSingleObserver<SubtopicsData>
    private lateinit var attemptIdDisposable: DisposableSingleObserver<PracticeAttemptId>
    private lateinit var practiceQuestionDisposable: DisposableSingleObserver<PracticeQuestion>
    private lateinit var contentDisposable: DisposableSingleObserver<ContentVideos>
    private lateinit var coursesDisposable: DisposableObserver<UserCourses>

    /**
     * The mutable holders stay private and are handed out as LiveData, so only this view model can
     * post values to them.
     */
    private var subjectResult = MutableLiveData<List<Subject>>()
    fun subjectResultData(): LiveData<List<Subject>> {
        return subjectResult
    }

    private var courses = MutableLiveData<UserCourses>()
    fun courseResultData(): LiveData<UserCourses> {
        return courses
    }

    private var practiceQuestionResult = MutableLiveData<PracticeQuestion>()
    fun getPracticeQuestionData(): LiveData<PracticeQuestion> {
        return practiceQuestionResult
    }

    private var attemptIdResult = MutableLiveData<PracticeAttemptId>()
    fun attemptIdData(): LiveData<PracticeAttemptId> {
        return attemptIdResult
    }

    private var contentData = MutableLiveData<ContentVideos>()
    fun getContentData(): LiveData<ContentVideos> {
        return contentData
    }

    private var subtopicList = MutableLiveData<SubtopicsData>()
    fun subtopicResultData(): LiveData<SubtopicsData> {
        return subtopicList
    }

    /**
     * All six fetches share this error stream and subjectLoader, so an observer cannot tell which
     * request failed or finished.
     */
    private var subjectError = MutableLiveData<String>()
    fun subjectError(): LiveData<String> {
        return subjectError
    }

    private var subjectLoader = MutableLiveData<Boolean>()
    fun subjectLoader(): LiveData<Boolean> {
        return subjectLoader
    }

    private val compositeDisposable = CompositeDisposable()

    /**
     * After the composite is disposed, RxJava disposes any observer later added to it at once.
     * Fetches started after this call therefore never deliver results.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

    fun getSubtopicListData(chapterId: String) {

        // The observer is a Single observer, so exactly one of onSuccess or onError runs per
        // request.
        subtopicDisposable = object : DisposableSingleObserver<SubtopicsData>() {
            override fun onSuccess(subtopicsData: SubtopicsData) {
                // postValue can be called from any thread. If two values are posted before the
                // main thread runs, only the last one reaches observers.
                subtopicList.postValue(subtopicsData)
                subjectLoader.postValue(false)
            }

            override fun onError(error: Throwable) {
                subjectError.postValue(Constants.getErrorMessage(error))
                subjectLoader.postValue(false)
            }
        }

        // The network call runs on the io scheduler, and the callbacks are moved to the main
        // thread.
        userRepository.getSubtopics(chapterId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(subtopicDisposable)

        // The observer is added only after subscribing, so disposeElements can cancel a request
        // that is still running.
        compositeDisposable.add(subtopicDisposable)
    }

    fun getCoursesFromServer() {

        // The map stays empty, so getUserCourses is sent no parameters from here.
        var map = HashMap<String, String>()

        // This is a stream observer rather than a Single observer, so onNext may run several
        // times, and each emission replaces the courses value.
        coursesDisposable = object : DisposableObserver<UserCourses>() {

            override fun onNext(coursesPojo: UserCourses) {
                courses.postValue(coursesPojo)
                subjectLoader.postValue(false)
            }

            override fun onError(error: Throwable) {
                subjectError.postValue(Constants.getErrorMessage(error))
                subjectLoader.postValue(false)
            }

            // Completion needs no action because each emission already cleared the loader in
            // onNext.
            override fun onComplete() {

            }
        }

        userRepository.getUserCourses(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(coursesDisposable)

        compositeDisposable.add(coursesDisposable)
    }


    fun beginPracticeAttempt(practiceType: String, practiceTopicId: String) {

        // The map builds the request body. orgId falls back to an empty string when no
        // organization is stored in Prefs.
        var map = HashMap<String, String>().apply {
            put("practicableType", practiceType)
            put("practicableId", practiceTopicId)
            put("orgId", Prefs.getString(Constants.MY_ORGANIZATION, ""))
        }

        // The attempt id the server returns is published through attemptIdData.
        attemptIdDisposable = object : DisposableSingleObserver<PracticeAttemptId>() {
            override fun onSuccess(attemptId: PracticeAttemptId) {
                attemptIdResult.postValue(attemptId)
                subjectLoader.postValue(false)
            }

            override fun onError(error: Throwable) {
                subjectError.postValue(Constants.getErrorMessage(error))
                subjectLoader.postValue(false)
            }
        }

        userRepository.beginPracticeAttempt(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(attemptIdDisposable)

        compositeDisposable.add(attemptIdDisposable)
    }


    /**
     * This method fetches the video content for one subtopic and publishes it through
     * getContentData.
     */
    fun getContentForSubTopicId(subtopicID: String) {
        contentDisposable = object : DisposableSingleObserver<ContentVideos>() {
            override fun onSuccess(response: ContentVideos) {
                contentData.postValue(response)
                subjectLoader.postValue(false)
            }

            override fun onError(error: Throwable) {
                subjectError.postValue(Constants.getErrorMessage(error))
                subjectLoader.postValue(false)
            }
        }

        userRepository.getContentForSubTopicId(subtopicID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(contentDisposable)

        compositeDisposable.add(contentDisposable)
    }

    fun fetchPracticeQuestion(attemptId: String) {
        // This method fetches a question for the given attempt id and publishes it through
        // getPracticeQuestionData.
        practiceQuestionDisposable = object : DisposableSingleObserver<PracticeQuestion>() {
            override fun onSuccess(practiceQuestion: PracticeQuestion) {
                practiceQuestionResult.postValue(practiceQuestion)
                subjectLoader.postValue(false)
            }

            override fun onError(error: Throwable) {
                subjectError.postValue(Constants.getErrorMessage(error))
                subjectLoader.postValue(false)
            }
        }

        userRepository.fetchPracticeQuestion(attemptId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(practiceQuestionDisposable)

        compositeDisposable.add(practiceQuestionDisposable)
    }

    fun getSubjectList(courseId: String) {

        // The course id is passed to getUserSubjects as its only parameter.
        var map = HashMap<String, String>().apply {
            put("courseId", courseId)
        }

        subjectDisposable = object : DisposableObserver<SubjectsPojo>() {

            // On completion the observer disposes itself, but it stays in compositeDisposable
            // until that composite is disposed.
            override fun onComplete() {
                if (!isDisposed)
                    dispose()
            }

            override fun onNext(subjects: SubjectsPojo) {
                // Only the subjects list from the response is published, not the whole
                // SubjectsPojo.
                subjectResult.postValue(subjects.subjects)
                subjectLoader.postValue(false)
                // The received list is logged at info level for inspection.
                Log.i("inValidMsg1", subjects.subjects.toString())
            }

            override fun onError(error: Throwable) {
                subjectError.postValue(Constants.getErrorMessage(error))
                subjectLoader.postValue(false)
                // Both the user-facing message and the raw throwable are logged, so the original
                // error type stays visible.
                Log.i("inValidMsg2", Constants.getErrorMessage(error))
                Log.i("inValidMsg2desc", error.toString())

            }
        }

        userRepository.getUserSubjects(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(subjectDisposable)

        compositeDisposable.add(subjectDisposable)
    }
}
