/*
 * Downloads a chapter video in two background stages. The outer task requests the Book's video
 * URL, records the content length and a file name, and passes the open response stream to the UI
 * thread. There onPostExecute checks the database for an existing download and, if none is found,
 * starts SavingFileToSDCard. That inner task writes the stream into the video folder, reports
 * percentages through NotificationHelper and inserts the Book on success. bookObj, fileName and
 * contentLength are set by the first stage and read by the second.
 */
package com.obtevex.movies.download;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.obtevex.movies.R;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.database.DatabaseUtility;
import com.obtevex.movies.object.Book;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class VideoDownloader extends AsyncTask<Book, Void, InputStream> {
	private Context ctx;
	private Book bookObj;
	/**
	 * Both hold whole percentages, so progress is published only when the integer percent rises.
	 */
	private int currentProgress = 0;
	private int oldProgress = 0;
	/**
	 * getContentLength gives -1 when the server sends no length, and the saver then skips progress
	 * reporting.
	 */
	private int contentLength;
	private String fileName = "";
	private NotificationHelper mNotificationHelper;

	public VideoDownloader(Context ctx) {
		this.ctx = ctx;
		mNotificationHelper = new NotificationHelper(ctx);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected InputStream doInBackground(Book... params) {
		try {
			// Only the first Book passed to execute is used.
			bookObj = params[0];
			URL url = new URL(bookObj.getUrlVideo());
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			// getResponseCode sends the request. Any status other than 200 disconnects and ends
			// with null, which onPostExecute reports as a failed download.
			int responseCode = httpConn.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				String disposition = httpConn.getHeaderField("Content-Disposition");
				String contentType = httpConn.getContentType();
				contentLength = httpConn.getContentLength();

				if (disposition != null) {
					int index = disposition.indexOf("filename=");
					// Skips the 9 characters of filename= and drops the quotes around the name. For
					// example, attachment; filename="a.mp4" gives a.mp4.
					if (index > 0) {
						// keep only the last path segment so the header cannot point outside the video folder
						fileName = new File(disposition.substring(index + 9).replace("\"", "")).getName();
					} else {
						// A Content-Disposition header with no filename= falls back to a
						// time-stamp name.
						fileName = getCurrentTimeStamp();
					}
				} else {
					fileName = getCurrentTimeStamp();
				}
				// The connection is left open here because the saving task reads this stream
				// later.
				return httpConn.getInputStream();
			} else {
				httpConn.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached on a non-200 reply or on an exception.
		return null;
	}

	@Override
	protected void onPostExecute(InputStream inputStream) {
		super.onPostExecute(inputStream);

		if (inputStream != null) {
			// The name is put on the Book before saving, so the database row written on success
			// carries it.
			bookObj.setFileName(fileName);
			File videoFolder = new File(GlobalValue.VIDEO_FOLDER);
			final String saveFilePath = videoFolder.getAbsolutePath() + File.separator + fileName;

			// Looks up an existing download by book id and chapter id as text. If one is found,
			// the stream is never read.
			if (!DatabaseUtility.checkExistVideoDownload(ctx, bookObj.getId(),
					bookObj.getChapterId() + "")) {
				Toast.makeText(ctx, R.string.video_downloading, Toast.LENGTH_SHORT).show();
				// The saver runs as a separate task, and its progress and completion callbacks
				// come back on the UI thread.
				new SavingFileToSDCard(ctx, saveFilePath).execute(inputStream);
			} else
				Toast.makeText(ctx, R.string.vieoExisted, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ctx, R.string.download_fail, Toast.LENGTH_SHORT).show();
		}
	}

	private void insertVideoToDB(Context ctx, Book book) {
		DatabaseUtility.insertVideoDownload(ctx, book);
	}

	class SavingFileToSDCard extends AsyncTask<InputStream, String, Boolean> {
		private Context ctx;
		private String path;

		public SavingFileToSDCard(Context ctx, String path) {
			this.ctx = ctx;
			this.path = path;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before any bytes are read, so the notification shows 0% from
			// the start.
			mNotificationHelper.createNotification();
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {
			boolean result = false;
			InputStream is = params[0];
			if (is != null) {
				try {
					int bytesRead = -1;

					byte[] buffer = new byte[4096];
					@SuppressWarnings("resource")
					FileOutputStream outputStream = new FileOutputStream(path);
					long total = 0;

					while ((bytesRead = is.read(buffer)) != -1) {
						total += bytesRead;
						// progress is only known when the server sent a content length
						if (contentLength > 0) {
							// For example, 1,048,576 bytes read of a 4,194,304-byte file gives 25.
							// total is a long, so total * 100 does not overflow for large files.
							currentProgress = (int) (total * 100 / contentLength);

							// Publishing only on an increase limits notification updates to at
							// most one per percent, 100 in all.
							if (currentProgress > oldProgress) {
								publishProgress(currentProgress + "");
								oldProgress = currentProgress;
							}
						}
						outputStream.write(buffer, 0, bytesRead);
					}
					outputStream.close();
					is.close();
					// result turns true only after the whole stream is written and both streams
					// are closed; an IOException leaves it false.
					result = true;
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// The percent travels as text because the task's progress type is String.
			mNotificationHelper.progressUpdate(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				mNotificationHelper.completed();
				// The Book is inserted only after a full save, so a failed download leaves no row
				// and a later attempt passes the existence check.
				insertVideoToDB(ctx, bookObj);
				Toast.makeText(ctx, R.string.download_success, Toast.LENGTH_SHORT).show();
			} else {
				// The progress notification is cancelled on failure as well.
				mNotificationHelper.completed();
				Toast.makeText(ctx, R.string.download_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns seconds since the epoch as text, e.g. 1,234,567 ms gives "1234". It serves as the
	 * file name when no Content-Disposition header names one.
	 */
	public String getCurrentTimeStamp() {
		Long tsLong = System.currentTimeMillis() / 1000;
		return tsLong.toString();
	}
}
