/*
 * Reads image rows from the media store and folds them into one album entry per bucket.
 * queryImages returns rows newest first. collectAlbums keeps the first row seen for each bucket
 * id, so every album gets its most recently added image. Closing the cursor is left to the caller.
 */
package com.am.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.am.folder.FolderItem;

import java.util.ArrayList;
import java.util.HashSet;

public class MediaQueries {

	/**
	 * Any column that collectAlbums reads must be listed here, or getColumnIndex returns -1 for
	 * it.
	 */
	public static final String[] PROJECTION = { MediaStore.Images.ImageColumns._ID
			, MediaStore.Images.ImageColumns.MINI_THUMB_MAGIC
			, MediaStore.Images.ImageColumns.DATA
			, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
			, MediaStore.Images.ImageColumns.BUCKET_ID };

	public static final Uri IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	// Adds one entry per bucket, using the first image found in it
	public static void collectAlbums(Context context, Cursor cur,
			ArrayList<FolderItem> dest) {
		HashSet<String> collectedIds = new HashSet<String>();

		final int bucketIdColumn = cur
				.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
		final int nameColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

		if (cur.moveToFirst()) {
			do {
				try {
					final String bucketId = cur.getString(bucketIdColumn);
					final String image = cur
							.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
					// HashSet.add returns false for a bucket already seen, so later images of that
					// bucket are skipped.
					if (collectedIds.add(bucketId)) {
						final FolderItem item = new FolderItem(bucketId,
								cur.getString(nameColumn), image);
						dest.add(item);
					}

				} catch (Exception e) {
					// A row that fails to read is logged and skipped, and the loop goes on.
					e.printStackTrace();
				}

			} while (cur.moveToNext());
		}
	}
	
	public static Cursor queryImages(Context context, Uri target) {
		final ContentResolver resolver = context.getContentResolver();
		// A null selection returns every image under the target URI.
		String selection = null;
		String[] selectionArgs = null;
		final String sort = MediaStore.Images.ImageColumns.DATE_ADDED + " desc";
		return resolver.query(target, PROJECTION, selection, selectionArgs,
				sort);
	}
	
}
