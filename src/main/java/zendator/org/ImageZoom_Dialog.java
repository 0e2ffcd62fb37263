/*
 * Shows one image in a full-screen dialog, in a TouchImageView loaded through Picasso. The url
 * passed to the constructor is loaded from the network if it looks like a web address, or
 * otherwise from a file path. Both Picasso caches are bypassed, so every opening loads the image
 * again.
 */
package zendator.org;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import zendator.utils.TouchImageView;

import java.io.File;

public class ImageZoom_Dialog extends Dialog{

    public Context c;
    TouchImageView img_fullscreen;

    String mUrl;

    public ImageZoom_Dialog(Context app, String img_url) {
        super(app);

        mUrl = img_url;
        c=app;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }catch(Exception e){
            e.printStackTrace();
        }

        setContentView(R.layout.fullscreenimage_dialog);

        // Set after setContentView so the dialog fills the screen instead of wrapping its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        img_fullscreen = (TouchImageView) findViewById(R.id.img_fullscreen);

        if(mUrl.toLowerCase().contains("http")||mUrl.toLowerCase().contains("www.")){

            mUrl= mUrl.replace(" ", "%20");

            Picasso.get().load(mUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE).into(img_fullscreen);
        }else {

            File fn1 = new File(mUrl);
            // Local path: if no file exists there, nothing is loaded and the image view stays
            // empty.
            if (fn1.exists()) {

                Picasso.get().load(fn1)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE).into(img_fullscreen);

            }
        }

    }

}
