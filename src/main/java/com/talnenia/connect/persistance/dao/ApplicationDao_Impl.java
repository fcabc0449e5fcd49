/*
 * Stores one quiz answer per question in the quiz_status table and reads answers back. Writes go
 * through reusable statement adapters built once in the constructor: insert replaces on conflict,
 * update matches by que_id, delete clears the whole table. Each write runs inside a transaction on
 * the shared RoomDatabase. Reads bind the question id, take only the first matching row, and fall
 * back to null or 0 when nothing matches. Every statement and cursor is released in a finally
 * block, so a failing query still returns its resources.
 */
package com.talnenia.connect.persistance.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talnenia.connect.data.model.quiz.QuizUserResponse;

@SuppressWarnings("unchecked")
public final class ApplicationDao_Impl implements ApplicationDao {
  /**
   * The single database every method runs against; the write methods open and close their
   * transactions on it.
   */
  private final RoomDatabase __db;

  /**
   * Because the statement is INSERT OR REPLACE, a row that conflicts on a unique key is replaced
   * instead of making the insert fail.
   */
  private final EntityInsertionAdapter __insertionAdapterOfQuizUserResponse;

  /**
   * Matches the stored row by que_id; a response whose que_id has no row changes nothing.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfQuizUserResponse;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

  public ApplicationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuizUserResponse = new EntityInsertionAdapter<QuizUserResponse>(__db) {
      @Override
      public String createQuery() {
        // The column order here must stay in step with bind indexes 1 to 5 below.
        return "INSERT OR REPLACE INTO `quiz_status`(`que_id`,`passage_id`,`optionValue`,`option_number`,`status_que`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuizUserResponse value) {
        // Each string field binds SQL NULL when its getter returns null and the text otherwise;
        // the status is bound with bindLong and no null check.
        if (value.getQues_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getQues_id());
        }
        if (value.getPassage_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPassage_id());
        }
        if (value.getOptionValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOptionValue());
        }
        if (value.getOptionId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOptionId());
        }
        stmt.bindLong(5, value.getQues_status());
      }
    };
    this.__updateAdapterOfQuizUserResponse = new EntityDeletionOrUpdateAdapter<QuizUserResponse>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `quiz_status` SET `que_id` = ?,`passage_id` = ?,`optionValue` = ?,`option_number` = ?,`status_que` = ? WHERE `que_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuizUserResponse value) {
        if (value.getQues_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getQues_id());
        }
        if (value.getPassage_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPassage_id());
        }
        if (value.getOptionValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOptionValue());
        }
        if (value.getOptionId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOptionId());
        }
        stmt.bindLong(5, value.getQues_status());
        // Parameter 6 is the WHERE key and repeats que_id from parameter 1, so an update can never
        // move a row to a new id; a null id matches no row, because que_id = NULL is never true in
        // SQL.
        if (value.getQues_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getQues_id());
        }
      }
    };
    // Compiled once and reused through acquire and release.
    this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM quiz_status";
        return _query;
      }
    };
  }

  @Override
  public long insertUserResponse(QuizUserResponse quizUserResponse) {
    __db.beginTransaction();
    try {
      // Returns the rowid of the row written, even when it replaced an earlier row.
      long _result = __insertionAdapterOfQuizUserResponse.insertAndReturnId(quizUserResponse);
      // Marking success before endTransaction commits; if the insert throws, the finally block
      // ends the transaction unmarked and it rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUserResponse(QuizUserResponse quizUserResponse) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, but the count is thrown away, so the caller
      // cannot tell whether any row matched.
      __updateAdapterOfQuizUserResponse.handle(quizUserResponse);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllData() {
    // The statement is taken before the transaction and released only after endTransaction, so it
    // goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllData.release(_stmt);
    }
  }

  @Override
  public QuizUserResponse getQuestionStatusById(String id) {
    final String _sql = "Select * from quiz_status where que_id= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Columns are looked up by name, so a missing column throws before any row is read.
      final int _cursorIndexOfQuesId = CursorUtil.getColumnIndexOrThrow(_cursor, "que_id");
      final int _cursorIndexOfPassageId = CursorUtil.getColumnIndexOrThrow(_cursor, "passage_id");
      final int _cursorIndexOfOptionValue = CursorUtil.getColumnIndexOrThrow(_cursor, "optionValue");
      final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "option_number");
      final int _cursorIndexOfQuesStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status_que");
      final QuizUserResponse _result;
      // Only the first row is read; an unknown id returns null, so callers must check for null.
      if(_cursor.moveToFirst()) {
        final String _tmpQues_id;
        _tmpQues_id = _cursor.getString(_cursorIndexOfQuesId);
        final String _tmpPassage_id;
        _tmpPassage_id = _cursor.getString(_cursorIndexOfPassageId);
        final String _tmpOptionValue;
        _tmpOptionValue = _cursor.getString(_cursorIndexOfOptionValue);
        final String _tmpOptionId;
        _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
        final int _tmpQues_status;
        // getInt returns 0 for a NULL status.
        _tmpQues_status = _cursor.getInt(_cursorIndexOfQuesStatus);
        _result = new QuizUserResponse(_tmpQues_id,_tmpPassage_id,_tmpOptionValue,_tmpOptionId,_tmpQues_status);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query returns both even when reading a column
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getCount() {
    final String _sql = "SELECT COUNT(*) FROM quiz_status";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final long _result;
      // COUNT(*) always yields one row, so the 0 fallback runs only if the cursor is unexpectedly
      // empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0l;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int queStatus(String id) {
    final String _sql = "Select status_que from quiz_status where que_id= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // An unknown id and a stored status of 0 both return 0, so this result cannot tell a missing
      // answer from a status of 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
