/*
 * Fetches the organization's quiz list and shows it with QuizListAdapter, whose rows open the
 * score screen for each quiz. ButterKnife binds the empty-state layout, the spinner and the list
 * in onCreateView, and this must happen before onViewCreated touches them. onViewCreated shows the
 * spinner and calls callQuizListApi. That method sends the stored organization id with a bearer
 * header and updates the three views from Retrofit's callback.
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
import butterknife.BindView
import butterknife.ButterKnife
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.score.ReqQuizList
import com.talnenia.connect.model.score.RespQuizList
import com.talnenia.connect.retrofit.ApiUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuizListFragment : Fragment() {

    val userService = ApiUtils.getUserService()
    /**
     * ButterKnife.bind fills these lateinit fields, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.ll_noQuizList)
    lateinit var ll_noQuizList: LinearLayout
    @BindView(R.id.pbquizList)
    lateinit var  pbquizList: ProgressBar
    @BindView(R.id.rvQuizList)
    lateinit var  rvQuizList: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
       val rootView =  inflater.inflate(R.layout.fragment_quiz_list, container, false)
        ButterKnife.bind(this,rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pbquizList.visibility = View.VISIBLE
        rvQuizList.visibility = View.GONE
        callQuizListApi()
    }

    fun callQuizListApi(){
        // Without a stored token, the default makes the header "Bearer " followed by a single
        // space.
        val accessToken = "Bearer ${Prefs.getString("token", " ")}"
        val reqData = ReqQuizList()
        reqData.orgId = Prefs.getString("my_organization", "")
        val callReqQuizList = userService.getQuizList(accessToken, reqData)
        callReqQuizList.enqueue(object : Callback<List<RespQuizList>>{
            override fun onFailure(call: Call<List<RespQuizList>>, t: Throwable) {
                // A failure is logged, the spinner is hidden and ll_noQuizList is shown.
                Log.i("failed", "failed")
                pbquizList.visibility = View.GONE
                rvQuizList.visibility = View.GONE
                ll_noQuizList.visibility = View.VISIBLE
            }

            override fun onResponse(call: Call<List<RespQuizList>>, response: Response<List<RespQuizList>>) {
                // Only a 200 response updates the views; any other code leaves the spinner
                // showing.
                if(response.code() == 200){
                    val data = response.body()
                    rvQuizList.layoutManager = LinearLayoutManager(context)
                    // The adapter is set only when both a context and a body are present;
                    // otherwise the list has no adapter.
                    rvQuizList.adapter = context?.let { ctx -> data?.let { QuizListAdapter(ctx, it) } }
                    pbquizList.visibility = View.GONE
                    rvQuizList.visibility = View.VISIBLE

                    // An empty list hides the list again and shows ll_noQuizList in its place.
                    if(data!!.isEmpty()){
                       ll_noQuizList.visibility = View.VISIBLE
                        rvQuizList.visibility = View.GONE
                    }
                }
            }
        })
    }
}
