/*
 * Glide transformation that rounds bitmap corners with the radius given to the constructor. The
 * radius is part of the disk cache key, equals and hashCode. Two instances therefore match only
 * when their radii match, and images rounded with different radii are cached separately.
 */
package com.meltanor.zddjq.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Rounds the corners by radius px.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.meltanor.zddjq.glide.GlideRoundTransform";
    private final int mRadius;

    /**
     * The context is not used; only the radius is kept.
     */
    public GlideRoundTransform(Context context, int radius) {
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, mRadius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For radius 8 the key is the bytes of ID followed by "8", so each radius gets its own
        // disk cache entries.
        messageDigest.update((ID + mRadius).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        // For radius 8 this gives ID.hashCode() * 31 + 8, which agrees with equals comparing the
        // radius.
        return ID.hashCode() * 31 + mRadius;
    }
}
