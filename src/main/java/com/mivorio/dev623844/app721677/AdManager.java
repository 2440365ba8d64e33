package com.mivorio.dev623844.app721677;

import android.view.View;
import android.widget.LinearLayout;

public final class AdManager
{
	static final InterstitialHelperBase interstitialHelper = new NoAdInterstitialHelper();

	public static void loadBanner(MivorioActivity activity, LinearLayout adLayout)
	{
		loadBanner(activity, adLayout, null);
	}

	/**
	 * The ad layout shows only on a screen that shows ads; there is no banner network, so it
	 * holds nothing.
	 */
	public static void loadBanner(MivorioActivity activity, LinearLayout adLayout, AdConfig.AdLocation location)
	{
		adLayout.setVisibility(activity.shouldShowAds() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Called once the interstitial is over, shown or not: loads the next one.
	 */
	static void onInterstitialFinished()
	{
		interstitialHelper.loadAd();
	}
}
