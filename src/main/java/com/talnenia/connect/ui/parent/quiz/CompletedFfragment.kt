/*
 * Lists the completed quizzes of the user's current batch and opens the instructions screen when
 * one is tapped. Batches arrive either from the direct Retrofit call in callFetchBatchesApi or
 * from the view model's userBatchesResult. Both paths subscribe to per-batch notifications, store
 * the first batch id under current_batch_id when none is stored, and ask QuizViewModel for that
 * batch's quizzes. The view model's quizResultForBatch then rebuilds the list. A BatchEvent,
 * received only between onStart and onStop, reloads quizzes for the batch id it carries.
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
import com.talnenia.connect.data.model.quiz.Quiz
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

class CompletedFfragment : Fragment() {

    lateinit var pbCompleted: ProgressBar
    private val toolbarHelper: ToolbarHelper by inject()
    private val quizViewModel: QuizViewModel by inject()
    internal lateinit var mAdapter: QuizzesAdapter
    internal val utils: Utils by inject()
    lateinit var ll_noQuiz: LinearLayout
    private var batchList: List<Batche> = ArrayList()
    /**
     * Set once in onViewCreated; onResume compares the stored my_organization value against it to
     * detect an organization change.
     */
    private var orgId: String = ""
    private val connectionLiveData: ConnectionLiveData by inject()
    /**
     * Created when the fragment instance is constructed, before any lifecycle callback runs.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_completed_ffragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseHelper.subscribeUserToNotifications("All Users","EVERYONE")

        // These views are this fragment's own (the upcoming tab has an ll_noQuiz of its own too).
        pbCompleted = view.findViewById<ProgressBar>(R.id.pbCompleted)!!
        ll_noQuiz = view.findViewById<LinearLayout>(R.id.ll_noQuiz)!!

        // onResume runs after onViewCreated, so this value is already set when the comparison
        // there happens.
        orgId = utils.getOrgId()
        quizViewModel.storeStreakOnServer()

        // Every connected emission refetches batches, so each reconnect triggers a new request; a
        // disconnected emission only shows the no-internet layout and leaves the list as it is.
        connectionLiveData.observe(viewLifecycleOwner, Observer {model->
            model?.let {
                if(it.isConnected){
                    pbCompleted.visibility = View.VISIBLE
                    callFetchBatchesApi()
                    requireView().findViewById<RelativeLayout>(R.id.no_internet_layout).visibility =
                        View.GONE
                }
                else if(!it.isConnected){
                    requireView().findViewById<RelativeLayout>(R.id.no_internet_layout).visibility =
                        View.VISIBLE
                }
            }
        })

        quizViewModel.userBatchesResult().observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            it?.let {
                // An empty list is ignored, which keeps whatever batch and quizzes were shown
                // before.
                if(it.isEmpty()) return@let
                for (mBatch in it){
                    FirebaseHelper.subscribeUserToNotifications("Batch",mBatch.id)
                }
                // The stored id wins over the list, whether or not it appears in the new list. For
                // example, with nothing stored and batches [A, B], A's id is saved and loaded;
                // with B stored, B is loaded.
                val batch_id = Prefs.getString("current_batch_id", "")
                if (batch_id.isEmpty()){
                    Prefs.putString("current_batch_id", it[0].id)
                    Logger.d(it)
                    batchList = it
                    quizViewModel.getAllQuizzesForBatch(it[0].id)
                }
                else{
                    batchList = it
                    quizViewModel.getAllQuizzesForBatch(Prefs.getString("current_batch_id", ""))
                }
            }
        })

        quizViewModel.batchError().observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            it?.let {
                // Any non-null error value produces the same connection message, whatever the
                // error was.
                utils.showError("Your internet connection seems lost or weak.Please check.")
            }
        })

        quizViewModel.loader().observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // Any emission hides the progress bar, whatever value it carries.
            utils.hideProgress(pbCompleted)
        })

        quizViewModel.quizResultForBatch().observe(viewLifecycleOwner,
            androidx.lifecycle.Observer {
                it?.let {

                    // The check uses the unfiltered completed list, so entries skipped below still
                    // count as content. If every entry lacks details, the list is empty but the
                    // empty view stays hidden.
                    if (it.batch.completed.isEmpty()){
                        ll_noQuiz.visibility = View.VISIBLE
                    }else{
                        ll_noQuiz.visibility = View.GONE
                    }

                    val quizzes = ArrayList<Quiz>()
                    for (quizCompleted in it.batch.completed) {
                        // Completed entries without quiz details are skipped
                        if (quizCompleted.quizDetails.isNullOrEmpty()) continue

                        val quizModel = Quiz()
                        // Only the first quizDetails entry is read. Schedule times are converted
                        // from UTC to local through TimeUtility.
                        quizModel.id = quizCompleted.quizDetails[0].id
                        quizModel.instructions = quizCompleted.quizDetails[0].instructions
                        quizModel.quizName = quizCompleted.quizDetails[0].name
                        quizModel.quizStarts = TimeUtility.getLocalFromUTC(quizCompleted.scheduleStart)
                        quizModel.quizEnds = TimeUtility.getLocalFromUTC(quizCompleted.scheduleEnd)
                        quizModel.quizDuration = quizCompleted.quizDetails[0].duration.toString()
                        quizModel.attempts = quizCompleted.quizDetails[0].settings.attempts
                        quizzes.add(quizModel)
                    }
                    // A new adapter in completed mode is built on every result, replacing the
                    // previous one.
                    mAdapter = QuizzesAdapter(
                        quizzes, activity!!, "completed",utils
                    ) { quiz ->
                        val instructionsArrayList = ArrayList<String>()
                        val subjectsArrayList = ArrayList<String>()
                        // Bundle.putStringArrayList needs an ArrayList, so the quiz's instructions
                        // and subjects are copied into new ones.
                        for (instructions in quiz.instructions) {
                            instructionsArrayList.add(instructions)
                        }
                        for (subjects in quiz.subjects) {
                            subjectsArrayList.add(subjects)
                        }
                        val bundle = Bundle()
                        bundle.putStringArrayList("quiz_ins", instructionsArrayList)
                        bundle.putString("quiz_id", quiz.id)
                        bundle.putStringArrayList("subject_list", subjectsArrayList)
                        // Duration is stored on Quiz as the String form of quizDetails duration
                        // and is parsed back to a Long for the next screen.
                        bundle.putLong("duration", quiz.quizDuration.toLong())
                        utils.startNewActivity(
                            context!!,
                            bundle,
                            InstructionsActivity::class.java
                        )

                    }
                    // The layout manager and adapter are both reset on each emission.
                    requireView().findViewById<RecyclerView>(R.id.quiz_recycler).layoutManager = LinearLayoutManager(context!!)
                    requireView().findViewById<RecyclerView>(R.id.quiz_recycler).adapter = mAdapter

                }

            })
    }

    /**
     * Delivered on the main thread, so the progress bar can be shown directly. Registration in
     * onStart and removal in onStop limit delivery to while the fragment is started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BatchEvent) {
        utils.showProgress(pbCompleted)
        quizViewModel.getAllQuizzesForBatch(event.id)
    }

    override fun onResume() {
        super.onResume()
        // Refetches when the stored organization differs from the one captured at view creation.
        // For example, with orgId A and a stored B, compareTo returns non-zero and batches are
        // fetched again. orgId is not reassigned here, so every resume refetches while the two
        // differ.
        if(Prefs.getString("my_organization","").compareTo(orgId) != 0){
            pbCompleted.visibility = View.GONE
            callFetchBatchesApi()
        }
    }

    override fun onStart() {
        super.onStart()
        // Only whether a token is stored is logged, never the token itself
        Logger.d("TokenFirebase"+(if (Prefs.getString("firebase_token","").isEmpty()) "no token found" else "present"))
        // This must pair with the unregister call in onStop, because EventBus keeps a reference to
        // each registered subscriber.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model's elements are released when the fragment is destroyed, not when its view
        // goes away.
        quizViewModel.disposeElements()
    }

    /**
     * Builds the request from the current org id and the stored user_id each time, rather than
     * from the cached orgId field.
     */
    fun callFetchBatchesApi(){
        //CREATE REQUEST BODY
        val reqUserBatches:ReqUserBatches = ReqUserBatches()
        reqUserBatches.orgId = utils.getOrgId()
        reqUserBatches.userId = Prefs.getString("user_id", "")
        // The default token value is a single space, so the header is still sent even when no
        // token is stored.
        var token = "Bearer ${Prefs.getString("token", " ")}"
        //FETCH BATCHES BY ORGID
        userService.fetchBatchByOrgId(token,reqUserBatches).enqueue(object : Callback<List<RespUserBatches>>{
            override fun onResponse(
                call: Call<List<RespUserBatches>>,
                response: Response<List<RespUserBatches>>
            ) {
                // Only status 200 is handled. Any other code hides the progress bar and shows an
                // error.
                if(response.code() == 200){
                    utils.hideProgress(pbCompleted)
                    var batchArrayList: ArrayList<Batche> = ArrayList<Batche>()
                    // A null body counts as no batches, and an item missing its batches, _id or
                    // name is skipped.
                    for (i in 0 until response.body().orEmpty().size){
                        val batchModel = Batche()
                        batchModel.id = response.body()!![i].batches?._id ?: continue
                        batchModel.name = response.body()!![i].batches?.name ?: continue
                        batchArrayList.add(batchModel)
                    }
                    // With no usable batches, the empty view is shown and no quiz request is made.
                    if(batchArrayList.isEmpty()){
                        ll_noQuiz.visibility = View.VISIBLE
                    }else{
                        ll_noQuiz.visibility = View.GONE
                        for (mBatch in batchArrayList){
                            FirebaseHelper.subscribeUserToNotifications("Batch",mBatch.id)
                        }
                        // This branch matches the userBatchesResult observer: the stored id is
                        // kept if present, otherwise the first batch is stored and loaded.
                        val batch_id = Prefs.getString("current_batch_id", "")
                        if (batch_id.isEmpty()){
                            Prefs.putString("current_batch_id", batchArrayList[0].id)
                            Logger.d(batchArrayList)
                            batchList = batchArrayList
                            quizViewModel.getAllQuizzesForBatch(batchArrayList[0].id)
                        }
                        else{
                            batchList = batchArrayList
                            quizViewModel.getAllQuizzesForBatch(Prefs.getString("current_batch_id", ""))
                        }
                    }
                }else{
                    utils.hideProgress(pbCompleted)
                    utils.showError("Could not load your batches. Please try again.")
                }

            }

            override fun onFailure(call: Call<List<RespUserBatches>>, t: Throwable) {
                // requireContext throws if the fragment is no longer attached. The catch keeps a
                // late failure from crashing, and the progress bar is still hidden afterwards.
                try {
                    Toast.makeText(requireContext(), "Your internet connection seems lost or weak.Please check.", Toast.LENGTH_SHORT).show()
                }catch (ex:Exception){
                    ex.printStackTrace()
                }
                utils.hideProgress(pbCompleted)
            }
        })

    }

}
