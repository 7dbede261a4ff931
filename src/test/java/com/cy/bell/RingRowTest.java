/*
 * Robolectric tests for a ring row on the home list. Tapping a row plays its ring through
 * MediaPlayer, with a progress ring and a status notification, and the selected row's buttons set,
 * collect and share the ring. setUp starts the ring server, records every MediaPlayer that
 * Robolectric creates, and builds MainActivity through Harness. It keeps the controller so tests
 * can pause and resume the activity. Helpers turn drawables back into resource ids and inflate the
 * notification's content view, so assertions compare ids and texts. The last test fills DBRule
 * with records before it opens the person tab that lists them.
 */
package com.cy.bell;

import static com.cy.bell.Harness.list;
import static com.cy.bell.Harness.rowText;
import static com.cy.bell.Harness.rows;
import static com.cy.bell.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.bell.adapter.NotificationPlayAdapter;
import com.cy.bell.rule.DBRule;
import com.cy.bell.view.RoundStatus;
import com.cy.bell.view.XListView;
import com.cy.common.Json;
import com.cy1.bell.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingRowTest {
	/**
	 * Every MediaPlayer created during the test, in creation order. player() reads the last one.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private XListView home;

	@Before
	public void setUp() throws Exception {
		Harness.startServer();
		// The create listener must be set before the activity is built, so no player escapes the
		// list.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		controller = Harness.mainController();
		activity = controller.get();
		home = list(activity.findViewById(R.id.tab_content));
	}

	/**
	 * Robolectric's drawable shadow keeps the resource id the drawable was loaded from, which lets
	 * icons be compared as ids.
	 */
	private static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static int image(View root, int id) {
		return resId(((ImageView) root.findViewById(id)).getDrawable());
	}

	private static int iconOnTop(View root, int id) {
		// Index 1 of getCompoundDrawables is the top drawable, in left, top, right, bottom order.
		return resId(((TextView) root.findViewById(id)).getCompoundDrawables()[1]);
	}

	/** Clicks the row and waits until it plays; answers its selected view. */
	private static View play(XListView list, int position) {
		// The click goes to a freshly built view. getView is called again afterwards, so the
		// returned view reflects the row as it looks once selected.
		rows(list).getView(position, null, list).performClick();
		View selected = rows(list).getView(position, null, list);
		// Playback counts as started once the status image has switched to the pause icon.
		waitFor(() -> image(selected, R.id.list_image_playerstatus) == R.drawable.index_icon_pause);
		return selected;
	}

	/** The player notification as it shows: title, message and play icon. */
	private String[] notification() {
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the notification held under the fixed id the app posts it with. Applying its
		// RemoteViews to a throwaway FrameLayout gives real views whose texts can be read.
		Notification n = shadowOf(nm).getNotification(19172439);
		View shown = n.contentView.apply(activity, new FrameLayout(activity));
		View play = shown.findViewById(R.id.notification_line_play);
		return new String[] { ((TextView) shown.findViewById(R.id.notification_line_title)).getText().toString(),
				((TextView) shown.findViewById(R.id.notification_line_message)).getText().toString(),
				play.getVisibility() == View.VISIBLE ? String.valueOf(image(shown, R.id.notification_line_play)) : "" };
	}

	private ShadowMediaPlayer player() {
		// The last player created, which is the one the most recent play used.
		return shadowOf(players.get(players.size() - 1));
	}

	private void assertStopped() {
		// A stopped ring leaves the notification showing the app name, the idle hint and no play
		// button.
		assertEquals(ShadowMediaPlayer.State.STOPPED, player().getState());
		assertEquals("Bell", notification()[0]);
		assertEquals("Tap a ring to play it", notification()[1]);
		assertEquals("", notification()[2]);
	}

	@Test
	public void rowPlaysItsRingWithProgressAndNotification() throws Exception {
		rows(home).getView(0, null, home).performClick();
		View selected = rows(home).getView(0, null, home);
		// The selected row gains its button bar at once, and it shows the loading image until
		// playback starts.
		assertNotNull(selected.findViewById(R.id.list_item_button_share));
		assertEquals(View.VISIBLE, selected.findViewById(R.id.list_image_loading).getVisibility());
		waitFor(() -> image(selected, R.id.list_image_playerstatus) == R.drawable.index_icon_pause);
		assertEquals(View.GONE, selected.findViewById(R.id.list_image_loading).getVisibility());
		// With nothing downloaded, ring 1000001 streams from the service's file address.
		assertEquals(DataSource.toDataSource("http://ringsearch.example/ring/file/1000001.m4r"), player().getDataSource());
		assertTrue(players.get(0).isPlaying());
		assertEquals("Morning Bell", notification()[0]);
		// The notification writes the time as "12s", without the space the row uses.
		assertEquals("12s", notification()[1]);
		assertEquals(String.valueOf(R.drawable.icon_pause), notification()[2]);

		RoundStatus round = (RoundStatus) selected.findViewById(R.id.list_image_player_percent);
		// percent is private to RoundStatus, so it is read through reflection.
		java.lang.reflect.Field percent = RoundStatus.class.getDeclaredField("percent");
		percent.setAccessible(true);
		// Moving the clock on by half of Harness.RING_MS should bring the progress to 50 percent.
		Harness.idleFor(Harness.RING_MS / 2);
		waitFor(() -> {
			try {
				return percent.getFloat(round) == 50;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void rowImageTogglesPauseAndPlayAndTheEndShowsPlay() {
		View selected = play(home, 1);
		// The row's title image toggles playback. The first click pauses and shows play icons in
		// both the row and the notification, and the second resumes with pause icons.
		selected.findViewById(R.id.list_image_playertitle).performClick();
		assertFalse(players.get(0).isPlaying());
		assertEquals(R.drawable.index_icon_play, image(selected, R.id.list_image_playerstatus));
		assertEquals(String.valueOf(R.drawable.icon_play), notification()[2]);
		selected.findViewById(R.id.list_image_playertitle).performClick();
		assertTrue(players.get(0).isPlaying());
		assertEquals(R.drawable.index_icon_pause, image(selected, R.id.list_image_playerstatus));
		assertEquals(String.valueOf(R.drawable.icon_pause), notification()[2]);
		// After a full ring length the player completes and the row falls back to the play icon.
		Harness.idleFor(Harness.RING_MS);
		assertFalse(players.get(0).isPlaying());
		assertEquals(R.drawable.index_icon_play, image(selected, R.id.list_image_playerstatus));
	}

	@Test
	public void notificationButtonTogglesOnlyTheRingItShows() {
		View selected = play(home, 0);
		// The broadcast reaches the receiver MainActivity registered. idleFor(0) lets it run
		// before the check. Each broadcast flips between pause and play.
		activity.sendBroadcast(new Intent("com.cy.bell.notification.play"));
		Harness.idleFor(0);
		assertFalse(players.get(0).isPlaying());
		assertEquals(R.drawable.index_icon_play, image(selected, R.id.list_image_playerstatus));
		assertEquals(String.valueOf(R.drawable.icon_play), notification()[2]);
		activity.sendBroadcast(new Intent("com.cy.bell.notification.play"));
		Harness.idleFor(0);
		assertTrue(players.get(0).isPlaying());
		assertEquals(R.drawable.index_icon_pause, image(selected, R.id.list_image_playerstatus));

		// Once the notification adapter is told to show ring 1000009, the play broadcast no longer
		// touches ring 1000001. The player keeps going and the row keeps its pause icon.
		NotificationPlayAdapter.play(new Json("{RingId:1000009,RingName:\"Guitar Pop\",RingTime:14}"));
		activity.sendBroadcast(new Intent("com.cy.bell.notification.play"));
		Harness.idleFor(0);
		assertTrue(players.get(0).isPlaying());
		assertEquals(R.drawable.index_icon_pause, image(selected, R.id.list_image_playerstatus));
	}

	@Test
	public void anotherRowATabSwitchAndPauseStopTheRing() {
		play(home, 0);
		// Clicking another row stops the ring that plays. The deselected row 0 is rebuilt without
		// its button bar.
		rows(home).getView(1, null, home).performClick();
		assertStopped();
		assertNull(rows(home).getView(0, null, home).findViewById(R.id.list_item_button_set));
		play(home, 1);
		// Switching to the settings tab also stops playback, and so does pausing the activity
		// below.
		Harness.clickTab(activity, R.id.tab_set);
		assertStopped();
		Harness.clickTab(activity, R.id.tab_homepage);
		play(home, 2);
		controller.pause();
		assertStopped();
	}

	@Test
	public void setDownloadsRecordsAndMakesTheTickedDefaults() {
		View selected = play(home, 0);
		assertEquals(R.drawable.index_icon_volume, iconOnTop(selected, R.id.list_item_button_set));
		// The set button opens a dialog. Ticking call and alarm but not notification decides which
		// defaults the download changes.
		selected.findViewById(R.id.list_item_button_set).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.dialog_setbell_call)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.dialog_setbell_clock)).setChecked(true);
		// OK closes the dialog and starts the download. DBRule.downed turns true once the ring's
		// record is written.
		dialog.findViewById(R.id.dialog_setbell_btn_ok).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(ShadowToast.showedToast("Downloading the ring…"));
		waitFor(() -> DBRule.downed(1000001));
		// The file is saved under bellmanager on external storage, named after the ring id. The
		// expected length grows with the ring's 12 seconds.
		File saved = new File(Environment.getExternalStorageDirectory(), "bellmanager/bell_1000001.m4r");
		assertEquals(8000 * 12 + 44, saved.length());
		// Only the ticked kinds get a default URI and a toast. The notification default stays
		// unset and no notification toast is shown.
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));
		assertTrue(ShadowToast.showedToast("Set as ringtone"));
		assertTrue(ShadowToast.showedToast("Set as alarm"));
		assertFalse(ShadowToast.showedToast("Set as notification sound"));
		// A downloaded ring's set button shows its pressed volume icon.
		assertEquals(R.drawable.index_icon_volume_press, iconOnTop(selected, R.id.list_item_button_set));

		// The saved file now plays, and sharing asks the service for the ring's address again.
		play(home, 1);
		View again = play(home, 0);
		assertEquals(DataSource.toDataSource(saved.getAbsolutePath()), player().getDataSource());
		// Sharing a downloaded ring still logs the service's file address rather than the local
		// path.
		again.findViewById(R.id.list_item_button_share).performClick();
		waitFor(() -> Harness.log("UMSocialService").contains("Morning Bell http://ringsearch.example/ring/file/1000001.m4r"));

		// With the dialog left as it opens, ring 1000004 is downloaded and saved, and the
		// notification default stays unset.
		View other = play(home, 3);
		other.findViewById(R.id.list_item_button_set).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setbell_btn_ok).performClick();
		waitFor(() -> DBRule.downed(1000004));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "bellmanager/bell_1000004.m4r").exists());
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));

		// The ring that was set is recorded, though another row or another tab is chosen before
		// its download ends.
		play(home, 5).findViewById(R.id.list_item_button_set).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setbell_btn_ok).performClick();
		// Row 6 is clicked before the download of 1000006 ends. The record still goes to the ring
		// that was set, and the clicked row's ring 1000007 gets none.
		rows(home).getView(6, null, home).performClick();
		waitFor(() -> DBRule.downed(1000006));
		assertFalse(DBRule.downed(1000007));
		play(home, 7).findViewById(R.id.list_item_button_set).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setbell_btn_ok).performClick();
		// A tab switch during the download of 1000008 must not keep its record from being written.
		Harness.clickTab(activity, R.id.tab_set);
		waitFor(() -> DBRule.downed(1000008));
	}

	@Test
	public void collectTogglesTheRingInCollectbell() {
		View selected = play(home, 2);
		// Collecting writes the record at once, with no wait, and turns the star to its pressed
		// icon. A second click removes the record and restores the plain star.
		selected.findViewById(R.id.list_item_button_collect).performClick();
		assertTrue(DBRule.collected(1000003));
		assertTrue(ShadowToast.showedToast("Collected"));
		assertEquals(R.drawable.index_icon_star_press, iconOnTop(selected, R.id.list_item_button_collect));
		selected.findViewById(R.id.list_item_button_collect).performClick();
		assertFalse(DBRule.collected(1000003));
		assertEquals("Removed from collection", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.index_icon_star, iconOnTop(selected, R.id.list_item_button_collect));
	}

	@Test
	public void shareHandsTheStandInNameAddressAndIcon() {
		View selected = play(home, 4);
		// Share logs the share board being opened, then one line with the ring's name, file
		// address and icon address, all built from ring 1000005.
		selected.findViewById(R.id.list_item_button_share).performClick();
		assertTrue(Harness.log("UMSocialService").contains("share board"));
		assertTrue(Harness.log("UMSocialService").contains(
				"Rain Drops http://ringsearch.example/ring/file/1000005.m4r http://ringsearch.example/ring/icon/1000005.png"));
	}

	@Test
	public void personTabListsDownloadedAndCollectedNewestFirst() {
		// The records exist before the tab opens, so the person lists load them. Of the two
		// downloads, 1000007 was written later and must come first.
		DBRule.setDownStatus(1000002, "Old Phone", "", 8, true);
		DBRule.setDownStatus(1000007, "Dance Night", "", 18, true);
		DBRule.setCollectStatus(1000005, "Rain Drops", "", 10, true);
		Harness.clickTab(activity, R.id.tab_person);
		XListView downs = list(activity.getSupportFragmentManager()
				.findFragmentById(R.id.person_list_fragment_one).getView());
		XListView collects = list(activity.getSupportFragmentManager()
				.findFragmentById(R.id.person_list_fragment_two).getView());
		assertEquals(2, rows(downs).getCount());
		assertEquals("Dance Night", rowText(downs, 0, R.id.item_ring_name_tv));
		assertEquals("Rain Drops", rowText(collects, 0, R.id.item_ring_name_tv));

		DBRule.setCollectStatus(1000011, "Violin Classic", "", 13, true);
		// A collect record added afterwards shows once the activity pauses and resumes, so the
		// collected list reloads on resume.
		controller.pause().resume();
		assertEquals("Violin Classic", rowText(collects, 0, R.id.item_ring_name_tv));
		DBRule.setDownStatus(1000020, "Music Box", "", 6, true);
		// A new download record shows after a pull refresh. Being the newest, it heads a list that
		// is now 3 long.
		Harness.pull(downs, 300);
		waitFor(() -> rows(downs).getCount() == 3);
		assertEquals("Music Box", rowText(downs, 0, R.id.item_ring_name_tv));

		ViewPager pager = (ViewPager) activity.findViewById(R.id.myviewpager);
		LinearLayout titles = (LinearLayout) activity.findViewById(R.id.pager_top);
		assertEquals("Collected", ((TextView) titles.getChildAt(1)).getText().toString());
		// Clicking the second title moves the pager to page 1 and gives that title a colour
		// different from the first one.
		titles.getChildAt(1).performClick();
		Harness.idleFor(1000);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(((TextView) titles.getChildAt(1)).getCurrentTextColor() != ((TextView) titles.getChildAt(0)).getCurrentTextColor());
		int marked = ((TextView) titles.getChildAt(1)).getCurrentTextColor();
		// Moving the pager back hands the marked colour to the first title.
		pager.setCurrentItem(0);
		Harness.idleFor(1000);
		assertEquals(marked, ((TextView) titles.getChildAt(0)).getCurrentTextColor());

		// After Music Box, row 1 of the downloads is Dance Night. Playing it from the person tab
		// fills the same notification.
		play(downs, 1);
		assertEquals("Dance Night", notification()[0]);
	}
}
