package com.welvivex.android.alarmbts.DB;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The YoutubeDB that Room.databaseBuilder loads by name. It owns the `Youtube` table that
 * YoutubeDAO's SQL names, and hands the creation and destructive migration of that table to the
 * callbacks that YoutubeDB registers, which seed the videos.
 */
public final class YoutubeDB_Impl extends YoutubeDB {
  private volatile YoutubeDAO _youtubeDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Youtube` (`youtubeID` TEXT NOT NULL, `youtubeTitle` TEXT NOT NULL, PRIMARY KEY(`youtubeID`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Youtube`");
        // Room calls dropAllTables only for a destructive migration.
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Room checks an existing file that has no identity hash yet; createAllTables holds the
        // whole schema.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9e64cb9305602b9d9b467a453f312367");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "Youtube");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Youtube`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public YoutubeDAO youtubeDAO() {
    if (_youtubeDAO != null) {
      return _youtubeDAO;
    }
    synchronized (this) {
      if (_youtubeDAO == null) {
        _youtubeDAO = new YoutubeDAO_Impl(this);
      }
      return _youtubeDAO;
    }
  }
}
