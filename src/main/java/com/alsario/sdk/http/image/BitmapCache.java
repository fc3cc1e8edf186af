/*
 * Volley's ImageLoader looks images up and stores them here by key. The LRU evicts the least
 * recently used entries once their total size passes the limit.
 */
package com.alsario.sdk.http.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * In-memory image cache for Volley's ImageLoader, bounded to an eighth of the heap.
 */
public class BitmapCache implements ImageCache {
	private LruCache<String, Bitmap> mCache = null;

	public BitmapCache() {
		mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Bytes, the same unit as the limit: a 100x50 ARGB_8888 bitmap has 400 row bytes,
				// so it counts as 20000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
