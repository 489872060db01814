/*
 * Implements the video DAO over the `Youtube` table with hand-written SQL. The constructor builds
 * three statement adapters once, and they bind a YoutubeItem's id and title for insert, delete and
 * update. Each write wraps its adapter call in a transaction on the shared RoomDatabase. Each read
 * acquires a pooled RoomSQLiteQuery, binds the id where there is one, and walks the cursor,
 * closing it and releasing the query in finally. Reads and writes all throw if called inside a
 * suspending transaction.
 */
package com.welvivex.android.alarmbts.DB;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welvivex.android.alarmbts.YoutubeItem;

import java.util.ArrayList;
import java.util.List;

public final class YoutubeDAO_Impl implements YoutubeDAO {
  private final RoomDatabase __db;

  /**
   * OR ABORT makes a duplicate youtubeID fail its statement. Inside insertAll's transaction, one
   * id that already exists therefore stores none of the list.
   */
  private final EntityInsertionAdapter<YoutubeItem> __insertionAdapterOfYoutubeItem;

  /**
   * Matches on youtubeID only, so the title in the passed item plays no part.
   */
  private final EntityDeletionOrUpdateAdapter<YoutubeItem> __deletionAdapterOfYoutubeItem;

  /**
   * Binds the item's id both as the new value and in WHERE, so the id never changes and only the
   * title is rewritten. An id with no row changes nothing.
   */
  private final EntityDeletionOrUpdateAdapter<YoutubeItem> __updateAdapterOfYoutubeItem;

  public YoutubeDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfYoutubeItem = new EntityInsertionAdapter<YoutubeItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Youtube` (`youtubeID`,`youtubeTitle`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, YoutubeItem value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getTitle());
      }
    };
    this.__deletionAdapterOfYoutubeItem = new EntityDeletionOrUpdateAdapter<YoutubeItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Youtube` WHERE `youtubeID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, YoutubeItem value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfYoutubeItem = new EntityDeletionOrUpdateAdapter<YoutubeItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Youtube` SET `youtubeID` = ?,`youtubeTitle` = ? WHERE `youtubeID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, YoutubeItem value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getTitle());
        // Third parameter is the WHERE id, the same value as the first.
        stmt.bindString(3, value.getId());
      }
    };
  }

  @Override
  public void insertAll(final List<YoutubeItem> youtubeList) {
    __db.assertNotSuspendingTransaction();
    // The adapter inserts the items in list order within this one transaction. An exception skips
    // setTransactionSuccessful, so endTransaction rolls back every row of the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfYoutubeItem.insert(youtubeList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertYoutube(final YoutubeItem... youtubeItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Varargs path: the same single transaction, so zero items is simply an empty commit.
      __insertionAdapterOfYoutubeItem.insert(youtubeItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteYoutube(final YoutubeItem youtubeItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is dropped here; deleting an id that is
      // absent is not an error.
      __deletionAdapterOfYoutubeItem.handle(youtubeItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateYoutube(final YoutubeItem youtubeItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The update count is dropped as well, so updating an unknown id silently does nothing.
      __updateAdapterOfYoutubeItem.handle(youtubeItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<YoutubeItem> getAll() {
    final String _sql = "SELECT * FROM Youtube";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used directly, with no in-memory copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name because SELECT * fixes no order; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeID");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeTitle");
      // Sized from the row count. An empty table gives an empty list, never null.
      final List<YoutubeItem> _result = new ArrayList<YoutubeItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(new YoutubeItem(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfTitle)));
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query to Room's pool, so it must not be touched after this.
      _statement.release();
    }
  }

  @Override
  public YoutubeItem getYoutubeById(final String youtubeID) {
    // LIKE rather than =: `_` and `%` in the id act as wildcards, and ASCII letters match without
    // regard to case. With several matches, moveToFirst keeps only the first row returned.
    final String _sql = "SELECT * FROM Youtube WHERE youtubeID LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, youtubeID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeID");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeTitle");
      // Null when no row matches.
      final YoutubeItem _result;
      if(_cursor.moveToFirst()) {
        _result = new YoutubeItem(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfTitle));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getYoutubeTitle(final String youtubeID) {
    final String _sql = "SELECT youtubeTitle FROM Youtube WHERE youtubeID LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, youtubeID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // Column 0, because the SELECT names only youtubeTitle.
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
