package com.mivorio.dev623844.app721677;

import android.app.Application;

/**
 * Keeps the application instance for code that has no context of its own.
 */
public class MivorioApplication extends Application
{
	private static MivorioApplication instance;

	public static MivorioApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}
}
