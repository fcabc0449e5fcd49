/*
 * Shows a list of doubts from an injected view model in a vertical RecyclerView, and opens
 * AnswerDoubtActivity for the item the user taps. Once the view exists, the fragment asks the view
 * model to fetch, then observes its list and error streams for the life of the view. Scrolling
 * posts FabEvent messages on the default EventBus so other screens can hide or show a floating
 * button. The view model's disposeElements is called when the fragment is destroyed.
 */
package com.talnenia.connect.ui.parent.doubts.mydoubts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.quiz.QuestionPractice
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.ui.parent.doubts.answerdoubt.AnswerDoubtActivity
import com.talnenia.connect.ui.parent.doubts.subjectdoubt.adapter.PersonalDoubtsAdapter
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FabEvent
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

class MyDoubtsFragment : Fragment() {

    /**
     * Replaced on every non-null list emission, so it only holds the adapter for the latest list.
     */
    lateinit var doubtsAdapter: PersonalDoubtsAdapter

    private val imageHelper by inject<ImageHelper>()
    private val doubtsViewModel by inject<DoubtsViewModel>()
    private val utils by inject<Utils>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_subject_doubt, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        // The fetch starts before the observers are registered, so the results are picked up
        // through the observers below.
        doubtsViewModel.fetchMyDoubts()

        // Each non-null list builds a new adapter and layout manager, which resets the list's
        // scroll position. A null list is ignored.
        doubtsViewModel.myDoubtsData().observe(viewLifecycleOwner, {
            if (it != null) {
                // Inside this click lambda, `it` is the tapped item, not the list, and its id is
                // passed under "VENUE_NAME".
                doubtsAdapter = PersonalDoubtsAdapter(it.toMutableList(), doubtsViewModel, imageHelper, {
                    val bundle = Bundle()
                    bundle.putString(
                        "VENUE_NAME",
                        it.id
                    )
                    utils.startNewActivity(
                        context!!,
                        bundle,
                        AnswerDoubtActivity::class.java
                    )
                })
                requireView().findViewById<RecyclerView>(R.id.doubts_recycler).run {
                    layoutManager = LinearLayoutManager(this@MyDoubtsFragment.context!!, LinearLayoutManager.VERTICAL, false)
                    adapter = doubtsAdapter
                }
            }
        })

        doubtsViewModel.subjectError().observe(viewLifecycleOwner, {
            utils.showError(it!!)
        })

        requireView().findViewById<RecyclerView>(R.id.doubts_recycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // `&&` binds tighter than `||`, so any downward scroll (dy = 5) hides the button.
                // An upward scroll (dy = -5) hides it only when Constants.FLOAT_SHOWN is true.
                if (dy > 0 || dy < 0 && Constants.FLOAT_SHOWN)
                    EventBus.getDefault().post(FabEvent(false))
            }
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // When scrolling comes to rest, the button is shown again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) EventBus.getDefault().post(FabEvent(true))
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        doubtsViewModel.disposeElements()
    }

    companion object {
        private const val DOUBT = "doubt_key"
        /**
         * Stores the given item as a Serializable under the DOUBT key in the fragment's arguments.
         */
        fun newInstance(describable: QuestionPractice): MyDoubtsFragment {
            val fragment = MyDoubtsFragment()
            val bundle = Bundle()
            bundle.putSerializable(DOUBT, describable)
            fragment.arguments = bundle
            return fragment
        }
    }
}
