/*
 * Supplies three quiz tabs, Ongoing, Upcoming and Completed; getItem and getPageTitle must keep
 * the same position order so each title matches its fragment.
 */
package com.talnenia.connect.ui.parent.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.talnenia.connect.ui.parent.quiz.CompletedFfragment
import com.talnenia.connect.ui.parent.quiz.OngoingFragment
import com.talnenia.connect.ui.parent.quiz.UpcomingFragment

class ViewPagerAdapter (fm : FragmentManager):FragmentPagerAdapter(fm){
    override fun getItem(position: Int): Fragment {
        var fragment : Fragment? = null
        // A position beyond 2 leaves fragment null, and the !! then throws.
        if (position == 0){
            fragment = OngoingFragment()}
        else if(position ==1){
            fragment = UpcomingFragment()
        }else if(position ==2) {
            fragment = CompletedFfragment()
        }
        return fragment!!
    }

    /**
     * Uses the same position order as getItem and returns null for positions outside 0 to 2.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        var title : String? = null
        if (position == 0){
            title = "Ongoing"
        }else if(position ==1)
        {
            title = "Upcoming"
        }
        else if(position ==2)
        {
            title = "Completed"
        }
        return title
    }
    /**
     * Must agree with the branches above, because every position below this count has to map to a
     * fragment.
     */
    override fun getCount(): Int {
        return 3
    }
}
