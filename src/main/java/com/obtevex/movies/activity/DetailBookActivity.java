/*
 * Plays one chapter of a movie taken from the shared chapter list in GlobalValue. It lets the user
 * step between chapters, bookmark the current one, open comments, send a report or start a
 * download. onCreate finds the views, wires the listeners, reads the intent extras and then hands
 * the current chapter's attached file to setVideo, which streams it in the video view. If the
 * player reports an error, the same file is opened in a WebView instead. setTvSize sizes the
 * player for the orientation using screen sizes stored by onWindowFocusChanged, and checkFrag
 * tells onBackPressed whether to leave full screen or close the screen.
 */
package com.obtevex.movies.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.obtevex.movies.R;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.database.DatabaseUtility;
import com.obtevex.movies.download.VideoDownloader;
import com.obtevex.movies.modelmanager.ErrorNetworkHandler;
import com.obtevex.movies.modelmanager.ModelManager;
import com.obtevex.movies.modelmanager.ModelManagerListener;
import com.obtevex.movies.object.Chapter;
import com.obtevex.movies.object.Report;
import com.obtevex.movies.util.GoogleUtility;
import com.obtevex.movies.util.Logger;
import com.obtevex.movies.util.MySharedPreferences;
import com.obtevex.movies.util.NetworkUtil;
import com.obtevex.movies.widget.MediaController;
import com.obtevex.movies.widget.VideoView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Implements the seek bar and media interfaces, but their methods below are empty; playback events
 * are handled by the listeners that initControl sets on videoViewTv.
 */
@SuppressLint("NewApi")
public class DetailBookActivity extends FragmentActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener,
		android.media.MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

	private TextView lblTitle;
	private TextView lblDescMovie;
	private TextView lblTitleMovie;

	private TextView lblPageNumber;
	private TextView lblPercent;

	private Button btnDownload;
	private Button btnBookMark;
	private Button btnComment;

	private TextView btnNext;
	private TextView btnPrevious;
	private TextView btnFirstPage;
	private TextView btnLastPage;

	private ImageView btnTopback;
	private Button btnFullScreen;
	private TextView tvReport;

	RelativeLayout layoutTv;
	private View progressBarTv;
	private VideoView videoViewTv;
	private MediaController mVideoControllerView;
	RelativeLayout layoutMedia;
	RelativeLayout layoutWebView;
	private WebView webView;

	private String bookId;
	private String bookTitle;

	private Activity self;
	/**
	 * Index into GlobalValue.arrChapter of the chapter being shown; it is displayed one-based as
	 * "currentPage+1/size".
	 */
	private int currentPage = 0;
	/**
	 * Address of the file loaded in the player; setVideo leaves it unchanged when given the "File
	 * is not exist!" marker.
	 */
	private String currenUrl;
	/**
	 * True while the header is visible (normal mode), false after the full-screen button or
	 * landscape sizing; onBackPressed reads it.
	 */
	private boolean checkFrag = true;

	private RelativeLayout ll_header;
	private LinearLayout ll_footer;
	/**
	 * Shared layout params whose margins, weight and height are rewritten on each switch between
	 * normal and full-screen mode.
	 */
	private LinearLayout.LayoutParams params;
	private String strDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Vitamio.isInitialized(this);
		setContentView(R.layout.activity_book_detail);
		self = this;

		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Taken again as the timestamp of each report sent from this screen.
		strDate = sdf.format(c.getTime());

		// Order matters: initControl registers listeners on views that initUi looks up, and
		// initData writes into labels found by initUi.
		initUi();
		initControl();
		initData();

		// currenUrl was set by initData from GlobalValue.currentChapter, so the first video comes
		// from that chapter rather than from arrChapter at currentPage.
		setVideo(currenUrl);
		GoogleUtility.displayInterstitialAd(this);
		showNativedAdmob();
	}

	@Override
	protected void onResume() {
		super.onResume();
		changeFont();
	}

	/**
	 * Runs on every resume so the movie title picks up the typeface from preferences; initUi
	 * creates the preferences, so the check passes after onCreate.
	 */
	public void changeFont() {
		if (GlobalValue.preferences != null) {
			GlobalValue.setTypeFace(lblTitleMovie);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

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

	/**
	 * In full screen (checkFrag false) the first back press restores the window flag, margins and
	 * header and stays here; otherwise it stops any playing video and closes the screen with a
	 * slide-out animation.
	 */
	@Override
	public void onBackPressed() {
		if (!checkFrag) {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.params.setMargins(15, 15, 15, 15);
			this.params.weight = 5;
			this.params.height = 0;
			this.setHideChange(View.VISIBLE, true, params);
		} else {
			// stop video if video is playing
			if (videoViewTv != null && videoViewTv.isPlaying()) {
				videoViewTv.stopPlayback();
			}
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
		}
		// Runs in both branches, pausing whatever the fallback WebView may be playing.
		webView.onPause();

	}

	/**
	 * The four navigation buttons only move currentPage, clamped to the list bounds; for example,
	 * with 5 chapters and currentPage 4, Next keeps 4 and Previous from 0 keeps 0. showChapter
	 * below then applies the new page.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnTopback) {
			onBackPressed();
		} else if (v == btnFirstPage) {
			currentPage = 0;
		} else if (v == btnPrevious) {
			if (currentPage > 0)
				currentPage--;
			else
				currentPage = 0;
		} else if (v == btnNext) {
			if (currentPage < (GlobalValue.arrChapter.size() - 1))
				currentPage++;
			else
				currentPage = GlobalValue.arrChapter.size() - 1;
		} else if (v == btnLastPage) {
			currentPage = GlobalValue.arrChapter.size() - 1;
		} else if (v == btnFullScreen) {
			// FLAG_FORCE_NOT_FULLSCREEN is cleared first so it cannot keep the status bar visible
			// once FLAG_FULLSCREEN is added; the player itself is not resized here.
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.params.setMargins(0, 0, 0, 0);
			this.setHideChange(View.GONE, false, params);
		} else if (v == btnBookMark) {
			// Toggles the bookmark of the chapter at currentPage, storing the page index along
			// with the book's details; the icon changes only when the database call reports
			// success.
			Chapter c = GlobalValue.arrChapter.get(currentPage);
			if (c.isBookMark(this) == false) {
				if (DatabaseUtility.addBookMark(this, c.getBookId(), currentPage,
						c.getId(), "", GlobalValue.book.getTitle(),
						c.getTitle(), GlobalValue.book.getImage(),
						GlobalValue.book.getDesc(),
						GlobalValue.book.getAuthor(),
						GlobalValue.book.getListCategoryName())) {
					updateBookMark(true);
				}
			} else {
				if (DatabaseUtility.removeBookMark(this, c.getBookId(), c.getId())) {
					updateBookMark(false);
				}
			}
		} else if (v==btnComment){
			// Takes its ids from GlobalValue.currentChapter, which showChapter keeps in step with
			// page navigation.
			Intent i = new Intent(this, CommentActivity.class);
			i.putExtra("bookId", GlobalValue.currentChapter.getBookId());
			i.putExtra("chapterId", GlobalValue.currentChapter.getId());
			i.putExtra("bookTitle", bookTitle);
			this.startActivity(i);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		}
		// These checks run after the if/else chain, so a click can reach both a branch above and
		// one of them; navigation clicks are the ones that refresh the chapter.
		if (v == tvReport) {
			clickReport(v);
		}
		if (v == btnFirstPage || v == btnPrevious || v == btnNext || v == btnLastPage) {
			showChapter();
		}
		if (v == btnDownload) {
		    onClickDownload();
		}
	}

    private void clickReport(View v) {
        // Menu items are matched by title text against string resources. The two preset reasons
        // prefill the report dialog, and the "others" item passes an empty string so the user
        // writes the text. Returning false leaves the click unconsumed.
        PopupMenu menu = new PopupMenu(this, v);
        menu.getMenuInflater().inflate(R.menu.menu_option_comment, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getTitle().equals(getString(R.string.item_wrong_movie))) {
                    dialogReport(getString(R.string.item_wrong_movie));
                } else if (menuItem.getTitle().equals(getString(R.string.item_not_working))) {
                    dialogReport(getString(R.string.item_not_working));
                } else if (menuItem.getTitle().equals(getString(R.string.item_others))) {
                    dialogReport("");
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * A preset message is put into the content field and made non-focusable, so that text is sent
     * as it stands; an empty message leaves the field editable.
     */
    private void dialogReport(String message) {
        final Dialog dialog = new Dialog(self);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report);
        final EditText txtName = (EditText) dialog.findViewById(R.id.txtName);
        final EditText txtContent = (EditText) dialog.findViewById(R.id.txtContent);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnSend = (Button) dialog.findViewById(R.id.btnSend);

        if(!"".equals(message)) {
            txtContent.setText(message);
            txtContent.setFocusable(false);
        } else {
            txtContent.setFocusable(true);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name is checked before content, and each empty field only shows a toast and
                // keeps the dialog open.
                String name = txtName.getText().toString();
                String content =txtContent.getText().toString();
                if (name.isEmpty()) {
                    Toast.makeText(self,"Please input name", Toast.LENGTH_SHORT).show();
                } else {
                    if (content.isEmpty()) {
                        Toast.makeText(self,"Please input content report", Toast.LENGTH_SHORT).show();
                    } else {
                        Report report = new Report();
                        // The book id is parsed from the current chapter, so a non-numeric id
                        // throws NumberFormatException here before anything is sent.
                        report.setBookId(Integer.parseInt(GlobalValue.currentChapter.getBookId()));
                        report.setName(name);
                        report.setContent(content);
                        // Refreshes strDate so each report carries the time it was sent, not the
                        // time the screen opened.
                        strDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                        report.setDatetime(strDate);
                        report.setStatus(1);

                        if (report != null) {
                            ModelManager.addReport(self, report, true, new ModelManagerListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    // The reply is parsed as JSON: a "status" of "success" (any
                                    // case) dismisses the dialog with a success toast, and any
                                    // other status dismisses it with a failure toast. A parse
                                    // error only prints the stack trace and leaves the dialog
                                    // open.
                                    String strJson = (String) object;

                                    try {
                                        JSONObject json = new JSONObject(strJson);
                                        if (json.getString("status").equalsIgnoreCase("success")) {
                                            dialog.dismiss();
                                            Toast.makeText(self, "Successfully", Toast.LENGTH_SHORT).show();
                                        } else {
                                            dialog.dismiss();
                                            Toast.makeText(self, "Fail.!", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void onError(VolleyError error) {
                                    // On a network error the dialog stays open, so the user can
                                    // press Send again.
                                    ErrorNetworkHandler.processError(self, error);
                                }
                            });
                        }

                    }
                }

            }
        });

        dialog.show();
    }

    @SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Stores the screen size in GlobalValue each time focus changes; setTvSize keeps retrying
		// until these values are non-zero. Honeycomb and later read DisplayMetrics, and older
		// versions use the Display getters.
		super.onWindowFocusChanged(hasFocus);
		Display d;
		WindowManager w = getWindowManager();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			GlobalValue.screenHeight = displaymetrics.heightPixels;
			GlobalValue.screenWidth = displaymetrics.widthPixels;
		} else {
			d = w.getDefaultDisplay();
			GlobalValue.screenWidth = d.getWidth();
			GlobalValue.screenHeight = d.getHeight();
		}
		Logger.d("", "screenWidth: " + GlobalValue.screenWidth);
		Logger.d("", "screenHeight: " + GlobalValue.screenHeight);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-sizes the player and header for the new orientation.
		this.setTvSize();
	}

	public void setVideo(String url) {
		// The marker string is compared case-insensitively; on a match the player area is hidden
		// and nothing is loaded.
		if (url.equalsIgnoreCase("File is not exist!")) {
			Log.e("DetailBook", "url null");
			layoutTv.setVisibility(View.GONE);
			return;
		}
		currenUrl = url;
		layoutTv.setVisibility(View.VISIBLE);
		// Starts loading the new address before sizing, so the size is applied while the stream
		// prepares.
		setChanel();
		setTvSize();
	}

	private void initControl() {

		btnNext.setOnClickListener(this);
		btnPrevious.setOnClickListener(this);
		btnFirstPage.setOnClickListener(this);
		btnLastPage.setOnClickListener(this);
		btnTopback.setOnClickListener(this);
		btnBookMark.setOnClickListener(this);
		btnDownload.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		tvReport.setOnClickListener(this);
		btnFullScreen.setOnClickListener(this);

		videoViewTv.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Shows buffering progress, for example "45%"; the prepared listener hides this
                // label once playback starts.
                lblPercent.setText(percent + "%");
            }
        });

		videoViewTv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Once prepared, playback starts, the spinner and percent disappear, and the media
                // layout replaces the WebView, which is paused.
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
                switch (what) {
                    case 704: // media file opened
                        Log.d("XXX", ">>>>>>>>>>>>>>>>>>>>>>>> onInfo: MEDIA_INFO_FILE_OPEN_OK");
                        // On file open, the audio track is initialised and the returned buffer
                        // size is passed back to the player; returning true marks every info event
                        // as handled.
                        long buffersize = mp.audioTrackInit();
                        mp.audioInitedOk(buffersize);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

		videoViewTv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
                // Fallback when the player fails: the WebView is shown and resumed, and the
                // current chapter's attached file is loaded with JavaScript, plugins and file
                // access enabled. Returning true marks the error as handled.
                layoutMedia.setVisibility(View.GONE);
                layoutWebView.setVisibility(View.VISIBLE);
                webView.onResume();
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setAllowFileAccess(true);
                webView.setWebChromeClient(new WebChromeClient());
                webView.loadUrl(GlobalValue.currentChapter.getAttachedFile());
                return true;
            }
		});

	}

	private void countViewBook(String id) {
		// Reports a view of the book to the server; the reply is ignored and only errors are
		// handled.
		ModelManager.getCountViewBook(this, id, false, new ModelManagerListener() {
					@Override
					public void onSuccess(Object object) {
					}
					@Override
					public void onError(VolleyError error) {
						ErrorNetworkHandler.processError(self, error);
					}
				});
	}

	public void initUi() {

		// Must be created before the typeface calls in this method and in changeFont, which check
		// it for null.
		GlobalValue.preferences = new MySharedPreferences(this);

		btnBookMark = (Button) findViewById(R.id.btnBookMark);
		btnDownload = (Button) findViewById(R.id.btnDownload);

		/*Download video*/
		btnDownload.setVisibility(View.GONE);

		lblTitle = (TextView) findViewById(R.id.lblHeaderTitle);
		btnTopback = (ImageView) findViewById(R.id.btnTopBack);

		// footer
		btnNext = (TextView) findViewById(R.id.btnNextPage);
		btnPrevious = (TextView) findViewById(R.id.btnPrevious);
		btnFirstPage = (TextView) findViewById(R.id.btnFirstPage);
		btnLastPage = (TextView) findViewById(R.id.btnLastPage);

		lblPageNumber = (TextView) findViewById(R.id.lblPageNumber);

		btnFullScreen = (Button) findViewById(R.id.btnFullScreen);

		this.ll_header = (RelativeLayout) findViewById(R.id.ll_header);
		this.ll_footer = (LinearLayout) findViewById(R.id.layoutFooter);
		btnComment = (Button) findViewById(R.id.btnComment);
		tvReport = (TextView) findViewById(R.id.tvReport);
		lblTitle.setSelected(true);

		lblDescMovie = (TextView) findViewById(R.id.lblDescMovie);
		lblTitleMovie = (TextView) findViewById(R.id.lblTitleMovie);

		if (GlobalValue.preferences != null)
			GlobalValue.setTypeFont(lblTitle);

		this.videoViewTv = (VideoView) findViewById(R.id.videoViewTv);
		this.lblPercent = (TextView) findViewById(R.id.lblProgessPercent);
		this.progressBarTv = findViewById(R.id.progressBarTv);
		this.layoutTv = (RelativeLayout) findViewById(R.id.layoutTv);

		layoutMedia = (RelativeLayout) findViewById(R.id.layoutMedia);
		layoutWebView = (RelativeLayout) findViewById(R.id.layoutWebView);
		webView = (WebView) findViewById(R.id.webView);

		mVideoControllerView = (MediaController) findViewById(R.id.media_controller);

		// Starts as full width and wrap content; setTvSize and the full-screen handlers later
		// change its margins, weight and height.
		this.params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Shows or hides the header and records the mode in checkFrag: true for normal, false for full
	 * screen.
	 */
	public void setHideChange(int visibility, boolean check,
							  LinearLayout.LayoutParams params) {
		ll_header.setVisibility(visibility);
		checkFrag = check;
	}

	private void setChanel() {
		// Resets the progress display to 0% and stops the current stream before setting the new
		// path; the prepared listener starts playback.
		progressBarTv.setVisibility(View.VISIBLE);
		lblPercent.setVisibility(View.VISIBLE);
		lblPercent.setText("0%");
		videoViewTv.stopPlayback();
		videoViewTv.setVideoPath(currenUrl);
	}

	private void initData() {
		Bundle b = this.getIntent().getExtras();
		// A missing or non-numeric "pageIndex" extra falls back to page 0; for example, "3" opens
		// the fourth chapter, shown as "4/N". The extras bundle is read without a null check.
		if (b.containsKey("pageIndex")) {
			try {
				currentPage = Integer.parseInt(b.getString("pageIndex"));
			} catch (Exception e) {
				currentPage = 0;
			}
		} else {
			currentPage = 0;
		}

		bookTitle = b.getString("bookTitle");
		lblTitle.setText(bookTitle);
		// The view count is sent only when a "bookId" extra is present.
		if (b.containsKey("bookId")) {
			bookId = b.getString("bookId");
			countViewBook(bookId);
		}
		// show movie title and desc
		lblTitleMovie.setText(GlobalValue.book.getTitleChapter());
		lblDescMovie.setText(GlobalValue.book.getDesc());
		Chapter c = GlobalValue.arrChapter.get(currentPage);
		boolean isBook = c.isBookMark(this);
		this.updateBookMark(isBook);
		updatePageNumber();

		currenUrl = GlobalValue.currentChapter.getAttachedFile();
	}

	/**
	 * Shows the chapter at currentPage: its title, page label, bookmark icon and video.
	 */
	private void showChapter() {
		// Keeps GlobalValue.currentChapter in step with currentPage; the comment, report and
		// WebView fallback code read it from there.
		GlobalValue.currentChapter = GlobalValue.arrChapter.get(currentPage);
		lblTitleMovie.setText(GlobalValue.currentChapter.getTitle());
		updatePageNumber();
		updateBookMark(GlobalValue.currentChapter.isBookMark(this));
		setVideo(GlobalValue.currentChapter.getAttachedFile());
	}

	private void updatePageNumber() {
		// For example, currentPage 0 in a list of 12 shows "1/12".
		lblPageNumber.setText((currentPage + 1) + "/" + GlobalValue.arrChapter.size());
	}

	private void updateBookMark(boolean isBookMark) {
		if (isBookMark) {
			btnBookMark
					.setBackgroundResource(R.drawable.ic_favorite_active);
		} else {
			btnBookMark.setBackgroundResource(R.drawable.ic_favorite);
		}
	}

	public void setTvSize() {
		// Portrait uses the smaller screen side as width with a 16:9 height in integer math; for
		// 1080x1920 the width is 1080 and the height is 1080*9/16 = 607. A zero height means the
		// screen size is not known yet, so a retry is scheduled.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Logger.d("", "orient:  portrait");
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.params.setMargins(15, 15, 15, 15);
			this.params.weight = 5;
			this.params.height = 0;
			this.setHideChange(View.VISIBLE, true, params);

			int width = GlobalValue.screenWidth;
			if (GlobalValue.screenWidth < GlobalValue.screenHeight) {
				width = GlobalValue.screenWidth;
			} else {
				width = GlobalValue.screenHeight;
			}
			int h = (width * 9) / 16;

			if (h == 0) {
				resetTvSize();
			} else {
				layoutTv.getLayoutParams().width = width;
				layoutTv.getLayoutParams().height = h;
				videoViewTv.getLayoutParams().width = width;
				videoViewTv.getLayoutParams().height = h;
			}
			videoViewTv.setMediaController(mVideoControllerView);
		} else {
			Logger.d("", "orient:  land scape");
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.params.setMargins(0, 0, 0, 0);
			this.setHideChange(View.GONE, false, params);
			// The screen size may still be zero when onCreate sizes the player, before the first
			// focus change records it; in that case a retry is scheduled.
			if (GlobalValue.screenWidth != 0 && GlobalValue.screenHeight != 0) {
				int w = GlobalValue.screenWidth;
				int h = GlobalValue.screenHeight;
				if (GlobalValue.screenWidth < GlobalValue.screenHeight) {
					w = GlobalValue.screenHeight;
				}
				if (GlobalValue.screenWidth < GlobalValue.screenHeight) {
					h = GlobalValue.screenWidth;
				} else {
					h = GlobalValue.screenHeight;
				}
				Logger.d("", "orient:  land scape" + w + " " + h);
				layoutTv.getLayoutParams().width = w;
				layoutTv.getLayoutParams().height = h;
				videoViewTv.getLayoutParams().width = w;
				videoViewTv.getLayoutParams().height = h;
			} else {
				resetTvSize();
			}
			videoViewTv.setMediaController(mVideoControllerView);
		}

	}

	private void resetTvSize() {
		// The Handler is created on the UI thread and re-runs setTvSize after 300 ms, repeating
		// until the screen size is known.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setTvSize();
			}
		}, 300);

	}

    private void onClickDownload() {
        Log.e("Video name: ", bookTitle);
        Log.e("Video link: ", currenUrl);

        // Without a network only a toast is shown; with an empty address nothing happens.
        if (NetworkUtil.checkNetworkAvailable(this) == true) {
            if (!currenUrl.isEmpty()) {
                // Copies the current address, chapter id (parsed as int) and chapter title into
                // the shared GlobalValue.book before passing it to VideoDownloader.
                GlobalValue.book.setUrlVideo(currenUrl);
                GlobalValue.book.setChapterId(Integer.parseInt(GlobalValue.arrChapter.get(currentPage).getId()));
                GlobalValue.book.setTitleChapter(GlobalValue.arrChapter.get(currentPage).getTitle());

                Log.e("INFOR DOWNLOAD: ", "Book ID: " + GlobalValue.book.getId() + ", CHAPTER ID: " + GlobalValue.book.getChapterId() + ", CHAPTER TITLE: " +  GlobalValue.book.getTitleChapter()+ ", LINK VIDEO: " + GlobalValue.book.getUrlVideo());
                new VideoDownloader(this).execute(GlobalValue.book);
            }
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

	/*native ads --------------------------------------------------*/
	private void showNativedAdmob(){
        // Loads a native express ad into the layout's adView using a default request.
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad.
		adView.loadAd(adRequest);
	}
	/*-------------------------------------------------------------*/
}
