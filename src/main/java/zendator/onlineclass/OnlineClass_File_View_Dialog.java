/*
 * Shows a preview of one attachment before it is sent, with an editable message. onCreate sorts
 * the path by extension into image, video or other file, builds a thumbnail for images and videos
 * into sThumbPath, and shows the preview with Picasso. The send card reads the edited text and
 * hands text, path and thumbnail path to onSelectListener.onSelect, while the back icon calls
 * onCancel instead. Both buttons dismiss the dialog before calling back.
 */
package zendator.onlineclass;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;

import zendator.org.R;
import zendator.utils.StoreImageFromBitmap1;

import java.io.File;

public class OnlineClass_File_View_Dialog extends Dialog
{

    public Activity mActivity;
    String sFilePath = "";
    String sText = "";
    /**
     * Stays empty unless a thumbnail was built and stored; a video with no thumbnail keeps it
     * empty, and that empty value is what onSelect receives.
     */
    String sThumbPath = "";
    private onSelectListener onSelectListener;

    CardView crdSend;
    EditText edMSG;
    ImageView imgBack;
    ImageView img;
    ImageView imgPlay;
    ImageView imgFile;
    TextView txtTitleDialog;

    /**
     * Tapping outside or pressing back cancels the dialog without going through imgBack, so
     * onCancel is not called in those cases.
     */
    public OnlineClass_File_View_Dialog(Activity activity, String filepath, String text, onSelectListener onSelectListener) {
        super(activity, R.style.MYDIALOG);
        this.mActivity = activity;
        this.onSelectListener = onSelectListener;
        this.sFilePath = filepath;
        this.sText = text;
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlineclass_file_view_dialog);
        txtTitleDialog = findViewById(R.id.txtTitleDialog);
        crdSend = findViewById(R.id.crdSend);
        edMSG = findViewById(R.id.edMSG);
        imgBack = findViewById(R.id.imgBack);
        img = findViewById(R.id.img);
        imgPlay = findViewById(R.id.imgPlay);
        imgFile = findViewById(R.id.imgFile);
        edMSG.setText(sText);



        // All three views start hidden, and each branch below shows only the ones it needs.
        img.setVisibility(View.GONE);
        imgPlay.setVisibility(View.GONE);
        imgFile.setVisibility(View.GONE);
        // Matching is a case-insensitive substring test anywhere in the path, so /sdcard/Clip.MP4
        // takes the video branch.
        if (sFilePath.toLowerCase().contains(".jpg") || sFilePath.toLowerCase().contains(".png") || sFilePath.toLowerCase().contains(".jpeg")) {
            img.setVisibility(View.VISIBLE);
            imgPlay.setVisibility(View.GONE);
            imgFile.setVisibility(View.GONE);
            // The image thumbnail only fills sThumbPath; the preview itself loads the full file.
            getImageThumbnail();
            Picasso.get().load(new File(sFilePath)).into(img);
            txtTitleDialog.setText("Image Attached");
        } else if (sFilePath.toLowerCase().contains(".mp4") || sFilePath.toLowerCase().contains(".avi") || sFilePath.toLowerCase().contains(".mkv") || sFilePath.toLowerCase().contains(".3gp") || sFilePath.toLowerCase().contains(".mpg")) {
            img.setVisibility(View.VISIBLE);
            imgPlay.setVisibility(View.VISIBLE);
            imgFile.setVisibility(View.GONE);
            getVideoThumbnail();
            // An empty sThumbPath means getVideoThumbnail found no picture, so a bundled
            // placeholder is shown instead.
            if (sThumbPath.equals(""))
                Picasso.get().load(R.drawable.video_temp_bg).into(img);
            else
                Picasso.get().load(new File(sThumbPath)).into(img);
            txtTitleDialog.setText("Video Attached");
            // Only in the video case does tapping the preview open the file; images and other
            // files have no tap action.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Downloading_Dialog.openFile(mActivity, sFilePath);
                }
            });
        } else {
            img.setVisibility(View.GONE);
            imgPlay.setVisibility(View.GONE);
            imgFile.setVisibility(View.VISIBLE);
            txtTitleDialog.setText("File Attached");
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onSelectListener.onCancel();
            }
        });
        crdSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Text is read at tap time, so edits made in the dialog replace the text passed to
                // the constructor.
                sText = edMSG.getText().toString();
                onSelectListener.onSelect(sText, sFilePath, sThumbPath);
            }
        });

    }

    /**
     * Prefers a picture embedded in the file and falls back to a frame from ThumbnailUtils at
     * FULL_SCREEN_KIND size. A path the retriever rejects raises IllegalArgumentException, which
     * is ignored so the fallback still runs, and the retriever is released in finally with its own
     * catch so a failing release cannot escape.
     */
    public void getVideoThumbnail() {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(sFilePath);
            byte[] data = mediaMetadataRetriever.getEmbeddedPicture();
            if (data != null)
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IllegalArgumentException e) {
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
            }
        }
        if (bitmap == null)
            bitmap = ThumbnailUtils.createVideoThumbnail(sFilePath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);

        if (bitmap != null) {
            Log.e("getWidth", "=" + bitmap.getWidth());
            Log.e("getHeight", "=" + bitmap.getHeight());
            // The name is the current time in milliseconds plus .jpg, so calls in different
            // milliseconds get different names; the returned value becomes the thumbnail path.
            sThumbPath = StoreImageFromBitmap1.storeImage2(mActivity, bitmap, "/" + System.currentTimeMillis() + ".jpg");
        }
    }

    /**
     * Decodes the whole file with default options, passes it to Pic_Dialog.ShrinkBitmap with 300,
     * and stores the result under a timestamp name the same way as the video case.
     */
    public void getImageThumbnail() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bm = BitmapFactory.decodeFile(sFilePath, options);
        bm = Pic_Dialog.ShrinkBitmap(bm, 300);
        sThumbPath = StoreImageFromBitmap1.storeImage2(mActivity, bm, "/" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * onSelect gets the final text, the original path and the thumbnail path, which may be empty;
     * onCancel is called only from the back icon.
     */
    public interface onSelectListener {
        public void onSelect(String text, String filepath, String filepathThumb);

        public void onCancel();
    }
}
