package com.mivorio.dev623844.app721677;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for an interstitial ad network, which cannot be had here: it never has an ad, so show
 * runs the pending action at once.
 */
public class NoAdInterstitialHelper extends InterstitialHelperBase
{
	@Override
	protected boolean isEnabled()
	{
		return false;
	}

	@Override
	protected boolean canShow(Activity activity)
	{
		return false;
	}

	@Override
	protected boolean isReady(Context context)
	{
		return false;
	}

	@Override
	protected int getStatus()
	{
		return PendingActionMode.AFTER_SHOW;
	}

	@Override
	protected boolean tryShow(Activity activity)
	{
		return false;
	}

	@Override
	protected void loadAd()
	{
	}
}
