/*
 * Builds service proxies over the clients cached in RetrofitClient; a set talnenia.backend.url
 * property replaces either default base URL.
 */
package com.talnenia.connect.retrofit

class ApiUtils {

    companion object {
        fun getUserService(): UserService {
                return RetrofitClient.getClient(RetrofitClient.baseUrl("https://dev.api.example/"))!!.create(
                    UserService::class.java);
            }
        /**
         * This is a getter, so each read creates a new proxy.
         */
        val youtubeService: YoutubeService
            get() {
                return RetrofitClient.getYoutubeClient(RetrofitClient.baseUrl("https://www.googleapis.com/youtube/v3/"))!!.create(
                    YoutubeService::class.java);
            }
    }


}
