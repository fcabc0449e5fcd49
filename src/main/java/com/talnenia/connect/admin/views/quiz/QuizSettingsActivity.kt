/*
 * Publishes one quiz to chosen batches when submit is tapped. It reads the stored schedule entries
 * from Hawk and keeps those matching the intent's quiz id and batch ids. It adds the attempt count
 * and the public or private choice from the form, then sends a single ReqQuizPublish through
 * UserService. The outcome only shows as a toast, and the screen stays open.
 */
package com.talnenia.connect.admin.views.quiz

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.quiz.BatchesItem
import com.talnenia.connect.admin.model.quiz.Publish
import com.talnenia.connect.admin.model.quiz.ReqQuizPublish
import com.talnenia.connect.admin.model.quiz.RespQuizPublish
import com.talnenia.connect.admin.model.quiz.Settings
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuizSettingsActivity : AppCompatActivity() {


    /**
     * Created once for each activity instance, when its fields are set up.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_settings)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Publish Quiz"
        findViewById<TextView>(R.id.tvToolbarHeading).setTextColor(resources.getColor(R.color.quiz_text_color))
        findViewById<ImageView>(R.id.imgBack).setImageDrawable(resources.getDrawable(R.drawable.quiz_back))
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            callPublishQuizApi()
        }

    }

    /**
     * Builds one BatchesItem per Publish entry stored under the Hawk key "publish" for this quiz
     * ("quizid") and one of the batches ticked ("batchIds").
     */
    fun callPublishQuizApi() {
        // A stored token "abc" gives "Bearer abc".
        val token = "Bearer ".plus((Prefs.getString("token", " ")))
        val reqQuizPublish = ReqQuizPublish()
        // If the extra is missing, quizId is null, and only entries with a null quizId pass the
        // filter below.
        val quizId = intent.getStringExtra("quizid")
        val chosen = intent.getStringArrayListExtra("batchIds") ?: ArrayList<String>()
        // QuizTimingActivity writes the "publish" entries; with none, no batch is sent.
        val quizes = Hawk.get<MutableList<Publish>>("publish", ArrayList())
        val size = quizes.size
        val list = ArrayList<BatchesItem>()
        for (i in 0..size - 1) {
            // Example: entries (q1,b1), (q1,b2), (q2,b1), with quizId q1 and chosen [b2], send
            // only (q1,b2).
            if (quizes[i].quizId != quizId || !chosen.contains(quizes[i].batchId)) continue
            val bachesItem = BatchesItem()
            bachesItem.batchId = quizes[i].batchId
            bachesItem.quizId = quizes[i].quizId
            bachesItem.scheduleEnd = quizes[i].end
            bachesItem.scheduleStart = quizes[i].start
            list.add(bachesItem)
        }
        reqQuizPublish.batches = list
        reqQuizPublish.quizId = quizId
        reqQuizPublish.orgId = Prefs.getString("my_organization", "")
        reqQuizPublish.published = true
        val settings = Settings()
        // A blank or non-numeric attempts field stops the publish with a message.
        val attempts = findViewById<EditText>(R.id.etAttempts).text.toString().trim().toIntOrNull()
        if (attempts == null) {
            Toast.makeText(this, "Please enter a valid number of attempts", Toast.LENGTH_SHORT).show()
            return
        }
        settings.attempts = attempts
        val checkId = findViewById<RadioGroup>(R.id.radioGrp).checkedRadioButtonId
        // A radio button must be checked: with none, checkedRadioButtonId is -1, no view is found
        // and the cast throws.
        val button = findViewById<View>(checkId) as RadioButton
        // Only rbPublic gives true, and any other checked button gives false.
        settings.jsonMemberPublic = button.id == R.id.rbPublic
        reqQuizPublish.settings = settings

        // The call runs asynchronously and its callbacks arrive on the main thread. Each tap
        // builds and sends a new request.
        userService.publishQuiz(token, reqQuizPublish).enqueue(object : Callback<RespQuizPublish> {
            // This runs for network errors or an unreadable response, not for HTTP error codes.
            override fun onFailure(call: Call<RespQuizPublish>, t: Throwable) {
               Log.i("failed","failed")
               Toast.makeText(this@QuizSettingsActivity, "Could not publish the quiz. Please try again.", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespQuizPublish>, response: Response<RespQuizPublish>) {
                val statusCode = response.code()
                // Only exactly 200 counts as success, so another 2xx code still shows the failure
                // message. The success path needs a non-null body to read its message.
                if (statusCode == 200) {
                    Toast.makeText(this@QuizSettingsActivity, response.body()!!.message, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@QuizSettingsActivity, "Could not publish the quiz. Please try again.", Toast.LENGTH_SHORT).show()
                }
            }

        })
    }
}
