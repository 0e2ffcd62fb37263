package zendator.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The folder the user chose for downloads (a path, or a document tree URI for an SD card), kept
 * in the preferences "Storage", and copies into it.
 */
public class StoregePath2 {
    private static final String PREFERENCES = "Storage";
    private static final String Key_DefaultPath = "DefaultPath";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getDefaultPath(Context context) {
        return preferences(context).getString(Key_DefaultPath, "");
    }

    public static void setDefaultPath(Context context, String path) {
        preferences(context).edit().putString(Key_DefaultPath, path).apply();
    }

    /**
     * The storage roots to look for downloads in, rows keyed "Path": the chosen folder first, then
     * those StoregePath finds.
     */
    public static ArrayList<HashMap<String, String>> getPath(Context context) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        String chosen = getDefaultPath(context);
        if (!chosen.equals("") && !isSDCardURI(context)) {
            HashMap<String, String> map = new HashMap<>();
            map.put(StoregePath.Key_Path, chosen);
            list.add(map);
        }
        for (HashMap<String, String> map : StoregePath.getPath1(context)) {
            if (!map.get(StoregePath.Key_Path).equals(chosen)) {
                list.add(map);
            }
        }
        return list;
    }

    /** Whether the chosen folder is other than the app's own. */
    public static boolean isSDCardSelected(Context context) {
        String chosen = getDefaultPath(context);
        return !chosen.equals("") && !chosen.equals(URLString.getRootPathInternal(context));
    }

    /** Whether the chosen folder is a document tree URI rather than a path. */
    public static boolean isSDCardURI(Context context) {
        return getDefaultPath(context).startsWith("content://");
    }

    /**
     * The folder relPath ("/a/b") under the chosen document tree, made where missing.
     */
    public static DocumentFile createFolder(Context context, String relPath) {
        DocumentFile folder = DocumentFile.fromTreeUri(context, Uri.parse(getDefaultPath(context)));
        for (String name : relPath.split("/")) {
            if (name.isEmpty() || folder == null) {
                continue;
            }
            DocumentFile child = folder.findFile(name);
            folder = child != null ? child : folder.createDirectory(name);
        }
        return folder;
    }

    /** Copies the file at srcPath into the document folder, replacing one of the same name. */
    public static void CopyFile(Context context, String srcPath, DocumentFile folder) {
        File source = new File(srcPath);
        DocumentFile old = folder.findFile(source.getName());
        DocumentFile target = folder.createFile("application/octet-stream", source.getName());
        if (target == null) {
            return;
        }
        try (InputStream in = new FileInputStream(source);
             OutputStream out = context.getContentResolver().openOutputStream(target.getUri())) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            android.util.Log.e("CopyFile", e.toString());
            target.delete();
            return;
        }
        if (old != null) {
            old.delete();
            target.renameTo(source.getName());
        }
    }

    /** Copies the file to destPath, making its folders. */
    public static void copyFormFile(Context context, File source, String destPath) {
        File target = new File(destPath);
        target.getParentFile().mkdirs();
        try {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            android.util.Log.e("copyFormFile", e.toString());
        }
    }

    private static final String Key_SDCardPath = "SDCardPath";

    public static String getSDCardPath(Context context) {
        return preferences(context).getString(Key_SDCardPath, "");
    }

    public static void setSDCardPath(Context context, String path) {
        preferences(context).edit().putString(Key_SDCardPath, path).apply();
    }

    /** Whether the app may write to the SD card folder the user granted. */
    public static boolean isSdCardWritable(Context context) {
        String path = getSDCardPath(context);
        if (path.startsWith("content://")) {
            DocumentFile folder = DocumentFile.fromTreeUri(context, Uri.parse(path));
            return folder != null && folder.canWrite();
        }
        return !path.equals("") && new File(path).canWrite();
    }

    /** The SD card's mount point, "" when there is none. */
    public static String getExternalMounts() {
        return StoregePath.getExternalMounts();
    }
}
