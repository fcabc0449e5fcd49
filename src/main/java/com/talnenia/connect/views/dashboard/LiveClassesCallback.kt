/*
 * Handles the Retrofit response for the live classes list and fills the dashboard fragment's live
 * classes section. A 200 response with entries shows the title and a horizontal list bound to a
 * LiveClassesAdapter. Tapping an item passes that class's id, channel, name and owner name to the
 * fragment's lecture payment call. An empty list hides both views. Other status codes leave the
 * views unchanged, and a failure only writes a log line.
 */
package com.talnenia.connect.views.dashboard

import androidx.recyclerview.widget.LinearLayoutManager
import com.talnenia.connect.model.liveclasses.RespLiveClassesList
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.views.liveclasses.LiveClassesAdapter

internal class LiveClassesCallback(
    private val fragment: DashBoardNewFragment
): retrofit2.Callback<List<RespLiveClassesList>> {
    override fun onFailure(call: retrofit2.Call<List<RespLiveClassesList>>, t: kotlin.Throwable) {
        android.util.Log.i("failed", "failed")
    }

    override fun onResponse(call: retrofit2.Call<List<RespLiveClassesList>>, response: retrofit2.Response<List<RespLiveClassesList>>) {
        // The body is asserted non-null, so a 200 response with no body throws here.
        if (response.code() == 200){
            val respList = response.body()!!
            if (respList.isNotEmpty()){
                fragment.tvLiveClasses.visibility = android.view.View.VISIBLE
                fragment.rvLiveClasses.visibility = android.view.View.VISIBLE
                fragment.rvLiveClasses.layoutManager =
                    LinearLayoutManager(
                        fragment.context,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                // If the fragment has no context, let yields null and the list is left without an
                // adapter.
                fragment.rvLiveClasses.adapter = fragment.context?.let {
                        LiveClassesAdapter(it, respList, object : ChapterSelectListner {
                            override fun click(pos: kotlin.Int) {
                                // Each field is asserted non-null, so an entry missing any of them
                                // throws on click instead of starting the call.
                                fragment.callLecturePaymentApi(
                                    respList[pos]._id!!,
                                    respList[pos].channel!!,
                                    respList[pos].name!!,
                                    respList[pos].userId?.name!!
                                )
                            }
                        })
                    }
            }else {
                // Hiding both views keeps an empty section from taking space on the dashboard.
                fragment.tvLiveClasses.visibility = android.view.View.GONE
                fragment.rvLiveClasses.visibility = android.view.View.GONE
            }
        }

    }
}
