/*
 * Declares the Koin dependency graph for the app. getAppModules registers view models and helpers,
 * mostly as factories that build a fresh instance on each injection, and repositories, shared
 * helpers and the Room database as singletons. getNetModule chains an OkHttp client into Retrofit
 * and then into the ApiInterface proxy. Every get() resolves its type from the modules loaded at
 * the same time, so a missing binding fails only when that object is first requested.
 */
package com.talnenia.connect.di

import androidx.room.Room
import com.talnenia.connect.customviews.CustomToast
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.data.repository.DoubtsRepository
import com.talnenia.connect.data.repository.PracticeRepository
import com.talnenia.connect.data.repository.QuizRepository
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.persistance.local.Database
import com.talnenia.connect.ui.feemodule.FeeViewModel
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.ConnectionLiveData
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.LogoUtils
import com.talnenia.connect.utils.NotificationHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.dsl.module.Module
import org.koin.dsl.module.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class AppModule {
    /**
     * Every entry is built lazily. A single is created on first request and reused after that,
     * while a factory builds a new object on each injection.
     */
    fun getAppModules(): Module = module {
        factory<LoginViewModel> { LoginViewModel(get()) }
        single<UserRepository> { UserRepository(get(), get()) }
        single<QuizRepository> { QuizRepository(get(), get()) }
        factory<Utils> { Utils(get(), get()) }
        factory<ToolbarHelper> { ToolbarHelper(get(), get()) }
        factory<QuizViewModel> { QuizViewModel(get()) }
        single<CustomToast> { CustomToast(get()) }
        single<ImageHelper> { ImageHelper(get()) }
        single<AlertDialogHelper> { AlertDialogHelper(get()) }
        factory<ProfileViewModel> { ProfileViewModel(get()) }
        factory<AskDoubtViewModel> { AskDoubtViewModel(get()) }
        single<PracticeRepository> { PracticeRepository(get(), get()) }
        single<DoubtsRepository> { DoubtsRepository(get(), get()) }
        factory<DoubtsViewModel> { DoubtsViewModel(get()) }
        factory<DashBoardViewModel> { DashBoardViewModel(get()) }
        factory<FeeViewModel> { FeeViewModel(get()) }
        // With no explicit type argument, the binding type is inferred from the constructor call,
        // here ConnectionLiveData.
        single { ConnectionLiveData(get(), get()) }
        factory<QuizFetchViewModel> { QuizFetchViewModel(get()) }
        single { DetectHtml() }
        single { LogoUtils(get()) }
        factory<NotificationHelper> { NotificationHelper(get()) }
        // allowMainThreadQueries lets DAO calls block the UI thread.
        // fallbackToDestructiveMigration drops and recreates the tables when the schema version
        // changes without a migration, so stored data is lost.
        single {
            Room.databaseBuilder(get(), Database::class.java, "talnenia.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
        }
        // The cast tells get() which type to resolve, so the DAO comes from the single Database
        // instance above.
        single { (get() as Database).getApplicationDao() }
    }

    fun getNetModule(baseUrl: String): Module = module {
        single {
            // Request/response lines only, so credentials and tokens stay out of the log
            val logging = HttpLoggingInterceptor().apply {
                level =
                    HttpLoggingInterceptor.Level.BASIC
            }
            OkHttpClient.Builder()
                .addInterceptor(logging)
                .build()
        }
        // get() resolves the OkHttpClient single. Retrofit throws IllegalArgumentException if
        // baseUrl is malformed or its path does not end in "/".
        single {
            Retrofit.Builder()
                .client(get())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        // The generated proxy uses Gson for bodies and the RxJava2 adapter for reactive return
        // types.
        single { (get() as Retrofit).create(ApiInterface::class.java) }

    }
}
