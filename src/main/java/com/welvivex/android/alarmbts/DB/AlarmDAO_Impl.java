/*
 * Stores AlarmItem objects in the SQLite table alarm through Room and reads them back,
 * implementing AlarmDAO. The constructor prepares three adapters (insert, delete, and full-row
 * update) and two shared single-column UPDATE statements, all tied to the same RoomDatabase. Each
 * write method runs its statement inside a transaction that commits only when
 * setTransactionSuccessful is reached. The four read methods run a SELECT, find columns by name,
 * and rebuild each row into an AlarmItem, using the shared Converters instance to turn stored ints
 * and longs back into booleans and a Calendar. Every method blocks the calling thread and first
 * asserts that it is not inside a suspending transaction.
 */
package com.welvivex.android.alarmbts.DB;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welvivex.orroid.alarmtemplate.AlarmItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The adapters and shared statements are built once per instance and reused on every call, so the
 * object carries no per-call state of its own.
 */
public final class AlarmDAO_Impl implements AlarmDAO {
  /**
   * Every statement, query and transaction in this class runs against this database, which is
   * fixed at construction.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole AlarmItem as a new row; its bind fills the 13 placeholders in the column order
   * written in its INSERT text.
   */
  private final EntityInsertionAdapter<AlarmItem> __insertionAdapterOfAlarmItem;

  /**
   * One converter instance is shared by every adapter and read method for the boolean-to-int and
   * Calendar-to-Long translations in both directions.
   */
  private final Converters __converters = new Converters();

  /**
   * Picks the row to delete by alarmIndex alone; no other field of the passed item affects which
   * row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<AlarmItem> __deletionAdapterOfAlarmItem;

  /**
   * Rewrites every column of the row whose alarmIndex equals the item's own, using the same
   * binding order as the insert adapter plus one extra key placeholder.
   */
  private final EntityDeletionOrUpdateAdapter<AlarmItem> __updateAdapterOfAlarmItem;

  /**
   * Shared statement that changes only isOn; it is acquired and released per call by turnAlarm.
   */
  private final SharedSQLiteStatement __preparedStmtOfTurnAlarm;

  /**
   * Shared statement that changes only isRing; it is acquired and released per call by setIsRing.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetIsRing;

  /**
   * No SQL runs here; each createQuery string is compiled later, when its adapter or statement is
   * first used.
   */
  public AlarmDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarmItem = new EntityInsertionAdapter<AlarmItem>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint violation aborts the statement and throws, so the calling
        // insert never reaches setTransactionSuccessful and its transaction rolls back.
        return "INSERT OR ABORT INTO `alarm` (`alarmIndex`,`isOn`,`isOneTimeAlarm`,`isRing`,`alarmCalendar`,`isSundayOn`,`isMondayOn`,`isTuesdayOn`,`isWednesdayOn`,`isThursdayOn`,`isFridayOn`,`isSaturdayOn`,`youtubeId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmItem value) {
        // Placeholders follow the column list: 1 is alarmIndex, 2 to 4 are the isOn,
        // isOneTimeAlarm and isRing flags, 5 is alarmCalendar, 6 to 12 are Sunday through
        // Saturday, and 13 is youtubeId; reordering one side means reordering the other.
        stmt.bindLong(1, value.getAlarmIndex());
        final int _tmp;
        _tmp = __converters.boolToInt(value.isOn());
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = __converters.boolToInt(value.isOneTimeAlarm());
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = __converters.boolToInt(value.isRing());
        stmt.bindLong(4, _tmp_2);
        final Long _tmp_3;
        _tmp_3 = __converters.toLong(value.getAlarmCalendar());
        // When the converter yields null, the column stores SQL NULL instead of a number, and the
        // read methods pass that NULL back to fromLong as a null Long.
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_3);
        }
        final int _tmp_4;
        _tmp_4 = __converters.boolToInt(value.isSundayOn());
        stmt.bindLong(6, _tmp_4);
        final int _tmp_5;
        _tmp_5 = __converters.boolToInt(value.isMondayOn());
        stmt.bindLong(7, _tmp_5);
        final int _tmp_6;
        _tmp_6 = __converters.boolToInt(value.isTuesdayOn());
        stmt.bindLong(8, _tmp_6);
        final int _tmp_7;
        _tmp_7 = __converters.boolToInt(value.isWednesdayOn());
        stmt.bindLong(9, _tmp_7);
        final int _tmp_8;
        _tmp_8 = __converters.boolToInt(value.isThursdayOn());
        stmt.bindLong(10, _tmp_8);
        final int _tmp_9;
        _tmp_9 = __converters.boolToInt(value.isFridayOn());
        stmt.bindLong(11, _tmp_9);
        final int _tmp_10;
        _tmp_10 = __converters.boolToInt(value.isSaturdayOn());
        stmt.bindLong(12, _tmp_10);
        // A null youtubeId is stored as SQL NULL rather than passed to bindString.
        if (value.getYoutubeId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getYoutubeId());
        }
      }
    };
    this.__deletionAdapterOfAlarmItem = new EntityDeletionOrUpdateAdapter<AlarmItem>(__db) {
      @Override
      public String createQuery() {
        // Only the key takes part, so an item with stale field values still deletes the row that
        // holds its index.
        return "DELETE FROM `alarm` WHERE `alarmIndex` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmItem value) {
        // The single placeholder is the item's alarmIndex; an index that matches no row deletes
        // nothing and raises no error.
        stmt.bindLong(1, value.getAlarmIndex());
      }
    };
    this.__updateAdapterOfAlarmItem = new EntityDeletionOrUpdateAdapter<AlarmItem>(__db) {
      @Override
      public String createQuery() {
        // The key appears twice: once in SET, where it is rewritten to the item's own value, and
        // once in WHERE, where it selects the row. An item whose index matches no row changes
        // nothing.
        return "UPDATE OR ABORT `alarm` SET `alarmIndex` = ?,`isOn` = ?,`isOneTimeAlarm` = ?,`isRing` = ?,`alarmCalendar` = ?,`isSundayOn` = ?,`isMondayOn` = ?,`isTuesdayOn` = ?,`isWednesdayOn` = ?,`isThursdayOn` = ?,`isFridayOn` = ?,`isSaturdayOn` = ?,`youtubeId` = ? WHERE `alarmIndex` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmItem value) {
        // Placeholders 1 to 13 use the same order and the same null handling as the insert
        // adapter.
        stmt.bindLong(1, value.getAlarmIndex());
        final int _tmp;
        _tmp = __converters.boolToInt(value.isOn());
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = __converters.boolToInt(value.isOneTimeAlarm());
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = __converters.boolToInt(value.isRing());
        stmt.bindLong(4, _tmp_2);
        final Long _tmp_3;
        _tmp_3 = __converters.toLong(value.getAlarmCalendar());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_3);
        }
        final int _tmp_4;
        _tmp_4 = __converters.boolToInt(value.isSundayOn());
        stmt.bindLong(6, _tmp_4);
        final int _tmp_5;
        _tmp_5 = __converters.boolToInt(value.isMondayOn());
        stmt.bindLong(7, _tmp_5);
        final int _tmp_6;
        _tmp_6 = __converters.boolToInt(value.isTuesdayOn());
        stmt.bindLong(8, _tmp_6);
        final int _tmp_7;
        _tmp_7 = __converters.boolToInt(value.isWednesdayOn());
        stmt.bindLong(9, _tmp_7);
        final int _tmp_8;
        _tmp_8 = __converters.boolToInt(value.isThursdayOn());
        stmt.bindLong(10, _tmp_8);
        final int _tmp_9;
        _tmp_9 = __converters.boolToInt(value.isFridayOn());
        stmt.bindLong(11, _tmp_9);
        final int _tmp_10;
        _tmp_10 = __converters.boolToInt(value.isSaturdayOn());
        stmt.bindLong(12, _tmp_10);
        if (value.getYoutubeId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getYoutubeId());
        }
        // Placeholder 14 is the WHERE key; it comes from the same getter as placeholder 1, so the
        // row keeps its index.
        stmt.bindLong(14, value.getAlarmIndex());
      }
    };
    // Rewrites isOn for one index and leaves every other column unchanged.
    this.__preparedStmtOfTurnAlarm = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE alarm SET isOn = ? WHERE alarmIndex = ?";
        return _query;
      }
    };
    // Rewrites isRing for one index and leaves every other column unchanged.
    this.__preparedStmtOfSetIsRing = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE alarm SET isRing = ? WHERE alarmIndex = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AlarmItem alarm) {
    // Rejects the call when it runs inside a suspending Room transaction, because this method
    // blocks.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
      // rolls the transaction back.
      __insertionAdapterOfAlarmItem.insert(alarm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AlarmItem... alarms) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once per item; the total of affected rows it
      // returns is discarded here.
      __deletionAdapterOfAlarmItem.handleMultiple(alarms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAlarm(final AlarmItem... alarms) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item is bound and executed separately; the count of matched rows is discarded, so a
      // caller cannot tell whether any row changed.
      __updateAdapterOfAlarmItem.handleMultiple(alarms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void turnAlarm(final int alarmIndex, final boolean isOn) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a new one if the shared statement is
    // already in use, so it must always be returned with release.
    final SupportSQLiteStatement _stmt = __preparedStmtOfTurnAlarm.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = __converters.boolToInt(isOn);
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, alarmIndex);
    // Binding happens before the transaction begins; only the execution is inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction in finally, so the statement is returned even when the
      // execution throws.
      __preparedStmtOfTurnAlarm.release(_stmt);
    }
  }

  @Override
  public void setIsRing(final int alarmIndex, final boolean isRing) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetIsRing.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = __converters.boolToInt(isRing);
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, alarmIndex);
    __db.beginTransaction();
    try {
      // Returns the number of changed rows, which is ignored, so a missing index gives no
      // feedback.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetIsRing.release(_stmt);
    }
  }

  @Override
  public List<AlarmItem> getAll() {
    final String _sql = "SELECT * FROM alarm";
    // Pooled query object with zero bind arguments; release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag keeps the cursor from being copied into memory first, and null means no
    // cancellation signal, so this method must close the cursor itself.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter; a missing
      // column throws before any row is read.
      final int _cursorIndexOfAlarmIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmIndex");
      final int _cursorIndexOfIsOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isOn");
      final int _cursorIndexOfIsOneTimeAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "isOneTimeAlarm");
      final int _cursorIndexOfIsRing = CursorUtil.getColumnIndexOrThrow(_cursor, "isRing");
      final int _cursorIndexOfAlarmCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmCalendar");
      final int _cursorIndexOfIsSundayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isSundayOn");
      final int _cursorIndexOfIsMondayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isMondayOn");
      final int _cursorIndexOfIsTuesdayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isTuesdayOn");
      final int _cursorIndexOfIsWednesdayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isWednesdayOn");
      final int _cursorIndexOfIsThursdayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isThursdayOn");
      final int _cursorIndexOfIsFridayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isFridayOn");
      final int _cursorIndexOfIsSaturdayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaturdayOn");
      final int _cursorIndexOfYoutubeId = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeId");
      // The list's capacity is set in advance from the cursor's row count.
      final List<AlarmItem> _result = new ArrayList<AlarmItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AlarmItem _item;
        final Calendar _tmpAlarmCalendar;
        final Long _tmp;
        // NULL is tested first because getLong cannot report a NULL, and the converter must
        // receive a null Long to tell an empty calendar apart from a stored one.
        if (_cursor.isNull(_cursorIndexOfAlarmCalendar)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfAlarmCalendar);
        }
        _tmpAlarmCalendar = __converters.fromLong(_tmp);
        final boolean _tmpIsSundayOn;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSundayOn);
        _tmpIsSundayOn = __converters.intTobool(_tmp_1);
        final boolean _tmpIsMondayOn;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsMondayOn);
        _tmpIsMondayOn = __converters.intTobool(_tmp_2);
        final boolean _tmpIsTuesdayOn;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsTuesdayOn);
        _tmpIsTuesdayOn = __converters.intTobool(_tmp_3);
        final boolean _tmpIsWednesdayOn;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsWednesdayOn);
        _tmpIsWednesdayOn = __converters.intTobool(_tmp_4);
        final boolean _tmpIsThursdayOn;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsThursdayOn);
        _tmpIsThursdayOn = __converters.intTobool(_tmp_5);
        final boolean _tmpIsFridayOn;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFridayOn);
        _tmpIsFridayOn = __converters.intTobool(_tmp_6);
        final boolean _tmpIsSaturdayOn;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsSaturdayOn);
        _tmpIsSaturdayOn = __converters.intTobool(_tmp_7);
        final String _tmpYoutubeId;
        // getString gives null for a NULL youtubeId, matching how the insert and update adapters
        // store a null id.
        _tmpYoutubeId = _cursor.getString(_cursorIndexOfYoutubeId);
        // The constructor takes only the calendar, the seven day flags and youtubeId; alarmIndex,
        // isOn, isOneTimeAlarm and isRing are set on the next lines, replacing whatever the
        // constructor put there.
        _item = new AlarmItem(_tmpAlarmCalendar,_tmpIsSundayOn,_tmpIsMondayOn,_tmpIsTuesdayOn,_tmpIsWednesdayOn,_tmpIsThursdayOn,_tmpIsFridayOn,_tmpIsSaturdayOn,_tmpYoutubeId);
        _item.setAlarmIndex(_cursor.getInt(_cursorIndexOfAlarmIndex));
        final boolean _tmpIsOn;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsOn);
        _tmpIsOn = __converters.intTobool(_tmp_8);
        _item.setOn(_tmpIsOn);
        final boolean _tmpIsOneTimeAlarm;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsOneTimeAlarm);
        _tmpIsOneTimeAlarm = __converters.intTobool(_tmp_9);
        _item.setOneTimeAlarm(_tmpIsOneTimeAlarm);
        final boolean _tmpIsRing;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsRing);
        _tmpIsRing = __converters.intTobool(_tmp_10);
        _item.setRing(_tmpIsRing);
        // Each row becomes a new AlarmItem; no item is shared or reused between rows.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both cleanups run even when mapping throws, so neither the cursor nor the pooled query is
      // left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AlarmItem getAlarm(final int alarmIndex) {
    final String _sql = "SELECT * FROM alarm WHERE alarmIndex = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // alarmIndex fills the single placeholder reserved by acquire with an argument count of 1.
    _statement.bindLong(_argIndex, alarmIndex);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAlarmIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmIndex");
      final int _cursorIndexOfIsOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isOn");
      final int _cursorIndexOfIsOneTimeAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "isOneTimeAlarm");
      final int _cursorIndexOfIsRing = CursorUtil.getColumnIndexOrThrow(_cursor, "isRing");
      final int _cursorIndexOfAlarmCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmCalendar");
      final int _cursorIndexOfIsSundayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isSundayOn");
      final int _cursorIndexOfIsMondayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isMondayOn");
      final int _cursorIndexOfIsTuesdayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isTuesdayOn");
      final int _cursorIndexOfIsWednesdayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isWednesdayOn");
      final int _cursorIndexOfIsThursdayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isThursdayOn");
      final int _cursorIndexOfIsFridayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isFridayOn");
      final int _cursorIndexOfIsSaturdayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaturdayOn");
      final int _cursorIndexOfYoutubeId = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeId");
      final AlarmItem _result;
      // Only the first row is read; any further rows with the same index are ignored.
      if(_cursor.moveToFirst()) {
        final Calendar _tmpAlarmCalendar;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfAlarmCalendar)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfAlarmCalendar);
        }
        _tmpAlarmCalendar = __converters.fromLong(_tmp);
        final boolean _tmpIsSundayOn;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSundayOn);
        _tmpIsSundayOn = __converters.intTobool(_tmp_1);
        final boolean _tmpIsMondayOn;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsMondayOn);
        _tmpIsMondayOn = __converters.intTobool(_tmp_2);
        final boolean _tmpIsTuesdayOn;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsTuesdayOn);
        _tmpIsTuesdayOn = __converters.intTobool(_tmp_3);
        final boolean _tmpIsWednesdayOn;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsWednesdayOn);
        _tmpIsWednesdayOn = __converters.intTobool(_tmp_4);
        final boolean _tmpIsThursdayOn;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsThursdayOn);
        _tmpIsThursdayOn = __converters.intTobool(_tmp_5);
        final boolean _tmpIsFridayOn;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFridayOn);
        _tmpIsFridayOn = __converters.intTobool(_tmp_6);
        final boolean _tmpIsSaturdayOn;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsSaturdayOn);
        _tmpIsSaturdayOn = __converters.intTobool(_tmp_7);
        final String _tmpYoutubeId;
        _tmpYoutubeId = _cursor.getString(_cursorIndexOfYoutubeId);
        // Row mapping here is the same as in getAll, including the order of the constructor call
        // and then the setters.
        _result = new AlarmItem(_tmpAlarmCalendar,_tmpIsSundayOn,_tmpIsMondayOn,_tmpIsTuesdayOn,_tmpIsWednesdayOn,_tmpIsThursdayOn,_tmpIsFridayOn,_tmpIsSaturdayOn,_tmpYoutubeId);
        _result.setAlarmIndex(_cursor.getInt(_cursorIndexOfAlarmIndex));
        final boolean _tmpIsOn;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsOn);
        _tmpIsOn = __converters.intTobool(_tmp_8);
        _result.setOn(_tmpIsOn);
        final boolean _tmpIsOneTimeAlarm;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsOneTimeAlarm);
        _tmpIsOneTimeAlarm = __converters.intTobool(_tmp_9);
        _result.setOneTimeAlarm(_tmpIsOneTimeAlarm);
        final boolean _tmpIsRing;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsRing);
        _tmpIsRing = __converters.intTobool(_tmp_10);
        _result.setRing(_tmpIsRing);
      } else {
        // An empty result leads here, so a lookup for a deleted or never-inserted index returns
        // null rather than throwing.
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both the found and the not-found paths.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AlarmItem> getFailAlarm() {
    final String _sql = "SELECT * FROM alarm WHERE isRing  = 'false'";
    // The filter is written into the SQL with no bind arguments, so the pooled query is acquired
    // with a count of zero.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAlarmIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmIndex");
      final int _cursorIndexOfIsOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isOn");
      final int _cursorIndexOfIsOneTimeAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "isOneTimeAlarm");
      final int _cursorIndexOfIsRing = CursorUtil.getColumnIndexOrThrow(_cursor, "isRing");
      final int _cursorIndexOfAlarmCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmCalendar");
      final int _cursorIndexOfIsSundayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isSundayOn");
      final int _cursorIndexOfIsMondayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isMondayOn");
      final int _cursorIndexOfIsTuesdayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isTuesdayOn");
      final int _cursorIndexOfIsWednesdayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isWednesdayOn");
      final int _cursorIndexOfIsThursdayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isThursdayOn");
      final int _cursorIndexOfIsFridayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isFridayOn");
      final int _cursorIndexOfIsSaturdayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaturdayOn");
      final int _cursorIndexOfYoutubeId = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeId");
      // Preset to the row count, which is zero when the filter matches nothing.
      final List<AlarmItem> _result = new ArrayList<AlarmItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AlarmItem _item;
        final Calendar _tmpAlarmCalendar;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfAlarmCalendar)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfAlarmCalendar);
        }
        _tmpAlarmCalendar = __converters.fromLong(_tmp);
        final boolean _tmpIsSundayOn;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSundayOn);
        _tmpIsSundayOn = __converters.intTobool(_tmp_1);
        final boolean _tmpIsMondayOn;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsMondayOn);
        _tmpIsMondayOn = __converters.intTobool(_tmp_2);
        final boolean _tmpIsTuesdayOn;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsTuesdayOn);
        _tmpIsTuesdayOn = __converters.intTobool(_tmp_3);
        final boolean _tmpIsWednesdayOn;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsWednesdayOn);
        _tmpIsWednesdayOn = __converters.intTobool(_tmp_4);
        final boolean _tmpIsThursdayOn;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsThursdayOn);
        _tmpIsThursdayOn = __converters.intTobool(_tmp_5);
        final boolean _tmpIsFridayOn;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFridayOn);
        _tmpIsFridayOn = __converters.intTobool(_tmp_6);
        final boolean _tmpIsSaturdayOn;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsSaturdayOn);
        _tmpIsSaturdayOn = __converters.intTobool(_tmp_7);
        final String _tmpYoutubeId;
        _tmpYoutubeId = _cursor.getString(_cursorIndexOfYoutubeId);
        // Built by the same constructor-then-setters sequence as in getAll, so every column of the
        // row reaches the item.
        _item = new AlarmItem(_tmpAlarmCalendar,_tmpIsSundayOn,_tmpIsMondayOn,_tmpIsTuesdayOn,_tmpIsWednesdayOn,_tmpIsThursdayOn,_tmpIsFridayOn,_tmpIsSaturdayOn,_tmpYoutubeId);
        _item.setAlarmIndex(_cursor.getInt(_cursorIndexOfAlarmIndex));
        final boolean _tmpIsOn;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsOn);
        _tmpIsOn = __converters.intTobool(_tmp_8);
        _item.setOn(_tmpIsOn);
        final boolean _tmpIsOneTimeAlarm;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsOneTimeAlarm);
        _tmpIsOneTimeAlarm = __converters.intTobool(_tmp_9);
        _item.setOneTimeAlarm(_tmpIsOneTimeAlarm);
        final boolean _tmpIsRing;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsRing);
        _tmpIsRing = __converters.intTobool(_tmp_10);
        _item.setRing(_tmpIsRing);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released even if a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AlarmItem> getOnAlarms() {
    final String _sql = "SELECT * FROM alarm WHERE isOn = 1";
    // A query with no placeholders, so it is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAlarmIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmIndex");
      final int _cursorIndexOfIsOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isOn");
      final int _cursorIndexOfIsOneTimeAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "isOneTimeAlarm");
      final int _cursorIndexOfIsRing = CursorUtil.getColumnIndexOrThrow(_cursor, "isRing");
      final int _cursorIndexOfAlarmCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmCalendar");
      final int _cursorIndexOfIsSundayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isSundayOn");
      final int _cursorIndexOfIsMondayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isMondayOn");
      final int _cursorIndexOfIsTuesdayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isTuesdayOn");
      final int _cursorIndexOfIsWednesdayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isWednesdayOn");
      final int _cursorIndexOfIsThursdayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isThursdayOn");
      final int _cursorIndexOfIsFridayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isFridayOn");
      final int _cursorIndexOfIsSaturdayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaturdayOn");
      final int _cursorIndexOfYoutubeId = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeId");
      // The list grows only by the rows the filter kept.
      final List<AlarmItem> _result = new ArrayList<AlarmItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AlarmItem _item;
        final Calendar _tmpAlarmCalendar;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfAlarmCalendar)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfAlarmCalendar);
        }
        _tmpAlarmCalendar = __converters.fromLong(_tmp);
        final boolean _tmpIsSundayOn;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSundayOn);
        _tmpIsSundayOn = __converters.intTobool(_tmp_1);
        final boolean _tmpIsMondayOn;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsMondayOn);
        _tmpIsMondayOn = __converters.intTobool(_tmp_2);
        final boolean _tmpIsTuesdayOn;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsTuesdayOn);
        _tmpIsTuesdayOn = __converters.intTobool(_tmp_3);
        final boolean _tmpIsWednesdayOn;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsWednesdayOn);
        _tmpIsWednesdayOn = __converters.intTobool(_tmp_4);
        final boolean _tmpIsThursdayOn;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsThursdayOn);
        _tmpIsThursdayOn = __converters.intTobool(_tmp_5);
        final boolean _tmpIsFridayOn;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFridayOn);
        _tmpIsFridayOn = __converters.intTobool(_tmp_6);
        final boolean _tmpIsSaturdayOn;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsSaturdayOn);
        _tmpIsSaturdayOn = __converters.intTobool(_tmp_7);
        final String _tmpYoutubeId;
        _tmpYoutubeId = _cursor.getString(_cursorIndexOfYoutubeId);
        _item = new AlarmItem(_tmpAlarmCalendar,_tmpIsSundayOn,_tmpIsMondayOn,_tmpIsTuesdayOn,_tmpIsWednesdayOn,_tmpIsThursdayOn,_tmpIsFridayOn,_tmpIsSaturdayOn,_tmpYoutubeId);
        _item.setAlarmIndex(_cursor.getInt(_cursorIndexOfAlarmIndex));
        final boolean _tmpIsOn;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsOn);
        _tmpIsOn = __converters.intTobool(_tmp_8);
        // isOn is read back from the row rather than assumed from the filter, so the item carries
        // exactly what is stored.
        _item.setOn(_tmpIsOn);
        final boolean _tmpIsOneTimeAlarm;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsOneTimeAlarm);
        _tmpIsOneTimeAlarm = __converters.intTobool(_tmp_9);
        _item.setOneTimeAlarm(_tmpIsOneTimeAlarm);
        final boolean _tmpIsRing;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsRing);
        _tmpIsRing = __converters.intTobool(_tmp_10);
        // isRing is read back too, so callers see the ringing state that setIsRing or updateAlarm
        // last wrote.
        _item.setRing(_tmpIsRing);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing here ends the read; the returned items do not depend on the cursor once the loop
      // finishes.
      _cursor.close();
      _statement.release();
    }
  }
}
