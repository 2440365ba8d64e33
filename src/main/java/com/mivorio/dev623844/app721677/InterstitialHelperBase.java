/*
 * Base for interstitial ad helpers. Subclasses provide readiness checks, loading and display,
 * while this class decides when to run a caller's pending action, depending on the mode from
 * getStatus(). show() stores the action and runs it before the attempt for BEFORE_SHOW, after the
 * attempt for AFTER_SHOW, or whenever the attempt fails. The deferred modes leave it to
 * onLoadFailed or onShowFailed. Each path that runs the action also tells AdManager the
 * interstitial has finished. The static fields at the end are shared with the nested audio
 * receiver.
 */
package com.mivorio.dev623844.app721677;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
	private Runnable pendingAction;
	boolean active = true;

	protected abstract boolean isEnabled();
	protected abstract boolean canShow(Activity activity);
	protected abstract boolean isReady(Context context);

	protected abstract int getStatus();

	protected abstract boolean tryShow(Activity activity);
	protected abstract void loadAd();

	protected void onActivityResumed(Activity activity)
	{
	}

	public String getAdUnit()
	{
		return "developer_forgot_about_this_one";
	}

	/**
	 * Clears the action after running it, so an action stored by one show() call runs at most
	 * once.
	 */
	private void runPendingAction()
	{
		if (pendingAction != null)
		{
			pendingAction.run();
			pendingAction = null;
		}
	}

	protected final void onLoadFailed()
	{
		// A load failure releases the action in both deferred modes, while a show failure
		// (onShowFailed) releases it only for DEFERRED_ALWAYS.
		if (getStatus() == PendingActionMode.DEFERRED || getStatus() == PendingActionMode.DEFERRED_ALWAYS)
		{
			runPendingAction();
		}
		AdManager.onInterstitialFinished();
	}

	protected final void onShowFailed()
	{
		if (getStatus() == PendingActionMode.DEFERRED_ALWAYS)
		{
			runPendingAction();
		}
		AdManager.onInterstitialFinished();
	}

	public final boolean show(Activity activity, Runnable action)
	{
		pendingAction = action;
		// In BEFORE_SHOW the action runs and is cleared before the ad is tried; if tryShow then
		// fails, the second runPendingAction does nothing, but onInterstitialFinished is called
		// again.
		if (getStatus() == PendingActionMode.BEFORE_SHOW)
		{
			runPendingAction();
			AdManager.onInterstitialFinished();
		}
		boolean result = tryShow(activity);
		// A failed attempt releases the action whatever the mode, so the caller's flow goes on
		// without the ad.
		if (!result || getStatus() == PendingActionMode.AFTER_SHOW)
		{
			runPendingAction();
			AdManager.onInterstitialFinished();
		}
		return result;
	}

	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			if (intent != null)
			{
				final String action = intent.getAction();
				if ("".equals(action))
				{
					final String stateStr = intent.getStringExtra("");
					switch (AudioService.PlaybackState.valueOf(stateStr))
					{
						case Paused:
							// The item is captured only while awaitingAudio is set, and the flag
							// is cleared at once, so one arming records one paused item.
							if (awaitingAudio)
							{
								currentAudio = intent.getParcelableExtra("");
								awaitingAudio = false;
							}
							break;
					}
				}
			}
		}
	}

	/**
	 * Static state shared by the receiver and other code in the package; it lives as long as the
	 * process, not any single helper instance.
	 */
	static android.support.v4.content.LocalBroadcastManager broadcastManager;
	static Context appContext;
	static AudioServiceReceiver audioReceiver;
	static boolean awaitingAudio;
	static AudioItem currentAudio;
}
