/*
 * Runs four doubt-related repository calls (upload a file, post a doubt, load a subject's
 * chapters, post an answer) on the io scheduler and delivers their results on the main thread.
 * Results are published through private MutableLiveData fields, each exposed by a getter as
 * read-only LiveData. Each call builds a fresh DisposableSingleObserver, keeps it in a lateinit
 * field, subscribes it and adds it to one shared CompositeDisposable, which onCleared clears.
 * Doubt posting and answer posting both report failures through doubtsError. disposeElements must
 * only run after postDoubt has been called at least once.
 */
package com.talnenia.connect.ui.parent.doubts.askdoubts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.data.model.analysis.ChapterResponse
import com.talnenia.connect.data.model.analysis.Chapters
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.doubts.DoubtsResponse
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.repository.DoubtsRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

class AskDoubtViewModel (private val doubtsRepository: DoubtsRepository):ViewModel(){

    /**
     * Each lateinit field holds only the most recent observer for its call, and a new call
     * replaces it. Earlier observers stay in compositeDisposable until it is cleared.
     */
    private lateinit var disposableObserver: DisposableSingleObserver<DoubtsResponse>
    private lateinit var uploadFileDisposable: DisposableSingleObserver<UploadResponse>
    private lateinit var chapterDisposable: DisposableSingleObserver<ChapterResponse>
    private lateinit var postAnswerDisposable: DisposableSingleObserver<SuccessResponse>
    private var doubtsResult = MutableLiveData<DoubtsResponse>()
    private var doubtsError = MutableLiveData<String>()
    private val compositeDisposable = CompositeDisposable()
    private var uploadFile = MutableLiveData<UploadResponse>()
    /**
     * Posted false on both success and failure of an upload.
     */
    private var uploadLoader = MutableLiveData<Boolean>()
    private var uploadError = MutableLiveData<String>()
    private  var chapterList = MutableLiveData<List<Chapters>>()
    private var postAnswerResponse = MutableLiveData<String>()

    fun postAnswerResponse():LiveData<String>{
        return postAnswerResponse
    }

   fun chapterList():LiveData<List<Chapters>>{
       return chapterList
   }

    fun uploadedFile():LiveData<UploadResponse>{
        return uploadFile
    }

    fun doubtsResult():LiveData<DoubtsResponse>{
        return doubtsResult
    }

    fun uploadLoader():LiveData<Boolean>{
        return uploadLoader
    }

    fun doubtsError():LiveData<String>{
        return doubtsError
    }

    fun uploadError():LiveData<String>{
        return uploadError
    }

    /**
     * The loader flag and the result or error are posted on completion, so an observer sees the
     * response or error and the loader change for the same upload.
     */
    fun uploadFileToServer(body:MultipartBody.Part){
        uploadFileDisposable = object :DisposableSingleObserver<UploadResponse>(){
            override fun onSuccess(t: UploadResponse) {
                uploadFile.postValue(t)
                uploadLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
               uploadError.postValue(Constants.getErrorMessage(e))
                uploadLoader.postValue(false)

            }

        }

        doubtsRepository.uploadImage(body)
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(uploadFileDisposable)
        // The observer is added to the composite, so a request still pending when the ViewModel is
        // cleared gets disposed and posts nothing.
        compositeDisposable.add(uploadFileDisposable)
    }

    fun postDoubt(map:HashMap<String,String>){
        disposableObserver = object :DisposableSingleObserver<DoubtsResponse>(){
            override fun onSuccess(t: DoubtsResponse) {
                doubtsResult.postValue(t)
            }

            override fun onError(e: Throwable) {
             doubtsError.postValue(Constants.getErrorMessage(e))
            }

        }

        doubtsRepository.postDoubtResponse(map)
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(disposableObserver)
        compositeDisposable.add(disposableObserver)
    }

    /**
     * Wraps the id in a one-entry map under the key "subjectId". On success it posts only the
     * nested chapters list, not the whole response.
     */
    fun getChaptersInASubject(id:String){
        val map = HashMap<String,String>()
        map["subjectId"] = id
        chapterDisposable = object :DisposableSingleObserver<ChapterResponse>(){
            override fun onSuccess(t: ChapterResponse) {
                chapterList.postValue(t.subjectData.chapters)
            }

            override fun onError(e: Throwable) {
                // errors while loading chapters are ignored
            }

        }

        doubtsRepository.getChaptersInSubject(map)
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(chapterDisposable)
        compositeDisposable.add(chapterDisposable)
    }

    /**
     * Shares doubtsError with postDoubt, so a screen observing it cannot tell which request
     * failed.
     */
    fun postAnswerToDoubt(map:HashMap<String,String>){
        postAnswerDisposable = object :DisposableSingleObserver<SuccessResponse>(){
            override fun onSuccess(t: SuccessResponse) {
               postAnswerResponse.postValue(t.message)

            }

            override fun onError(e: Throwable) {
               // Uses localizedMessage rather than Constants.getErrorMessage, so the wording
               // differs from postDoubt's errors, and the posted value may be null.
               doubtsError.postValue(e.localizedMessage)

            }

        }

        doubtsRepository.postAnswerToDoubt(map)
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(postAnswerDisposable)
        compositeDisposable.add(postAnswerDisposable)
    }

    /**
     * Cancels only the latest postDoubt request. Reading the lateinit field before postDoubt has
     * ever run throws UninitializedPropertyAccessException. A disposed observer stays in the
     * composite, where clearing it later has no further effect.
     */
    fun disposeElements(){
        if (!disposableObserver.isDisposed) disposableObserver.dispose()
    }

    override fun onCleared() {
        // clear disposes every observer added so far, ending any request still in flight.
        compositeDisposable.clear()
        super.onCleared()
    }
}
