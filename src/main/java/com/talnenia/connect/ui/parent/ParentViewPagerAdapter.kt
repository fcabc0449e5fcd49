/*
 * Maps four pager positions to the parent screens: 0 dashboard, 1 quiz, 2 practice, 3 doubts. Any
 * other position leaves fragment null, and the !! throws a NullPointerException.
 */
package com.talnenia.connect.ui.parent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.talnenia.connect.ui.parent.dashboard.DashBoardFragment
import com.talnenia.connect.ui.parent.dashboard.QuizFragment
import com.talnenia.connect.ui.parent.doubts.DoubtsFragment
import com.talnenia.connect.ui.parent.practice.PracticeFragment

class ParentViewPagerAdapter(fm : FragmentManager): FragmentPagerAdapter(fm) {
    /**
     * Builds a new fragment per call; FragmentPagerAdapter calls getItem only when its manager
     * holds no fragment for that position.
     */
    override fun getItem(position: Int): Fragment {
        var fragment : Fragment? = null
        if(position == 0)
        {
            fragment = DashBoardFragment()
        }
        else if(position == 1)
        {
            fragment = QuizFragment()
        }
        else if(position == 2)
        {
            fragment = PracticeFragment()
        }
        else if(position == 3)
        {
            fragment = DoubtsFragment()
        }
        return fragment!!
    }

    /**
     * Must match the four branches in getItem, since the pager asks for every position below this
     * count.
     */
    override fun getCount(): Int {
        return 4
    }

}
