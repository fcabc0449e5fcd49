/*
 * Shows the video list for the current batch: the stored batch id is fetched when the view is
 * created, and fetched again whenever a ContentBatchEvent arrives while the fragment is started.
 * Each fetch replaces latestCall, and both callbacks ignore any call that is no longer the latest.
 * On a 200 response, an empty list shows llVideoLib in place of the recycler; otherwise the
 * recycler gets an adapter whose row clicks open VideoDetailsActivity for that row's video.
 */
package com.talnenia.connect.views.content

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.content.ReqFetchVideos
import com.talnenia.connect.model.content.RespFetchVideos
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.events.ContentBatchEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoLibraryFragment : Fragment() {

    val userService: UserService = ApiUtils.getUserService()
    lateinit var rvVideoLib: RecyclerView
    lateinit var llVideoLib: LinearLayout
    /**
     * Only the most recently enqueued request; if batch A is requested, then batch B, and A
     * answers last, A's result is dropped instead of replacing B's list.
     */
    private var latestCall: Call<List<RespFetchVideos>>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_library, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both views are looked up through the host activity, so they must exist in the activity's
        // view hierarchy by the time this runs.
        llVideoLib = activity!!.findViewById(R.id.llVideoLib)
        rvVideoLib = activity!!.findViewById(R.id.rvVideoLib)
        // An empty string comes back when no batch id has been stored, and it is still sent as the
        // batch id.
        var id = Prefs.getString("current_batch_id", "")
        fetchVideos(id)
    }

    fun fetchVideos(bId: String) {
        val bearer = "Bearer ${Prefs.getString("token", " ")}"
        var req = ReqFetchVideos()
        req.batchId = bId
        val newCall = userService.fetchVideos(bearer, req)
        // Assigned before enqueue, so that the callbacks compare against this call rather than an
        // earlier one.
        latestCall = newCall
        newCall.enqueue(object : Callback<List<RespFetchVideos>> {
            override fun onResponse(
                call: Call<List<RespFetchVideos>>,
                response: Response<List<RespFetchVideos>>
            ) {
                // A reference check: a response to any earlier call is ignored.
                if (call !== latestCall) return
                // Only status 200 updates the list. Other codes leave whatever was shown before,
                // and onFailure shows the empty state.
                if (response.code() == 200) {
                    var resp = response.body()
                    if (resp!!.isEmpty()) {
                        llVideoLib.visibility = View.VISIBLE
                        rvVideoLib.visibility = View.GONE
                    } else {
                        llVideoLib.visibility = View.GONE
                        rvVideoLib.visibility = View.VISIBLE
                    }

                    rvVideoLib.layoutManager = LinearLayoutManager(context)

                    // The adapter is built only while the fragment still has a context; otherwise
                    // this is null and the recycler's adapter is cleared.
                    var adapter = context?.let { VideoLibraryAdapter(it, resp!!, object : ChapterSelectListner {
                        override fun click(pos: Int) {
                            val intent = Intent(context, VideoDetailsActivity::class.java)
                            // pos indexes the same list the adapter was given, so row positions
                            // and list indices match.
                            intent.putExtra("cid", resp!![pos]._id)
                            context!!.startActivity(intent)
                        }
                    }) }

                    rvVideoLib.adapter = adapter

                }
            }

            override fun onFailure(call: Call<List<RespFetchVideos>>, t: Throwable) {
                // A failed stale call must not hide the list that a newer call has filled.
                if (call !== latestCall) return
                llVideoLib.visibility = View.VISIBLE
                rvVideoLib.visibility = View.GONE

            }
        })
    }

    /**
     * Runs on the main thread, so fetchVideos and the view changes in its callbacks stay on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ContentBatchEvent) {
        fetchVideos(event.id)
    }

    override fun onStart() {
        super.onStart()
        // Events are delivered only between onStart and onStop; an event sent while stopped does
        // not trigger a fetch.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
