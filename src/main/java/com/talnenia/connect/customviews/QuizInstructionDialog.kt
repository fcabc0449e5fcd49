/*
 * Shows a quiz's instructions and duration in a dialog and, once the user ticks the checkbox and
 * taps start, gets the quiz into QuizActivity by one of two paths. A question-of-the-day quiz goes
 * straight to newAttempt; any other quiz first asks the server for its status in checkQuizStatus,
 * which either requests a new attempt or shows an alert offering to resume. A new attempt runs
 * through QuizFetchViewModel: newAttempt triggers the fetch, and the observer registered in
 * onCreateView receives the id and calls beginNewAttempt or beginResumeAttempt depending on the
 * resume flag. Progress is shared through Prefs keys (attempt_id, resume_attempt_id, quiz_timer,
 * feedbackid) and through the fields quizId, time and qtime.
 */
package com.talnenia.connect.customviews

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.alvalix.talnenia.R
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.ValueEventListener
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.model.quizmodel.ReqQuizStatus
import com.talnenia.connect.model.quizmodel.ReqResumeQuiz
import com.talnenia.connect.model.quizmodel.RespQuizStatus
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuizInstructionDialog : DialogFragment() {


    private val toolbarHelper by inject<ToolbarHelper>()

    private val quizFetchViewModel by inject<QuizFetchViewModel>()
    private val utils by inject<Utils>()

    /**
     * quizId and quiz_Id both end up holding the quiz_id argument, since onCreateView assigns both
     * from it.
     */
    var quizId = ""
    /**
     * time is the quiz duration from the arguments, shown as minutes; qtime is the remaining time
     * computed in checkQuizStatus.
     */
    var time: Long = 0
    var qtime: Long = 0
    val userService: UserService = ApiUtils.getUserService()
    lateinit var dataSnap: DataSnapshot
    var postListener: ValueEventListener? = null
    var firebasecall = false
    /**
     * Set only by the "Start New Attempt" button of the alert, so that beginNewAttempt then
     * deletes the previous attempt's values on Firebase.
     */
    var resume_new_attempt: Boolean = false
    var fresh_new_attempt: Boolean = false
    var quiz_Id = ""
    var quizName = ""
    var qod = false
    var resume = false
    var data: String = ""
    var proceed = false
    private var takeExamFlag = false


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        val view = inflater.inflate(R.layout.quiz_instruction_fragment, container, false)

        takeExamFlag = true


        // With no "startedby" argument, the instruction lines are joined with each followed by a
        // line separator, and the quiz name is read; "qod" only sets the flag, so that path leaves
        // data empty and quizName blank.
        if (arguments!!.getString("startedby").isNullOrBlank()) {
            for (each in arguments!!.getStringArrayList("quiz_ins")!!)
                data += each + System.getProperty("line.separator")

            quiz_Id = arguments!!.getString("quiz_id")!!
            quizName = arguments!!.getString("quiz_name")!!
            quizId = arguments!!.getString("quiz_id")!!

        } else if (arguments!!.getString("startedby") == "qod") {

            qod = true
            quiz_Id = arguments!!.getString("quiz_id")!!

        }

        // Read again outside the branches so every path, including an unrecognised "startedby",
        // has the quiz id.
        quiz_Id = arguments!!.getString("quiz_id")!!
        quizId = quiz_Id

        // Falls back to 180 when the arguments carry no duration.
        time = arguments!!.getLong("duration", 180L)


        // Each non-null attempt id is saved as both attempt_id and feedbackid before the quiz
        // starts, so QuizActivity and later feedback can read it from Prefs.
        quizFetchViewModel.attemptId().observe(this, Observer {

            it?.let { id ->
                Prefs.putString("attempt_id", id)
                Prefs.putString("current_quiz_id", quiz_Id)
                Prefs.putString("feedbackid", id)
                takeExamFlag = true
                if (resume)
                    beginResumeAttempt()
                else
                    beginNewAttempt()
            }

        })

        quizFetchViewModel.attemptIdError().observe(this, Observer { error ->

            utils.showError(error!!)

        })


        return view;


    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog's window exists by then; it stretches to full width
        // and wraps its height.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvDuration).text = "$time Minutes"
        requireView().findViewById<TextView>(R.id.tvQName).text = quizName
        requireView().findViewById<TextView>(R.id.inst_txt).text = data

        // A question-of-the-day dialog has data "" (length 0), so the instructions block is
        // hidden; an ordinary quiz with one instruction "Go" gives "Go" plus a separator, which
        // keeps it visible on platforms where the separator is one character.
        if (data.length < 3)
            requireView().findViewById<LinearLayout>(R.id.instLayout).visibility = View.GONE

        requireView().findViewById<RelativeLayout>(R.id.btQuizStart).setOnClickListener {

            // Hidden, not dismissed: the attempt id comes to this fragment's observer, which starts
            // the quiz and then dismisses the dialog.
            dialog!!.hide()
            val cbChecked = requireView().findViewById<CheckBox>(R.id.cb)

            // Without the checkbox ticked, tapping start only dismisses the dialog and no attempt
            // begins.
            if (cbChecked.isChecked) {
                if (qod) {
                    Prefs.putString("quiz_id", quizId)
                    newAttempt()
                } else {

                    if (takeExamFlag) {
                        Prefs.putString("quiz_id", quizId)
                        checkQuizStatus()

                    } else {
                        utils.showMessage("Please wait")
                    }

                }

            } else dismiss()
        }


    }

    /**
     * Posts the organisation id and quiz id with the bearer token; the server's status decides
     * between a fresh attempt and the resume alert.
     */
    fun checkQuizStatus() {

        val quizStatus = ReqQuizStatus()
        quizStatus.orgId = Prefs.getString("my_organization", "")
        quizStatus.quizId = quizId

        val authenticationToken = "Bearer " + Prefs.getString("token", " ")

        val call = userService.getQuizStatus(authenticationToken, quizStatus)


        call.enqueue(object : Callback<RespQuizStatus> {
            override fun onFailure(call: Call<RespQuizStatus>, t: Throwable) {

                // A network failure is logged, a message is shown and the dialog comes back.
                Log.i("failed", "failed")
                utils.showMessage("Network Failure!!")
                dialog?.show()

            }

            override fun onResponse(call: Call<RespQuizStatus>, response: Response<RespQuizStatus>) {

                // A response other than 200 shows a message and brings the dialog back.
                if (response.code() == 200) {

                    val resp = response.body()!!

                    // A false status means there is no earlier attempt to deal with, so a fresh
                    // attempt id is requested.
                    if (!resp.status!!) {

                        newAttempt()
                    } else {

                        if (!resp.attemptId.isNullOrBlank()) {
                            Prefs.putString("resume_attempt_id", resp.attemptId)
                        }

                        // remaining time is the duration minus the time already spent
                        qtime = resp.timeSpent!!.toLong()
                        // For example, a duration of 30 and 12 already spent leaves 18, which is
                        // stored as quiz_timer and later passed on by beginResumeAttempt.
                        qtime = time - qtime
                        Prefs.putLong("quiz_timer", qtime)

                        if (resp.isResume!!) {
                            setDialogBox(
                                "Resume attempt from where you left.",
                                "Yes",
                                "Start New Attempt"
                            )
                        } else {
                            // When the earlier attempt cannot be resumed, the alert's first button
                            // is "ok", which setDialogBox does not treat as a resume.
                            if (!resp.attemptId.isNullOrBlank()) {

                                setDialogBox(
                                    "Your previous attempt was incomplete, please contact your admin to resume.",
                                    "ok",
                                    "Start New attempt"
                                )
                            }
                        }

                    }


                } else {
                    utils.showMessage("Something went wrong")
                    dialog?.show()
                }


            }


        })

    }

    /**
     * Starts QuizActivity with the quiz id and full duration, then dismisses this dialog; if the
     * user had chosen a new attempt over an earlier one, that attempt's Firebase values for this
     * user are deleted after launch.
     */
    fun beginNewAttempt() {
        if (takeExamFlag) {
            val quizBundle = Bundle()
            quizBundle.putString("quiz_id", quizId)
            Log.i("qtime", time.toString())
            quizBundle.putLong("duration", time)

            context?.run {
                utils.startNewActivity(this, quizBundle, QuizActivity::class.java)
            }
            dismiss()

            if (resume_new_attempt)
                FirebaseHelper.deleteQuizValuesonFirebase(
                    quizId,
                    Prefs.getString("user_id", "")
                )

        } else {
            utils.showMessage("Please wait")

        }


    }

    /**
     * Uses the resume_attempt_id stored by checkQuizStatus, not the view model's attempt id, to
     * fetch the answers already given.
     */
    fun beginResumeAttempt() {


        val authenticationToken = "Bearer " + Prefs.getString("token", " ")
        val resumeQuiz = ReqResumeQuiz()
        resumeQuiz.attemptId = Prefs.getString("resume_attempt_id", "")
        resumeQuiz.userId = Prefs.getString("user_id", "")
        val call = userService.getResumeAttemptResponse(authenticationToken, resumeQuiz)
        Toast.makeText(context, "Loding PLease wait", Toast.LENGTH_SHORT).show()

        call.enqueue(object : Callback<List<RespResumeQuiz>> {
            override fun onFailure(call: Call<List<RespResumeQuiz>>, t: Throwable) {
                Toast.makeText(context, "Network Failure!!", Toast.LENGTH_SHORT).show()
                dialog?.show()
            }

            override fun onResponse(
                call: Call<List<RespResumeQuiz>>,
                response: Response<List<RespResumeQuiz>>
            ) {

                if (response.code() == 200) {

                    val resp = response.body() as ArrayList<RespResumeQuiz>


                    val responseArrayList = ArrayList<String>()

                    // An empty response list still starts the quiz, just with an empty answered
                    // list.
                    if (resp.size > 0) {

                        // Only the first element's responses are read; their question ids become
                        // answered_list, while the whole response list is passed as option_list.
                        for (i in 0 until resp!![0].responses!!.size) {
                            responseArrayList.add("${resp!![0].responses!![i]!!.questionId}")
                        }
                    }

                    if (takeExamFlag) {


                        val quizBundle = Bundle()
                        Prefs.putBoolean("false", true)

                        quizBundle.putString("quiz_id", quizId)
                        quizBundle.putLong("duration", time)
                        quizBundle.putString("false", "true")
                        quizBundle.putSerializable("option_list", resp)
                        quizBundle.putSerializable("answered_list", responseArrayList)
                        quizBundle.putLong("quiz_timer", qtime)

                        // feedbackid is switched to the resumed attempt so feedback is tied to
                        // that attempt rather than a new one.
                        Prefs.putString("feedbackid", Prefs.getString("resume_attempt_id", ""))

                        context?.run {
                            utils.startNewActivity(this, quizBundle, QuizActivity::class.java)
                        }
                        dismiss()

                    } else {
                        utils.showMessage("Please wait")

                    }

                } else {
                    utils.showMessage("Something went wrong")
                    dialog?.show()
                }


            }
        })


    }

    /**
     * Only triggers the fetch; the quiz itself starts when the observer from onCreateView receives
     * the id. resume is cleared so that observer takes the new-attempt path.
     */
    fun newAttempt() {


        quizFetchViewModel.getAttemptId(quiz_Id)

        resume = false


    }

    /**
     * Goes straight to the resume request, skipping the attempt id fetch.
     */
    fun resumeAttempt() {


        beginResumeAttempt()


    }

    /**
     * Builds a non-cancellable alert, so the user must pick one of the two buttons; if a Firebase
     * listener was registered it is removed from FirebaseHelper.ref before the alert is shown.
     */
    fun setDialogBox(content: String, button_one: String, button_two: String) {
        var builder: AlertDialog.Builder? = null
        context?.let {
            builder = AlertDialog.Builder(it)
        }

        if (firebasecall)
            FirebaseHelper.ref.removeEventListener(postListener!!)

        builder!!.setMessage(content).setCancelable(false)
            .setPositiveButton(button_one, DialogInterface.OnClickListener { dialog, id ->
                if (button_one == "Yes")
                    resumeAttempt()


            })
            .setNegativeButton(button_two, DialogInterface.OnClickListener { dialog, id ->


                resume_new_attempt = true
                // The negative button always starts a fresh attempt, after marking
                // resume_new_attempt so beginNewAttempt clears the earlier attempt's Firebase
                // values.
                newAttempt()
                Toast.makeText(context, "New Attempt clicked", Toast.LENGTH_SHORT).show()

            })

        val alert = builder!!.create()
        alert.show()
    }


}
