/*
 * Plays a downloaded video file described by a Book passed in the intent extra "video", and falls
 * back to a WebView when the player reports an error. onCreate runs initUi, initControl, initData
 * and setVideo in that order: views are looked up first, listeners that use them are registered
 * next, then the file path is built and loading starts. Once the player is prepared, playback
 * starts and the web layout is swapped for the media layout. setTvSize sizes the player from
 * screen dimensions that onWindowFocusChanged stores in GlobalValue. checkFrag records whether the
 * header is shown, which decides what the back key does.
 */
package com.obtevex.movies.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtevex.movies.R;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.object.Book;
import com.obtevex.movies.util.GoogleUtility;
import com.obtevex.movies.util.Logger;
import com.obtevex.movies.util.MySharedPreferences;
import com.obtevex.movies.widget.MediaController;
import com.obtevex.movies.widget.VideoView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

@SuppressLint("NewApi")
public class DetailVideoDownloadActivity extends FragmentActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener, android.media.MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

	private TextView lblTitle;

	private View progressBarTv;
	private MediaController mVideoControllerView;

	private ImageView btnTopback;

	private Button btnFullScreen;

	private RelativeLayout ll_header;

	private VideoView videoViewTv;
	private TextView lblPercent;
	private boolean checkFrag = true;// True while the header is shown (not fullscreen)

	/**
	 * Full path of the file to play, built in initData and reset by setVideo; the error listener
	 * also loads it into the WebView.
	 */
	private String currenUrl;
	RelativeLayout layoutTv;
	RelativeLayout layoutMedia;
	RelativeLayout layoutWebView;
	private WebView webView;
	/**
	 * Shared margin and weight holder, rewritten for the header mode (15px margins, weight 5,
	 * height 0) or for fullscreen (no margins).
	 */
	private LinearLayout.LayoutParams params;
	private TextView tvDescription;
	private TextView tvChapter;
	private Book bookObj;
	private LinearLayout ll_ads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Vitamio.isInitialized(this);
		setContentView(R.layout.activity_detail_video_download);

		// initUi must run first because initControl and initData dereference the views it finds;
		// initData must precede setVideo because it supplies currenUrl.
		initUi();
		initControl();
		initData();
		setVideo(currenUrl);

		GoogleUtility.displayInterstitialAd(this);

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onCompletion(android.media.MediaPlayer mp) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	@Override
	public void onBackPressed() {
		// In fullscreen mode the back key only restores the header layout, with the same values
		// setTvSize uses for portrait. In header mode it stops playback and closes the screen with
		// a slide animation. webView.onPause runs on both paths.
		if (!checkFrag) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			params.setMargins(15, 15, 15, 15);
			params.weight=5.0f;
			params.height=0;
			setHideChange(View.VISIBLE, true, params);
		} else {
			if (videoViewTv != null) {
				if (videoViewTv.isPlaying()) {
					videoViewTv.stopPlayback();
				}
			}

			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}

		webView.onPause();

	}

	@Override
	public void onClick(View v) {

		if (v == btnTopback) {
			onBackPressed();
		} else if (v == btnFullScreen) {
			// Enters fullscreen by swapping window flags and hiding the header; checkFrag becomes
			// false, so the next back press returns to header mode instead of finishing.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			params.setMargins(0, 0, 0, 0);
			setHideChange(View.GONE, false, params);

		}

	}


	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Stores the current screen size in GlobalValue for setTvSize. Until this runs, the stored
		// values may still be zero, which setTvSize handles by retrying.
		super.onWindowFocusChanged(hasFocus);
		WindowManager w = getWindowManager();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			GlobalValue.screenHeight = displaymetrics.heightPixels;
			GlobalValue.screenWidth = displaymetrics.widthPixels;
		} else {
			Display d = w.getDefaultDisplay();
			GlobalValue.screenWidth = d.getWidth();
			GlobalValue.screenHeight = d.getHeight();

		}
		Logger.d("", "screenWidth: " + GlobalValue.screenWidth);
		Logger.d("", "screenHeight: " + GlobalValue.screenHeight);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rotation keeps this activity and only re-sizes the player for the new orientation.
		super.onConfigurationChanged(newConfig);

		setTvSize();
	}

	/**
	 * url must be non-null because equalsIgnoreCase is called on it; setChanel then loads the path
	 * and setTvSize sizes the view.
	 */
	public void setVideo(String url) {
		if (url.equalsIgnoreCase("File is not exist!")) {
			Log.e("DetailBook", "url null");
			layoutTv.setVisibility(View.GONE);
		}
		currenUrl = url;
		layoutTv.setVisibility(View.VISIBLE);
		setChanel();
		setTvSize();
	}

	private void initControl() {

		btnTopback.setOnClickListener(this);
		btnFullScreen.setOnClickListener(this);

		videoViewTv.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// Shows the buffered share as text; for example, percent 42 becomes "42%".
				lblPercent.setText(percent + "%");
			}
		});

		videoViewTv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback starts as soon as the file is ready. The progress widgets and the
				// fallback WebView are hidden, and the WebView is paused.
				videoViewTv.start();
				progressBarTv.setVisibility(View.GONE);
				lblPercent.setVisibility(View.GONE);
				layoutWebView.setVisibility(View.GONE);
				layoutMedia.setVisibility(View.VISIBLE);
				webView.onPause();

			}
		});
		videoViewTv.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// Only info code 704 is acted on: the buffer size returned by audioTrackInit is
				// handed to audioInitedOk. Every code returns true.
				switch (what) {
				case 704: // file opened
					Log.d("XXX", ">>>>>>>>>>>>>>>>>>>>>>>> onInfo: MEDIA_INFO_FILE_OPEN_OK");
					long buffersize = mp.audioTrackInit();
					mp.audioInitedOk(buffersize);
					break;
				}
				return true;
			}

		});

		videoViewTv.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Error fallback: hides the player and loads the same path in the WebView with
				// plugins, JavaScript and file access enabled. Returning true reports the error as
				// handled to the player.
				layoutMedia.setVisibility(View.GONE);
				layoutWebView.setVisibility(View.VISIBLE);
				webView.onResume();
				webView.getSettings().setPluginState(WebSettings.PluginState.ON);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setAllowFileAccess(true);
				webView.setWebChromeClient(new WebChromeClient());
				webView.loadUrl(currenUrl);
				return true;
			}
		});

	}

	public void initUi() {
		// Preferences are created before setTypeFont, which is called only when they exist.
		GlobalValue.preferences = new MySharedPreferences(this);
		// Header
		lblTitle = (TextView) findViewById(R.id.lblHeaderTitle);
		btnTopback = (ImageView) findViewById(R.id.btnTopBack);
		btnFullScreen = (Button) findViewById(R.id.btnFullScreen);
		ll_ads = (LinearLayout) findViewById(R.id.layoutAdmobBanner);
		ll_header = (RelativeLayout) findViewById(R.id.ll_header);

		lblTitle.setSelected(true);
		if (GlobalValue.preferences != null) {
			GlobalValue.setTypeFont(lblTitle);
		}

		videoViewTv = (VideoView) findViewById(R.id.videoViewTv);
		lblPercent = (TextView) findViewById(R.id.lblProgessPercent);
		progressBarTv = findViewById(R.id.progressBarTv);
		layoutTv = (RelativeLayout) findViewById(R.id.layoutTv);
		layoutMedia = (RelativeLayout) findViewById(R.id.layoutMedia);
		layoutWebView = (RelativeLayout) findViewById(R.id.layoutWebView);
		webView = (WebView) findViewById(R.id.webView);
		// VideoController custom
		mVideoControllerView = (MediaController) findViewById(R.id.media_controller);
		// Starts as full width and wrap-content height; setTvSize and the back and fullscreen
		// handlers overwrite margins, weight and height later.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvChapter = (TextView) findViewById(R.id.tvChapter);
		tvDescription = (TextView) findViewById(R.id.tvDescription);

	}

	public void setHideChange(int visibility, boolean check, LinearLayout.LayoutParams params) {
		// Shows or hides the header and records the matching mode in checkFrag.
		ll_header.setVisibility(visibility);
		checkFrag = check;
	}


	private void setChanel() {
		progressBarTv.setVisibility(View.VISIBLE);
		lblPercent.setVisibility(View.VISIBLE);
		lblPercent.setText("0%");
		// Stops any current playback before the new path is set, and resets the progress display
		// to "0%" until buffering updates arrive.
		videoViewTv.stopPlayback();
		videoViewTv.setVideoPath(currenUrl);
	}

	private void initData() {
		// Requires intent extras containing a Book under "video"; a missing bundle or a value of
		// another type throws here.
		bookObj=(Book)getIntent().getExtras().get("video");
		Log.e("LINK PATH DOWNLOAD" , bookObj.getFileName());
		currenUrl =GlobalValue.VIDEO_FOLDER+bookObj.getFileName();
		lblTitle.setText(bookObj.getTitle());
		tvChapter.setText(bookObj.getTitleChapter());
		tvDescription.setText(bookObj.getDesc());
		
		
	}

	@SuppressLint("NewApi")
	public void setTvSize() {
		// In portrait, the player gets the shorter screen side as width and a 16:9 height. For
		// example, 1080x1920 gives width 1080 and height 1080*9/16 = 607 in integer division. In
		// landscape it fills the screen, with the longer side as width and the shorter as height.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Logger.d("", "orient:  portrait");
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			params.setMargins(15, 15, 15, 15);
			params.weight=5.0f;
			params.height=0;
			setHideChange(View.VISIBLE, true, params);

			int width;
			if (GlobalValue.screenWidth < GlobalValue.screenHeight)
				width = GlobalValue.screenWidth;
			else
				width = GlobalValue.screenHeight;

			int height = (width * 9) / 16;
			// Height is zero when the screen size is not yet known (width 0). In that case the
			// sizing is retried later instead of collapsing the view.
			if (height == 0)
				resetTvSize();
			else {
				layoutTv.getLayoutParams().width = width;
				layoutTv.getLayoutParams().height = height;
				videoViewTv.getLayoutParams().width = width;
				videoViewTv.getLayoutParams().height = height;
			}

			videoViewTv.setMediaController(mVideoControllerView);

		} else {
			Logger.d("", "orient:  land scape");

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			params.setMargins(0, 0, 0, 0);
			setHideChange(View.GONE, false, params);



			// Zero dimensions mean onWindowFocusChanged has not stored the screen size yet, so
			// sizing is deferred.
			if (GlobalValue.screenWidth == 0 || GlobalValue.screenHeight == 0) {
				resetTvSize();
			} else {
				int width, height;
				if (GlobalValue.screenWidth < GlobalValue.screenHeight)
					width = GlobalValue.screenHeight;
				else
					width = GlobalValue.screenWidth;

				if (GlobalValue.screenWidth < GlobalValue.screenHeight)
					height = GlobalValue.screenWidth;
				else
					height = GlobalValue.screenHeight;

				Logger.d("", "orient:  land scape" + width + " " + height);

				layoutTv.getLayoutParams().width = width;
				layoutTv.getLayoutParams().height = height;
				videoViewTv.getLayoutParams().width = width;
				videoViewTv.getLayoutParams().height = height;

			}

			videoViewTv.setMediaController(mVideoControllerView);
		}

	}

	private void resetTvSize() {
		// Re-runs setTvSize after 300 ms on this thread's looper, and keeps retrying while the
		// screen size stays zero.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				setTvSize();
			}
		}, 300);

	}

}
