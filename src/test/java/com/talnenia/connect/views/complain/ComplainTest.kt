/*
 * Signs a student in, opens the complaint screen from home, picks the faculty category, types and
 * sends a complaint, and taps no. It then reads the newest entry of the backend's complaints
 * collection and checks its body, type and user id.
 */
package com.talnenia.connect.views.complain

import android.view.View
import android.widget.EditText
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Registering a complaint in a category, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ComplainTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @Test
    fun complaintIsKeptWithTheChosenCategory() {
        val home = AppRun.signIn("9000000001")
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(R.id.llComplain).performClick()
        val complain = AppRun.next(home)!!
        // Choosing this category makes the stored type 4, as checked below.
        complain.findViewById<View>(R.id.btFaculty).performClick()
        complain.findViewById<EditText>(R.id.et_enter_message).setText("The physics lectures start late")
        complain.findViewById<View>(R.id.btUpload).performClick()
        complain.findViewById<View>(R.id.btNo).performClick()
        AppRun.settle()
        // last relies on the new complaint being appended after any earlier ones.
        val kept = AppRun.backend.collection("complaints").last().asJsonObject
        assertEquals("The physics lectures start late", kept["body"].asString)
        assertEquals(4, kept["type"].asInt)
        assertEquals("u-asha", kept["userId"].asString)
    }
}
