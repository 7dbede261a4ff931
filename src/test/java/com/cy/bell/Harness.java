package com.cy.bell;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.bell.view.XListView;
import com.cy1.bell.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ringserver.RingServer;

/**
 * Shared by the tests and the start: the ring service replacement behind the JVM's proxy, media
 * info for every ring, and waiting for the app's workers.
 */
public class Harness {
	/** Every ring plays for this long under the harness. */
	public static final int RING_MS = 3000;
	private static RingServer server;

	public static RingServer startServer() throws IOException {
		if (server == null)
			server = new RingServer(0, "stubs/ringserver/rings.tsv");
		useServer(server.getPort());
		// Every data source reports RING_MS, so playback ends after that much looper time.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(RING_MS, 0));
		return server;
	}

	public static void useServer(int port) {
		// HttpURLConnection then sends every address, whatever its host, to the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the callbacks the workers posted; the sleep gives the workers time between
			// checks.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** MainActivity started, its logo gone and its home list loaded. */
	public static MainActivity mainActivity() {
		return mainController().get();
	}

	/** The same, answering the controller that drives its life cycle. */
	public static ActivityController<MainActivity> mainController() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Moves the looper clock 2000 ms so messages delayed up to then run.
		idleFor(2000);
		XListView home = list(controller.get().findViewById(R.id.tab_content));
		// A worker loads the home list, so its first rows arrive only through waitFor.
		waitFor(() -> rows(home).getCount() > 0);
		return controller;
	}

	/** The messages logged under the tag, a line each. */
	public static String log(String tag) {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			text.append(item.msg).append('\n');
		return text.toString();
	}

	public static void clickTab(FragmentActivity activity, int tabId) {
		activity.findViewById(tabId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static XListView list(View root) {
		return (XListView) root.findViewById(R.id.xListView);
	}

	/** The list's own adapter, inside the header and footer. */
	public static BaseAdapter rows(ListView list) {
		// The header and footer views make the list wrap its adapter in a HeaderViewListAdapter.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The text of view id in the given row as the list's adapter draws it. */
	public static String rowText(ListView list, int position, int id) {
		// The row is drawn fresh, with no recycled view.
		return ((TextView) rows(list).getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Pulls the list's header down by the given pixels and lets go. The main looper is not idled,
	 * so the worker's answer has not arrived yet; waitFor lets it in.
	 */
	public static void pull(ListView list, int pixels) {
		// The arguments are down time, event time, action, x and y; raw y equals y here.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// XListView moves its header by pixels / 1.8, so a refresh needs more than 1.8 times the
		// header content's height. A pull of 360 gives a 200-pixel header.
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + pixels, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + pixels, 0));
	}

	/** Clicks the footer; as with pull, the answer arrives only in waitFor. */
	public static void loadMore(ListView list) {
		list.findViewById(R.id.xlistview_footer_content).performClick();
	}

	/** Points the app at a port where nothing answers. */
	public static void unreachable() throws IOException {
		ServerSocket socket = new ServerSocket(0);
		// Binding and then closing the socket leaves a port that was free and now has no listener.
		useServer(socket.getLocalPort());
		socket.close();
	}
}
