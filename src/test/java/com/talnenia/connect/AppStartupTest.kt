package com.talnenia.connect

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.analysis.Roles
import com.talnenia.connect.persistance.local.Database
import com.talnenia.connect.ui.splash.SplashActivity
import com.talnenia.connect.views.homepage.HomepageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.inject
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What App wires at start (Koin, Room, Prefs, Hawk) and the home's Remote Config update check, seen through a sign-in and a relaunch. */
@RunWith(RobolectricTestRunner::class)
class AppStartupTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @Test
    fun aSignedInStudentRelaunchesIntoTheHomeWithWhatTheStartWired() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(HomepageActivity::class.java, AppRun.signIn("9000000001").javaClass)
        assertTrue(Hawk.get<List<Roles>>("roleslist").any { it.orgId == "org-northstar" && it.role == 1 })
        val database: Database by app.inject()
        assertEquals("talnenia.db", database.openHelper.databaseName)
        // The home's update check reads the latest version from Remote Config under the app's name; the defaults give the installed one
        val installed = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        assertEquals(installed, FirebaseRemoteConfig.getInstance().getString(Prefs.getString("flavourname", "")))

        while (AppRun.nextIntent() != null) Unit
        assertEquals(HomepageActivity::class.java, AppRun.follow(AppRun.start(SplashActivity::class.java)).javaClass)
    }
}
