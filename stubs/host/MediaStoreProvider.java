/*
 * Host stand-in, not part of the app: the device's media store (authority "media") that saveas
 * writes to. Robolectric's own media provider refuses the app's _data value and a delete that
 * matches no row, where a device of the app's time took both. This one keeps the audio rows in
 * a SQLite table. The start and the tests register it in place of Robolectric's.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreProvider extends ContentProvider {

	private static final String TABLE = "audio";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE " + TABLE + " (" + MediaStore.MediaColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MediaStore.MediaColumns.DATA + " TEXT, " + MediaStore.MediaColumns.TITLE + " TEXT, "
				+ MediaStore.MediaColumns.MIME_TYPE + " TEXT, " + MediaStore.Audio.Media.ARTIST + " TEXT, "
				+ MediaStore.Audio.Media.IS_RINGTONE + " INTEGER, " + MediaStore.Audio.Media.IS_NOTIFICATION + " INTEGER, "
				+ MediaStore.Audio.Media.IS_ALARM + " INTEGER, " + MediaStore.Audio.Media.IS_MUSIC + " INTEGER)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(TABLE, null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(TABLE, selection, selectionArgs);
	}

	/** The row that the uri names. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(TABLE, projection, MediaStore.MediaColumns._ID + " = ?",
				new String[] {String.valueOf(ContentUris.parseId(uri))}, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		try (Cursor row = query(uri, new String[] {MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
			return row.moveToFirst() ? row.getString(0) : null;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
