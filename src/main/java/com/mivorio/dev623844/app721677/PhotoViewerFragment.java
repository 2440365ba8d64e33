package com.mivorio.dev623844.app721677;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment
{
	private static final String ARG_ASSET_PATH = "assetPath";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

	private BitmapCache cache;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsShown, BitmapCache cache)
	{
		final PhotoViewerFragment fragment = new PhotoViewerFragment();
		final Bundle args = new Bundle();
		args.putString(ARG_ASSET_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
		fragment.setArguments(args);
		fragment.cache = cache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final Bundle args = getArguments();
		final View view = inflater.inflate(R.layout.photo_viewer, container, false);
		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));

		// A fragment restored with its activity comes back without the cache.
		if (cache == null)
			cache = BitmapCache.getInstance(getActivity());
		final String assetPath = args.getString(ARG_ASSET_PATH);
		final ImageView photo = view.findViewById(R.id.photo);
		photo.setTag(assetPath);
		final BitmapDrawable cachedImage = cache.getBitmap(assetPath, new ImageLoadTask(photo, assetPath));
		if (cachedImage != null)
		{
			photo.setImageDrawable(cachedImage);
			photo.setTag(null);
		}
		getActivity().registerForContextMenu(photo);
		showCaptions(view, args.getBoolean(ARG_CAPTIONS_SHOWN));
		return view;
	}

	/**
	 * The state is kept in the arguments, so the page's view follows it when it is made again.
	 * Title and caption are all the page shows of it, so a full refresh redoes no more than that.
	 */
	public void setCaptionsVisible(boolean visible, boolean fullRefresh)
	{
		getArguments().putBoolean(ARG_CAPTIONS_SHOWN, visible);
		final View view = getView();
		if (view != null)
		{
			showCaptions(view, visible);
		}
	}

	private static void showCaptions(View view, boolean visible)
	{
		final int visibility = visible ? View.VISIBLE : View.GONE;
		view.findViewById(R.id.title).setVisibility(visibility);
		view.findViewById(R.id.caption).setVisibility(visibility);
	}
}
