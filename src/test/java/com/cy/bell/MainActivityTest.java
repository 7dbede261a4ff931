/*
 * Robolectric tests that take MainActivity through its startup and exit. After 2000 ms the logo
 * gives way to a five-tab layout with the home fragment. A launcher shortcut is broadcast only on
 * the first start. The player notification and its play receiver stay until the activity is
 * destroyed. An update dialog appears only when the served data carries a higher version, and two
 * back presses within 2000 ms finish the activity. setUp starts the ring server through Harness
 * before each test, before any activity is built.
 */
package com.cy.bell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.cy.bell.fragment.TabHomePageFragment;
import com.cy1.bell.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import ringserver.RingServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Harness.startServer();
	}

	@Test
	public void startsWithLogoThenShowsTabsAndHome() {
		// setup() takes the activity through create, start and resume. The scheduler has not moved
		// yet, so the logo still covers the main layout.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_logo).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.main_layout).getVisibility());
		// Moving the clock 2000 ms on lets the delayed swap run. The tab group then holds its five
		// buttons, and tab_content holds the home fragment.
		Harness.idleFor(2000);
		assertEquals(View.GONE, activity.findViewById(R.id.main_logo).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_layout).getVisibility());
		assertEquals(5, ((RadioGroup) activity.findViewById(R.id.tab_group)).getChildCount());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof TabHomePageFragment);
	}

	/**
	 * Counts the broadcasts the application has sent with the launcher's install-shortcut action,
	 * so the test can check that a later start does not send another one.
	 */
	private static int shortcutsSent() {
		int sent = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction()))
				sent++;
		}
		return sent;
	}

	@Test
	public void startAddsTheShortcutOnceAndShowsTheNotificationUntilDestroyed() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, shortcutsSent());
		// Index 0 is taken as the shortcut, which holds while it is the first broadcast the
		// activity sends. Its name extra must be "Bell".
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("Bell", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		NotificationManager nm = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		// The notification's play action must have a registered receiver while the activity lives.
		// Destroying the activity removes both the receiver and the notification.
		Intent play = new Intent("com.cy.bell.notification.play");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(play));

		controller.pause().stop().destroy();
		assertEquals(0, shadowOf(nm).size());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(play));
		// A fresh activity in the same run still leaves the total at one, so a repeated start adds
		// no second shortcut.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, shortcutsSent());
	}

	@Test
	public void updateDialogShowsOnlyForANewerVersion() throws Exception {
		MainActivity same = Harness.mainActivity();
		// The real sleep gives the background version check time to answer. idleFor(0) then runs
		// what it posted to the main looper. The stub data carries version 1, so no dialog may
		// appear.
		Thread.sleep(500);
		Harness.idleFor(0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Copies the stub data with its version line raised from 1 to 2. A second RingServer
		// serves the copy on the port the system picks for 0.
		Path data = Files.createTempFile("rings", ".tsv");
		Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/ringserver/rings.tsv")), StandardCharsets.UTF_8)
				.replace("version\t1", "version\t2").getBytes(StandardCharsets.UTF_8));
		RingServer newer = new RingServer(0, data.toString());
		try {
			// The app is pointed at the newer server before the activity is built, because the
			// check runs as the activity starts.
			Harness.useServer(newer.getPort());
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("A new version is available", shadowOf(dialog).getTitle().toString());
			// The positive button must start a VIEW intent for the version-2 package address.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Harness.idleFor(0);
			Intent download = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals("http://ringsearch.example/ring/app/bell-2.apk", download.getDataString());
		} finally {
			// Stopping in finally frees the server's port even when an assertion above fails.
			newer.stop();
		}
	}

	@Test
	public void backTwiceWithin2000msExits() throws InterruptedException {
		MainActivity activity = Harness.mainActivity();
		// The same ACTION_DOWN event serves all three presses.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// MainActivity reads the wall clock, which Robolectric does not move.
		Thread.sleep(2001);
		// Clearing the toast makes the next assertion see a new one. With more than 2000 ms gone,
		// this press counts as a first press again.
		ShadowToast.reset();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// This press comes straight after the previous one, well within 2000 ms, so the activity
		// finishes.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}
