/*
 * Drives MainActivity and AddActivity under Robolectric against fresh databases with the video
 * list seeded. Each test stores alarms or picks them on screen, launches the activity with launch,
 * and checks RecyclerView rows by adapter position along with the AlarmDAO rows and the shadow
 * AlarmManager. launch idles the main looper so that queued list work finishes first. Position 0
 * is the header with the time left to the next alarm, and the alarms follow from position 1 in
 * time order. Helpers reproduce the taps the screens react to and compute the expected next ring
 * time.
 */
package com.welvivex.android.alarmbts;

import static com.welvivex.android.alarmbts.TestApp.DAY;
import static com.welvivex.android.alarmbts.TestApp.HOUR;
import static com.welvivex.android.alarmbts.TestApp.MINUTE;
import static com.welvivex.android.alarmbts.TestApp.day;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.welvivex.android.alarmbts.Activity.AddActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 1 to 7: the main screen, its list, and the add and edit screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
  private AlarmDAO alarms;
  private ShadowAlarmManager alarmManager;

  @Before
  public void setUp() throws InterruptedException {
    TestApp.newDatabases();
    TestApp.seededVideos();
    alarms = AlarmDB.Companion.getInstance(TestApp.context()).alarmDAO();
    // The shadow records each alarm armed, which assertScheduled reads.
    alarmManager = shadowOf((AlarmManager) TestApp.context().getSystemService(Context.ALARM_SERVICE));
  }

  @Test
  public void overlayDialogAllowsOrCloses() {
    MainActivity main = launch().get();
    ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    Intent setting = shadowOf(main).getNextStartedActivity();
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, setting.getAction());
    assertEquals("package:com.welvivex.android.alarmbts", setting.getDataString());
    assertFalse(main.isFinishing());

    // A second launch shows the dialog again; refusing shows the toast and closes the screen.
    MainActivity denied = launch().get();
    ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(denied.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
    assertTrue(denied.isFinishing());
  }

  @Test
  public void listIsSortedWithTimeLeftInHeader() {
    long now = System.currentTimeMillis();
    // Off, Monday and Wednesday, eight days out.
    alarms.insert(TestApp.alarm(0, now + 8 * DAY, false, false, true, false, true, false, false, false, "K1scjjbfNsk"));
    // Every day, at a time that passed yesterday: the screen moves it on to today and saves it.
    AlarmItem everyDay = TestApp.alarm(1, now - 21 * HOUR, true, true, true, true, true, true, true, true, "BVwAVbKYYeM");
    alarms.insert(everyDay);
    // 2 h 5 min 30 s ahead. The header drops partial minutes, so the spare 30 s keep the few
    // seconds of test run from turning 2 h 5 min into 2 h 4 min.
    AlarmItem oneTime = TestApp.alarm(2, now + 2 * HOUR + 5 * MINUTE + 30_000, true, false, false, false, false, false, false, false, "D_6QmL6rExk");
    alarms.insert(oneTime);

    MainActivity main = launch().get();
    RecyclerView list = main.findViewById(R.id.main_rv);
    // The header plus three alarms.
    assertEquals(4, list.getAdapter().getItemCount());
    assertEquals("Alarm in 2 h 5 min", text(row(list, 0), R.id.item_tv_header));

    // Row 1 holds the nearest alarm, the one-time one at now + 2 h 5 min. The daily alarm moves to
    // now - 21 h + 24 h = now + 3 h and sits in row 2.
    View first = row(list, 1);
    Calendar time = oneTime.getAlarmCalendar();
    // Pattern h is the 12-hour hour without a leading zero.
    assertEquals(new SimpleDateFormat("h").format(time.getTime()), text(first, R.id.alarm_tv_hour));
    assertEquals(String.format("%02d", time.get(Calendar.MINUTE)), text(first, R.id.alarm_tv_minute));
    assertEquals(time.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM", text(first, R.id.alarm_tv_ampm));
    assertEquals("", text(first, R.id.alarm_tv_dayOfWeek));
    assertEquals("BTS 'FAKE LOVE' Official MV (Extended ver.)", text(first, R.id.alarm_tv_musicTitle));
    assertEquals("Every day", text(row(list, 2), R.id.alarm_tv_dayOfWeek));
    assertEquals("[MV] BTS _ DOPE(쩔어)", text(row(list, 2), R.id.alarm_tv_musicTitle));
    // Each day name carries a trailing space.
    assertEquals("MON WED ", text(row(list, 3), R.id.alarm_tv_dayOfWeek));
    assertEquals(everyDay.getAlarmCalendar().getTimeInMillis() + DAY, alarms.getAlarm(1).getAlarmCalendar().getTimeInMillis());
  }

  @Test
  public void addStoresSchedulesAndRemembersTheVideo() {
    ActivityController<MainActivity> main = launch();
    AddActivity add = openAdd(main.get()).get();
    // Confirming without a video shows the toast and keeps the screen open.
    add.findViewById(R.id.add_btn_confirm).performClick();
    assertEquals(add.getString(R.string.noSelectedYoutube), ShadowToast.getTextOfLatestToast());
    assertFalse(add.isFinishing());

    Calendar later = Calendar.getInstance();
    later.add(Calendar.HOUR_OF_DAY, 5);
    TimePicker picker = add.findViewById(R.id.add_timePicker);
    picker.setHour(later.get(Calendar.HOUR_OF_DAY));
    picker.setMinute(later.get(Calendar.MINUTE));
    add.findViewById(R.id.toggleMon).performClick();
    add.findViewById(R.id.toggleWed).performClick();
    pick(add, 2);
    // Paused as it would be behind the add screen, and resumed below before its list is read.
    main.pause();
    add.findViewById(R.id.add_btn_confirm).performClick();
    assertTrue(add.isFinishing());

    AlarmItem stored = alarms.getAlarm(0);
    assertEquals("vGbuUFRdYqU", stored.getYoutubeId());
    // Stored as index 0, and the preference for the next index now holds 1.
    assertEquals(1, main.get().getSharedPreferences("alarm", Context.MODE_PRIVATE).getInt("alarmIndex", -1));
    long expected = nextTime(later, Calendar.MONDAY, Calendar.WEDNESDAY);
    assertEquals(expected, stored.getAlarmCalendar().getTimeInMillis());
    assertScheduled(0, expected);

    main.resume();
    ShadowLooper.idleMainLooper();
    RecyclerView list = main.get().findViewById(R.id.main_rv);
    assertEquals("MON WED ", text(row(list, 1), R.id.alarm_tv_dayOfWeek));

    // A new add screen starts with the last picked video's title. Confirming without picking
    // stores that video again, under index 1.
    AddActivity next = openAdd(main.get()).get();
    assertEquals("BTS (방탄소년단) 'Black Swan'", ((TextView) next.findViewById(R.id.add_autoComplete)).getText().toString());
    next.findViewById(R.id.add_btn_confirm).performClick();
    assertEquals("vGbuUFRdYqU", alarms.getAlarm(1).getYoutubeId());

    AddActivity cancelled = openAdd(main.get()).get();
    cancelled.findViewById(R.id.add_btn_cancel).performClick();
    assertTrue(cancelled.isFinishing());
    // Cancel stores nothing, so two rows remain.
    assertEquals(2, alarms.getAll().size());
  }

  @Test
  public void listStaysSortedAfterAddEditAndSwitch() {
    long now = System.currentTimeMillis();
    alarms.insert(TestApp.alarm(2, now + DAY, true, false, false, false, false, false, false, false, "K1scjjbfNsk"));
    MainActivity main = launch().get();
    RecyclerView list = main.findViewById(R.id.main_rv);
    AlarmListAdapter adapter = MainActivity.Companion.getMAdapter();

    // Added for an hour from now, on a weekday three days on: it takes its place on that day.
    boolean[] days = new boolean[7];
    // The only weekday is that of now + 1 h + 3 days, so the new alarm rings three days on. Alarm
    // 2, one day ahead, keeps row 1.
    days[day(now + HOUR + 3 * DAY) - 1] = true;
    adapter.addAlarm(TestApp.alarm(1, now + HOUR, true, days[0], days[1], days[2], days[3], days[4], days[5], days[6], "D_6QmL6rExk"));
    ShadowLooper.idleMainLooper();
    assertEquals("BTS 'IDOL (Feat. Nicki Minaj)' Official MV", text(row(list, 1), R.id.alarm_tv_musicTitle));

    // Alarm 2 moved to five days out, so alarm 1 at three days now takes row 1.
    adapter.editAlarm(TestApp.alarm(2, now + 5 * DAY, true, false, false, false, false, false, false, false, "K1scjjbfNsk"));
    ShadowLooper.idleMainLooper();
    assertEquals("BTS 'FAKE LOVE' Official MV (Extended ver.)", text(row(list, 1), R.id.alarm_tv_musicTitle));

    // The list as loaded a minute ago, when an alarm that is off was still ahead. Switched on, it
    // moves on to its weekday four days on.
    days = new boolean[7];
    days[day(now - MINUTE + 4 * DAY) - 1] = true;
    alarms.insert(TestApp.alarm(0, now - MINUTE, false, days[0], days[1], days[2], days[3], days[4], days[5], days[6], "BVwAVbKYYeM"));
    // The adapter reloads from the table and redraws, as the screen would have done a minute ago.
    adapter.changeAllAlarmList(alarms.getAll());
    adapter.myNotifyDataSetChanged();
    ShadowLooper.idleMainLooper();
    // Row 1 is the off alarm at now - 1 min. Switched on, it moves to now - 1 min + 4 days, after
    // alarm 1, which takes row 1 again.
    press(row(list, 1).findViewById(R.id.alarm_switch));
    assertEquals("BTS 'FAKE LOVE' Official MV (Extended ver.)", text(row(list, 1), R.id.alarm_tv_musicTitle));
    // 1 h + 3 days is 73 h, less the elapsed run time, so the header reads 72 h and some minutes.
    assertTrue(text(row(list, 0), R.id.item_tv_header).startsWith("Alarm in 72 h"));
  }

  @Test
  public void videoPickedFromTheRestoredListIsStored() throws InterruptedException {
    ActivityController<AddActivity> add = openAdd(launch().get());
    pick(add.get(), 2);
    // Turned: the field gets its title back, which filters the list to both Black Swan videos.
    add.recreate();
    ListAdapter videos = ((AutoCompleteTextView) add.get().findViewById(R.id.add_autoComplete)).getAdapter();
    // Filtering runs on a background thread, so this polls up to 500 times 10 ms (about 5 s) and
    // stops once the count leaves the full 18.
    for (int i = 0; i < 500 && videos.getCount() == 18; i++) {
      Thread.sleep(10);
      ShadowLooper.idleMainLooper();
    }
    assertEquals(2, videos.getCount());
    // The second of the two filtered videos.
    pick(add.get(), 1);
    add.get().findViewById(R.id.add_btn_confirm).performClick();
    assertEquals("vGbuUFRdYqU", alarms.getAlarm(0).getYoutubeId());
  }

  @Test
  public void editReplacesTheAlarmUnderItsIndex() {
    long now = System.currentTimeMillis();
    alarms.insert(TestApp.alarm(3, now + 3 * DAY, false, false, false, true, false, false, false, false, "BVwAVbKYYeM"));
    MainActivity main = launch().get();
    RecyclerView list = main.findViewById(R.id.main_rv);
    row(list, 1).findViewById(R.id.alarm_container).performClick();
    Intent edit = shadowOf(main).getNextStartedActivity();
    // Built from the intent the row started, so the add screen gets the alarm that row holds.
    AddActivity add = Robolectric.buildActivity(AddActivity.class, edit).setup().get();

    Calendar stored = alarms.getAlarm(3).getAlarmCalendar();
    TimePicker picker = add.findViewById(R.id.add_timePicker);
    assertEquals(stored.get(Calendar.HOUR_OF_DAY), (int) picker.getHour());
    assertEquals(stored.get(Calendar.MINUTE), (int) picker.getMinute());
    assertTrue(((ToggleButton) add.findViewById(R.id.toggleTue)).isChecked());
    assertFalse(((ToggleButton) add.findViewById(R.id.toggleMon)).isChecked());
    // The form shows the stored time, the stored weekday and the stored video's title.
    assertEquals("[MV] BTS _ DOPE(쩔어)", ((TextView) add.findViewById(R.id.add_autoComplete)).getText().toString());

    Calendar later = Calendar.getInstance();
    // Ninety minutes on, with Friday added to Tuesday.
    later.add(Calendar.MINUTE, 90);
    picker.setHour(later.get(Calendar.HOUR_OF_DAY));
    picker.setMinute(later.get(Calendar.MINUTE));
    add.findViewById(R.id.toggleFri).performClick();
    add.findViewById(R.id.add_btn_confirm).performClick();

    List<AlarmItem> all = alarms.getAll();
    // Edit replaces the row under index 3 rather than adding one, and switches it on although it
    // was stored off.
    assertEquals(1, all.size());
    AlarmItem edited = all.get(0);
    assertEquals(3, edited.getAlarmIndex());
    assertTrue(edited.isOn());
    assertTrue(edited.isTuesdayOn() && edited.isFridayOn());
    // Same rule as the screen: the next Tuesday or Friday at the picked time that is still ahead.
    long expected = nextTime(later, Calendar.TUESDAY, Calendar.FRIDAY);
    assertEquals(expected, edited.getAlarmCalendar().getTimeInMillis());
    assertScheduled(3, expected);
  }

  @Test
  public void switchSchedulesAndCancels() {
    long time = System.currentTimeMillis() + 4 * HOUR;
    alarms.insert(TestApp.alarm(4, time, false, false, false, false, false, false, false, false, "K1scjjbfNsk"));
    MainActivity main = launch().get();
    RecyclerView list = main.findViewById(R.id.main_rv);
    // With the only alarm off, the header shows the no-alarm text.
    assertEquals(main.getString(R.string.noAlarm), text(row(list, 0), R.id.item_tv_header));

    press(row(list, 1).findViewById(R.id.alarm_switch));
    assertTrue(alarms.getAlarm(4).isOn());
    assertScheduled(4, time);
    // 4 h less the milliseconds the test has run reads as 3 h 59 min, hence the prefix check.
    assertTrue(text(row(list, 0), R.id.item_tv_header).startsWith("Alarm in 3 h"));

    press(row(list, 1).findViewById(R.id.alarm_switch));
    assertFalse(alarms.getAlarm(4).isOn());
    // Switching off cancels the alarm, so nothing is held.
    assertTrue(alarmManager.getScheduledAlarms().isEmpty());
    assertEquals(main.getString(R.string.noAlarm), text(row(list, 0), R.id.item_tv_header));
  }

  @Test
  public void deleteModeRemovesAlarms() {
    long now = System.currentTimeMillis();
    alarms.insert(TestApp.alarm(5, now + HOUR, true, false, false, false, false, false, false, false, "K1scjjbfNsk"));
    alarms.insert(TestApp.alarm(6, now + 2 * HOUR, true, false, false, false, false, false, false, false, "D_6QmL6rExk"));
    AlarmManager manager = (AlarmManager) TestApp.context().getSystemService(Context.ALARM_SERVICE);
    // Armed by hand with request code 5 and the receiver intent for index 5; alarm 6 is not armed.
    // The empty list at the end shows the delete cancelled this PendingIntent.
    Intent armed = new Intent(TestApp.context(), AlarmReceiver.class).putExtra("alarmIndex", 5);
    manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, now + HOUR,
        PendingIntent.getBroadcast(TestApp.context(), 5, armed, 0));
    MainActivity main = launch().get();
    RecyclerView list = main.findViewById(R.id.main_rv);

    // A long press enters delete mode: the delete button shows, the switch hides, and tapping a
    // row opens nothing.
    row(list, 1).performLongClick();
    ShadowLooper.idleMainLooper();
    View first = row(list, 1);
    assertEquals(View.VISIBLE, first.findViewById(R.id.alarm_ibtn_delete).getVisibility());
    assertEquals(View.INVISIBLE, first.findViewById(R.id.alarm_switch).getVisibility());
    first.findViewById(R.id.alarm_container).performClick();
    assertNull(shadowOf(main).getNextStartedActivity());

    first.findViewById(R.id.alarm_ibtn_delete).performClick();
    ShadowLooper.idleMainLooper();
    // The header plus the one alarm left.
    assertEquals(2, list.getAdapter().getItemCount());
    assertEquals(6, alarms.getAll().get(0).getAlarmIndex());
    assertEquals(1, alarms.getAll().size());
    assertTrue(alarmManager.getScheduledAlarms().isEmpty());

    // Back leaves delete mode instead of closing the screen.
    main.onBackPressed();
    ShadowLooper.idleMainLooper();
    assertFalse(main.isFinishing());
    assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.alarm_switch).getVisibility());
    assertEquals(View.GONE, row(list, 1).findViewById(R.id.alarm_ibtn_delete).getVisibility());
  }

  @Test
  public void backTwiceWithinTwoSecondsExits() {
    MainActivity main = launch().get();
    main.onBackPressed();
    assertEquals(main.getString(R.string.doubleBack), ShadowToast.getTextOfLatestToast());
    assertFalse(main.isFinishing());
    // Idling 2.1 s lets the first press expire. The next press only shows the toast again, and a
    // third press within 2 s closes the screen.
    ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
    main.onBackPressed();
    assertFalse(main.isFinishing());
    main.onBackPressed();
    assertTrue(main.isFinishing());
  }

  private static ActivityController<MainActivity> launch() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    // Runs list work that was posted during setup.
    ShadowLooper.idleMainLooper();
    return controller;
  }

  private static ActivityController<AddActivity> openAdd(MainActivity main) {
    // The button must start AddActivity, which is then built from that same intent.
    main.findViewById(R.id.main_fab).performClick();
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals(AddActivity.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(AddActivity.class, intent).setup();
  }

  private static void pick(AddActivity add, int position) {
    ((AutoCompleteTextView) add.findViewById(R.id.add_autoComplete)).showDropDown();
    ShadowLooper.idleMainLooper();
    ListView dropdown = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
    // Taps the item at position and passes the position as its id too. It relies on the drop-down
    // showing from its first item, so that child index equals position.
    dropdown.performItemClick(dropdown.getChildAt(position), position, position);
  }

  /** The picked time of day, on the first of the given weekdays that is still to come. */
  private static long nextTime(Calendar picked, int... days) {
    Calendar time = Calendar.getInstance();
    time.set(Calendar.HOUR_OF_DAY, picked.get(Calendar.HOUR_OF_DAY));
    time.set(Calendar.MINUTE, picked.get(Calendar.MINUTE));
    time.set(Calendar.SECOND, 0);
    time.set(Calendar.MILLISECOND, 0);
    while (time.getTimeInMillis() < System.currentTimeMillis()
        || !(time.get(Calendar.DAY_OF_WEEK) == days[0] || time.get(Calendar.DAY_OF_WEEK) == days[1])) {
      time.setTimeInMillis(time.getTimeInMillis() + DAY);
    }
    return time.getTimeInMillis();
  }

  private void assertScheduled(int index, long time) {
    List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarmManager.getScheduledAlarms();
    // Exactly one alarm is held: RTC_WAKEUP, at the given time, to AlarmReceiver with this index.
    assertEquals(1, scheduled.size());
    assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).getType());
    assertEquals(time, scheduled.get(0).getTriggerAtMs());
    Intent intent = shadowOf(scheduled.get(0).operation).getSavedIntent();
    assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
    assertEquals(index, intent.getIntExtra("alarmIndex", -1));
  }

  /** A tap: the switch is pressed while it toggles, which is when the row acts on it. */
  private static void press(View view) {
    view.setPressed(true);
    view.performClick();
    view.setPressed(false);
    // Runs the work the row posts after the toggle.
    ShadowLooper.idleMainLooper();
  }

  private static View row(RecyclerView list, int position) {
    // Throws NullPointerException when the position has no laid-out view holder.
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }
}
