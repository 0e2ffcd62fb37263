/*
 * Shows a two-column grid of images whose list is fetched as JSON for the category in TempData,
 * and lets the user view, share or download each one. A tap on a cell stores that cell's map in
 * TempData.ListMap, and the async tasks later read that map. The same tap sets isView, which picks
 * the kind of counter request that ShareDownloadAsync sends. Explicit downloads go to a visible
 * folder and are media-scanned. The full-screen ZoomDialog caches images in a hidden folder, and a
 * cached file is what enables its share button. Each AsyncTask is rebuilt for every run after the
 * previous one is cancelled, and onDestroy cancels whatever is left.
 */
package zendator.husbandwife;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import zendator.org.MyApplication;
import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.ConnectionDetector;
import zendator.utils.GetDataFromUrl;
import zendator.utils.MyFunction;
import zendator.utils.MyAsync;
import zendator.utils.MyShare;
import zendator.utils.SetStatusBar;
import zendator.utils.ToastMsg;
import zendator.utils.TouchImageView;
import zendator.utils.URLString;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HusbandWife_Image_Activity extends AppCompatActivity {

    RecyclerView recycleView;
    /**
     * One map per image, indexed by grid position; the grid adapter, the viewer's prev/next bounds
     * and every click handler read it by that index, and DataAsync replaces it on each load.
     */
    ArrayList<HashMap<String, String>> Image_Array = new ArrayList<HashMap<String, String>>();
    DataAsync dataAsync;
    ShareDownloadAsync shareDownloadAsync;
    public static final String Key_hw_id = "hw_id";
    /**
     * Both link keys hold the same string, so each map stores a single link entry and the
     * "thumbnail" is read from the same value as the full image.
     */
    public static final String Key_hw_link_thumb = "hw_link";
    public static final String Key_hw_link = "hw_link";
    public static final String Key_hw_format = "hw_format";
    public static final String Key_hw_views = "hw_views";
    public static final String Key_hw_shares = "hw_shares";
    ConnectionDetector cn;
    ImageDownloadAsync imageDownloadAsync;
    /**
     * Passed to the view/share counter URL builder: share and download clicks set it to false, and
     * opening or paging the viewer sets it to true just before the counter task starts.
     */
    boolean isView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.husband_wife_image_activity);
        SetStatusBar.set(this,R.color.colorPrimaryDark);
        // The activity stays registered in the shared TempData list until onDestroy removes it.
        TempData.Activity_Array.add(this);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(TempData.HusbandWifeTitle);
        ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cn=new ConnectionDetector(getApplicationContext());
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        // Tasks are built here, unstarted, so onDestroy and the call* methods can test and cancel
        // them without null checks even before any real run.
        dataAsync = new DataAsync();
        shareDownloadAsync = new ShareDownloadAsync();
        imageDownloadAsync = new ImageDownloadAsync();
        // callData cancels the unstarted instance made above and starts a new one, since an
        // AsyncTask object can be executed only once.
        callData();

    }



    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(this);
        super.onDestroy();

        // cancel(true) may interrupt a task still in doInBackground; the progress dialogs are
        // dismissed so they do not outlive the activity's window.
        if (dataAsync.isCancelled() == false) {
            dataAsync.cancel(true);
        }
        if (dataAsync.pd != null && dataAsync.pd.isShowing()) {
            dataAsync.pd.dismiss();
        }
        if (shareDownloadAsync.isCancelled() == false) {
            shareDownloadAsync.cancel(true);
        }
        if (imageDownloadAsync.isCancelled() == false) {
            imageDownloadAsync.cancel(true);
        }
        if (imageDownloadAsync.pd != null && imageDownloadAsync.pd.isShowing()) {
            imageDownloadAsync.pd.dismiss();
        }
    }

    public void callData() {
        // Any earlier load is cancelled and its dialog closed before a new task replaces it, so
        // two loads never fill Image_Array at once.
        if (dataAsync.isCancelled() == false) {
            dataAsync.cancel(true);
        }
        if (dataAsync.pd != null && dataAsync.pd.isShowing()) {
            dataAsync.pd.dismiss();
        }
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Created in onPreExecute, so it is null until the task starts; the checks in onDestroy
         * and callData depend on that.
         */
        Progress_Dialog pd;
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so this lifts StrictMode thread checks for the
            // main thread from here on, not for the worker thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            pd = new Progress_Dialog(HusbandWife_Image_Activity.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // A touch outside closes the dialog but does not cancel the task; onPostExecute still
            // builds the grid when the data arrives.
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
            // A new empty list is assigned before each fetch, so a reload never appends to the
            // previous results.
            Image_Array = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Result = GetDataFromUrl.GetData(URLString.getHusbandWife(TempData.HusbandWifeType));
            try {
                // An empty reply or one without "topiclist" leaves the list empty, and
                // onPostExecute then shows an empty grid.
                if (Result.equals("") == false) {
                    JSONObject jsonObject1 = new JSONObject(Result);
                    if (jsonObject1.has("topiclist") == true) {
                        JSONArray ImageJSONArray = jsonObject1.getJSONArray("topiclist");
                        for (int i = 0; i < ImageJSONArray.length(); i++) {
                            JSONObject jsonObject = ImageJSONArray.getJSONObject(i);


                            String hw_link_thumb = "" + jsonObject.getString(Key_hw_link_thumb);
                            // For example "host.org//img/a.jpg" becomes "host.org/img/a.jpg";
                            // links without a double slash after ".org" are stored unchanged.
                            if (hw_link_thumb.toLowerCase().contains(".org//")) {
                                hw_link_thumb = hw_link_thumb.replace(".org//", ".org/");
                            }
                            String hw_link = "" + jsonObject.getString(Key_hw_link);
                            if (hw_link.toLowerCase().contains(".org//")) {
                                hw_link = hw_link.replace(".org//", ".org/");
                            }


                            HashMap<String, String> map = new HashMap<String, String>();

                            // getString throws if a key is absent; the JSONException ends the
                            // loop, and the entries added before it stay in the list and are
                            // shown.
                            map.put(Key_hw_id, jsonObject.getString(Key_hw_id));
                            map.put(Key_hw_link, hw_link);
                            map.put(Key_hw_link_thumb, hw_link_thumb);
                            map.put(Key_hw_views, jsonObject.getString(Key_hw_views));
                            map.put(Key_hw_shares, jsonObject.getString(Key_hw_shares));
                            Image_Array.add(map);

                        }// for loop

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissed only if still showing, since a touch outside may already have closed it.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            Log.e("ImageArray", "=" + Image_Array.size());
            // Two vertical columns whose cells take their own heights, so images of different
            // aspect ratios pack without gaps.
            StaggeredGridLayoutManager gaggeredGridLayoutManger = new StaggeredGridLayoutManager(
                    2, StaggeredGridLayoutManager.VERTICAL);
            recycleView.setLayoutManager(gaggeredGridLayoutManger);
            recycleView.setNestedScrollingEnabled(false);
            // The adapter is given the same list object, not a copy, so position i in the adapter
            // is always Image_Array.get(i).
            ArrayList<HashMap<String, String>> arraylist = Image_Array;

            HusbandWife_Image_Recycle_Adapter hwr = new HusbandWife_Image_Recycle_Adapter(HusbandWife_Image_Activity.this, arraylist);
            recycleView.setAdapter(hwr);

        }
    }// class

    public static HashMap<String, String> selectMap = new HashMap<String, String>();


    // ***************************************************************************************
    public class HusbandWife_Image_Recycle_Adapter extends RecyclerView.Adapter {

        private Activity activity;
        private ArrayList<HashMap<String, String>> data;


        /**
         * Holds the activity and the list reference; the list is not copied.
         */
        public HusbandWife_Image_Recycle_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
            activity = a;
            data = d;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.husbandwife_image_recycle_adapter, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder myHolder = (MyViewHolder) holder;
            HashMap<String, String> resultp = new HashMap<String, String>();
            // The map from the list replaces the freshly built one, so the new HashMap above is
            // discarded.
            resultp = data.get(position);

            // Concatenating with "" turns a missing value into the text "null", which the checks
            // below compare against.
            String hw_link_thumb = "" + resultp.get(Key_hw_link_thumb);
            String hw_link = "" + resultp.get(Key_hw_link);
            // When the link is empty or "null", it is read again from the same key, so the value
            // does not change.
            if (hw_link.equals("") || hw_link.toLowerCase().equals("null")) {
                hw_link = "" + resultp.get(Key_hw_link);
            }
            String hw_views = "" + resultp.get(Key_hw_views);
            String hw_shares = "" + resultp.get(Key_hw_shares);
            // Missing values show as blank text rather than the word "null".
            if (hw_link_thumb.toLowerCase().equals("null")) {
                hw_link_thumb = "";
            }
            if (hw_views.toLowerCase().equals("null")) {
                hw_views = "";
            }
            if (hw_shares.toLowerCase().equals("null")) {
                hw_shares = "";
            }


            myHolder.txtViews.setText(hw_views);
            myHolder.txtShares.setText(hw_shares);

            // Each listener captures the position of this bind, so the click handlers index
            // Image_Array with the row shown at bind time.
            myHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showImage(position);
                }
            });
            myHolder.imgFB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second argument selects the share channel in clickShareVideo: FB, TW,
                    // ML, WTA or SR.
                    clickShareVideo(position, "FB");
                }
            });
            myHolder.imgTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickShareVideo(position, "TW");
                }
            });
            myHolder.imgMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickShareVideo(position, "ML");
                }
            });
            myHolder.imgWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickShareVideo(position, "WTA");
                }
            });
            myHolder.imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickShareVideo(position, "SR");
                }
            });
            myHolder.imgDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickDownload(position);
                }
            });


            try {
                // Spaces are escaped as %20 before loading. A "null" thumbnail was turned into ""
                // above; Picasso rejects an empty path by throwing, and this catch takes that
                // exception.
                hw_link_thumb = hw_link_thumb.replaceAll(" ", "%20");
                Picasso.get().load(hw_link_thumb).into(myHolder.img);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // The item count follows the list the adapter was built with.
            return data.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView img, imgFB, imgTwitter, imgMail, imgWhatsapp, imgShare, imgDownload;
            TextView txtViews, txtShares;

            /**
             * Looks up every child view once per holder, so binding does no view searches.
             */
            public MyViewHolder(View v) {
                super(v);
                imgDownload = (ImageView) v.findViewById(R.id.imgDownload);
                img = (ImageView) v.findViewById(R.id.img);
                imgFB = (ImageView) v.findViewById(R.id.imgFB);
                imgTwitter = (ImageView) v.findViewById(R.id.imgTwitter);
                imgMail = (ImageView) v.findViewById(R.id.imgMail);
                imgWhatsapp = (ImageView) v.findViewById(R.id.imgWhatsapp);
                imgShare = (ImageView) v.findViewById(R.id.imgShare);

                txtViews = (TextView) v.findViewById(R.id.txtViews);
                txtShares = (TextView) v.findViewById(R.id.txtShares);

            }
        }


    }

    // **************************************************************************************
    public void callImageDownload() {
        // The previous download is cancelled and replaced, because an AsyncTask instance cannot
        // run twice.
        if (imageDownloadAsync.isCancelled() == false) {
            imageDownloadAsync.cancel(true);
        }
        imageDownloadAsync = new ImageDownloadAsync();
        // Uses callAsync2, unlike the data and counter tasks, which go through callAsync.
        MyAsync.callAsync2(imageDownloadAsync);
    }

    public void clickDownload(int POS) {

        // This must come first: the counter task and ImageDownloadAsync.onPreExecute both read the
        // selected item from TempData.ListMap rather than taking it as a parameter.
        TempData.ListMap = Image_Array.get(POS);

        // The counter request is sent only when online; the download check below runs either way.
        if (cn.isConnectingToInternet()) {
            isView = false;
            callShareDownload();
        }

        String link = TempData.ListMap.get(Key_hw_link);
        link = link.replaceAll(" ", "%20");
        // The local file name is built from the link the same way as in ImageDownloadAsync, so
        // this existence check looks at the same path the download writes to.
        String replaceURL = URLString.getReplaceURL(link);
        String FileName = URLString.getImageVisiblePath(getApplicationContext()) + "/" + replaceURL;
        String FileName_hide = URLString.getImageHidePath(getApplicationContext()) + "/" + replaceURL;
        // A file already in the visible folder is not fetched again; only a toast with its path is
        // shown.
        if (new File(FileName).exists() == true) {
            ToastMsg.mToastMsg(getApplicationContext(), "Already Downloaded To: " + FileName, 2);
        } else {
            callImageDownload();
        }

    }


    /**
     * Downloads the selected image into the visible folder, shows percent progress in a blocking
     * dialog, and keeps the file only if the last reported progress reached 97 percent.
     */
    private class ImageDownloadAsync extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        /**
         * Set in doInBackground and read in onPostExecute to check and scan the result.
         */
        String FileName = "";
        String mURL = "";
        /**
         * The last percent reported; onPostExecute compares it with 97.
         */
        int mPerDownload = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(HusbandWife_Image_Activity.this);
            pd.setMessage("Downloading...");
            // Neither back nor a touch outside can close the dialog, so it stays until
            // onPostExecute or onDestroy dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // The link is read once on the main thread at start, so a later tap that changes
            // TempData.ListMap does not change this run.
            mURL = TempData.ListMap.get(Key_hw_link);
            MyApplication.getInstance().trackEvent("Download Image", "Click", "Download Image " + mURL);
            mURL = mURL.replaceAll(" ", "%20");
        }

        @Override
        protected String doInBackground(String... params1) {

            URL mUrl = null;
            HttpURLConnection mConn = null;

            try {
                // On a malformed link the error is only logged and mUrl stays null.
                mUrl = new URL(mURL.replaceAll(" ", "%20"));
                Log.e("Url", "-" + mUrl);
            } catch (MalformedURLException e) {
                Log.e("Url Error", e.toString());
            }

            HashMap<String, String> param = new HashMap<String, String>();
            param.put("filepath", mURL);
            Log.e("sResultPara", "-" + param.toString());
            // If the size lookup fails, returns empty, or has no "result" object, mTotalSize stays
            // 0 until the reply's own length takes its place.
            String sResult = GetDataFromUrl.PostData(param, "https://api.example/webservices5.php?getFilesize=1");
            Log.e("sResult", "-" + sResult);
            int mTotalSize = 0;
            try {
                if (sResult.equals("") == false) {
                    JSONObject object = new JSONObject(sResult);
                    if (object.has("result") == true) {
                        String Size = object.getJSONObject("result").getString("Size");
                        Log.e("sResult", "-" + sResult);
                        try {
                            // A Size that is not an integer leaves mTotalSize at 0.
                            mTotalSize = Integer.parseInt(Size);
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            FileName = URLString.getReplaceURL(mURL);
            // The local path is the visible image folder plus the name URLString derives from the
            // link.
            FileName = URLString.getImageVisiblePath(getApplicationContext()) + "/" + FileName;
            // The parent folder is created first, because RandomAccessFile cannot create missing
            // directories.
            String tempPath = FileName.substring(0, FileName.lastIndexOf("/"));

            File tempFile = new File(tempPath);
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            if (cn.isConnectingToInternet()) {
                Log.e("URL", "" + mUrl.toString());

                try {

                    mConn = (HttpURLConnection) mUrl.openConnection();
                    InputStream inputStream = null;
                    BufferedInputStream mRead = null;

                    File myFile = new File(FileName);
                    // Any earlier copy is removed, so the write below starts from an empty file.
                    if (myFile.exists()) {
                        myFile.delete();
                    }
                    // setting connection config
                    mConn.setUseCaches(false);
                    mConn.setDefaultUseCaches(false);
                    mConn.setConnectTimeout(14000); // in milliseconds
                    mConn.setReadTimeout(20000); // in milliseconds
                    // establishing connection
                    mConn.connect();
                    long offset = 0l;

                    // resume offset from the content-range header, if any
                    if (mConn.getHeaderField("content-range") != null) {

                        // The first six characters are dropped and the rest is split on "-"; for
                        // "bytes 200-999/1000" this gives "200", so the offset becomes 200.
                        String[] mString = mConn.getHeaderField("content-range")
                                .substring("bytes=".length()).split("-");
                        try {
                            offset = Long.valueOf(mString[0]);
                        } catch (NumberFormatException nfe) {
                            Log.e("Download Error 1", nfe.toString());
                            // If plain parsing fails, all non-digits are stripped before parsing
                            // again; for example "200 " becomes 200.
                            offset = Long.valueOf(mString[0].replaceAll("[^0-9]", ""));
                        }
                    }
                    // With no content-range header there is nothing to resume, so any file still
                    // present is removed.
                    if ((mConn.getHeaderField("content-range") == null) && (myFile.exists())) {
                        myFile.delete();
                    }
                    // For a status of 400 or above, the error body is read and written through the
                    // same loop as a normal body.
                    if (mConn.getResponseCode() >= 400) {

                        // Server returned an error
                        inputStream = mConn.getErrorStream();

                    } else {
                        // Server is ready for transfer
                        inputStream = mConn.getInputStream();
                    }
                    mTotalSize = MyFunction.sizeOrLength(mTotalSize, mConn);

                    // expected total size including the resumed offset
                    long lenghtOfFile = mTotalSize + offset;
                    mRead = new BufferedInputStream(inputStream);
                    // Open a stream to write the file
                    RandomAccessFile mFileRe = null;
                    mFileRe = new RandomAccessFile(myFile, "rw");
                    // Writing starts at the offset, so a resumed range lands after the bytes
                    // before it.
                    mFileRe.seek(offset);
                    byte[] mBuffer = new byte[1024];
                    int mByteCount = 0;
                    int mTotalPer = 0;
                    // Reads 1 KB at a time and stops at end of stream or once the percent reaches
                    // 100.
                    while ((mByteCount = mRead.read(mBuffer, 0, 1024)) != -1
                            && mTotalPer != 100) {
                        offset += mByteCount;
                        mFileRe.write(mBuffer, 0, mByteCount);
                        // Percent of the base written so far; after 512 of 1024 bytes it is (100 *
                        // 512) / 1024 = 50.
                        mTotalPer = (int) ((100 * offset) / lenghtOfFile);
                        // Sent as a string because the task's progress type is String;
                        // onProgressUpdate parses it back.
                        publishProgress(mTotalPer + "");
                    }
                    mFileRe.close();
                    mRead.close();
                } catch (Exception e) {
                    Log.e("Download Error 2", e.toString());
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {

            try {
                // A value that fails to parse keeps the previous percent.
                mPerDownload = Integer.parseInt(values[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            pd.setMessage(mPerDownload + "% Downloading...");
        }


        @Override
        protected void onPostExecute(String result) {

            try {
                // Guarded, because the dialog may already be gone if onDestroy dismissed it.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                File f = new File(FileName);
                // A missing file, or one whose last progress was below 97 (96 or less), counts as
                // failed; the partial file is deleted and an error toast is shown.
                if (f.exists()) {
                    if (mPerDownload < 97) {
                        try {
                            f.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ToastMsg.mToastMsg(getApplicationContext(), "!Oops Something Went Wrong Please Try again.", 1);
                        return;
                    }
                } else {
                    ToastMsg.mToastMsg(getApplicationContext(), "!Oops Something Went Wrong Please Try again.", 1);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastMsg.mToastMsg(getApplicationContext(), "!Oops Something Went Wrong Please Try again.", 1);
                return;
            }


            if (new File(FileName).exists() == true) {
                try {
                    // Scanning the new file lets the device's media index and gallery apps list
                    // it; the completion callback does nothing.
                    MediaScannerConnection.scanFile(HusbandWife_Image_Activity.this, new String[] { FileName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String s, Uri uri) {

                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ToastMsg.mToastMsg(getApplicationContext(), "Download To: " + FileName, 2);
            }

        }

    }

    /**
     * Shares the selected item's link through one of five channels chosen by type. Tracking and,
     * when online, the share counter run first for every type, so an unknown type only counts and
     * tracks.
     */
    public void clickShareVideo(int POS, String type) {

        // Set before callShareDownload, because the counter task reads hw_id from
        // TempData.ListMap.
        TempData.ListMap = Image_Array.get(POS);
        if (cn.isConnectingToInternet()) {
            isView = false;
            callShareDownload();
        }

        String footer_message = "From " + getApplicationContext().getString(R.string.app_name) + " Android App.";
        String mLinkThumb = TempData.ListMap.get(Key_hw_link);

        MyApplication.getInstance().trackEvent("Share Video", "Click", "Share Video " + mLinkThumb);

        // The shared text is the category title, a newline, then the image link; most channels add
        // the footer line after it.
        String message_new = TempData.HusbandWifeTitle + "\n" + mLinkThumb;

        // Looks for an installed activity whose class name contains "facebook" among the
        // plain-text send targets; if none is found, or anything in this block throws, the browser
        // sharer opens instead.
        if (type.equals("FB")) {
            try {
                final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, message_new + "\n" + footer_message);
                final PackageManager packManager = getPackageManager();
                // Flag 0 lists all matching activities, not only those that accept the default
                // category.
                final List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(intent, 0);

                boolean started = false;
                for (final ResolveInfo resolveInfo : resolvedInfoList) {
                    if (resolveInfo.activityInfo.name.contains("facebook")) {
                        final ActivityInfo activity = resolveInfo.activityInfo;
                        // Naming the exact component launches that app directly instead of showing
                        // a chooser.
                        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.setComponent(name);
                        startActivity(intent);
                        started = true;
                        break;
                    }
                }
                if (!started) {
                    // Thrown on purpose so the catch below handles "no app found" and launch
                    // failures the same way.
                    throw new ActivityNotFoundException();
                }
            } catch (Exception e) {
                // The web sharer is opened when no activity matches or launching it throws. It is
                // given the image link, URL-encoded.
                String sharer = "https://www.facebook.com/sharer/sharer.php?u=" + urlEncode(mLinkThumb);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sharer)));
            }
        } else if (type.equals("TW")) {
            // The message and footer go into one text that is used for the app and the web
            // fallback alike.
            String messageTW = message_new + "\n" + footer_message;
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, messageTW);
            intent.setType("text/plain");

            final PackageManager packManager = getPackageManager();
            // Only activities that accept the default category are listed, which is what
            // startActivity resolves.
            final List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            for (final ResolveInfo resolveInfo : resolvedInfoList) {
                // The first target whose package starts with the Twitter app's package name is
                // launched and the method returns; otherwise the web intent below runs.
                if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                    intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    startActivity(intent);
                    return;
                }
            }


            final Intent in = new Intent();
            in.putExtra(Intent.EXTRA_TEXT, messageTW);
            in.setAction(Intent.ACTION_VIEW);
            // The whole text is URL-encoded into the tweet link, so newlines and spaces survive
            // the query string.
            in.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(messageTW)));

            startActivity(in);
        } else if (type.equals("ML")) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            // No recipients are filled in; the footer becomes the subject and the body carries
            // only the title and link.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, footer_message);
            emailIntent.putExtra(Intent.EXTRA_TEXT, message_new);
            try {
                // A chooser is shown, and having no mail app raises ActivityNotFoundException,
                // which is reported in a toast.
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (android.content.ActivityNotFoundException ex) {
                ToastMsg.mToastMsg(getApplicationContext(), "There are no email clients installed.", 1);
            }
        } else if (type.equals("WTA")) {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            String text = message_new + "\n" + footer_message;

            // Setting the package sends the text straight to WhatsApp, and startActivity throws if
            // that app is not installed.
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            try {
                startActivity(waIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                ToastMsg.mToastMsg(getApplicationContext(), "Whatsapp have not been installed.", 1);

            }
        } else if (type.equals("SR")) {
            // A plain send with no chooser or package, so the system picks a handler; a failure is
            // ignored.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, message_new + "\n" + footer_message);
            try {
                startActivity(shareIntent);
            } catch (android.content.ActivityNotFoundException ex) {

            }
        }

    }

    /**
     * Each call replaces the counter task because a task runs once; a new click cancels any count
     * still pending.
     */
    public void callShareDownload() {
        if (shareDownloadAsync.isCancelled() == false) {
            shareDownloadAsync.cancel(true);
        }
        shareDownloadAsync = new ShareDownloadAsync();
        MyAsync.callAsync(shareDownloadAsync);
    }

    /**
     * Fires a counter request for the item in TempData.ListMap and ignores the reply apart from
     * logging it.
     */
    private class ShareDownloadAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The builder receives isView and the item's hw_id; isView is read when the task runs,
            // not when it was queued.
            String URL = URLString.callViewsSharesHusbandWife(isView, TempData.ListMap.get(Key_hw_id));
            String Result = GetDataFromUrl.GetData(URL);
            Log.e("Share Result", "-" + Result);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }// class

    int selectedPoss = 0;

    public void showImage(int Position) {
        // Saves the index for the viewer's prev/next buttons, which move through Image_Array by
        // this shared field.
        selectedPoss = Position;
        TempData.ListMap = Image_Array.get(selectedPoss);

        ZoomDialog dialog = new ZoomDialog(HusbandWife_Image_Activity.this);
        // A transparent window background shows only the layout's own content; a touch outside
        // closes the viewer.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.show();
    }

    // **********************************************************************************************************************************
    public class ZoomDialog extends Dialog {
        public Activity activity;
        String mURL = "";
        /**
         * True while DownloadAsync runs; back presses are ignored and prev/next are hidden for
         * that time.
         */
        boolean isDownloading = false;

        TouchImageView img;
        ImageView imgPreviuse, imgShare, imgNext;
        RelativeLayout layProgress;
        TextView txtProgress;
        CircularProgressBar circularProgressBar;

        public ZoomDialog(Activity activity) {
            // Built with the MYDIALOG style resource rather than the default dialog theme.
            super(activity, R.style.MYDIALOG);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView, so this order has to stay.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.image_fullscreen);
            img = (TouchImageView) findViewById(R.id.img);
            txtProgress = (TextView) findViewById(R.id.txtProgress);
            layProgress = (RelativeLayout) findViewById(R.id.layProgress);
            imgPreviuse = (ImageView) findViewById(R.id.imgPreviuse);
            imgShare = (ImageView) findViewById(R.id.imgShare);
            imgNext = (ImageView) findViewById(R.id.imgNext);
            circularProgressBar = (CircularProgressBar) findViewById(R.id.circularProgressBar);
            imgPreviuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops at the first item, so selectedPoss never goes below 0.
                    if (selectedPoss > 0) {
                        selectedPoss--;
                        callSet();
                    }
                }
            });
            imgNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops at the last item, so selectedPoss stays a valid index of Image_Array.
                    if (selectedPoss < Image_Array.size() - 1) {
                        selectedPoss++;
                        callSet();
                    }
                }
            });
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Looks only in the hidden cache folder; if the image is not cached yet, the
                    // tap does nothing.
                    String link = TempData.ListMap.get(Key_hw_link);
                    MyApplication.getInstance().trackEvent("Share Image", "Click", "Share Image " + link);
                    String FileName = URLString.getReplaceURL(link);
                    String FileName_hide = URLString.getImageHidePath(getApplicationContext()) + "/" + FileName;
                    File aa = new File(FileName_hide);
                    if (aa.exists() == true) {
                        // Shares the cached file's absolute path with an empty caption, aimed at
                        // the WhatsApp package.
                        MyShare.shareImage(activity, aa.getAbsolutePath(), "", "com.whatsapp");
                    }


                }
            });


            callSet();
        }


        /**
         * Hides prev on the first item and next on the last; with a single item both are hidden.
         */
        public void checkBotton() {
            if (selectedPoss == 0) {
                imgPreviuse.setVisibility(View.GONE);
            } else {
                imgPreviuse.setVisibility(View.VISIBLE);
            }
            if (selectedPoss == Image_Array.size() - 1) {
                imgNext.setVisibility(View.GONE);
            } else {
                imgNext.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Shows the item at selectedPoss: a cached copy at once, or a placeholder while
         * DownloadAsync fills the cache. When online, it also sends a view count.
         */
        public void callSet() {
            // Share starts hidden and comes back only when a cached file exists, either here or
            // after a finished download.
            imgShare.setVisibility(View.GONE);
            checkBotton();

            // TempData.ListMap is updated to the item now shown, so the share button and counter
            // task act on the current image.
            TempData.ListMap = Image_Array.get(selectedPoss);
            String LinkThumb = TempData.ListMap.get(Key_hw_link_thumb);
            String link = TempData.ListMap.get(Key_hw_link);
            MyApplication.getInstance().trackEvent("View Image", "Click", "View Image " + link);
            String FileName = URLString.getReplaceURL(link);
            String FileName_hide = URLString.getImageHidePath(getApplicationContext()) + "/" + FileName;
            File aa = new File(FileName_hide);
            // A copy already in the hidden cache is shown at once and no download starts.
            if (aa.exists() == true) {
                img.setVisibility(View.VISIBLE);
                layProgress.setVisibility(View.GONE);
                imgShare.setVisibility(View.VISIBLE);

                Picasso.get().load(aa).priority(Picasso.Priority.HIGH).into(img, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Zoom is reset to 1 after each load, so moving to another image does not
                        // keep the previous zoom.
                        img.setZoom(1);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });


            } else {
                Log.e("link_thumb", "-" + LinkThumb);
                String link_thumb = LinkThumb.replaceAll(" ", "%20");
                link = link.replaceAll(" ", "%20");
                // Because the thumbnail and full link share one key, this placeholder is loaded
                // from the same link that is being downloaded.
                Picasso.get().load(link_thumb).priority(Picasso.Priority.HIGH).into(img);
                mURL = link;

                layProgress.setVisibility(View.VISIBLE);
                // A new task runs for each uncached item, through execute() rather than the
                // MyAsync helpers.
                DownloadAsync downloadAsync = new DownloadAsync();
                downloadAsync.execute();
            }

            if (cn.isConnectingToInternet()) {
                // Set just before the counter starts, so this request counts as a view.
                isView = true;
                callShareDownload();
            }


        }

        @Override
        public void onBackPressed() {
            // Back does nothing while a download is running, so the dialog cannot close under the
            // task that updates its views.
            if (isDownloading == false) {
                super.onBackPressed();
            }
        }

        /**
         * Downloads the current image into the hidden cache folder, shows progress on the circular
         * bar, then shows the file and enables share.
         */
        private class DownloadAsync extends AsyncTask<String, String, String> {


            String FileName = "";
            int mPerDown = 0;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                circularProgressBar.setProgress(0f);
                txtProgress.setText("0%");
                imgNext.setVisibility(View.GONE);
                imgPreviuse.setVisibility(View.GONE);
                // Prev/next are hidden and back is blocked until onPostExecute, so selectedPoss
                // and mURL do not change mid-download.
                isDownloading = true;
            }

            @Override
            protected String doInBackground(String... params1) {

                URL mUrl = null;
                HttpURLConnection mConn = null;
                try {
                    mUrl = new URL(mURL.replaceAll(" ", "%20"));
                    Log.e("Url m", "-" + mUrl);
                } catch (MalformedURLException e) {
                    Log.e("Url Error", e.toString());
                }

                HashMap<String, String> param = new HashMap<String, String>();
                param.put("filepath", mURL);
                String sResult = GetDataFromUrl.PostData(param, "https://api.example/webservices5.php?getFilesize=1");
                Log.e("sResult", "-" + sResult);
                int mTotalSize = 0;
                try {
                    if (sResult.equals("") == false) {
                        JSONObject object = new JSONObject(sResult);
                        if (object.has("result") == true) {
                            String Size = object.getJSONObject("result").getString("Size");
                            Log.e("sResult", "-" + sResult);
                            try {
                                mTotalSize = Integer.parseInt(Size);
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                FileName = URLString.getReplaceURL(mURL);
                // Same name as in ImageDownloadAsync, but under the hidden path, which is where
                // callSet and the share button look.
                FileName = URLString.getImageHidePath(getApplicationContext()) + "/" + FileName;
                String tempPath = FileName.substring(0, FileName.lastIndexOf("/"));

                File tempFile = new File(tempPath);
                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                }
                if (cn.isConnectingToInternet()) {
                    Log.e("URL m", "" + mUrl.toString());

                    try {

                        mConn = (HttpURLConnection) mUrl.openConnection();
                        InputStream inputStream = null;
                        BufferedInputStream mRead = null;

                        // An earlier copy is removed so the file holds only this download.
                        File myFile = new File(FileName);
                        if (myFile.exists()) {
                            myFile.delete();
                        }
                        // setting connection config
                        mConn.setUseCaches(false);
                        mConn.setDefaultUseCaches(false);
                        mConn.setConnectTimeout(14000); // in milliseconds
                        mConn.setReadTimeout(20000); // in milliseconds
                        // establishing connection
                        mConn.connect();
                        long offset = 0l;

                        // resume offset from the content-range header, if any
                        if (mConn.getHeaderField("content-range") != null) {

                            String[] mString = mConn.getHeaderField("content-range")
                                    .substring("bytes=".length()).split("-");
                            try {
                                offset = Long.valueOf(mString[0]);
                            } catch (NumberFormatException nfe) {
                                Log.e("Download Error 1", nfe.toString());
                                offset = Long.valueOf(mString[0].replaceAll("[^0-9]", ""));
                            }
                        }
                        if ((mConn.getHeaderField("content-range") == null) && (myFile.exists())) {
                            myFile.delete();
                        }
                        if (mConn.getResponseCode() >= 400) {

                            // Server returned an error
                            inputStream = mConn.getErrorStream();

                        } else {
                            // Server is ready for transfer
                            inputStream = mConn.getInputStream();
                        }
                        mTotalSize = MyFunction.sizeOrLength(mTotalSize, mConn);

                        // expected total size including the resumed offset
                        long lenghtOfFile = mTotalSize + offset;
                        mRead = new BufferedInputStream(inputStream);
                        // Open a stream to write the file
                        RandomAccessFile mFileRe = null;
                        mFileRe = new RandomAccessFile(myFile, "rw");
                        mFileRe.seek(offset);
                        byte[] mBuffer = new byte[1024];
                        int mByteCount = 0;
                        int mTotalPer = 0;
                        // The same 1 KB copy loop as the explicit download, ending at end of
                        // stream or at 100 percent.
                        while ((mByteCount = mRead.read(mBuffer, 0, 1024)) != -1
                                && mTotalPer != 100) {
                            offset += mByteCount;
                            mFileRe.write(mBuffer, 0, mByteCount);
                            mTotalPer = (int) ((100 * offset) / lenghtOfFile);
                            publishProgress(mTotalPer + "");
                        }
                        mFileRe.close();
                        mRead.close();
                    } catch (Exception e) {
                        Log.e("Download Error 2", e.toString());
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                // Reset first, so a value that fails to parse shows 0%.
                mPerDown = 0;
                try {
                    mPerDown = Integer.parseInt(values[0]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                circularProgressBar.setProgress(mPerDown);
                txtProgress.setText(mPerDown + "%");
            }

            @Override
            protected void onPostExecute(String result) {
                // Restores prev/next, which onPreExecute hid, on every outcome.
                checkBotton();
                try {
                    File f = new File(FileName);
                    if (f.exists()) {
                        // The same rule as the explicit download: a file whose last progress was
                        // below 97 is deleted, and the placeholder stays with share hidden.
                        if (mPerDown < 97) {
                            try {
                                f.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ToastMsg.mToastMsg(getApplicationContext(), "!Oops Something Went Wrong Please Try again.", 1);
                            // Each early return clears the flag itself, so back works again after
                            // a failure.
                            isDownloading = false;
                            return;
                        }
                    } else {
                        ToastMsg.mToastMsg(getApplicationContext(), "!Oops Something Went Wrong Please Try again.", 1);
                        isDownloading = false;
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastMsg.mToastMsg(getApplicationContext(), "!Oops Something Went Wrong Please Try again.", 1);
                    isDownloading = false;
                    return;
                }

                // The progress overlay is hidden and reset to 0 so the next download starts clean.
                layProgress.setVisibility(View.GONE);
                circularProgressBar.setProgress(0f);
                txtProgress.setText("0%");
                File aa = new File(FileName);
                if (aa.exists() == true) {
                    img.setVisibility(View.VISIBLE);
                    Picasso.get().load(aa).into(img);
                    // Share becomes available once the cached file exists, which matches the rule
                    // in callSet.
                    imgShare.setVisibility(View.VISIBLE);

                }

                // Cleared last, once the views show the finished state.
                isDownloading = false;
            }

        }

    }

    // *********************************************************************************************************************************

    private String urlEncode(String s) {
        // Encodes for a query string, with spaces as "+"; "a b&c" becomes "a+b%26c". UTF-8 is a
        // charset every Java platform must support, so the catch returns "" only in theory.
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("Error", "UTF-8 should always be supported", e);
            return "";
        }
    }
}
