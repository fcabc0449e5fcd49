/*
 * Lists the videos of one subtopic: the subtopic id from the fragment arguments is sent to the
 * injected DashBoardViewModel, whose content LiveData then fills a RecyclerView and hides the
 * progress bar, while its error LiveData is only logged.
 */
package com.talnenia.connect.ui.parent.practice.referencefragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.orhanobut.logger.Logger
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import org.koin.android.ext.android.inject

class ContentVideosFragment : Fragment() {


    /**
     * Bundle key for the subtopic id string the caller must supply.
     */
    private val ARG_CAUGHT = "subtopic"
    private val contentViewModel: DashBoardViewModel by inject()
    private lateinit var mAdapter: ContentVideosAdapter


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        return inflater.inflate(R.layout.fragment_videos_content, container, false)
    }


    @SuppressLint("CheckResult", "FragmentLiveDataObserve")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if no arguments bundle was set; a missing id skips loading but observers
        // are still attached.
        arguments!!.getString(ARG_CAUGHT)?.let { contentViewModel.getContentForSubTopicId(it) }



        // Each non-null emission builds a new adapter, replacing the previous list.
        contentViewModel.getContentData().observe(viewLifecycleOwner, Observer {
            if (it != null) {

                // The click callback is empty, so tapping a video does nothing.
                mAdapter = ContentVideosAdapter(it.videos) { chapter ->

                }

                view.findViewById<RecyclerView>(R.id.videos_recycler).layoutManager =
                    LinearLayoutManager(context)

                view.findViewById<RecyclerView>(R.id.videos_recycler).adapter = mAdapter
                view.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            }
        })

        // Errors leave the progress bar visible.
        contentViewModel.subjectError().observe(viewLifecycleOwner, Observer {
            if (it != null) {
               Logger.d(it)
            }
        })
    }


}
