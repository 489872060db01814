/*
 * Launches the app the way the launcher does and checks its first screen with fresh databases: one
 * header row showing the no-alarm text, a showing dialog, and 18 seeded videos.
 */
package com.welvivex.android.alarmbts;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvivex.android.alarmbts.Activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The start: the launcher opens MainActivity with its alarm list and the overlay permission dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Before
  public void setUp() {
    // Resets the singleton databases so this test opens new, empty ones.
    TestApp.newDatabases();
  }

  @Test
  public void launcherOpensMainScreen() throws InterruptedException {
    Intent launch = TestApp.context().getPackageManager().getLaunchIntentForPackage(TestApp.context().getPackageName());
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    // Runs work queued on the main thread before the list is read.
    ShadowLooper.idleMainLooper();
    RecyclerView list = activity.findViewById(R.id.main_rv);
    // One item, not zero: the empty state is a single header row.
    assertEquals(1, list.getAdapter().getItemCount());
    TextView header = list.getChildAt(0).findViewById(R.id.item_tv_header);
    assertEquals(activity.getString(R.string.noAlarm), header.getText().toString());

    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    // Polls up to 500 times every 10 ms, about five seconds, for the seeding thread.
    assertEquals(18, TestApp.seededVideos().size());
  }
}
