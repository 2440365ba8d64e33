package com.mivorio.dev623844.app721677;

import android.app.Activity;
import android.content.Intent;

/**
 * Where setting a wallpaper goes when no app takes the "set as" chooser: the system's wallpaper
 * picker.
 */
public final class WallpaperSupport
{
	public static boolean useChooser()
	{
		return true;
	}

	public static boolean isFallbackAvailable()
	{
		return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	public static void openFallback(Activity activity)
	{
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
