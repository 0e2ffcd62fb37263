/*
 * Hands an image or file to another app through an ACTION_SEND chooser, optionally limited to one
 * package. The two shareImage overloads first write a JPEG copy into a new MediaStore image entry
 * and send that entry's content URI; if the write fails they delete the entry and show a toast.
 * shareFile instead asks the media scanner to index an existing file, and in the scan callback
 * sends a FileProvider URI for it with read permission granted. An ActivityNotFoundException from
 * starting the chooser is reported through ToastMsg rather than thrown.
 */
package zendator.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.OutputStream;
import java.util.Date;

public class MyShare {
    public static void shareImage(Activity activity, String ImagePath, String message, String package_name) {

        // decodeFile gives null when the path can't be decoded; the NullPointerException from
        // compress below then lands in the catch, so the empty entry is removed and nothing is
        // shared.
        Bitmap icon = BitmapFactory.decodeFile(ImagePath);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        ContentValues values = new ContentValues();
        // The title is "Image_" plus the current epoch milliseconds, e.g. Image_1234567890123, so
        // shares made in different milliseconds get different titles.
        values.put(MediaStore.Images.Media.TITLE, "Image_" + new Date().getTime());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // This URI is both the write target and the stream that is shared; after a successful
        // share the entry is left in the media store.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream outstream = activity.getContentResolver().openOutputStream(uri)) {
            // Quality 100 is the highest JPEG setting; the image is always re-encoded, whatever
            // its source format.
            // compress reports a failed write by returning false, not by throwing.
            if (!icon.compress(Bitmap.CompressFormat.JPEG, 100, outstream)) {
                throw new java.io.IOException("The image was not written");
            }
        } catch (Exception e) {
            // A failed write is printed, the inserted entry is removed and nothing is shared.
            System.err
                    .println(e.toString());
            if (uri != null) {
                activity.getContentResolver().delete(uri, null, null);
            }
            Toast.makeText(activity, "!Oops something went wrong, please try again", Toast.LENGTH_LONG).show();
            return;
        }
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // An empty message sends no EXTRA_TEXT; message and package_name must be non-null, since
        // equals is called on them.
        if (!message.equals("")) {
            share.putExtra(Intent.EXTRA_TEXT, message);
        }
        if (!package_name.equals("")) {
            // A non-empty package restricts the chooser to that app; if that app isn't installed,
            // startActivity throws ActivityNotFoundException, which is caught below.
            share.setPackage(package_name);
        }
        try {
            activity.startActivity(Intent.createChooser(share, "Share Image"));
        } catch (android.content.ActivityNotFoundException ex) {
            ToastMsg.mToastMsg(activity, "app have not been installed.", 1);
        }
    }

    /**
     * Same MediaStore write, rollback and send as the path overload, but it compresses the
     * caller's bitmap directly, so there is no decode step that can fail.
     */
    public static void shareImage(Activity activity, Bitmap bitmap, String message, String package_name) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Image_" + new Date().getTime());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream outstream = activity.getContentResolver().openOutputStream(uri)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream)) {
                throw new java.io.IOException("The image was not written");
            }
        } catch (Exception e) {
            System.err
                    .println(e.toString());
            if (uri != null) {
                activity.getContentResolver().delete(uri, null, null);
            }
            Toast.makeText(activity, "!Oops something went wrong, please try again", Toast.LENGTH_LONG).show();
            return;
        }
        share.putExtra(Intent.EXTRA_STREAM, uri);
        if (!message.equals("")) {
            share.putExtra(Intent.EXTRA_TEXT, message);
        }
        if (!package_name.equals("")) {
            share.setPackage(package_name);
        }
        try {
            activity.startActivity(Intent.createChooser(share, "Share Image"));
        } catch (android.content.ActivityNotFoundException ex) {
            ToastMsg.mToastMsg(activity, "app have not been installed.", 1);
        }
    }

    public static void shareFile(final Activity activity, final String filePath,
                                 final String contentType, String for_package_name)
    {
        try {
            // disableDeathOnFileUriExposure is looked up by reflection because it is not public
            // API; any failure, such as the method being absent, is printed and the share still
            // goes ahead.
            Class.forName("android.os.StrictMode")
                    .getMethod("disableDeathOnFileUriExposure")
                    .invoke(null);
        } catch (Exception e) {
            // Only if printing the trace itself throws does the method stop with a toast.
            try {
                e.printStackTrace();
            }catch (Exception e1){
                Toast.makeText(activity, "!Oops something went wrong, please try again", Toast.LENGTH_LONG).show();
                return;
            }
        }
        try {
            // A VmPolicy built with no options enables no detections and replaces whatever VM
            // policy was set before.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // The send happens only in the completion callback, so nothing is shared until the
            // scan of filePath finishes; the surrounding try covers only starting the scan, not
            // exceptions thrown later inside the callback.
            MediaScannerConnection.scanFile(activity, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(final String path, Uri uri) {
                    String pp = "" + uri;
                    if (pp.equals("") && pp.toLowerCase().equals("null")) {
                        Uri.fromFile(new File(path));
                    }
                    // The authority is the app's package name plus ".provider"; getUriForFile
                    // throws IllegalArgumentException when filePath lies outside the paths that
                    // provider is configured for.
                    Uri myURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(filePath));
                    Log.e("myURI", "+" + myURI);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType(contentType);
                    if (!for_package_name.equals("")) {
                        intent.setPackage(for_package_name);
                    }
                    intent.putExtra(Intent.EXTRA_STREAM,
                            myURI);
                    // Grants the receiving app read access to the content URI; setFlags replaces
                    // any flags set before.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        activity.startActivity(Intent.createChooser(intent, "Send"));
                    } catch (android.content.ActivityNotFoundException ex) {
                        ToastMsg.mToastMsg(activity, "app have not been installed.", 1);
                    }
                }
            });
        }catch (Exception e){
            Toast.makeText(activity, "!Oops something went wrong, please try again", Toast.LENGTH_LONG).show();
        }
    }
}
