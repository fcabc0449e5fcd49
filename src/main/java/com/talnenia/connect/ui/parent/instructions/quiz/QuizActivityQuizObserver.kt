/*
 * Sets up the quiz screen when quiz data arrives, and with no questions it shows a message and
 * closes the activity. Otherwise every question and sub-question gets a response row through the
 * activity's DAO and is appended to the activity's page list. Sub-questions are also mapped to a
 * running number and their parent's body. The list is then saved with Hawk and wrapped in a new
 * pager adapter on the ViewPager, and a countdown timer is started that calls quizTimeOver when it
 * ends.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.CountDownTimer
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.customviews.MyPagerAdapter
import com.talnenia.connect.data.model.quiz.QuizSingle
import com.talnenia.connect.data.model.quiz.QuizUserResponse
import com.talnenia.connect.data.model.quiz.Type
import com.talnenia.connect.utils.FirebaseHelper
import java.util.concurrent.TimeUnit

internal class QuizActivityQuizObserver(private val activity: QuizActivity, private val
    vpPager: ViewPager) : Observer<QuizSingle> {
  override fun onChanged(quizSingle: QuizSingle) {

    // Running sub-question number that is not reset per parent, so a parent with two sub-questions
    // followed by one with three gives pCount values 1 to 5.
    var i = 0
    if (quizSingle.questions.isEmpty()) {
        activity.utils.showMessage("No questions exist")
        activity.finish()
        return
    }
    var response: QuizUserResponse
    if (quizSingle != null) {
      for (question in quizSingle.questions) {

          response = QuizUserResponse()
          // On resume a row is inserted only when the DAO has no status for this id or its status
          // is 0, and an existing row with another status is left alone; for any other isresume
          // value a row is inserted for every id.
          if (activity.isresume == "true") {
              val ques = activity.applicationDao.getQuestionStatusById(question.id)
              if (ques != null) {
                  if (ques.ques_status == 0) {
                      response.ques_id = question.id
                      activity.applicationDao.insertUserResponse(response)
                  }
              } else {

                      response.ques_id = question.id
                      activity.applicationDao.insertUserResponse(response)

              }
          } else {

              response.ques_id = question.id
              activity.applicationDao.insertUserResponse(response)
          }


          // a question without sub-questions is shown on its own page
          if (question.questions.isNullOrEmpty()) {
              activity.qList.add(question)
          }

          for (que in question.questions) {
              i++
              val type = Type()
              type.pCount = i.toString()
              type.pBody = question.body
              activity.map.put(que.id, type)
              activity.qList.add(que)


              // Same resume rule as for the parent, except that the row also records the parent's
              // id as passage_id.
              if (activity.isresume == "true") {
                  val ques = activity.applicationDao.getQuestionStatusById(que.id)
                  if (ques != null) {
                      if (ques.ques_status == 0) {
                          response = QuizUserResponse()
                          response.ques_id = que.id
                          response.passage_id = question.id
                          activity.applicationDao.insertUserResponse(response)
                      }
                  }else
                  {
                          response = QuizUserResponse()
                          response.ques_id = que.id
                          response.passage_id = question.id
                          activity.applicationDao.insertUserResponse(response)

                  }
              } else {
                  response = QuizUserResponse()
                  response.ques_id = que.id
                  response.passage_id = question.id
                  activity.applicationDao.insertUserResponse(response)
              }
          }

      }
    }
    // Saved under quiz_data only after all parents and sub-questions are in qList.
    Hawk.put("quiz_data", activity.qList)
     activity.countQue = activity.qList.size
     activity.adapterViewPager = MyPagerAdapter(activity.supportFragmentManager, activity.qList,
        activity.map, activity.responselist, activity.attemptedQuestionsList as ArrayList<String>
    )

     vpPager.setAdapter( activity.adapterViewPager)
    FirebaseHelper.setUserExamStartOnFirebase(activity.utils)

   // Duration is in minutes: a fresh start uses the duration extra, or 180 if it is absent; a
   // resume uses quiz_timer; any other isresume value leaves 0.
   var tym: Long = 0
    if (activity.isresume == "false") {
      tym = activity.intent.getLongExtra("duration", 180)


    } else if (activity.isresume == "true") {
      tym = activity.quiz_timer
    }
    // The flag override beats both sources and is cleared, so it applies to one timer start only.
    if (activity.flag) {
      tym = activity.flagTym
      activity.flag = false
    }
    // minutes to milliseconds
    var totalTym = tym * 60 * 1000.toLong()

   // Ticks once a second, and for 180 minutes totalTym is 180 * 60 * 1000 = 10,800,000 ms. The
   // timer is kept on the activity, and each tick stores the remaining time in millisec.
   activity.countDownTimer = object : CountDownTimer(totalTym, 1000) {
      @SuppressLint("SetTextI18n")
      override fun onTick(millisUntilFinished: Long) {
         activity.millisec = millisUntilFinished

         val text = activity.toolbarHelper.textViewToolbar!!
        text.setTextColor(Color.parseColor("#0088ff"))

        // Seconds within the current minute: for 125,000 ms, 125 seconds minus 2 whole minutes
        // (120 s) gives 5, shown as 2 min:5 sec.
        var sec = (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES
            .toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
         activity.sec = sec

        var hms: String = String.format(
            "%d min:%d sec", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), sec
        )
        text.setText(hms)
        // Fires once, when whole minutes left fall below 5 (4 min 59 sec or less); timeBelow5
        // stops it from repeating on later ticks.
        if ((TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) < 5) && !activity.timeBelow5) {
          text.setTextColor(ContextCompat.getColor(activity, R.color.incorrect_color))
          activity.utils.showMessage("Quiz is about to finish")
           activity.timeBelow5 = true
        }
      }


      override fun onFinish() {
         activity.quizTimeOver()
      }
    }.start()
     }




  }
