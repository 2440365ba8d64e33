/*
 * Gives every item a fixed pixel offset on all four sides, so adjacent items sit twice that far
 * apart.
 */
package com.mivorio.dev623844.app721677;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the same space, given in dp, around each item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
	private final int spacing;

	public SpacingItemDecoration(Context context, float dp)
	{
		// The cast truncates: 3 dp at density 1.5 gives 4.5, stored as 4 px.
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		outRect.set(spacing, spacing, spacing, spacing);
	}
}
