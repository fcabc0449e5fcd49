/*
 * Shows per-subtopic results for the one chapter whose name is passed in the arguments. On view
 * creation it asks QuizFetchViewModel to load subtopic analysis, then watches the resulting
 * LiveData for as long as the view lives. Each non-null emission is flattened into EachChapter
 * rows and shown in a vertical list. Errors from the view model are only logged.
 */
package com.talnenia.connect.ui.parent.analysis.depthanalysis

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.orhanobut.logger.Logger
import com.talnenia.connect.data.model.analysis.EachChapter
import com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters.ChapterAnalysisAdapter
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import org.koin.android.ext.android.inject

class ConceptAnalysisFragment :Fragment(){
    private val quizFetchViewModel by inject<QuizFetchViewModel>()
    private lateinit var chapterIndividualAdapter: ChapterAnalysisAdapter
    /**
     * Must equal argCaught's value, so that the chapter name newInstance writes is the one read
     * back in onViewCreated.
     */
    private val caughtKey = "analysis_data"

    companion object{
        private var argCaught = "analysis_data"

        /**
         * The chapter name goes into the arguments bundle, which Android keeps when it recreates
         * the fragment.
         */
        fun newInstance(caught : String): ConceptAnalysisFragment {
            val mBundle  = Bundle()
            mBundle.putString(argCaught, caught)
            val fragment = ConceptAnalysisFragment()
            fragment.arguments = mBundle
            return fragment
        }
    }

    /**
     * Kept as a field and cleared at the start of each emission, so rows from earlier updates
     * never pile up.
     */
    private val topicList = arrayListOf<EachChapter>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_concept_analysis, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment was built without arguments. A missing chapter name only fails
        // later, at the mData!! inside the loop, and only once a response is reached.
        val mData = arguments!!.getString(caughtKey)
        quizFetchViewModel.getSubtopicAnalysis()
        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed and
        // added again on the next onViewCreated.
        quizFetchViewModel.getSubtopicAnalysisData().observe(viewLifecycleOwner, Observer {

            if (it != null) {
                topicList.clear()
                it.forEach {
                    it.responses.forEach {
                        // Only responses whose chapter text matches exactly give rows. For
                        // example, two matching responses with 2 and 3 subtopics give 5 rows, in
                        // order.
                        it.chapter.let { chapter ->
                            if (chapter.contentEquals(mData!!)) {
                                it.subtopic.forEach {
                                    Logger.d(it.subtopic)
                                    val dataCh =  EachChapter()
                                    dataCh.correct = it.correct
                                    dataCh.inCorrect = it.inCorrect
                                    dataCh.marks = it.marks
                                    // The subtopic name is stored in id.
                                    dataCh.id = it.subtopic
                                    dataCh.responseTime = it.responseTime
                                    topicList.add(dataCh)
                                }
                            }
                        }
                    }
                }
                // The click lambda is empty, so tapping a row here does nothing.
                chapterIndividualAdapter = ChapterAnalysisAdapter(topicList){

                }

                // Layout manager and adapter are set again on every emission. A null emission
                // leaves the previous list showing.
                requireView().findViewById<RecyclerView>(R.id.concepts_recycler).layoutManager  = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                requireView().findViewById<RecyclerView>(R.id.concepts_recycler).adapter = chapterIndividualAdapter
            }


        })

        quizFetchViewModel.subjectAnalysisError().observe(viewLifecycleOwner, Observer {
            it?.let {
                Logger.d(it)
            }
        })



    }
}
