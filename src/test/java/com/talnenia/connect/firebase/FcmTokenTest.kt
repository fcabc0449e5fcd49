package com.talnenia.connect.firebase

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppRun
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job M2: the device's FCM token, kept and registered with the backend for the signed-in user. */
@RunWith(RobolectricTestRunner::class)
class FcmTokenTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /** The registrations the stand-in has answered so far. */
    private fun registrations() = synchronized(AppRun.otps) { AppRun.otps.count { it == "POST /user/fcm/register -> 200" } }

    @Test
    fun aTokenMintedBeforeSignInIsRegisteredAtSignInAndANewOneAtOnce() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val before = registrations()
        service.onNewToken("device-token-1")
        AppRun.settle(500)
        assertEquals("device-token-1", Prefs.getString("firebase_token", ""))
        assertEquals(before, registrations())

        AppRun.signIn("9000000001")
        assertEquals(before + 1, registrations())
        service.onNewToken("device-token-2")
        AppRun.settle()
        assertEquals(before + 2, registrations())
    }
}
