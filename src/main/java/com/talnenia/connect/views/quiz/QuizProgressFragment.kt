/*
 * Inflates the quiz progress layout. Once the view exists, it reads the stored question list from
 * Hawk under the "quizquestion" key and gives the progress RecyclerView a five-column grid.
 */
package com.talnenia.connect.views.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.model.quiz.DataItem

class QuizProgressFragment : Fragment() {

    var quizData: ArrayList<DataItem> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quiz_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hawk returns null for a missing key, and the cast then throws, so this needs the
        // questions to have been saved first.
        quizData = Hawk.get("quizquestion") as ArrayList<DataItem>
        val recyclerView = requireView().findViewById<View>(R.id.rvQuizProgress) as RecyclerView
        // Lays the cells out five to a row.
        recyclerView.layoutManager =
            GridLayoutManager(context, 5)
    }
}
