/*
 * Builds the open helper that creates, validates and opens the single quiz_status table, supplies
 * an invalidation tracker watching that table, and lazily creates the one ApplicationDao.
 * RoomOpenHelper calls the delegate hooks at the matching points of the database lifecycle. onOpen
 * records the database and starts invalidation tracking before any user callback runs.
 * clearAllTables and getApplicationDao both rely on the open helper that createOpenHelper returns
 * to the base class.
 */
package com.talnenia.connect.persistance.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.talnenia.connect.persistance.dao.ApplicationDao;
import com.talnenia.connect.persistance.dao.ApplicationDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database implementation for the quiz_status table of QuizUserResponse, in the form that Room
 * 2.2 generates; the identity hash is the MD5 of the table's CREATE statement.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class Database_Impl extends Database {
  // Volatile so the unlocked first check in getApplicationDao sees an instance fully published by
  // another thread.
  private volatile ApplicationDao _applicationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate gets version 1. The two hash strings after it are the expected and legacy
    // identity hashes, and they must match the value written into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // que_id is the primary key, so the table holds at most one row per question id; every
        // column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `quiz_status` (`que_id` TEXT NOT NULL, `passage_id` TEXT NOT NULL, `optionValue` TEXT NOT NULL, `option_number` TEXT NOT NULL, `status_que` INTEGER NOT NULL, PRIMARY KEY(`que_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash under a fixed row id; later opens compare the stored value with
        // the expected hash to detect a schema change.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2aa9e6267f50d9cb3a3942ee8c8580e0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only quiz_status is dropped and room_master_table stays; registered callbacks are told
        // after the drop.
        _db.execSQL("DROP TABLE IF EXISTS `quiz_status`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards creation to each registered callback in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The base class gets the opened database before invalidation tracking starts on it, and
        // both happen before user onOpen callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any FTS content sync triggers before migrations change tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected schema lists each column with its declared type, NOT NULL flag and primary
        // key position: 1 for que_id, 0 for columns outside the key.
        final HashMap<String, TableInfo.Column> _columnsQuizStatus = new HashMap<String, TableInfo.Column>(5);
        _columnsQuizStatus.put("que_id", new TableInfo.Column("que_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizStatus.put("passage_id", new TableInfo.Column("passage_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizStatus.put("optionValue", new TableInfo.Column("optionValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizStatus.put("option_number", new TableInfo.Column("option_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizStatus.put("status_que", new TableInfo.Column("status_que", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuizStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuizStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuizStatus = new TableInfo("quiz_status", _columnsQuizStatus, _foreignKeysQuizStatus, _indicesQuizStatus);
        // Reads the actual table from the file; any mismatch fails validation with both
        // descriptions in the message.
        final TableInfo _existingQuizStatus = TableInfo.read(_db, "quiz_status");
        if (! _infoQuizStatus.equals(_existingQuizStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "quiz_status(com.talnenia.connect.data.model.quiz.QuizUserResponse).\n"
                  + " Expected:\n" + _infoQuizStatus + "\n"
                  + " Found:\n" + _existingQuizStatus);
        }
        // A passing result lets the open continue; the failing result above makes the open fail
        // with its message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2aa9e6267f50d9cb3a3942ee8c8580e0", "2aa9e6267f50d9cb3a3942ee8c8580e0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the helper, so the SQLite implementation is chosen
    // by the configuration, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only quiz_status is observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "quiz_status");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deleting inside a transaction makes the clear all-or-nothing.
      _db.execSQL("DELETE FROM `quiz_status`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the log back to the main file,
      // and then VACUUM shrinks the file. VACUUM is skipped while an outer transaction is still
      // open, because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ApplicationDao getApplicationDao() {
    // The fast path returns without locking once the DAO is set; the synchronized block checks
    // again so two threads cannot each build an ApplicationDao_Impl.
    if (_applicationDao != null) {
      return _applicationDao;
    } else {
      synchronized(this) {
        if(_applicationDao == null) {
          _applicationDao = new ApplicationDao_Impl(this);
        }
        return _applicationDao;
      }
    }
  }
}
