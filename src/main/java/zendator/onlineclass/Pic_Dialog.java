/*
 * Lets the user choose a camera photo or a gallery image, tells an onSelectListener which source
 * was chosen, and starts the matching activity on the owning Activity, whose onActivityResult
 * receives the CAMERA or GALLERY request code. onCreate creates an empty temporary JPEG in the
 * public Pictures directory. The camera option passes that file's path to the listener and then
 * asks the camera app to write into it. Both options first run checkPermission, which requests any
 * missing permission and returns false, so the user sees a toast and has to tap again. Static
 * helpers scale a bitmap to a square bound and save a bitmap as a JPEG file.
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
import android.graphics.Color;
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
import android.widget.Toast;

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

public class Pic_Dialog extends Dialog {
    /**
     * Request codes for startActivityForResult on mActivity. The owning activity must compare
     * against these in onActivityResult, because this dialog is dismissed before any result
     * arrives.
     */
    public static int CAMERA = 963;
    public static int CAMERASelfie = 964;
    public static int GALLERY = 369;
    public Activity mActivity;
    private onSelectListener onSelectListener;
    RelativeLayout layMain;
    ImageView imgClose;
    File photoFile = null;
    String sPath = "";
    LinearLayout layCamera;
    LinearLayout layGallery;
    View layTemp;
    /**
     * Back presses and outside touches close the dialog without a listener call. Only the close
     * icon, the background view and a failed file creation report onCancel.
     */
    public Pic_Dialog(Activity _activity, onSelectListener listener) {
        super(_activity, R.style.MYDIALOG);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.mActivity = _activity;
        this.onSelectListener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_dialog);

        layTemp=findViewById(R.id.layTemp);
        layMain=(RelativeLayout) findViewById(R.id.layMain);
        imgClose=(ImageView) findViewById(R.id.imgClose);
        layCamera=(LinearLayout)findViewById(R.id.layCamera);
        layGallery=(LinearLayout)findViewById(R.id.layGallery);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSelectListener.onCancel();
            }
        });

        layCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkPermission both asks for missing permissions and reports whether any were
                // missing. When it returns false, the system prompt and the toast appear together
                // and nothing is launched.
                if(checkPermission()) {
                    dismiss();
                    // photoFile is set in onCreate and stays null if createImageFile threw; the
                    // listener is then told the pick was cancelled. The listener gets the path before
                    // the camera starts, so it knows where the photo will be written.
                    if (photoFile == null) {
                        onSelectListener.onCancel();
                        return;
                    }
                    onSelectListener.onCamera(photoFile.getAbsolutePath());
                    dispatchTakePictureIntent();
                }else {
                    ToastMsg.mToastMsg(mActivity,"Storage and camera permission required.",Toast.LENGTH_LONG);
                }
            }
        });
        layGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkPermission()) {
                    dismiss();
                    onSelectListener.onGallery();
                    // The picked image comes back to mActivity with request code GALLERY; the
                    // listener only learns that the gallery was opened.
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    mActivity.startActivityForResult(i, GALLERY);
                }else{
                    ToastMsg.mToastMsg(mActivity,"Storage and camera permission required.",Toast.LENGTH_LONG);
                }
            }
        });
        layTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onSelectListener.onCancel();
            }
        });
        // Swallow clicks on the content so they don't reach the dismissing background
        layMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The file is created on disk as soon as the dialog is built, whichever option the user
        // then picks. On IOException photoFile stays null, and the camera option then reports
        // onCancel.
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            Log.d("Error image file", "CAM");
        }
    }

    private void dispatchTakePictureIntent() {
        try {
            // Reset the VM policy so a file:// Uri can be handed to the camera app
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }catch (Exception e){
            e.printStackTrace();
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app handles ACTION_IMAGE_CAPTURE, nothing starts, although the listener has
        // already received the path through onCamera.
        if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            if (photoFile != null) {
                sPath=photoFile.getAbsolutePath();
                // With EXTRA_OUTPUT the camera writes the full image into photoFile, so the caller
                // reads the photo from the path it got through onCamera.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                Uri outputFileUri = Uri.fromFile(photoFile);
                mActivity.startActivityForResult(takePictureIntent, CAMERA);
            }
        }
    }

    /**
     * File.createTempFile adds digits between the prefix and the .jpg suffix, giving names of the
     * form JPEG_yyyyMMdd_HHmmss_ followed by digits and .jpg. It throws IOException when the
     * Pictures directory cannot be written.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        String mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Fits the longer side to maxWidth and keeps the aspect ratio, enlarging smaller images too.
     * With maxWidth 500: 2000x1000 gives ratio 2.0 and 500x250; 1000x2000 gives ratio 0.5 and
     * 250x500; a square takes the else branch and becomes 500x500.
     */
    public static Bitmap ShrinkBitmap(Bitmap bmp, int maxWidth) {
        int outWidth = maxWidth;
        int outHeight;
        float ratio = (float) bmp.getWidth() / bmp.getHeight();
        if (ratio > 1.0f) {
            outHeight = (int) (maxWidth / ratio);
        } else {
            outHeight = maxWidth;
            outWidth = (int) (maxWidth * ratio);
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(bmp, outWidth, outHeight, true);
        return bitmap;
    }
    /**
     * Decodes the file at full size with BitmapFactory, then scales exactly like the Bitmap
     * overload above.
     */
    public static Bitmap ShrinkBitmap(String file, int maxWidth) {
        Bitmap bmp = BitmapFactory.decodeFile(file);
        int outWidth = maxWidth;
        int outHeight;
        float ratio = (float) bmp.getWidth() / bmp.getHeight();
        if (ratio > 1.0f) {
            outHeight = (int) (maxWidth / ratio);
        } else {
            outHeight = maxWidth;
            outWidth = (int) (maxWidth * ratio);
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(bmp, outWidth, outHeight, true);
        return bitmap;
    }

    /**
     * Compresses at JPEG quality 100 into memory and writes the bytes to a new file in
     * URLString.getImageHidePath. Returns that file's absolute path, or an empty string if
     * creating or writing the file throws IOException.
     */
    public static String saveImage(Context mContext, Bitmap bmp) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        File wallpaperDirectory = new File(URLString.getImageHidePath(mContext));
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
        }

        try {
            // The name is the current time in milliseconds, so two saves in the same millisecond
            // share one name and the later one deletes and replaces the earlier.
            File f = new File(wallpaperDirectory,  new Date().getTime() + ".jpg");
            if(f.exists()){
                f.delete();
            }
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Below API 33 it checks WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE, from API 33 it
     * checks READ_MEDIA_IMAGES, and it checks CAMERA on every level. Missing ones are requested
     * together with request code 7, whose result goes to mActivity's onRequestPermissionsResult.
     * The method returns true only when the list is empty, so a tap that triggers the request
     * always returns false.
     */
    public boolean checkPermission() {
        List<String> permissionList = new ArrayList<>();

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
            String[] permissions = new String[permissionList.size()];
            for (int i = 0; i < permissionList.size(); i++) {
                permissions[i] = permissionList.get(i);
            }
            mActivity.requestPermissions(permissions, 7);
        }

        Log.e("permissionList",""+permissionList.size());
        for(int i=0;i<permissionList.size();i++){
            Log.e("permissionList",""+permissionList.get(i));
        }
        if(permissionList.size()==0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Callbacks come just before the matching activity starts: onGallery before the picker, and
     * onCamera with the output path before the capture intent. onCancel comes when the close icon
     * or background view is tapped, or when the temp file could not be made.
     */
    public interface onSelectListener{
        void onGallery();
        void onCamera(String imagepath);
        void onCancel();
    }
}
