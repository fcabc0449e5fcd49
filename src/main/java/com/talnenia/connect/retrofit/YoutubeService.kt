/*
 * Retrofit declaration of a GET videos request that sends part, id and key as query parameters and
 * parses the reply into RespYoutube with Gson.
 */
package com.talnenia.connect.retrofit

import com.talnenia.connect.admin.model.content.RespYoutube
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

public interface YoutubeService {

    @GET("videos")
    fun fetchDetails(@Query("part") part:String,@Query("id") id:String,@Query("key") key:String):Call<RespYoutube>
}
