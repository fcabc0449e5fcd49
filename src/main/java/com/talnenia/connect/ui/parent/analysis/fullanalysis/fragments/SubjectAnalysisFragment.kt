/*
 * Inflates the subject analysis layout and, once the view exists, loads a list saved in Hawk under
 * the key held in analysisData. The view model and Utils are injected lazily by Koin, so each is
 * resolved on first access.
 */
package com.talnenia.connect.ui.parent.analysis.fullanalysis.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class SubjectAnalysisFragment : Fragment() {
    private val quizFetchViewModel: QuizFetchViewModel by inject()
    private val utils: Utils by inject()
    /**
     * The Hawk key for the saved subject analysis list, which onViewCreated reads.
     */
    private val analysisData = "subject_analysis_data"

    /**
     * The three counters start at zero and the four subject names start as empty strings.
     */
    private var maxMarks = 0
    private var maxResponseTime: Int = 0
    private var maxIncorrect: Int = 0
    private var subject1: String = ""
    private var subject2: String = ""
    private var subject3: String = ""
    private var subject4: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_subject_analysis, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Generic types are erased, so the element type of this List<Any> is not checked when it
        // is read.
        val analysisList = Hawk.get<List<Any>>(analysisData)
    }
}
