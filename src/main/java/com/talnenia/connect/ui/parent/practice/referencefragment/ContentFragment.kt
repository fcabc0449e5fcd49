/*
 * Shows the reference content for one subtopic. The subtopic id is read from the fragment
 * arguments and passed to the injected DashBoardViewModel to start loading. The fragment then
 * observes the view model's content LiveData and builds a ContentAdapter for the recycler from it.
 * A tapped item opens its url with an ACTION_VIEW intent. Errors from the view model are only
 * logged. Both observers use viewLifecycleOwner, so they detach when the fragment's view is
 * destroyed.
 */
package com.talnenia.connect.ui.parent.practice.referencefragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alvalix.talnenia.R
import com.orhanobut.logger.Logger
import com.talnenia.connect.data.model.practice.Content
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel

import kotlinx.android.synthetic.main.fragment_content.view.*

import org.koin.android.ext.android.inject

class ContentFragment : Fragment() {
    lateinit var mAdapter: ContentAdapter

    private val contentViewModel: DashBoardViewModel by inject()
    private val ARG_CAUGHT = "subtopic"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // arguments must be set before the view is created, or the !! throws. If the "subtopic"
        // key is absent, no load is requested, but the observers below still attach and receive
        // any value the LiveData already holds.
        arguments!!.getString(ARG_CAUGHT)?.let {
            contentViewModel.getContentForSubTopicId(it)
        }
        contentViewModel.getContentData().observe(viewLifecycleOwner, Observer { videoData ->
            videoData?.let {

                // Each emission builds a fresh adapter over the new list and replaces the old one
                // whole, rather than updating it.
                mAdapter =
                    ContentAdapter(
                        videoData.content,
                        { repository: Content ->

                            val url = repository.url
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            // startActivity is called on the fragment, but the flag still makes
                            // the viewer start in its own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // The pinned browser package is tried first. If it has no matching
                            // activity, the package is cleared so the system resolves any handler.
                            // If no app can open the link, the second call is caught and logged.
                            intent.setPackage("com.android.chrome")
                            try {
                                startActivity(intent)
                            } catch (ex: ActivityNotFoundException) {
                                // Chrome browser presumably not installed so allow user to choose instead
                                intent.setPackage(null)
                                try {
                                    startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    Logger.d(e.toString())
                                }
                            }

                        })
                // The layout manager is reset on every emission along with the adapter, so the
                // list starts again from the top each time data arrives.
                requireView().content_recycler.layoutManager = LinearLayoutManager(context)
                requireView().content_recycler.adapter = mAdapter

            }
        })

        // An error message is only logged; the screen shows nothing for it and keeps whatever list
        // it had.
        contentViewModel.subjectError().observe(viewLifecycleOwner, Observer { errorMessage ->
            errorMessage?.let {
                Logger.d(it)
            }
        })

    }

}
