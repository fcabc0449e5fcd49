package com.talnenia.connect.persistance.local

import androidx.room.RoomDatabase
import com.talnenia.connect.data.model.quiz.QuizUserResponse
import com.talnenia.connect.persistance.dao.ApplicationDao

// Fully qualified because this class shares its name with the Room annotation
@androidx.room.Database(entities = [QuizUserResponse::class], version = 1, exportSchema = false)
abstract class Database:RoomDatabase() {
    /**
     * Room generates this DAO implementation; with exportSchema false no schema file is written.
     */
    abstract fun getApplicationDao():ApplicationDao
}
