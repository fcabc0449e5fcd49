/*
 * Signs a student in, opens the batches screen from the home screen's batches tile, and checks its
 * texts: one seeded batch shows and another does not.
 */
package com.talnenia.connect.views.batch

import android.view.View
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The batches I am in, from the profile tab. */
@RunWith(RobolectricTestRunner::class)
class BatchesTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @Test
    fun showsOnlyTheBatchesTheStudentIsIn() {
        val home = AppRun.signIn("9000000001")
        // Empties the queue of started intents, so the one read after the click comes from this
        // tap.
        while (AppRun.nextIntent() != null) Unit
        home.findViewById<View>(R.id.ll_Batches).performClick()
        val batches = AppRun.next(home)!!
        assertEquals(BatchesActivity::class.java, batches.javaClass)
        val texts = AppRun.texts(batches)
        assertTrue(texts.contains("JEE 2027 Morning"))
        assertFalse(texts.contains("NEET 2027 Evening"))
    }
}
