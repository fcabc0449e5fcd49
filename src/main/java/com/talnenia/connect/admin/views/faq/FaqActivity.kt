/*
 * Opens the Intercom help center for the signed-in user: it identifies the user by the stored
 * user_id, sends the stored name and e-mail, and only then shows the help center, so the session
 * belongs to that identity.
 */
package com.talnenia.connect.admin.views.faq

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration

class FaqActivity : AppCompatActivity() {
    /**
     * Holds a blank Registration until onCreate replaces it with one carrying the stored user id,
     * which falls back to an empty string when none is saved.
     */
    var registration: Registration

    init {
        registration= Registration()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)

        registration = Registration.create().withUserId(Prefs.getString("user_id",""))
        Intercom.client().registerIdentifiedUser(registration)

        // The user's own stored name and e-mail; either stays null when none is stored.
        val userAttributes = UserAttributes.Builder()
                .withName(Prefs.getString("userName", null))
                .withEmail(Prefs.getString("email", null))
                .build()
        Intercom.client().updateUser(userAttributes)

        Intercom.client().displayHelpCenter()
    }
}
