/*
 * Toggles the device's connection under Robolectric and checks the quiz tab's no-internet view and
 * the number of batch requests in the backend log. The connect helper sets the active network that
 * ConnectivityManager reports, sends the connectivity broadcast, then settles, so code that reads
 * either source sees the same state. The fetch count is taken after going offline and before going
 * back online. The final assertion therefore needs at least one new batch request caused by the
 * reconnect.
 */
package com.talnenia.connect.ui.parent.dashboard

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** The quiz tab's "no internet" view follows the connection, and the batches are fetched again on reconnect. */
@RunWith(RobolectricTestRunner::class)
class ConnectivityTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    private val app = RuntimeEnvironment.getApplication()

    /** The connection changes, and the system says so. */
    private fun connect(on: Boolean) {
        // A null active network means offline; otherwise a connected Wi-Fi network is installed on
        // the shadow before the broadcast goes out.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(if (!on) null else
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on))
        AppRun.settle()
    }

    /**
     * Counts under the log's own lock so a concurrent append does not disturb the iteration, and
     * only successful batch-fetch requests are counted.
     */
    private fun batchFetches() = synchronized(AppRun.backendLog) { AppRun.backendLog.count { it == "POST /batch/fetch/batch/users -> 200" } }

    @Test
    fun theQuizTabShowsNoInternetWhileOfflineAndFetchesTheBatchesOnReconnect() {
        val home = AppRun.signIn("9000000001") as AppCompatActivity
        home.findViewById<View>(R.id.two).performClick()
        AppRun.settle()
        // single() fails the test unless exactly one QuizFragment is attached.
        val quizTab = home.supportFragmentManager.fragments.filterIsInstance<QuizFragment>().single().requireView()
        connect(false)
        assertEquals(View.VISIBLE, quizTab.findViewById<View>(R.id.no_internet_layout).visibility)
        val fetches = batchFetches()
        connect(true)
        assertEquals(View.GONE, quizTab.findViewById<View>(R.id.no_internet_layout).visibility)
        assertTrue(batchFetches() > fetches)
    }
}
