/*
 * Loads the device's image albums off the main thread and hands the list to a callback. start
 * creates and runs the task. doInBackground queries the media store and groups images into one
 * entry per bucket, and onPostExecute delivers the result on the main thread.
 */
package com.am.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.am.folder.FolderItem;
import com.am.utils.MediaQueries;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LoadAlbumsTask extends AsyncTask<Void, Void, List<FolderItem>> {

    /**
     * Weak references let the context and callback be collected while the query runs. If that
     * happens, the task skips the work or the delivery.
     */
    private final WeakReference<Context> contextRef;
    private final WeakReference<AlbumsCallback> callbackRef;

    public static void start(Context context, AlbumsCallback callback) {
        LoadAlbumsTask task = new LoadAlbumsTask(context, callback);
        task.execute();
    }

    private LoadAlbumsTask(Context context, AlbumsCallback callback) {
        contextRef = new WeakReference<Context>(context);
        callbackRef = new WeakReference<AlbumsCallback>(callback);
    }

	@Override
	protected List<FolderItem> doInBackground(Void... params) {
		Context context = contextRef.get();
		// Stays null when the context is gone, so the callback may receive null rather than an
		// empty list.
		ArrayList<FolderItem> albums = null;
		if (context != null) {
			albums = new ArrayList<FolderItem>();
			Cursor cur = MediaQueries.queryImages(context, MediaQueries.IMAGES_URI);
			// A null cursor leaves the list empty.
			if (cur != null) {
				MediaQueries.collectAlbums(context, cur, albums);
				cur.close();
			}
		}
		return albums;
	}

	@Override
	protected void onPostExecute(List<FolderItem> result) {
		super.onPostExecute(result);
		AlbumsCallback callback = callbackRef.get();
		if (callback != null) {
			callback.onAlbumsLoaded(result);
		}
	}
	
	public static interface AlbumsCallback {
		public void onAlbumsLoaded(List<FolderItem> loaded);
	}

}
