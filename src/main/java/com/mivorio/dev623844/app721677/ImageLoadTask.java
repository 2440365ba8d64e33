package com.mivorio.dev623844.app721677;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image, sampled down to the view's size, and puts it in BitmapCache. The view
 * gets it only while its tag still names the asset, for a recycled view may wait for another.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable>
{
	private final ImageView view;
	private final String assetName;
	private final Resources resources;
	private final int width;
	private final int height;

	public ImageLoadTask(ImageView view, String assetName)
	{
		this.view = view;
		this.assetName = assetName;
		resources = view.getResources();
		// Before layout only the layout params know the size; match_parent and wrap_content
		// give no size, so the image is not sampled down.
		width = view.getWidth() > 0 ? view.getWidth() : view.getLayoutParams().width;
		height = view.getHeight() > 0 ? view.getHeight() : view.getLayoutParams().height;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params)
	{
		try
		{
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
					&& options.outHeight / (options.inSampleSize * 2) >= height)
			{
				options.inSampleSize *= 2;
			}
			final Bitmap bitmap = decode(options);
			return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
		}
		catch (final IOException e)
		{
			return null;
		}
	}

	private Bitmap decode(BitmapFactory.Options options) throws IOException
	{
		final InputStream in = resources.getAssets().open(assetName);
		try
		{
			return BitmapFactory.decodeStream(in, null, options);
		}
		finally
		{
			in.close();
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable)
	{
		if (drawable == null)
			return;
		BitmapCache.getInstance(view.getContext()).put(assetName, drawable);
		if (assetName.equals(view.getTag()))
		{
			view.setImageDrawable(drawable);
			view.setTag(null);
		}
	}
}
