/*
 * Checks FileAssetProvider through the application's ContentResolver under Robolectric. The path
 * after the authority is an asset path. One test reads a real asset back through plain and typed
 * descriptors and through the query's name, size and type columns. Another uses a path with no
 * asset behind it, and a third shows that insert, update and delete leave the served asset
 * unchanged.
 */
package com.mivorio.dev623844.app721677;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * FileAssetProvider as another app reaches it, through a ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest
{
	private static final String ASSET = "Gallery216822/gallery_0/photo_2.jpg";
	/**
	 * The URI path is the asset path itself, appended after the provider's authority.
	 */
	private static final Uri URI = Uri.parse("content://com.mivorio.dev623844.app721677.provider.FileAssetProvider/" + ASSET);

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void servesTheAssetWithItsNameSizeAndType() throws Exception
	{
		// The expected bytes come straight from the asset manager, so the comparisons hold
		// whatever the file contains.
		final byte[] asset = RuntimeEnvironment.getApplication().getAssets().open(ASSET).readAllBytes();
		assertEquals("image/jpeg", resolver.getType(URI));
		assertArrayEquals(asset, resolver.openAssetFileDescriptor(URI, "r").createInputStream().readAllBytes());
		assertArrayEquals(asset, resolver.openTypedAssetFileDescriptor(URI, "image/*", null).createInputStream().readAllBytes());

		final Cursor cursor = resolver.query(URI, null, null, null, null);
		cursor.moveToFirst();
		// The display name is the last path segment alone, not the whole asset path.
		assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
		assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
	}

	@Test
	public void aPathThatNamesNoAssetHasNoSizeAndCannotBeOpened()
	{
		final Uri missing = Uri.parse("content://com.mivorio.dev623844.app721677.provider.FileAssetProvider/Gallery216822/none.jpg");
		final Cursor cursor = resolver.query(missing, null, null, null, null);
		cursor.moveToFirst();
		// getColumnIndex returns -1 for a column the cursor lacks, so the size column is left out
		// rather than given a null or zero.
		assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
		assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		try
		{
			resolver.openAssetFileDescriptor(missing, "r");
			fail();
		}
		catch (final FileNotFoundException e)
		{
			// The error text is the app's unable_to_open_file string formatted with the URI.
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing), e.getMessage());
		}
	}

	@Test
	public void writesChangeNothing() throws Exception
	{
		final ContentValues values = new ContentValues();
		values.put(OpenableColumns.DISPLAY_NAME, "other.jpg");
		assertNull(resolver.insert(URI, values));
		assertEquals(0, resolver.update(URI, values, null, null));
		assertEquals(0, resolver.delete(URI, null, null));
		final AssetFileDescriptor fd = resolver.openAssetFileDescriptor(URI, "r");
		// Matching the descriptor length to the asset's byte count shows the earlier writes did
		// not alter what is served.
		assertEquals(RuntimeEnvironment.getApplication().getAssets().open(ASSET).readAllBytes().length, fd.getLength());
		fd.close();
	}
}
