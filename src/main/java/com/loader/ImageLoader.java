package com.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.am.utils.ImageEffects;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows image files in grid cells: decoded small on two background threads and kept in a memory
 * cache.
 */
public class ImageLoader {
	private LruCache<String, Bitmap> cache;
	private ExecutorService executor = Executors.newFixedThreadPool(2);
	private Handler handler = new Handler(Looper.getMainLooper());
	private int cellSize;

	public ImageLoader(Context context) {
		cellSize = (int) (100 * context.getResources().getDisplayMetrics().density);
		// an eighth of the heap, counted in kilobytes
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String path, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public void displayImage(final String path, final ImageView imageView) {
		// The tag names the path the view is bound to now; a recycled view drops older results.
		imageView.setTag(path);
		Bitmap bitmap = path == null ? null : cache.get(path);
		imageView.setImageBitmap(bitmap);
		if (bitmap != null || path == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap decoded = ImageEffects.decodeSampledFile(path, cellSize, cellSize);
				if (decoded == null) {
					return;
				}
				cache.put(path, decoded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(decoded);
						}
					}
				});
			}
		});
	}

	public void clear() {
		cache.evictAll();
	}
}
