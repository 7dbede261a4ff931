package com.cy.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cy1.bell.R;

/**
 * Asks the ring service for the newest version and offers its download when it is newer than the
 * installed one.
 */
public class Update {
	private final Activity activity;
	/**
	 * Runs with the service's answer after a successful check; may be null.
	 */
	private final ICallBack checked;

	public Update(Activity activity, ICallBack checked) {
		this.activity = activity;
		this.checked = checked;
	}

	/**
	 * With manual true, the newest version and errors are reported too.
	 */
	public void checkUpdate(final boolean manual) {
		WebClient.ajax("http://ringsearch.example/ring/version.html", new ICallBack() {
			@Override
			public void result(final Json json) {
				// This runs on the main looper, so dialogs are built here directly. A missing
				// VersionCode reads as 0 and offers nothing.
				if (json.getInt("VersionCode") > installedVersion()) {
					new AlertDialog.Builder(activity).setTitle(R.string.update_dialog_title)
							.setPositiveButton(R.string.update_dialog_yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									activity.startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse(json.getString("DownloadPath"))));
								}
							}).setNegativeButton(R.string.update_dialog_no, null).show();
				} else if (manual) {
					new AlertDialog.Builder(activity).setTitle(R.string.update_dialog_newest_title)
							.setMessage(R.string.update_dialog_newest_message)
							.setPositiveButton(R.string.update_dialog_newest_ok, null).show();
				}
				// Called after every successful answer, newer or not, and never on error.
				if (checked != null)
					checked.result(json);
			}
		}, new ICallBack() {
			@Override
			public void result(Json error) {
				// An automatic check fails silently.
				if (manual)
					St.showToast(activity, activity.getString(R.string.update_dialog_newest_error));
			}
		});
	}

	private int installedVersion() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package counts as version 0, so any VersionCode above 0 is offered.
			return 0;
		}
	}
}
