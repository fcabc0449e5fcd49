/*
 * Pager adapter over a fixed, ordered list of fragments and titles filled through addFragment. It
 * also keeps weak references to the fragments the pager actually attaches, so callers can reach
 * the live instance for a page.
 */
package com.talnenia.connect.customviews

import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.lang.ref.WeakReference

class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
    private val instantiatedFragments = SparseArray<WeakReference<Fragment>>()
    private val mFragmentList = ArrayList<Fragment>()
    /**
     * Kept parallel to mFragmentList: addFragment appends to both, so each index pairs a fragment
     * with its title.
     */
    private val mFragmentTitleList = ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    internal fun addFragment(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // The parent may return a fragment it already holds rather than the one in mFragmentList.
        // Storing what it returns keeps getFragment pointing at the attached instance.
        instantiatedFragments.put(position, WeakReference<Fragment>(fragment))
        return fragment
    }

    internal fun getFragment(position: Int): Fragment? {
        val wr: WeakReference<Fragment>? = instantiatedFragments.get(position)
        return if (wr != null) {
            // Gives null if the fragment has been garbage-collected.
            wr.get()
        } else {
           return null
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitleList[position]
    }
}
