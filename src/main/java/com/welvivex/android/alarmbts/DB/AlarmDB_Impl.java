/*
 * Builds the SQLite helper behind the alarm database. RoomOpenHelper's delegate creates or drops
 * the single `alarm` table at schema version 1, and onOpen stores the opened connection and starts
 * the invalidation tracker on it. clearAllTables empties the table in one transaction, and
 * alarmDAO lazily builds the one AlarmDAO_Impl that every caller then shares.
 */
package com.welvivex.android.alarmbts.DB;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The AlarmDB that Room.databaseBuilder loads by name. It owns the `alarm` table whose 13 columns
 * AlarmDAO_Impl binds and reads.
 */
public final class AlarmDB_Impl extends AlarmDB {
  /**
   * Volatile so that the unlocked null check in alarmDAO sees a DAO fully built by another thread.
   */
  private volatile AlarmDAO _alarmDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version. RoomOpenHelper compares the hash string passed with it against
    // the identity hash stored in an opened file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // alarmCalendar is the only nullable column. A row inserted with its own alarmIndex keeps
        // that value, and AUTOINCREMENT only assigns one when none is given.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `alarm` (`alarmIndex` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isOn` INTEGER NOT NULL, `isOneTimeAlarm` INTEGER NOT NULL, `isRing` INTEGER NOT NULL, `alarmCalendar` INTEGER, `isSundayOn` INTEGER NOT NULL, `isMondayOn` INTEGER NOT NULL, `isTuesdayOn` INTEGER NOT NULL, `isWednesdayOn` INTEGER NOT NULL, `isThursdayOn` INTEGER NOT NULL, `isFridayOn` INTEGER NOT NULL, `isSaturdayOn` INTEGER NOT NULL, `youtubeId` TEXT NOT NULL)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `alarm`");
      }

      // Unlike the video database, no registered callbacks run here, so a new table starts empty.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is kept for RoomDatabase's own calls; the tracker then sets up its
        // bookkeeping on it so that observers of `alarm` learn of writes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Room checks an existing file that has no identity hash yet; createAllTables holds the
        // whole schema.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "45efe1212f4e6b5e84efea3bb51dd0e0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "alarm");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread. The delete sits in a transaction, so a failure leaves every row
    // in place.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `alarm`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public AlarmDAO alarmDAO() {
    // One DAO per database, created on first use.
    if (_alarmDAO != null) {
      return _alarmDAO;
    }
    // Checked again under the lock so that two threads passing the first check still build only
    // one DAO.
    synchronized (this) {
      if (_alarmDAO == null) {
        _alarmDAO = new AlarmDAO_Impl(this);
      }
      return _alarmDAO;
    }
  }
}
