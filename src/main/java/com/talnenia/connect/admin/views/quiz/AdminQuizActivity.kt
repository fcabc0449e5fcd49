/*
 * Shows an organization's quizzes in five tabs (ongoing, upcoming, completed, deleted, drafts) and
 * lets the user clone or delete them. On each resume the whole quiz list is fetched by the admin
 * or the faculty endpoint, chosen by the stored user role, and kept in respFetchQuiz. Tab clicks
 * only redraw from that cached response through the set* methods, and the shared status field
 * tells later fetch callbacks which tab to redraw. Clones start from a click in the completed
 * tab's adapter, and deletes arrive as DeleteQuizEvent posts on EventBus, received only between
 * onStart and onStop. Both refetch the list on a 200 so the current tab redraws.
 */
package com.talnenia.connect.admin.views.quiz

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.quiz.ReqCloneQuiz
import com.talnenia.connect.admin.model.quiz.ReqDeleteQuiz
import com.talnenia.connect.admin.model.quiz.ReqFetchFacultyQuiz
import com.talnenia.connect.admin.model.quiz.ReqFetchQuiz
import com.talnenia.connect.admin.model.quiz.RespCloneQuiz
import com.talnenia.connect.admin.model.quiz.RespDeleteQuiz
import com.talnenia.connect.admin.model.quiz.RespFetchQuiz
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.events.DeleteQuizEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every tab reuses one RecyclerView, rvOngoing, by swapping its layout manager and adapter.
 */
class AdminQuizActivity : AppCompatActivity() {

    /**
     * Shown while a fetch or a tab switch is pending; each set* method and showFetchError hide it.
     */
    lateinit var pbQuiz: ProgressBar
    /**
     * Empty-state panel, shown in place of llViewQuiz when the chosen tab's list is empty.
     */
    lateinit var ll_noquizAdmin: LinearLayout
    /**
     * Made INVISIBLE, not GONE, on tab clicks and empty lists, so it keeps its layout space.
     */
    lateinit var llViewQuiz: LinearLayout
    /**
     * Created with the activity and shared by every request this class sends.
     */
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Holds a default-constructed RespFetchQuiz until the first 200 replaces it; the set* methods
     * read quiz and its lists through !!, so they need a response whose lists are present.
     */
    var respFetchQuiz = RespFetchQuiz()
    // Selected tab: 1 ongoing, 2 upcoming, 3 completed, 4 deleted, 5 drafts
    var status = 1

    /**
     * Wires views and tab listeners only; the first load happens in onResume, which follows, so
     * the progress bar is shown here to cover that wait.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_quiz)
        pbQuiz = findViewById(R.id.pbQuiz)
        ll_noquizAdmin = findViewById(R.id.ll_noquizAdmin)
        llViewQuiz = findViewById(R.id.llViewQuiz)
        pbQuiz.visibility = View.VISIBLE

        findViewById<TextView>(R.id.tvToolbarHeading).setText("Quiz")

        findViewById<TextView>(R.id.tvToolbarHeading).setTextColor(
            resources.getColor(
                R.color.quiz_text_color
            )
        )
        findViewById<ImageView>(R.id.imgBack).setImageDrawable(
            resources.getDrawable(
                R.drawable.quiz_back
            )
        )

        // Calls the superclass onBackPressed directly, so the activity leaves as it would on the
        // system back.
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener(object  :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                super@AdminQuizActivity.onBackPressed()
            }

        })


        // Each tab listener takes the same steps: hide the list, show the spinner, record status,
        // reset every tab's style, highlight this one, then redraw from the cached response with
        // no network call.
        var OngoingTextView = findViewById<TextView>(R.id.tvOngoing)
        OngoingTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                llViewQuiz.visibility = View.INVISIBLE
                pbQuiz.visibility = View.VISIBLE
                // Set before any later fetch callback runs, since those callbacks pick the tab to
                // redraw from status.
                status=1
                // Runs before the highlight so only this tab ends up selected.
                deselectAll()
                findViewById<TextView>(R.id.tvOngoing).setTextColor(ContextCompat.getColor(this@AdminQuizActivity, R.color.white))
                findViewById<TextView>(R.id.tvOngoing).setBackgroundResource(R.drawable.quiz_selected_bg)
                // Hides the spinner again at once, because it only reads respFetchQuiz.
                setOngoing()

            }
        })

        // Drafts tab: status 5, rendered with DraftQuizAdapter.
        var DraftTextView = findViewById<TextView>(R.id.tvDraft)
        DraftTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                llViewQuiz.visibility = View.INVISIBLE
                pbQuiz.visibility = View.VISIBLE
                status=5
                deselectAll()
                findViewById<TextView>(R.id.tvDraft).setTextColor(ContextCompat.getColor(this@AdminQuizActivity, R.color.white))
                findViewById<TextView>(R.id.tvDraft).setBackgroundResource(R.drawable.quiz_selected_bg)
                setDraft()

            }
        })


        // Deleted tab: status 4, rendered with DeletedQuizAdapter.
        var DeletedTextView = findViewById<TextView>(R.id.tvDeleted)
        DeletedTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                llViewQuiz.visibility = View.INVISIBLE
                pbQuiz.visibility = View.VISIBLE
                status=4
                deselectAll()
                findViewById<TextView>(R.id.tvDeleted).setTextColor(ContextCompat.getColor(this@AdminQuizActivity, R.color.white))
                findViewById<TextView>(R.id.tvDeleted).setBackgroundResource(R.drawable.quiz_selected_bg)
                setDeleted()

            }
        })


        // Completed tab: status 3, the only tab whose rows can start a clone.
        var CompletedTextView = findViewById<TextView>(R.id.tvCompleted)
        CompletedTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                llViewQuiz.visibility = View.INVISIBLE
                pbQuiz.visibility = View.VISIBLE
                status=3
                deselectAll()
                findViewById<TextView>(R.id.tvCompleted).setTextColor(ContextCompat.getColor(this@AdminQuizActivity, R.color.white))
                findViewById<TextView>(R.id.tvCompleted).setBackgroundResource(R.drawable.quiz_selected_bg)
                setCompleted()

            }
        })


        // Upcoming tab: status 2, rendered with UpcomingQuizAdapter.
        var UpcomingTextView = findViewById<TextView>(R.id.tvUpcoming)
        UpcomingTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                llViewQuiz.visibility = View.INVISIBLE
                pbQuiz.visibility = View.VISIBLE
                status=2
                deselectAll()
                findViewById<TextView>(R.id.tvUpcoming).setTextColor(ContextCompat.getColor(this@AdminQuizActivity, R.color.white))
                findViewById<TextView>(R.id.tvUpcoming).setBackgroundResource(R.drawable.quiz_selected_bg)
                setUpcoming()

            }
        })


    }

    /**
     * On a 200, the list is refetched by role, so the clone shows in the drafts, and the server
     * message is shown.
     */
    fun cloneApi(id:String){
        // Each request sends the stored token as a Bearer header and the stored organization id in
        // its body.
        val requestHeaderToken = "Bearer " + Prefs.getString("token", " ")
        val reqCloneQuiz = ReqCloneQuiz()
        reqCloneQuiz.orgId = Prefs.getString("my_organization", "")
        reqCloneQuiz.quizId = id
        userService.cloneQuiz(requestHeaderToken, reqCloneQuiz).enqueue(object : Callback<RespCloneQuiz> {
            override fun onFailure(call: Call<RespCloneQuiz>, t: Throwable) {
                Log.i("failed", "failed")
                Toast.makeText(this@AdminQuizActivity, "Could not clone quiz", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespCloneQuiz>, response: Response<RespCloneQuiz>) {
                if (response.code() == 200) {
                    // A 200 with no body throws here, before any refetch or message.
                    val respCloneQuiz = response.body()!!
                    // A missing role reads as 2; roles other than 2 and 3 skip the refetch but
                    // still get the message.
                    when (Prefs.getInt("user_role", 2)) {
                        2 -> callFetchQuizApi()
                        3 -> callFetchFacultyQuizApi()
                    }
                    Toast.makeText(this@AdminQuizActivity,respCloneQuiz.message,Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@AdminQuizActivity, "Could not clone quiz", Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    /**
     * Called from onMessageEvent with the id carried by DeleteQuizEvent; it mirrors cloneApi but
     * posts to deleteQuiz and refetches by role on a 200 so the current tab redraws from fresh
     * data.
     */
    fun deleteQuizApi(id:String){
        val requestHeaderToken = "Bearer " + Prefs.getString("token", " ")
        val reqDeleteQuiz = ReqDeleteQuiz()
        reqDeleteQuiz.orgId = Prefs.getString("my_organization", "")
        reqDeleteQuiz.quizId = id
        userService.deleteQuiz(requestHeaderToken, reqDeleteQuiz).enqueue(object : Callback<RespDeleteQuiz> {
            override fun onFailure(call: Call<RespDeleteQuiz>, t: Throwable) {
                Log.i("failed", "failed")
                Toast.makeText(this@AdminQuizActivity, "Could not delete quiz", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespDeleteQuiz>,
                response: Response<RespDeleteQuiz>
            ) {
                if (response.code() == 200) {
                    val respDeleteQuiz = response.body()
                    when (Prefs.getInt("user_role", 2)) {
                        2 -> {
                            callFetchQuizApi()
                        }
                        3 -> {
                            callFetchFacultyQuizApi()
                        }
                    }
                    // The message is read through !!, so a 200 with no body throws here after the
                    // refetch has already been queued.
                    Toast.makeText(this@AdminQuizActivity,respDeleteQuiz!!.message,Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@AdminQuizActivity, "Could not delete quiz", Toast.LENGTH_SHORT).show()
                }
            }

        })
    }


    /**
     * Role 3 counterpart of callFetchQuizApi: sends the stored user id along with the organization
     * id to fetchQuizForFaculty and handles the reply the same way.
     */
    fun callFetchFacultyQuizApi() {
        val requestHeaderToken = "Bearer " + Prefs.getString("token", " ")
        val reqFetchFacultyQuiz = ReqFetchFacultyQuiz()
        reqFetchFacultyQuiz.orgId = Prefs.getString("my_organization", "")
        reqFetchFacultyQuiz.userId = Prefs.getString("user_id","")
        userService.fetchQuizForFaculty(requestHeaderToken, reqFetchFacultyQuiz).enqueue(object :
            Callback<RespFetchQuiz> {
            override fun onFailure(call: Call<RespFetchQuiz>, t: Throwable) {
                Log.i("failed", "failed")
                showFetchError()
            }

            override fun onResponse(
                call: Call<RespFetchQuiz>,
                response: Response<RespFetchQuiz>
            ) {
                if (response.code() == 200) {
                    // Replaces the whole cached response, so every tab reads from this reply
                    // afterwards.
                    respFetchQuiz = response.body()!!
                    // Redraws whichever tab status names; for example status 3 after a clone calls
                    // setCompleted, which builds a new adapter over the new completed list. A
                    // value outside 1 to 5 redraws nothing and leaves the spinner showing.
                    when(status){
                        1->setOngoing()
                        2->setUpcoming()
                        3->setCompleted()
                        4->setDeleted()
                        5->setDraft()
                    }
                } else {
                    showFetchError()
                }
            }

        })
    }

    /**
     * Fetches every quiz for the organization and stores it in respFetchQuiz. A failure or a
     * non-200 code hides the progress bar and shows a message. A 200 with no body throws at
     * body()!!.
     */
    fun callFetchQuizApi() {
        val requestHeaderToken = "Bearer " + Prefs.getString("token", " ")
        val reqFetchQuiz = ReqFetchQuiz()
        reqFetchQuiz.orgId = Prefs.getString("my_organization", "")
        userService.fetchQuizForAdmin(requestHeaderToken, reqFetchQuiz).enqueue(object :
            Callback<RespFetchQuiz> {
            override fun onFailure(call: Call<RespFetchQuiz>, t: Throwable) {
                Log.i("failed", "failed")
                showFetchError()
            }

            override fun onResponse(
                call: Call<RespFetchQuiz>,
                response: Response<RespFetchQuiz>
            ) {
                if (response.code() == 200) {
                    respFetchQuiz = response.body()!!
                    // Same tab dispatch as the faculty fetch, keyed on the status the user last
                    // chose.
                    when(status){
                        1->setOngoing()
                        2->setUpcoming()
                        3->setCompleted()
                        4->setDeleted()
                        5->setDraft()
                    }
                } else {
                    showFetchError()
                }
            }

        })
    }

    /**
     * Leaves respFetchQuiz as it was; only the spinner and a toast change.
     */
    private fun showFetchError() {
        pbQuiz.visibility = View.GONE
        Toast.makeText(this, "Could not load quizzes. Please try again.", Toast.LENGTH_SHORT).show()
    }

    /**
     * Every set* method has this shape: hide the spinner, toggle the empty panel against the list,
     * then give rvOngoing a new vertical layout manager and a new adapter over the chosen list.
     * The adapter is set even for an empty list, which clears rows left from the previous tab.
     */
    fun setOngoing(){
        pbQuiz.visibility = View.GONE

        if (respFetchQuiz.quiz!!.ongoing!!.isEmpty()) {
            ll_noquizAdmin.visibility = View.VISIBLE
            llViewQuiz.visibility = View.INVISIBLE
        } else {
            ll_noquizAdmin.visibility = View.GONE
            llViewQuiz.visibility = View.VISIBLE
        }

        findViewById<RecyclerView>(R.id.rvOngoing).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rvOngoing).adapter = OngoingQuizAdapter(this,respFetchQuiz.quiz!!.ongoing!!)
    }

    /**
     * Same steps as setOngoing over the drafts list.
     */
    fun setDraft(){
        pbQuiz.visibility = View.GONE

        if (respFetchQuiz.quiz!!.drafts!!.isEmpty()) {
            ll_noquizAdmin.visibility = View.VISIBLE
            llViewQuiz.visibility = View.INVISIBLE
        } else {
            ll_noquizAdmin.visibility = View.GONE
            llViewQuiz.visibility = View.VISIBLE
        }

        findViewById<RecyclerView>(R.id.rvOngoing).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rvOngoing).adapter = DraftQuizAdapter(this,respFetchQuiz.quiz!!.drafts!!)
    }

    /**
     * Same steps as setOngoing over the deleted list.
     */
    fun setDeleted(){
        pbQuiz.visibility = View.GONE

        if (respFetchQuiz.quiz!!.deleted!!.isEmpty()) {
            ll_noquizAdmin.visibility = View.VISIBLE
            llViewQuiz.visibility = View.INVISIBLE
        } else {
            ll_noquizAdmin.visibility = View.GONE
            llViewQuiz.visibility = View.VISIBLE
        }

        findViewById<RecyclerView>(R.id.rvOngoing).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rvOngoing).adapter = DeletedQuizAdapter(this,respFetchQuiz.quiz!!.deleted!!)
    }

    /**
     * Same steps as setOngoing over the upcoming list.
     */
    fun setUpcoming(){
        pbQuiz.visibility = View.GONE

        if (respFetchQuiz.quiz!!.upcoming!!.isEmpty()) {
            ll_noquizAdmin.visibility = View.VISIBLE
            llViewQuiz.visibility = View.INVISIBLE
        } else {
            ll_noquizAdmin.visibility = View.GONE
            llViewQuiz.visibility = View.VISIBLE
        }

        findViewById<RecyclerView>(R.id.rvOngoing).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rvOngoing).adapter = UpcomingQuizAdapter(this,respFetchQuiz.quiz!!.upcoming!!)
    }

    /**
     * Same steps as setOngoing over the completed list, plus a click listener that starts a clone.
     */
    fun setCompleted(){
        pbQuiz.visibility = View.GONE

        if (respFetchQuiz.quiz!!.completed!!.isEmpty()) {
            ll_noquizAdmin.visibility = View.VISIBLE
            llViewQuiz.visibility = View.INVISIBLE
        } else {
            ll_noquizAdmin.visibility = View.GONE
            llViewQuiz.visibility = View.VISIBLE
        }

        findViewById<RecyclerView>(R.id.rvOngoing).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rvOngoing).adapter = CompletedQuizAdapter(this,respFetchQuiz.quiz!!.completed!!,
            object : ChapterSelectListner {
                // pos is looked up in respFetchQuiz at click time; while this tab is shown, every
                // refetch rebuilds the adapter from the same field, so the index matches the row
                // that was clicked.
                override fun click(pos: Int) {
                    // Clones the selected completed quiz
                    cloneApi(respFetchQuiz.quiz!!.completed!![pos].quizDetails!!._id!!)
                }
            })
    }





    /**
     * Resets all five tabs to the unselected colour and background; callers then restyle just the
     * chosen one.
     */
    fun deselectAll(){
        findViewById<TextView>(R.id.tvOngoing).setTextColor(ContextCompat.getColor(this@AdminQuizActivity, R.color.quiz_text_color))
        findViewById<TextView>(R.id.tvOngoing).setBackgroundResource(R.drawable.quiz_unselected_bg)

        findViewById<TextView>(R.id.tvUpcoming).setTextColor(ContextCompat.getColor(this@AdminQuizActivity, R.color.quiz_text_color))
        findViewById<TextView>(R.id.tvUpcoming).setBackgroundResource(R.drawable.quiz_unselected_bg)

        findViewById<TextView>(R.id.tvDraft).setTextColor(ContextCompat.getColor(this@AdminQuizActivity, R.color.quiz_text_color))
        findViewById<TextView>(R.id.tvDraft).setBackgroundResource(R.drawable.quiz_unselected_bg)

        findViewById<TextView>(R.id.tvDeleted).setTextColor(ContextCompat.getColor(this@AdminQuizActivity, R.color.quiz_text_color))
        findViewById<TextView>(R.id.tvDeleted).setBackgroundResource(R.drawable.quiz_unselected_bg)

        findViewById<TextView>(R.id.tvCompleted).setTextColor(ContextCompat.getColor(this@AdminQuizActivity, R.color.quiz_text_color))
        findViewById<TextView>(R.id.tvCompleted).setBackgroundResource(R.drawable.quiz_unselected_bg)
    }

    /**
     * Refetches on every resume, so coming back from another screen shows current data on the tab
     * kept in status; a missing role reads as 2, and any role other than 2 or 3 fetches nothing,
     * leaving the spinner from onCreate visible.
     */
    override fun onResume() {
        super.onResume()
        when (Prefs.getInt("user_role", 2)) {
            2 -> {
                callFetchQuizApi()
            }
            3 -> {
                callFetchFacultyQuizApi()
            }
        }
    }

    /**
     * Delivered on the main thread, so deleteQuizApi and its toasts start on the UI thread; events
     * posted while the activity is stopped are not received here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteQuizEvent) {
        deleteQuizApi(event.id)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so the activity is registered once per visible
        // period.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
