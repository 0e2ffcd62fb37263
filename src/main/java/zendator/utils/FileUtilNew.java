/*
 * Copies the content behind a URI into the app's cache directory. The file is named after the
 * provider's display name, and any earlier file of that name is overwritten.
 */
package zendator.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A content address copied to a file of the same name in the app's cache. */
public class FileUtilNew {
    public static File from(Context context, Uri uri) throws IOException {
        String name = "file";
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // The name column may be absent; in that case the default "file" stays.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0) {
                name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        } catch (RuntimeException e) {
            // A failing query falls back to the URI's last path segment; a null segment becomes
            // the text "null".
            name = "" + uri.getLastPathSegment();
        }
        // Keeps only the final path component, so "../x.pdf" becomes "x.pdf" and the file stays
        // directly inside the cache directory.
        name = new File(name).getName();
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            name = "file";
        }
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
