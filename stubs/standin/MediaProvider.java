// Stand-in for the host's MediaStore provider (authority "media"), which Robolectric lacks:
// answers content://media/external/{images,video,audio}/media and external/file from the real
// files under external storage. Selection and sort order are ignored (MediaUtils sends none).
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaProvider extends ContentProvider {

	private static final String[] COLUMNS = { "_id", "_data", "_display_name", "title", "_size",
			"date_modified", "date_added", "mime_type" };

	private static final Map<String, String> MIME = new HashMap<String, String>();
	static {
		String[] pairs = { "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
				"bmp", "image/bmp", "webp", "image/webp", "mp4", "video/mp4", "3gp", "video/3gpp",
				"mkv", "video/x-matroska", "webm", "video/webm", "avi", "video/x-msvideo",
				"mov", "video/quicktime", "wmv", "video/x-ms-wmv", "mp3", "audio/mpeg", "wav", "audio/x-wav",
				"ogg", "audio/ogg", "m4a", "audio/mp4", "aac", "audio/aac", "flac", "audio/flac",
				"amr", "audio/amr", "apk", "application/vnd.android.package-archive", "txt", "text/plain",
				"pdf", "application/pdf", "doc", "application/msword",
				"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
				"xls", "application/vnd.ms-excel",
				"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
				"ppt", "application/vnd.ms-powerpoint",
				"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
				"zip", "application/zip", "rar", "application/x-rar-compressed", "7z", "application/x-7z-compressed",
				"tar", "application/x-tar", "gz", "application/gzip" };
		for (int i = 0; i < pairs.length; i += 2) {
			MIME.put(pairs[i], pairs[i + 1]);
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** MIME type from the file name's extension, application/octet-stream when unknown. */
	public static String mimeType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		String mime = MIME.get(ext);
		return mime != null ? mime : "application/octet-stream";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> segs = uri.getPathSegments();
		String kind = segs.size() > 1 ? segs.get(1) : "file";
		String prefix = kind.equals("images") ? "image/" : kind.equals("video") ? "video/"
				: kind.equals("audio") ? "audio/" : "";
		String[] cols = projection != null ? projection : COLUMNS;
		MatrixCursor cursor = new MatrixCursor(cols);
		List<File> files = new ArrayList<File>();
		walk(Environment.getExternalStorageDirectory(), files);
		// Ids count every file walked, matching or not, so they are positions in the sorted walk
		// and shift as files change, unlike MediaStore's stored ids.
		long id = 0;
		for (File f : files) {
			id++;
			String mime = mimeType(f.getName());
			if (!mime.startsWith(prefix)) {
				continue;
			}
			String name = f.getName();
			int dot = name.lastIndexOf('.');
			long date = f.lastModified() / 1000;
			Object[] row = new Object[cols.length];
			for (int i = 0; i < cols.length; i++) {
				String c = cols[i];
				// Both date columns take the file's modification time in seconds, whereas
				// MediaStore's date_added records when the file was added.
				row[i] = c.equals("_id") ? (Object) id : c.equals("_data") ? f.getAbsolutePath()
						: c.equals("_display_name") ? name : c.equals("title") ? (dot > 0 ? name.substring(0, dot) : name)
						: c.equals("_size") ? (Object) f.length() : c.equals("mime_type") ? mime
						: c.startsWith("date_") ? (Object) date : null;
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	private static void walk(File dir, List<File> out) {
		File[] list = dir.listFiles();
		if (list == null) {
			return;
		}
		Arrays.sort(list);
		for (File f : list) {
			if (f.isDirectory()) {
				walk(f, out);
			} else {
				out.add(f);
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Insert, update and delete here change nothing and report no row, unlike MediaStore.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
