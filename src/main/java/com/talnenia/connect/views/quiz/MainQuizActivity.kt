/*
 * Runs a timed quiz screen: it loads the quiz's questions from the server, flattens them into one
 * ordered list and shows one question at a time in a fragment picked by question type. The prev
 * and next buttons and the progress drawer all move currentPosition and then post PreviousQueEvent
 * or NextQueEvent, while every finish path posts FinishEvent. A CountDownTimer drives the clock
 * and opens a submit dialog when time runs out. A repeating ping check writes the companion's
 * availability flag and shows or hides a banner, and that flag decides which finish dialog
 * appears. Companion fields such as answerMap, qIdList and activity are static, so other classes
 * can reach the current quiz state.
 */
package com.talnenia.connect.views.quiz

import android.app.Dialog
import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.model.quiz.AnswersType
import com.talnenia.connect.model.quiz.DataItem
import com.talnenia.connect.model.quiz.ReqQuizQuestion
import com.talnenia.connect.model.quiz.RespQuizQuestions
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.FragmentGenerator
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FinishEvent
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent
import com.talnenia.connect.views.flagquestion.FlagQuestionDialog
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class MainQuizActivity : AppCompatActivity() {
    companion object {
        /**
         * Answers keyed by question id; onCreate replaces it with an empty HashMap each time, then
         * fills it from resumed responses when there are any.
         */
        lateinit var answerMap: MutableMap<String?, AnswersType>
        /**
         * Set in onCreate and returned by instance, which CheckNetwork uses to reach the running
         * activity; reading it before the first onCreate throws
         * UninitializedPropertyAccessException.
         */
        lateinit var activity: MainQuizActivity
        var queId :String=""
        var queType:String=""
        val instance: MainQuizActivity
            get() {
                return activity
            }
        /**
         * Written only by CheckNetwork.onPostExecute, so it stays false until the first ping
         * returns and the finish buttons show the offline dialog until then.
         */
        var availability = false
        var qod_start_tym = System.currentTimeMillis()
        /**
         * Unique question ids in load order; duplicates are skipped with a linear contains check.
         */
        var qIdList: ArrayList<String>   = ArrayList()
    }

    private val utils: Utils by inject()
    val userService: UserService = ApiUtils.getUserService()
    var quiz_Id:String="";
    var respQuizQuestions: RespQuizQuestions=RespQuizQuestions()
    var  currentPosition:Int=0
    var fragment =QuizProgressFragment()
    var millisec:Long = 0
    /**
     * Holds minutes from the intent (default 180) until the conversion before the timer starts,
     * then milliseconds.
     */
    var minutes:Long= 0
    /**
     * Ordered question list; currentPosition is always an index into it.
     */
    lateinit var respData:MutableList<DataItem>
    var quizData=ArrayList<DataItem>()

    var isShowing: Boolean = false
    lateinit var responselist : ArrayList<RespResumeQuiz>
    var quiz_timer:Long =0


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and screen recording of the quiz window.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.drawer_quiz_layout)
        // Assigned before anything else so instance and CheckNetwork can reach this activity.
        activity=this
         quiz_Id=  intent.getStringExtra("quiz_id")
        minutes =    intent.getLongExtra("duration",180)
        answerMap=HashMap()
        respData=ArrayList()

        // The request is asynchronous, so respData is empty until the response arrives; next is a
        // no-op then because respData.size-1 is -1.
        callQuizQuestionsApi()

        responselist=ArrayList()
        // Resume path, keyed on the "false" extra as written; the saved remaining time replaces
        // the duration, and a missing quiz_timer gives 0, which makes the countdown finish at
        // once.
        if(intent.getStringExtra("false")=="true")
        {
            responselist=intent.getSerializableExtra("option_list") as ArrayList<RespResumeQuiz>
            quiz_timer=intent.getLongExtra("quiz_timer",0)
            minutes=quiz_timer
            if (responselist.isNotEmpty()) {
                // Only the first RespResumeQuiz entry is read, and each response that gets
                // recorded is marked with status 1.
                for (i in 0..responselist[0].responses!!.size-1) // loop through each question
                {

                    val answersType: AnswersType = AnswersType()
                    answersType.status = 1 //1=> attempted





                    // A non-null options list decides the MCQ path; if that list is empty nothing
                    // is recorded, and the numeric branch is not tried.
                    if(responselist[0].responses!![i]!!.options!=null)
                    {
                        if ((responselist[0].responses!![i]!!.options!!.isNotEmpty())) // if there are option
                        {

                            answersType.answer= responselist[0].responses!![i]!!.options
                            answersType.type = "MCQ"
                            answerMap.put(responselist[0].responses!![i]!!.questionId!!,answersType)
                        }
                    }
                    else{
                        if (responselist[0].responses!![i]!!.answer!=null) // for numeric
                        {
                            // The single numeric answer is wrapped in a one-element list, so
                            // answer has the same list shape as an MCQ answer.
                            var ansList:ArrayList<String> =ArrayList<String> ()
                            ansList.add(responselist[0].responses!![i]!!.answer!!)

                            answersType.answer= ansList
                            answersType.type = "Numeric"
                            answerMap.put(responselist[0].responses!![i]!!.questionId!!, answersType)
                        }
                    }
                }

            }
        }
        findViewById<RelativeLayout>(R.id.que_prev).setOnClickListener {
            if(currentPosition>0){
                currentPosition--

                fillQuestions(respData[currentPosition])
                EventBus.getDefault().post(PreviousQueEvent())
            }
        }
        findViewById<RelativeLayout>(R.id.que_next).setOnClickListener {
            var text:TextView=findViewById(R.id.tvQueNext)
            // Relies on fillQuestions setting this label to "Finish" only on the last question.
            if(text.text=="Finish"){
                // Online, the dialog shows Yes/No and Yes finishes; offline, it shows OK/FINISH,
                // where OK only closes the dialog and FINISH still finishes.
                if(availability)
                    setDialogBox("Are you sure you want to FINISH quiz?","Yes","No")
                else setDialogBox("Your device is not connected to internet. If you click FINISH without connecting to internet your quiz progress will be lost.","OK","FINISH")

            }
            else{
                if (currentPosition<respData.size-1) {

                    currentPosition++
                    fillQuestions(respData.get(currentPosition))

                    EventBus.getDefault().post(NextQueEvent())
                }
            }

        }
        // Lets the quiz be finished from any question, with the same online/offline choice of
        // dialog.
        findViewById<TextView>(R.id.tvFinish).setOnClickListener {
            if(availability)
               setDialogBox("Are you sure you want to FINISH quiz?","Yes","No")
            else setDialogBox("Your device is not connected to internet. If you click FINISH without connecting to internet your quiz progress will be lost.","OK","FINISH")

        }
        findViewById<ImageView>(R.id.imgFlag).setOnClickListener {

            var flagq = FlagQuestionDialog()
            // Stops flag dialogs from stacking: a new one opens once the last one is closed.
            if (supportFragmentManager.findFragmentByTag("flag question") == null) {
                flagq.show(supportFragmentManager, "flag question")
                flagq.setCancelable(false)

            }

        }
        findViewById<ImageView>(R.id.imgStatus).setOnClickListener {
            // Rebuilds the subject groups from the current order each time the drawer opens,
            // because a shuffle may have broken the grouping made at load time.
            var subnameList=ArrayList<String>()  //FOR STORING SUBJECT NAME ONE BY ONE
            var subList= hashMapOf<String,ArrayList<DataItem>>()

            // Copies respData after sorting and shuffling, so drawer positions match respData
            // indices.
            quizData = ArrayList(respData)


            for (i in 0 until quizData.size){
                var sub=quizData[i].subject!!.name!!
                if(!subnameList.contains(sub))
                    subnameList.add(sub)
                if(subList.get(sub)==null){
                    var templist=ArrayList<DataItem>()
                    templist.add(quizData[i])
                    subList.put(sub,templist)
                }
                else subList.get(sub)!!.add(quizData[i])

            }
            // The pos returned by a click is used as an index into respData, which is valid
            // because quizData is a same-order copy.
            var adapter=QuizDrawerAdapter(this,quizData,subnameList,subList,object :
                ChapterSelectListner {
                override fun click(pos: Int) {
                    // The direction decides which event is posted; clicking the current question
                    // posts nothing and only closes the drawer.
                    if(pos<currentPosition){
                        currentPosition=pos
                        fillQuestions(respData[currentPosition])
                        EventBus.getDefault().post(PreviousQueEvent())
                    }
                    else if(pos>currentPosition){
                        currentPosition=pos
                        fillQuestions(respData[currentPosition])
                        EventBus.getDefault().post(NextQueEvent())
                    }
                    findViewById<DrawerLayout>(R.id.dl_quiz).closeDrawer(Gravity.END)
                }
            })
            findViewById<RecyclerView>(R.id.rvQuizProgress).layoutManager= LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
            findViewById<RecyclerView>(R.id.rvQuizProgress).adapter=adapter
            findViewById<DrawerLayout>(R.id.dl_quiz).openDrawer(Gravity.END)

        }
        // Converts minutes to milliseconds, e.g. 180 gives 180*1000*60 = 10,800,000.
        minutes = minutes*1000*60
        countDownTimer = object : CountDownTimer(minutes, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                millisec = millisUntilFinished
                // Seconds within the minute, e.g. 125,000 ms gives 125 - 2*60 = 5, shown as "2
                // min:5 sec".
                val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(
                                millisUntilFinished
                            )
                        )
                findViewById<TextView>(R.id.tvTimer).text = "" + String.format(
                    "%d min:%d sec",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    seconds
                )
                // Fires once, on the first tick with under five whole minutes left (below 300,000
                // ms); timeBelow5 stops the red colour and the message from repeating.
                if (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) < 5 && !timeBelow5) {

                    findViewById<TextView>(R.id.tvTimer).setTextColor(ContextCompat.getColor(this@MainQuizActivity, R.color.incorrect_color))
                    utils.showMessage("Quiz is about to finish")
                    timeBelow5 = true
                }


            }

            override fun onFinish() {
                quizTimeOver()
            }
        }.start()


    }
    /**
     * Declared after onCreate uses it; onDestroy checks isInitialized before cancelling.
     */
    private lateinit var countDownTimer: CountDownTimer
    fun callQuizQuestionsApi() {
        // The token comes from Prefs, with " " as the fallback.
        val accessToken = "Bearer " + Prefs.getString("token", " ")
        var req=ReqQuizQuestion();
        req.quizId= quiz_Id
        userService.fetchQuizQuestions(accessToken,req).enqueue(object :
            Callback<RespQuizQuestions> {
            // On failure only a message is shown; respData stays empty and no question is
            // displayed.
            override fun onFailure(call: Call<RespQuizQuestions>, t: Throwable) {
                Log.i("failed", "failed")
                utils.showMessage("Could not load quiz questions. Please check your connection and try again.")
            }

            override fun onResponse(
                call: Call<RespQuizQuestions>,
                response: Response<RespQuizQuestions>
            ) {
                // Only HTTP 200 is handled, and any other code is ignored without a message;
                // body()!! throws if the body is null.
                if (response.code() == 200) {
                    respQuizQuestions = response.body()!!


                    respData= ArrayList()
                    // Maps each child question id to its parent passage body.
                    var bodyMap =HashMap<String?,String?>()
                            //body of passage
                    for(i in 0..respQuizQuestions.data!!.size-1){

                        // Items that have a questions list are flattened into their children;
                        // items whose questions is null are added as standalone questions; items
                        // with an empty list add nothing.
                        if(respQuizQuestions.data!!.get(i)!!.questions!=null)
                        {
                            if(respQuizQuestions.data!!.get(i)!!.questions!!.isNotEmpty()){

                                for(j in 0..respQuizQuestions.data!!.get(i)!!.questions!!.size-1){

                                    bodyMap.put(respQuizQuestions.data!!.get(i)!!.questions!!.get(j).id,respQuizQuestions.data!!.get(i)!!.body)
                                    respData.add(respQuizQuestions.data!!.get(i)!!.questions!!.get(j))
                                    var id: String  =    respQuizQuestions.data!!.get(i)!!.questions!!.get(j).id!!
                                    if(!qIdList.contains(id)){
                                        qIdList.add(id)

                                    }

                                }
                            }
                        }
                        else{
                            respData.add(respQuizQuestions.data!!.get(i)!!)
                            var id:String=respQuizQuestions.data!!.get(i)!!.id!!
                            if(!qIdList.contains(id)){
                                qIdList.add(id)

                            }
                        }
                    }
                    //SORTING ON THE BASIS OF SUBJECT NAME SO THAT IT GETS EASY TO MAKE UI FIXED ON THE BASIS OF SUBJECT DO NEXT LINES DO THIS
                    var subnameList=ArrayList<String>()  //FOR STORING SUBJECT NAME ONE BY ONE
                    var subList= hashMapOf<String,ArrayList<DataItem>>()
                    // Groups questions by subject in first-seen order, e.g. subjects A,B,A become
                    // A,A,B after the rebuild; a null subject or name throws.
                    for (i in 0 until respData.size){
                        var sub=respData[i].subject!!.name!!
                        if(!subnameList.contains(sub))
                            subnameList.add(sub)
                        if(subList.get(sub)==null){
                            var templist=ArrayList<DataItem>()
                            templist.add(respData[i])
                            subList.put(sub,templist)
                        }
                        else subList.get(sub)!!.add(respData[i])

                    }
                    // Refills the same list object group by group, so respData ends up ordered by
                    // subject.
                    respData.clear()
                    for(i in 0 until subnameList.size){

                        respData.addAll(subList.get((subnameList[i]))!!)

                    }

                    if(respQuizQuestions.quiz!=null){
                        // Shuffling runs after the grouping, so when isSuffle is true the subject
                        // order is not kept.
                        if(respQuizQuestions.quiz!!.isSuffle!=null && respQuizQuestions.quiz!!.isSuffle!!){

                            Collections.shuffle(respData)
                        }
                    }

                    // Shows the first question while currentPosition is still 0.
                    fillQuestions(respData[0])
                    // Stores the final ordered list and the passage bodies with Hawk under these
                    // keys, for other classes to read.
                    Hawk.put("quizquestion",respData)
                    Hawk.put("passagequestion",bodyMap)

                }
            }

        })
    }
    /**
     * Sets the next button label, then wraps the item and its 1-based number (QUENO) in a Bundle
     * and hands the fragment for its type to FragmentGenerator. Passage items also use
     * QuizMcqFragment, and a type matching none of the four branches leaves the previous fragment
     * on screen.
     */
    fun fillQuestions(data:DataItem){
        // Marks the last index so the next button's handler treats the tap as finish.
        if(currentPosition==respData.size-1){
            var text:TextView =findViewById(R.id.tvQueNext)
            text.setText("Finish")
        }
        else{
            var text:TextView =findViewById(R.id.tvQueNext)
            text.setText("Next")
        }
        if(data.questionType=="MCQ"){

            var   fragment=QuizMcqFragment()
            var bundle=Bundle()
            bundle.putSerializable("quizquestion",data)
            bundle.putInt("QUENO",currentPosition+1)
            fragment.arguments=bundle
            var fragmentManager: FragmentManager = supportFragmentManager
            var fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            FragmentGenerator.creator(fragmentTransaction, fragment)
        }
        if(data.questionType=="SCQ"){
            var bundle=Bundle()
            var   fragment=QuizScqFragment()
            bundle.putSerializable("quizquestion",data)
            bundle.putInt("QUENO",currentPosition+1)
            fragment.arguments=bundle
            val fragmentManager: FragmentManager = supportFragmentManager
            val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            FragmentGenerator.creator(fragmentTransaction, fragment)
        }
        if(data.questionType=="Numeric"){
            var bundle:Bundle=Bundle()
            var   fragment=QuizNumeralsFragment()
            bundle.putSerializable("quizquestion",data)
            bundle.putInt("QUENO",currentPosition+1)
            fragment.arguments=bundle
            val fragmentManager: FragmentManager = supportFragmentManager
            val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            FragmentGenerator.creator(fragmentTransaction, fragment)
        }
        if(data.questionType=="Passage"){

            var    fragment:QuizMcqFragment =QuizMcqFragment()
            var bundle=Bundle()
            bundle.putSerializable("quizquestion",data)
            bundle.putInt("QUENO",currentPosition+1)
            fragment.arguments=bundle
            val fragmentManager: FragmentManager = supportFragmentManager
            val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            FragmentGenerator.creator(fragmentTransaction, fragment)
        }



    }

    private var timeBelow5 = false

    /**
     * Opens a non-cancelable dialog whose only button posts FinishEvent. It is not shown if the
     * activity is already finishing, because a dialog cannot attach to a window that is being torn
     * down.
     */
    private fun quizTimeOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_quiz_submit)

        dialog.findViewById<View>(R.id.dialog_timeout_quiz_btn_submit).setOnClickListener {

            dialog.dismiss()
            EventBus.getDefault().post(FinishEvent())
        }
        dialog.setCancelable(false)
        if (!isFinishing)
            dialog.show()
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()

    }

    override fun onDestroy() {
        // Cancels the countdown so onFinish cannot open the time-over dialog after the activity is
        // gone.
        if (::countDownTimer.isInitialized) countDownTimer.cancel()
        super.onDestroy()
    }

    /**
     * Removes the QuizProgressFragment held in fragment and clears fragOpened.
     */
    private fun closeFragment() {
        fragOpened=false
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()

        fragmentTransaction.remove(fragment)
        fragmentTransaction.commit()

    }

    /**
     * Back asks for confirmation instead of leaving straight away.
     */
    override fun onBackPressed() {
        showYesNoDialog()
    }
    /**
     * Posts FinishEvent only when the positive label is "Yes" or the negative label is "FINISH";
     * any other button, such as OK or No, just closes the non-cancelable dialog.
     */
    fun setDialogBox(content:String,button_one:String,button_two:String){
        var builder=AlertDialog.Builder(this,R.style.AlertDialog).setMessage(content).setCancelable(false).setPositiveButton(button_one,DialogInterface.OnClickListener { dialog, which ->
            if(button_one=="Yes") EventBus.getDefault().post(FinishEvent())
        }).setNegativeButton(button_two,DialogInterface.OnClickListener { dialog, which ->
            if(button_two=="FINISH") EventBus.getDefault().post(FinishEvent())
        })

        var alertDialog = builder.create()
        alertDialog.show()
    }


    /**
     * Yes closes the activity with finish() and posts no FinishEvent; No only dismisses the
     * dialog.
     */
    private fun showYesNoDialog() {
        val dialogClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        finish()
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                }
            }

        val builder = AlertDialog.Builder(this)
        builder.setMessage("Exit test.. All process would be lost?")
            .setPositiveButton("Yes", dialogClickListener)
            .setNegativeButton("No", dialogClickListener).show()
    }
    private lateinit var timer: Timer
    private val everyThreeSeconds: Long = 3000

    override fun onResume() {
        super.onResume()
        // Each tick hops to the UI thread before starting CheckNetwork, since AsyncTask.execute
        // must be called on the main thread.
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    CheckNetwork().execute()

                }
            }

        }
        // A new Timer starts on every resume, with the first check immediate (noDelay is 0); onPause cancels it.
        timer = Timer()
        timer.schedule(timerTask, noDelay, everyThreeSeconds)
    }

    override fun onPause() {
        super.onPause()
        // A cancelled Timer cannot be reused, which is why onResume creates a new one.
        timer.cancel()
    }
     /**
      * The banner is visible while offline and invisible while online, so it keeps its layout
      * space either way.
      */
     fun updateInternetStatus(isConnected: Boolean) {
        if (isConnected) {
            findViewById<RelativeLayout>(R.id.rl_internet).visibility = View.INVISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_internet).visibility = View.VISIBLE
        }
    }
    private var fragOpened = false

    private var noDelay: Long = 0L
    /**
     * Runs one ping with -c 1 and waits for it on a background thread; exit code 0 counts as
     * connected, and any exception counts as offline. onPostExecute runs on the main thread,
     * writes availability and updates the banner through instance.
     */
    private class CheckNetwork : AsyncTask<Void, Void, Boolean>() {

        override fun doInBackground(vararg params: Void?): Boolean {
            return try {
                var exitValue =
                    Runtime.getRuntime().exec("ping -c 1 google.com").waitFor()

                exitValue==0
            } catch (e: java.lang.Exception) {
                false
            }

        }

        override fun onPostExecute(isConnected: Boolean?) {
            // Never null here, because doInBackground always returns a Boolean.
            availability = isConnected!!
            instance.updateInternetStatus(isConnected)
        }
    }
}
