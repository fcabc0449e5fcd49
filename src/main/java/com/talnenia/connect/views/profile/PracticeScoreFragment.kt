/*
 * Loads the practice scores for the organization stored in preferences and lists them with
 * PracticeScoreAdapter. onViewCreated shows the spinner, hides the list and starts the request.
 * callFetchPracticeScore builds a bearer header from the stored token, sends the request with
 * Retrofit's enqueue, and updates the views from the callback. A 200 response fills the list, or
 * shows the empty-state layout when no scores come back.
 */
package com.talnenia.connect.views.profile

import android.os.Bundle
import android.util.Log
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
import com.talnenia.connect.model.practice.ReqPracticeScore
import com.talnenia.connect.model.practice.RespPrcaticeScore
import com.talnenia.connect.retrofit.ApiUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PracticeScoreFragment : Fragment() {

    val userService = ApiUtils.getUserService()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView =  inflater.inflate(R.layout.fragment_practice_score, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The spinner shows and the list stays hidden until a 200 response arrives. A failure
        // hides the spinner and shows ll_noPrcaticeScore.
        requireView().findViewById<ProgressBar>(R.id.pb_PracticeScore).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvPracticeScore).visibility = View.GONE
        callFetchPracticeScore()
    }

    fun callFetchPracticeScore() {
        // Prefs.getString returns its second argument when the key is missing, so without a stored
        // token the header is "Bearer " followed by a single space.
        val accessToken = "Bearer ${Prefs.getString("token", " ")}"
        val reqPS = ReqPracticeScore()
        reqPS.orgId = Prefs.getString("my_organization","")
        val callFetchPrcaticeScore = userService.fetchPracticeScore(accessToken, reqPS)
        callFetchPrcaticeScore.enqueue(object : Callback<List<RespPrcaticeScore>>{
            override fun onResponse(call: Call<List<RespPrcaticeScore>>, response: Response<List<RespPrcaticeScore>>) {
                        // The view != null check skips the updates when the callback arrives after
                        // the fragment's view is gone; any other status code leaves the spinner
                        // showing.
                        if(response.code() == 200 && view != null){
                            requireView().findViewById<ProgressBar>(R.id.pb_PracticeScore).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.rvPracticeScore).visibility = View.VISIBLE
                            var data = response.body()
                            requireView().findViewById<RecyclerView>(R.id.rvPracticeScore).layoutManager = LinearLayoutManager(context)
                            // If the fragment has no context, context?.let yields null and the
                            // list gets no adapter.
                            requireView().findViewById<RecyclerView>(R.id.rvPracticeScore).adapter =
                                    context?.let { PracticeScoreAdapter(it, data!!) }

                            // An empty body leaves the spinner hidden but swaps the list for
                            // ll_noPrcaticeScore.
                            if(data!!.isEmpty()){
                                requireView().findViewById<RecyclerView>(R.id.rvPracticeScore).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.ll_noPrcaticeScore).visibility = View.VISIBLE
                            }
                        }
            }

            override fun onFailure(call: Call<List<RespPrcaticeScore>>, t: Throwable) {
                Log.i("failed", "failed")
                // The safe calls skip these updates when the view no longer exists.
                view?.findViewById<ProgressBar>(R.id.pb_PracticeScore)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.ll_noPrcaticeScore)?.visibility = View.VISIBLE
            }
        })
    }

}
