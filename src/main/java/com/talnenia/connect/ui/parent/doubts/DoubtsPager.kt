/*
 * Gives a fixed two-page pager. Position 0 is a new NewAskDoubtFragment and position 1 is a new
 * BrowseDoubtsFragment. Each page gets a matching tab title.
 */
package com.talnenia.connect.ui.parent.doubts

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.talnenia.connect.views.doubt.BrowseDoubtsFragment
import com.talnenia.connect.views.doubt.NewAskDoubtFragment

class DoubtsPager(val fm: FragmentManager, val tabCount: Int) : FragmentStatePagerAdapter(fm) {
    /**
     * Builds a fresh fragment on every call. Since getCount returns 2, only positions 0 and 1 are
     * requested.
     */
    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = null
        when (position) {
            0 -> fragment = NewAskDoubtFragment()
            1 -> fragment= BrowseDoubtsFragment()

        }
        return fragment!!
    }

    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            0 -> return "Ask Doubt"

            1 -> return "Browse Doubt"
            else -> return ""
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
