package com.mivorio.dev623844.app721677;

/**
 * When InterstitialHelperBase runs the action that waits on an interstitial.
 */
public final class PendingActionMode
{
	public static final int BEFORE_SHOW = 0;
	public static final int AFTER_SHOW = 1;
	public static final int DEFERRED = 2;
	public static final int DEFERRED_ALWAYS = 3;
}
