package com.welvivex.android.alarmbts;

import android.content.Context;

import com.welvivex.android.alarmbts.DB.AlarmDB;
import com.welvivex.android.alarmbts.DB.YoutubeDB;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What the tests share: the app's context, fresh databases, and the seeded video list. */
final class TestApp {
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

  /** Opens the video database and waits for the thread that seeds it on creation. */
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
