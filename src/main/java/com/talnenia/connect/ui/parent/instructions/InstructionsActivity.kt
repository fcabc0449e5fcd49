/*
 * Shows a quiz's instructions and duration, and once the checkbox is ticked starts the quiz in
 * MainQuizActivity, either as a new attempt or by resuming an earlier one. The take-exam button
 * and a TermsEvent lead to the same branch: a daily-quiz (qod) start goes straight to newAttempt,
 * while a normal start calls checkQuizStatus, which either starts fresh or opens setDialogBox to
 * offer a resume. newAttempt asks QuizFetchViewModel for an attempt id, and the observer
 * registered in onCreate stores it in Prefs and calls beginNewAttempt or beginResumeAttempt. The
 * resume path depends on resume_attempt_id and quiz_timer, which checkQuizStatus or the Firebase
 * listener must have written to Prefs first. Most steps hide the content layout (ll_main) behind
 * the progress bar, and each exit path swaps the two back.
 */
package com.talnenia.connect.ui.parent.instructions

import android.content.ContentValues.TAG
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.alvalix.talnenia.R
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.model.quizmodel.ReqQuizStatus
import com.talnenia.connect.model.quizmodel.ReqResumeQuiz
import com.talnenia.connect.model.quizmodel.RespQuizStatus
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.TermsEvent
import com.talnenia.connect.views.quiz.MainQuizActivity
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InstructionsActivity : AppCompatActivity() {

    /**
     * Set only when the "startedby" extra equals "qod". It makes both start paths skip the server
     * status check.
     */
    var qod = false
    var quizId: String = ""
    private val toolbarHelper by inject<ToolbarHelper>()
    private val quizFetchViewModel by inject<QuizFetchViewModel>()
    private val utils by inject<Utils>()
    val userService = ApiUtils.getUserService()
    /**
     * Guards beginNewAttempt, beginResumeAttempt and the start paths. It is set in onCreate and
     * again when an attempt id arrives.
     */
    private var takeExamFlag: Boolean = false
    /**
     * Picks which method the attempt-id observer calls. newAttempt resets it to false.
     */
    var resume = false
    /**
     * Quiz length read from the "duration" extra and shown as minutes. checkQuizStatus also
     * subtracts timeSpent from it.
     */
    var time = 0L
    var fresh_new_attempt = false
    /**
     * Set when the user picks a new attempt over a resume, so beginNewAttempt clears the stored
     * Firebase values for this quiz.
     */
    var resume_new_attempt = false
    /**
     * Assigned only inside onDataChange, so reading it before the first Firebase callback throws.
     */
    lateinit var dataSnap: DataSnapshot
    /**
     * Holds the same "quiz_id" extra as quizId. onCreate reassigns both from the intent after
     * branching.
     */
    var quiz_Id: String = ""
    var quizName: String = ""
    var postListener: ValueEventListener? = null
    /**
     * Becomes true on the first Firebase data callback, not on registration. Listener removal is
     * guarded by it.
     */
    var firebasecall = false
    /**
     * Remaining time handed to the quiz as "quiz_timer" on resume. It stays 0 unless
     * checkQuizStatus or the Firebase listener has set it.
     */
    var qtime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instructions_actvity)
        takeExamFlag = true
        // With no "startedby" extra this is a normal quiz launch, and the instructions come from
        // the "quiz_ins" list.
        if (intent.getStringExtra("startedby") == null || intent.getStringExtra("startedby").isBlank()) {

            val property = System.getProperty("line.separator")

            val list = intent.getStringArrayListExtra("quiz_ins")

            var instructionsText = ""
            for (string in list)
                // Each entry is followed by the platform line separator, so ["A","B"] gives
                // "A\nB\n".
                instructionsText += string + property

            val textInfo = findViewById<TextView>(R.id.instruction_text)
            textInfo.text = instructionsText
            quiz_Id = intent.getStringExtra("quiz_id")
            quizName = intent.getStringExtra("quiz_name")
            quizId = intent.getStringExtra("quiz_id")

            // Fewer than three characters means there is effectively no text; a single empty entry
            // gives just one separator and hides the section.
            if (instructionsText.length < 3) {
                var llMainFrameLayout = findViewById<LinearLayout>(R.id.instructionLayout)
                llMainFrameLayout.visibility = View.GONE
            }

        } else {

            "qod".let {
                // Only the value "qod" changes state here. Any other non-blank value leaves the
                // defaults.
                if (intent.getStringExtra("startedby") == it) {
                    qod = true
                    quiz_Id = intent.getStringExtra("quiz_id")
                }
            }

        }
        // The quiz screens store a finished quiz as the day's daily dose only while this is set.
        Prefs.putBoolean(Constants.IS_QOD, qod)
        // Read again after either branch so the qod path also sets both id fields.
        quiz_Id = intent.getStringExtra("quiz_id")
        quizId = quiz_Id

        // Defaults to 180 when the caller passes no duration.
        time = intent.getLongExtra("duration", 180)

        val tv = findViewById<TextView>(R.id.duration_text)
        tv.text = time.toString() + " Minutes"

        val tvExt = findViewById<TextView>(R.id.tvTestHeading)
        tvExt.text = quizName

        // Nothing happens while the checkbox is unchecked.
        findViewById<LinearLayout>(R.id.takeExamRipple).setOnClickListener {
            val cb = findViewById<CheckBox>(R.id.cb)
            if (cb.isChecked) {
                // Daily quizzes skip the status check and request a fresh attempt id at once.
                if (qod){
                    Prefs.putString("quiz_id", quizId)
                    val llMainFrameLayout = findViewById<LinearLayout>(R.id.ll_main)
                    llMainFrameLayout.visibility = View.GONE
                    newAttempt()
                }else if (takeExamFlag) {
                    Prefs.putString("quiz_id", quizId)
                    checkQuizStatus()
                    val llMainFrameLayout = findViewById<ProgressBar>(R.id.progressbar)
                    llMainFrameLayout.visibility = View.VISIBLE
                    val llMainFrameLayouts = findViewById<LinearLayout>(R.id.ll_main)
                    llMainFrameLayouts.visibility = View.GONE
                } else
                    utils.showMessage("Please wait")
            }

        }

        // Fires once the view model has an attempt id. It stores the id as both attempt_id and
        // feedbackid, then routes on the resume flag.
        quizFetchViewModel.attemptId().observe(this, Observer { attemptId ->
            attemptId?.let {
                Prefs.putString("attempt_id", it)
                Prefs.putString("current_quiz_id", quiz_Id)
                Prefs.putString("feedbackid",it)
                takeExamFlag = true
                if (resume)
                    beginResumeAttempt()
                else
                    beginNewAttempt()
            }
        })
        // On failure the content layout comes back so the user can press start again.
        quizFetchViewModel.attemptIdError().observe(this, Observer { errorMessage ->
            utils.showError(errorMessage)
            val llMainFrameLayout = findViewById<ProgressBar>(R.id.progressbar)
            llMainFrameLayout.visibility = View.GONE
            val llMainFrameLayouts = findViewById<LinearLayout>(R.id.ll_main)
            llMainFrameLayouts.visibility = View.VISIBLE
        })
        findViewById<ImageView>(R.id.btBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Calls the activity's own back handling from inside the anonymous listener.
                super@InstructionsActivity.onBackPressed()
            }
        })
    }

    /**
     * Reads the snapshot at active-attempts/qid/user_id/0. When "attempts" exists it saves
     * timeRemaning as quiz_timer and attemptId as resume_attempt_id, then a true flag offers a
     * resume and false asks the user to contact the admin. When "attempts" is absent it starts a
     * new attempt directly.
     */
    fun getQuizCompleteStatus(qid: String) {
        val user_id = Prefs.getString("user_id","")
        postListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                firebasecall = true
                dataSnap = dataSnapshot
                if (dataSnap.child("active-attempts").child(qid).child(user_id).child("0").child("attempts").getValue() != null){
                    Prefs.putLong("quiz_timer", dataSnap.child("active-attempts").child(qid).child(user_id).child("0").child("timeRemaning").getValue() as Long)
                    Prefs.putString("resume_attempt_id", dataSnap.child("active-attempts").child(qid).child(user_id).child("0").child("attemptId").getValue() as String?)
                    qtime = dataSnap.child("active-attempts").child(qid).child(user_id).child("0").child("timeRemaning").getValue() as Long
                    if (dataSnap.child("active-attempts").child(qid).child(user_id).child("0").child("attempts").getValue() as Boolean) {
                        setDialogBox("Resume attempt from where you left.", "Yes", "Start New Attempt")
                    } else {
                        setDialogBox("Your previous attempt was incomplete, please contact your admin to resume.", "ok", "Start New attempt")
                    }
                }else{
                    fresh_new_attempt = true
                    newAttempt()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.w(TAG, "loadPost:onCancelled", databaseError.toException())
            }
        }
        // addValueEventListener fires again on every change under the ref until setDialogBox or
        // onDestroy removes it.
        FirebaseHelper.ref.addValueEventListener(postListener as ValueEventListener)

    }

    /**
     * Shows a non-cancelable choice and brings back the content layout. The positive button only
     * acts when its label is "Yes", so an "ok" label just closes the dialog.
     */
    fun setDialogBox(content: String, button_one: String, button_two: String) {
        val builder = AlertDialog.Builder(this,R.style.AlertDialog)
        val llMainFrameLayout = findViewById<ProgressBar>(R.id.progressbar)
        llMainFrameLayout.visibility = View.GONE
        val llMainFrameLayouts = findViewById<LinearLayout>(R.id.ll_main)
        llMainFrameLayouts.visibility = View.VISIBLE
        // Detaching here stops later Firebase updates from reopening the dialog. postListener is
        // non-null whenever firebasecall is true, because only its callback sets the flag.
        if (firebasecall)
            FirebaseHelper.ref.removeEventListener(postListener!!)
        builder.setMessage(content)
                .setCancelable(false)
                .setPositiveButton(button_one) { dialog, id ->
                    if (button_one == "Yes") {
                        val llMainFrameLayout = findViewById<ProgressBar>(R.id.progressbar)
                        llMainFrameLayout.visibility = View.VISIBLE
                        val llMainFrameLayouts = findViewById<LinearLayout>(R.id.ll_main)
                        llMainFrameLayouts.visibility = View.GONE

                        resumeAttempt()
                    }
                }
                .setNegativeButton(button_two) { dialog, id ->
                    resume_new_attempt = true
                    val llMainFrameLayout = findViewById<ProgressBar>(R.id.progressbar)
                    llMainFrameLayout.visibility = View.VISIBLE
                    val llMainFrameLayouts = findViewById<LinearLayout>(R.id.ll_main)
                    llMainFrameLayouts.visibility = View.GONE
                    newAttempt()
                    Toast.makeText(this, "New Attempt clicked", Toast.LENGTH_SHORT).show()
                }
        val alertDialog = builder.create()
        alertDialog.show()
    }


    /**
     * The request is asynchronous; the result reaches the attempt-id observer, and resume = false
     * sends it to beginNewAttempt.
     */
    fun newAttempt() {
        quizFetchViewModel.getAttemptId(quiz_Id)
        resume = false
        if(fresh_new_attempt){

        }
    }

    /**
     * Skips the view model and reuses the resume_attempt_id already stored in Prefs.
     */
    fun resumeAttempt() {
        beginResumeAttempt()
    }

    fun startQod(){

    }

    override fun onDestroy() {
        super.onDestroy()
        if (firebasecall)
            FirebaseHelper.ref.removeEventListener(postListener!!)
    }

    override fun onStart() {
        super.onStart()
        // The subscription lasts from onStart to onStop, so a TermsEvent is handled only while the
        // screen is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs the same start branch as the take-exam button, without checking the checkbox, and only
     * when the event says to proceed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventTerm(event: TermsEvent){
        if (event.proceed){
            if (qod){
                Prefs.putString("quiz_id", quizId)
                val llMainFrameLayout = findViewById<LinearLayout>(R.id.ll_main)
                llMainFrameLayout.visibility = View.GONE
                newAttempt()
            }else if (takeExamFlag) {
                Prefs.putString("quiz_id", quizId)
                checkQuizStatus()
                val llMainFrameLayout = findViewById<ProgressBar>(R.id.progressbar)
                llMainFrameLayout.visibility = View.VISIBLE
                val llMainFrameLayouts = findViewById<LinearLayout>(R.id.ll_main)
                llMainFrameLayouts.visibility = View.GONE
            } else
                utils.showMessage("Please wait")
        }
    }

    /**
     * Asks the server whether this user already has an attempt on quizId in the stored
     * organization. The bearer token falls back to a single space when none is stored.
     */
    fun checkQuizStatus(){
        val reqQuizStatus = ReqQuizStatus()
        reqQuizStatus.orgId = Prefs.getString("my_organization","")
        reqQuizStatus.quizId = quizId
        val token = "Bearer ${Prefs.getString("token", " ")}"

        val call = userService.getQuizStatus(token,reqQuizStatus)
        call.enqueue(object : Callback<RespQuizStatus> {
            override fun onFailure(call: Call<RespQuizStatus>, t: Throwable) {
                Log.i("failed", "failed")
                showMainLayout()
            }

            override fun onResponse(call: Call<RespQuizStatus>, response: Response<RespQuizStatus>) {
                if (response.code() == 200){
                    val respStatus = response.body()!!
                    // A false status means no earlier attempt, so a new one is requested.
                    if (!respStatus.status!!){
                        //no attempt
                        newAttempt()
                    }else{
                        //attempt is there
                        if(respStatus.attemptId != null && !respStatus.attemptId.isBlank()){
                            Prefs.putString("resume_attempt_id", respStatus.attemptId)
                        }
                        qtime = respStatus.timeSpent!!.toLong()
                        // Remaining time is duration minus time spent, so time 30 and timeSpent 12
                        // store 18 as quiz_timer.
                        qtime = time-qtime
                        Prefs.putLong("quiz_timer", qtime)
                        if (respStatus.isResume!!){
                            setDialogBox("Resume attempt from where you left.", "Yes", "Start New Attempt")
                        }else{
                            // The admin-contact dialog appears only when a non-resumable attempt
                            // id exists.
                            if (respStatus.attemptId != null && !respStatus.attemptId.isBlank())
                                setDialogBox("Your previous attempt was incomplete, please contact your admin to resume.", "ok", "Start New attempt")
                        }
                    }
                    Prefs.getString("user_id","")
                } else
                    showMainLayout()
            }
        })
    }

    /**
     * Opens the quiz with its id and duration. finish() removes this screen, so going back from
     * the quiz skips the instructions.
     */
    fun beginNewAttempt() {
        if (takeExamFlag) {
            val args = Bundle()
            args.putString("quiz_id", quizId)
            Log.i("qtime",time.toString())
            args.putLong("duration", time)
            utils.startNewActivity(this, args, MainQuizActivity::class.java)
            val llMainFrameLayout = findViewById<ProgressBar>(R.id.progressbar)
            llMainFrameLayout.visibility = View.GONE
            val llMainFrameLayouts = findViewById<LinearLayout>(R.id.ll_main)
            llMainFrameLayouts.visibility = View.VISIBLE
            // Only after the user chose a new attempt over a resume are the old Firebase quiz
            // values for this user deleted.
            if (resume_new_attempt){
                //delete fb values
                FirebaseHelper.deleteQuizValuesonFirebase(quizId,Prefs.getString("user_id",""))
            }
            finish()
        } else
            utils.showMessage("Please wait")

    }

    /**
     * Points attempt_id and current_quiz_id at the earlier attempt, then fetches its saved
     * responses before opening the quiz.
     */
    fun beginResumeAttempt() {
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val reqResumeQuiz = ReqResumeQuiz()
        reqResumeQuiz.attemptId = Prefs.getString("resume_attempt_id","")
        Prefs.putString("attempt_id", Prefs.getString("resume_attempt_id", ""))
        Prefs.putString("current_quiz_id", quiz_Id)
        reqResumeQuiz.userId = Prefs.getString("user_id","")
        val resumeAttemptResponse = userService.getResumeAttemptResponse(token, reqResumeQuiz)
        Toast.makeText(this, "Loding PLease wait", Toast.LENGTH_SHORT).show()
        resumeAttemptResponse.enqueue(object : Callback<List<RespResumeQuiz>> {
            override fun onFailure(call: Call<List<RespResumeQuiz>>, t: Throwable) {
                Toast.makeText(this@InstructionsActivity, "Network Failure!!", Toast.LENGTH_SHORT).show()
                showMainLayout()
            }

            override fun onResponse(call: Call<List<RespResumeQuiz>>, response: Response<List<RespResumeQuiz>>) {
                if (response.code() == 200) {
                    // Cast to ArrayList so the list can go into the Bundle with putSerializable.
                    val responses = response.body() as ArrayList<RespResumeQuiz>?
                    val answeredList = arrayListOf<String>()
                    // Only the first element's responses are read; their question ids form the
                    // answered list, e.g. answers to q1 and q3 give ["q1","q3"].
                    if(responses!!.size > 0){
                        for (i in 0 until responses[0].responses!!.size) {
                            answeredList.add(responses[0].responses!![i]!!.questionId.toString())
                        }
                    }
                    if (takeExamFlag) {
                        val args = Bundle()
                        Prefs.putBoolean("false", true)
                        args.putString("quiz_id", quizId)
                        args.putLong("duration", time)
                        args.putString("false", "true")
                        args.putSerializable("option_list", responses)
                        args.putSerializable("answered_list", answeredList)
                        // Hands over the remaining time computed earlier by checkQuizStatus or the
                        // Firebase listener.
                        args.putLong("quiz_timer",qtime)
                        // Feedback on a resumed quiz uses the old attempt id rather than a new
                        // one.
                        Prefs.putString("feedbackid", Prefs.getString("resume_attempt_id",""))
                        utils.startNewActivity(this@InstructionsActivity, args, MainQuizActivity::class.java)
                        finish()
                    } else
                        utils.showMessage("Please wait")
                    // Restores the content layout even after finish(), which also covers the case
                    // where takeExamFlag blocked the start.
                    val llMainFrameLayout = findViewById<ProgressBar>(R.id.progressbar)
                    llMainFrameLayout.visibility = View.GONE
                    val llMainFrameLayouts = findViewById<LinearLayout>(R.id.ll_main)
                    llMainFrameLayouts.visibility = View.VISIBLE
                } else
                    showMainLayout()
            }
        })
    }

    /**
     * Shared by the network error paths to undo the loading state.
     */
    private fun showMainLayout() {
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_main).visibility = View.VISIBLE
    }

    /**
     * Runs one external ping and returns true only when it exits with 0. Any exception gives
     * false, and waitFor blocks the calling thread until ping ends.
     */
    fun internetIsConnected(): Boolean {
        var command = "ping -c 1 google.com"
        return try {
            Runtime.getRuntime().exec(command).waitFor() == 0
        } catch (e: Exception) {
            false
        }
    }

}
