/*
 * Serves a fixed list of fragments to a pager: the page count is the list size, and position n
 * returns the list's nth fragment.
 */
package com.talnenia.connect.views.homepage

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class HomepagePagerAdapter(
    fragmentManager: FragmentManager,
    val list: List<Fragment>
) :
    FragmentStatePagerAdapter(fragmentManager) {
    override fun getItem(position: Int) = list[position]
    override fun getCount() = list.size
}
