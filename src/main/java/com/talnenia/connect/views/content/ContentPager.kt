/*
 * Supplies the two content tabs: position 0 is the video library and position 1 the content
 * library, each built fresh in getItem and titled by getPageTitle.
 */
package com.talnenia.connect.views.content

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ContentPager (val fm: FragmentManager): FragmentStatePagerAdapter(fm) {


    override fun getItem(position: Int): Fragment {
        var fragment: Fragment?=null

        when(position){

            0-> fragment = VideoLibraryFragment()
            1-> fragment= ContentLibraryFragment()


        }

        // getCount returns 2, so only positions 0 and 1 reach here.
        return fragment!!
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        when(position){
            0-> return "Video Library"
            1-> return "Content Library"

        }
        return "isclkanlcmaslcm;"
    }

}
