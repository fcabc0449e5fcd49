/*
 * Builds the quiz status screen as a five-column grid with one number cell per question, taken in
 * the order stored in Hawk under "quiz_data". Each Question becomes a QuestionNumber that carries
 * only its id. When the "resumebar" preference is true, the cached "resume_data" list goes to
 * QuizStatusAdapter along with the injected DAO; otherwise the adapter gets an empty list.
 */
package com.talnenia.connect.ui.parent.instructions.quiz.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.quiz.Question
import com.talnenia.connect.data.model.quiz.QuestionNumber
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.persistance.dao.ApplicationDao
import org.koin.android.ext.android.inject

class QuizStatusFragment : Fragment() {

    private lateinit var mAdapter: QuizStatusAdapter
    private val applicationDao :  ApplicationDao by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quiz_status, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The question list must already be stored under this key, because the loop below iterates
        // it directly.
        val quizQuestions = Hawk.get<List<Question>>("quiz_data");
        val myDataset: MutableList<QuestionNumber> = ArrayList()
        // This stays empty unless resuming, so the adapter always receives a non-null list.
        var mCache: ArrayList<RespResumeQuiz> = ArrayList()
        if (Prefs.getBoolean("resumebar", false)) {
            // The stored value is cast to a list of RespResumeQuiz, so the entry must hold that
            // type.
            mCache = Hawk.get<Any>("resume_data") as ArrayList<RespResumeQuiz>
        }
        for (i in quizQuestions) {
            var tempo =  QuestionNumber()
            tempo.questionId = i.id
            myDataset.add(tempo)
        }

        // The trailing empty lambda gives the adapter a callback that does nothing; context!!
        // requires the fragment to be attached here.
        mAdapter = QuizStatusAdapter(myDataset,applicationDao,mCache,context!!,{ })
        // Cells wrap every five items, so 12 questions give rows of 5, 5 and 2.
        val layoutManager = GridLayoutManager(context, 5)
        requireView().findViewById<RecyclerView>(R.id.number_que).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.number_que).adapter = mAdapter
    }
}
