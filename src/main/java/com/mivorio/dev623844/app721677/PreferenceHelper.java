package com.mivorio.dev623844.app721677;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PreferenceHelper
{
	/**
	 * The index kept in the default preferences, or -1 when none is saved.
	 */
	public static int getSavedIndex(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("saved_index", -1);
	}
}
