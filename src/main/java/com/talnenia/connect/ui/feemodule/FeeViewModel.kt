/*
 * Loads fee details from UserRepository off the main thread and publishes the outcome through
 * LiveData. On success it posts the model, and on failure it posts a message from
 * Constants.getErrorMessage. Either way it posts false to the loader stream. The stored observer
 * lets the caller cancel the request with disposeElements, which needs fetchDetailOfFees to have
 * run first.
 */
package com.talnenia.connect.ui.feemodule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.data.model.fee.FeeModel
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class FeeViewModel constructor(private val userRepository: UserRepository) : ViewModel() {

    private lateinit var feeDisposableObserver: DisposableSingleObserver<FeeModel>
    private var feeResult: MutableLiveData<FeeModel> = MutableLiveData()

    fun feeResult(): LiveData<FeeModel> = feeResult

    private var feeError: MutableLiveData<String> = MutableLiveData()

    fun feeError(): LiveData<String> = feeError

    private var feeLoader: MutableLiveData<Boolean> = MutableLiveData()

    fun feeLoader(): LiveData<Boolean> = feeLoader

    fun fetchDetailOfFees() {
        // Each call replaces the stored observer, so only the latest request can be disposed.
        feeDisposableObserver = object : DisposableSingleObserver<FeeModel>() {
            override fun onError(e: Throwable) {
                feeError.postValue(Constants.getErrorMessage(e))
                feeLoader.postValue(false)
            }

            override fun onSuccess(t: FeeModel) {
                feeResult.postValue(t)
                feeLoader.postValue(false)
            }

        }

        userRepository.let {
            it.getFeeDetailsForUser().let {
                // The repository call runs on the IO scheduler, and the callbacks come back on the
                // main thread before the LiveData values are posted.
                it.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(feeDisposableObserver)
            }
        }
    }

    fun disposeElements() {
        if (!feeDisposableObserver.isDisposed)
            feeDisposableObserver.dispose()
    }
}
