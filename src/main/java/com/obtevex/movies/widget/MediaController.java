/*
 * Builds, in code, a row holding a play/pause button, a stretching seek bar and a time label, and
 * mirrors the attached MediaPlayerControl. updateState reads the player, redraws all three views
 * and, while playing, posts itself again every second. It removes any pending post first, so only
 * one refresh loop runs. Seek bar values are thousandths of the duration in both directions.
 * setMediaPlayer must come before any updateState call, because updateState uses the player
 * without a null check.
 */
package com.obtevex.movies.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtevex.movies.R;

import java.util.Locale;

/**
 * The player's controls: play/pause, the position bar and the time. A VideoView drives it.
 */
public class MediaController extends LinearLayout {
	/**
	 * Milliseconds between redraws while playing.
	 */
	private static final int UPDATE_INTERVAL = 1000;

	/**
	 * formatTime treats durations and positions from these methods as milliseconds.
	 */
	public interface MediaPlayerControl {
		void start();

		void pause();

		boolean isPlaying();

		long getDuration();

		long getCurrentPosition();

		void seekTo(long position);
	}

	private MediaPlayerControl player;
	private Button btnPlay;
	private SeekBar seekBar;
	private TextView lblTime;

	private final Runnable updater = new Runnable() {
		@Override
		public void run() {
			updateState();
		}
	};

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		btnPlay = new Button(context);
		btnPlay.setText(R.string.play);
		btnPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player == null) {
					return;
				}
				if (player.isPlaying()) {
					player.pause();
				} else {
					player.start();
				}
			}
		});
		seekBar = new SeekBar(context);
		// A 0..1000 scale: a position of 30,000 in 120,000 ms shows as progress 250.
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// setProgress in updateState also fires this callback, with fromUser false.
				// Without the check, every redraw would seek.
				if (fromUser && player != null) {
					// Multiplies before dividing so the long keeps its precision: progress 250 of
					// a 120,000 ms duration seeks to 30,000.
					player.seekTo(player.getDuration() * progress / 1000);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		lblTime = new TextView(context);
		addView(btnPlay);
		// Zero width with weight 1 makes the bar take whatever width the button and the label
		// leave.
		addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(lblTime);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
		updateState();
	}

	/**
	 * Shows the player's state: the button's word, the position and the time.
	 */
	public void updateState() {
		// Removing any pending update before possibly posting a new one keeps calls from start,
		// pause and prepare from stacking extra loops.
		removeCallbacks(updater);
		boolean playing = player.isPlaying();
		btnPlay.setText(playing ? R.string.pause : R.string.play);
		long duration = player.getDuration();
		long position = player.getCurrentPosition();
		// A duration of 0, before preparing, would divide by zero, so progress is shown as 0.
		seekBar.setProgress(duration > 0 ? (int) (position * 1000 / duration) : 0);
		lblTime.setText(formatTime(position) + "/" + formatTime(duration));
		if (playing) {
			postDelayed(updater, UPDATE_INTERVAL);
		}
	}

	private static String formatTime(long millis) {
		long seconds = millis / 1000;
		// 125,500 ms gives 125 s, which shows as "2:05". Minutes do not roll over into hours, so
		// 3,700 s shows as "61:40". Locale.US keeps the digits ASCII.
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}
}
