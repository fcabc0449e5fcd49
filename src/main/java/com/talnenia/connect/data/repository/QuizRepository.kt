/*
 * Fetches the user's quizzes only when utils reports a connection and returns null without making
 * any request when offline; the token is read straight from preferences rather than through utils.
 */
package com.talnenia.connect.data.repository

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.quiz.QuizResponse
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import io.reactivex.Single

class QuizRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    fun getQuizzesFromServer(): Single<QuizResponse>? {
        val connectedToInternet = utils.isConnectedToInternet()
        var single: Single<QuizResponse>? = null

        if (connectedToInternet) {
            single = getQuizzes()
        }

        // Callers must null-check the result: null means offline, not a failed request.
        return if (connectedToInternet) {
            if (single == null) throw NullPointerException()
            single
        }else null
    }

    private fun getQuizzes(): Single<QuizResponse> {
        val token: String = Prefs.getString("token", "")
        return apiInterface.getQuizzesForUser(token)
    }

    /**
     * Emits true immediately and contacts nothing.
     */
    fun updateData(): Single<Boolean> {
        return Single.just(true)
    }
}
