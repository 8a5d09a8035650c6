/*
 * Declares a Kotlin suspend-style bitmap step: transform takes Bitmap, ImageOptions and
 * Continuation; getKey returns a String.
 */
package app.imaging;

import android.graphics.Bitmap;

import app.options.ImageOptions;

import kotlin.coroutines.Continuation;

public interface BitmapTransformer {
    public abstract String getKey();

    public abstract Object transform(Bitmap bitmap, ImageOptions imageOptions, Continuation continuation);
}
