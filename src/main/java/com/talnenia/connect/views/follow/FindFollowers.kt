/*
 * Lets the signed-in user search people by name and send follow or unfollow requests from the
 * results. onCreate wires the search icon and the keyboard's search action to the same check,
 * which needs at least three characters in the search field before callSearchApi runs.
 * callSearchApi posts the name and the stored org id with a bearer token taken from Prefs. On HTTP
 * 200 it switches between the result list and the no-results panel and builds a new
 * FriendsAdapter. A row click picks callUserUnFollowApi or callUserFollowApi from a stored
 * "status" value, and each of these reports its outcome in a snackbar.
 */
package com.talnenia.connect.views.follow

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.follow.ReqFollowUser
import com.talnenia.connect.model.follow.RespFollowuser
import com.talnenia.connect.model.friends.ReqUserList
import com.talnenia.connect.model.friends.RespUserSearch
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FindFollowers : AppCompatActivity() {

    /**
     * Koin resolves this lazily, on first access, and every access happens inside click handlers
     * or network callbacks.
     */
    private val utils: Utils by inject()
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Assigned only inside a successful search response and replaced by every later one, so it
     * cannot be read before the first search returns.
     */
    lateinit var friendsAdapter: FriendsAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_followers)
        findViewById<TextView>(R.id.btBack).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Calls the activity's own back handling, so this button closes the screen
                        // the same way the system back key does.
                        super@FindFollowers.onBackPressed()
                    }
                })
        findViewById<ImageView>(R.id.tvSearch).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // toggleSoftInput flips the keyboard state: it hides the keyboard if it is
                    // showing and shows it otherwise.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                    val etSearchFriends = findViewById<EditText>(R.id.etSearchFriends)
                    // The length counts raw text, spaces included, so "ab " with a trailing space
                    // passes the three-character check.
                    if (etSearchFriends.text.toString().length >= 3) {
                        callSearchApi()
                    } else {
                        val llfrindsSearch = findViewById<LinearLayout>(R.id.ll_find_frnds)
                        utils.showSnack("Enter atleast 3 characters", llfrindsSearch)
                    }
                }
            })
       findViewById<EditText>(R.id.etSearchFriends).setOnEditorActionListener(
            object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the search action is handled; returning false for any other action
                    // leaves it to the default editor handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                        val etSearchFriends = findViewById<EditText>(R.id.etSearchFriends)
                        if (etSearchFriends.text.toString().length >= 3) {
                            callSearchApi()
                        } else {
                            val llfrindsSearch = findViewById<LinearLayout>(R.id.ll_find_frnds)
                            utils?.showSnack("Enter atleast 3 characters", llfrindsSearch)
                        }
                        // The action is consumed even when the text is too short, so the snackbar
                        // is the only feedback.
                        return true
                    }
                    return false
                }
            })
    }


    fun callSearchApi() {
        val userListRequest = ReqUserList()
        val etSearchFriends = findViewById<EditText>(R.id.etSearchFriends)
        // The name is sent exactly as typed, without trimming.
        userListRequest.name = etSearchFriends.text.toString()

        // If no organization was ever stored, an empty org id is sent.
        userListRequest.orgId = Prefs.getString("my_organization", "")
        var str = "Bearer " + Prefs.getString("token", " ")
        userService.searchUser(str!!, userListRequest)
            .enqueue(object : Callback<List<RespUserSearch>?> {
                // A log line is written, the previous results are hidden and a snackbar is shown.
                override fun onFailure(call: Call<List<RespUserSearch>?>, t: Throwable) {
                    Log.i("failed ", "failed")
                    findViewById<RecyclerView>(R.id.rvFriendsList).visibility = View.GONE
                    utils.showSnack("Search failed", findViewById<LinearLayout>(R.id.ll_find_frnds))
                }
                override fun onResponse(
                    call: Call<List<RespUserSearch>?>,
                    response: Response<List<RespUserSearch>?>
                ) {
                    // Only HTTP 200 touches the views. Any other code leaves the
                    // previous results and visibility as they were.
                    if (response.code() == 200) {
                        // A null body takes the same path as an empty list and shows the
                        // no-results panel.
                        val list: List<RespUserSearch>? = response.body()
                        if (!list.isNullOrEmpty()) {
                            val rvFriendsList: RecyclerView =
                                findViewById(R.id.rvFriendsList)
                            rvFriendsList.visibility = View.VISIBLE
                            val lrNoFriend = findViewById<RelativeLayout>(R.id.lr_noFriend)
                            lrNoFriend.visibility = View.GONE

                        } else {
                            val lrNoFriend = findViewById<RelativeLayout>(R.id.lr_noFriend)
                            lrNoFriend.visibility = View.VISIBLE
                            val rvFriendsList: RecyclerView =
                                findViewById(R.id.rvFriendsList)
                            rvFriendsList.visibility = View.GONE
                        }
                        // Leave the signed-in user out of the results
                        val filterFriends = ArrayList<RespUserSearch>()
                        // Filtering runs after the visibility choice. A response holding only the
                        // signed-in user leaves the list visible with zero rows, because the list
                        // was non-empty when visibility was set.
                        if (list != null) for (i in list.indices) {
                            if (list[i]._id != Prefs.getString("user_id", "")) {
                                filterFriends.add(list[i])
                            }
                        }
                        // The adapter's positions index filterFriends, not the raw response, so
                        // pos must follow the filtered order.
                        friendsAdapter = FriendsAdapter(this@FindFollowers, filterFriends,object: ChapterSelectListner{
                            override fun click(pos: Int) {
                                // The status is read from Prefs at click time, not from the
                                // clicked row. 0 leads to unfollow and 2 to follow, while -1, the
                                // default when nothing is stored, and any other value do nothing.
                                val status = Prefs.getInt("status", -1)
                                if(status == 0) {
                                   callUserUnFollowApi(filterFriends[pos]._id!!)
                                }
                               if(status == 2) {
                                    callUserFollowApi(filterFriends[pos]._id!!)
                                }
                            }

                        })
                        val rvFriendsList: RecyclerView =
                            findViewById(R.id.rvFriendsList)
                        // A fresh layout manager is set on every successful search, along with the
                        // new adapter below.
                        rvFriendsList.setLayoutManager(
                            LinearLayoutManager(
                                this@FindFollowers, LinearLayoutManager.VERTICAL, false
                            )
                        )
                        val rvFriendsList2: RecyclerView =
                            findViewById(R.id.rvFriendsList)
                        // Setting the new adapter drops the previous one and its rows.
                        rvFriendsList2.adapter = friendsAdapter
                    }
                }
            })
    }

    /**
     * Sends a follow request carrying the stored org id and the target user's id, authorized with
     * the stored token.
     */
    fun callUserFollowApi(i_d :String){
        val requestFollowInfo = ReqFollowUser()
        requestFollowInfo.orgId = Prefs.getString("my_organization", "")
        requestFollowInfo.to = i_d

        val str = "Bearer " + Prefs.getString("token", " ")
        userService.followUser(str,requestFollowInfo).enqueue(object : Callback<RespFollowuser> {
            override fun onFailure(call: Call<RespFollowuser>, t: Throwable) {
                utils?.showSnack("Failed to send request",findViewById<LinearLayout>(R.id.ll_find_frnds))
            }
            override fun onResponse(
                call: Call<RespFollowuser>,
                response: Response<RespFollowuser>
            ) {
                // Only HTTP 200 gives feedback; any other status code shows nothing to the user.
                if (response.code() == 200) {
                    utils?.showSnack("Request successfully sent",findViewById<LinearLayout>(R.id.ll_find_frnds))

                }
            }
        })
    }
    /**
     * Builds the same request as callUserFollowApi and sends it through the same followUser call,
     * so only the success message differs.
     */
    fun callUserUnFollowApi(i_d :String){
        val requestFollowInfo = ReqFollowUser()
        requestFollowInfo.orgId = Prefs.getString("my_organization", "")
        requestFollowInfo.to = i_d

        val str = "Bearer " + Prefs.getString("token", " ")
        userService.followUser(str,requestFollowInfo).enqueue(object : Callback<RespFollowuser> {
            override fun onFailure(call: Call<RespFollowuser>, t: Throwable) {
                utils?.showSnack("Failed to send request",findViewById<LinearLayout>(R.id.ll_find_frnds))
            }
            override fun onResponse(
                call: Call<RespFollowuser>,
                response: Response<RespFollowuser>
            ) {
                // As with follow, a non-200 response is silent.
                if (response.code() == 200) {
                    utils?.showSnack("User Unfollowed",findViewById<LinearLayout>(R.id.ll_find_frnds))

                }
            }
        })
    }

}
