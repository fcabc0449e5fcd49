/*
 * Wraps UserRepository's RxJava calls for the login screens. Each request method builds a fresh
 * single-shot observer, runs the repository Single on the IO scheduler, delivers results on the
 * main thread and registers the observer in one CompositeDisposable. Results reach the UI through
 * LiveData that callers observe: userResult for a successful login, userError for failure text and
 * userLoader, which is set to false when a login ends or an OTP or token request fails.
 * disposeElements cancels all outstanding requests together.
 */
package com.talnenia.connect.ui.login

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.orhanobut.logger.Logger
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.analysis.OtpSuccess
import com.talnenia.connect.data.model.analysis.UserResponse
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class LoginViewModel internal constructor(private val userRepository: UserRepository) : ViewModel() {

    private lateinit var disposableObserver: DisposableSingleObserver<UserResponse>
    /**
     * Shared by getOtpFromServer and sendTokenOnServer, so it holds only the most recent of their
     * observers; earlier ones stay tracked by compositeDisposable.
     */
    private lateinit var otpDisposable: DisposableSingleObserver<SuccessResponse>
    private var userResult: MutableLiveData<UserResponse> = MutableLiveData()
    private var loginOtpSuccess: MutableLiveData<OtpSuccess> = MutableLiveData()
    private var userError: MutableLiveData<String> = MutableLiveData()
    private var userLoader: MutableLiveData<Boolean> = MutableLiveData()
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    fun userResult(): LiveData<UserResponse> {
        return userResult
    }

    fun loginOtpSuccess(): LiveData<OtpSuccess> {
        return loginOtpSuccess
    }

    /**
     * Any stored "token" counts as logged in, whatever its content; OtpLoginActivity writes it
     * after a successful login.
     */
    fun isLoggedIn(): Boolean {
        val token: String? = Prefs.getString("token", null)
        return token != null
    }

    fun userError(): LiveData<String> {
        return userError
    }

    fun userLoader(): LiveData<Boolean> {
        return userLoader
    }


    /**
     * Only failures reach observers, through userError and userLoader; a success is just logged.
     */
    fun getOtpFromServer(number: String) {
        otpDisposable = object : DisposableSingleObserver<SuccessResponse>() {
            override fun onSuccess(successResponse: SuccessResponse) {
                Logger.d(successResponse.message)
            }

            override fun onError(e: Throwable) {
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }
        }

        userRepository.getOtpFromMob(number)
                .subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(otpDisposable)

        // add the disposable to the compositeDisposable
        compositeDisposable.add(otpDisposable)
    }

    /**
     * Same flow as getOtpFromServer, but for the given push token.
     */
    fun sendTokenOnServer(token: String) {
        otpDisposable = object : DisposableSingleObserver<SuccessResponse>() {
            override fun onSuccess(successResponse: SuccessResponse) {
                Logger.d(successResponse.message)
                Log.i("fcm token1", "token sent")
            }

            override fun onError(e: Throwable) {
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }
        }

        userRepository.sendTokenToServer(token)
                .subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(otpDisposable)

        // add the disposable to the compositeDisposable
        compositeDisposable.add(otpDisposable)
    }

    /**
     * Every error, whatever its cause, becomes the same fixed credentials message rather than the
     * Constants.getErrorMessage text the OTP calls use.
     */
    fun makeLoginOnServer(userName: String, password: String, orgId: String) {
        disposableObserver = object : DisposableSingleObserver<UserResponse>() {
            override fun onSuccess(userResponse: UserResponse) {
                userResult.postValue(userResponse)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userError.postValue("Username/password is incorrect")
                userLoader.postValue(false)
            }
        }

        // Here even the first call is null-safe, so a null Single from the repository starts no
        // request and posts nothing.
        userRepository.makeLoginOnServer(userName, password, orgId)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(disposableObserver)

        // add the disposable to the compositeDisposable
        compositeDisposable.add(disposableObserver)
    }

    /**
     * The isDisposed check turns repeated calls into no-ops. In RxJava, observers added to a
     * disposed composite are disposed at once, so call this only when no further requests will
     * follow.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

}
