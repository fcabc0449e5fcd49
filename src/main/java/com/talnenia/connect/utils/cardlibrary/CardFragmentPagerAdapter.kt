/*
 * Builds one CoursesFragment per course when constructed and serves them as pager pages. Through
 * the CardAdapter contract, it also returns each page's CardView. The course list is copied into
 * an internal list, so later changes to the caller's list do not change the page count or the
 * fragments.
 */
package com.talnenia.connect.utils.cardlibrary

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.talnenia.connect.data.model.courses.Courses
import com.talnenia.connect.ui.parent.practice.CoursesFragment
import io.reactivex.Observable

class CardFragmentPagerAdapter(fm: FragmentManager, override val baseElevation: Float, courseList: List<Courses>) : FragmentStatePagerAdapter(fm), CardAdapter {

    override val size: Int
        get() {
            return list.size
        }
    private val list: ArrayList<Courses> = ArrayList()
    private val mFragments: MutableList<Fragment>
    init {
        mFragments = ArrayList()
        // The list is new and empty here; clear only matters if init is changed to run again.
        list.clear()
        list.addAll(courseList)
        for (i in list.indices) {
            // Fragments are created eagerly, so mFragments and list stay the same length and share
            // indices.
            mFragments.add(CoursesFragment.newInstance(list[i]))
        }
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCardViewAt(position: Int): Observable<CardView> {
        val fragment = mFragments[position]
        // The cast cannot fail for entries made in init, since every one is a CoursesFragment.
        return (fragment as CoursesFragment).getCardViewFrom()
    }

    /**
     * Matches size, so the pager and card callers agree on the number of pages.
     */
    override fun getCount(): Int {
        return list.size
    }
}
