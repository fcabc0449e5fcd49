/*
 * Stores quiz answers as rows of the quiz_status table through Room, looked up by que_id, with a
 * count and a delete over the whole table.
 */
package com.talnenia.connect.persistance.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.talnenia.connect.data.model.quiz.QuizUserResponse

@Dao
interface ApplicationDao {
    /**
     * REPLACE first removes any row with the same primary key; the returned Long is the new row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUserResponse(questionResponse: QuizUserResponse) : Long

    @Update
    fun updateUserResponse(updatedQuestionResponse: QuizUserResponse)

    @Query("Select status_que from quiz_status where que_id= :queId")
    fun queStatus( queId : String): Int

    /**
     * Returns null when no row has that que_id.
     */
    @Query("Select * from quiz_status where que_id= :queId")
    fun getQuestionStatusById(queId: String): QuizUserResponse?

    @Query("SELECT COUNT(*) FROM quiz_status")
    fun getCount(): Long

    @Query("DELETE FROM quiz_status")
    fun deleteAllData()
}
