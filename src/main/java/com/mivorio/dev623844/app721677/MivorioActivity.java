package com.mivorio.dev623844.app721677;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme, layout, title, up navigation and ads.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
	public static class AdHelper
	{
		/**
		 * "none" names no ad network.
		 */
		public boolean isAdEnabled(Context context, String network)
		{
			return !"none".equals(network);
		}
	}

	/**
	 * Not every screen says; those that don't are not the root.
	 */
	protected boolean isRootActivity()
	{
		return false;
	}

	/**
	 * Full class names of the app's screens, the index screen first.
	 */
	public abstract String[] getActivityClassNames();

	protected abstract String getActivityTypeName();

	protected abstract String getActivityTitle();

	protected abstract boolean shouldShowAds();

	protected abstract void setContentLayout();

	protected boolean hasBackgroundImage()
	{
		return false;
	}

	protected int getThemeResource()
	{
		return hasBackgroundImage() ? R.style.DetailOverrides_UnpinnedWithBackgroundImage : R.style.DetailOverrides_UnpinnedNoImage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(getThemeResource());
		super.onCreate(savedInstanceState);
	}

	protected void initActivity()
	{
		setContentLayout();
		setTitle(getActivityTitle());
		if (!isRootActivity())
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (shouldShowAds())
			initAdLayout();
	}

	public void initAdLayout()
	{
	}

	/**
	 * Up goes back to the index screen, closing what lies above it; on the index screen it closes
	 * the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			final String indexClass = getActivityClassNames()[0];
			if (getClass().getName().equals(indexClass))
			{
				finish();
			}
			else
			{
				final Intent intent = new Intent().setClassName(this, indexClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
