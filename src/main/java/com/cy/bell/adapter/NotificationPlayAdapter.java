/*
 * Keeps one ongoing notification whose custom layout shows the current ring's name and length with
 * a play/pause button. All state is static, so the constructor must run once before play, pause,
 * stop or show, or they fail on null fields. The button sends a "com.cy.bell.notification.play"
 * broadcast that this class's own receiver forwards to BellListAdapter.notificationClicked().
 * Tapping the layout's main area opens MainActivity. play, pause and stop edit the shared
 * RemoteViews and re-post it under one fixed id, so each call replaces the visible notification.
 */
package com.cy.bell.adapter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RemoteViews;

import com.cy.bell.MainActivity;
import com.cy.common.Json;
import com.cy1.bell.R;

/**
 * 通知栏悬浬播放
 */
public class NotificationPlayAdapter {

	/**
	 * Shared across all instances; a later constructor overwrites them with its own context and
	 * notification.
	 */
	private static NotificationManager nm;
	private static Notification notification;
	private static Context _context;
	private static int _ringid;
	private static boolean _playStatus;
	/**
	 * A fixed id makes each notify call update the same notification instead of adding another.
	 */
	private static int notification_id = 19172439;

	public NotificationPlayAdapter(Context context) {
		_context = context;
		initNotification();
	}

	private void initNotification() {
		nm = (NotificationManager) _context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.contentView = new RemoteViews(_context.getPackageName(),
				R.layout.notification_play);
		// Marks the notification as an ongoing event, so the user can't swipe it away.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		// 点击执行已经在通知栏播放的内容
		Intent openintent = new Intent("com.cy.bell.notification.play");
		openintent.putExtra("isnotification", true);
		// FLAG_UPDATE_CURRENT replaces the extras of any matching pending intent, keeping
		// "isnotification" current.
		PendingIntent pi = PendingIntent.getBroadcast(_context, 0, openintent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pi;
		notification.contentView.setOnClickPendingIntent(
				R.id.notification_line_play, pi);
		// Each constructor registers the receiver again; unregisterReceiver must be called on the
		// same instance to remove it.
		_context.registerReceiver(broadcastReceiver, new IntentFilter(
				"com.cy.bell.notification.play"));

		// 点击加载APP
		Intent activityintent = new Intent(_context, MainActivity.class);
		// SINGLE_TOP reuses MainActivity when it is already on top rather than stacking a new
		// copy.
		activityintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pit = PendingIntent
				.getActivity(_context, 0, activityintent, 0);
		notification.contentView.setOnClickPendingIntent(
				R.id.notification_main, pit);
	}

	public void show() {
		nm.notify(notification_id, notification);
	}

	public void unregisterReceiver() {
		if(_context!=null)
			try {
				// Exceptions are swallowed, for example when the receiver was never registered or
				// was already removed.
				_context.unregisterReceiver(broadcastReceiver);
			} catch (Exception e) {
				
			}
	}

	public void close() {
		BellListAdapter.stopOtherPlayers();
		// cancelAll removes every notification this app posted, not only the one with
		// notification_id.
		nm.cancelAll();
	}

	public static void play(Json item) {
		String title = item.getString("RingName");
		// The length reads as RingTime followed by a localized unit, e.g. "30" plus the seconds
		// string.
		String message = item.getString("RingTime")
				+ _context.getString(R.string.notification_second);
		_ringid = item.getInt("RingId");
		_playStatus = true;
		notification.contentView.setViewVisibility(R.id.notification_line_play,
				View.VISIBLE);
		notification.contentView.setImageViewResource(
				R.id.notification_line_play, R.drawable.icon_pause);
		notification.contentView.setTextViewText(R.id.notification_line_title,
				title);
		notification.contentView.setTextViewText(
				R.id.notification_line_message, message);
		nm.notify(notification_id, notification);
	}

	public static int getCurrrentRingid() {
		return _ringid;
	}

	public static boolean getPlayStatus() {
		return _playStatus;
	}

	/**
	 * The ring id is kept, so getCurrrentRingid still reports the paused ring.
	 */
	public static void pause() {
		_playStatus = false;
		notification.contentView.setViewVisibility(R.id.notification_line_play,
				View.VISIBLE);
		notification.contentView.setImageViewResource(
				R.id.notification_line_play, R.drawable.icon_play);
		nm.notify(notification_id, notification);
	}

	public static void stop() {
		// Zero means no ring is active; the button is hidden and the text falls back to the app
		// name.
		_ringid = 0;
		_playStatus = false;
		notification.contentView.setViewVisibility(R.id.notification_line_play,
				View.GONE);
		notification.contentView.setTextViewText(R.id.notification_line_title,
				_context.getString(R.string.app_name));
		notification.contentView.setTextViewText(
				R.id.notification_line_message,
				_context.getString(R.string.notification_play_message));
		nm.notify(notification_id, notification);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			BellListAdapter.notificationClicked();
		}
	};

}
