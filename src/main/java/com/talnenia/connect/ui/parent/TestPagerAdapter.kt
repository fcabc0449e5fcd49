/*
 * Pages through a caller-supplied fragment list: the page count is the list size and position n
 * shows list[n].
 */
package com.talnenia.connect.ui.parent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TestPagerAdapter(fragmentManager: FragmentManager, val list : List<Fragment>)
    :FragmentStatePagerAdapter(fragmentManager){
    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }


}
