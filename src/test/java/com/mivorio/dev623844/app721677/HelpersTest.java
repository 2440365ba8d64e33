/*
 * ScriptedInterstitial fixes the pending-action mode and the result of tryShow and logs each run
 * in order. The log shows when show runs the action for each PendingActionMode value and which
 * failure callbacks release a deferred action. Other tests check the decode format Glide ends up
 * with. They also check that the audio receiver changes the current item only while one is
 * awaited.
 */
package com.mivorio.dev623844.app721677;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest
{
	/** An interstitial whose mode and show result the test sets; it logs what runs, in order. */
	static class ScriptedInterstitial extends InterstitialHelperBase
	{
		final List<String> log = new ArrayList<String>();
		final int status;
		final boolean shows;

		/**
		 * status is one of the PendingActionMode values; shows is what tryShow reports.
		 */
		ScriptedInterstitial(int status, boolean shows)
		{
			this.status = status;
			this.shows = shows;
		}

		boolean show()
		{
			// Passes a null activity, which every override in this class ignores.
			return show(null, new Runnable()
			{
				@Override
				public void run()
				{
					log.add("action");
				}
			});
		}

		/**
		 * The gates all return true and loading does nothing, leaving getStatus and tryShow as the
		 * only scripted inputs.
		 */
		@Override protected boolean isEnabled() { return true; }
		@Override protected boolean canShow(Activity activity) { return true; }
		@Override protected boolean isReady(Context context) { return true; }
		@Override protected int getStatus() { return status; }
		@Override protected void loadAd() { }

		@Override
		protected boolean tryShow(Activity activity)
		{
			log.add("tryShow");
			return shows;
		}
	}

	@Test
	public void showRunsTheActionOnceAroundTryShowAsTheModeSays()
	{
		// BEFORE_SHOW runs the action ahead of tryShow, even though tryShow fails here.
		final ScriptedInterstitial before = new ScriptedInterstitial(PendingActionMode.BEFORE_SHOW, false);
		before.show();
		assertEquals(Arrays.asList("action", "tryShow"), before.log);

		// AFTER_SHOW with a shown ad runs the action once tryShow returns.
		final ScriptedInterstitial after = new ScriptedInterstitial(PendingActionMode.AFTER_SHOW, true);
		after.show();
		assertEquals(Arrays.asList("tryShow", "action"), after.log);

		// DEFERRED with nothing shown runs the action after tryShow, and the later load failure
		// must not run it a second time.
		final ScriptedInterstitial notShown = new ScriptedInterstitial(PendingActionMode.DEFERRED, false);
		notShown.show();
		notShown.onLoadFailed();
		assertEquals(Arrays.asList("tryShow", "action"), notShown.log);
	}

	@Test
	public void deferredActionWaitsForAFailureThatReleasesIt()
	{
		final ScriptedInterstitial deferred = new ScriptedInterstitial(PendingActionMode.DEFERRED, true);
		deferred.show();
		// In DEFERRED mode a show failure alone does not release the action.
		deferred.onShowFailed();
		assertEquals(Arrays.asList("tryShow"), deferred.log);
		deferred.onLoadFailed();
		// A second load failure adds nothing, so the action runs once.
		deferred.onLoadFailed();
		assertEquals(Arrays.asList("tryShow", "action"), deferred.log);

		final ScriptedInterstitial always = new ScriptedInterstitial(PendingActionMode.DEFERRED_ALWAYS, true);
		always.show();
		// DEFERRED_ALWAYS ends with the action after the same two failures; the log does not tell
		// which one released it.
		always.onShowFailed();
		always.onLoadFailed();
		assertEquals(Arrays.asList("tryShow", "action"), always.log);
	}

	@Test
	public void glideTakesTheModuleFromTheManifest() throws Exception
	{
		// getDecodeFormat is private, so reflection reaches it.
		final Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
		decodeFormat.setAccessible(true);
		assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(RuntimeEnvironment.getApplication())));
	}

	@Test
	public void pausedBroadcastTakesTheIntentsItemOnlyWhileAwaitingIt()
	{
		final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
		broadcasts.registerReceiver(new InterstitialHelperBase.AudioServiceReceiver(), new IntentFilter(""));
		final Intent paused = new Intent("").putExtra("", "Paused");
		final AudioItem earlier = new AudioItem();
		// A known item is set first so that any change to currentAudio can be seen.
		InterstitialHelperBase.currentAudio = earlier;

		// With nothing awaited, neither the broadcast nor a direct call with a null intent touches
		// currentAudio.
		InterstitialHelperBase.awaitingAudio = false;
		broadcasts.sendBroadcastSync(paused);
		new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), null);
		assertSame(earlier, InterstitialHelperBase.currentAudio);

		// Once an item is awaited, the paused broadcast replaces currentAudio and clears the flag.
		InterstitialHelperBase.awaitingAudio = true;
		broadcasts.sendBroadcastSync(paused);
		// Under the receiver's names the intent's one extra is the state, so it brings no item.
		assertNull(InterstitialHelperBase.currentAudio);
		assertFalse(InterstitialHelperBase.awaitingAudio);
	}
}
