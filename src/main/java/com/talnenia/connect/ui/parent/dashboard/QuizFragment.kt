/*
 * Shows a user's quizzes for one selected batch in a tabbed view pager, and loads that user's
 * batches in two ways: through the view model's LiveData and through a direct Retrofit call. Both
 * paths subscribe to notifications for each batch. Both then keep the batch saved under
 * "current_batch_id" if there is one, or else save the first batch. Finally they ask the view
 * model for that batch's quizzes. A BatchEvent posted on EventBus switches the batch, but only
 * while the fragment is started. Fetches run on each connected network emission, and again on
 * resume when the organization has changed.
 */
package com.talnenia.connect.ui.parent.dashboard

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.alvalix.talnenia.R
import com.orhanobut.logger.Logger
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.CustomDialog
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.adapter.ViewPagerAdapter
import com.talnenia.connect.ui.parent.announcements.AnnouncementActivity
import com.talnenia.connect.utils.ConnectionLiveData
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.BatchEvent

import kotlinx.android.synthetic.main.fragment_quiz.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuizFragment : Fragment() {


    internal lateinit var viewPagerAdapter: ViewPagerAdapter

    private val toolbarHelper: ToolbarHelper by inject()
    private val utils: Utils by inject()

    private lateinit var mAdapter: QuizzesAdapter

    /**
     * Starts empty, so tapping select_batch shows an error until a fetch fills it.
     */
    private var batchList:List<Batche> = mutableListOf()


    /**
     * Holds the organization at the time the view was created; onResume compares it with the
     * "my_organization" preference to decide whether to refetch.
     */
    private var orgId = ""


    private val connectionLiveData: ConnectionLiveData by inject()
    private val quizViewModel: QuizViewModel by inject()

    val userService: UserService = ApiUtils.getUserService()
    /**
     * Mirrors the "batchID" preference; it is set by a BatchEvent and by callFetchBatchesApi.
     */
    var batchId = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_quiz,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the selected batch each time the view is created; a fetch or a BatchEvent sets it
        // again.
        Prefs.putString("batchID", "")




         // Uses childFragmentManager because the pager's pages are nested inside this fragment.
         viewPagerAdapter =   ViewPagerAdapter(childFragmentManager)
                requireView().viewPager.adapter = viewPagerAdapter
                requireView().tabLayout.setupWithViewPager(requireView().viewPager)
                val userId = "All Users"
                val topic = "EVERYONE" //topic has to match what the receiver subscribed to
                FirebaseHelper.subscribeUserToNotifications(userId, topic)
                orgId = utils.getOrgId()
                quizViewModel.storeStreakOnServer()

        connectionLiveData.observe(viewLifecycleOwner, Observer { connectionModel ->
            connectionModel?.let { connection ->
                val isConnected = connection.isConnected
                // Every connected emission starts a new fetch, so regaining the network reloads
                // the batches.
                if (isConnected) {

                    callFetchBatchesApi()
                    requireView().no_internet_layout.visibility = View.GONE
                } else {

                    requireView().no_internet_layout.visibility = View.VISIBLE
                }
            }
        })
        requireView().select_batch.setOnClickListener(View.OnClickListener {
            if (batchList.isNotEmpty()) {
                val dialog: CustomDialog = CustomDialog()
                dialog.showDialog(context!!, batchList)
            } else utils.showError("No other batches available")
        })

        quizViewModel.userBatchesResult().observe(viewLifecycleOwner, Observer {
            it?.let {
                Log.i("batchlist1", it.toString())
                // An empty list returns early and leaves batchList and the current batch
                // unchanged.
                if (it.isEmpty()) return@Observer

                for (batch in it) {
                    FirebaseHelper.subscribeUserToNotifications("Batch", batch.id)
                }
                // A saved current batch wins. For batches [A, B], an empty "current_batch_id"
                // saves A and loads A's quizzes, while a saved "B" loads B's quizzes. Unlike
                // callFetchBatchesApi, this path leaves batchId and "batchID" untouched.
                if (Prefs.getString("current_batch_id", "").isEmpty()) {
                    Prefs.putString("current_batch_id", it[0].id)
                    Logger.d(it)
                    batchList = it
                    quizViewModel.getAllQuizzesForBatch(it[0].id)
                } else {
                    batchList = it
                    quizViewModel.getAllQuizzesForBatch(Prefs.getString("current_batch_id", ""))
                }
            }
        })

        quizViewModel.batchError().observe(viewLifecycleOwner, Observer {
            it?.let {
                utils.showError("Your internet connection seems lost or weak.Please check.")
            }
        })

        quizViewModel.loader().observe(viewLifecycleOwner, Observer {
            // Hides the progress view on every emission, whatever value it carries.
            utils.hideProgress(requireView().progress)
        })


        requireView().imgAnnouncement.setOnClickListener {
            utils.startNewActivity(context!!, null, AnnouncementActivity::class.java)

        }


    }

    /**
     * Delivered on the main thread, and only between onStart and onStop. It updates batchId and
     * "batchID" but not "current_batch_id", so a later fetch goes back to the saved batch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(batchEvent: BatchEvent) {
        batchId = batchEvent.id
        Prefs.putString("batchID", batchEvent.id)
        quizViewModel.getAllQuizzesForBatch(batchEvent.id)
    }


    override fun onResume() {
        super.onResume()
        // On the first resume orgId was just read in onViewCreated, so a refetch happens only when
        // the two organization values differ.
        if (Prefs.getString("my_organization", "") != orgId) {
            requireView().progress.visibility = View.VISIBLE
            callFetchBatchesApi()
        }
    }




    override fun onStart() {
        super.onStart()
        Logger.d("TokenFirebase" + Prefs.getString("firebase_token", "no token found"))
        // EventBus throws if the same subscriber registers twice, so this registration is paired
        // with the unregister in onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs once, when the fragment itself is destroyed, not when its view is.
        quizViewModel.disposeElements()
    }


    fun callFetchBatchesApi() {
        val reqUserBatches = ReqUserBatches()
        reqUserBatches.orgId = utils.getOrgId()
        reqUserBatches.userId = Prefs.getString("user_id", "")
        // When no token is stored, the header becomes "Bearer" followed by a space and the default
        // single space.
        val token = "Bearer " + Prefs.getString("token", " ")

        userService.fetchBatchByOrgId(token, reqUserBatches)
            .enqueue(object : Callback<List<RespUserBatches>> {
                override fun onResponse(
                    call: Call<List<RespUserBatches>>,
                    response: Response<List<RespUserBatches>>,
                ) {
                    val code = response.code()
                    // Only status 200 is handled; any other HTTP status ends the callback without
                    // changing state or showing an error.
                    if (code == 200) {
                        // Holds the batches built from this response; batchList is replaced with
                        // it only if it ends up non-empty.
                        val list = ArrayList<Batche>()

                        response.body().orEmpty().let {


                            // Each response entry yields one Batche; a null body counts as no
                            // entries, and an entry missing its batches, _id or name is skipped.
                            for (i in 0..it.size - 1) {
                                val batches = it[i].batches
                                val ob = Batche()
                                ob.id = batches?._id ?: continue
                                ob.name = batches?.name ?: continue
                                list.add(ob)
                            }


                            // When every entry was skipped, nothing is subscribed and the current
                            // batch and quizzes stay as they were.
                            if (list.isNotEmpty()) {
                                for (batch in list) {
                                    FirebaseHelper.subscribeUserToNotifications(
                                        "Batch",
                                        batch.id
                                    )
                                }
                                // This follows the same choice as the LiveData observer, and it
                                // also syncs batchId and "batchID". For batches [A, B] with a
                                // saved "B", batchId and "batchID" become B and B's quizzes load.
                                if (Prefs.getString("current_batch_id", "").isEmpty()) {
                                    Prefs.putString("current_batch_id", list[0].id)
                                    Logger.d(list)
                                    batchList = list
                                    batchId = list[0].id
                                    Prefs.putString("batchID", list[0].id)
                                    quizViewModel.getAllQuizzesForBatch(list[0].id)
                                } else {
                                    batchList = list
                                    batchId = Prefs.getString("current_batch_id", "")
                                    Prefs.putString("batchID", batchId)
                                    quizViewModel.getAllQuizzesForBatch(Prefs.getString("current_batch_id", ""))
                                }
                            }

                        }

                    }


                }

                // Retrofit calls this only when the request itself fails, such as a network error.
                // HTTP error statuses reach onResponse instead.
                override fun onFailure(call: Call<List<RespUserBatches>>, t: Throwable) {
                    utils.showError("Your internet connection seems lost or weak.Please check.")

                }
            })

    }



}
