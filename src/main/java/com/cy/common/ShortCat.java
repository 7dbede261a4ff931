/*
 * Sends the launcher's install-shortcut broadcast once, remembered by a flag in private shared
 * preferences. The shortcut opens the given activity's class as a launcher entry, with the given
 * name and icon resource.
 */
package com.cy.common;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;

/**
 * Asks the launcher once for a shortcut to the activity's app.
 */
public class ShortCat {
	private final Activity activity;
	private final int icon;
	private final String name;

	public ShortCat(Activity activity, int icon, String name) {
		this.activity = activity;
		this.icon = icon;
		this.name = name;
	}

	public void addIfNotEexist() {
		SharedPreferences sp = activity.getSharedPreferences("shortcut", Activity.MODE_PRIVATE);
		// Once the flag is set, later calls return at once. The flag is written after sending,
		// whether or not the launcher acted on the broadcast.
		if (sp.getBoolean("added", false))
			return;
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(activity, activity.getClass());
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(activity, icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		// duplicate false asks the launcher not to add a second copy of the shortcut.
		shortcut.putExtra("duplicate", false);
		activity.sendBroadcast(shortcut);
		// commit writes the flag synchronously before the method returns.
		sp.edit().putBoolean("added", true).commit();
	}
}
