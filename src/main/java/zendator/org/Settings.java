/*
 * Activity for the settings screen. It toggles push notifications through MySession, shows the
 * auto-start entry only when AutoStartHelper requires it, and opens a download-location dialog
 * whose storage pick returns through onActivityResult. It shows the admin and payment entries only
 * for two fixed logged-in mobile numbers, and offers a log-sharing entry. That entry scans the log
 * file with SingleMediaScanner and then opens an email chooser. onCreate looks up every view
 * before checkNoti and checkAutoStart run, because both of them change those views.
 */
package zendator.org;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zendator.admin.Payment_Report_Activity;
import zendator.admin.UserClassActivity;
import zendator.alarm.AutoStartHelper;
import zendator.utils.MyIntent;
import zendator.utils.MySession;
import zendator.utils.SetStatusBar;
import zendator.utils.StoregePath2;
import zendator.utils.ToastMsg;
import zendator.utils.WriteLogs;

import java.io.File;

public class Settings extends AppCompatActivity {
    ImageView imgLeft,imgRight;
    TextView txtTitle;
    RelativeLayout layDownloadLocation,layAppConfigure,layPaymentReport,layUserRegistration;
    LinearLayout layAutoStartMain,layDownloadLocationMain,layShareLogs,layAdminArea;
    ImageView imgSwitchPushNoti;
    /**
     * Passed to DownloadLocationDialog and checked again in onActivityResult, so both must use the
     * same value.
     */
    int REQUEST_CODE_STORAGE_ACCESS=1;

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only on first creation.
        MyApplication.getInstance().trackScreenView("Settings View");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        SetStatusBar.set(this,R.color.colorPrimaryDark);

        imgLeft=(ImageView)findViewById(R.id.imgLeft);
        imgRight=(ImageView)findViewById(R.id.imgRight);
        txtTitle=(TextView)findViewById(R.id.txtTitle);

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        imgSwitchPushNoti=(ImageView)findViewById(R.id.imgSwitchPushNoti);
        layDownloadLocation=(RelativeLayout)findViewById(R.id.layDownloadLocation);
        layAppConfigure=(RelativeLayout)findViewById(R.id.layAppConfigure);
        layDownloadLocationMain=(LinearLayout)findViewById(R.id.layDownloadLocationMain);
        layAutoStartMain=(LinearLayout)findViewById(R.id.layAutoStartMain);
        layShareLogs=(LinearLayout)findViewById(R.id.layShareLogs);
        layAdminArea=(LinearLayout)findViewById(R.id.layAdminArea);
        layPaymentReport=(RelativeLayout)findViewById(R.id.layPaymentReport);
        layUserRegistration=(RelativeLayout)findViewById(R.id.layUserRegistration);

        // The download-location section is hidden on Android 10 (API 29) and above.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
        {
            layDownloadLocationMain.setVisibility(View.GONE);
        }

        // The log-sharing, admin area, payment report and user registration entries all start
        // hidden; further down, only the admin area and payment report can be made visible again.
        layShareLogs.setVisibility(View.GONE);

        layAdminArea.setVisibility(View.GONE);
        layPaymentReport.setVisibility(View.GONE);
        layUserRegistration.setVisibility(View.GONE);

        // Called only after the findViewById lookups, since both calls change views that must
        // already be assigned.
        checkNoti();
        checkAutoStart();

        imgSwitchPushNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag is stored as the strings "0" and "1", and checkNoti redraws the switch
                // from the saved value.
                if(MySession.getisPushNoti(getApplicationContext()))
                {
                    MySession.setisPushNoti(getApplicationContext(),"0");
                }else {
                    MySession.setisPushNoti(getApplicationContext(),"1");
                }

                checkNoti();
            }
        });


        layDownloadLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                callLocationDialog();
            }
        });
        layAutoStartMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AutoStartDialog autoStartDialog=new AutoStartDialog(Settings.this);
                autoStartDialog.show();
            }
        });


        layShareLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Scanning runs asynchronously; the email is built later in onScanCompleted.
                    new SingleMediaScanner(Settings.this, new File(WriteLogs.getTextPath()));
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        layAppConfigure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        layPaymentReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyIntent.Goto(Settings.this, Payment_Report_Activity.class);
            }
        });


        layUserRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyIntent.Goto(Settings.this, UserClassActivity.class);
            }
        });

        String Mobile="";
        try
        {
            // If the session lookup throws, Mobile stays empty, so the admin entries remain
            // hidden.
            Mobile=MySession.getLogin(getApplicationContext(),"classuser_mobile");
        }catch (Exception e)
        {

        }
        // admin area is only shown for these numbers
        if(Mobile.contains("5550100001")||Mobile.contains("5550100002"))
        {
            layAdminArea.setVisibility(View.VISIBLE);
            layPaymentReport.setVisibility(View.VISIBLE);
        }

    }
    /**
     * The entry is hidden first, so its visibility depends only on what the helper answers now.
     */
    public void checkAutoStart()
    {
        layAutoStartMain.setVisibility(View.GONE);
        if(AutoStartHelper.getInstance().isAutoStartPermissionRequired(this))
        {
            layAutoStartMain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes depth first, because a directory can only be removed once it is empty. It returns
     * false at the first child that fails, which leaves a partly deleted tree. It also returns
     * false for null or a path that is neither a file nor a directory.
     */
    public boolean deleteDir(File dir) {
        Log.e("File","-"+dir.toString());
        if (dir != null && dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                Log.e("File 2","-"+children[i]);
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
    /**
     * The switch image always reflects the stored flag, not the previous image.
     */
    public void checkNoti()
    {

        if(MySession.getisPushNoti(getApplicationContext()))
        {
            imgSwitchPushNoti.setImageResource(R.drawable.on_switch);
        }else {
            imgSwitchPushNoti.setImageResource(R.drawable.off_switch);
        }
    }

    /**
     * overridePendingTransition is called right after finish() so the custom animation replaces
     * the default close animation.
     */
    public void back()
    {
        finish();
        overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
    }
    @Override
    public void onBackPressed()
    {
        back();
    }

    /**
     * The transparent window background lets the dialog layout's own shape show, and the soft
     * keyboard starts hidden.
     */
    public void callLocationDialog()
    {
        DownloadLocationDialog downloadLocationDialog=new DownloadLocationDialog(this,REQUEST_CODE_STORAGE_ACCESS);
        downloadLocationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadLocationDialog.setCanceledOnTouchOutside(true);
        downloadLocationDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        downloadLocationDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Any other request code, or a cancelled pick, is ignored.
        if (requestCode == REQUEST_CODE_STORAGE_ACCESS && resultCode == Activity.RESULT_OK) {
            Uri treeUri = resultData.getData();

            try
            {
                // keep the read/write grant for the chosen tree across restarts
                int takeFlags = resultData.getFlags();
                // Only the read and write grant bits are kept, because those are the only bits
                // takePersistableUriPermission accepts.
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                // The same tree URI string is saved as both the default path and the SD card path.
                StoregePath2.setDefaultPath(getApplicationContext(),treeUri.toString().toString());
                StoregePath2.setSDCardPath(getApplicationContext(),treeUri.toString());

                // A folder is created only on API 28 and below.
                if (android.os.Build.VERSION.SDK_INT <= 28) {
                    StoregePath2.createFolder(getApplicationContext(), "/Free Gurukul/");
                }

                // The dialog is opened again after the new path has been saved.
                callLocationDialog();

            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Calls must happen in this order: the constructor connects, onMediaScannerConnected scans the
     * single file, and onScanCompleted disconnects and shares the result.
     */
    public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
    {
        private MediaScannerConnection mMs;
        private File mFile;

        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        @Override
        public void onMediaScannerConnected()
        {
            // A null MIME type lets the scanner work out the type from the file extension.
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri)
        {
            mMs.disconnect();
            try {
                // Installs an empty VmPolicy, which turns off every VM StrictMode check for the
                // process, not only for this send.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Intent email = new Intent(Intent.ACTION_SEND);

                email.setType("plain/text");
                email.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{"logs@mail.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "Log file from app");
                email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // With no content URI from the scan, the user gets a toast with the file path
                // instead of a chooser.
                if(uri!=null)
                {
                    email.putExtra(Intent.EXTRA_STREAM,uri);
                    startActivity(Intent.createChooser(email, "Sending email..."));
                }else {
                    ToastMsg.mToastMsg(getApplicationContext(), "Please share this file:=\n"+ WriteLogs.getTextPath(),2);
                }


            }
            catch (Exception e) {
                // Any failure while building or starting the email falls back to the same toast
                // with the path.
                Log.e("Error", "="+e.getMessage());
                ToastMsg.mToastMsg(getApplicationContext(), "Please share this file:=\n"+ WriteLogs.getTextPath(),2);
            }

        }
    }
}
