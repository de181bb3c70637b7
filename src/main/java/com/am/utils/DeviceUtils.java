/*
 * Static helpers for device checks and bitmap loading: vibration, free external storage, network
 * connectivity, relaxing the thread policy, and decoding image files at reduced size. Both decode
 * methods first read only the image bounds. They then pick a sample size from those bounds with
 * calculateSampleSize and decode again with that size.
 */
package com.am.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.os.Vibrator;
import android.widget.ImageView;

public class DeviceUtils {

	public static String sharedImagePath;
	public static String rootFolder, sdLargeFolder, sdSmallFolder, hdLargeFolder,
			hdDemoFolder, saveFolder;

	public static void vibrate(Context theContext, int milliseconds) {
		Vibrator v = (Vibrator) theContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(milliseconds);
	}

	public static Boolean hasEnoughStorage() {
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			// Both factors are cast to long before multiplying so large volumes cannot overflow
			// int.
			long bytesAvailable = ((long) stat.getBlockSize() * (long) stat
					.getAvailableBlocks());
			// The threshold is 50,000,000 bytes. Any failure reading the volume counts as not
			// enough space.
			if (bytesAvailable > 50000000)
				return true;
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Checks Wi-Fi, then mobile, then whatever network is active, stopping at the first connected
	 * one. Any exception leaves the result false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean available = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connectivity
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (netInfo != null && netInfo.isConnected()) {
				available = true;
			} else {
				netInfo = connectivity
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (netInfo != null && netInfo.isConnected()) {
					available = true;
				} else {
					netInfo = connectivity.getActiveNetworkInfo();
					if (netInfo != null && netInfo.isConnected()) {
						available = true;
					}
				}
			}
		} catch (Exception e) {

		}
		return available;
	}
	
	@SuppressLint("NewApi")
	public static void allowDiskOnMainThread(){
		try {
		// Replaces the current thread's policy with one that permits everything, so disk and
		// network calls on that thread are not flagged. Versions up to Gingerbread are left alone.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the view's current size. A view that has not been laid out yet reports 0 for both
	 * sides, and the screen's size stands in for it.
	 */
	public static Bitmap decodeForView(final String path, ImageView imageView) {
		int reqWidth = imageView.getWidth();
		int reqHeight = imageView.getHeight();
		if (reqWidth == 0 || reqHeight == 0) {
			reqWidth = imageView.getResources().getDisplayMetrics().widthPixels;
			reqHeight = imageView.getResources().getDisplayMetrics().heightPixels;
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call fills only outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
	
	/**
	 * Same two-pass decode as decodeForView, but with a size given by the caller. Any exception
	 * yields null.
	 */
	public static Bitmap decodeSampledFile(String file, int reqWidth,
			int reqHeight) {
		Bitmap bitmap = null;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file, options);
			options.inSampleSize = calculateSampleSize(options, reqWidth,
					reqHeight);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(file, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static int calculateSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Samples only when a side exceeds its target, and takes the smaller ratio so both sides
		// stay near or above their targets. Example: 4000x3000 into 1000x1000 gives a height ratio
		// of 3 and a width ratio of 4, so the result is 3.
		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width
					/ (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

}
