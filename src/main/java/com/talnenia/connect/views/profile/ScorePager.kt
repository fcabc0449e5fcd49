/*
 * Supplies the two pages of a score pager, a quiz list and a practice score page, each created
 * when getItem is called, with matching tab titles.
 */
package com.talnenia.connect.views.profile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ScorePager(val fm:FragmentManager):FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
          return 2
      }

    /**
     * Positions other than 0 and 1 throw, matching getCount of 2.
     */
    override fun getItem(position: Int):Fragment {
        when(position){
            0 ->{
                return QuizListFragment()
            }
            1->{
                return PracticeScoreFragment()
            }
            else -> throw NullPointerException()
        }
            }

    override fun getPageTitle(position: Int): CharSequence? {
        when(position){
            0->{return "Quizzes"}
            1->{return "Practice"}
        }
        return ""
    }
}
