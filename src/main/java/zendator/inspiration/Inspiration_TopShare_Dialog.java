/*
 * Shows an image from a web path in a dialog that cannot be cancelled, saves it as a JPEG, and
 * offers to share the saved file. The constructor completes and tidies the URL. onCreate encodes
 * spaces and starts a Picasso load into target. When the bitmap arrives, target saves it with
 * getPic, shows it and, if the file is non-empty, reveals the share button. The close button
 * reports onCancel; the share button passes the saved path to onShare.
 */
package zendator.inspiration;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import zendator.org.R;
import zendator.utils.URLString;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Inspiration_TopShare_Dialog extends Dialog {

    public Activity activity;
    ImageView img,imgClose;
    FloatingActionButton whatsappFab;
    /**
     * Stays empty until a non-empty JPEG has been written, and only then does the share button
     * appear.
     */
    String sFilePath="";
    String sWebPath="";
    private onSelectListener onSelectListener;

    ProgressBar progressBar;
    public Inspiration_TopShare_Dialog(Activity act , String sPath,final onSelectListener listener) {
        super(act,R.style.MYDIALOG);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(false);
        // Back presses and outside touches are ignored, so the listener hears back only through
        // the two buttons.
        this.setCancelable(false);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        this.sWebPath=sPath;
        this.activity = act;
        this.onSelectListener=listener;

        // Relative paths are resolved against the site root
        if( !sWebPath.toLowerCase().contains("http") && !sWebPath.contains("www.")){
            sWebPath="https://www.app.example/"+sWebPath;
        }

        if( sWebPath.toLowerCase().contains(".org//")){
            sWebPath=sWebPath.replace(".org//",".org/");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inpirational_topshare_dialog);

        img=(ImageView)findViewById(R.id.img);
        imgClose=(ImageView)findViewById(R.id.imgClose);
        whatsappFab=(FloatingActionButton)findViewById(R.id.whatsappFab);
        // Sharing stays hidden and the progress bar shows until a bitmap has been saved.
        whatsappFab.setVisibility(View.GONE);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Inspiration_TopShare_Dialog.this.dismiss();
                // The dialog is dismissed before the listener is called, both here and on share.
                onSelectListener.onCancel();

            }
        });

        whatsappFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Inspiration_TopShare_Dialog.this.dismiss();
                onSelectListener.onShare(sFilePath);
            }
        });

        // Only spaces are percent-encoded, and only now, after the constructor's prefix and slash
        // handling.
        sWebPath=sWebPath.replaceAll(" ","%20");
        Picasso.get().load(sWebPath).placeholder(R.drawable.temp_image_bg).error(R.drawable.temp_image_bg).into(target);
    }

    /**
     * Held in a field, because Picasso keeps only a weak reference to a Target and a target with
     * no other holder could be collected before the load finishes.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            // The file is written inside this callback, before the bitmap is shown.
            File saved=getPic(bitmap);
            img.setImageBitmap(bitmap);
            // A missing or zero-length file leaves sFilePath empty and the share button hidden.
            if(saved.exists() && saved.length()>0){
                sFilePath=saved.getAbsolutePath();
                whatsappFab.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);

        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    public File getPic(Bitmap bm) {

        // The name includes the current time in milliseconds, so the existing-file branch is taken
        // only if two saves fall in the same millisecond; that file is then returned as it is.
        File file=new File(URLString.getRootVisiblePath(activity)+"/Inspirational_"+System.currentTimeMillis()+".jpg");
        if(file.exists()){
            return file;
        }

        try {
            OutputStream fOut = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 means the least JPEG compression. On an IOException any partial file is
            // deleted and the path is still returned.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            // Closing flushes the buffered stream, so without it the JPEG could be left short on
            // disk.
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }

        return file;
    }

    /**
     * onShare only ever receives a non-empty path, because its button is visible only after
     * sFilePath is set.
     */
    public interface onSelectListener {
        public void onShare(String path);
        public void onCancel();
    }
}
