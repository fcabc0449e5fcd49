/*
 * Shows the doubts for one subject in a vertical list and opens an answer screen when one is
 * tapped. Once the view exists, the subject id from the fragment arguments goes to the injected
 * view model. LiveData observers tied to the view lifecycle then rebuild the adapter or show an
 * empty message on each emission. Errors go to a shared helper, and scrolling posts FAB visibility
 * events on the default EventBus.
 */
package com.talnenia.connect.ui.parent.doubts.subjectdoubt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.doubts.Doubt
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.ui.parent.doubts.answerdoubt.AnswerDoubtActivity
import com.talnenia.connect.ui.parent.doubts.subjectdoubt.adapter.DoubtsAdapter
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FabEvent
import kotlinx.android.synthetic.main.fragment_subject_doubt.view.*
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

class SubjectDoubtFragment : Fragment() {
    internal val imageHelper: ImageHelper by inject()
    internal val doubtsViewModel: DoubtsViewModel by inject()
    internal val utils: Utils by inject()
    /**
     * Assigned only when a non-empty list arrives, so reading it before then throws.
     */
    internal lateinit var doubtsAdapter: DoubtsAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_subject_doubt, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs here rather than in onCreateView because setup reads view and viewLifecycleOwner,
        // which exist only after inflation.
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        // The fragment must be created with arguments; if "subjectId" is absent no load is
        // requested, though the observers are still attached.
        val subjectId = arguments!!.getString("subjectId")
        if (subjectId != null) {
            // Both branches forward the same string to the view model.
            if (subjectId.contentEquals("all_doubts"))
                doubtsViewModel.getAllDoubtsBySubject("all_doubts")
            else
                doubtsViewModel.getAllDoubtsBySubject(subjectId)
        }
        doubtsViewModel.allDoubtsBySubject().observe(viewLifecycleOwner, object : Observer<List<Doubt>> {
            override fun onChanged(doubtsList: List<Doubt>?) {
                // A null emission is ignored, leaving the list and the empty message as they were.
                if (doubtsList != null) {
                    if (doubtsList.isEmpty()) {
                        val tv = view!!.no_doubts
                        tv.visibility = View.VISIBLE

                    } else {
                        view!!.no_doubts.visibility = View.GONE
                        val doubt = doubtsList.toMutableList()
                        // A new adapter over a mutable copy of the list is built for every
                        // non-empty emission and replaces the previous one.
                        doubtsAdapter = DoubtsAdapter(
                            doubt,
                            doubtsViewModel,
                            imageHelper, { clickedDoubt ->

                                val bundle = Bundle()
                                // The tapped doubt's id and creation time travel to
                                // AnswerDoubtActivity under these keys.
                                bundle.putString("VENUE_NAME", clickedDoubt.id)
                                bundle.putString("Time", clickedDoubt.created_at)
                                utils.startNewActivity(
                                    context!!,
                                    bundle,
                                    AnswerDoubtActivity::class.java
                                )
                            })

                        view!!.doubts_recycler.apply {
                            layoutManager = LinearLayoutManager(this@SubjectDoubtFragment.context!!, RecyclerView.VERTICAL, false)
                            adapter = doubtsAdapter
                        }
                    }

                }
            }
        })
        doubtsViewModel.subjectError().observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(message: String?) {
                utils.showError(message!!)
            }
        })
        // Hides the FAB while the list scrolls and shows it again once scrolling stops.
        view!!.doubts_recycler.addOnScrollListener(object :
            androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Since && binds tighter than ||, a downward scroll (dy = 5) always posts a hide
                // event, while an upward one (dy = -5) posts it only when Constants.FLOAT_SHOWN is
                // true.
                if (dy > 0 || dy < 0 && Constants.FLOAT_SHOWN) {
                    EventBus.getDefault().post(FabEvent(false))

                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Every return to idle posts a show event, whatever the previous state was.
                    EventBus.getDefault().post(FabEvent(true))

                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

    }
}
