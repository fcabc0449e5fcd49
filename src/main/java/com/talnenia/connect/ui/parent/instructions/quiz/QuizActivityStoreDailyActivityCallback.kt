/*
 * Retrofit callback for a RespStoreDailyActivity call that takes no action on failure; on a
 * response it only reads the status code and discards it.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import com.talnenia.connect.model.qod.RespStoreDailyActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuizActivityStoreDailyActivityCallback : Callback<RespStoreDailyActivity> {
    override fun onFailure(call: Call<RespStoreDailyActivity>, t: Throwable) {
    }

    override fun onResponse(
        call: Call<RespStoreDailyActivity>,
        response: Response<RespStoreDailyActivity>
    ) {

         response.code()
    }

}
