package com.mivorio.dev623844.app721677;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridTest
{
	private Gallery216822 grid;
	private RecyclerView recycler;

	@Before
	public void launch()
	{
		// Image tasks run in line; their results still reach the views through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		final Context context = RuntimeEnvironment.getApplication();
		final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		grid = (Gallery216822) Robolectric.buildActivity(Gallery216822.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		recycler = (RecyclerView) grid.findViewById(R.id.recycler);
	}

	@Test
	public void launchShowsEachIndexPhotoDecodedFromItsAsset() throws Exception
	{
		final String[] files = grid.getResources().getStringArray(R.array.Gallery216822_photo_index_files);
		assertEquals(files.length, recycler.getChildCount());
		for (int i = 0; i < files.length; i++)
		{
			final ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
			final Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
			final Bitmap asset = BitmapFactory.decodeStream(grid.getAssets().open("Gallery216822/gallery_0/" + files[i]));
			assertEquals(asset.getPixel(1, 1), shown.getPixel(1, 1));
		}
	}
}
