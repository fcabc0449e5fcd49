package com.talnenia.connect.ui.parent.profile

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job G2: edit my profile from the profile tab; the backend keeps it. */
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

    private fun save(edit: Activity, name: String, email: String) {
        edit.findViewById<EditText>(R.id.fullNameEditText).setText(name)
        edit.findViewById<EditText>(R.id.cityEditText).setText("Mumbai")
        edit.findViewById<EditText>(R.id.emailEditText).setText(email)
        edit.findViewById<View>(R.id.btSaveChanges).performClick()
        AppRun.settle()
    }

    @Test
    fun savedNameIsKeptAndShownAndABadEmailIsRefused() {
        val home = AppRun.signIn("9000000001")
        val edit = open(home, R.id.editUserProfile)
        assertEquals(EditProfileActivity::class.java, edit.javaClass)
        save(edit, "Asha R Rao", "asha@")
        assertEquals("", Prefs.getString("userName", ""))
        save(edit, "Asha R Rao", "asha.rao@mail.example")
        assertEquals("Asha R Rao", Prefs.getString("userName", ""))
        assertEquals("Mumbai", Prefs.getString("usercity", ""))
        val stats = open(home, R.id.llMyStats)
        assertEquals("Asha R Rao", stats.findViewById<TextView>(R.id.tvUserName).text.toString())
        save(edit, "Asha Rao", "asha@mail.example")
        assertTrue(Prefs.getString("userName", "") == "Asha Rao")
    }
}
