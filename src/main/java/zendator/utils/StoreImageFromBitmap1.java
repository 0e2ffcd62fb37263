/*
 * Maps an image URL to a file under the app's hidden image folder, or for storeImageDisplay under
 * the download folder, and checks for, finds or writes that file. Every method builds the path the
 * same way: the folder, a slash, then the URL after URLString.getReplaceURL, split at the last
 * slash into a directory and a file name. The store methods create the directory, then compress
 * the bitmap as PNG for a ".png" name and as JPEG otherwise. They differ only in the folder and in
 * whether they return a success flag or the written path.
 */
package zendator.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StoreImageFromBitmap1 {

    public static boolean isImageAvail(Context context, String imagePath) {
        String path1 = URLString.getReplaceURL(imagePath);
        // E.g. folder "/h" and url "img/a.jpg" give "/h/img/a.jpg", with directory "/h/img" and
        // file name "a.jpg".
        String path = URLString.getImageHidePath(context) + "/" + path1;
        int index = path.lastIndexOf("/");
        String path2 = path.substring(0, index);
        String fileName = path.substring(index + 1, path.length());
        path = path2 + "/" + fileName;
        File f = new File(path);
        return f.exists();
    }
    public static String getLocalPath(Context context, String imagePath) {
        String path1 = URLString.getReplaceURL(imagePath);
        String path = URLString.getImageHidePath(context) + "/" + path1;
        int index = path.lastIndexOf("/");
        String path2 = path.substring(0, index);
        String fileName = path.substring(index + 1, path.length());
        path = path2 + "/" + fileName;
        File f = new File(path);
        // Returns the full path of an existing copy, or "" when there is none.
        if (f.exists()){
            return path;
        }
        return "";
    }

    public static boolean storeImage(Context context, Bitmap image, String imagePath) {
        boolean b = false;
        String path1 = URLString.getReplaceURL(imagePath);
        String path = URLString.getImageHidePath(context) + "/" + path1;
        int index = path.lastIndexOf("/");
        String path2 = path.substring(0, index);
        String fileName = path.substring(index + 1, path.length());
        // The file name must contain a dot; without one lastIndexOf gives -1 and substring throws
        // before any directory is made. The extension keeps its dot, e.g. ".jpg".
        String type = fileName.substring(fileName.lastIndexOf("."), fileName.length());
        File f = new File(path2);
        if (!f.exists()) {
            // The result of mkdirs isn't checked; if the directory can't be made, opening the
            // stream throws FileNotFoundException, which is logged and gives false.
            f.mkdirs();
        }
        try {
            String filePath = f.toString() + "/" + fileName;
            FileOutputStream fOut = new FileOutputStream(filePath);

            BufferedOutputStream fos =
                    new BufferedOutputStream(fOut);
            // Only an exact lowercase ".png" gets PNG; ".PNG", ".webp" or ".jpg" all get JPEG at
            // quality 100, and PNG ignores the quality value.
            if (!type.equals(".png")) {
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } else {
                image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            try {
                // The finally closes the stream even when flush fails; that IOException is still
                // caught below, and the method then reports failure.
                fos.flush();
            } finally {
                fos.close();
            }
            // Set only when no exception was thrown while opening, writing and closing the file.
            b = true;
        } catch (FileNotFoundException ex) {
            Log.e("Error", ex.toString());
        } catch (IOException ex) {
            Log.e("Error", ex.toString());
        }
        return b;
    }
    /**
     * Same write as storeImage, but returns the full path written, or "" if an exception occurred.
     */
    public static String storeImage2(Context context, Bitmap image, String imagePath) {
        String b = "";
        String path1 = URLString.getReplaceURL(imagePath);
        String path = URLString.getImageHidePath(context) + "/" + path1;
        int index = path.lastIndexOf("/");
        String path2 = path.substring(0, index);
        String fileName = path.substring(index + 1, path.length());
        String type = fileName.substring(fileName.lastIndexOf("."), fileName.length());
        File f = new File(path2);
        if (!f.exists()) {
            f.mkdirs();
        }
        try {
            String filePath = f.toString() + "/" + fileName;
            FileOutputStream fOut = new FileOutputStream(filePath);

            BufferedOutputStream fos =
                    new BufferedOutputStream(fOut);
            if (!type.equals(".png")) {
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } else {
                image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            try {
                fos.flush();
            } finally {
                fos.close();
            }
            b = path;
        } catch (FileNotFoundException ex) {
            Log.e("Error", ex.toString());
        } catch (IOException ex) {
            Log.e("Error", ex.toString());
        }
        return b;
    }
    /**
     * Same as storeImage2, but the file goes under URLString.getDownloadVisiblePath instead of the
     * hidden folder.
     */
    public static String storeImageDisplay(Context context, Bitmap image, String imagePath) {
        String b = "";
        String path1 = URLString.getReplaceURL(imagePath);
        String path = URLString.getDownloadVisiblePath(context) + "/" + path1;
        int index = path.lastIndexOf("/");
        String path2 = path.substring(0, index);
        String fileName = path.substring(index + 1, path.length());
        String type = fileName.substring(fileName.lastIndexOf("."), fileName.length());
        File f = new File(path2);
        if (!f.exists()) {
            f.mkdirs();
        }
        try {
            String filePath = f.toString() + "/" + fileName;
            FileOutputStream fOut = new FileOutputStream(filePath);

            BufferedOutputStream fos =
                    new BufferedOutputStream(fOut);
            if (!type.equals(".png")) {
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } else {
                image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            try {
                fos.flush();
            } finally {
                fos.close();
            }
            b = path;
        } catch (FileNotFoundException ex) {
            Log.e("Error", ex.toString());
        } catch (IOException ex) {
            Log.e("Error", ex.toString());
        }
        return b;
    }
}
