/*
 * Runs one practice attempt in a quiz-style screen. It starts the attempt through the injected
 * view model, stores the returned attempt id, then loads questions one at a time into a fragment
 * container and runs a per-question elapsed-time ticker in the toolbar. NextQueEvent and
 * PauseTimer arrive over the default EventBus while the activity is started: the first stops the
 * ticker and fetches the next question, and the second only stops it. Finishing goes through a
 * confirmation dialog and a Retrofit call, whose result counts are put into Constants before the
 * analysis screen opens. onDestroy clears those shared counters and the view model's resources.
 */
package com.talnenia.connect.ui.parent.practice

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.model.practice.ReqFinishPracticeAttempt
import com.talnenia.connect.model.practice.RespFinishPracticeAttempt
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.practice.fragments.PracticeQuestionMCQFragment
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PauseTimer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PracticeActivity : AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()
    private val utils: Utils by inject()
    private var attemptId: String = ""
    private val practiceViewModel: DashBoardViewModel by inject()


    private lateinit var endDialog: Dialog
    /**
     * Question number handed to each fragment. It rises by one for each non-empty question list
     * the view model delivers, so the first question gets 1.
     */
    private var count = 0


    private lateinit var timerTextView: TextView
    /**
     * Holds only the latest ticker, because startTimer overwrites it. An earlier ticker has to be
     * disposed before a new one is started, as the event handlers do before the next fetch.
     */
    private lateinit var timerDisposable: Disposable

    companion object {
        /**
         * Last tick value of whichever ticker is running. It lives in the companion, so it is
         * shared by all instances and outlives the activity.
         */
        var runningTym: Long = 0
        var sendingTym: Long = 0
    }

    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice)


        val mToolbar: Toolbar = findViewById(R.id.toolbar_quiz)
        mToolbar.setVisibility(View.VISIBLE)

        // Both extras are assigned to non-null String types, so the launching intent must supply
        // them.
        val topicType: String = intent.getStringExtra("practice_type")
        val topicId: String = intent.getStringExtra("practice_topic_id")


        toolbarHelper.setUpToolbarQuizActivity(this, "Loading Question", true)
        practiceViewModel.beginPracticeAttempt(topicType, topicId)
        // The attempt id is kept both in Prefs and in the field, because later fetches and the
        // feedback ids read it from there. Its own key leaves the quiz attempt id ("attempt_id")
        // as it was.
        practiceViewModel.attemptIdData().observe(this,
            Observer {
                Prefs.putString("practice_attempt_id", it.attemptId)
                practiceViewModel.fetchPracticeQuestion(it.attemptId)
                attemptId = it.attemptId
            }
        )

        // Each delivery shows only its first question (data[0]). A null or empty list ends the
        // screen with a message instead.
        practiceViewModel.getPracticeQuestionData().observe(this, { questionnaire ->
            if (questionnaire.data.isNullOrEmpty()) {
                utils.showMessage("No questions found")
                val errorImg = findViewById(R.id.imgError) as ImageView
                errorImg.visibility = View.VISIBLE
                finish()
            } else {
                count += 1
                replaceFragment(PracticeQuestionMCQFragment.newInstance(questionnaire.data!![0], count))
                val errorImg = findViewById(R.id.imgError) as ImageView
                errorImg.visibility = View.GONE
                val progressBar = findViewById(R.id.progressBar) as ProgressBar
                progressBar.visibility = View.GONE
                // The ticker starts again from zero for each question, so the toolbar shows time
                // spent on the current question, not on the whole attempt.
                startTimer()
            }
        })
        practiceViewModel.subjectError().observe(this, Observer {
            utils.showError(it)
        })


    }

    /**
     * The interval runs on the io scheduler and delivers on the main thread, so the subscriber can
     * touch views. Its first value, 0, comes one second after subscribing. For example, at run =
     * 125, toMinutes gives 2 and 125 − 2·60 = 5, so the text reads "2 min:5 sec".
     */
    @SuppressLint("SetTextI18n")
    private fun startTimer() {

        timerDisposable =


            // ticks every second and shows the elapsed time in the toolbar
            Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe { run ->
                    runningTym = run
                    // Adds one to the shared Constants.TIME_TAKEN on each tick, across all
                    // questions, until a successful finish or onDestroy overwrites it.
                    Constants.TIME_TAKEN++

                    // getting the text view

                    timerTextView = toolbarHelper.textViewToolbar ?: timerTextView
                    timerTextView.setTextColor(Color.parseColor("#0088ff"))
                    // converting the long into a string format in minutes and seconds

                    val time: String = String.format(
                        "%d min:%d sec",
                        TimeUnit.SECONDS.toMinutes(run),
                        run - TimeUnit.SECONDS.toMinutes(run) * 60
                    )

                    timerTextView.text = time


                }


    }


    /**
     * Builds a new Dialog on each call. Cancel only dismisses it. Finish dismisses it, stops the
     * ticker if one was ever started, records the feedback type and id in Prefs, then calls the
     * finish endpoint.
     */
    private fun showEndDialog() {
        endDialog = Dialog(this)
        endDialog.setContentView(R.layout.finish_quiz_diaog)
        endDialog.findViewById<RegularTextView>(R.id.tv_dialog_end_quiz).text =
            getString(R.string.endPractice)
        endDialog.findViewById<View>(R.id.dialog_end_quiz_btn_cancel).setOnClickListener {
            endDialog.dismiss()
        }
        endDialog.findViewById<View>(R.id.dialog_end_quiz_btn_finish)
            .setOnClickListener {
                // The timer is stopped before the finish request; the analysis screen opens once
                // the server has answered with the result.
                endDialog.dismiss()
                if (this::timerDisposable.isInitialized && !timerDisposable.isDisposed) {
                    timerDisposable.dispose()
                }
                // Stores attemptId as it stands in the field. It still holds its initial value if
                // no attempt id has been observed yet.
                Prefs.putString("feedbacktype", "practice")
                Prefs.putString("feedbackid", attemptId)
                callPracticeFinishApi()
            }
        endDialog.show()
    }

    /**
     * Replace swaps whatever fragment sits in fragment_container, so only the current question's
     * fragment is kept. No back stack entry is added.
     */
    private fun replaceFragment(newFragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, newFragment)
        transaction.commit()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_quiz, menu)
        val item = menu.findItem(R.id.flag_question)
        // Hides the flag_question item of the shared quiz menu, so practice shows only the
        // remaining items.
        item.isVisible = false

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The two ids are checked independently and the super result is always returned, so the click
     * still reaches the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.filter) {
            val bottomSheetFragment = PracticeAnalyticsBottomSheetFragment().newInstance()
            bottomSheetFragment.show(supportFragmentManager, bottomSheetFragment.tag)
        }
        if (item.itemId == R.id.finish) {
            showEndDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * This handler is registered only between onStart and onStop, so a NextQueEvent posted while
     * the activity is stopped is not delivered here. It stops the ticker, restores the loading
     * text if the timer view exists, and fetches the next question with the stored attempt id. The
     * question observer then raises count and restarts the ticker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NextQueEvent) {
        if (!timerDisposable.isDisposed) {
            timerDisposable.dispose()
        }

        if (this::timerTextView.isInitialized) timerTextView.text = "Loading Question"
        practiceViewModel.fetchPracticeQuestion(attemptId)
    }


    /**
     * Only disposes the ticker and does not resume it. A new ticker starts when the next question
     * is delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PauseTimer) {
        if (!timerDisposable.isDisposed) {
            timerDisposable.dispose()
        }
    }


    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Disposes the ticker only if one was ever started, releases the view model's work through
     * disposeElements, and zeroes the three shared Constants counters.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this::timerDisposable.isInitialized) if (!timerDisposable.isDisposed) {
            timerDisposable.dispose()
        }

        practiceViewModel.disposeElements()
        Constants.TIME_TAKEN = 0
        Constants.INCORRECT_COUNT = 0
        Constants.RIGHT_COUNT = 0
    }

    fun callPracticeFinishApi() {
        // The stored token is sent as a Bearer header. When no token is stored, the default " " is
        // used.
        val token = "Bearer " + Prefs.getString("token", " ")

        val reqFinishPracticeAttempt = ReqFinishPracticeAttempt()
        // The request takes its id from utils.currentPracticeAttemptId, not from the attemptId
        // field set by the observer.
        reqFinishPracticeAttempt.practiceAttemptId = utils.currentPracticeAttemptId
        userService.finishPracticeAttempt(token, reqFinishPracticeAttempt)
            .enqueue(object : Callback<RespFinishPracticeAttempt> {
                // On a network failure the activity stays open, so finishing can be tried again
                // from the menu.
                override fun onFailure(
                    call: Call<RespFinishPracticeAttempt>,
                    t: Throwable
                ) {

                    Log.i("failed", "failed")
                    utils.showMessage("Could not finish the practice, please try again")
                }

                override fun onResponse(
                    call: Call<RespFinishPracticeAttempt>,
                    response: Response<RespFinishPracticeAttempt>
                ) {
                    // The analysis shows the result the server computed from the stored answers.
                    if (response.code() == 200) {
                        // Only status 200 counts as success; any other code, including other 2xx
                        // codes, shows the retry message. The body is asserted non-null, and
                        // missing counts fall back to 0. The activity finishes right after
                        // starting the analysis screen.
                        val result = response.body()!!
                        Constants.RIGHT_COUNT = result.correct ?: 0
                        Constants.INCORRECT_COUNT = result.incorrect ?: 0
                        Constants.TIME_TAKEN = result.responseTime ?: 0
                        utils.startNewActivity(this@PracticeActivity, null, PracticeAnalysisActivity::class.java)
                        finish()
                    } else {
                        utils.showMessage("Could not finish the practice, please try again")
                    }
                }

            })

    }


}
