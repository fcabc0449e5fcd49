/*
 * Shows the upcoming quizzes for the user's current batch and opens the instructions screen for
 * the one the user taps. Batches come in three ways: a direct Retrofit call each time the
 * connection is reported up, a fresh call when a BatchEvent arrives on EventBus, and the view
 * model's userBatchesResult after onResume sees a different organization. Each way subscribes the
 * user to a notification topic per batch and picks a batch id from the Prefs key current_batch_id,
 * storing the first batch when none is saved. It then asks QuizViewModel for that batch's quizzes.
 * The quizResultForBatch observer turns the result into Quiz rows and a new adapter.
 */
package com.talnenia.connect.ui.parent.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.orhanobut.logger.Logger
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.network.ConnectionModel
import com.talnenia.connect.data.model.quiz.Quiz
import com.talnenia.connect.data.model.quiz.QuizzesPojo
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.ui.parent.dashboard.QuizzesAdapter
import com.talnenia.connect.ui.parent.instructions.InstructionsActivity
import com.talnenia.connect.utils.ConnectionLiveData
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.BatchEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpcomingFragment : Fragment() {
    lateinit var ll_noQuiz: LinearLayout
    lateinit var upcomingProgress: ProgressBar
    /**
     * Rebuilt on every quizResultForBatch emission, so reading it before the first result throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mAdapter: QuizzesAdapter
    private val toolbarHelper: ToolbarHelper by inject()
    private val quizViewModel: QuizViewModel by inject()
    internal val utils: Utils by inject()
    /**
     * Overwritten with the latest list by both batch paths just before quizzes are requested.
     */
    private var batchList: List<Batche> = ArrayList()
    /**
     * Captured once in onViewCreated; onResume compares it with the my_organization pref to detect
     * an organization change.
     */
    private var orgId: String = ""
    private val connectionLiveData: ConnectionLiveData by inject()
    /**
     * Created when the fragment is constructed, straight from ApiUtils rather than through Koin
     * like the other dependencies.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_upcoming, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so recreating the view repeats this subscription call.
        FirebaseHelper.subscribeUserToNotifications(
            "All Users",
            "EVERYONE"
        )
        // Both views are this fragment's own (the completed tab has an ll_noQuiz of its own too).
        upcomingProgress = view.findViewById(R.id.upcomingProgress)
        ll_noQuiz = view.findViewById(R.id.ll_noQuiz)
        orgId = utils.getOrgId()
        quizViewModel.storeStreakOnServer()
        // Null emissions are ignored. Every connected emission refetches batches, so a reconnect
        // reloads the whole list.
        connectionLiveData.observe(viewLifecycleOwner,
            Observer<ConnectionModel> { connection ->
                if (connection != null) {
                    if (connection.isConnected) {
                        upcomingProgress.visibility = View.VISIBLE
                        callFetchBatchesApi()
                        // requireView is valid here because the observer is bound to
                        // viewLifecycleOwner and stops with the view.
                        requireView()
                            .findViewById<RelativeLayout>(R.id.no_internet_layout).visibility =
                            View.GONE
                    } else if (!connection.isConnected) {
                        requireView()
                            .findViewById<RelativeLayout>(R.id.no_internet_layout).visibility =
                            View.VISIBLE
                    }
                }
            })
        // Receives the result of getAllBatchesForUser, which only onResume starts in this code.
        quizViewModel.userBatchesResult().observe(viewLifecycleOwner,
            Observer<List<Batche>> { batches ->
                if (batches != null) {
                    // An empty list returns without touching ll_noQuiz, unlike
                    // callFetchBatchesApi, which shows it for no batches.
                    if (batches.isEmpty()) return@Observer
                    batches.forEach {
                        FirebaseHelper.subscribeUserToNotifications(
                            "Batch",
                            it.id
                        )
                    }
                    // Example: with no saved id and batches [p, q], p is stored and p's quizzes
                    // are loaded. Later runs load whatever id is saved, without checking it
                    // against the new list.
                    val batchId = Prefs.getString("current_batch_id", "")
                    if (batchId.isEmpty()) {
                        Prefs.putString("current_batch_id", batches[0].id)
                        Logger.d(batches)
                        batchList = batches
                        quizViewModel.getAllQuizzesForBatch(batches[0].id)
                    } else {
                        batchList = batches
                        quizViewModel.getAllQuizzesForBatch(
                            Prefs.getString(
                                "current_batch_id", ""
                            )
                        )
                    }
                }
            })

        // The emitted message is not shown; any non-null error shows the fixed connection text.
        quizViewModel.batchError().observe(viewLifecycleOwner,
            Observer<String> { errorMessage ->
                errorMessage?.let {
                    utils.showError("Your internet connection seems lost or weak.Please check.")
                }
            })

        // The emitted value is ignored, so both true and false hide the progress bar.
        quizViewModel.loader().observe(viewLifecycleOwner,
            Observer<Boolean> {
                utils.hideProgress(upcomingProgress)
            })
        quizViewModel.quizResultForBatch().observe(viewLifecycleOwner,
            Observer<QuizzesPojo> { quizzesPojo ->
                if (quizzesPojo != null) {
                    // Visibility follows the raw upcoming count, before entries without quiz
                    // details are filtered out below.
                    if (quizzesPojo.batch.upcoming.isEmpty()) {
                        ll_noQuiz.visibility = View.VISIBLE
                    } else {
                        ll_noQuiz.visibility = View.GONE
                    }
                    var data = arrayListOf<Quiz>()
                    quizzesPojo.batch.upcoming.forEach {
                        // Entries with null or empty quizDetails are skipped, and only the first
                        // detail of each entry is used.
                        if (!it.quizDetails.isNullOrEmpty()) {
                            data.add(Quiz().apply {
                                id = it.quizDetails[0].id
                                instructions = it.quizDetails[0].instructions
                                quizName = it.quizDetails[0].name
                                // Schedule times arrive in UTC and are shown in local time.
                                quizStarts = TimeUtility.getLocalFromUTC(it.scheduleStart)
                                quizEnds = TimeUtility.getLocalFromUTC(it.scheduleEnd)
                                // Kept as text on Quiz and turned back into a Long for the
                                // duration extra when the row is clicked.
                                quizDuration = it.quizDetails[0].duration.toString()
                                attempts = it.quizDetails[0].settings.attempts
                            })
                        }
                    }

                    // The click lambda copies instructions and subjects into ArrayLists because
                    // Bundle.putStringArrayList needs that type.
                    mAdapter = QuizzesAdapter(data, activity!!, "upcoming", utils, { quiz ->
                        val subjectList = arrayListOf<String>()
                        val instructions = arrayListOf<String>()
                        quiz.instructions.forEach { instruction ->
                            instructions.add(instruction)
                        }
                        quiz.subjects.forEach { item ->
                            subjectList.add(item)
                        }
                        val extras = Bundle().apply {
                            putStringArrayList("quiz_ins", instructions)
                            putString("quiz_id", quiz.id)
                            putStringArrayList("subject_list", subjectList)
                            putLong("duration", quiz.quizDuration.toLong())
                        }
                        utils.startNewActivity(context!!, extras, InstructionsActivity::class.java)
                    })
                    // Layout manager and adapter are both replaced on every result, so the list is
                    // rebuilt rather than updated.
                    requireView().findViewById<RecyclerView>(R.id.quiz_recycler).layoutManager =
                        LinearLayoutManager(context!!)
                    requireView().findViewById<RecyclerView>(R.id.quiz_recycler).adapter = mAdapter
                }
            })
    }

    /**
     * Delivered on the main thread, so touching views here is allowed. Events only arrive while
     * registered, between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(batchEvent: BatchEvent) {
        utils.showProgress(upcomingProgress)
        callFetchBatchesApi()
    }

    override fun onResume() {
        super.onResume()
        // When the stored organization differs from the one seen at view creation, batches are
        // reloaded through the view model with the current org id. The answer comes back through
        // the userBatchesResult observer.
        if (Prefs.getString("my_organization", "") != orgId) {
            upcomingProgress.visibility = View.GONE
            quizViewModel.getAllBatchesForUser(utils.getOrgId())
        }
    }

    override fun onStart() {
        super.onStart()
        Logger.d("TokenFirebase" + Prefs.getString("firebase_token", "no token found"))
        // Register and unregister are paired in onStart and onStop, so a stopped fragment gets no
        // BatchEvent.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tied to the fragment's destruction, not the view's, so it does not run when only the
        // view is recreated.
        quizViewModel.disposeElements()
    }

    /**
     * The request carries the org id and the saved user_id. The token pref is sent as a Bearer
     * header, and the callback runs on the main thread, as Retrofit does on Android.
     */
    fun callFetchBatchesApi() {
        val reqUserBatches = ReqUserBatches()
        reqUserBatches.orgId = utils.getOrgId()
        reqUserBatches.userId = Prefs.getString("user_id", "")
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchBatchByOrgId(
            token, reqUserBatches
        ).enqueue(object : Callback<List<RespUserBatches>> {
            override fun onFailure(call: Call<List<RespUserBatches>>, t: Throwable) {
                // Guarded so that an exception raised while showing the toast is printed and the
                // progress bar still gets hidden.
                try {
                    Toast.makeText(
                        context,
                        "Your internet connection seems lost or weak.Please check.",
                        Toast.LENGTH_SHORT
                    ).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                utils.hideProgress(upcomingProgress)
            }

            override fun onResponse(
                call: Call<List<RespUserBatches>>,
                response: Response<List<RespUserBatches>>
            ) {
                // Only status 200 is processed. Any other status hides the progress bar and
                // shows an error.
                if (response.code() == 200) {
                    if (upcomingProgress != null) utils.hideProgress(upcomingProgress)
                    val batches = ArrayList<Batche>()
                    // A null body counts as no batches, and an entry missing its batches, _id or
                    // name is skipped.
                    response.body().orEmpty().forEachIndexed { index, _ ->
                        val batch = Batche()
                        // Example: a body of [{batches:{_id:"m", name:"n"}}, {batches:null}]
                        // yields one Batche with id m. The second entry returns early from its
                        // lambda.
                        batch.id = response.body()!![index].batches?._id ?: return@forEachIndexed
                        batch.name = response.body()!![index].batches?.name ?: return@forEachIndexed
                        batches.add(batch)
                    }

                    // With no batches, no quiz request is made, so the list keeps whatever adapter
                    // it last had.
                    if (batches.isEmpty()) {
                        ll_noQuiz.visibility = View.VISIBLE
                    } else {
                        ll_noQuiz.visibility = View.GONE
                        // Same subscribe-and-select steps as the userBatchesResult observer.
                        // Change both together so the two paths pick the same batch.
                        batches.forEach {
                            FirebaseHelper.subscribeUserToNotifications(
                                "Batch",
                                it.id
                            )
                        }
                        val batchId = Prefs.getString("current_batch_id", "")
                        if (batchId.isEmpty()) {
                            Prefs.putString("current_batch_id", batches[0].id)
                            Logger.d(batches)
                            batchList = batches
                            quizViewModel.getAllQuizzesForBatch(batches[0].id)
                        } else {
                            batchList = batches
                            quizViewModel.getAllQuizzesForBatch(
                                Prefs.getString(
                                    "current_batch_id", ""
                                )
                            )
                        }
                    }
                } else {
                    // Non-200 statuses give a batch-specific message, while network failures above
                    // give the connection message.
                    utils.hideProgress(upcomingProgress)
                    utils.showError("Could not load your batches. Please try again.")
                }
            }
        })
    }
}
