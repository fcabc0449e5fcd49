/*
 * Checks the messaging service's token handling across sign-in: a token delivered while signed out
 * is kept in Prefs under firebase_token but not yet stored on the user, signing in stores it, and
 * a later token replaces it on the backend at once, without another sign-in. kept() reads the
 * user's fcmToken from the backend's users collection and gives null when that field is absent.
 */
package com.talnenia.connect.firebase

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The device's FCM token, kept and registered with the backend for the signed-in user. */
@RunWith(RobolectricTestRunner::class)
class FcmTokenTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /** The token the backend keeps for the user to push to. */
    private fun kept(userId: String) = AppRun.backend.collection("users").map { it.asJsonObject }
        .single { it["_id"].asString == userId }["fcmToken"]?.asString

    @Test
    fun aTokenMintedBeforeSignInIsRegisteredAtSignInAndANewOneAtOnce() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onNewToken("device-token-1")
        // The settle gives any work onNewToken starts time to finish before Prefs and the backend
        // are read.
        AppRun.settle(500)
        assertEquals("device-token-1", Prefs.getString("firebase_token", ""))
        // Checked as not equal rather than null, so the assertion holds whether the user has no
        // token yet or an older one.
        assertNotEquals("device-token-1", kept("u-asha"))

        AppRun.signIn("9000000001")
        assertEquals("device-token-1", kept("u-asha"))
        service.onNewToken("device-token-2")
        AppRun.settle()
        // The second token reaches the backend with no sign-in in between, because a user is
        // already signed in.
        assertEquals("device-token-2", kept("u-asha"))
    }
}
