/*
 * Runs the alarm app under Robolectric against fresh databases with the video list seeded. Each
 * test stores alarms through the AlarmDAO and then sets the app going through an AlarmManager
 * fire, a direct AlarmReceiver broadcast, a boot broadcast or an AlarmActivity launch. It idles
 * the main looper so that posted work finishes. It then checks the stored rows, the started
 * activity and the alarms the shadow AlarmManager still holds. scheduled finds a held alarm by the
 * alarmIndex extra of its AlarmReceiver intent, and fire delivers that alarm's PendingIntent.
 */
package com.welvivex.android.alarmbts;

import static com.welvivex.android.alarmbts.TestApp.DAY;
import static com.welvivex.android.alarmbts.TestApp.HOUR;
import static com.welvivex.android.alarmbts.TestApp.MINUTE;
import static com.welvivex.android.alarmbts.TestApp.day;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.welvivex.android.alarmbts.Activity.AlarmActivity;
import com.welvivex.android.alarmbts.Activity.MainActivity;
import com.welvivex.android.alarmbts.DB.AlarmDAO;
import com.welvivex.android.alarmbts.DB.AlarmDB;
import com.welvivex.android.alarmbts.Receiver.AlarmReceiver;
import com.welvivex.orroid.alarmtemplate.AlarmItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** Jobs 8 to 10: an alarm goes off, the alarm screen plays its video, alarms come back after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
  private Application app;
  private AlarmDAO alarms;
  private ShadowAlarmManager alarmManager;

  @Before
  public void setUp() throws InterruptedException {
    TestApp.newDatabases();
    TestApp.seededVideos();
    app = (Application) TestApp.context();
    alarms = AlarmDB.Companion.getInstance(app).alarmDAO();
    // The shadow records every alarm the app sets; scheduled and fire read it.
    alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
  }

  @Test
  public void firedAlarmOpensAlarmScreenAndMovesOn() {
    Robolectric.buildActivity(MainActivity.class).setup();
    // firedAt is a minute ago. Alarm 0 repeats on firedAt's weekday and on the weekday two days
    // later, so after it rings its next time is exactly firedAt + 2 days.
    long firedAt = System.currentTimeMillis() - MINUTE;
    int firedDay = day(firedAt);
    int dayAfterNext = day(firedAt + 2 * DAY);
    boolean[] days = new boolean[7];
    days[firedDay - 1] = true;
    days[dayAfterNext - 1] = true;
    // addAlarm arms the alarm with AlarmManager, which fire needs later; the loop below then
    // backdates only the stored time.
    MainActivity.Companion.getMAdapter().addAlarm(
        TestApp.alarm(0, firedAt + HOUR, true, days[0], days[1], days[2], days[3], days[4], days[5], days[6], "XsX3ATc3FbA"));
    // No weekday set, so this one rings once.
    MainActivity.Companion.getMAdapter().addAlarm(
        TestApp.alarm(1, firedAt + HOUR, true, false, false, false, false, false, false, false, "2gWIjRqvtnI"));
    // Its time comes: the alarms were set for the minute that has just passed.
    for (int index = 0; index < 2; index++) {
      AlarmItem stored = alarms.getAlarm(index);
      stored.getAlarmCalendar().setTimeInMillis(firedAt);
      alarms.updateAlarm(stored);
    }

    fire(0);
    // The receiver's wake lock must be released once the broadcast's work is done.
    assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    Intent screen = shadowOf(app).getNextStartedActivity();
    assertEquals(AlarmActivity.class.getName(), screen.getComponent().getClassName());
    assertEquals("XsX3ATc3FbA", screen.getStringExtra("youtubeID"));
    // US-locale text of the fired time; for example, 18:30 on a Thursday reads as "Thu, MM dd"
    // followed by "PM 06:30" on a new line.
    assertEquals(new SimpleDateFormat("EEE, MM dd\na hh:mm", Locale.US).format(firedAt), screen.getStringExtra("alarmTime"));
    AlarmItem repeating = alarms.getAlarm(0);
    assertTrue(repeating.isOn());
    // The repeating alarm is stored and re-armed at the same instant, its other weekday.
    assertEquals(firedAt + 2 * DAY, repeating.getAlarmCalendar().getTimeInMillis());
    assertEquals(firedAt + 2 * DAY, scheduled(0).getTriggerAtMs());

    fire(1);
    assertEquals("2gWIjRqvtnI", shadowOf(app).getNextStartedActivity().getStringExtra("youtubeID"));
    // A one-time alarm is switched off after ringing and nothing stays armed for it.
    assertFalse(alarms.getAlarm(1).isOn());
    assertNull(scheduled(1));

    // A broadcast without an alarmIndex extra must not open the alarm screen.
    app.sendBroadcast(new Intent(app, AlarmReceiver.class));
    ShadowLooper.idleMainLooper();
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void movedOnAlarmsKeepTheirClockTimeAndIndex() {
    TimeZone zone = TimeZone.getDefault();
    // New York changes its clocks, so walking back a day at a time always reaches a day with the
    // other offset. Noon keeps the walk clear of the early-morning switch hour.
    TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    try {
      // 07:00 every day, set on the last day before the clocks changed.
      Calendar time = Calendar.getInstance();
      time.set(Calendar.HOUR_OF_DAY, 12);
      int offset = time.get(Calendar.DST_OFFSET);
      // Stops on the last day before the most recent change. In summer, for example, this is the
      // last standard-time day: 07:00 there plus a plain 24 h would read 08:00 after
      // spring-forward, and the asserts rule that out.
      while (time.get(Calendar.DST_OFFSET) == offset) {
        time.add(Calendar.DATE, -1);
      }
      time.set(Calendar.HOUR_OF_DAY, 7);
      time.set(Calendar.MINUTE, 0);
      alarms.insert(TestApp.alarm(0, time.getTimeInMillis(), true, true, true, true, true, true, true, true, "K1scjjbfNsk"));
      alarms.insert(TestApp.alarm(1, time.getTimeInMillis(), true, true, true, true, true, true, true, true, "D_6QmL6rExk"));

      // The broadcast comes once the system has let go of the alarm's first PendingIntent.
      app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("alarmIndex", 0));
      ShadowLooper.idleMainLooper();
      // The receiver moved the alarm to a later day while keeping 07:00 local time.
      Calendar next = alarms.getAlarm(0).getAlarmCalendar();
      assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
      assertEquals(next.getTimeInMillis(), scheduled(0).getTriggerAtMs());

      // Opening the main screen moves the other passed alarm on, and it must keep 07:00 as well.
      Robolectric.buildActivity(MainActivity.class).setup();
      assertEquals(7, alarms.getAlarm(1).getAlarmCalendar().get(Calendar.HOUR_OF_DAY));
    } finally {
      // Puts back the zone so that later tests see the default again.
      TimeZone.setDefault(zone);
    }
  }

  @Test
  public void alarmScreenPlaysTheVideo() {
    Intent intent = new Intent(app, AlarmActivity.class)
        .putExtra("youtubeID", "MBdVXkSdhwU")
        .putExtra("alarmTime", "Thu, 12 17\nPM 06:30");
    // The alarm goes off while the device is locked.
    shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
    AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
    assertEquals("Thu, 12 17\nPM 06:30", ((TextView) screen.findViewById(R.id.alarm_tv_time)).getText().toString());
    AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    // The screen sets the music stream to half its maximum using integer division; a maximum of 15
    // gives 7.
    assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

    // The player waits for a network, then loads the iframe page, whose part the test plays.
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Each registered callback is told a fake network has come up.
    for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
      callback.onAvailable(ShadowNetwork.newInstance(1));
    }
    ShadowLooper.idleMainLooper();
    WebView webView = find(screen.getWindow().getDecorView(), WebView.class);
    ShadowWebView player = shadowOf(webView);
    // The page's JavaScript interface, called as the page would once the iframe API and then the
    // player are ready.
    YouTubePlayerBridge bridge = (YouTubePlayerBridge) player.getJavascriptInterface("YouTubePlayerBridge");
    bridge.sendYouTubeIFrameAPIReady();
    bridge.sendReady();
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    // Each call to the page is posted; the WebView keeps only the last URL.
    while (player.getLastLoadedUrl() == null && !looper.isIdle()) {
      looper.runOneTask();
    }
    // The video is loaded from 0.0 seconds, and the next posted task asks it to play.
    assertEquals("javascript:loadVideo('MBdVXkSdhwU',0.0)", player.getLastLoadedUrl());
    looper.runOneTask();
    assertEquals("javascript:playVideo()", player.getLastLoadedUrl());

    screen.findViewById(R.id.alarm_close).performClick();
    // The close button finishes the screen.
    assertTrue(screen.isFinishing());
  }

  @Test
  public void bootArmsComingAlarmsAndMovesPassedOnes() {
    // Alarm 0 is ahead and keeps its time. Alarm 1 repeats daily and passed 3 h ago, so it moves
    // to now - 3 h + 24 h = now + 21 h. Alarm 2 has no weekday and has passed, so it is switched
    // off and not armed.
    long now = System.currentTimeMillis();
    alarms.insert(TestApp.alarm(0, now + 5 * HOUR, true, false, false, false, false, false, false, false, "K1scjjbfNsk"));
    alarms.insert(TestApp.alarm(1, now - 3 * HOUR, true, true, true, true, true, true, true, true, "D_6QmL6rExk"));
    alarms.insert(TestApp.alarm(2, now - 3 * HOUR, true, false, false, false, false, false, false, false, "XsX3ATc3FbA"));

    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    ShadowLooper.idleMainLooper();

    assertEquals(now + 5 * HOUR, scheduled(0).getTriggerAtMs());
    AlarmItem passed = alarms.getAlarm(1);
    assertEquals(now - 3 * HOUR + DAY, passed.getAlarmCalendar().getTimeInMillis());
    assertTrue(passed.isOn());
    assertEquals(now - 3 * HOUR + DAY, scheduled(1).getTriggerAtMs());
    assertFalse(alarms.getAlarm(2).isOn());
    assertNull(scheduled(2));
  }

  /** AlarmManager sends the broadcast it holds for this alarm. */
  private void fire(int index) {
    alarmManager.fireAlarm(scheduled(index));
    // Runs the receiver's posted work before the caller checks results.
    ShadowLooper.idleMainLooper();
  }

  private ShadowAlarmManager.ScheduledAlarm scheduled(int index) {
    // The first held alarm whose PendingIntent targets AlarmReceiver with this index. The -1
    // default means an intent without the extra never matches an index of 0 or more.
    for (ShadowAlarmManager.ScheduledAlarm scheduled : alarmManager.getScheduledAlarms()) {
      Intent intent = shadowOf(scheduled.operation).getSavedIntent();
      if (AlarmReceiver.class.getName().equals(intent.getComponent().getClassName())
          && intent.getIntExtra("alarmIndex", -1) == index) {
        return scheduled;
      }
    }
    return null;
  }

  /**
   * Depth-first in child order; returns the first view of the type, or null if there is none.
   */
  private static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
