package com.mivorio.dev623844.app721677;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Decoded asset images by asset name, in an LruCache of an eighth of the memory the app may use.
 */
public class BitmapCache
{
	private static BitmapCache instance;

	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8))
	{
		@Override
		protected int sizeOf(String assetName, BitmapDrawable drawable)
		{
			return drawable.getBitmap().getByteCount() / 1024;
		}
	};

	public static synchronized BitmapCache getInstance(Context context)
	{
		if (instance == null)
			instance = new BitmapCache();
		return instance;
	}

	/**
	 * The cached image, or null after starting the task that loads it.
	 */
	public BitmapDrawable getBitmap(String assetName, ImageLoadTask task)
	{
		final BitmapDrawable drawable = cache.get(assetName);
		if (drawable == null)
			task.execute();
		return drawable;
	}

	void put(String assetName, BitmapDrawable drawable)
	{
		cache.put(assetName, drawable);
	}
}
