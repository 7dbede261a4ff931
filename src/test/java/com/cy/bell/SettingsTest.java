/*
 * Robolectric tests for the settings tab and the screens it leads to. The tab's six rows clear the
 * image cache, open an apk address, open about and help, open feedback, share the app and open the
 * upload screen. The tests also cover the share row's two forms by language, the custom and
 * music-select screens, and the web tab's loading, retry and back keys. setUp starts the ring
 * server. settings() switches to the tab, and clickRow fires a row's item click and drains the
 * looper. The music-select tests first write mp3 files under external storage, because that screen
 * scans the tree for them.
 */
package com.cy.bell;

import static com.cy.bell.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.cy.bell.garvagecleanup.AboutHelpAvtivity;
import com.cy1.bell.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		Harness.startServer();
	}

	private static ListView settings(MainActivity activity) {
		Harness.clickTab(activity, R.id.tab_set);
		return (ListView) activity.findViewById(R.id.setup_list);
	}

	private static void clickRow(ListView list, int position) {
		// performItemClick needs a row view, so a fresh one from the adapter serves as the row.
		// The position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Harness.idleFor(0);
	}

	@Test
	public void settingsRowsRunTheirJobs() throws Exception {
		MainActivity activity = Harness.mainActivity();
		ListView list = settings(activity);
		String[] names = { "Clear cache", "360 helper", "About and help", "Feedback", "Share with friends", "Upload a ring" };
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.item_settings_name_tv)).getText().toString());
		}

		// A 100-byte file in the image cache folder must be gone after the clear-cache row runs.
		File cached = new File(AQUtility.getCacheDir(activity), "image");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[100]);
		out.close();
		clickRow(list, 0);
		assertFalse(cached.exists());
		assertTrue(ShadowToast.showedToast("Cache cleared"));

		clickRow(list, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().endsWith(".apk"));

		clickRow(list, 2);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutHelpAvtivity.class.getName(), intent.getComponent().getClassName());
		AboutHelpAvtivity about = Robolectric.buildActivity(AboutHelpAvtivity.class, intent).setup().get();
		assertEquals(activity.getString(R.string.about_help),
				((TextView) about.findViewById(R.id.abouthelp_content)).getText().toString());
		about.onBackPressed();
		assertTrue(about.isFinishing());

		// Feedback sync is already logged at startup, before any row is clicked. Row 3 adds only
		// the request for the feedback screen.
		assertTrue(Harness.log("FeedbackAgent").contains("feedback sync"));
		clickRow(list, 3);
		assertTrue(Harness.log("FeedbackAgent").contains("feedback screen asked for"));

		// Row 4, share, is covered by its own tests. Row 5 opens CustomActivity.
		clickRow(list, 5);
		assertEquals(CustomActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareInEnglishOpensTheBottomDialogWhoseRowsPost() {
		MainActivity activity = Harness.mainActivity();
		// With no language saved, the share row opens a bottom dialog of platform rows.
		clickRow(settings(activity), 4);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Each of these three rows posts through the share service, and the posts show in its log
		// with the share text.
		dialog.findViewById(R.id.pop_fb_rlt).performClick();
		dialog.findViewById(R.id.pop_twitter_rlt).performClick();
		dialog.findViewById(R.id.pop_sms_rlt).performClick();
		String posts = Harness.log("UMSocialService");
		assertTrue(posts.contains("post to FACEBOOK: Find your ringtone with Bell"));
		assertTrue(posts.contains("post to TWITTER"));
		assertTrue(posts.contains("post to GOOGLEPLUS"));
		// The mail row starts a chooser that wraps a SEND intent instead of posting.
		dialog.findViewById(R.id.pop_mail_rlt).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void shareInChineseOpensTheShareBoardWithChinesePlatforms() {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// Saving "zh" as the language before the activity is built switches the share row to the
		// share board with its own platform list, and no dialog is shown.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", "zh").commit();
		MainActivity activity = Harness.mainActivity();
		clickRow(settings(activity), 4);
		assertTrue(Harness.log("UMSocialService").contains("share board [WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT, SMS, EMAIL]"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void customScreenBackClosesAndAddOpensMusicSelect() {
		CustomActivity custom = Robolectric.buildActivity(CustomActivity.class).setup().get();
		// The add button opens the music select screen, and the back button finishes the custom
		// screen.
		custom.findViewById(R.id.add_bell_Btn).performClick();
		assertEquals(MusicSelectActivity.class.getName(),
				shadowOf(custom).getNextStartedActivity().getComponent().getClassName());
		custom.findViewById(R.id.custom_title_back).performClick();
		assertTrue(custom.isFinishing());
	}

	@Test
	public void musicSelectListsMp3sSixLevelsDeepAndUploads() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		// Counting the root as level one, folder 1/2/3/4/5 is the sixth level and folder 6 lies
		// beyond it. Only the file five folders down and the one at the root may be listed. The
		// upper-case .MP3 file is left out as well.
		File deep = new File(root, "1/2/3/4/5");
		File tooDeep = new File(deep, "6");
		tooDeep.mkdirs();
		new FileOutputStream(new File(deep, "Song[live].mp3")).close();
		new FileOutputStream(new File(tooDeep, "Far.mp3")).close();
		new FileOutputStream(new File(root, "Plain.mp3")).close();
		new FileOutputStream(new File(root, "Deep One.MP3")).close();

		MusicSelectActivity music = Robolectric.buildActivity(MusicSelectActivity.class).setup().get();
		// A progress dialog shows while the scan runs. It is dismissed by the time the list gets
		// its adapter.
		assertEquals("Searching for music…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		ListView list = (ListView) music.findViewById(R.id.country_lvcountry);
		waitFor(() -> list.getAdapter() != null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, Harness.rows(list).getCount());
		// The order of the two rows is not fixed, so the test finds which one is Song. The name
		// drops both the extension and the bracketed part, while the path row keeps the full path.
		int song = Harness.rowText(list, 0, R.id.musiclist_set_name).equals("Song") ? 0 : 1;
		assertEquals("Plain", Harness.rowText(list, 1 - song, R.id.musiclist_set_name));
		assertEquals(new File(deep, "Song[live].mp3").getAbsolutePath(), Harness.rowText(list, song, R.id.musiclist_set_path));

		View row = Harness.rows(list).getView(song, null, list);
		// The click starts the row's loading animation. The Uploaded toast must come exactly 2500
		// ms later, so it is checked as absent at 2499 and present at 2500.
		row.performClick();
		assertTrue(((AnimationDrawable) row.findViewById(R.id.musiclist_set_loading).getBackground()).isRunning());
		Harness.idleFor(2499);
		assertFalse(ShadowToast.showedToast("Uploaded"));
		Harness.idleFor(1);
		assertTrue(ShadowToast.showedToast("Uploaded"));

		music.findViewById(R.id.list_title_back).performClick();
		assertTrue(music.isFinishing());
	}

	@Test
	public void musicSelectScanAnswersTheScreenThatStartedItAfterASecondOpens() throws Exception {
		new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Plain.mp3")).close();
		MusicSelectActivity first = Robolectric.buildActivity(MusicSelectActivity.class).setup().get();
		ListView list = (ListView) first.findViewById(R.id.country_lvcountry);
		waitFor(() -> list.getAdapter() != null);
		BaseAdapter before = Harness.rows(list);
		// A second screen opens before the first one's scan ends. The result must still land in
		// the first screen's list, as a new adapter.
		Robolectric.buildActivity(MusicSelectActivity.class).setup();
		// A scan of the first screen that ends only after the second screen opened.
		first.new LoadThread().start();
		waitFor(() -> Harness.rows(list) != before);
	}

	@Test
	public void musicSelectWithNoneFoundToasts() {
		Robolectric.buildActivity(MusicSelectActivity.class).setup();
		// With no mp3 files on external storage the scan ends in a toast.
		waitFor(() -> ShadowToast.showedToast("No music found"));
	}

	@Test
	public void webTabLoadsStaysInsideRetriesAndStepsBack() {
		MainActivity activity = Harness.mainActivity();
		// The tab's spinner turns until a page finishes, which Robolectric's WebView never tells,
		// so frames wait for the clock instead of moving it on each idle.
		ShadowChoreographer.setPaused(true);
		Harness.clickTab(activity, R.id.tab_bell);
		WebView web = (WebView) activity.findViewById(R.id.bell_webview);
		ShadowWebView shadow = shadowOf(web);
		// The tab loads its start page with JavaScript enabled.
		assertEquals("http://m.ringtones.example/?tp=10003", shadow.getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		WebViewClient client = shadow.getWebViewClient();
		// The client keeps links inside the WebView. It returns true and loads the page itself.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://m.ringtones.example/page2"));
		assertEquals("http://m.ringtones.example/page2", shadow.getLastLoadedUrl());
		client.onPageFinished(web, "http://m.ringtones.example/page2");
		// A finished page hides the loading spinner.
		assertEquals(View.GONE, activity.findViewById(R.id.image_loading).getVisibility());

		// A load error hides the WebView and shows the retry view.
		client.onReceivedError(web, -2, "offline", "http://m.ringtones.example/page2");
		View retry = activity.findViewById(R.id.cue_tbnview);
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, retry.getVisibility());
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected Wi-Fi info is built ahead of time. With no active network, retry only
		// toasts and the retry view stays.
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(null);
		retry.performClick();
		assertTrue(ShadowToast.showedToast("No network available"));
		assertEquals(View.VISIBLE, retry.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(network);
		retry.performClick();
		// With a network, retry reloads once and swaps the views back.
		assertEquals(1, shadow.getReloadInvocations());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, retry.getVisibility());

		// Robolectric's WebView hands keys to no listener, so the test calls the one the tab set.
		View.OnKeyListener keys = ReflectionHelpers.getField(
				ReflectionHelpers.callInstanceMethod(web, "getListenerInfo"), "mOnKeyListener");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		shadow.setCanGoBack(true);
		// Back with history goes back and consumes the key. Without history it returns false, so
		// the key goes on, and goBack is not called again.
		assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadow.getGoBackInvocations());
		shadow.setCanGoBack(false);
		assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadow.getGoBackInvocations());
	}
}
