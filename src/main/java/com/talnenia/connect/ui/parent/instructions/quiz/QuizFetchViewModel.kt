/*
 * Runs practice-quiz and analysis requests from PracticeRepository off the main thread and
 * publishes their results and error messages through LiveData for the screen to observe. Each
 * request method builds a fresh DisposableSingleObserver, subscribes it with work on the io
 * scheduler and callbacks on the main thread, then adds it to one CompositeDisposable. Several
 * streams are shared: quizLoader is posted false by the quiz and analysis callbacks,
 * subjectAnalysisError takes failures from all four analysis calls, and attemptId and
 * attemptIdError are reused by the attempt, finish and response calls. disposeElements ends every
 * pending request, so requests are only delivered if started before it.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.data.model.analysis.ChapterAnalysis
import com.talnenia.connect.data.model.analysis.DetailedAnalysis
import com.talnenia.connect.data.model.analysis.SubjectAnalysis
import com.talnenia.connect.data.model.analysis.SubtopicAnalysis
import com.talnenia.connect.data.model.quiz.AttemptId
import com.talnenia.connect.data.model.quiz.QuizSingle
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.repository.PracticeRepository
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class QuizFetchViewModel(
    private val practiceRepository: PracticeRepository
) : ViewModel() {

    private var quizResult: MutableLiveData<QuizSingle> = MutableLiveData()
    private var successResponse: MutableLiveData<SuccessResponse> = MutableLiveData()
    private var quizError: MutableLiveData<String> = MutableLiveData()
    /**
     * Only ever posted false in this class, when a quiz or analysis call finishes; the attempt,
     * finish and response calls leave it unchanged.
     */
    private var quizLoader: MutableLiveData<Boolean> = MutableLiveData()
    private var subjectAnalysis: MutableLiveData<List<SubjectAnalysis>> = MutableLiveData()
    private var subtopicAnalysis: MutableLiveData<List<SubtopicAnalysis>> = MutableLiveData()
    private var detailedAnalysis: MutableLiveData<DetailedAnalysis> = MutableLiveData()
    private var detailedChapterAnalysis: MutableLiveData<List<ChapterAnalysis>> = MutableLiveData()
    /**
     * Holds the attempt id after getAttemptId succeeds, and the server message after finishAttempt
     * succeeds, so an observer sees both kinds of value in one stream.
     */
    private var attemptId: MutableLiveData<String> = MutableLiveData()
    /**
     * Receives failures from getAttemptId, finishAttempt and sendResponseToServer alike.
     */
    private var attemptIdError: MutableLiveData<String> = MutableLiveData()
    /**
     * Shared by getSubjectAnalysis, getDetailedAnalysis, getChapterAnalysis and
     * getSubtopicAnalysis, so an observer cannot tell from the value alone which of them failed.
     */
    private var subjectAnalysisError: MutableLiveData<String> = MutableLiveData()

    /**
     * Each field is overwritten on every call; an earlier observer stays in compositeDisposable,
     * so calling a method again does not cancel the request still in flight.
     */
    private lateinit var disposableObserver:DisposableSingleObserver<QuizSingle>
    private lateinit var subjectAnalysisDisposableObserver:DisposableSingleObserver<List<SubjectAnalysis>>
    private lateinit var detailedAnalysisDisposableSingleObserver:DisposableSingleObserver<DetailedAnalysis>
    private lateinit var chapterAnalysisDisposableSingleObserver:DisposableSingleObserver<List<ChapterAnalysis>>
    private lateinit var subtopicAnalysisDisposableSingleObserver:DisposableSingleObserver<List<SubtopicAnalysis>>
    private lateinit var attemptIdObservable:DisposableSingleObserver<AttemptId>
    private lateinit var finishAttemptId:DisposableSingleObserver<AttemptId>
    private lateinit var responseObservable:DisposableSingleObserver<SuccessResponse>

    /**
     * Collects every observer created below so disposeElements can cancel them all at once.
     */
    private val compositeDisposable = CompositeDisposable()

    val detailedData: LiveData<DetailedAnalysis> get() {
        return detailedAnalysis
    }

    /**
     * The getters expose the mutable fields only as read-only LiveData, so observers cannot post
     * values themselves.
     */
    fun submittedResponse():LiveData<SuccessResponse>{
        return successResponse
    }

    fun getSubtopicAnalysisData():LiveData<List<SubtopicAnalysis>>{
        return subtopicAnalysis
    }

    fun chapterAnalysisData():LiveData<List<ChapterAnalysis>>{
        return detailedChapterAnalysis
    }

    fun subjectAnalysis() : LiveData<List<SubjectAnalysis>>{
        return subjectAnalysis
    }

    fun subjectAnalysisError() : LiveData<String>{
        return subjectAnalysisError
    }

    fun attemptId() : LiveData<String>{
        return attemptId
    }

    fun attemptIdError() : LiveData<String>{
        return attemptIdError
    }

    fun quizResult():LiveData<QuizSingle>{
        return quizResult
    }

    fun quizError():LiveData<String>{
        return quizError
    }

    fun quizLoader():LiveData<Boolean>{
        return quizLoader
    }

    /**
     * Wraps the id in a single-entry map under the key quizId, so fetchQuizById("q1") sends
     * {quizId=q1}; the result lands in quizResult or quizError and both paths clear quizLoader.
     */
    fun fetchQuizById(quizId : String){
        val map = HashMap<String, String>()
        map["quizId"] = quizId
        disposableObserver = object : DisposableSingleObserver<QuizSingle>() {
            override fun onSuccess(t: QuizSingle) {
                quizResult.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                quizError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }

        }

        // subscribeOn moves the request onto the io scheduler and observeOn delivers onSuccess or
        // onError on the main thread; the observer is subscribed before it is added to the
        // composite.
        practiceRepository.getQuizzesbyQuizId(map)
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(disposableObserver)

        // If compositeDisposable was already disposed, RxJava disposes the added observer at once,
        // so its callbacks never run.
        compositeDisposable.add(disposableObserver)
    }

    /**
     * Takes no arguments; the repository call alone decides which subject data comes back.
     */
    fun getSubjectAnalysis(){
        subjectAnalysisDisposableObserver = object :DisposableSingleObserver<List<SubjectAnalysis>>(){
            override fun onSuccess(t: List<SubjectAnalysis>) {
                subjectAnalysis.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                subjectAnalysisError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }

        }

        practiceRepository.getSubjectWiseAnalysis()
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(subjectAnalysisDisposableObserver)

        compositeDisposable.add(subjectAnalysisDisposableObserver)
    }

    /**
     * Result goes to detailedAnalysis, read through the detailedData property rather than a getter
     * method.
     */
    fun getDetailedAnalysis(){
        detailedAnalysisDisposableSingleObserver = object : DisposableSingleObserver<DetailedAnalysis>(){

            override fun onSuccess(t: DetailedAnalysis) {
                detailedAnalysis.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                subjectAnalysisError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }

        }

        practiceRepository.getDetailedAnalysis()
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(detailedAnalysisDisposableSingleObserver)

        compositeDisposable.add(detailedAnalysisDisposableSingleObserver)

    }

    /**
     * Success fills the chapter list that chapterAnalysisData exposes.
     */
    fun getChapterAnalysis(){
        chapterAnalysisDisposableSingleObserver = object : DisposableSingleObserver<List<ChapterAnalysis>>(){
            override fun onSuccess(t: List<ChapterAnalysis>) {
                detailedChapterAnalysis.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                subjectAnalysisError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }

        }

        practiceRepository.getChapterAnalysis()
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(chapterAnalysisDisposableSingleObserver)

        compositeDisposable.add(chapterAnalysisDisposableSingleObserver)
    }

    /**
     * Success fills the list read through getSubtopicAnalysisData.
     */
    fun getSubtopicAnalysis(){
        subtopicAnalysisDisposableSingleObserver = object : DisposableSingleObserver<List<SubtopicAnalysis>>(){
            override fun onSuccess(t: List<SubtopicAnalysis>) {
                subtopicAnalysis.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                subjectAnalysisError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }

        }

        practiceRepository.getSubtopicAnalysis()
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(subtopicAnalysisDisposableSingleObserver)

        compositeDisposable.add(subtopicAnalysisDisposableSingleObserver)
    }

    /**
     * Sends quizId plus a fixed type of "mobile", so getAttemptId("q1") sends {quizId=q1,
     * type=mobile}; only the attemptId field of the response is posted.
     */
    fun getAttemptId(quizId: String) {
        val map = HashMap<String, String>()
        map["quizId"] = quizId
        map["type"] = "mobile"
        attemptIdObservable = object : DisposableSingleObserver<AttemptId>(){
            override fun onSuccess(t: AttemptId) {
                attemptId.postValue(t.attemptId)
            }

            override fun onError(e: Throwable) {
                attemptIdError.postValue(Constants.getErrorMessage(e))
            }
        }

        practiceRepository.getAttemptId(map)
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(attemptIdObservable)

        compositeDisposable.add(attemptIdObservable)
    }

    /**
     * Takes no quiz or attempt id; the repository call receives no arguments from here.
     */
    fun finishAttempt(utils: Utils) {

        finishAttemptId = object : DisposableSingleObserver<AttemptId>(){
            override fun onSuccess(t: AttemptId) {
                // On success the response's message text, not an id, is posted into attemptId, and
                // the Firebase exam-end call runs only on this success path with the caller's
                // utils.
                Log.d("finishconsole",t.message)
                attemptId.postValue(t.message)
                FirebaseHelper.setUserExamEndOnFirebase(utils)
            }

            override fun onError(e: Throwable) {
                attemptIdError.postValue(Constants.getErrorMessage(e))
            }
        }

        practiceRepository.finishAttempt()
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(finishAttemptId)

        compositeDisposable.add(finishAttemptId)
    }

    /**
     * Passes the caller's map to the repository unchanged; success is logged and posted to
     * successResponse, failure goes to attemptIdError.
     */
    fun sendResponseToServer(map: HashMap<String, Any>) {
        responseObservable = object : DisposableSingleObserver<SuccessResponse>(){
            override fun onSuccess(t: SuccessResponse) {
                Log.i("storeSucess","storesuccess")
                successResponse.postValue(t)
            }

            override fun onError(e: Throwable) {
                Log.i("storefailed","failed")
                attemptIdError.postValue(Constants.getErrorMessage(e))
            }

        }

        practiceRepository.saveResponseOnServer(map)
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(responseObservable)

        compositeDisposable.add(responseObservable)
    }

    /**
     * The check keeps a repeated call from disposing twice; once disposed, the composite stays
     * disposed, so any request started afterwards is cancelled as soon as it is added.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }
}
