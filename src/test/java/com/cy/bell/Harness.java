package com.cy.bell;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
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
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(RING_MS, 0));
		return server;
	}

	public static void useServer(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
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
}
