/*
 * Checks the two Room databases through their getInstance singletons on new files. The alarm DAO
 * round-trips every column and each targeted update, down to delete. The video DAO finds its
 * seeded list on first open, keeps its edits, and gets the list back after a destructive migration
 * from a file of another version.
 */
package com.welvivex.android.alarmbts;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import com.welvivex.android.alarmbts.DB.AlarmDAO;
import com.welvivex.android.alarmbts.DB.AlarmDB;
import com.welvivex.android.alarmbts.DB.YoutubeDAO;
import com.welvivex.android.alarmbts.DB.YoutubeDB;
import com.welvivex.orroid.alarmtemplate.AlarmItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Jobs 11 and 12: the video list and the alarm data, through the databases' getInstance. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
  @Before
  public void setUp() {
    TestApp.newDatabases();
  }

  @Test
  public void alarmRoundTrip() {
    AlarmDAO dao = AlarmDB.Companion.getInstance(TestApp.context()).alarmDAO();
    // The asserts read the arguments as index, time, on, then Sunday to Saturday: here Monday and
    // Wednesday are on, so the alarm is not one-time.
    dao.insert(TestApp.alarm(7, 1_800_000_000_000L, true, false, true, false, true, false, false, false, "K1scjjbfNsk"));

    AlarmItem stored = dao.getAll().get(0);
    assertEquals(7, stored.getAlarmIndex());
    assertEquals(1_800_000_000_000L, stored.getAlarmCalendar().getTimeInMillis());
    assertEquals(Arrays.asList(false, true, false, true, false, false, false), days(stored));
    assertEquals("K1scjjbfNsk", stored.getYoutubeId());
    assertTrue(stored.isOn());
    assertFalse(stored.isOneTimeAlarm());
    assertFalse(stored.isRing());

    // Changes the loaded item's own Calendar by 600 000 ms (10 minutes), then writes the whole
    // item back under its index.
    stored.getAlarmCalendar().setTimeInMillis(1_800_000_600_000L);
    stored.setYoutubeId("D_6QmL6rExk");
    stored.setSaturdayOn(true);
    dao.updateAlarm(stored);
    AlarmItem updated = dao.getAlarm(7);
    assertEquals(1_800_000_600_000L, updated.getAlarmCalendar().getTimeInMillis());
    assertEquals("D_6QmL6rExk", updated.getYoutubeId());
    assertTrue(updated.isSaturdayOn());

    // turnAlarm changes only the on flag, and getOnAlarms lists only rows that are on.
    dao.turnAlarm(7, false);
    assertFalse(dao.getAlarm(7).isOn());
    assertTrue(dao.getOnAlarms().isEmpty());
    dao.turnAlarm(7, true);
    assertEquals(7, dao.getOnAlarms().get(0).getAlarmIndex());

    dao.setIsRing(7, true);
    assertTrue(dao.getAlarm(7).isRing());
    // A row is found once isRing is set.
    assertNotNull(dao.getFailAlarm());

    // Deleted by the updated copy, which has the same index 7.
    dao.delete(updated);
    assertTrue(dao.getAll().isEmpty());
    assertNull(dao.getAlarm(7));
  }

  @Test
  public void oneTimeAlarmKeepsItsFlag() {
    AlarmDAO dao = AlarmDB.Companion.getInstance(TestApp.context()).alarmDAO();
    // No weekday on: the stored alarm reads as one-time.
    dao.insert(TestApp.alarm(0, System.currentTimeMillis(), false, false, false, false, false, false, false, false, "K1scjjbfNsk"));
    AlarmItem stored = dao.getAlarm(0);
    assertTrue(stored.isOneTimeAlarm());
    assertFalse(stored.isOn());
  }

  @Test
  public void videoListIsSeededAndEditable() {
    YoutubeDAO dao = YoutubeDB.Companion.getInstance(TestApp.context()).youtubeDAO();
    // On a new install the first call opens the database, and already finds the videos.
    assertEquals(18, dao.getAll().size());
    assertEquals("BTS 'FAKE LOVE' Official MV (Extended ver.)", dao.getYoutubeById("D_6QmL6rExk").getTitle());
    assertEquals("[MV] BTS _ DOPE(쩔어)", dao.getYoutubeTitle("BVwAVbKYYeM"));
    assertNull(dao.getYoutubeById("missing"));

    // Two rows through varargs and one through a list, less one deleted: 18 + 3 - 1 = 20. The
    // update renames new1 in place.
    dao.insertYoutube(new YoutubeItem("new1", "First"), new YoutubeItem("new2", "Second"));
    dao.insertAll(Arrays.asList(new YoutubeItem("new3", "Third")));
    dao.updateYoutube(new YoutubeItem("new1", "Renamed"));
    dao.deleteYoutube(new YoutubeItem("new2", "Second"));
    assertEquals(20, dao.getAll().size());
    assertEquals("Renamed", dao.getYoutubeTitle("new1"));
    assertNull(dao.getYoutubeTitle("new2"));
  }

  @Test
  public void videoListIsSeededAgainAfterDestructiveMigration() throws InterruptedException {
    // A file from another schema version, with an emptied table: opening it drops and reseeds.
    SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(TestApp.context().getDatabasePath("youtube.db"), null);
    old.execSQL("CREATE TABLE Youtube (youtubeID TEXT PRIMARY KEY, youtubeTitle TEXT)");
    // Version 2 does not match the schema version 1 that the helper declares.
    old.setVersion(2);
    old.close();
    // The seeded list must hold all 18 rows again.
    assertEquals(18, TestApp.seededVideos().size());
  }

  /**
   * Sunday to Saturday, the order of the alarm arguments.
   */
  private static List<Boolean> days(AlarmItem alarm) {
    return Arrays.asList(alarm.isSundayOn(), alarm.isMondayOn(), alarm.isTuesdayOn(), alarm.isWednesdayOn(),
        alarm.isThursdayOn(), alarm.isFridayOn(), alarm.isSaturdayOn());
  }
}
