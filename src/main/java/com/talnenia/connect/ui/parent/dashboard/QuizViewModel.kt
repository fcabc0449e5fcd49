/*
 * Fetches announcements, batches, quizzes for a batch, attempts for a quiz and events, and stores
 * a streak, each through a PracticeRepository Single that runs on the io scheduler and delivers on
 * the main thread. Every request method builds a DisposableSingleObserver, subscribes it and adds
 * it to one CompositeDisposable. The observer's callbacks post into private MutableLiveData fields
 * that are exposed read-only. disposeElements ends every pending request, and it must be the last
 * call because any request made after it is cancelled as soon as it is added.
 */
package com.talnenia.connect.ui.parent.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.orhanobut.logger.Logger
import com.talnenia.connect.data.model.analysis.StreakResponse
import com.talnenia.connect.data.model.announcement.Announcement
import com.talnenia.connect.data.model.archive.ArchiveAttempt
import com.talnenia.connect.data.model.quiz.QuizzesPojo
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.data.model.user.BatchesPojo
import com.talnenia.connect.data.repository.PracticeRepository
import com.talnenia.connect.model.events.RespEvents
import com.talnenia.connect.utils.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Each repository call may return null. In that case the safe-call chain subscribes nothing, and
 * that request's observer never receives a callback, although it is still added to
 * compositeDisposable.
 */
class QuizViewModel(
    private val practiceRepository: PracticeRepository
) : ViewModel() {

    /**
     * Each call reassigns its field; apart from quizzes, the previous observer is not disposed.
     * An earlier request other than a quiz request therefore still runs and posts its result.
     */
    private lateinit var eventDisposable: DisposableSingleObserver<List<RespEvents>>
    private lateinit var batchesDisposableObserver: DisposableSingleObserver<BatchesPojo>
    private lateinit var announcementDisposable: DisposableSingleObserver<List<Announcement>>
    private lateinit var quizDisposableSingleObserver: DisposableSingleObserver<QuizzesPojo>
    private lateinit var archiveListDisposableSingleObserver: DisposableSingleObserver<List<ArchiveAttempt>>
    private lateinit var disposableSingleStreakResponseObserver : DisposableSingleObserver<StreakResponse>
    private val eventResult = MutableLiveData<List<RespEvents>>()
    val eventData: LiveData<List<RespEvents>> get() = eventResult
    private val announcementResult = MutableLiveData<List<Announcement>>()
    val announcementData: LiveData<List<Announcement>> get() = announcementResult
    private val announcementError = MutableLiveData<String>()
    /**
     * Only the newest quiz request can post here, because each new call disposes the previous quiz
     * observer before subscribing a new one.
     */
    private val quizResult = MutableLiveData<QuizzesPojo>()
    fun quizResultForBatch(): LiveData<QuizzesPojo> = quizResult
    /**
     * Owns the observers subscribed by every request method until disposeElements disposes them
     * together. Completed observers stay in it.
     */
    private val compositeDisposable = CompositeDisposable()

    private val archiveListResult = MutableLiveData<List<ArchiveAttempt>>()

    fun getAnnouncementCall(batchId: String) {
        // The batch id travels to the repository as the single entry of this parameter map.
        val map = HashMap<String, String>()
        map.put("batchId",batchId)
        announcementDisposable = object : DisposableSingleObserver<List<Announcement>>() {
            override fun onSuccess(announcementResponse: List<Announcement>) {

                // postValue queues the list for the main thread even though this callback already
                // runs there. If several posts land before that runs, observers see only the last
                // one.
                announcementResult.postValue(announcementResponse)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                announcementError.postValue(e.localizedMessage)
                loader.postValue(false)
            }
        }
        practiceRepository.getAnnouncement(map)?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(announcementDisposable)

        compositeDisposable.add(announcementDisposable)
    }


    fun getAllBatchesForUser(stringOrgId: String) {
        val map = HashMap<String, String>()

        map["orgId"] = stringOrgId
        batchesDisposableObserver = object : DisposableSingleObserver<BatchesPojo>() {
            override fun onSuccess(t: BatchesPojo) {
                // Only the batches list from the response is kept. userBatchesResult is a public
                // var holding a MutableLiveData, so code outside this class can also set it or
                // replace it.
                userBatchesResult.postValue(t.batches)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                // batchError is shared by the batch, quiz, attempt and events requests, so an
                // observer of it cannot tell which of them failed.
                batchError.postValue(e.localizedMessage)
                loader.postValue(false)
            }
        }
        practiceRepository.getBatchesForUser(map)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(batchesDisposableObserver)

        compositeDisposable.add(batchesDisposableObserver)
    }


    fun getAllQuizzesForBatch(batchId: String) {
        val map = HashMap<String, String>()

        map["batchId"] = batchId
        // isInitialized covers the first call, when there is no earlier quiz observer yet. remove
        // both drops and disposes the earlier observer, so a late response for a previous batch no
        // longer reaches quizResult.
        if (::quizDisposableSingleObserver.isInitialized)
            compositeDisposable.remove(quizDisposableSingleObserver)
        quizDisposableSingleObserver = object : DisposableSingleObserver<QuizzesPojo>() {
            override fun onSuccess(t: QuizzesPojo) {
                quizResult.postValue(t)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                batchError.postValue(e.localizedMessage)
                loader.postValue(false)
            }
        }
        practiceRepository.getQuizzesForBatch(map)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(quizDisposableSingleObserver)

        compositeDisposable.add(quizDisposableSingleObserver)
    }

    /**
     * The result and any error are only logged. No LiveData changes here, and loader is left as it
     * is.
     */
    fun storeStreakOnServer(){

        disposableSingleStreakResponseObserver = object : DisposableSingleObserver<StreakResponse>() {
            override fun onSuccess(t: StreakResponse) {
                Logger.d("Streak"+t.id)
            }

            override fun onError(e: Throwable) {
                Logger.d("Streak"+e.message)
            }
        }
        practiceRepository.storeStreakOnServer()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(disposableSingleStreakResponseObserver)

        compositeDisposable.add(disposableSingleStreakResponseObserver)
    }

    /**
     * quizId is passed straight to the repository with no map. Errors go through
     * Constants.getErrorMessage, whereas the batch and quiz requests use localizedMessage.
     */
    fun getAllAttemptList(quizId: String) {
        archiveListDisposableSingleObserver = object : DisposableSingleObserver<List<ArchiveAttempt>>() {
            override fun onSuccess(list: List<ArchiveAttempt>) {
                archiveListResult.postValue(list)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                batchError.postValue(Constants.getErrorMessage(e))
                loader.postValue(false)
            }
        }
        practiceRepository.getAttemptList(quizId)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(archiveListDisposableSingleObserver)

        compositeDisposable.add(archiveListDisposableSingleObserver)
    }

    fun getEventsCall() {
        // A failed events request posts its message to batchError and clears the loader.
        eventDisposable = object : DisposableSingleObserver<List<RespEvents>>() {
            override fun onSuccess(respEvents: List<RespEvents>) {
                eventResult.postValue(respEvents)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                batchError.postValue(Constants.getErrorMessage(e))
                loader.postValue(false)
            }
        }
        practiceRepository.getEvents()?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(eventDisposable)
        compositeDisposable.add(eventDisposable)
    }
    val attemptListData: LiveData<List<ArchiveAttempt>> get() = archiveListResult
    /**
     * batchError, loader and userBatchesResult are declared below the methods, but they are
     * initialized in the constructor, before any method can be called.
     */
    private val batchError = MutableLiveData<String>()

    var userBatchesResult: MutableLiveData<List<Batche>> = MutableLiveData()
    /**
     * Every callback in this class except the streak one posts false here, on success and on
     * failure alike.
     */
    private val loader = MutableLiveData<Boolean>()
    fun userBatchesResult(): LiveData<List<Batche>> = userBatchesResult
    fun batchError(): LiveData<String> = batchError
    fun loader(): LiveData<Boolean> = loader

    /**
     * A disposed CompositeDisposable stays disposed. A later request still subscribes, but its
     * observer is disposed the moment add runs, so it posts nothing.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }
}
