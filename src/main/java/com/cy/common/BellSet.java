/*
 * Registers a sound file in MediaStore's external audio table, flagged as a ringtone, notification
 * or alarm. It then makes the new entry the system default of that type and shows the caller's
 * message as a toast. The three public methods differ only in the RingtoneManager type and the
 * MediaStore flag column they pass to set.
 */
package com.cy.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;

/**
 * Makes a sound file the default ringtone, notification sound or alarm.
 */
public class BellSet {

	public static void setRingtone(String path, Context context, String message) {
		set(path, context, message, RingtoneManager.TYPE_RINGTONE, MediaStore.Audio.Media.IS_RINGTONE);
	}

	public static void setNotification(String path, Context context, String message) {
		set(path, context, message, RingtoneManager.TYPE_NOTIFICATION, MediaStore.Audio.Media.IS_NOTIFICATION);
	}

	public static void setAlarm(String path, Context context, String message) {
		set(path, context, message, RingtoneManager.TYPE_ALARM, MediaStore.Audio.Media.IS_ALARM);
	}

	/**
	 * Before Android 10 MediaStore indexes the file where it is; from 10 on it takes a copy.
	 */
	private static void set(String path, Context context, String message, int type, String kind) {
		File file = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, file.getName());
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		// Every file is registered as audio/mp4, whatever its extension.
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp4");
		values.put(kind, true);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		ContentResolver resolver = context.getContentResolver();
		// insert returns the new row's content uri, and that uri, not the file path, becomes the
		// default.
		Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			copy(file, resolver, uri);
		RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
		St.showToast(context, message);
	}

	private static void copy(File file, ContentResolver resolver, Uri uri) {
		try {
			// The path is absolute, so WebClient.read takes its local-file branch.
			OutputStream out = resolver.openOutputStream(uri);
			try {
				out.write(WebClient.read(file.getAbsolutePath()));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// Any failure is rethrown unchecked, so set stops before changing the default or
			// showing the toast.
			throw new IllegalStateException(e);
		}
	}
}
