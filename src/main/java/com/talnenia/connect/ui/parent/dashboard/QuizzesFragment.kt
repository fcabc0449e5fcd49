/*
 * Shows the parent dashboard's list of ongoing quizzes for the user's current batch, and opens a
 * quiz's instructions when one is tapped. Once the view exists, a connectivity observer requests
 * the user's batches. The batch result takes the current batch from preferences, or stores the
 * first one, and then requests that batch's quizzes. The quiz result is turned into Quiz rows for
 * a new adapter. A BatchEvent received while the fragment is started, or a changed organization
 * seen in onResume, starts the quiz or batch request again.
 */
package com.talnenia.connect.ui.parent.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvalix.talnenia.R
import com.orhanobut.logger.Logger
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.CustomDialog
import com.talnenia.connect.data.model.quiz.Quiz
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.announcements.AnnouncementActivity
import com.talnenia.connect.ui.parent.instructions.InstructionsActivity
import com.talnenia.connect.utils.ConnectionLiveData
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.BatchEvent
import kotlinx.android.synthetic.main.fragment_quizzes.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class QuizzesFragment : Fragment() {

    /**
     * Koin injects these lazily, so each dependency is resolved on first use.
     */
    private val toolbarHelper: ToolbarHelper by inject()
    private val quizViewModel: QuizViewModel by inject()
    private val utils: Utils by inject()
    private lateinit var mAdapter: QuizzesAdapter
    /**
     * Stays empty until a non-empty batch list arrives. While it is empty, tapping select_batch
     * shows an error instead of the dialog.
     */
    private var batchList: List<Batche> = ArrayList()
    /**
     * Set in onViewCreated; onResume compares the stored organization against it to decide whether
     * to reload batches.
     */
    private var orgId = ""
    private val connectionLiveData: ConnectionLiveData by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quizzes, container, false)
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        toolbarHelper.setToolbarInFragment(view, activity as AppCompatActivity, "Quiz", false)
        // Subscribes to the notification topic shared by all users, each time the view is created.
        FirebaseHelper.subscribeUserToNotifications("All Users", "EVERYONE")
        toolbar_top.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.announcement -> utils.startNewActivity(context!!, null, AnnouncementActivity::class.java)
            }
            // Returning false reports the menu click as not handled.
            false
        }
        orgId = utils.getOrgId()
        quizViewModel.storeStreakOnServer()
        // Each emission with isConnected true shows the progress bar and requests batches again,
        // so regaining a connection fetches the list anew. A false emission only shows the
        // no-internet layout.
        connectionLiveData.observe(viewLifecycleOwner, Observer { model ->
            model?.let {
                when (model.isConnected) {
                    true -> {
                        progress.visibility = View.VISIBLE
                        quizViewModel.getAllBatchesForUser(utils.getOrgId())
                        no_internet_layout.visibility = View.GONE
                    }
                    false -> no_internet_layout.visibility = View.VISIBLE
                }
            }
        })
        select_batch.setOnClickListener {
            if (batchList.isNotEmpty()) {
                val dialog = CustomDialog()
                dialog.showDialog(context!!, batchList)
            } else {
                utils.showError("No other batches available")
            }
        }
        // Observed with viewLifecycleOwner, so results are no longer delivered once the view is
        // destroyed.
        quizViewModel.userBatchesResult().observe(viewLifecycleOwner, Observer {
            it?.run {
                // An empty list requests nothing and leaves batchList and the shown quizzes
                // unchanged.
                if (isEmpty()) {
                    return@run
                }
                // Subscribes to one notification topic per batch id.
                forEach { item ->
                    FirebaseHelper.subscribeUserToNotifications("Batch", item.id)
                }
                // Without a stored batch, the first one becomes the current batch
                when (Prefs.getString("current_batch_id", "")) {
                    "" -> {
                        Prefs.putString("current_batch_id", this[0].id)
                        Logger.d(this)
                        batchList = this
                        quizViewModel.getAllQuizzesForBatch(this[0].id)
                    }
                    else -> {
                        batchList = this
                        quizViewModel.getAllQuizzesForBatch(Prefs.getString("current_batch_id", ""))
                    }
                }

            }
        })
        quizViewModel.batchError().observe(viewLifecycleOwner, Observer {
            it?.let {
                utils.showError(it)
            }
        })
        // Any emission hides the progress bar, whatever value it carries.
        quizViewModel.loader().observe(viewLifecycleOwner, Observer {
            utils.hideProgress(progress)
        })
        quizViewModel.quizResultForBatch().observe(viewLifecycleOwner, Observer {
            it?.let { quizResponse ->
                if (quizResponse.batch.ongoing.isEmpty()) {
                    // An empty ongoing list still falls through and installs an adapter with no
                    // rows, which clears the previous list.
                    utils.showMessage("No quiz found in current batch")
                }
                val quizList = ArrayList<Quiz>()

                // A row is made only from an ongoing entry whose quizDetails is non-null and
                // non-empty, and it uses the first detail. For example, entries with null, empty
                // and two-item details give one Quiz, built from the third entry's first detail.
                for (ongoing in quizResponse.batch.ongoing) {
                    ongoing.quizDetails?.let {
                        if (it.isNotEmpty()) {
                            val quiz = Quiz()
                            quiz.id = ongoing.quizDetails[0].id
                            quiz.instructions = ongoing.quizDetails[0].instructions
                            quiz.quizName = ongoing.quizDetails[0].name
                            quiz.quizStarts = utils.parseTimeFromString(ongoing.scheduleStart)
                            quiz.quizEnds = utils.parseTimeFromString(ongoing.scheduleEnd)
                            quiz.quizDuration = ongoing.quizDetails[0].duration.toString()
                            quiz.attempts = ongoing.quizDetails[0].settings.attempts
                            quizList.add(quiz)
                        }
                    }

                }
                // Each result replaces the old adapter with a new one. The click handler copies
                // instructions and subjects into ArrayLists because putStringArrayList takes an
                // ArrayList, and it parses quizDuration back to a Long.
                mAdapter = QuizzesAdapter(quizList, activity!!, "ongoing", utils = utils) {
                    val insList = ArrayList<String>()
                    val subList = ArrayList<String>()
                    for (ins: String in it.instructions) {
                        insList.add(ins)
                    }
                    for (sub: String in it.subjects)
                        subList.add(sub)
                    val data = Bundle()
                    data.putStringArrayList("quiz_ins", insList)
                    data.putString("quiz_id", it.id)
                    data.putStringArrayList("subject_list", subList)
                    data.putLong("duration", it.quizDuration.toLong())
                    utils.startNewActivity(
                        context!!,
                        data,
                        InstructionsActivity::class.java
                    )
                }
                quiz_recycler.layoutManager = LinearLayoutManager(context!!)
                quiz_recycler.adapter = mAdapter
            }
        })
    }

    /**
     * EventBus delivers this on the main thread, and only between onStart and onStop while the
     * fragment is registered. It loads quizzes for the chosen batch id without changing the stored
     * current_batch_id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BatchEvent) {
        utils.showProgress(progress)
        quizViewModel.getAllQuizzesForBatch(event.id)
    }

    override fun onResume() {
        super.onResume()
        // Reload batches when the stored organization differs from the one seen at view creation
        val org = Prefs.getString("my_organization", "")
        // compareTo returns nonzero exactly when the two strings differ.
        if (org.compareTo(orgId) != 0) {
            progress.visibility = View.VISIBLE
            quizViewModel.getAllBatchesForUser(utils.getOrgId())

        }

    }

    override fun onStart() {
        super.onStart()
        Logger.d("TokenFirebase" + Prefs.getString("firebase_token", "no token found"))
        // Paired with unregister in onStop, so events reach this fragment only while it is
        // started.
        EventBus.getDefault().register(this);
    }
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this);
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs when the fragment itself is destroyed, not when only its view is.
        quizViewModel.disposeElements()
    }
}
