// Stand-in for the device's MediaStore images provider (content://media), part of the host:
// an SQLite table of the pictures in stubs/pictures/<album>/, copied to the device's Pictures folder.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MediaStoreProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images(_id INTEGER PRIMARY KEY, mini_thumb_magic INTEGER,"
				+ " _data TEXT, bucket_display_name TEXT, bucket_id TEXT, date_added INTEGER)");
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File[] albums = new File("stubs/pictures").listFiles();
		long added = 1;
		for (File album : albums) {
			File dest = new File(pictures, album.getName());
			dest.mkdirs();
			for (File picture : album.listFiles()) {
				File copy = new File(dest, picture.getName());
				try {
					Files.copy(picture.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
				ContentValues row = new ContentValues();
				row.put("mini_thumb_magic", 0);
				row.put("_data", copy.getPath());
				row.put("bucket_display_name", album.getName());
				row.put("bucket_id", String.valueOf(dest.getPath().hashCode()));
				row.put("date_added", added++);
				db.insert("images", null, row);
			}
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
