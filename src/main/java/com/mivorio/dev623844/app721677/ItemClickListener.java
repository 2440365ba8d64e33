/*
 * Callback that reports a tapped item by its position in a list.
 */
package com.mivorio.dev623844.app721677;

public interface ItemClickListener
{
	void onItemClick(int position);
}
