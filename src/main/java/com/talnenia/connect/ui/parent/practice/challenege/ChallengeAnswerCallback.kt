package com.talnenia.connect.ui.parent.practice.challenege

import android.util.Log
import com.talnenia.connect.model.practice.RespStoreChallengeAnswers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Stores one challenge answer; the screen does not wait for the reply, so both outcomes are only
 * logged.
 */
class ChallengeAnswerCallback : Callback<RespStoreChallengeAnswers> {
    override fun onFailure(call: Call<RespStoreChallengeAnswers>, t: Throwable) {
        Log.i("failed", "failed")
    }

    override fun onResponse(call: Call<RespStoreChallengeAnswers>, response: Response<RespStoreChallengeAnswers>) {
        Log.i("challengeanswer", response.code().toString())
    }
}
