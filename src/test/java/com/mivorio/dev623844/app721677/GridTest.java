/*
 * Launches the grid screen named by the package's launch intent under Robolectric and checks it
 * end to end. Every index thumbnail must be decoded from its own asset. A tap starts the photo
 * screen at that position, a long press offers only sharing, and the ad layout is hidden. Setup
 * runs image tasks inline and drops the shared BitmapCache, so each test decodes from scratch.
 */
package com.mivorio.dev623844.app721677;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives decoded bitmaps real pixels, which the pixel comparisons need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridTest
{
	private Gallery216822 grid;
	private RecyclerView recycler;

	@Before
	public void launch() throws Exception
	{
		// Image tasks run in line; their results still reach the views through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// No photo is decoded yet, as in a new process.
		final Field cache = BitmapCache.class.getDeclaredField("instance");
		// Nulling the static field makes the next getInstance build a new, empty cache.
		cache.setAccessible(true);
		cache.set(null, null);
		final Context context = RuntimeEnvironment.getApplication();
		final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		grid = (Gallery216822) Robolectric.buildActivity(Gallery216822.class, intent).setup().get();
		// Idling delivers the image tasks' posted results before any test looks at the thumbnails.
		shadowOf(Looper.getMainLooper()).idle();
		recycler = grid.findViewById(R.id.recycler);
	}

	@Test
	public void launchShowsEachIndexPhotoDecodedFromItsAsset() throws Exception
	{
		final String[] files = grid.getResources().getStringArray(R.array.Gallery216822_photo_index_files);
		// Every index file needs its own child view, so the grid must lay out all of them in the
		// test window.
		assertEquals(files.length, recycler.getChildCount());
		for (int i = 0; i < files.length; i++)
		{
			final ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
			final Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
			final Bitmap asset = BitmapFactory.decodeStream(grid.getAssets().open("Gallery216822/gallery_0/" + files[i]));
			// Only one pixel is compared, since ImageLoadTask may sample the thumbnail down and
			// the two bitmaps can differ in size.
			assertEquals(asset.getPixel(1, 1), shown.getPixel(1, 1));
		}
	}

	@Test
	public void tapOpensThePhotoScreenAtThatPosition()
	{
		recycler.getChildAt(2).performClick();
		final Intent started = shadowOf(grid).getNextStartedActivity();
		assertEquals(Gallery216822_Content.class.getName(), started.getComponent().getClassName());
		// index_position is the extra the photo screen reads; PhotoPagerTest starts that screen
		// the same way.
		assertEquals(2, started.getIntExtra("index_position", -1));
		// Masking with CLEAR_TOP checks only that flag, so other flags on the intent do not
		// matter.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void longPressOffersShareAloneWhichSharesThePressedPhotoThroughTheAssetProvider()
	{
		recycler.getChildAt(1).performLongClick();
		final AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(grid.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
		final ListAdapter items = menu.getListView().getAdapter();
		// Exactly one entry: the grid's long-press menu holds share and nothing else.
		assertEquals(1, items.getCount());
		assertEquals(grid.getString(R.string.photo_context_menu_share), ((MenuItem) items.getItem(0)).getTitle().toString());

		shadowOf(menu).clickOnItem(0);
		final Intent chooser = shadowOf(grid).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The expected name comes from photo_files at the pressed position, not from
		// photo_index_files, which the thumbnails use.
		final String file = grid.getResources().getStringArray(R.array.Gallery216822_photo_files)[1];
		// The shared URI is the FileAssetProvider authority followed by the asset path, the form
		// FileAssetProviderTest reads back.
		assertEquals(Uri.parse("content://com.mivorio.dev623844.app721677.provider.FileAssetProvider/Gallery216822/gallery_0/" + file),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void adLayoutIsHidden()
	{
		// loadBanner hides the layout on a screen that shows no ads.
		assertEquals(View.GONE, grid.findViewById(R.id.contentAdLayout).getVisibility());
	}
}
