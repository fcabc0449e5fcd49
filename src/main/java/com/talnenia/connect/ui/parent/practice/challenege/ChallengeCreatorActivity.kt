/*
 * Lets the user pick opponents from their followers and start a practice challenge with a chosen
 * number of questions. onCreate loads the followers list asynchronously, and each tap in it adds
 * or removes that follower's id in list. The Create button runs three network calls in a fixed
 * order: storeChallenge, then initChallenge, then getPracticeQuestions, each started only from the
 * previous call's 200 response. The creating flag blocks repeat taps while this chain runs and is
 * cleared in every failure callback and non-200 branch. Request fields come from Prefs, and the
 * attempt id, challenge id and question list are written back for ChallengeActivity, which is
 * opened last.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.google.android.material.snackbar.Snackbar
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.follow.ReqInitializeChallenge
import com.talnenia.connect.model.follow.ReqMyFollowers
import com.talnenia.connect.model.follow.ReqStoreChallenge
import com.talnenia.connect.model.follow.RespInitializeChallenge
import com.talnenia.connect.model.follow.RespMyFollowers
import com.talnenia.connect.model.follow.RespStoreChallenge
import com.talnenia.connect.model.follow.UserDetailsItem
import com.talnenia.connect.model.practice.ReqChallengeDetails
import com.talnenia.connect.model.practice.RespChallengeDetails
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.StoreList
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.follow.FindFollowers
import com.xw.repo.BubbleSeekBar

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChallengeCreatorActivity : AppCompatActivity() {

    var lo: Long = 0
    lateinit var relativeLayout: LinearLayout
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Ids of the selected opponents in tap order; the contains check in the adapter callback keeps
     * each id in it at most once.
     */
    val list: MutableList<String> = mutableListOf()
    /**
     * Rebuilt from list on each store call and sent as the request's userDetails.
     */
    val uList: MutableList<UserDetailsItem> = mutableListOf()
    /**
     * Set from the store response and then read by both the initialize and question requests, so
     * it must be assigned before callInitializeAttempt runs.
     */
    var challengeId = ""
    /**
     * Default of 5 is replaced by the slider value on every Create tap, even one the creating
     * guard then ignores.
     */
    var quesCount = 5
    /**
     * Stays true from the first request until the chain fails or the activity finishes, so one
     * challenge is built per successful tap.
     */
    private var creating = false

    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()

  override  fun  onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_challenge_creator)

      // Despite its type name this is the LinearLayout with id rl, used as the anchor for the "No
      // Opponent added" snackbar.
      relativeLayout = findViewById(R.id.rl);
      findViewById<TextView>(R.id.tvBack).setOnClickListener(object : View.OnClickListener{
          override fun onClick(v: View?) {
              super@ChallengeCreatorActivity.onBackPressed()
          }
      })
        // The request is asynchronous; until it answers, list stays empty and Create shows the
        // snackbar.
        getMyUsers()
        findViewById<TextView>(R.id.tvCreate).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Log.i("progress1", findViewById<BubbleSeekBar>(R.id.fluidSlider).progress.toString())
                // quesCount is copied into the request synchronously inside callStoreChallenge, so
                // later slider moves do not change a request already sent.
                quesCount = findViewById<BubbleSeekBar>(R.id.fluidSlider).progress
                if (creating) return
                // list is never null, so this only tests for at least one selected opponent.
                if(!list.isNullOrEmpty()){
                    creating = true
              callStoreChallenge()
                }
                else{
                    Snackbar.make(relativeLayout, "No Opponent added", Snackbar.LENGTH_SHORT).show()
                }
            }
        })

        findViewById<RelativeLayout>(R.id.btFollow).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens FindFollowers on top of this screen without finishing it.
                utils.startNewActivity(this@ChallengeCreatorActivity, null, FindFollowers::class.java);
            }
        })
  }

    fun getMyUsers(){
        val reqMyFollowing = ReqMyFollowers()
        reqMyFollowing.orgId = Prefs.getString("my_organization","")
        val token = "Bearer " + Prefs.getString("token"," ")
        userService.getFollowersList(token, reqMyFollowing).enqueue(object:
            Callback<RespMyFollowers> {
            override fun onResponse(call: Call<RespMyFollowers>, response: Response<RespMyFollowers>) {
                // Only 200 is handled; any other code leaves the list views in their layout state
                // with no message.
                if(response.code()==200){
                    var respMyFollowers = RespMyFollowers()
                    respMyFollowers = response.body()!!

                    if(respMyFollowers.following.isNullOrEmpty()){
                        findViewById<RecyclerView>(R.id.rvMyFollowersList).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.no_following).visibility = View.VISIBLE
                    }else{
                        findViewById<RecyclerView>(R.id.rvMyFollowersList).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.no_following).visibility = View.GONE
                    }

                    // Layout manager and adapter are set again on each response, replacing any
                    // earlier adapter.
                    findViewById<RecyclerView>(R.id.rvMyFollowersList).layoutManager = LinearLayoutManager(this@ChallengeCreatorActivity,LinearLayoutManager.VERTICAL,false)
                    // Toggles the tapped follower in the opponent list
                    findViewById<RecyclerView>(R.id.rvMyFollowersList).adapter = ChallengeCreatorAdapter(this@ChallengeCreatorActivity,respMyFollowers,object : ChapterSelectListner{
                        override fun click(pos: Int) {
                            // First tap on a row adds its id and a second tap removes it; tapping
                            // position 0 twice leaves list as it was.
                            if(!list.contains(respMyFollowers.following!![pos].to!!._id)){
                                list.add(respMyFollowers.following!![pos].to!!._id!!)
                            }else{
                                list.remove(respMyFollowers.following!![pos].to!!._id!!)
                            }
                        }
                    })
                }
            }

            override fun onFailure(call: Call<RespMyFollowers>, t: Throwable) {
                Toast.makeText(this@ChallengeCreatorActivity,"failed to load followers",Toast.LENGTH_SHORT).show()

            }
        })
    }
    /**
     * First step of the create chain: combines org, practicable type and id from Prefs with
     * quesCount and the selected ids.
     */
    fun callStoreChallenge(){
        val token = "Bearer " + Prefs.getString("token"," ")
        val reqStoreChallenge = ReqStoreChallenge()
        reqStoreChallenge.orgId = Prefs.getString("my_organization","")
        reqStoreChallenge.practicableType = Prefs.getString("chtype","Chapter")
        reqStoreChallenge.practicableId = Prefs.getString("chapter_id","")
        reqStoreChallenge.noq = quesCount

        // Clearing first keeps a retried attempt from sending earlier entries twice; list [a, b]
        // yields two UserDetailsItem with userId a and b.
        uList.clear()
        for(i in 0 until list.size){
            val usersItem = UserDetailsItem()
            usersItem.userId = list.get(i)
            uList.add(usersItem)
        }
        reqStoreChallenge.userDetails = uList

        userService.storeChallenge(token,reqStoreChallenge).enqueue(object : Callback<RespStoreChallenge> {
            override fun onFailure(call: Call<RespStoreChallenge>, t: Throwable) {
                creating = false
                Toast.makeText(this@ChallengeCreatorActivity,"failed to create challenge",Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespStoreChallenge>,
                response: Response<RespStoreChallenge>
            ) {
                // On 200 the returned id is kept and creating stays true while the next call
                // starts.
                if (response.code() == 200) {
                    val resp = response.body()
                    challengeId = resp!!._id!!
                    callInitializeAttempt()

                }else{
                    creating = false
                    // Any non-200 reply is reported as "No Questions found" and re-enables Create.
                    utils.showSnack("No Questions found", findViewById<LinearLayout>(R.id.rl));
                }
            }
        })

    }

    /**
     * Second step: starts an attempt for the stored challengeId using the same org and practicable
     * fields as the store request.
     */
    fun callInitializeAttempt(){
        val reqInitializeChallenge = ReqInitializeChallenge()
        reqInitializeChallenge.challengeId = challengeId
        // The type is read from the "chtype" pref and falls back to "Chapter", as in the store
        // request.
        reqInitializeChallenge.practicableType = Prefs.getString("chtype","Chapter")
        reqInitializeChallenge.practicableId = Prefs.getString("chapter_id","")
        reqInitializeChallenge.orgId = Prefs.getString("my_organization","")
        val token = "Bearer " + Prefs.getString("token"," ")

        userService.initChallenge(token,reqInitializeChallenge).enqueue(object :
            Callback<RespInitializeChallenge> {
            override fun onResponse(
                call: Call<RespInitializeChallenge>,
                response: Response<RespInitializeChallenge>
            ) {
                if(response.code()== 200){
                    val respInitializeChallenge = response.body()
                    // The attempt id is saved in Prefs before the question request is sent.
                    Prefs.putString("practiceattemptid", respInitializeChallenge!!.practiceAttemptId)

                    callPracticeQuestionsAPi()
        } else { creating = false }}

            override fun onFailure(call: Call<RespInitializeChallenge>, t: Throwable) {
                creating = false
                Toast.makeText(this@ChallengeCreatorActivity,"failed to start challenge",Toast.LENGTH_SHORT).show()

            }
        })
           }

    /**
     * Final step: saves challengeId in Prefs under CHALLENGEID, then fetches the challenge
     * questions.
     */
    fun callPracticeQuestionsAPi() {
        val reqChallengeDetails = ReqChallengeDetails()
        reqChallengeDetails.challengeId = challengeId
        Prefs.putString("CHALLENGEID",challengeId)
        val token = "Bearer " + Prefs.getString("token"," ")
        userService.getPracticeQuestions(token, reqChallengeDetails).enqueue(object : Callback<RespChallengeDetails> {
            override fun onResponse(
                call: Call<RespChallengeDetails>,
                response: Response<RespChallengeDetails>
            ) {
                if (response.code() == 200) {
                    val respChallenge = response.body()
                    // Questions are saved under the ChallengeQuestions key; the value returned by
                    // the getArrayList call that follows is not used.
                    StoreList.saveArrayList(respChallenge!!.questions!!,"ChallengeQuestions",this@ChallengeCreatorActivity)
                    StoreList.getArrayList("ChallengeQuestions",this@ChallengeCreatorActivity)
                    val intent = Intent(this@ChallengeCreatorActivity,ChallengeActivity::class.java)
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so creating is never
                    // reset on this path.
                    finish()

                } else {
                    creating = false
                }
            }

            override fun onFailure(call: Call<RespChallengeDetails>, t: Throwable) {
                creating = false
                Toast.makeText(this@ChallengeCreatorActivity,"failed to load questions",Toast.LENGTH_SHORT).show()

            }

        })
    }
}
