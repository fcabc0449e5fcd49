/*
 * Sets up the application process when it starts: it initializes Intercom and Crashlytics,
 * registers activity lifecycle callbacks, then sets up storage, logging, Koin dependency injection
 * and the reminder alarm. The utils and quizFetchViewModel fields are resolved lazily from Koin,
 * so they can only be read after setUpKoinModules has run. The callbacks use them only in
 * onActivityDestroyed, and initAll reads utils only after starting Koin. The callbacks read static
 * state on QuizActivity to post an unfinished quiz answer, and write a timestamp to Prefs on each
 * resume.
 */
package com.talnenia.connect

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.StrictMode
import androidx.multidex.MultiDexApplication
import com.crashlytics.android.Crashlytics
import com.google.gson.GsonBuilder
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.di.AppModule
import com.talnenia.connect.retrofit.RetrofitClient
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.Utils
import io.fabric.sdk.android.Fabric
import io.intercom.android.sdk.Intercom
import org.koin.android.ext.android.inject
import org.koin.android.ext.android.startKoin

class App: MultiDexApplication() {

    /**
     * Resolved from Koin on first access, so startKoin must have run before this field is read.
     */
    private val utils : Utils by inject()

    private val quizFetchViewModel : QuizFetchViewModel by inject()

    override fun onCreate() {
        super.onCreate()
        Intercom.initialize(this, "android_sdk-YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID")
        Fabric.with(
            Fabric.Builder(this)
                .kits(Crashlytics())
                .debuggable(true) // Enables Crashlytics debug mode
                .build()
        );
        // These callbacks are registered before initAll, but they only fire once activities run,
        // which is after Application.onCreate returns, so Koin and Prefs are ready by then.
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity?) {
            }

            override fun onActivityStarted(activity: Activity?) {
            }

            // Sends the pending answer of a stopped quiz when an activity goes away
            override fun onActivityDestroyed(activity: Activity?) {
                if (QuizActivity.quizStop) {
                    val quizResult = HashMap<String, Any>()
                    quizResult["attemptId"] = utils.currentAttemptId
                    quizResult["questionId"] = QuizActivity.storeQuestionId
                    quizResult["questionType"] = QuizActivity.storeQuestionType
                    // Response time is always sent as 0 for this answer.
                    quizResult["responseTime"] = 0

                    // The answer key is left out entirely when the stored answer is null, empty or
                    // whitespace.
                    if (!QuizActivity.storeAnswer.isNullOrBlank()) {
                        quizResult["answer"] = QuizActivity.storeAnswer
                    }

                    // With no stored options, an empty Gson JsonArray is sent, so the options key
                    // is always present as an array (for example []).
                    if (QuizActivity.storeOption.isEmpty()) {
                        val optionsArray = ArrayList<Any>()
                        val obj = GsonBuilder().create().toJsonTree(optionsArray)
                        val jsonOptions = obj.asJsonArray
                        quizResult["options"] = jsonOptions
                    } else {
                        quizResult["options"] = QuizActivity.storeOption
                    }
                    quizResult["quizId"] = utils.currentQuizId

                    quizFetchViewModel.sendResponseToServer(quizResult)
                    // Clears the resume flag after the pending answer has been passed to the view
                    // model.
                    Prefs.putBoolean("resumebar",false)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
            }

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            }

            override fun onActivityStopped(activity: Activity?) {
            }

            // The time of the last open, which the reminder alarm compares with
            override fun onActivityResumed(activity: Activity?) {
                Prefs.putLong("last_saved_time", System.currentTimeMillis())
            }

        })
        initAll()
    }

    private fun initAll() {
        // An empty builder gives a VM policy with no checks enabled.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        Hawk.init(this).build()
        // Prefs must be built before any Prefs call, including those in the lifecycle callbacks
        // above.
        Prefs.Builder().setContext(this)
            .setMode(Context.MODE_PRIVATE)
            .setPrefsName(packageName)
            .setUseDefaultSharedPreference(true)
            .build();
        Logger.addLogAdapter(AndroidLogAdapter())
        setUpKoinModules()
        // The reminder alarm, which its receiver then sets again each time it fires
        utils.setAlarm()
    }

    private fun setUpKoinModules() {
        // Starts Koin with the app module and a network module whose Retrofit client uses the
        // given base URL.
        startKoin(this, listOf(AppModule().getAppModules(), AppModule().getNetModule(RetrofitClient.baseUrl("https://dev.app.example/"))))
    }
}
