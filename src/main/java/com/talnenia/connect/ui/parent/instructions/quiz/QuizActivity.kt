/*
 * Runs a timed quiz screen: it loads one quiz through QuizFetchViewModel, shows its questions in a
 * ViewPager and reacts to EventBus events from the question pages to move between questions, sync
 * the current answer, or pause and resume the countdown. Answers pass through companion-object
 * state (answermap, the offline id list and map, and the current option fields) that other classes
 * also write. When availability is true, answers go to the server at once; otherwise they are
 * queued and marked locally through ApplicationDao. Finishing sends the queue as one zipped Rx
 * batch and then calls finishAttempt, whose attemptId LiveData opens QuizAnalysisActivity and
 * closes this screen. Events arrive only between onStart and onStop.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import android.app.Dialog
import com.talnenia.connect.retrofit.RetrofitClient
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.StrictMode
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.viewpager.widget.ViewPager
import com.alvalix.talnenia.R
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.customviews.SmartFragmentStatePagerAdapter
import com.talnenia.connect.data.model.quiz.Question
import com.talnenia.connect.data.model.quiz.QuizUserResponse
import com.talnenia.connect.data.model.quiz.Type
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.model.flagquestion.ReqFlagQuestion
import com.talnenia.connect.model.flagquestion.RespFlagQuestion
import com.talnenia.connect.model.qod.ReqStoreDailyActivity
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity
import com.talnenia.connect.ui.parent.instructions.quiz.fragments.QuizStatusFragment
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.MyQuizService
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FirebusStoreEvent
import com.talnenia.connect.utils.events.MessageEvent
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent
import com.talnenia.connect.utils.events.ResumeTimerEvent
import com.talnenia.connect.views.quiz.QuizMcqFragment.StoreDailyActivityCallback
import com.talnenia.connect.views.flagquestion.FlagQuestionDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_quiz.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

class QuizActivity : AppCompatActivity()
{

	internal  val toolbarHelper by inject<ToolbarHelper>()

	/**
	 * Resolved lazily from Koin. Quiz loading, answer submission and finishing go through it,
	 * while flag, daily-activity and offline-batch calls use their own services.
	 */
	private val quizFetchViewModel by inject<QuizFetchViewModel>()

	internal val utils by inject<Utils>()

	lateinit var policy: StrictMode.ThreadPolicy

	/**
	 * One panel instance is reused for every open and close, so the Slide transitions set on it
	 * stay in place.
	 */
	private val fragment = QuizStatusFragment()

	internal lateinit var adapterViewPager: SmartFragmentStatePagerAdapter

	lateinit var handler: Handler

	lateinit var runnable: Runnable

	var delay = 5000

	internal val applicationDao by inject<ApplicationDao>()

	var destroyed = false

	/**
	 * millisec is the duration a resumed countdown runs for. Together with sec, it feeds the
	 * flagTym calculation.
	 */
	var millisec: Long = 0

	var sec: Long = 0

	/**
	 * Must be assigned before the flag menu item or a ResumeTimerEvent is handled, otherwise
	 * reading it throws UninitializedPropertyAccessException.
	 */
	internal lateinit var countDownTimer: CountDownTimer

	private var countDownTimerNew: CountDownTimer?=null

	/**
	 * Filled from the intent only on the resume path, and 0 otherwise.
	 */
	var quiz_timer: Long=0

	internal var timeBelow5: Boolean=false

	/**
	 * Shared by showEndDialog, noInternetDialog and showFinishDialog. The click handlers read this
	 * property when clicked, so they act on whichever dialog was assigned most recently.
	 */
	private lateinit var endDialog:Dialog

	/**
	 * Tracks whether the status panel is attached, so the filter item toggles it.
	 */
	private var fragOpened: Boolean=false

	private var noDelay: Long=0

	/**
	 * Period in milliseconds of the Timer started in onResume. The Timer starts after noDelay,
	 * which is 0.
	 */
	private val everyThreeSeconds: Long = 3000

	private lateinit var timer: Timer

	/**
	 * Both lists stay empty unless the activity is started in resume mode.
	 */
	lateinit var responselist:ArrayList<RespResumeQuiz>

	lateinit var attemptedQuestionsList:List<String>

	/**
	 * Built in onCreate with an RxJava2 adapter so ListingApiService can return an Observable. It
	 * is used only by finishOfflineData.
	 */
	lateinit var retrofit: Retrofit

	/**
	 * Static state shared with the rest of the app, and it outlives a single activity instance.
	 * onCreate clears only the offline list and map, so the other fields keep the values left by a
	 * previous quiz until they are rewritten.
	 */
	companion object
	{
		// Set in each onCreate to the newest instance. getInstance throws if no QuizActivity has
		// been created yet.
		lateinit var activity: QuizActivity

		fun getInstance(): QuizActivity
		{
			return activity
		}

		// Written by CheckNetwork.onPostExecute. It chooses between the online and offline
		// branches for menu actions, jumps and finishing.
		var availability=false

		// Reset at the start of each online finishAction. It lets showEndDialog open only for the
		// first non-null response, even if the observer is called again.
		var dialogCount=0

		// True between onStop and the next onStart.
		var quizStop=false

		// Offline queue. The list keeps question ids in the order they were first queued, each
		// once, and the map holds the request body for each id. For example, queuing q3 and then
		// q7 gives the list [q3, q7] and two map entries.
		var offlineIdList = ArrayList<String>()
		var offlineAnswersMap = HashMap<String, Map<String, Any>>()
		// Request body for the current question, keyed by fields such as questionId. finishAction
		// and jumpOnlineAction send it as it is.
		var answermap = HashMap<String, Any>()
		// Current question's selection, used by the jump actions. questionType chooses which of
		// mcqOptionList, scqOption or numeralsOption becomes the stored optionId.
		var mcqOptionList = mutableSetOf<String>()
		var questionType = ""
		var scqOption = ""
		var numeralsOption=""
		var questionId=""

		//.............flag question.........................
		var flagQuestionId=""
		var flagQuestionType=""

		//.............store user responses....................
		var storeQuestionId=""
		var storeQuestionType=""
		var storeOption=ArrayList<String>()
		var storeAnswer=""
	}

	val userService = ApiUtils.getUserService()

	/**
	 * Time spent is qod_end_tym minus qod_start_tym, in whole minutes. qod_start_tym is reset on
	 * every onStart.
	 */
	var qod_end_tym: Long = 0

	var qod_start_tym: Long = 0

	/**
	 * Set to true on each path that leaves the quiz on purpose.
	 */
	var finishbuttonclick=false

//.......................flag question......................
	var flagTym: Long = 0
	var flag: Boolean=false
	var isShowing: Boolean = false

//.......................trial..............................
	var map = HashMap<String, Type>()
	var qList= ArrayList<Question>()

	/**
	 * Number of question pages. NextQueEvent compares the next index with it to detect the last
	 * page.
	 */
	internal var countQue:Int=0

	/**
	 * Holds the text "true" or "false", not a Boolean, and is compared as a string below.
	 */
	var isresume:String="false"

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_quiz)
		destroyed=true
		handler= Handler()
		// Cleared on every start and set to true again only on the resume path.
		Prefs.putBoolean("resumebar",false)
		// Makes getInstance return this activity, which CheckNetwork relies on to update the
		// banner.
		activity=this
		// Empties the offline queue so answers queued in an earlier quiz are not sent with this
		// one.
		offlineIdList.clear()
		offlineAnswersMap.clear()
		toolbarHelper.setUpToolbarQuizActivity(this, "Quiz Activity", true)
		val viewPager = findViewById<ViewPager>(R.id.vpPager)
		val quizId=intent.getStringExtra("quiz_id")
		policy= StrictMode.ThreadPolicy.Builder().permitAll().build()
		retrofit= Retrofit.Builder()
				.baseUrl(RetrofitClient.baseUrl("https://dev.api-host.example/"))
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build()

		startService(Intent(this, MyQuizService::class.java))

		responselist= ArrayList<RespResumeQuiz>()
		attemptedQuestionsList= ArrayList<String>()

		// The resume path runs when the extra named "false" holds "true". Both serializable extras
		// must then be present, otherwise the non-null casts throw.
		if (intent.getStringExtra("false")=="true")
		{
			isresume="true"
			responselist=intent.getSerializableExtra("option_list") as ArrayList<RespResumeQuiz>
			attemptedQuestionsList=intent.getSerializableExtra("answered_list") as ArrayList<String>
			Hawk.put("resume_data",responselist)
			Prefs.putBoolean("resumebar",true)
			quiz_timer=intent.getLongExtra("quiz_timer", 0)
		}

		// The observers are attached after the fetch starts. LiveData delivers its latest value to
		// each new observer, so a result that arrives first is not lost.
		quizFetchViewModel.fetchQuizById(quizId)

		quizFetchViewModel.quizLoader().observe(this, Observer { b ->
			if(b!=null)
			{
				progress.visibility = View.GONE
			}
		})

		// A fresh attempt wipes all locally stored responses, while a resumed one keeps them.
		if (isresume=="false")
		{
			applicationDao.deleteAllData()
		}

		// Fires when finishAttempt publishes an attempt id. It records the time spent, stores the
		// daily activity when the IS_QOD flag is set, opens the analysis screen and closes this
		// one.
		quizFetchViewModel.attemptId().observe(this, Observer {
				if (it!=null) {

					val data = Bundle()
					data.putString("callingactivity", "Quiz")
					Prefs.putString("feedbacktype","quiz")

					qod_end_tym=System.currentTimeMillis()
					// For example, a 150000 ms difference gives 2 minutes, because toMinutes
					// rounds down.
					val quiz_diff=qod_end_tym - qod_start_tym
					val quiz_dif_min=TimeUnit.MILLISECONDS.toMinutes(quiz_diff)
					Prefs.putInt(Constants.QOD_TIME_SPENT,quiz_dif_min.toInt())

					if (Prefs.getBoolean(Constants.IS_QOD,false)) {
						callStoreDailyActivityApi()
					}

					utils.startNewActivity(this, data, QuizAnalysisActivity::class.java)
					finishbuttonclick = true
					this.finish()}})

		quizFetchViewModel.quizError().observe(this, Observer {error ->
			utils.showError(error!!)})

		quizFetchViewModel.quizResult().observe(this, QuizActivityQuizObserver(this,viewPager))
	}

	/**
	 * Cancel shows again the pager and toolbar that showFinishDialog hid. Finish sends the offline
	 * queue and then ends the attempt.
	 */
	private fun showEndDialog() {

		endDialog = Dialog(this@QuizActivity)
		endDialog.setContentView(R.layout.finish_quiz_diaog)

		endDialog.findViewById<View>(R.id.dialog_end_quiz_btn_cancel).setOnClickListener {

			vpPager.visibility=View.VISIBLE
			toolbar_quiz.visibility=View.VISIBLE
			finishProgress.visibility=View.GONE
			endDialog.dismiss()
		}
		endDialog.findViewById<View>(R.id.dialog_end_quiz_btn_finish)
				.setOnClickListener{

					finishOfflineData()
					finishbuttonclick=true
					if (!isFinishing)
					{
						endDialog.dismiss()
					}
				}

		endDialog.show()
	}

	/**
	 * Finish here leaves the quiz without syncing, so queued answers stay in the companion lists.
	 */
	private fun noInternetDialog() {

		endDialog = Dialog(this@QuizActivity)
		endDialog.setContentView(R.layout.no_internet_dialog)

		endDialog.findViewById<View>(R.id.dialog_end_quiz_btn_cancel).setOnClickListener {

			endDialog.dismiss()
		}
		endDialog.findViewById<View>(R.id.dialog_end_quiz_btn_finish)
				.setOnClickListener{
					finishbuttonclick=true
					if (!isFinishing)
					{
						endDialog.dismiss()
					}
					finish()
				}

		endDialog.show()
	}

	/**
	 * The dialog cannot be cancelled, so submitting is the only way past it. It is not shown if
	 * the activity is already finishing.
	 */
	internal fun quizTimeOver() {

		val timeoutDialog = Dialog(this)
		timeoutDialog.setContentView(R.layout.dialog_quiz_submit)
		val bt=timeoutDialog.findViewById<View>(R.id.dialog_timeout_quiz_btn_submit)
		bt.setOnClickListener {

			timeoutDialog.dismiss()
			quizFetchViewModel.finishAttempt(utils)
		}
		timeoutDialog.setCancelable(false)
		if (! isFinishing)
		{
			timeoutDialog.show()
		}
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		val inflater = menuInflater
		inflater.inflate(R.menu.menu_quiz, menu)

		return super.onCreateOptionsMenu(menu)
	}

	/**
	 * Handles three items: filter toggles the status panel, finish either runs finishAction or
	 * warns that there is no connection, and flag pauses the countdown and opens the flag dialog.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {

		if (item.itemId == R.id.filter) {
			if (!fragOpened) {
				fragment.enterTransition = Slide(Gravity.END)
				fragment.exitTransition = Slide(Gravity.END)
				supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
				fragOpened = true

			} else {
				closeFragment()
			}
		}
		if (item.itemId == R.id.finish)
		{
			if (availability)
			{
				finishAction()
			}
			else
			{
				noInternetDialog()
			}

		}
		if (item.itemId == R.id.flag_question)
		{
			// The countdown pauses while the flag dialog is open. A ResumeTimerEvent resumes it with
			// the time left.
			countDownTimer.cancel()
			// Each part is rounded down to whole minutes before they are added. For example,
			// millisec 125000 gives 2 and sec 45 gives 0, so flagTym is 2.
			flagTym=TimeUnit.MILLISECONDS.toMinutes(millisec) + TimeUnit.SECONDS.toMinutes(sec)
			val dialogFrag = FlagQuestionDialog()
			// The countdown is cancelled even when a flag dialog is already showing.
			if (!isShowing) {
				isShowing = true
				dialogFrag.show(supportFragmentManager, "flag question")
				dialogFrag.isCancelable=false
			}
		}
		return super.onOptionsItemSelected(item)
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessageEvent(event: ResumeTimerEvent) {
		flag=true
		// Allows the flag dialog to open again.
		isShowing=false
		flagTym +=1
		// A cancelled CountDownTimer starts again from its full duration, so a new one runs for the
		// time left when it was paused, with the same ticks and finish.
		val pausedTimer = countDownTimer
		countDownTimer = object : CountDownTimer(millisec, 1000) {
			override fun onTick(millisUntilFinished: Long) = pausedTimer.onTick(millisUntilFinished)
			override fun onFinish() = pausedTimer.onFinish()
		}.start()
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessageEvent(event: MessageEvent) {
		if (availability)
		{
			jumpOnlineAction()
		}
		else
		{
			jumpOfflineAction()
		}
		if (event.position != -1) {
			vpPager.currentItem = event.position
			closeFragment()
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessageEvent(event: PreviousQueEvent) {
		// Does nothing on the first page.
		if (vpPager.currentItem!=0)
		{
			vpPager.currentItem = vpPager.currentItem - 1
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessageEvent(event: NextQueEvent) {
		// The last page has index countQue - 1. For example, with countQue 10 and currentItem 9, 9
		// + 1 equals 10, so the finish dialog opens instead of moving.
		if (vpPager.currentItem + 1 != countQue)
		{
			vpPager.currentItem = vpPager.currentItem + 1
			Log.i("vpItem",vpPager.currentItem.toString())
			Log.i("vpCnt",countQue.toString())
		}
		else if (vpPager.currentItem + 1 == countQue)
		{
			showFinishDialog()
		}
	}

	private fun showFinishDialog()
	{
		endDialog = Dialog(this@QuizActivity)
		endDialog.setContentView(R.layout.finish_quiz_diaog)
		// Reuses the end-quiz layout with finishQuiz text in place of its default message.
		endDialog.findViewById<RegularTextView>(R.id.tv_dialog_end_quiz).text=getString(R.string.finishQuiz)

		endDialog.findViewById<View>(R.id.dialog_end_quiz_btn_cancel).setOnClickListener {

			endDialog.dismiss()
		}
		endDialog.findViewById<View>(R.id.dialog_end_quiz_btn_finish)
				.setOnClickListener{
					endDialog.dismiss()
					// Online, the pager and toolbar are hidden behind the finish progress while
					// the queue is sent. showEndDialog's cancel button restores them.
					if (availability)
					{
						vpPager.visibility=View.GONE
						toolbar_quiz.visibility=View.GONE
						finishProgress.visibility=View.VISIBLE
						finishOfflineData()
					}
					else
					{
						noInternetDialog()
					}
				}

		endDialog.show()
	}

	override fun onStart() {
		super.onStart()
		quizStop=false
		qod_start_tym=System.currentTimeMillis()
		// Registers for events only while the activity is started. The handlers above therefore
		// miss events posted while it is stopped.
		EventBus.getDefault().register(this)
	}
	override fun onStop() {
		super.onStop()
		quizStop=true
		Log.i("quiz stopped","quiz stopped")
		EventBus.getDefault().unregister(this)
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessageEvent(event: FirebusStoreEvent) {
		Log.i("taskremoved1","taskremoved1")
	}

	override fun onDestroy() {
		super.onDestroy()
		Log.i("quiz destroyed","quiz destroyed")
		// A final response is sent for the last stored question, with its stored answer and options
		// (as App's flush sends them, so that neither overwrites the other) and a response time of 0.
		var map=HashMap<String,Any>()
		// When storeOption is empty, options is sent as an empty JSON array that Gson builds from
		// an empty list. The answer key is left out when storeAnswer is blank.
		val jsonOptions: JsonArray

		val intList = ArrayList<Int>()

		val gson = GsonBuilder().create()

		val myCustomArray = gson.toJsonTree(intList)
		jsonOptions = myCustomArray.asJsonArray

		map["attemptId"]=utils.currentAttemptId
		map["questionId"]=storeQuestionId
		map["questionType"]=storeQuestionType
		map["responseTime"]=0
		map["options"]=if (storeOption.isEmpty()) jsonOptions else storeOption
		if (storeAnswer.isNotBlank()) map["answer"]=storeAnswer
		map["quizId"]=utils.currentQuizId

		quizFetchViewModel.sendResponseToServer(map)
		quizFetchViewModel.submittedResponse().observe(this, QuizActivityDestroyObserver)
		quizFetchViewModel.disposeElements()
	}

	private fun closeFragment() {
		// Resets the toggle so the next filter tap attaches the panel again.
		fragOpened = false
		val transaction = supportFragmentManager.beginTransaction()
		transaction.remove(fragment)
		transaction.commit()
	}

	override fun onBackPressed() {
		showYesNoDialog()
	}

	/**
	 * Yes leaves without syncing or finishing the attempt, and No keeps the quiz open.
	 */
	private fun showYesNoDialog() {
		val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
			when (which) {
				DialogInterface.BUTTON_POSITIVE -> {
					finishbuttonclick = true
					dialog.dismiss()
					finish()
				}

				DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
			}
		}

		val builder = AlertDialog.Builder(this)
		builder.setMessage("Exit test.. All process would be lost?").setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show()

	}

	/**
	 * Probes connectivity on a background thread with an HTTPS request to a fixed public host and
	 * a 10 s connect timeout. It returns true only for status 200, and any IOException counts as
	 * offline.
	 */
	class CheckNetwork : AsyncTask<Void, Void, Boolean>() {
		override fun doInBackground(vararg params: Void): Boolean {
			try {
				val url = URL("https://google.com")
				val urlc = url.openConnection() as HttpURLConnection
				urlc.connectTimeout = 10000
				urlc.connect()
				val ok = urlc.responseCode == 200
				urlc.disconnect()
				return ok
			} catch (e: IOException) {
				e.printStackTrace()
			}

			return false
		}

		override fun onPostExecute(result: Boolean?) {
			// doInBackground never returns null, so the !! holds. This runs on the main thread and
			// updates the newest QuizActivity's banner.
			availability = result!!
			getInstance().updateInternetStatus(result)
		}
	}

	/**
	 * Makes the same probe as CheckNetwork but synchronously, so it blocks its caller. On the main
	 * thread Android's default policy throws NetworkOnMainThreadException.
	 */
	fun isNetworkAvailable(): Boolean {
		try {
			val url = URL("https://google.com")
			val urlc = url.openConnection() as HttpURLConnection
			urlc.connectTimeout = 10000
			urlc.connect()
			return urlc.responseCode == 200
		} catch (e: IOException) {
			e.printStackTrace()
		}

		return false
	}

	override fun onResume() {
		super.onResume()
		val doAsynchronousTask =object:TimerTask() {
			override fun run() {
				runOnUiThread(QuizActivityResumeRunnable)
			}
		}
		// A new Timer is needed on each resume, because a cancelled java.util.Timer cannot
		// schedule again. The runnable is posted to the UI thread at once and then every three
		// seconds.
		timer = Timer()
		timer.schedule(doAsynchronousTask, noDelay, everyThreeSeconds)
	}

	override fun onPause() {
		super.onPause()
		// Stops the periodic posts while paused. purge drops the cancelled task.
		timer.cancel()
		timer.purge()
	}

	fun updateInternetStatus(isConnected: Boolean) {
		if (isConnected)
		{
			// INVISIBLE keeps the banner's layout space, unlike GONE.
			rl_internet.visibility=View.INVISIBLE
		}
		else
		{
			rl_internet.visibility=View.VISIBLE
		}
	}

	/**
	 * Same blocking probe as isNetworkAvailable.
	 */
	fun checkInternet() : Boolean {
		try {
			val url = URL("https://google.com")
			val urlc = url.openConnection() as HttpURLConnection
			urlc.connectTimeout = 10000
			urlc.connect()
			return urlc.responseCode == 200
		} catch (e: IOException) {
			e.printStackTrace()
		}

		return false
	}

	/**
	 * Works on snapshots of the offline queue, so later changes to the companion lists do not
	 * affect this batch. It builds one POST per queued id, in queue order, and zip emits once
	 * every request has completed. For example, [q3, q7] sends two requests and emits one value.
	 * If any request fails, zip fails and the views are restored without finishing. An empty queue
	 * finishes the attempt at once.
	 */
	fun finishOfflineData()
	{
		val offlineIdListTemp = ArrayList<String>()
		offlineIdListTemp.addAll(QuizActivity.offlineIdList)

		val offlineAnswersMapTemp = HashMap<String, Map<String, Any>>()
		offlineAnswersMapTemp.putAll(QuizActivity.offlineAnswersMap)

		val offlineIdListCopy = ArrayList<String>()
		offlineIdListCopy.addAll(offlineIdListTemp)
		val size = offlineIdListTemp.size
		if (size != 0)
		{
			val saveObservables = ArrayList<Observable<SuccessResponse>>()

			for (i in 0 until size) {
				// The cast holds because finishAction stores each offline entry as a HashMap.
				val mapTemp = offlineAnswersMapTemp.get(offlineIdListTemp.get(i)) as HashMap<String, Any>
				saveObservables.add(retrofit.create(ListingApiService::class.java).saveOfflineResponse(utils.getToken(), mapTemp))
			}

			val zippedObservable = Observable.zip(saveObservables, Function<Array<Any>, Int> { responseList ->

				/* we will make zip return index of a first successfully saved question so, what question was saved last time
                 * if we run out of loop w/o errors - we will return (n+1)th question*/
				var quesToContinueFrom = 0

				for (responseObject in responseList) {
					if (responseObject is ResponseSaveOffline) {
						/*if we receive response from server but not successfull post*/
						if (!responseObject.success) {
							break
						}
					} else if (responseObject is Throwable) {
						/*while saving this and the following question, something went wrong*/
						break
					}
					quesToContinueFrom += 1
				}

				quesToContinueFrom
			}).subscribeOn(Schedulers.io())

			// On success, ends the attempt. The attemptId observer in onCreate then opens the
			// analysis screen.
			zippedObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe(Consumer<Int> { quesToContinue ->
				Log.i("offlinesync", "success")
				quizFetchViewModel.finishAttempt(utils)
				finishProgress.visibility = View.GONE
				offlineIdListTemp.clear()
				finishbuttonclick = true
			}, Consumer {
				vpPager.visibility = View.VISIBLE
				toolbar_quiz.visibility = View.VISIBLE
				finishProgress.visibility = View.GONE
			})
		}
		else
		{
			quizFetchViewModel.finishAttempt(utils)
			finishProgress.visibility = View.GONE
			finishbuttonclick = true
		}
	}

	fun finishAction()
	{
		// Online: if the current question was queued offline, it is removed from the queue first,
		// because answermap is sent now in its place. An end dialog then opens after the first
		// non-null response, or at once when answermap is empty.
		if (availability)
		{
			dialogCount=0
			val offlineIdListTemp =  ArrayList<String>()
			offlineIdListTemp.addAll(offlineIdList)

			val offlineAnswersMapTemp =  HashMap<String,Map<String,Any>>()
			offlineAnswersMapTemp.putAll(offlineAnswersMap)

			if (offlineIdListTemp.contains(answermap["questionId"]))
			{
				offlineAnswersMapTemp.remove(answermap["questionId"])
				offlineIdListTemp.remove(answermap["questionId"])

				offlineIdList.clear()
				offlineAnswersMap.clear()

				offlineIdList.addAll(offlineIdListTemp)
				offlineAnswersMap.putAll(offlineAnswersMapTemp)

				if (!answermap.isEmpty())
				{
					quizFetchViewModel.sendResponseToServer(answermap)
					// This observer stays registered, so dialogCount limits showEndDialog to the
					// first delivery.
					quizFetchViewModel.submittedResponse().observe(this, object : Observer<SuccessResponse> {
						override fun onChanged(response: SuccessResponse?) {
							if (response != null) {
								dialogCount +=1
								if (dialogCount==1)
								{
									showEndDialog()
								}

							}
						}
					})
				}
				else
				{
					showEndDialog()
				}
			}
			else
			{
				if (!answermap.isEmpty())
				{
					quizFetchViewModel.sendResponseToServer(answermap)
					quizFetchViewModel.submittedResponse().observe(this, object : Observer<SuccessResponse> {
						override fun onChanged(response: SuccessResponse?) {
							if (response != null) {
								dialogCount +=1
								if (dialogCount==1)
								{
									showEndDialog()
								}
							}
						}
					})
				}
				else
				{
					showEndDialog()
				}
			}
		}
		else
		{
			// Each offline entry is a flat copy of answermap, keyed by its question id.
			// Saving the same id again overwrites its entry, and offlineIdList still holds the id
			// only once.
			val map = HashMap<String, Any>()
			map.putAll(answermap)

			if (!offlineIdList.isEmpty())
			{
				if (offlineIdList.contains(answermap["questionId"]))
				{
					offlineAnswersMap.set(answermap["questionId"].toString(), map)
				}
				else
				{
					offlineIdList.add(answermap["questionId"].toString())
					offlineAnswersMap.set(answermap["questionId"].toString(), map)
				}
			}
			else
			{
				offlineIdList.add(answermap["questionId"].toString())
				offlineAnswersMap.set(answermap["questionId"].toString(), map)
			}
		}
	}

	/**
	 * Sends the current answer, or its queued offline body if it has one. The first new response
	 * marks the question with status 1 locally and, in the queued case, removes it from the
	 * offline queue.
	 */
	fun jumpOnlineAction()
	{
		val offlineIdListTemp = ArrayList<String>()
		offlineIdListTemp.addAll(offlineIdList)

		val offlineAnswersMapTemp = HashMap<String, Map<String, Any>>()
		offlineAnswersMapTemp.putAll(offlineAnswersMap)

		// LiveData gives a new observer its current value right away. Keeping that value lets the
		// observers below skip the earlier response and wait for the one to this request.
		val staleResponse = quizFetchViewModel.submittedResponse().value
		if (offlineIdListTemp.contains(questionId))
		{
			var mapTemp = HashMap<String,Any>()
			mapTemp = offlineAnswersMapTemp.get(questionId) as HashMap<String, Any>
			quizFetchViewModel.sendResponseToServer(mapTemp)
			quizFetchViewModel.submittedResponse().observe(this, object : Observer<SuccessResponse> {
				override fun onChanged(response: SuccessResponse?) {
					if (response != null && response !== staleResponse) {
						// Removes itself so later submissions do not run this update again.
						quizFetchViewModel.submittedResponse().removeObserver(this)
						var response2 = QuizUserResponse()
						response2.ques_id=response.questionId
						// The option fields are read when the response arrives, not when the
						// request was sent. An mcq selection is stored in Kotlin's set text form,
						// for example [A, B]. Any other type leaves optionId unset.
						when (questionType)
						{
							"scqquestion"->response2.optionId = scqOption
							"mcqquestion"->response2.optionId = mcqOptionList.toString()
							"NUMERALSQUESTION"->response2.optionId = numeralsOption
						}
						response2.ques_status=1
						applicationDao.updateUserResponse(response2)

						offlineAnswersMapTemp.remove(questionId)
						offlineIdListTemp.remove(questionId)
						offlineIdList.clear()
						offlineAnswersMap.clear()
						offlineIdList.addAll(offlineIdListTemp)
						offlineAnswersMap.putAll(offlineAnswersMapTemp)
					}
				}
			})
		}
		else {
			quizFetchViewModel.sendResponseToServer(answermap)
			quizFetchViewModel.submittedResponse().observe(this, object : Observer<SuccessResponse> {
				override fun onChanged(response: SuccessResponse?) {
					if (response != null && response !== staleResponse) {
						quizFetchViewModel.submittedResponse().removeObserver(this)
						var response2 = QuizUserResponse()
						response2.ques_id=response.questionId
						when (questionType)
						{
							"scqquestion"->response2.optionId = scqOption
							"mcqquestion"->response2.optionId = mcqOptionList.toString()
							"NUMERALSQUESTION"->response2.optionId = numeralsOption
						}
						response2.ques_status=1
						applicationDao.updateUserResponse(response2)
					}
				}
			})
		}
	}

	/**
	 * Offline counterpart of jumpOnlineAction: it records the current selection locally with
	 * status 5 instead of 1 and sends nothing.
	 */
	fun jumpOfflineAction()
	{
		var response=QuizUserResponse()
		response.ques_id=questionId
		when (questionType)
		{
			"scqquestion"->response.optionId = scqOption
			"mcqquestion"->response.optionId = mcqOptionList.toString()
			"NUMERALSQUESTION"->response.optionId = numeralsOption
		}
		response.ques_status=5
		applicationDao.updateUserResponse(response)
	}

	interface ListingApiService
	{
		// POSTs one response body with the given Authorization header. The Observable form lets
		// finishOfflineData zip the requests together.
		@POST("attempt/response/submit")
		fun saveOfflineResponse(
				@Header("Authorization") authHeader: String, @Body saveOfflineResponseRequest: HashMap<String, Any>): Observable<SuccessResponse>
	}

	fun callFlagQuestionsApi() {
		// When no token is stored, the header is "Bearer " followed by the single-space default.
		val tokenToSend = "Bearer " + Prefs.getString("token", " ")

		val flagRequest = ReqFlagQuestion()
		flagRequest.comment= "fkjaf"
		flagRequest.flagableId = flagQuestionId
		flagRequest.flagableType = flagQuestionType
		// The request is built from flagQuestionId and flagQuestionType, so these must be set
		// before the call. A failed call shows a toast.
		flagRequest.status=false
		flagRequest.orgId=utils.getOrgId()

		val call = userService.flagQuestions(tokenToSend, flagRequest)
		call.enqueue(object : Callback<RespFlagQuestion> {
			override fun onFailure(call: Call<RespFlagQuestion>, t: Throwable) {
				Toast.makeText(this@QuizActivity,"flag question unsuccessfull",Toast.LENGTH_SHORT).show()
			}

			override fun onResponse(call: Call<RespFlagQuestion>, response: Response<RespFlagQuestion>) {
				if (response.code() == 200) {
				}
			}
		})
	}

	fun callStoreDailyActivityApi() {
		val dailyActivityRequest = ReqStoreDailyActivity()
		dailyActivityRequest.courseId = Prefs.getString("qodcourse","")
		dailyActivityRequest.dailyDoseType = 1
		val calendar= Calendar.getInstance()
		// The date uses the device's default time zone and locale, in year-month-day form.
		val format=SimpleDateFormat("yyyy-MM-dd")
		dailyActivityRequest.date = format.format(calendar.time)

		val tokenToSend = "Bearer " + Prefs.getString("token", " ")

		val call = userService.storeDailyActivity(tokenToSend, dailyActivityRequest)
		call.enqueue(StoreDailyActivityCallback())
	}
}
