/*
 * Loads an interstitial ad for the unit named in R.string.ad_unit_interstitial and shows it from
 * the load callback. Each call builds a new ad.
 */
package com.obtevex.movies.util;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obtevex.movies.R;

public class GoogleUtility {
	/**
	 * Asks for an interstitial ad and shows it once it has arrived.
	 */
	public static void displayInterstitialAd(Activity activity) {
		final InterstitialAd interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(activity.getString(R.string.ad_unit_interstitial));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// show is only reached after a successful load. A failed load shows nothing and
				// reports nothing to the caller.
				interstitialAd.show();
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}
}
