/*
 * Loads a list of inspirational image entries from a web service, caches each image as a file
 * whose path is derived from its URL, and shows the entries one per page in a flip view with a
 * page counter and a share count. onCreate wires the views and calls callData. DataAsync fetches
 * and parses the list, downloads the first few missing images in the background, then installs the
 * list and adapter on the UI thread. Each flip runs callFlipBoard to update the labels and
 * callDownload, which queues up to ten uncached images from the current page into URL_Array and
 * drains them through ImageDownloadAsync and the recursive downloadImage. Share buttons draw the
 * cached image into a hidden layout, snapshot it to a JPEG and pass it to MyShare, while
 * ShareDownloadAsync requests the views/shares URL for that entry; List_Array, URL_Array,
 * isDownloading and selectedPoss are the state these paths share.
 */
package zendator.inspiration;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import zendator.alarm.SetSchedule;
import zendator.flip.FlipViewController;
import zendator.org.Home;
import zendator.org.MyApplication;
import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.ConnectionDetector;
import zendator.utils.DownloadImage;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetJsonData;
import zendator.utils.MyAsync;
import zendator.utils.MyIntent;
import zendator.utils.MySession;
import zendator.utils.MyShare;
import zendator.utils.SetStatusBar;
import zendator.utils.ToastMsg;
import zendator.utils.TouchImageView;
import zendator.utils.URLString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * UI callbacks and the three AsyncTask inner classes all work on this activity's fields; the list
 * is replaced as a whole once loading finishes, never appended to.
 */
public class Inspiration_activity extends AppCompatActivity {

    RelativeLayout layProgress, layBoard;
    LinearLayout layWhatsapp, layShare;
    LinearLayout layGuidUp;
    LinearLayout laySearch;
    EditText edSearch;
    ImageView imgSearch;
    TextView txtShares, txtCount;
    FlipViewController flipView;

    /**
     * Each map is one entry read through the key_insp_* keys. It starts empty, so the share
     * buttons and page search do nothing until DataAsync.onPostExecute swaps in the loaded list.
     */
    ArrayList<HashMap<String, String>> List_Array = new ArrayList<HashMap<String, String>>();

    Inspiration_Adapter adapter;
    Progress_Dialog mProgressBar;
    /**
     * callFlipBoard sets this pair by flip direction: FadeOutUp/FadeInDown when moving forward,
     * FadeOutDown/FadeInUp when moving back.
     */
    Techniques techniques1 = Techniques.FadeOutDown;
    Techniques techniques2 = Techniques.FadeInUp;
    /**
     * isView and sID carry the arguments of callShareDownload into ShareDownloadAsync, whose
     * doInBackground takes no parameters and reads these fields when it runs.
     */
    boolean isView = true;
    String sID = "";
    /**
     * Non-empty only when the activity was started with a usable "NotificationImage" extra; back()
     * reads it to decide whether to open Home first.
     */
    String sNotificationImageUrl = "";
    /**
     * True while the search bar is open; callAnimSearch flips it before its animation starts.
     */
    boolean isSearch = false;
    /** Picasso holds a Target weakly, so the share's Target is kept here until it loads. */
    Target shareTarget;
    LinearLayout layScreenShot;
    ImageView imgScreenShot, imgShare;
    /**
     * Keys read from every entry map in List_Array.
     */
    public static String key_insp_id = "insp_id";
    public static String key_insp_link = "insp_link";
    public static String key_insp_shares = "insp_shares";
    public static String key_insp_views = "insp_views";
    public static String key_insp_cdate = "insp_cdate";

    /**
     * Index of the page last handled by callFlipBoard; the share buttons read it. It starts at 0
     * to match the first page shown after loading.
     */
    int selectedPoss = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspiration_activity);
        SetStatusBar.set(Inspiration_activity.this, R.color.clr_Black);

        // Registered here and removed again in onDestroy.
        TempData.Activity_Array.add(Inspiration_activity.this);
        cn = new ConnectionDetector(getApplicationContext());

        flipView = (FlipViewController) findViewById(R.id.flipView);
        layProgress = (RelativeLayout) findViewById(R.id.layProgress);
        layBoard = (RelativeLayout) findViewById(R.id.layBoard);
        layGuidUp = (LinearLayout) findViewById(R.id.layGuidUp);
        layWhatsapp = (LinearLayout) findViewById(R.id.layWhatsapp);
        txtShares = (TextView) findViewById(R.id.txtShares);
        layShare = (LinearLayout) findViewById(R.id.layShare);
        txtCount = (TextView) findViewById(R.id.txtCount);
        layScreenShot = (LinearLayout) findViewById(R.id.layScreenShot);
        imgScreenShot = (ImageView) findViewById(R.id.imgScreenShot);
        laySearch = (LinearLayout) findViewById(R.id.laySearch);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        edSearch = (EditText) findViewById(R.id.edSearch);

        laySearch.setVisibility(View.GONE);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Concatenating with "" turns a missing extra into the text "null", which the next
                // block relies on.
                sNotificationImageUrl = ""+extras.getString("NotificationImage");
            }
        } catch (Exception e) {
        }

        try {
            // Any value containing "null" in any case, including a missing extra, is cleared to
            // ""; otherwise it is rewritten by URLString.getReplaceURL. An exception leaves the
            // value unchanged.
            if (!sNotificationImageUrl.toLowerCase().contains("null")) {
                sNotificationImageUrl = URLString.getReplaceURL(sNotificationImageUrl);
            }else{
                sNotificationImageUrl="";
            }
        }catch (Exception e){

        }


        // The search, next, go and send keyboard actions all close the search bar, which then
        // jumps to the typed page; returning true consumes the key event.
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_NEXT) ||
                        (actionId == EditorInfo.IME_ACTION_GO) ||
                        (actionId == EditorInfo.IME_ACTION_SEND)) {
                    callAnimSearch();
                    return true;
                }
                return false;
            }
        });

        // The icon toggles the bar, so one tap opens it and the next closes it and navigates.
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAnimSearch();
            }
        });

        // Both stay hidden until checkNext shows the progress overlay or firstGuid shows the
        // guide.
        layProgress.setVisibility(View.GONE);
        layGuidUp.setVisibility(View.GONE);
        // Labels are updated first, then prefetching starts from the new position.
        flipView.setOnViewFlipListener(new FlipViewController.ViewFlipListener() {
            @Override
            public void onViewFlipped(View view, int position) {
                callFlipBoard(position);
                callDownload();
            }
        });

        Log.e("FilePathNew", "=" + URLString.getInspirationalVisiblePath(getApplicationContext()));

        // Setting a click listener makes the overlay clickable, so while it is visible taps reach
        // it rather than the views beneath, and each tap only shows the wait message.
        layProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastMsg.mToastMsg(getApplicationContext(), "Please wait, preparing images...", Toast.LENGTH_LONG);
            }
        });

        // Loads the current page's cached file into imgScreenShot and then calls clickShare with
        // "WTA", which snapshots layScreenShot. If the file isn't cached yet, the dialog is closed
        // and nothing is shared.
        layWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (List_Array.size() > 0) {
                    showProgress();
                    // clickShare sets TempData.ListMap again from the position it is given.
                    TempData.ListMap = List_Array.get(selectedPoss);
                    String sURL = TempData.ListMap.get(key_insp_link);
                    String sPath = getImagePath(getApplicationContext(), sURL);
                    File imgFile = new File(sPath);
                    if (imgFile.exists()) {
                        Picasso.get().load(imgFile).into(shareTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                imgScreenShot.setImageBitmap(bitmap);

                                // The 300 ms delay gives the ImageView time to redraw with the new
                                // bitmap before clickShare renders layScreenShot into a bitmap.
                                final Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The handler already runs on the main looper, so
                                        // runOnUiThread executes this block at once.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                clickShare(selectedPoss, "WTA");
                                                dismissProgress();
                                            }
                                        });

                                        handler.removeCallbacks(this);
                                    }
                                }, 300);
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                // The dialog from showProgress can't be cancelled by the user, so
                                // each path must dismiss it, failure included.
                                dismissProgress();
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        });
                    } else {
                        dismissProgress();
                    }
                }
            }
        });

        // Same flow as the button above; it differs only in passing "SR", which shares through
        // MyShare with an empty package argument.
        layShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (List_Array.size() > 0) {
                    showProgress();
                    TempData.ListMap = List_Array.get(selectedPoss);
                    String sURL = TempData.ListMap.get(key_insp_link);
                    String sPath = getImagePath(getApplicationContext(), sURL);
                    File imgFile = new File(sPath);
                    if (imgFile.exists()) {
                        Picasso.get().load(imgFile).into(shareTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                imgScreenShot.setImageBitmap(bitmap);

                                final Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                clickShare(selectedPoss, "SR");
                                                dismissProgress();
                                            }
                                        });

                                        handler.removeCallbacks(this);
                                    }
                                }, 300);
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                dismissProgress();
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        });
                    } else {
                        dismissProgress();
                    }
                }
            }
        });

        // A fresh AsyncTask instance is needed for every run; these first ones only make sure the
        // fields are never null.
        imageDownloadAsync = new ImageDownloadAsync();

        dataAsync = new DataAsync();
        shareDownloadAsync = new ShareDownloadAsync();

        callData();

        // Clears files left in the screenshot folder by earlier runs.
        deleteFolder(getApplicationContext(), URLString.getScreenshootPath(getApplicationContext()));
    }

    /**
     * Walks the tree recursively and removes files only; directories themselves are kept. For each
     * file it tries a plain delete, then a delete through the canonical path, then
     * Context.deleteFile with the bare name, and finally schedules deleteOnExit. Every exception
     * is logged, never thrown.
     */
    public static void deleteFolder(Context context, String path) {
        try {
            File dir = new File(path);
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                for (File child : children) {
                    deleteFolder(context, child.getAbsolutePath());
                }
            } else {
                try {
                    dir.delete();
                    if (dir.exists()) {
                        try {
                            dir.getCanonicalFile().delete();
                            if (dir.exists()) {
                                // Context.deleteFile only looks in the app's private files
                                // directory, under the file's bare name.
                                context.deleteFile(dir.getName());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (dir.exists()) {
                        dir.deleteOnExit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a 1-based page number. For example, "3" with 10 entries selects index 2. Text that
     * isn't a number becomes 0, and 0, negatives, numbers above the list size and the page already
     * shown are all ignored. callFlipBoard is called directly so the counter and share labels
     * follow the jump.
     */
    public void gotoPage(String value) {
        edSearch.setText("");
        int position = 0;
        try {
            position = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            position = 0;
            e.printStackTrace();
        }

        if (position > 0) {
            if (position <= List_Array.size()) {
                position = position - 1;
                if(position!=flipView.getSelectedItemPosition()){
                    flipView.setSelection(position);
                    callFlipBoard(position);
                }
            }
        }
    }

    /**
     * Closing slides the bar out over 200 ms, then hides it, hides the keyboard and navigates to
     * the typed page. Opening makes the bar visible when the slide-in starts, so the slide can be
     * seen, and shows the keyboard with the cursor at the end once it ends.
     */
    public void callAnimSearch() {
        if (isSearch) {
            isSearch = false;
            YoYo.with(Techniques.SlideOutRight).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    laySearch.setVisibility(View.GONE);
                    hideSoftKeyboard(edSearch);
                    // The text is read here, before gotoPage clears the field.
                    gotoPage(edSearch.getText().toString());
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).duration(200).playOn(laySearch);
        } else {
            isSearch = true;
            YoYo.with(Techniques.SlideInRight).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    laySearch.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showSoftKeyboard(edSearch);
                    edSearch.setSelection(edSearch.getText().toString().length());
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).duration(200).playOn(laySearch);
        }
    }

    /**
     * The keyboard is requested only if the view actually takes focus; SHOW_IMPLICIT marks it as
     * an implicit request.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideSoftKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any earlier dialog is dismissed first, so at most one is tracked in mProgressBar. The dialog
     * can't be cancelled by back or outside touch, so code must call dismissProgress.
     */
    public void showProgress() {
        dismissProgress();
        try {
            mProgressBar = new Progress_Dialog(Inspiration_activity.this);
            mProgressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressBar.setCanceledOnTouchOutside(false);
            mProgressBar.setCancelable(false);
            mProgressBar.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            mProgressBar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog was created or it is already hidden; dismiss errors are only
     * logged.
     */
    public void dismissProgress() {
        try {
            if (mProgressBar != null) {
                if (mProgressBar.isShowing()) {
                    mProgressBar.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws layScreenShot at its current size into an ARGB bitmap and saves it as a quality-100
     * JPEG named <current millis>.jpg in the inspirational visible folder. Returns the absolute
     * path, or "" if writing fails with an IOException.
     */
    public String getScreenshot() {
        try {
            Bitmap b = Bitmap.createBitmap(layScreenShot.getWidth(), layScreenShot.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            layScreenShot.draw(c);
            if (b != null) {
                String path = URLString.getInspirationalVisiblePath(getApplicationContext());
                File dir = new File(path);
                String s = new Date().getTime() + ".jpg";
                File file = new File(dir, s);
                FileOutputStream fOut = new FileOutputStream(file);

                b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
                Log.e("File", "=" + file.getAbsolutePath());
                try {
                    b.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same render and save as getScreenshot, but returns the bitmap itself and does not recycle
     * it, because the caller passes it on to MyShare; null if writing fails.
     */
    public Bitmap getScreenshotBitmap() {
        try {
            Bitmap b = Bitmap.createBitmap(layScreenShot.getWidth(), layScreenShot.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            layScreenShot.draw(c);
            if (b != null) {
                String path = URLString.getInspirationalVisiblePath(getApplicationContext());
                File dir = new File(path);
                String s = new Date().getTime() + ".jpg";
                File file = new File(dir, s);
                FileOutputStream fOut = new FileOutputStream(file);

                b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
                return b;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * cancel(true) interrupts running work, and a cancelled AsyncTask skips onPostExecute.
     */
    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(Inspiration_activity.this);
        super.onDestroy();
        if (!imageDownloadAsync.isCancelled()) imageDownloadAsync.cancel(true);

        if (!dataAsync.isCancelled()) dataAsync.cancel(true);
        if (!shareDownloadAsync.isCancelled()) shareDownloadAsync.cancel(true);
        // A cancelled load skips onPostExecute, so its progress dialog is closed here.
        if (dataAsync.pd != null && dataAsync.pd.isShowing()) dataAsync.pd.dismiss();

    }

    /**
     * The guide is considered only on the first page. Labels change only when the page changes.
     * Example: moving from 2 to 5 picks FadeOutUp/FadeInDown, while moving from 2 to 1 picks
     * FadeOutDown/FadeInUp.
     */
    public void callFlipBoard(final int poss) {
        if (poss == 0) {
            firstGuid();
        } else {
            layGuidUp.setVisibility(View.GONE);
        }

        if (selectedPoss != poss) {
            techniques1 = Techniques.FadeOutUp;
            techniques2 = Techniques.FadeInDown;
            if (selectedPoss > poss) {
                techniques1 = Techniques.FadeOutDown;
                techniques2 = Techniques.FadeInUp;
            }
            selectedPoss = poss;
            // The labels are set when the 300 ms fade on layBoard starts; with poss 4 and 12
            // entries the counter reads "5/12".
            YoYo.with(Techniques.FadeIn).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    int counter = poss + 1;
                    txtShares.setText(List_Array.get(poss).get(key_insp_shares) + " Shares");
                    txtCount.setText(counter + "/" + List_Array.size());
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).duration(300).playOn(layBoard);
        }
    }

    /**
     * Concatenating the stored value with "" turns a missing one into "null", which is not "1".
     * The flag is written before the animation, so once it reads "1" later calls do nothing.
     */
    public void firstGuid() {
        String sPref = MySession.get(getApplicationContext(), "isFirstTimeInpired") + "";
        if (!sPref.equals("1")) {
            MySession.set(getApplicationContext(), "1", "isFirstTimeInpired");

            YoYo.with(Techniques.FadeIn).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    layGuidUp.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the 500 ms fade-in, the guide slides up in 900 ms runs repeated 100
                    // times.
                    YoYo.with(Techniques.SlideOutUp).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).duration(900).repeat(100).playOn(layGuidUp);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).duration(500).playOn(layGuidUp);


        }
    }

    /**
     * An AsyncTask can execute only once, so any previous load is cancelled and a new instance is
     * started through MyAsync.callAsync.
     */
    public void callData() {
        if (!dataAsync.isCancelled()) dataAsync.cancel(true);
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    /**
     * The fields are set before the task starts because its doInBackground reads them; a second
     * call cancels the request still pending from the first.
     */
    public void callShareDownload(boolean isView, String sID) {
        this.isView = isView;
        this.sID = sID;

        if (!shareDownloadAsync.isCancelled()) shareDownloadAsync.cancel(true);
        shareDownloadAsync = new ShareDownloadAsync();
        MyAsync.callAsync(shareDownloadAsync);
    }

    /**
     * Shows the progress overlay when the next page's image is not cached, or when it is cached
     * but the page after it is not; otherwise hides it, including on the last page. Example: on
     * index 3 of 10 it checks files for indexes 4 and 5. It does nothing before an adapter exists.
     */
    public void checkNext() {

        if (flipView != null && adapter != null) {

            int position = flipView.getSelectedItemPosition();
            int nextPos = position + 1;
            if (nextPos < List_Array.size()) {
                HashMap<String, String> ListMap = List_Array.get(nextPos);
                String sURL = ListMap.get(key_insp_link);
                String sPath = getImagePath(getApplicationContext(), sURL);
                File imgFile = new File(sPath);
                if (!imgFile.exists()) {
                    layProgress.setVisibility(View.VISIBLE);
                } else {
                    int nextPlus = nextPos + 1;
                    if (nextPlus < List_Array.size()) {
                        HashMap<String, String> ListMapNext = List_Array.get(nextPlus);
                        String sURLNext = ListMapNext.get(key_insp_link);
                        String sPathNext = getImagePath(getApplicationContext(), sURLNext);
                        File imgFileNext = new File(sPathNext);
                        if (!imgFileNext.exists()) {
                            layProgress.setVisibility(View.VISIBLE);
                        } else {
                            layProgress.setVisibility(View.GONE);
                        }
                    } else {
                        layProgress.setVisibility(View.GONE);
                    }
                }
            } else {
                layProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * checkNext runs on every call, but while a download chain is running the queue is left alone.
     * Otherwise it scans a window of ten entries from the current page, cached ones included, and
     * queues the links whose files are missing. Example: on page 5 of 30 it looks at indexes 5
     * through 14.
     */
    public void callDownload() {
        Log.e("Call", "=callDownload");
        if (flipView != null) {

            checkNext();

            if (isDownloading) return;

            // The queue is rebuilt rather than extended; this point is only reached when no chain
            // is running.
            URL_Array = new ArrayList<String>();
            int currentImage = flipView.getSelectedItemPosition();
            Log.e("currentImage", "=" + currentImage);
            int maxImages = 0;
            int sizeLoad = 10;
            for (int i = currentImage; i < List_Array.size(); i++) {
                HashMap<String, String> ListMap = List_Array.get(i);
                String sURL = ListMap.get(key_insp_link);
                String sPath = getImagePath(getApplicationContext(), sURL);
                File imgFile = new File(sPath);
                if (!imgFile.exists()) {
                    URL_Array.add(sURL);
                }
                maxImages++;
                if (maxImages >= sizeLoad) {
                    break;
                }
            }

            // A task starts only if something is missing. Its onPostExecute clears isDownloading
            // and calls back here, so rounds repeat until the whole window is cached.
            if (URL_Array.size() != 0) {
                Log.e("Call", "=Download");
                isDownloading = true;
                if (!imageDownloadAsync.isCancelled()) imageDownloadAsync.cancel(true);
                imageDownloadAsync = new ImageDownloadAsync();
                MyAsync.callAsync(imageDownloadAsync);
            }
        }
    }

    /**
     * Runs downloadImage on a background thread. The permitAll policy is applied in onPreExecute,
     * which runs on the UI thread, so it is that thread's StrictMode policy that changes.
     */
    private class ImageDownloadAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build());
        }

        @Override
        protected Void doInBackground(Void... params) {
            downloadImage();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Cleared before callDownload so the next round can start.
            isDownloading = false;
            callDownload();
        }
    }

    /**
     * Fetches and parses the entry list while a dialog is shown, caches the first images, then
     * installs the list on the UI thread.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Raw response text of the list request.
         */
        String Result = "";
        Progress_Dialog pd;
        // Filled in the background and handed to the activity in onPostExecute: the share
        // buttons and the page search read the activity's list while this loads.
        ArrayList<HashMap<String, String>> List_Array;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build());

            // Unlike showProgress, this dialog closes on an outside touch; closing it does not
            // stop the task.
            pd = new Progress_Dialog(Inspiration_activity.this);
            pd.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
            // A fresh list for each run, so with no connection the task ends with an empty list.
            List_Array = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (cn.isConnectingToInternet()) {
                String sURL = "https://app.learning-portal.example/webservices5.php?insp=0&inspdate=" + SetSchedule.getCurrentDateYMD2();
                String sURL2 = "https://app.learning-portal.example/webservices5.php?insp=0";
                Log.e("Inspiration URL1", "-" + sURL);
                Log.e("Inspiration URL2", "-" + sURL2);
                // GetJsonData.getData reads the entries under "Insplist" from the response into
                // maps.
                Result = GetDataFromUrl.GetData(sURL2);
                Log.e("Inspiration Result", "-" + Result);
                List_Array = GetJsonData.getData(Result, "Insplist");

            }
            // These four blocks queue the links of the first four entries whose files are missing.
            // Example: with 10 entries where indexes 0 and 2 are cached, the queue holds the links
            // of indexes 1 and 3.
            if (List_Array.size() >= 1) {
                HashMap<String, String> ListMap = List_Array.get(0);
                String sURL = ListMap.get(key_insp_link);
                Log.e("Image URL1", "-" + sURL);
                String sPath = getImagePath(getApplicationContext(), sURL);
                File imgFileNext = new File(sPath);
                if (!imgFileNext.exists()) {
                    URL_Array.add(sURL);
                    Log.e("Image exists1", "-False");
                } else {
                    Log.e("Image exists1", "-True");
                }
            }
            if (List_Array.size() >= 2) {
                HashMap<String, String> ListMap = List_Array.get(1);
                String sURL = ListMap.get(key_insp_link);
                Log.e("Image URL2", "-" + sURL);
                String sPath = getImagePath(getApplicationContext(), sURL);
                File imgFileNext = new File(sPath);
                if (!imgFileNext.exists()) {
                    URL_Array.add(sURL);
                    Log.e("Image exists2", "-False");
                } else {
                    Log.e("Image exists2", "-True");
                }
            }
            if (List_Array.size() >= 3) {
                HashMap<String, String> ListMap = List_Array.get(2);
                String sURL = ListMap.get(key_insp_link);
                Log.e("Image URL3", "-" + sURL);
                String sPath = getImagePath(getApplicationContext(), sURL);
                File imgFileNext = new File(sPath);
                if (!imgFileNext.exists()) {
                    URL_Array.add(sURL);
                    Log.e("Image exists3", "-False");
                } else {
                    Log.e("Image exists3", "-True");
                }
            }
            if (List_Array.size() >= 4) {
                HashMap<String, String> ListMap = List_Array.get(3);
                String sURL = ListMap.get(key_insp_link);
                Log.e("Image URL4", "-" + sURL);
                String sPath = getImagePath(getApplicationContext(), sURL);
                File imgFileNext = new File(sPath);
                if (!imgFileNext.exists()) {
                    URL_Array.add(sURL);
                    Log.e("Image exists4", "-False");
                } else {
                    Log.e("Image exists4", "-True");
                }
            }
            Log.e("Image URL_Array", "-" + URL_Array.size());
            if (URL_Array.size() != 0) {
                // Downloads run here, before the adapter is set, so the first pages can show
                // cached files. downloadImage checks imageDownloadAsync's cancel flag, not this
                // task's.
                downloadImage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // The activity's list is swapped on the UI thread, together with a new adapter.
            Inspiration_activity.this.List_Array = List_Array;
            adapter = new Inspiration_Adapter(Inspiration_activity.this, List_Array);
            flipView.setAdapter(adapter);
            // Runs after the adapter is set, because checkNext returns early while it is null.
            checkNext();
            flipView.animate();
            // Page 0 labels are set here directly, since callFlipBoard acts only on a page change
            // and selectedPoss is already 0. Prefetching past the first four images starts with
            // the first flip.
            if (List_Array.size() > 0) {
                txtShares.setText(List_Array.get(0).get(key_insp_shares) + " Shares");
                txtCount.setText("1/" + List_Array.size());
                firstGuid();
            }
        }
    }

    /**
     * Sends one request to the URL built by URLString.callViewsSharesInspired from isView and sID;
     * the response is only logged.
     */
    private class ShareDownloadAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build());

        }

        @Override
        protected Void doInBackground(Void... params) {
            String Result = GetDataFromUrl.GetData(URLString.callViewsSharesInspired(isView, sID));
            Log.e("Share Result", "-" + Result);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }

    /**
     * Current instance of each task; each is replaced rather than rerun because an AsyncTask
     * executes only once.
     */
    ImageDownloadAsync imageDownloadAsync;
    DataAsync dataAsync;
    ShareDownloadAsync shareDownloadAsync;

    ConnectionDetector cn;

    /**
     * Queue of image links still to download; downloadImage takes the head and removes it each
     * step.
     */
    ArrayList<String> URL_Array = new ArrayList<String>();

    /**
     * Set by callDownload when it starts a chain and cleared in ImageDownloadAsync.onPostExecute;
     * while true, callDownload doesn't rebuild the queue.
     */
    boolean isDownloading = false;

    // Maps an image URL to its cached file: hidden image folder + URL folder path + file name
    public static String getImagePath(Context context, String sPath) {
        String sPathFinal = "";
        try {
            // Example: when the link text after the scheme is host/a/b/pic.jpg, sName is
            // "/pic.jpg" and sFolderName is "/a/b", so the result is the hidden folder path
            // followed by "/a/b/pic.jpg"; the host is not part of it. A link with no "/" after the
            // scheme throws inside this try and returns "", a path that never exists.
            sPath = sPath.replace("http://", "");
            sPath = sPath.replace("https://", "");
            sPath = sPath.replace("//", "/");

            String sName = sPath.substring(sPath.lastIndexOf("/"), sPath.length());
            String sFolderName = sPath.substring(sPath.indexOf("/"), sPath.lastIndexOf("/"));


            sPathFinal = URLString.getImageHidePath(context) + sFolderName + sName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sPathFinal;
    }

    /**
     * Downloads the queue head, stores it at the path getImagePath gives for that link, removes it
     * and calls itself, so the recursion is as deep as the queue (up to ten from callDownload,
     * four from DataAsync). A cancelled ImageDownloadAsync stops the chain with the queue left as
     * is. Any download that fails is still removed, and callDownload queues it again in a later
     * round because its file is still missing.
     */
    public void downloadImage() {
        Log.e("Size", "=" + URL_Array.size());
        if (URL_Array.size() > 0) {
            if (imageDownloadAsync.isCancelled()) {
                return;
            }
            String sURL = URL_Array.get(0);
            String sPath = sURL.replace("http://", "");
            sPath = sPath.replace("https://", "");
            sPath = sPath.replace("//", "/");

            String sName = sPath.substring(sPath.lastIndexOf("/"), sPath.length());
            String sFolderName = sPath.substring(sPath.indexOf("/"), sPath.lastIndexOf("/"));

            String sPathFinal = URLString.getImageHidePath(getApplicationContext());

            Log.e("sURL", "=" + sURL);
            Log.e("SName", "=" + sName);
            Log.e("sPath", "=" + sFolderName);
            Log.e("sPathFinal", "=" + sPathFinal);
            Log.e("sPathFinal", "====================");
            try {
                Bitmap btm = DownloadImage.DownloadImgAll(getApplicationContext(), URL_Array.get(0));
                if (!imageDownloadAsync.isCancelled() && btm != null) {
                    File dir = new File(sPathFinal + sFolderName);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // sName still begins with "/" from the substring; removing it leaves the bare
                    // file name.
                    sName = sName.replace("/", "");
                    sName = sName.replace("//", "");

                    File file = new File(dir, sName);
                    FileOutputStream fOut = new FileOutputStream(file);

                    // A name containing ".png" in any case is saved as PNG, anything else as JPEG,
                    // both at quality 100.
                    if (sName.toLowerCase().contains(".png")) {
                        btm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    } else {
                        btm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    }

                    fOut.flush();
                    fOut.close();
                    try {
                        btm.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The head is removed whatever the outcome, which is what lets the recursion end.
            URL_Array.remove(0);
            // checkNext is posted after each file, so the overlay can hide as soon as the next
            // pages are cached.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkNext();
                }
            });
            downloadImage();
        }
    }


    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * When opened from a notification, Home is started before this activity finishes.
     */
    public void back() {
        if(!sNotificationImageUrl.equals("")) {
            MyIntent.Goto(Inspiration_activity.this, Home.class);
        }
        finish();
    }

    /**
     * Requests the share URL for the entry when connected, builds a text message from its link and
     * branches on type: "FB", "TW" and "ML" share text, while "WTA" and "SR" share a snapshot of
     * layScreenShot. The buttons in this file pass only "WTA" and "SR".
     */
    public void clickShare(int position, String type) {
        TempData.ListMap = List_Array.get(position);
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cn.isConnectingToInternet()) {
            callShareDownload(false, TempData.ListMap.get(key_insp_id));
        }

        String sAPPName = "From " + getApplicationContext().
                getString(R.string.app_name) + " Android App.";

        // Collapses "org//" to "org/" in the link before it is tracked and shared.
        String sURL = TempData.ListMap.get(key_insp_link).replace("org//", "org/");
        MyApplication.getInstance().trackEvent("Share Image", "Click", "Share Image " + sURL);

        String message = "Inspirational: " + "\n" + sURL;

        if (type.equals("FB")) {
            try {
                Intent w = new Intent(Intent.ACTION_SEND);
                // type of the content to be shared
                w.setType("text/plain");
                w.putExtra(Intent.EXTRA_TEXT, message + "\n" + sAPPName);


                // find the Facebook app among the share targets
                PackageManager pm = getPackageManager();
                // Only a target whose activity name contains "facebook" is launched. If none
                // matches, or an exception is thrown, the web fallback runs.
                List<ResolveInfo> appsList = pm.queryIntentActivities(w, 0);
                boolean started = false;
                for (ResolveInfo temp : appsList) {
                    if (temp.activityInfo.name.contains("facebook")) {
                        ActivityInfo activity = temp.activityInfo;
                        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        w.addCategory(Intent.CATEGORY_LAUNCHER);
                        w.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        w.setComponent(name);
                        startActivity(w);
                        started = true;
                        break;
                    }
                }
                // No matching target is handled like an exception, so control falls into the web
                // fallback below.
                if (!started) {
                    throw new ActivityNotFoundException();
                }
            } catch (Exception e) {
                // Opens the public sharer page in a browser with the link percent-encoded.
                String myurl = "https://www.facebook.com/sharer/sharer.php?u="
                        + Uri.encode(sURL);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(myurl));
                startActivity(i);
            }
        } else if (type.equals("TW")) {
            String text = message + "\n" + sAPPName;
            Intent it = new Intent(Intent.ACTION_SEND);
            it.putExtra(Intent.EXTRA_TEXT, text);
            it.setType("text/plain");

            // The first target whose package starts with "com.twitter.android" receives the text
            // and the method returns; if there is none, the tweet-intent page opens in a browser
            // instead.
            List<ResolveInfo> matches = getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : matches) {
                if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                    it.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    startActivity(it);
                    return;
                }
            }

            final Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setAction(Intent.ACTION_VIEW);
            // urlEncode uses form encoding, so spaces become "+" and the newline becomes "%0A".
            intent.setData(Uri.parse(String.format("https://twitter.com/intent/tweet?text=%s", urlEncode(text))));
            startActivity(intent);
        } else if (type.equals("ML")) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // No recipients are filled in; a toast replaces the chooser when nothing can handle
            // the intent.
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, sAPPName);
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            try {
                startActivity(Intent.createChooser(sendIntent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                ToastMsg.mToastMsg(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_LONG);

            }
        } else if (type.equals("WTA")) {
            // The snapshot is taken now, so it shows whatever imgScreenShot holds at this moment;
            // the package argument is "com.whatsapp" here and empty for "SR".
            MyShare.shareImage(Inspiration_activity.this, getScreenshotBitmap(), "", "com.whatsapp");
        } else if (type.equals("SR")) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            MyShare.shareImage(Inspiration_activity.this, getScreenshotBitmap(), "", "");
        }
    }

    /**
     * Form-encodes text as UTF-8, returning "" if the encoding were unavailable.
     */
    private String urlEncode(final String inStr) {
        try {
            return URLEncoder.encode(inStr, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            Log.e("Error", "UTF-8 should always be supported", e);
            return "";
        }
    }


    /**
     * Full-screen viewer for one entry that shows the cached file when it exists and the web image
     * otherwise. Because it is an inner class, its callShareDownload calls go to the enclosing
     * activity.
     */
    public class ZoomDialog extends Dialog {

        public Activity mActivity;
        String sWebPath = "";
        String sLocalPath = "";
        String mID="";
        TouchImageView img;
        RelativeLayout layProgress;
        CircularProgressBar circularProgressBar;
        ImageView imgPreviuse, imgNext, imgShare;
        TextView txtProgress;

        /**
         * The window background, cancel and keyboard settings are applied before the dialog is
         * shown; the local path is computed once, from the web path.
         */
        public ZoomDialog(Activity activity, String sPath, String id) {
            super(activity, R.style.MYDIALOG);
            this.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            this.setCanceledOnTouchOutside(true);
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            this.mActivity = activity;
            sWebPath = sPath;
            mID=id;
            sLocalPath = getImagePath(activity, sPath);
            Log.e("sWebPath 1","="+sWebPath);
            Log.e("sLocalPath 1","="+sLocalPath);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature is called before setContentView, which the platform requires.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.image_fullscreen);

            img = (TouchImageView) findViewById(R.id.img);
            txtProgress = (TextView) findViewById(R.id.txtProgress);
            layProgress = (RelativeLayout) findViewById(R.id.layProgress);
            imgPreviuse = (ImageView) findViewById(R.id.imgPreviuse);
            imgShare = (ImageView) findViewById(R.id.imgShare);
            imgNext = (ImageView) findViewById(R.id.imgNext);
            circularProgressBar = (CircularProgressBar) findViewById(R.id.circularProgressBar);
            // Only the image and the share button stay visible; the navigation arrows and progress
            // views are hidden.
            layProgress.setVisibility(View.GONE);
            imgPreviuse.setVisibility(View.GONE);
            imgNext.setVisibility(View.GONE);
            circularProgressBar.setVisibility(View.GONE);
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().trackEvent("Share Inspiration Image", "Click", "Share Inspiration Image "+sWebPath);
                    File imgFile=new File(sLocalPath);
                    // Sharing works only once the file is cached; otherwise the tap does nothing
                    // and no share is recorded.
                    if(imgFile.exists()){
                        MyShare.shareImage(mActivity,imgFile.getAbsolutePath(),"","com.whatsapp");
                        callShareDownload(false,mID);
                    }
                }
            });
            callSet();
        }

        public void callSet() {
            Log.e("sWebPath 2","="+sWebPath);
            Log.e("sLocalPath 2","="+sLocalPath);
            try {
                File imgFile = new File(sLocalPath);
                if (imgFile.exists()) {
                    // A successful load of the cached file resets zoom to 1; errors leave the view
                    // as it was. The network load has no callback, so its zoom is not reset.
                    Picasso.get().load(imgFile).priority(Picasso.Priority.HIGH).into(img, new Callback() {
                        @Override
                        public void onSuccess() {
                            img.setZoom(1f);
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                } else {
                    Picasso.get().load(sWebPath).priority(Picasso.Priority.HIGH).into(img);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
