package com.mivorio.dev623844.app721677;

/**
 * The playback states that InterstitialHelperBase.AudioServiceReceiver reads from a broadcast.
 */
public final class AudioService
{
	public enum PlaybackState
	{
		Paused
	}
}
