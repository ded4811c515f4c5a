/*
 * Shows one download notification under a fixed id and rewrites its text with a percentage.
 * createNotification must run first, because it obtains the NotificationManager and sets the title
 * and content intent that progressUpdate reuses. completed then cancels the notification. All
 * calls share one builder, so the icon, ticker and time set at creation carry over to each update.
 */
package com.obtevex.movies.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.obtevex.movies.R;

public class NotificationHelper {

	private Context mContext;
	/**
	 * Every call uses this id, so each update replaces the same notification instead of adding a
	 * new one.
	 */
	private int NOTIFICATION_ID = 1;

	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private PendingIntent mContentIntent;
	private CharSequence mContentTitle;
	NotificationCompat.Builder builder;

	public NotificationHelper(Context context) {
		this.mContext = context;
		builder = new NotificationCompat.Builder(mContext);
	}

	public void createNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) mContext.getSystemService(ns);
		int icon = android.R.drawable.stat_sys_download;

		CharSequence tickerText = mContext.getString(R.string.download);
		long when = System.currentTimeMillis();

		mContentTitle = mContext.getString(R.string.download_video);
		CharSequence contentText = "0% complete";
		Intent notificationIntent = new Intent();

		mContentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);

		mNotification = builder.setContentIntent(mContentIntent).setSmallIcon(icon)
				.setTicker(tickerText).setWhen(when).setAutoCancel(true)
				.setContentTitle(mContentTitle).setContentText(contentText).build();

		// Assigning flags replaces the ones build() set, including auto-cancel, so the
		// notification stays ongoing until completed cancels it.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	/**
	 * Needs createNotification to have run first, or mNotificationManager is null. For example, 42
	 * gives the text "42% complete".
	 */
	public void progressUpdate(int percentageComplete) {
		CharSequence contentText = percentageComplete + "% complete";
		mNotification = builder.setContentIntent(mContentIntent).setAutoCancel(true)
				.setContentTitle(mContentTitle).setContentText(contentText).build();
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;

		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	public void completed() {
		mNotificationManager.cancel(NOTIFICATION_ID);
	}

}
