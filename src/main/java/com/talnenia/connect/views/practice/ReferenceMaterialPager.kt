/*
 * Supplies a two-tab pager, videos first and contents second. Each tab is a new fragment that
 * receives the same subtopic string under the "subtopic" argument key. getCount fixes the page
 * count at 2, and getPageTitle and getItem map positions 0 and 1 to matching titles and fragments.
 */
package com.talnenia.connect.views.practice

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.talnenia.connect.ui.parent.practice.referencefragment.ContentFragment
import com.talnenia.connect.ui.parent.practice.referencefragment.ContentVideosFragment

class ReferenceMaterialPager(val fm: FragmentManager, val subtopic: String) :
    FragmentStatePagerAdapter(fm) {

    private val ARG_CAUGHT = "subtopic"

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "Videos"
            1 -> "Contents"

            else -> ""
        }
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = null
        when (position) {
            0 -> {
                fragment = ContentVideosFragment()
                var bundle = Bundle()
                bundle.putString(ARG_CAUGHT, subtopic)
                fragment.arguments = bundle
            }

            1 -> {
                fragment = ContentFragment()
                var bundle = Bundle()
                bundle.putString(ARG_CAUGHT, subtopic)
                fragment.arguments = bundle
            }

        }

        // Any position other than 0 or 1 leaves fragment null, and the !! would throw; getCount
        // returning 2 keeps the pager from asking for such a position.
        return fragment!!
    }
}
