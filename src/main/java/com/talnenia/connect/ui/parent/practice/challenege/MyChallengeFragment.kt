/*
 * Loads the challenges of the current organization and shows the logged-in user's share of them,
 * as either a live or a completed list chosen by the fragment's "type" argument. A tapped row
 * either opens ChallengeAnalysisActivity or starts a chain of two calls. initChallenge stores the
 * practice attempt id, then getPracticeQuestions saves the questions and opens ChallengeActivity.
 * The steps pass the chosen challenge along only through the "CHALLENGEID" preference, so the
 * click handler must write it before callInitializeAttempt runs. A failed step hands control to
 * showListAfterError, which hides the spinner and shows the list again.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.follow.ReqInitializeChallenge
import com.talnenia.connect.model.follow.RespInitializeChallenge
import com.talnenia.connect.model.practice.PostChallengeModel
import com.talnenia.connect.model.practice.QuestionsItem
import com.talnenia.connect.model.practice.ReqChallengeDetails
import com.talnenia.connect.model.practice.ReqFetchChallenges
import com.talnenia.connect.model.practice.RespChallengeDetails
import com.talnenia.connect.model.practice.RespFetchChallenges
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.StoreList
import com.talnenia.connect.utils.VideoClickListner

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyChallengeFragment : Fragment() {

    /**
     * Set once in onCreate and compared in the fetch callback, where only "challenges" and
     * "completed" pick a list; it is also copied into every row model.
     */
    var type: String = ""
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Holds the challenge id last read by callPracticeQuestionsAPi.
     */
    var clId: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // A missing "type" key gives the text "null", which matches neither branch in the
            // fetch callback, so no adapter is set.
            type = arguments!!.getString("type").toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_my_challenge, container, false)
        // onResume also calls this, so the list is fetched on each return to the screen, and each
        // response builds fresh lists and a fresh adapter.
        callFetchMyChallengeApi()
        return view
    }

    fun callFetchMyChallengeApi() {
        // An unset organization is sent as an empty string.
        val fetchReq = ReqFetchChallenges(orgId = Prefs.getString("my_organization", ""))
        val token: String = "Bearer " + Prefs.getString("token", " ")
        // Retrofit runs the callbacks on the main thread, so the views can be changed directly
        // inside them.
        userService.fetchMyChallenges(token, fetchReq).enqueue(object : Callback<List<RespFetchChallenges>> {
            override fun onResponse(
                call: Call<List<RespFetchChallenges>>,
                response: Response<List<RespFetchChallenges>>
            ) {
                // Views are looked up through requireView(), so a response that arrives after the
                // fragment's view is gone is ignored.
                if (view == null) return
                // The list container is shown and the spinner hidden before the body is checked,
                // so an empty answer still ends the loading state.
                if (response.code() == 200) {
                    requireView().findViewById<LinearLayout>(R.id.ll_myChallenge).visibility = View.VISIBLE
                    requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_noMyChallenge).visibility = View.GONE

                    val resp = response.body()
                    // The empty view is shown here for a missing or empty body; an empty body
                    // skips the loops below and leaves both lists empty.
                    if (resp?.isEmpty() == true || resp == null) {
                        requireView().findViewById<LinearLayout>(R.id.ll_noMyChallenge).visibility = View.VISIBLE
                    }
                    if (resp!= null)  {
                        // Both lists are rebuilt on every response, so rows never pile up across
                        // repeated fetches.
                        val liveChallenges = ArrayList<PostChallengeModel>()
                        val completedChallenges = ArrayList<PostChallengeModel>()
                        requireView().findViewById<RecyclerView>(R.id.rvMychallenge).layoutManager = LinearLayoutManager(activity)
                        for (i in resp.indices) {
                            // Each entry that matches the user adds one row. For example, two
                            // challenges where the user appears once in the first, with acceptedAt
                            // null, give one live row and no completed row.
                            for (c in resp[i].users!!.indices) {
                                // only entries of the logged-in user are listed
                                if (resp[i].users!![c]!!.userId!!._id == Prefs.getString("user_id", "")) {
                                    val challengesModel = PostChallengeModel()
                                    val completedModel = PostChallengeModel()
                                    // The row names who made the challenge (by) and shows
                                    // their avatar, taken from their own entry among the users.
                                    // acceptedAt decides the bucket. Null goes to the live list,
                                    // and any value goes to the completed list. The else-if
                                    // condition is always true when reached.
                                    if (resp[i].users!![c]!!.acceptedAt == null) {
                                        challengesModel._id = resp[i]._id
                                        // The avatar is null when the creator has no entry in the
                                        // users list.
                                        challengesModel.avatar = resp[i].users!!.firstOrNull { it?.userId?._id == resp[i].by?.id }?.userId?.extras?.avatar
                                        challengesModel.name = resp[i].by?.fullName
                                        challengesModel.type = type
                                        challengesModel.pType = resp[i].practicableType
                                        challengesModel.pId = resp[i].practicableId
                                        liveChallenges.add(challengesModel)
                                    } else if (resp[i].users!![c]!!.acceptedAt != null) {
                                        completedModel._id = resp[i]._id
                                        completedModel.avatar = resp[i].users!!.firstOrNull { it?.userId?._id == resp[i].by?.id }?.userId?.extras?.avatar
                                        completedModel.name = resp[i].by?.fullName
                                        completedModel.type = type
                                        completedModel.pType =resp[i].practicableType
                                        completedModel.pId = resp[i].practicableId
                                        completedChallenges.add(completedModel)
                                    }
                                }

                            }
                        }

                        // Only one of the two lists is bound. With the example above and type
                        // "completed", the list is empty, so the empty view shows.
                        if (type == "challenges") {
                            if (liveChallenges.isEmpty()){
                                requireView().findViewById<LinearLayout>(R.id.ll_noMyChallenge).visibility = View.VISIBLE
                            }
                            requireView().findViewById<RecyclerView>(R.id.rvMychallenge).adapter = MyChallengeAdapter(activity, liveChallenges, object :
                                VideoClickListner {
                                // The adapter passes an action code and the row index. For
                                // example, click(1, 3) saves the id of liveChallenges[3] and
                                // starts an attempt with its type and id, while click(2, 3) saves
                                // the same id and opens the analysis screen.
                                override fun click(topicPos: Int, subtopicPos: Int) {
                                    // The list is hidden and the spinner shown before either
                                    // action, so the spinner stays up until the chain opens a
                                    // screen or showListAfterError runs.
                                    requireView().findViewById<LinearLayout>(R.id.ll_myChallenge).visibility = View.GONE
                                    requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                                    if (topicPos == 1) {
                                        // This must happen before callInitializeAttempt, which
                                        // reads the challenge id back from Prefs rather than
                                        // taking it as a parameter.
                                        Prefs.putString("CHALLENGEID", liveChallenges[subtopicPos]._id)
                                        callInitializeAttempt(liveChallenges[subtopicPos].pType!!, liveChallenges[subtopicPos].pId!!)
                                    } else if (topicPos == 2) {
                                        Prefs.putString("CHALLENGEID", liveChallenges[subtopicPos]._id)
                                        val intent = Intent(activity, ChallengeAnalysisActivity::class.java)
                                        startActivity(intent)
                                    }
                                }
                            })
                        }else if (type == "completed") {
                            if (completedChallenges.isEmpty()){
                                requireView().findViewById<LinearLayout>(R.id.ll_noMyChallenge).visibility = View.VISIBLE
                            }
                            // Mirrors the live branch, but indexes into completedChallenges, so
                            // each index refers to the list the adapter was built from.
                            requireView().findViewById<RecyclerView>(R.id.rvMychallenge).adapter = MyChallengeAdapter(activity, completedChallenges, object :
                                VideoClickListner {
                                override fun click(topicPos: Int, subtopicPos: Int) {
                                    requireView().findViewById<LinearLayout>(R.id.ll_myChallenge).visibility = View.GONE
                                    requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                                    if (topicPos == 1) {
                                        Prefs.putString("CHALLENGEID", completedChallenges[subtopicPos]._id)
                                        callInitializeAttempt(completedChallenges[subtopicPos].pType!!, completedChallenges[subtopicPos].pId!!)
                                    } else if (topicPos == 2) {
                                        Prefs.putString("CHALLENGEID", completedChallenges[subtopicPos]._id)
                                        val intent = Intent(activity, ChallengeAnalysisActivity::class.java)
                                        startActivity(intent)
                                    }
                                }
                            })
                        }
                    }
                }
            }

            override fun onFailure(call: Call<List<RespFetchChallenges>>, t: Throwable) {
                // The spinner is hidden and the list shown again, so the loading state does not
                // remain after a failed fetch.
                showListAfterError()
            }
        })
    }

    private fun showListAfterError() {
        // Returns without effect when the fragment has no view, since callbacks can arrive after
        // it is gone.
        val root = view ?: return
        root.findViewById<LinearLayout>(R.id.ll_myChallenge).visibility = View.VISIBLE
        root.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
    }

    /**
     * Second step after a row tap. It sends the saved challenge id with the row's practicable type
     * and id, then passes control to callPracticeQuestionsAPi.
     */
    fun callInitializeAttempt(pType: String, pId: String) {
        val req = ReqInitializeChallenge()
        // Reads the id the click handler has just stored.
        req.challengeId = Prefs.getString("CHALLENGEID", "")
        req.practicableType = pType
        req.practicableId = pId
        req.orgId = Prefs.getString("my_organization", "")
        val token = "Bearer ${Prefs.getString("token", " ")}"

        userService.initChallenge(token, req)
            .enqueue(object : Callback<RespInitializeChallenge> {
                override fun onResponse(
                    call: Call<RespInitializeChallenge>,
                    response: Response<RespInitializeChallenge>
                ) {
                    // Any status other than 200, and any failure, ends the chain here and shows
                    // the list again.
                    if (response.code() == 200) {
                        val resp = response.body()
                        // The stored attempt id belongs to this tap; it replaces any value from an
                        // earlier attempt.
                        Prefs.putString("practiceattemptid", resp!!.practiceAttemptId)
                        // Questions are fetched only after the attempt is created, so the two
                        // calls always run in this order.
                        callPracticeQuestionsAPi()
                    } else {
                        showListAfterError()
                    }
                }

                override fun onFailure(call: Call<RespInitializeChallenge>, t: Throwable) {
                    showListAfterError()
                }
            })
    }

    /**
     * Last step of the chain. It requests the question set for the saved challenge and passes it
     * to ChallengeActivity through StoreList instead of the Intent.
     */
    fun callPracticeQuestionsAPi() {
        val req = ReqChallengeDetails()
        // The id comes from Prefs, which the click handler wrote before callInitializeAttempt ran.
        clId = Prefs.getString("CHALLENGEID", "")
        req.challengeId = clId
        Prefs.putString("CHALLENGEID", clId)
        val token = "Bearer ${Prefs.getString("token", " ")}"


        userService.getPracticeQuestions(token, req)
            .enqueue(object : Callback<RespChallengeDetails> {
                override fun onResponse(
                    call: Call<RespChallengeDetails>,
                    response: Response<RespChallengeDetails>
                ) {
                    if (response.code() == 200) {
                        val resp = response.body()
                        // The questions are expected in the body of every 200 response.
                        val questionsModelArray: List<QuestionsItem> = resp!!.questions!!
                        // The questions are saved under "ChallengeQuestions" before
                        // ChallengeActivity starts. A response that arrives after the fragment is
                        // detached is dropped.
                        val ctx: Activity = activity ?: return
                        // ChallengeActivity gets no extras, so the questions must be saved under
                        // this key before it starts.
                        StoreList.saveArrayList(questionsModelArray, "ChallengeQuestions", ctx)
                        StoreList.getArrayList("ChallengeQuestions", ctx)
                        val intent = Intent(activity, ChallengeActivity::class.java)
                        startActivity(intent)
                    }
                }

                // A network failure restores the list, like a failure in the earlier steps.
                override fun onFailure(call: Call<RespChallengeDetails>, t: Throwable) {
                    showListAfterError()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the list after returning from ChallengeActivity or ChallengeAnalysisActivity,
        // so a challenge that moved between live and completed appears in its new bucket.
        callFetchMyChallengeApi()
    }
}
