package com.talnenia.connect.customviews

import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

abstract class SmartFragmentStatePagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
    // Sparse array to keep track of registered Fragments in memory
    private val registeredFragments = SparseArray<Fragment>()

    // Register the Fragment when the item is instantiated
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // An entry exists only while its fragment is instantiated. Re-instantiating a position
        // overwrites the earlier entry.
        registeredFragments.put(position, fragment)

        return fragment
    }

    // Unregister when the item is inactive
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The entry is removed before the superclass destroys the fragment, so lookups never
        // return a destroyed page.
        registeredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    // Return the Fragment associated with a specified position
    fun getRegisteredFragment(position: Int): Fragment? {
        // Positions never instantiated, or already destroyed, have no entry here and give null.
        return registeredFragments.get(position)
    }
}
