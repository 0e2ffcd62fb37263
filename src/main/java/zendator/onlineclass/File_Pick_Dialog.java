/*
 * Shows a dialog offering camera, gallery or any-file selection and starts the matching system
 * activity from the host Activity, so each result arrives in that Activity's onActivityResult
 * under CAMERA, GALLERY or FILE. Every option first runs checkPermission, which also requests
 * whatever is missing. onCreate prepares a timestamped JPEG file in the public Pictures directory
 * up front; the camera option reports that path to the listener and then asks the capture app to
 * write there. The listener hears of each choice, or of a cancel, before any picker opens. The
 * static helpers scale a bitmap to a bounded size and save a bitmap as a JPEG file.
 */
package zendator.onlineclass;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import zendator.org.R;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class File_Pick_Dialog extends Dialog {

    public Activity mActivity;
    /**
     * Called from every click handler without a null check, so the constructor must receive a
     * non-null listener.
     */
    private onSelectListener onSelectListener;
    ImageView imgClose;
    LinearLayout layCamera, layGallery, layFile;
    /**
     * Request codes handed to startActivityForResult; the host Activity tells the three results
     * apart by them, and since they are not final, any code can change them.
     */
    public static int CAMERA = 963;
    public static int GALLERY = 369;
    public static int FILE = 964;
    View layTemp;
    RelativeLayout layMain;
    /**
     * Created once in onCreate and reused by every camera tap; it stays null if creation failed,
     * and then the camera option dismisses without calling onCamera or starting capture.
     */
    File photoFile = null;
    /**
     * Set to the capture target path only when the camera intent is actually launched; empty until
     * then.
     */
    String sPath="";
    public File_Pick_Dialog(Activity activity, onSelectListener onSelectListener) {
        // The window background is made transparent, and both the back key and a tap outside
        // cancel the dialog.
        super(activity, R.style.MYDIALOG);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mActivity = activity;
        this.onSelectListener = onSelectListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout must contain every id looked up below, or the casts and listener calls fail.
        setContentView(R.layout.file_option_dialog);
        layTemp = findViewById(R.id.layTemp);

        layMain = (RelativeLayout) findViewById(R.id.layMain);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        layCamera = (LinearLayout) findViewById(R.id.layCamera);
        layGallery = (LinearLayout) findViewById(R.id.layGallery);
        layFile = (LinearLayout) findViewById(R.id.layFile);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View MydeviceView) {
                dismiss();
                onSelectListener.onCancel();
            }
        });
        layCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View MydeviceView) {
                // checkPermission requests missing permissions as a side effect, so on a first tap
                // it returns false and the toast shows; the user must tap again once the
                // permissions are granted.
                if(checkPermission()){
                    dismiss();
                    // The path is reported before capture starts; the file only holds the photo
                    // once the CAMERA result comes back to the Activity.
                    if (photoFile != null) {
                        onSelectListener.onCamera(photoFile.getAbsolutePath());
                    }

                        dispatchTakePictureIntent();


                }else{
                    ToastMsg.mToastMsg(mActivity,"Storage and camera permission required.",1);
                }

            }
        });
        layGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View MydeviceView) {
                if(checkPermission()) {
                    dismiss();
                    // The listener is told before the picker opens; the chosen image arrives later
                    // as a content Uri under GALLERY.
                    onSelectListener.onGallery();
                    // Picks from the external-storage image collection. The result arrives under
                    // GALLERY.
                    Intent gallery = new Intent(android.content.Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    mActivity.startActivityForResult(gallery, GALLERY);
                }else{
                    ToastMsg.mToastMsg(mActivity,"Storage and camera permission required.",1);
                }
            }
        });
        layFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View MydeviceView) {
                if(checkPermission()) {
                    dismiss();
                    onSelectListener.onFile();
                    Intent intent = new Intent();
                    intent.setType("*/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    mActivity.startActivityForResult(intent, FILE);
                }else{
                    ToastMsg.mToastMsg(mActivity,"Storage and camera permission required.",1);
                }
            }
        });
        // A tap on layTemp behaves exactly like the close icon: dismiss, then onCancel.
        layTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View MydeviceView) {
                dismiss();
                onSelectListener.onCancel();
            }
        });
        // A handler that does nothing makes layMain consume its own taps, so they neither dismiss
        // nor cancel the dialog.
        layMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View MydeviceView) {

            }
        });
        try {
            // createTempFile creates an empty file on disk, so each shown dialog leaves one file
            // even if the camera is never chosen.
            photoFile  = createImageFile();
        } catch (IOException ex) {
            // photoFile stays null here, which disables the camera path described above.
            Log.d("Error image file","CAM");
            // Error occurred while creating the File

        }

    }



    private void dispatchTakePictureIntent() {
        try {
            // Replacing the VM policy with an empty one clears the file-URI exposure check, which
            // would otherwise reject the file: Uri put into EXTRA_OUTPUT below.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // resolveActivity returns null when no app can handle image capture, and then nothing is
        // started.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            // Continue only if the File was successfully created
            if (photoFile != null) {
                sPath = photoFile.getAbsolutePath();
                // EXTRA_OUTPUT asks the capture app to write the full-size image into photoFile
                // instead of returning only a small bitmap.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                Uri contentUri = Uri.fromFile(photoFile);

                mActivity.startActivityForResult(takePictureIntent, CAMERA);
            }
        }
    }

    /**
     * The prefix is "JPEG_" plus local time to the second; createTempFile adds a unique number
     * before ".jpg", so two calls within one second still get separate files, and it throws
     * IOException when the directory cannot be written.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        String currentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Callbacks for the dialog's choices; only onCamera carries data, the gallery and file results
     * come back through the Activity's onActivityResult.
     */
    public interface onSelectListener {
        public void onCancel();

        public void onCamera(String sPath);
        public void onGallery();
        public void onFile();

    }

    /**
     * Bounds the longer side to maxWidth and keeps the aspect ratio: 1200x800 with maxWidth 600
     * gives ratio 1.5, so width 600 and height 400; 800x1200 gives height 600 and width 400; a
     * square image has ratio 1, takes the else branch and becomes maxWidth by maxWidth.
     */
    public static Bitmap ShrinkBitmap(Bitmap bitmap, int maxWidth) {
        float ratio = bitmap.getWidth() / (float) bitmap.getHeight();
        int width, height;
        if (ratio > 1) {
            width = maxWidth;
            height = (int) (width / ratio);
        } else {
            height = maxWidth;
            width = (int) (height * ratio);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Same scaling as the Bitmap overload, applied to the file decoded at that path; the path must
     * hold a decodable image, because decodeFile returns null otherwise and getWidth then throws.
     */
    public static Bitmap ShrinkBitmap(String file, int maxWidth) {
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        float ratio = bitmap.getWidth() / (float) bitmap.getHeight();
        int width, height;
        if (ratio > 1) {
            width = maxWidth;
            height = (int) (width / ratio);
        } else {
            height = maxWidth;
            width = (int) (height * ratio);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Compresses the whole bitmap to JPEG at quality 100 in memory before touching the disk, then
     * writes the bytes to a file named after the current time in milliseconds inside
     * URLString.getImageHidePath, creating that folder first if needed.
     */
    public static String saveImage(Context mContext, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File mFolder = new File(URLString.getImageHidePath(mContext));
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }
        try {
            File idFile = new File(mFolder, "" + new Date().getTime() + ".jpg");
            // Clears any earlier file with the same millisecond name so that createNewFile starts
            // from an empty file.
            if (idFile.exists()) {
                idFile.delete();
            }

            idFile.createNewFile();
            FileOutputStream fo = null;

            fo = new FileOutputStream(idFile);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            return idFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // An empty string signals failure, so callers must check it before using the result as
            // a path.
            return "";
        }

    }
    /**
     * Collects each permission not yet granted, requests them all in one call, and returns true
     * only when none were missing at the time of the call; a grant given in the system prompt is
     * not seen until the next call.
     */
    public boolean checkPermission() {
        List<String> permissionList = new ArrayList<String>();
        // Below API 33 the broad storage permissions are checked; from 33 on, READ_MEDIA_IMAGES is
        // checked instead, and CAMERA is checked on every version.
        if (Build.VERSION.SDK_INT < 33) {
            try {
                if (mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (mActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                if (mActivity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (mActivity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (permissionList.size() > 0) {
            String[] permissionArr = new String[permissionList.size()];
            for (int i = 0; i < permissionList.size(); i++) {
                permissionArr[i] = permissionList.get(i);
            }
            // The outcome goes to the Activity's onRequestPermissionsResult under request code 7;
            // this method does not wait for it.
            mActivity.requestPermissions(permissionArr, 7);
        }

        Log.e("permissionList", "" + permissionList.size());
        for (int i = 0; i < permissionList.size(); i++) {
            Log.e("permissionList", "" + permissionList.get(i));
        }
        return permissionList.size() == 0;
    }

}
