package com.welvivex.android.alarmbts;

import android.content.Context;

import com.welvivex.android.alarmbts.DB.AlarmDB;
import com.welvivex.android.alarmbts.DB.YoutubeDB;
import com.welvivex.orroid.alarmtemplate.AlarmItem;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/** What the tests share: the app's context, fresh databases, the seeded video list, and alarms. */
final class TestApp {
  static final long MINUTE = 60_000L;
  static final long HOUR = 60 * MINUTE;
  static final long DAY = 24 * HOUR;

  private TestApp() {}

  static Context context() {
    return RuntimeEnvironment.getApplication();
  }

  /**
   * The databases are process-wide singletons, and Robolectric keeps the app's classes between
   * tests while giving each test new files; each test starts with new instances.
   */
  static void newDatabases() {
    AlarmDB.Companion.destroyInstance();
    YoutubeDB.Companion.destroyInstance();
  }

  static AlarmItem alarm(int index, long time, boolean on, boolean sun, boolean mon, boolean tue, boolean wed,
      boolean thu, boolean fri, boolean sat, String youtubeId) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    AlarmItem alarm = new AlarmItem(calendar, sun, mon, tue, wed, thu, fri, sat, youtubeId);
    alarm.setAlarmIndex(index);
    alarm.setOn(on);
    return alarm;
  }

  static int day(long time) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    return calendar.get(Calendar.DAY_OF_WEEK);
  }

  /** Opens the video database and waits for its videos, which a destructive migration reseeds on a thread. */
  static List<YoutubeItem> seededVideos() throws InterruptedException {
    YoutubeDB db = YoutubeDB.Companion.getInstance(context());
    List<YoutubeItem> videos = db.youtubeDAO().getAll();
    for (int i = 0; i < 500 && videos.size() < 18; i++) {
      Thread.sleep(10);
      videos = db.youtubeDAO().getAll();
    }
    return videos;
  }
}
