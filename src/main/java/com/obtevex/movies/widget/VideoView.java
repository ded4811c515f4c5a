/*
 * Drives a Vitamio MediaPlayer on this SurfaceView's surface. setVideoPath releases any earlier
 * player, makes a new one, attaches the stored listeners and the current surface, and prepares it
 * asynchronously. Until onPrepared sets prepared, the control methods do nothing and report zero
 * or not playing. The surface callback keeps surfaceHolder current, so a path may be set before or
 * after the surface exists. The attached MediaController is refreshed on prepare, start and pause.
 */
package com.obtevex.movies.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

/**
 * Plays a path or URL through io.vov.vitamio.MediaPlayer on its surface, and drives a
 * MediaController.
 */
public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {
	private static final String TAG = "VideoView";

	private MediaPlayer mediaPlayer;
	/**
	 * Guards every call to the player, so a player that is still preparing or has been released is
	 * never asked for its state.
	 */
	private boolean prepared;
	private SurfaceHolder surfaceHolder;
	private MediaController mediaController;

	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
	private MediaPlayer.OnInfoListener onInfoListener;
	private MediaPlayer.OnErrorListener onErrorListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceHolder = holder;
				// If a path was set before the surface existed, the player gets its display here.
				if (mediaPlayer != null) {
					mediaPlayer.setDisplay(holder);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Cleared so that a later setVideoPath does not pass on a destroyed surface.
				surfaceHolder = null;
			}
		});
	}

	public void setVideoPath(String path) {
		// Only one player exists at a time, and prepared is reset to false here.
		release();
		mediaPlayer = new MediaPlayer(getContext());
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(mp);
				}
				if (mediaController != null) {
					mediaController.updateState();
				}
			}
		});
		// The listeners stored at this moment are the ones attached. Calling a setter afterwards
		// reaches only the next player.
		mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
		mediaPlayer.setOnInfoListener(onInfoListener);
		mediaPlayer.setOnErrorListener(onErrorListener);
		try {
			mediaPlayer.setDataSource(path);
			// surfaceHolder may still be null at this point; surfaceCreated then supplies the
			// display later.
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			// A source that cannot be opened is reported through onErrorListener with
			// MEDIA_ERROR_UNKNOWN and extra 0, the same channel that playback errors use. The
			// player stays allocated, with prepared still false.
			Log.e(TAG, "can't open " + path, e);
			if (onErrorListener != null) {
				onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	@Override
	public void start() {
		if (prepared) {
			mediaPlayer.start();
			if (mediaController != null) {
				mediaController.updateState();
			}
		}
	}

	@Override
	public void pause() {
		// The controller is refreshed even when nothing was playing, so its button always ends up
		// showing play.
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		if (mediaController != null) {
			mediaController.updateState();
		}
	}

	public void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		// After this, playing again needs a new setVideoPath.
		release();
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}

	@Override
	public boolean isPlaying() {
		// The short-circuit keeps a released, null player from being touched.
		return prepared && mediaPlayer.isPlaying();
	}

	@Override
	public long getDuration() {
		return prepared ? mediaPlayer.getDuration() : 0;
	}

	@Override
	public long getCurrentPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(long position) {
		if (prepared) {
			mediaPlayer.seekTo(position);
		}
	}

	public void setMediaController(MediaController controller) {
		// setMediaPlayer calls updateState at once. Before preparing, that shows 0:00/0:00 and the
		// play label.
		mediaController = controller;
		controller.setMediaPlayer(this);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		onBufferingUpdateListener = listener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		onInfoListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		onErrorListener = listener;
	}
}
