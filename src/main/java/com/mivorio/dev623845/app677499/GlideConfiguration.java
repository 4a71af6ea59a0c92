package com.mivorio.dev623845.app677499;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Sets DecodeFormat.PREFER_ARGB_8888, four bytes per pixel, on the builder passed in.
 */
public class GlideConfiguration
        implements com.bumptech.glide.d.a {

    @Override
    public void a(GlideBuilder builder) {
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
