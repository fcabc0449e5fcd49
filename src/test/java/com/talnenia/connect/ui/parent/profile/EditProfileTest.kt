/*
 * Edits the signed-in user's profile from the home screen. The form is filled from what the
 * backend holds, a saved name reaches the prefs and the stats screen, and an invalid email blocks
 * the save. open() drains old intents before each tap, so it returns the screen that tap starts.
 */
package com.talnenia.connect.ui.parent.profile

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppRun
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Edit my profile from the profile tab; the backend keeps it. */
@RunWith(RobolectricTestRunner::class)
class EditProfileTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    private fun open(from: Activity, id: Int): Activity {
        while (AppRun.nextIntent() != null) Unit
        from.findViewById<View>(id).performClick()
        return AppRun.next(from)!!
    }

    /**
     * With a null email the email field keeps what the form loaded, so only the name changes.
     */
    private fun save(edit: Activity, name: String, email: String? = null) {
        edit.findViewById<EditText>(R.id.fullNameEditText).setText(name)
        email?.let { edit.findViewById<EditText>(R.id.emailEditText).setText(it) }
        edit.findViewById<View>(R.id.btSaveChanges).performClick()
        AppRun.settle()
    }

    /**
     * Reads name, city and email, in that order, as the assertions expect.
     */
    private fun form(edit: Activity) =
        listOf(R.id.fullNameEditText, R.id.cityEditText, R.id.emailEditText).map { edit.findViewById<EditText>(it).text.toString() }

    @Test
    fun formShowsWhatTheBackendHoldsASavedNameKeepsTheRestAndABadEmailIsRefused() {
        val home = AppRun.signIn("9000000001")
        val edit = open(home, R.id.editUserProfile)
        assertEquals(EditProfileActivity::class.java, edit.javaClass)
        assertEquals(listOf("Asha Rao", "Pune", "asha@mail.example"), form(edit))
        save(edit, "Asha R Rao")
        assertEquals("Asha R Rao", Prefs.getString("userName", ""))
        // The stats screen must show the new name, read after the save.
        val stats = open(home, R.id.llMyStats)
        assertEquals("Asha R Rao", stats.findViewById<TextView>(R.id.tvUserName).text.toString())
        val again = open(home, R.id.editUserProfile)
        // Reopening shows the saved name with city and email unchanged, so saving the name did not
        // clear the other fields.
        assertEquals(listOf("Asha R Rao", "Pune", "asha@mail.example"), form(again))
        // An email that has no domain after the at sign is refused: the new name is never stored,
        // so the prefs keep the earlier one.
        save(again, "Asha Rao", "asha@")
        assertEquals("Asha R Rao", Prefs.getString("userName", ""))
    }
}
