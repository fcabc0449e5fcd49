/*
 * Builds the Room database in a file named talnenia.db with main-thread queries allowed, so
 * ApplicationDao calls run directly on the test thread, and exercises the DAO: inserts keyed by
 * question id, count, lookups by id, update and clear-all. Each test instance builds its own
 * database and close shuts it after the test.
 */
package com.talnenia.connect.persistance

import androidx.room.Room
import com.talnenia.connect.data.model.quiz.QuizUserResponse
import com.talnenia.connect.persistance.local.Database
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The quiz answer cache: Database and ApplicationDao as AppModule builds them. */
@RunWith(RobolectricTestRunner::class)
class QuizAnswerCacheTest {
    private val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), Database::class.java, "talnenia.db")
        .allowMainThreadQueries()
        .fallbackToDestructiveMigration()
        .build()
    private val dao = db.getApplicationDao()

    @After
    fun close() = db.close()

    @Test
    fun answersAreStoredReplacedCountedAndCleared() {
        // The last constructor argument is the status queStatus later returns for the question.
        dao.insertUserResponse(QuizUserResponse("q1", "p1", "A", "o1", 1))
        dao.insertUserResponse(QuizUserResponse("q2", "", "", "", 2))
        // Same question again: the row is replaced, not added.
        dao.insertUserResponse(QuizUserResponse("q1", "p1", "B", "o2", 3))

        // Three inserts over two distinct question ids leave two rows.
        assertEquals(2L, dao.getCount())
        assertEquals(3, dao.queStatus("q1"))
        assertEquals(QuizUserResponse("q1", "p1", "B", "o2", 3), dao.getQuestionStatusById("q1"))
        // An id with no row gives null rather than throwing.
        assertNull(dao.getQuestionStatusById("missing"))

        // The update finds q2's row and changes its status from 2 to 4.
        dao.updateUserResponse(QuizUserResponse("q2", "", "C", "o3", 4))
        assertEquals(4, dao.queStatus("q2"))

        dao.deleteAllData()
        // After deleteAllData the count is back to zero.
        assertEquals(0L, dao.getCount())
    }
}
