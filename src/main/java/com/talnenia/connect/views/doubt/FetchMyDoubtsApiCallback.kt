/*
 * Handles the asynchronous Retrofit outcome of a RespMyDoubts request. When the call fails, it
 * writes one info-level log entry tagged failed.
 */
package com.talnenia.connect.views.doubt

import android.util.Log
import com.talnenia.connect.model.doubts.RespMyDoubts
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FetchMyDoubtsApiCallback : Callback<RespMyDoubts> {
  override fun onFailure(call: Call<RespMyDoubts>, t: Throwable) {
   Log.i("failed","failed")
  }

  override fun onResponse(call: Call<RespMyDoubts>, response: Response<RespMyDoubts>) {
     response.code()
  }

}
