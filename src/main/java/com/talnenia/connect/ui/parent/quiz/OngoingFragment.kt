/*
 * Shows the ongoing quizzes for the user's current batch and opens a quiz's instructions screen
 * when a row is clicked. Batches arrive two ways: from the view model's userBatchesResult and from
 * the direct network call in callFetchBatchesApi, which runs when the connection reports connected
 * or the organization preference changes. Both routes subscribe to each batch's notification
 * topic, then pick a batch id from the "current_batch_id" preference and ask the view model for
 * that batch's quizzes. The quiz result is mapped into Quiz rows for the RecyclerView. A
 * BatchEvent on the EventBus, which delivers only between onStart and onStop, switches to another
 * batch's quizzes.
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
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.retrofit.ApiUtils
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

class OngoingFragment : Fragment() {

    lateinit var mAdapter: QuizzesAdapter
    private val toolbarHelper: ToolbarHelper by inject()
    private val quizViewModel: QuizViewModel by inject()
    internal val utils: Utils by inject()
    private var batchList: List<Batche> = mutableListOf()
    lateinit var ongoingProgress: ProgressBar
    lateinit var ll_noOngoingQuiz: LinearLayout
    lateinit var ll_noQuiz: LinearLayout
    /**
     * Organization id captured in onViewCreated; onResume compares it with the "my_organization"
     * preference to decide whether batches must be fetched again.
     */
    private var orgId = ""
    private val connectionLiveData: ConnectionLiveData by inject()
    /**
     * Created once when the fragment is constructed and reused for every batch request.
     */
    val userService = ApiUtils.getUserService()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_ongoing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, so a recreated view subscribes to the "All Users" topic
        // again.
        FirebaseHelper.subscribeUserToNotifications(
            "All Users",
            "EVERYONE"
        )
        // Both fields are bound to the same view ID, so toggling either one changes the same
        // layout. The views are this fragment's own.
        ll_noQuiz = view.findViewById(R.id.ll_noOngoingQuiz)
        ll_noOngoingQuiz = view.findViewById(R.id.ll_noOngoingQuiz)
        ongoingProgress = view.findViewById(R.id.ongoingProgress)
        orgId = utils.getOrgId()

        quizViewModel.storeStreakOnServer()

        // Each connected emission shows the spinner and starts a new batch request, so regaining
        // the connection reloads the list. A disconnected emission only shows the no-internet
        // layout and leaves the current list in place.
        connectionLiveData.observe(viewLifecycleOwner, Observer<ConnectionModel?> { connection ->
            connection?.let {
                if (it.isConnected) {
                    ongoingProgress.visibility = View.VISIBLE
                    callFetchBatchesApi()
                    requireView().findViewById<RelativeLayout>(R.id.no_internet_layout).visibility =
                        View.GONE
                } else if (!it.isConnected) {
                    requireView().findViewById<RelativeLayout>(R.id.no_internet_layout).visibility =
                        View.VISIBLE

                }
            }
        })

        quizViewModel.userBatchesResult().observe(viewLifecycleOwner, Observer {
            // A null or empty batch list changes nothing on screen, not even the empty-state
            // layout.
            it?.let { listBatch ->
                if (listBatch.isNotEmpty()) {
                    for (batch in listBatch) {
                        FirebaseHelper.subscribeUserToNotifications(
                            "Batch",
                            batch.id
                        ) // Subscribe User to notification(Topic -> Batch)
                    }
                    // The first batch becomes current only when nothing is stored. For example,
                    // with "" stored and batches [b1, b2], b1 is saved and loaded. With "b2"
                    // stored, b2 is loaded even if the new list lacks it, because the stored id is
                    // not checked against listBatch.
                    val currentBatches = Prefs.getString("current_batch_id", "")
                    if (currentBatches.isEmpty()) {
                        Prefs.putString("current_batch_id", listBatch[0].id)
                        Logger.d( listBatch)
                        batchList = listBatch
                        quizViewModel.getAllQuizzesForBatch(listBatch[0].id)

                    } else {
                        batchList = listBatch
                        quizViewModel.getAllQuizzesForBatch(Prefs.getString("current_batch_id", ""))

                    }
                }
            }
        })
        quizViewModel.batchError().observe(viewLifecycleOwner, Observer {
            it?.let {
                // Any non-null error value shows the same fixed message, whatever the error holds.
                utils.showError("Your internet connection seems lost or weak.Please check.")
            }
        })
        quizViewModel.loader().observe(viewLifecycleOwner, Observer {
            // Every loader emission hides the spinner; the emitted value is not read.
            utils.hideProgress(ongoingProgress)
        })
        quizViewModel.quizResultForBatch().observe(viewLifecycleOwner, Observer {
            it?.let {
                // The empty-state layout follows the raw ongoing list. The adapter is still
                // rebuilt below, so an empty result also clears the old rows.
                if (it.batch.ongoing.isEmpty()) {
                    ll_noOngoingQuiz.visibility = View.VISIBLE

                } else {
                    ll_noOngoingQuiz.visibility = View.GONE
                }
                val list = mutableListOf<Quiz>()
                for (quiz in it.batch.ongoing) {
                    // Entries whose quizDetails is null or empty get no row. Only the first detail
                    // is read, so an entry with three details still yields one row.
                    if (quiz.quizDetails != null && quiz.quizDetails!!.isNotEmpty()) {
                            val thisQuiz = Quiz()
                            thisQuiz.id = quiz.quizDetails!![0].id
                            thisQuiz.instructions = quiz.quizDetails!![0].instructions
                            thisQuiz.quizName = quiz.quizDetails!![0].name
                            // Schedule times arrive in UTC and are shown in local time.
                            thisQuiz.quizStarts = TimeUtility.getLocalFromUTC(quiz.scheduleStart)
                            thisQuiz.quizEnds = TimeUtility.getLocalFromUTC(quiz.scheduleEnd)
                            // Duration is stored as text here and parsed back with toLong when the
                            // row is clicked.
                            thisQuiz.quizDuration = quiz.quizDetails!![0].duration.toString()
                            thisQuiz.attempts = quiz.quizDetails!![0].settings.attempts
                            list.add(thisQuiz)
                    }
                }

                // A new adapter replaces the old one on every result. The lambda's it is the
                // clicked Quiz, and its fields are packed into the bundle InstructionsActivity
                // receives.
                mAdapter = QuizzesAdapter(list, activity!!, "ongoing", utils) {
                    val bundle = Bundle()
                    val instructions = ArrayList<String>()
                    val subjects = ArrayList<String>()

                    // Bundle.putStringArrayList needs an ArrayList, so the instruction and subject
                    // collections are copied into new ArrayLists first.
                    for (instruction in it.instructions)
                        instructions.add(instruction)

                    for (subject in it.subjects)
                        subjects.add(subject)


                    bundle.putStringArrayList("quiz_ins", instructions)
                    bundle.putString("quiz_id", it.id)
                    bundle.putString("quiz_name", it.quizName)
                    bundle.putStringArrayList("subject_list", subjects)
                    bundle.putLong("duration", it.quizDuration.toLong())

                    utils.startNewActivity(
                        requireContext(),
                        bundle,
                        InstructionsActivity::class.java
                    )

                }
                // Layout manager and adapter are set again on each result, so the list always
                // shows the latest mapped rows.
                requireView().findViewById<RecyclerView>(R.id.quiz_recycler).layoutManager =
                    LinearLayoutManager(requireContext())
                requireView().findViewById<RecyclerView>(R.id.quiz_recycler).adapter = mAdapter

            }
        })


    }


    /**
     * MAIN thread mode delivers the event on the UI thread, so the spinner can be touched
     * directly. The stored "current_batch_id" is not changed here, so a later batch fetch loads
     * the stored batch again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BatchEvent) {
        utils.showProgress(ongoingProgress)
        quizViewModel.getAllQuizzesForBatch(event.id)
    }

    override fun onResume() {
        super.onResume()

        // A changed organization preference means the batches were fetched for another
        // organization, so they are fetched again. The spinner is hidden rather than shown for
        // this refresh.
        if (Prefs.getString("my_organization", "") != orgId) {
            ongoingProgress.visibility = View.GONE
            callFetchBatchesApi()
        }

    }

    override fun onStart() {
        super.onStart()
        Logger.d("TokenFirebase" + Prefs.getString("firebase_token","no token found"))
        // Registering here and unregistering in onStop keeps the two calls paired. EventBus throws
        // if the same subscriber is registered twice.
        EventBus.getDefault().register(this)
    }


    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs in onDestroy, after the view-scoped observers have stopped, so the view model's
        // work is released once the fragment itself goes away.
        quizViewModel.disposeElements()
    }

    /**
     * Sends the organization id, the user id from preferences and a bearer token, then returns at
     * once. Results arrive later in the callback, which Retrofit on Android runs on the main
     * thread.
     */
    fun callFetchBatchesApi() {
        val body = ReqUserBatches()
        body.orgId = utils.getOrgId()
        body.userId = Prefs.getString("user_id", "")
        val bearerToken = "Bearer " + Prefs.getString("token", " ")
        userService.fetchBatchByOrgId(bearerToken, body).enqueue(
            object : Callback<List<RespUserBatches>> {
                override fun onFailure(call: Call<List<RespUserBatches>>, t: Throwable) {
                    // The toast is wrapped in try so an exception from making it, such as when
                    // context is null once the fragment is detached, is only printed and the
                    // spinner is still hidden after it.
                    try {
                        Toast.makeText(
                            context, "Your internet connection seems lost or weak.Please check.",
                            Toast.LENGTH_SHORT
                        ).show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (ongoingProgress != null) {
                        utils.hideProgress(ongoingProgress)
                    }
                }

                override fun onResponse(
                    call: Call<List<RespUserBatches>>,
                    response: Response<List<RespUserBatches>>
                ) {
                    // Only HTTP 200 is processed. Any other status code hides the progress bar
                    // and shows an error.
                    if (response.code() == 200) {
                        if (ongoingProgress != null) {
                            utils.hideProgress(ongoingProgress)
                        }
                        val b: MutableList<Batche> = mutableListOf()
                        // A null body counts as no batches, and an entry missing its batch, `_id` or
                        // name is skipped.
                        val data = response.body().orEmpty()
                        for (i in data.indices) {
                            val x = Batche()
                            x.id = data[i].batches?._id ?: continue
                            x.name = data[i].batches?.name ?: continue
                            b.add(x!!)
                        }
                        // With no usable batches, only the empty-state layout is shown and no
                        // quizzes are requested.
                        if (b.isEmpty()) {
                            ll_noOngoingQuiz.visibility = View.VISIBLE
                        } else {
                            ll_noOngoingQuiz.visibility = View.GONE

                            for (batch in b!!) {
                                // Each batch gets its own notification topic, keyed by its id, on
                                // every successful fetch.
                                FirebaseHelper.subscribeUserToNotifications(
                                    "Batch",
                                    batch.id
                                ) // Subscribe User to notification(Topic -> Batch)
                            }
                            // Same choice as the view-model path: an empty stored id makes b[0]
                            // current and saves it, and a stored id is used as it is.
                            val currentBatches = Prefs.getString("current_batch_id", "")
                            if (currentBatches.isEmpty()) {
                                Prefs.putString("current_batch_id", b[0].id)
                                Logger.d( b)
                                batchList = b
                                quizViewModel.getAllQuizzesForBatch(b[0].id)

                            } else {
                                batchList = b
                                quizViewModel.getAllQuizzesForBatch(Prefs.getString("current_batch_id", ""))

                            }
                        }

                    } else {
                        utils.hideProgress(ongoingProgress)
                        utils.showError("Could not load your batches. Please try again.")
                    }
                }
            }
        )
    }
}
