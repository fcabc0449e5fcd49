/*
 * Loads subjects, doubt lists, single doubt details and bookmark writes through DoubtsRepository,
 * running each Single on the io scheduler and delivering the result on the Android main thread.
 * Every request builds a new DisposableSingleObserver, stores it in a field, subscribes it and
 * adds it to one CompositeDisposable, so disposeElements can cancel them together. Results are
 * posted to private MutableLiveData fields that the screen reads through LiveData getters. Every
 * failure, whichever request raised it, posts its localized message to the same error stream. The
 * by-subject and sorted doubt queries all post to subjectDoubts, so whichever of them completes
 * last decides the list shown.
 */
package com.talnenia.connect.ui.parent.doubts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.data.model.courses.AllSubjects
import com.talnenia.connect.data.model.courses.Subjects
import com.talnenia.connect.data.model.doubts.Doubt
import com.talnenia.connect.data.model.doubts.DoubtsPojo
import com.talnenia.connect.data.model.doubts.ParticularDoubt
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.repository.DoubtsRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class DoubtsViewModel(private val doubtsRepository: DoubtsRepository) : ViewModel() {

    /**
     * Subjects from every group, flattened into one list by getAllSubjects.
     */
    private var allSubjectsData = MutableLiveData<List<Subjects>>()
    /**
     * Shared error stream: every onError in this class posts here, so observers cannot tell which
     * request failed.
     */
    private var allSubjectError = MutableLiveData<String>()
    /**
     * Each lateinit observer field is assigned just before its subscribe call, so it is never read
     * uninitialised; a new request replaces the field while the older observer stays in
     * compositeDisposable.
     */
    private lateinit var disposableObserver: DisposableSingleObserver<List<AllSubjects>>
    private lateinit var doubtsSubjectDisposable: DisposableSingleObserver<DoubtsPojo>
    private lateinit var particularDoubtDisposable: DisposableSingleObserver<ParticularDoubt>
    private lateinit var storeBookmarkDisposable: DisposableSingleObserver<SuccessResponse>
    /**
     * Every success and error callback posts false here, including the bookmark error path.
     */
    private var subjectLoader = MutableLiveData<Boolean>()
    private var subjectDoubts = MutableLiveData<List<Doubt>>()
    private var myDoubts = MutableLiveData<List<Doubt>>()
    private var particularDoubtData = MutableLiveData<ParticularDoubt>()
    private var storeBookmarkData = MutableLiveData<SuccessResponse>()
    /**
     * Holds every observer created here until disposeElements runs.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Fed by getAllDoubtsBySubject, getAllDoubtsSorted and getDoubtsSorted.
     */
    fun allDoubtsBySubject(): LiveData<List<Doubt>> {
        return subjectDoubts
    }

    fun myDoubtsData(): LiveData<List<Doubt>> {
        return myDoubts
    }

    fun particularDoubtData(): LiveData<ParticularDoubt> {
        return particularDoubtData
    }

    fun allSubjectResult(): LiveData<List<Subjects>> {
        return allSubjectsData
    }

    fun subjectError(): LiveData<String> {
        return allSubjectError
    }

    fun getAllSubjects() {
        // The shared reload flag is cleared when the request starts, before any result or error
        // arrives.
        Constants.RELOAD_DOUBTS = false
        val map = HashMap<String, String>()
        disposableObserver = object : DisposableSingleObserver<List<AllSubjects>>() {
            override fun onSuccess(t: List<AllSubjects>) {
                // Flatten the subjects of every group into one list
                val list = ArrayList<Subjects>()
                // Group order and subject order are kept: groups holding 2 and 3 subjects give one
                // list of 5, the first group's subjects first.
                for (allSubjects in t) {
                    for (subject in allSubjects.subjects) {
                        list.add(subject)
                    }
                }
                allSubjectsData.postValue(list)
                subjectLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                allSubjectError.postValue(e.localizedMessage)
                subjectLoader.postValue(false)
            }
        }
        doubtsRepository.getAllSubjects(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(disposableObserver)
        compositeDisposable.add(disposableObserver)
    }

    fun getAllDoubtsBySubject(subjectId: String) {
        // Empty map by default, so the query carries no subject filter.
        val map = HashMap<String, String>()
        // "all_doubts" means no subject filter
        if (!subjectId.contentEquals("all_doubts"))
            // For example "12" gives {subjectId=12}, while "all_doubts" leaves the map empty.
            map["subjectId"] = subjectId
        doubtsSubjectDisposable = object : DisposableSingleObserver<DoubtsPojo>() {
            override fun onSuccess(t: DoubtsPojo) {
                subjectDoubts.postValue(t.data)
                subjectLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                allSubjectError.postValue(e.localizedMessage)
                subjectLoader.postValue(false)
            }
        }
        doubtsRepository.getAllDoubtsBySubject(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(doubtsSubjectDisposable)
        compositeDisposable.add(doubtsSubjectDisposable)
    }

    /**
     * The map and type are passed to the repository unchanged, and the result replaces whatever
     * list subjectDoubts held.
     */
    fun getAllDoubtsSorted(map: HashMap<String, String>,type:Int) {
        doubtsSubjectDisposable = object : DisposableSingleObserver<DoubtsPojo>() {
            override fun onSuccess(t: DoubtsPojo) {
                subjectDoubts.postValue(t.data)
                subjectLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                allSubjectError.postValue(e.localizedMessage)
                subjectLoader.postValue(false)
            }
        }
        doubtsRepository.getAllDoubtsSorted(map,type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(doubtsSubjectDisposable)
        compositeDisposable.add(doubtsSubjectDisposable)
    }

    /**
     * Same query as getAllDoubtsSorted but with an empty map, so only the sort type reaches the
     * repository.
     */
    fun getDoubtsSorted(type:Int) {
        val map = HashMap<String, String>()
        doubtsSubjectDisposable = object : DisposableSingleObserver<DoubtsPojo>() {
            override fun onSuccess(t: DoubtsPojo) {
                subjectDoubts.postValue(t.data)
                subjectLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                allSubjectError.postValue(e.localizedMessage)
                subjectLoader.postValue(false)
            }
        }
        doubtsRepository.getAllDoubtsSorted(map,type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(doubtsSubjectDisposable)
        compositeDisposable.add(doubtsSubjectDisposable)
    }

    /**
     * Reuses doubtsSubjectDisposable but posts to myDoubts, so this list never overwrites
     * subjectDoubts.
     */
    fun fetchMyDoubts() {
        doubtsSubjectDisposable = object : DisposableSingleObserver<DoubtsPojo>() {
            override fun onSuccess(t: DoubtsPojo) {
                myDoubts.postValue(t.data)
                subjectLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                allSubjectError.postValue(e.localizedMessage)
                subjectLoader.postValue(false)
            }
        }
        doubtsRepository.getMyDoubts().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(doubtsSubjectDisposable)
        compositeDisposable.add(doubtsSubjectDisposable)
    }

    fun storeBookMarkOnServer(map: HashMap<String, String>) {
        storeBookmarkDisposable = object : DisposableSingleObserver<SuccessResponse>() {
            override fun onError(e: Throwable) {
                allSubjectError.postValue(e.localizedMessage)
                subjectLoader.postValue(false)
            }

            // A successful response posts nothing, so observers learn about this request only when
            // it fails.
            override fun onSuccess(t: SuccessResponse) {
            }
        }
        doubtsRepository.storeBookmarkOnServer(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(storeBookmarkDisposable)
        compositeDisposable.add(storeBookmarkDisposable)
    }

    /**
     * One entry keyed doubtId is sent, and the whole ParticularDoubt is posted as received.
     */
    fun getAllDoubtDetails(doubtId: String) {
        val map = HashMap<String, String>()
        map["doubtId"] = doubtId
        particularDoubtDisposable = object : DisposableSingleObserver<ParticularDoubt>() {
            override fun onSuccess(t: ParticularDoubt) {
                particularDoubtData.postValue(t)
                subjectLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                allSubjectError.postValue(e.localizedMessage)
                subjectLoader.postValue(false)
            }
        }
        doubtsRepository.getParticularDoubtDetail(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(particularDoubtDisposable)
        compositeDisposable.add(particularDoubtDisposable)
    }

    fun disposeElements() {
        // After dispose, the CompositeDisposable stays disposed: it cancels in-flight requests,
        // and any observer added later is disposed at once, so no further results reach the
        // LiveData.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
