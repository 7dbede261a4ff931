/*
 * Wraps a MediaPlayer that plays one path at a time and reports progress to a RoundStatus.
 * PlayPath stores the path and callbacks, then loads on a background PlayThread, because prepare()
 * blocks. When preparation ends, the prepared listener runs bufferEnd and starts playback. On
 * completion, the bar resets to zero and finish runs. A Timer posts to a Handler every 500 ms
 * while playing, and the Handler moves the bar, so setStatusBar must be called before any
 * playback.
 */
package com.cy.bell.adapter;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.cy.bell.view.RoundStatus;
import com.cy.common.St;

import java.io.IOException;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class Player implements MediaPlayer.OnBufferingUpdateListener, Serializable {

	private static final long serialVersionUID = 1L;
	private MediaPlayer mediaPlayer;
	private RoundStatus bar;
	private Timer mTimer;
	private String path;
	private Runnable _bufferEnd;
	private Runnable _finish;
	/**
	 * Records the last path that prepared successfully; a failed load leaves it unchanged, so the
	 * next call treats that path as new.
	 */
	private String lastPath = "";
	private boolean isHavePath = false;
	private TimerTask task = new TimerTask() {

		@Override
		public void run() {
			if (mediaPlayer == null)
				return;
			if (mediaPlayer.isPlaying()) {
				// The Timer thread can't touch views, so progress is handed to the Handler.
				progressHandler.sendEmptyMessage(0);
			}

		}
	};
	/**
	 * Created during field initialization, so it binds to the constructing thread's looper; build
	 * Player on the UI thread for the bar updates to run there.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			if (duration > 0) {
				// int arithmetic, so 3000 ms of 12000 gives 25; position*100 overflows int past
				// about 21.4 million ms.
				// bar must be set through setStatusBar before playback, or this throws.
				bar.toPercent(position * 100 / duration);
			}
		}
	};

	public Player() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (_bufferEnd != null)
					_bufferEnd.run();
				startPlay();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				bar.toPercent(0.0F);
				if (_finish != null)
					_finish.run();
			}
		});
		mTimer = new Timer();
		// Polling starts immediately at construction and repeats every 500 ms.
		mTimer.schedule(task, 0, 500);
	}

	public void setStatusBar(RoundStatus seekbar) {
		this.bar = seekbar;
	}

	public void PlayPath(String _path, Runnable finish, Runnable bufferEnd) {
		_finish = finish;
		_bufferEnd = bufferEnd;
		path = _path;
		// Halts current playback before the background load starts.
		mediaPlayer.stop();
		new PlayThread().start();
	}

	public void PlayPathThread() {
		if (mediaPlayer != null) {
			// For a repeat of the last path, playback is paused first. With isHavePath set, the
			// prepared source is resumed; otherwise the same path is reset and prepared again.
			if (lastPath.equals(path)) {
				if (isPlaying())
					pause();
				if (path == null || path.length() < 1)
					St.writeLog("地址为空");
				if (isHavePath) {
					startPlay();
				} else
					try {
						// After a successful synchronous prepare, the prepared listener starts
						// playback; on any caught failure no callback runs and nothing plays.
						mediaPlayer.reset();
						mediaPlayer.setDataSource(path);
						mediaPlayer.prepare();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
			} else {
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(path);
					mediaPlayer.prepare();
					lastPath = path;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void startPlay() {
		mediaPlayer.start();
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	public class PlayThread extends Thread {
		@Override
		public void run() {
			try {
				PlayPathThread();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	public void playFromPause() {
		// Pausing and then starting resumes from the current position.
		if (mediaPlayer.isPlaying())
			pause();
		mediaPlayer.start();
	}

	public void pause() {
		mediaPlayer.pause();
	}

}
