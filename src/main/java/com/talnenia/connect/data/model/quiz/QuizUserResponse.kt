/*
 * Stores a user's answer as a Room row in the quiz_status table, one row per question id.
 */
package com.talnenia.connect.data.model.quiz

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

@Entity(tableName = "quiz_status")
data class QuizUserResponse(
    @ColumnInfo(name = "que_id")
    @PrimaryKey
    var ques_id: String = "",

    @ColumnInfo(name = "passage_id")
    var passage_id: String = "",

    @ColumnInfo(name = "optionValue")
    var optionValue: String = "",

    @ColumnInfo(name = "option_number")
    var optionId: String = "",

    @ColumnInfo(name = "status_que")
    var ques_status: Int = 0

) : Serializable
