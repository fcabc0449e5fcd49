/*
 * Turns the subtopic analysis for one chapter into up to four text recommendations. onViewCreated
 * reads the chapter name from the arguments, asks the view model for the analysis and observes the
 * result. Each emission scans the subtopics of every response whose chapter matches, keeping the
 * subtopic with the longest response time, the one with the most marks, the one with the most
 * incorrect answers, and the last one under 40% accuracy. Each recommendation view then gets a
 * sentence or is hidden. The running maxima are fields that are never reset, so a later emission
 * only changes a pick when it beats an earlier value.
 */
package com.talnenia.connect.ui.parent.analysis.depthanalysis

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.alvalix.talnenia.R
import com.orhanobut.logger.Logger
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.analysis.EachChapter
import com.talnenia.connect.data.model.analysis.SubtopicAnalysis
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import org.koin.android.ext.android.inject

class RecommendationsFragment : Fragment() {

    /**
     * These start at 0 and are compared with a strict less-than, so a value of 0 never wins and
     * ties keep the first subtopic seen.
     */
    private var maxMarks = 0
    private var maxResponseTime = 0
    private val ARG_CAUGHT = "analysis_data"
    private var maxIncorrect = 0
    /**
     * Subtopic ids picked by each of the four tests; each stays empty until a subtopic is picked.
     */
    private var subject1 = ""
    private var subject2 = ""
    private var subject3 = ""
    private var subject4 = ""
    private val quizFetchViewModel: QuizFetchViewModel by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recommendations, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val chapterName = arguments!!.getString(ARG_CAUGHT)

        // The fetch is started before observing; results and errors arrive through the two
        // LiveData observed below.
        quizFetchViewModel.getSubtopicAnalysis()
        var subjectAnalysisDataLiveList =
            quizFetchViewModel.getSubtopicAnalysisData()
        subjectAnalysisDataLiveList.observe(viewLifecycleOwner, Observer<List<SubtopicAnalysis>> { subjectAnalysisData ->
            if (subjectAnalysisData != null) {

                for (datum in subjectAnalysisData) {
                    for (response in datum.responses) {
                        val chapter = response.chapter

                        // The match is exact and case-sensitive, and a missing chapter argument
                        // throws here.
                        if (chapter.contentEquals(chapterName!!)) {
                            for (subtopic in response.subtopic) {
                                Logger.d(subtopic.subtopic)
                                var eachChapter = EachChapter()
                                eachChapter.correct = subtopic.correct
                                eachChapter.inCorrect = subtopic.inCorrect
                                eachChapter.marks = subtopic.marks
                                eachChapter.id = subtopic.subtopic
                                eachChapter.responseTime = subtopic.responseTime

                                // For response times 120, 400 and 400 the second subtopic is
                                // picked, since the third does not exceed it.
                                if (maxResponseTime < eachChapter.responseTime) {
                                    maxResponseTime = eachChapter.responseTime
                                    subject1 = eachChapter.id

                                }
                                if (maxMarks < eachChapter.marks) {
                                    maxMarks = eachChapter.marks
                                    subject2 = eachChapter.id
                                }
                                // With 3 correct and 7 incorrect the accuracy is 30, so the
                                // subtopic is picked, and each later match overwrites the earlier
                                // one. With no answers the ratio is NaN and the test is false.
                                if (fDiv(eachChapter.correct, (eachChapter.correct + eachChapter.inCorrect)) * 100 < 40.0) {
                                    subject3 = eachChapter.id
                                }
                                if (maxIncorrect < eachChapter.inCorrect) {
                                    maxIncorrect = eachChapter.inCorrect
                                    subject4 = eachChapter.id
                                }


                            }

                        }
                    }
                }

                    // Only a longest time above 300 fills the first sentence; at 300 or less the
                    // view is hidden.
                    if(maxResponseTime>300){
                        requireView().findViewById<RegularTextView>(R.id.recommendation1).text = "You took " + maxResponseTime +
                                " seconds in " + subject1 + ".You can improve on it."

                    }
                    else{
                        requireView().findViewById<RegularTextView>(R.id.recommendation1).visibility = View.GONE

                    }

                    if(maxMarks>0){
                        requireView().findViewById<RegularTextView>(R.id.recommendation2).text = "You performed very good in  " + subject2 + " keep working hard."

                    }
                    else{
                        requireView().findViewById<RegularTextView>(R.id.recommendation2).visibility = View.GONE

                    }
                    if(subject3.isNotEmpty()){
                        requireView().findViewById<RegularTextView>(R.id.recommendation3).text = "You might improve a bit on " + subject3 + " by reading more concepts"

                    }
                    else{
                        requireView().findViewById<RegularTextView>(R.id.recommendation3).visibility = View.GONE

                    }
                    if(maxIncorrect>0){
                        requireView().findViewById<RegularTextView>(R.id.recommendation4).text = "Most of the questions in " + subject4 + " didn't go well you can improve on this by reading more."

                    }
                    else{
                        requireView().findViewById<RegularTextView>(R.id.recommendation4).visibility = View.GONE

                    }

            }
        })

        // Errors are only logged, and the recommendation views keep their layout state.
        quizFetchViewModel.subjectAnalysisError()
            .observe(viewLifecycleOwner, Observer<String> { error: String? ->
                if (error != null) {
                    Logger.d(error)

                }

            })
    }

    /**
     * x is converted first so the division is floating point; a zero y gives NaN or infinity
     * instead of throwing.
     */
    private fun fDiv(x: Int, y: Int): Double {
        return (x.toDouble()) / y
    }

}
