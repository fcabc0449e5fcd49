/*
 * Replaces the contents of quizContainer with a fragment through a caller-supplied transaction and
 * commits it.
 */
package com.talnenia.connect.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.alvalix.talnenia.R

class FragmentGenerator {

    companion object {
        fun createFragment(fragment: Fragment, manager: FragmentManager) {
            var fragmentTransaction = manager.beginTransaction()
        }

        fun creator(fragmentTransaction: FragmentTransaction, fragment: Fragment?) {
            // A null fragment throws here through !!.
            fragmentTransaction.replace(R.id.quizContainer, fragment!!)
            // Allows the commit even after the host's state is saved, but the change may then be
            // lost on restore.
            fragmentTransaction.commitAllowingStateLoss()
        }

    }
}
