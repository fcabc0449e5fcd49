package com.talnenia.connect.retrofit

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    private var retrofit: Retrofit? = null
    private var youtubeRetrofit: Retrofit? = null

    /**
     * The one backend setting: the system property talnenia.backend.url, when set, points every client at that
     * backend (the stand-in on this machine, for the start and the tests); else the given default is used.
     */
    fun baseUrl(default: String): String = System.getProperty("talnenia.backend.url") ?: default

    /**
     * The url is used only on the first call; later calls return the cached instance whatever url
     * they pass.
     */
    fun getClient(url: String): Retrofit? {
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return retrofit
    }

    /**
     * Kept apart from retrofit so each base URL has its own instance.
     */
    fun getYoutubeClient(url: String): Retrofit? {
        if (youtubeRetrofit == null) {
            youtubeRetrofit = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return youtubeRetrofit
    }
}
