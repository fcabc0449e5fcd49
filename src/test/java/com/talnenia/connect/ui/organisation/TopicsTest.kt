package com.talnenia.connect.ui.organisation

import com.google.firebase.FirebaseApp
import com.talnenia.connect.AppRun
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The topics the app subscribes to with the messaging library: its institute, EVERYONE and each batch. */
@RunWith(RobolectricTestRunner::class)
class TopicsTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @Test
    fun aStudentIsSubscribedToTheInstituteEveryoneAndItsBatches() {
        // A new process: the FirebaseApp of an earlier test goes, and the app's init provider makes this app's
        FirebaseApp.clearInstancesForTest()
        AppRun.signIn("9000000001")
        // The library keeps the subscriptions it is asked for in its queue until Google Play services take them
        val queue = RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", 0)
            .getString("topic_operation_queue", "")!!
        assertEquals(setOf("S!org-northstar", "S!EVERYONE", "S!b-jee-morning"), queue.split(",").filter { it.isNotEmpty() }.toSet())
    }
}
