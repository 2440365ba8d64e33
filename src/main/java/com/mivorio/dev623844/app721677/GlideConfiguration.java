package com.mivorio.dev623844.app721677;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a
{
	@Override
	public final void a(f_2 options)
	{
		// PREFER_ARGB_8888 uses 4 bytes per pixel, so 1080x1920 takes about 8.3 MB.
		options.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
