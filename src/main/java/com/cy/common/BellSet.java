package com.cy.common;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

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

	private static void set(String path, Context context, String message, int type, String kind) {
		File file = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(kind, true);
		Uri uri = context.getContentResolver().insert(
				MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
		RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
		St.showToast(context, message);
	}
}
