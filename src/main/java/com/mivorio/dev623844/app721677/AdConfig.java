/*
 * Holds the single ad location, CONTENT, that banner loading can be given.
 */
package com.mivorio.dev623844.app721677;

public final class AdConfig
{
	public enum AdLocation
	{
		CONTENT
	}
}
