package com.talnenia.connect.ui.organisation

import android.content.Intent
import android.net.ConnectivityManager
import com.google.firebase.FirebaseApp
import com.talnenia.connect.AppRun
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job M3: the topics the app subscribes to with the messaging library: its institute, EVERYONE and each batch. */
@RunWith(RobolectricTestRunner::class)
class TopicsTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @Test
    fun aStudentIsSubscribedToTheInstituteEveryoneAndItsBatches() {
        // The library keeps the subscriptions it is asked for in its queue until Google Play services take them. The
        // FirebaseApp (as its init provider makes it) outlives a test, so its queue starts empty here as on a new install.
        val firebase = FirebaseApp.initializeApp(RuntimeEnvironment.getApplication())!!
        val library = firebase.applicationContext.getSharedPreferences("com.google.android.gms.appid", 0)
        library.edit().remove("topic_operation_queue").commit()
        AppRun.signIn("9000000001")
        // The connectivity broadcast a device holds: the quiz tab fetches the batches on it
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
        AppRun.settle()
        val queue = library.getString("topic_operation_queue", "")!!
        assertEquals(setOf("S!org-northstar", "S!EVERYONE", "S!b-jee-morning"), queue.split(",").filter { it.isNotEmpty() }.toSet())
    }
}
