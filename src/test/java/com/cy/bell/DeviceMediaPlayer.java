package com.cy.bell;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The harness's player: Robolectric's, but, as on a device, prepare() called off the main thread
 * hands its prepared callback to the main looper.
 */
@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {
	@Implementation
	@Override
	protected void prepare() {
		// On the main thread prepare stays synchronous. Off it, the prepared state arrives only
		// when a test idles the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.prepare();
		} else {
			new Handler(Looper.getMainLooper()).post(() -> super.prepare());
		}
	}
}
