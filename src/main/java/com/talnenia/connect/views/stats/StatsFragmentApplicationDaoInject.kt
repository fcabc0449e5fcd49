/*
 * Extension getter that returns a new Koin-resolved lazy ApplicationDao for StatsFragment on each
 * access.
 */
package com.talnenia.connect.views.stats

import com.talnenia.connect.persistance.dao.ApplicationDao

import org.koin.android.ext.android.inject

val StatsFragment.applicationDaoInject: Lazy<ApplicationDao>
    get() = inject()
