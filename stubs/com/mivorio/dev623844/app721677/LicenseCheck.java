package com.mivorio.dev623844.app721677;

/**
 * Stand-in for the licence service, which cannot be had here. It always refuses, so the features
 * behind it (setting a wallpaper) stay hidden.
 */
public final class LicenseCheck
{
	public static boolean isRestricted()
	{
		return true;
	}
}
