/*
 * Serves as the start-up screen. Each time it becomes visible, it checks the runtime permissions
 * it needs, makes sure a writable default storage folder is saved, then opens Home and closes
 * itself. onStart calls Check. Check calls checkPermission, which asks for any missing permissions
 * and returns false until all of them are granted. The answer arrives in
 * onRequestPermissionsResult, which either runs Check again or shows a dialog that leads to the
 * app's system settings. The activity adds itself to TempData.Activity_Array on create and removes
 * itself on destroy.
 */
package zendator.org;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import zendator.utils.MyIntent;
import zendator.utils.MySession;
import zendator.utils.SetStatusBar;
import zendator.utils.StoregePath2;
import zendator.utils.URLString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Set to true when the settings dialog is shown, and cleared again on every onStart.
     */
    boolean isShowDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SetStatusBar.set(this, R.color.clr_BG_Dark_Dash);
        // Must stay paired with the removal in onDestroy, or the shared list keeps a finished
        // activity.
        TempData.Activity_Array.add(this);

        // The "" prefix turns a null topic into the text "null" instead of throwing.
        String sTopic = "" + MySession.getAccessTokenTopic(getApplicationContext());
        Log.e("Topic", "-" + sTopic);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Splash Screen");
    }

    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(this);
        super.onDestroy();
    }

    public void Check() {
        // A false result means a permission request has already been fired. The flow then
        // continues in onRequestPermissionsResult rather than here.
        if (checkPermission()) {
            //here checking storage permission allowed or not
            String sDefaultPath = "" + StoregePath2.getDefaultPath(getApplicationContext());
            // The "" prefix turns a null saved path into the text "null". That is why both empty
            // and "null" count as unset, and the internal root path is saved instead.
            if (sDefaultPath.equals("") || sDefaultPath.toLowerCase().equals("null")) {
                String sAppPath = URLString.getRootPathInternal(getApplicationContext());
                StoregePath2.setDefaultPath(getApplicationContext(), sAppPath);
            } else {
                // The saved folder may have been deleted or become read-only, so it is probed
                // before it is reused.
                File dir = new File(sDefaultPath);
                boolean canWrite = false;
                try {
                    // probe the saved folder by creating and opening a test file
                    String newFolder = dir.getAbsolutePath() + "/test.txt";
                    File file;
                    file = new File(newFolder);
                    // createNewFile returns false when the file already exists. The later exists()
                    // check treats an existing test file and a newly created one the same way.
                    file.createNewFile();

                    try {
                        if (file.exists()) {
                            // A failure to open the file is only printed. Only file.exists()
                            // decides canWrite.
                            new FileInputStream(file).close();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    canWrite = file.exists();

                } catch (IOException e) {
                    canWrite = false;
                    e.printStackTrace();
                }
                // Any failed probe, including an IOException from createNewFile, replaces the
                // saved folder with the internal root path.
                if (!canWrite) {
                    String sAppPath = URLString.getRootPathInternal(getApplicationContext());
                    StoregePath2.setDefaultPath(getApplicationContext(), sAppPath);
                }
            }

            // Home is opened only after the storage path is settled. finish() with a zero
            // transition then drops the splash screen without animation.
            MyIntent.Goto(this, Home.class);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isShowDialog = false;

        // Running Check from onStart means that coming back from the system settings screen
        // re-checks the permissions automatically.
        Check();
    }

    //here we are checking storage and notification permissions...
    public boolean checkPermission() {
        //we have to create array list and added all the missing permissions
        final List<String> missingPermissions = new ArrayList<String>();
        // check all required dynamic permissions
        if (Build.VERSION.SDK_INT < 33) {
            // Below API 33, the legacy external-storage read and write permissions are checked.
            // From API 33 on, media-image and notification permissions are checked instead. Each
            // check sits in its own try block, so one failure does not skip the next.
            try {
                int storage_permission = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (storage_permission != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int storage_permission = this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                if (storage_permission != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                int storage_permission = this.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES);
                if (storage_permission != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                int notification_permission = this.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
                if (notification_permission != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // here check if any permission is missing or not
        if (missingPermissions.size() > 0) {
            // Copies the list into the array that requestPermissions needs. Request code 7 is not
            // checked again in onRequestPermissionsResult.
            final String[] permissions = new String[missingPermissions.size()];
            for (int i = 0; i < missingPermissions.size(); i++) {
                permissions[i] = missingPermissions.get(i);
            }
            this.requestPermissions(permissions, 7);
        }
        // Returns true only when nothing was missing. For example, with READ_MEDIA_IMAGES denied,
        // the list holds one entry, the request fires, and false is returned.
        return missingPermissions.size() == 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < grantResults.length; i++) {
            // -1 is PackageManager.PERMISSION_DENIED. Any single denial stops here and shows the
            // settings dialog. An empty result array skips the loop and runs Check again.
            if (grantResults[i] == -1) {
                gotoSettings();
                return;
            }
        }
        Check();
    }

    public void gotoSettings() {
        // The dialog cannot be cancelled and offers only one button. That button opens this app's
        // details page in system settings.
        isShowDialog = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission Required");
        builder.setMessage("Please allow all permission.\nWe need some permission for run app smoothly.");
        builder.setPositiveButton("Let Me Check", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" URI names this app, so the settings screen opens on its own
                // details page.
                Uri uri = Uri.fromParts("package",
                        MainActivity.this.getPackageName(), null);
                intent.setData(uri);
                MainActivity.this.startActivity(intent);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

}
