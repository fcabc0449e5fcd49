/*
 * Extension getter that returns a new Koin-resolved lazy Utils for StatsFragment on each access.
 */
package com.talnenia.connect.views.stats

import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

val StatsFragment.utilsInject: Lazy<Utils>
    get() = inject()
