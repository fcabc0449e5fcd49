/*
 * Runs a timed challenge quiz. It loads a stored question list and shows one question at a time in
 * a fragment, with a seconds counter in the toolbar. onCreate shows the first question and starts
 * the timer. While the activity is started, each ChallengeQuestionsEvents from EventBus swaps in
 * the next question and restarts the timer. The finish menu item or a
 * FinishChallengeQuestionEvents opens a confirm dialog that stops the timer, sends the finish
 * request and closes the screen; a 200 response opens the analysis screen.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.model.ReqFInshChallenge
import com.talnenia.connect.model.RespFinishChallenge
import com.talnenia.connect.model.practice.QuestionsItem
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.practice.PracticeAnalyticsBottomSheetFragment
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.StoreList
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.ChallengeQuestionsEvents
import com.talnenia.connect.utils.events.FinishChallengeQuestionEvents
import com.talnenia.connect.utils.events.PauseTimer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChallengeActivity : AppCompatActivity(),ChapterSelectListner
  {
      private val toolbarHelper: ToolbarHelper by inject()
      private val utils: Utils by inject()
      private val practiceViewModel: DashBoardViewModel by inject()
      // Index of the next question to show, which is also how many have been shown. With three
      // questions, onCreate shows list[0] and sets it to 1, then two events show list[1] and
      // list[2] and leave it at 3.
      var count= 0
      private lateinit var endDialog: Dialog
      lateinit var list: List<QuestionsItem>
      private var loadNextQue: Boolean = false
      // Assigned only by startTimer, and replaced with a new subscription each time a question is
      // shown.
      internal lateinit var timerDisposable: Disposable
      private lateinit var timerTextView: TextView
      var totalSize=0
      private var attemptId: String = ""
      var challengeFragment: ChallengeFragment = ChallengeFragment()

      val userService: UserService = ApiUtils.getUserService()

     override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_challenge)
    toolbarHelper.setUpToolbarQuizActivity(this, "Loading Question", true)
         // The questions are read from storage under the key "ChallengeQuestions".
         list= StoreList.getArrayList("ChallengeQuestions",this)
         totalSize=list.size

         if (list.size>0){
             // The fragment gets a 1-based question number (count+1) and the total, so the first
             // screen reads as question 1 of totalSize.
             replaceFragment(ChallengeFragment.newInstance(list[0], count+1, totalSize))
             count++
             val img:ImageView=findViewById(R.id.imgError)
             img.visibility=View.GONE
             val progress:ProgressBar=findViewById(R.id.progressBar)
             progress.visibility=View.GONE
             startTimer()
         }
          else{
             utils.showMessage("No questions found")
             val img:ImageView=findViewById(R.id.imgError)
             img.visibility=View.VISIBLE
             // With no questions the timer never starts, so timerDisposable stays uninitialized;
             // onDestroy checks isInitialized for this case.
             finish()
         }
}

  @SuppressLint("SetTextI18n")
  private fun startTimer()
  {
      // interval emits 0, 1, 2… starting one second after subscribing. Ticks arrive on an io
      // thread and are moved to the main thread for the view update.
      timerDisposable =
          Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe (Consumer {
              // The shared TIME_TAKEN keeps counting across questions even though the displayed
              // time restarts at zero with each new subscription; onDestroy resets it.
              ++Constants.TIME_TAKEN
              // Each tick re-reads the toolbar's text view and keeps the last non-null one.
              toolbarHelper.textViewToolbar?.let { timerTextView = it }
              timerTextView.setTextColor(Color.parseColor("#0088ff"))
              // The tick value is split into minutes and leftover seconds, e.g. 125 gives 2
              // minutes and 125 - 120 = 5, shown as "2 min:5 sec".
              timerTextView.text =
                  String.format(
                      "%d min:%d sec",
                      TimeUnit.SECONDS.toMinutes(it),
                      it - TimeUnit.SECONDS.toMinutes(it) * 60
                  )
          })
  }
  private fun showEndDialog() {
      // A new dialog is built on every call, so endDialog always refers to the most recent one.
      endDialog = Dialog(this)
      endDialog.setContentView(com.alvalix.talnenia.R.layout.finish_quiz_diaog)
      endDialog.findViewById<RegularTextView>(com.alvalix.talnenia.R.id.tv_dialog_end_quiz).text =
          getString(com.alvalix.talnenia.R.string.endPractice)
      endDialog.findViewById<View>(com.alvalix.talnenia.R.id.dialog_end_quiz_btn_cancel)
          .setOnClickListener {
              endDialog.dismiss()
          }
      // The finish request is only enqueued here, so finish() runs before the response arrives;
      // the success callback still uses this activity as the context to open the analysis screen.
      endDialog.findViewById<View>(com.alvalix.talnenia.R.id.dialog_end_quiz_btn_finish).setOnClickListener {
          endDialog.dismiss()
          if (!timerDisposable.isDisposed)
              timerDisposable.dispose()
          this.callChallengeFinishApi()
          finish()
      }
      endDialog.show()
  }

  private fun replaceFragment(fragment: Fragment) {
      val fragmentManager = supportFragmentManager
      val fragmentTransaction = fragmentManager.beginTransaction()
      fragmentTransaction.replace(R.id.challenge_container, fragment)
      fragmentTransaction.commit()
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
      menuInflater.inflate(R.menu.menu_quiz, menu)
      (menu.findItem(R.id.flag_question)).setVisible(false)
      return super.onCreateOptionsMenu(menu)
  }
      override fun onOptionsItemSelected(item: MenuItem): Boolean {
          // The filter and finish checks are independent, and either way the item is still passed
          // on to the superclass.
          if (item.itemId == R.id.filter) {
              val fragmentos = PracticeAnalyticsBottomSheetFragment()
              val ficha = fragmentos.newInstance()

              ficha.show(supportFragmentManager, ficha.tag)
          }
          when {
              item.itemId==R.id.finish -> {
                  showEndDialog()
              }
          }
          return super.onOptionsItemSelected(item)
      }

      @Subscribe(threadMode = ThreadMode.MAIN)
      fun onMessageEvent(event: ChallengeQuestionsEvents) {
          // Once count equals totalSize, further events do nothing and the current timer keeps
          // running.
          if (count<totalSize) {
              replaceFragment(ChallengeFragment.newInstance(list[count], count + 1, totalSize))
              // Stopping the old subscription before startTimer keeps only one timer updating the
              // toolbar.
              count++
              if (!timerDisposable.isDisposed)
                  timerDisposable.dispose()
              startTimer()
          }
      }
      @Subscribe(threadMode = ThreadMode.MAIN)
      fun onMessageEvent(event: FinishChallengeQuestionEvents) {

          showEndDialog()
      }
      @Subscribe(threadMode = ThreadMode.MAIN)
      fun onMessageEvent(event: PauseTimer) {

          // Pausing only disposes the timer; it restarts when the next ChallengeQuestionsEvents
          // shows another question.
          if (!timerDisposable.isDisposed)
              timerDisposable.dispose()
      }

      override fun onStart() {
          super.onStart()
          // Because the activity is registered only between onStart and onStop, the @Subscribe
          // handlers run only while it is started.
          EventBus.getDefault().register(this);

      }

      override fun onStop() {
          super.onStop()
          EventBus.getDefault().unregister(this);
      }


      override fun onDestroy() {
          super.onDestroy()
          if (::timerDisposable.isInitialized)
              if (!timerDisposable.isDisposed)
                  timerDisposable.dispose()
          practiceViewModel.disposeElements()
          // These shared counters are reset so the next quiz starts from zero.
          Constants.TIME_TAKEN = 0
          Constants.INCORRECT_COUNT = 0
          Constants.RIGHT_COUNT = 0


      }

      override fun click(pos: Int) {

      }
      fun callChallengeFinishApi() {
          val finishChallenege = ReqFInshChallenge()

          // String concatenation always yields a non-null value here, so the later !! cannot
          // throw; a missing token gives "Bearer " followed by a single space.
          val token: String? = "Bearer " + Prefs.getString("token", " ")

          // The attempt id comes from preferences, with an empty string when none is stored.
          finishChallenege.practiceAttemptId = Prefs.getString("practiceattemptid","")



          userService.finishChallenges(token!!,finishChallenege).enqueue(object : Callback<RespFinishChallenge> {
              override fun onFailure(call: Call<RespFinishChallenge>, t: Throwable) {
                  // On a network failure only a short toast is shown.
                  Toast.makeText(this@ChallengeActivity, "failed", Toast.LENGTH_SHORT).show()
              }

              override fun onResponse(call: Call<RespFinishChallenge>, response: Response<RespFinishChallenge>) {
                  // Only status 200 opens the analysis screen, with "callingactivity" set to
                  // "challenge"; any other status is ignored without a message.
                  if (response.code() == 200) {

                      val bundle = Bundle()
                      bundle.putString("callingactivity","challenge")

                      utils.startNewActivity(this@ChallengeActivity,bundle,ChallengeAnalysisActivity::class.java)

                  }
              }
          })
      }
}
