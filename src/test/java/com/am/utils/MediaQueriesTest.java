package com.am.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import com.am.folder.FolderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaQueriesTest {

	@Test
	public void keepsTheFirstImageOfEachBucket() {
		MatrixCursor images = new MatrixCursor(MediaQueries.PROJECTION);
		images.addRow(new Object[] { 1, 0, "/p/Wedding/new.png", "Wedding", "10" });
		images.addRow(new Object[] { 2, 0, "/p/Family/a.png", "Family", "20" });
		images.addRow(new Object[] { 3, 0, "/p/Wedding/old.png", "Wedding", "10" });
		images.addRow(new Object[] { 4, 0, "/p/x.png", null, null });
		images.addRow(new Object[] { 5, 0, "/p/y.png", null, null });
		ArrayList<FolderItem> albums = new ArrayList<FolderItem>();
		MediaQueries.collectAlbums(RuntimeEnvironment.getApplication(), images, albums);
		assertEquals(3, albums.size());
		assertEquals("Wedding", albums.get(0).getTitle());
		assertEquals("/p/Wedding/new.png", albums.get(0).getPath());
		assertEquals("Family", albums.get(1).getTitle());
		assertNull(albums.get(2).getTitle());
		assertEquals("/p/x.png", albums.get(2).getPath());

		// A cursor without the file column: every row fails and is skipped.
		MatrixCursor noData = new MatrixCursor(new String[] { "bucket_id", "bucket_display_name" });
		noData.addRow(new Object[] { "10", "Wedding" });
		albums.clear();
		MediaQueries.collectAlbums(RuntimeEnvironment.getApplication(), noData, albums);
		assertTrue(albums.isEmpty());
	}
}
