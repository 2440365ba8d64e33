package com.mivorio.dev623844.app721677;

import android.app.Activity;
import android.content.Intent;

public final class Navigator
{
	/**
	 * Starts the intent as the action of the interstitial, so the ad, if any, comes first.
	 */
	public static void startActivity(final Activity activity, final Intent intent)
	{
		AdManager.interstitialHelper.show(activity, new Runnable()
		{
			@Override
			public void run()
			{
				activity.startActivity(intent);
			}
		});
	}
}
