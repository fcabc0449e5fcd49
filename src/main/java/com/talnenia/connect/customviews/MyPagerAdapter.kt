/*
 * Supplies one quiz question fragment per entry of the question list to a pager, picking the
 * fragment class from each question's type string. Every page gets the same response list and
 * attempted-question list, so all pages share one set of answer state. MCQ and Passage pages also
 * get the type map.
 */
package com.talnenia.connect.customviews

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.talnenia.connect.data.model.quiz.Question
import com.talnenia.connect.data.model.quiz.Type
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.ui.parent.instructions.quiz.fragments.QuestionMCQFragment
import com.talnenia.connect.ui.parent.instructions.quiz.fragments.QuestionNUMERICFragment
import com.talnenia.connect.ui.parent.instructions.quiz.fragments.QuestionSCQFragment

class MyPagerAdapter(
    fragmentManager: FragmentManager,
    private val list: List<Question>,
    private val map: HashMap<String, Type>,
    private val respList: ArrayList<RespResumeQuiz>,
    private val attemptedQuestionList: ArrayList<String>
) : SmartFragmentStatePagerAdapter(fragmentManager) {

    /**
     * Starts true so that only the first getItemPosition call gets the fixed answer.
     */
    var firstPositionQuery = true

    override fun getCount(): Int {
        return list.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // The first call returns 4 for any object and clears the flag, and every later call defers
        // to the parent adapter.
        if (firstPositionQuery) {
            firstPositionQuery = false
            return 4
        } else {
            return super.getItemPosition(`object`)

        }

    }

    override fun getItem(position: Int): Fragment {
        // True only for the final index. For example, with five questions, position 4 is the last.
        val lastPosition = position == list.size - 1
        // Passage questions reuse the MCQ fragment, and any unknown type falls back to SCQ.
        // Position + 1 gives a one-based number, so position 0 is question 1.
        when (list[position].questionType) {
            "Numeric" -> return QuestionNUMERICFragment.newInstance(
                list[position],
                position + 1,
                lastPosition,respList,attemptedQuestionList
            )
            "MCQ" -> return QuestionMCQFragment.newInstance(
                list[position], position + 1, lastPosition, respList, attemptedQuestionList, map)
            "SCQ" -> return QuestionSCQFragment.newInstance(
                list[position], position + 1, lastPosition, respList, attemptedQuestionList)
            "Passage" -> return QuestionMCQFragment.newInstance(
                list[position],
                position + 1,
                lastPosition, respList, attemptedQuestionList, map)
            else -> return QuestionSCQFragment.newInstance(
                list[position], position + 1, lastPosition, respList, attemptedQuestionList)
        }
    }

    // Returns the page title for the top indicator
    override fun getPageTitle(position: Int): CharSequence? {
        // Uses the zero-based position as is, so the first page is titled Page 0.
        return "Page $position"
    }


}
