/*
 * Drives Gallery216822_Content, the swipeable photo screen, under Robolectric with native
 * graphics. freshProcess runs AsyncTasks inline, drops the BitmapCache singleton and empties
 * FileProvider's root cache. open then starts the screen with an index_position extra. page
 * reaches a live page through the pager adapter. assertShows matches that page's photo pixel,
 * title and caption against the resource arrays at the same position.
 */
package com.mivorio.dev623844.app721677;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.view.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPagerTest
{
	private ActivityController<Gallery216822_Content> controller;
	private Gallery216822_Content screen;

	@Before
	public void freshProcess() throws Exception
	{
		// open idles the main looper afterwards, and that is when the decoded photos reach their
		// views.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Each test starts as a new process would, with no photo decoded yet.
		final Field cache = BitmapCache.class.getDeclaredField("instance");
		cache.setAccessible(true);
		cache.set(null, null);
		// FileProvider keeps each authority's roots for the process; each test has a files dir of its own.
		final Field roots = FileProvider.class.getDeclaredField("sCache");
		// With the map cleared, FileProvider reads its roots again against this test's files dir
		// on next use.
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	/** Starts the screen as the grid does. */
	private void open(int index)
	{
		final Intent intent = new Intent().putExtra("index_position", index);
		// setup runs create, start, post-create, resume and visible, so the pager and options menu
		// exist when it returns.
		controller = Robolectric.buildActivity(Gallery216822_Content.class, intent).setup();
		screen = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View page(int position)
	{
		// The tests read only the current position and its direct neighbours, the pages the pager
		// keeps built.
		return ((PhotoViewerFragment) screen.pagerAdapter.instantiateItem(screen.photoPager, position)).getView();
	}

	private void assertShows(int position) throws IOException
	{
		final View page = page(position);
		final String[] files = screen.getResources().getStringArray(R.array.Gallery216822_photo_files);
		// The expected bitmap is a full decode of the asset, and the three arrays are read at one
		// position, so they must list photos in the same order.
		final Bitmap asset = BitmapFactory.decodeStream(screen.getAssets().open("Gallery216822/gallery_0/" + files[position]));
		final Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.photo)).getDrawable()).getBitmap();
		assertEquals(asset.getPixel(1, 1), shown.getPixel(1, 1));
		assertEquals(screen.getResources().getStringArray(R.array.Gallery216822_photo_titles)[position],
				((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals(screen.getResources().getStringArray(R.array.Gallery216822_photo_captions)[position],
				((TextView) page.findViewById(R.id.caption)).getText().toString());
	}

	/** The chooser shares the current photo through FileProviderWrapper, readable by the receiver. */
	private void assertSharesCurrentPhoto() throws IOException
	{
		final Intent chooser = shadowOf(screen).getNextStartedActivity();
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Without the read grant the receiving app could not open the content URI.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The authority is the app's FileProvider one, not FileAssetProvider's, because sharing
		// here goes through a copied file.
		assertEquals("com.mivorio.dev623844.app721677.provider", stream.getAuthority());
		final String file = screen.getResources().getStringArray(R.array.Gallery216822_photo_files)[screen.photoPager.getCurrentItem()];
		// Reading the URI back through the resolver and matching the asset bytes shows the copy is
		// complete.
		assertArrayEquals(screen.getAssets().open("Gallery216822/gallery_0/" + file).readAllBytes(),
				screen.getContentResolver().openInputStream(stream).readAllBytes());
	}

	@Test
	public void opensAtTheIndexPositionAndSwipesToTheNextPhoto() throws Exception
	{
		open(1);
		assertEquals(1, screen.photoPager.getCurrentItem());
		assertShows(1);
		screen.photoPager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertShows(2);
	}

	@Test
	public void opensAtTheFirstPhotoWithoutAnIndex()
	{
		open(-1);
		// A negative index_position falls back to the first photo.
		assertEquals(0, screen.photoPager.getCurrentItem());
	}

	@Test
	public void optionsMenuHoldsCaptionsAndShareButNoWallpaper()
	{
		open(0);
		final Menu menu = shadowOf(screen).getOptionsMenu();
		assertNotNull(menu.findItem(R.id.captions));
		// The wallpaper item is left out of the menu entirely, not just hidden, so findItem
		// returns null.
		assertNull(menu.findItem(R.id.set_as_wallpaper));
		assertNotNull(menu.findItem(R.id.share).getIcon());
		// requiresActionButton holds when the item must always show in the action bar rather than
		// the overflow.
		assertTrue(((MenuItemImpl) menu.findItem(R.id.share)).requiresActionButton());
	}

	private void assertCaptions(int visibility, int position)
	{
		assertEquals(visibility, page(position).findViewById(R.id.title).getVisibility());
		assertEquals(visibility, page(position).findViewById(R.id.caption).getVisibility());
	}

	@Test
	public void captionsToggleOnEveryLivePageAndFollowNewPages()
	{
		open(0);
		// One click hides captions on the current page and on its built neighbour at once.
		shadowOf(screen).clickMenuItem(R.id.captions);
		assertCaptions(View.GONE, 0);
		assertCaptions(View.GONE, 1);
		// Page 2 is not built until the swipe, so it must take the hidden state when it is made.
		screen.photoPager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertCaptions(View.GONE, 2);
		shadowOf(screen).clickMenuItem(R.id.captions);
		// A second click shows them again, on page 1 too, which is still the neighbour of page 2.
		assertCaptions(View.VISIBLE, 2);
		assertCaptions(View.VISIBLE, 1);
	}

	@Test
	public void hiddenCaptionsStayHiddenWhenTheScreenIsRecreated()
	{
		open(2);
		shadowOf(screen).clickMenuItem(R.id.captions);
		// The activity is rebuilt as on a configuration change, so the fragments come back from
		// saved state, the path where PhotoViewerFragment fetches BitmapCache itself.
		controller.recreate();
		screen = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, screen.photoPager.getCurrentItem());
		assertCaptions(View.GONE, 2);
		// The toggle must now flip from hidden to shown, so the screen's own caption state has to
		// come back hidden too, not only the pages'.
		shadowOf(screen).clickMenuItem(R.id.captions);
		assertCaptions(View.VISIBLE, 2);
	}

	@Test
	public void shareCopiesTheCurrentPhotoForTheFileProvider() throws Exception
	{
		open(2);
		shadowOf(screen).clickMenuItem(R.id.share);
		assertSharesCurrentPhoto();
	}

	@Test
	public void shareStartsNothingWhenThePhotoCannotBeCopied() throws Exception
	{
		open(2);
		// A plain file stands where the files dir should be, so the copy cannot be written.
		final File files = screen.getFilesDir();
		// delete succeeds only on an empty directory, so the files dir must hold nothing yet at
		// this point.
		assertTrue(files.delete() && files.createNewFile());
		// The click is still reported as handled even though nothing starts.
		assertTrue(shadowOf(screen).clickMenuItem(R.id.share));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void longPressOnThePhotoOffersShareAlone() throws Exception
	{
		open(1);
		// The long press goes to the photo view of the current page, which the fragment registered
		// for a context menu.
		page(1).findViewById(R.id.photo).performLongClick();
		final AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		final ListAdapter items = menu.getListView().getAdapter();
		assertEquals(1, items.getCount());
		assertEquals(screen.getString(R.string.photo_context_menu_share), ((MenuItem) items.getItem(0)).getTitle().toString());
		shadowOf(menu).clickOnItem(0);
		assertSharesCurrentPhoto();
	}

	@Test
	public void pinnedThemeWithUpToTheGrid()
	{
		open(0);
		// callGetThemeResId gives the theme actually applied: this screen uses the pinned style
		// with a background image, not the base class's unpinned ones.
		assertEquals(R.style.DetailOverrides_PinnedWithBackgroundImage, (int) shadowOf(screen).callGetThemeResId());
		assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(screen).clickMenuItem(android.R.id.home);
		final Intent up = shadowOf(screen).getNextStartedActivity();
		// Up from this screen starts the grid with CLEAR_TOP instead of finishing, because the
		// grid is the index screen.
		assertEquals(Gallery216822.class.getName(), up.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void adLayoutIsHidden()
	{
		open(0);
		assertEquals(View.GONE, screen.findViewById(R.id.contentAdLayout).getVisibility());
	}

	@Test
	public void positionsOutsideThePhotosGiveNoPath() throws Exception
	{
		open(0);
		final Method getPhotoPath = Gallery216822_Content.class.getDeclaredMethod("getPhotoPath", int.class);
		getPhotoPath.setAccessible(true);
		assertEquals("", getPhotoPath.invoke(screen, -1));
		// -1 and getCount() lie just outside the valid range of 0 to count - 1, and both must give
		// the same no-path result.
		assertEquals("", getPhotoPath.invoke(screen, screen.pagerAdapter.getCount()));
	}
}
