/*
 * Shows one menu section's images and videos, fetched from the server in a chosen sort order, as a
 * two-column image grid or a video list, with a tab switch between them. onCreate binds the views
 * and calls setType, which styles the tabs, fills the sort spinner and either rebinds the cached
 * lists or starts DataAsync; DataAsync's onPostExecute picks the tab and calls setAdapter. Tapping
 * an image opens ZoomDialog, which pages through Image_Array via the shared selectedPoss and
 * fetches full images into the getImageHidePath folder. clickDownload saves to the
 * getImageVisiblePath folder, and clickShareVideo hands the item to a share target. The current
 * item moves between these steps through TempData.ListMap, selectMap must be filled before the
 * activity starts, and views, shares and downloads are reported by ShareDownloadAsync using
 * sAction.
 */
package zendator.dynamic;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import zendator.org.Home;
import zendator.org.MyApplication;
import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.ConnectionDetector;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetResources;
import zendator.utils.MyAsync;
import zendator.utils.MyFunction;
import zendator.utils.MyIntent;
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

/**
 * Registers itself in TempData.Activity_Array in onCreate and removes itself in onDestroy; every
 * view field is bound in onCreate, so no method that touches them may run before it.
 */
public class Dynamic_Module extends AppCompatActivity {

    TextView txtVideo, txtImage;
    View vVideo, vImage;
    RelativeLayout layVideo, layImage;
    Spinner spnFilter;
    ListView listView;
    RecyclerView recycleView;
    LinearLayout layVideoImage;

    ConnectionDetector cn;

    /**
     * Each entry is one item from the server's MotivList, keyed by the Key_motiv_* names below.
     * DataAsync replaces both lists with new objects at the start of every fetch, so a reference
     * taken earlier keeps the old contents.
     */
    ArrayList<HashMap<String, String>> Image_Array = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> Video_Array = new ArrayList<HashMap<String, String>>();

    /**
     * Chooses the tab: true shows Image_Array in the staggered grid, false shows Video_Array in
     * the ListView. DataAsync may overwrite it after a fetch when only one kind of item came back.
     */
    boolean isImage = true;

    /**
     * Labels shown in the spinner, rebuilt by setType with six entries for images and five for
     * videos. The same position therefore means a different label on each tab, so labels are
     * looked up here rather than by a fixed index.
     */
    ArrayList<String> Short_Array = new ArrayList<String>();

    /**
     * Sort label currently applied; DataAsync turns it into the server's order word. It starts at
     * Name.
     */
    String lastShortType = "Name";

    DataAsync dataAsync;
    ShareDownloadAsync shareDownloadAsync;

    /**
     * JSON field names inside MotivList, reused as the map keys, so each item map mirrors the
     * server's names.
     */
    public static final String Key_motiv_id = "motiv_id";
    public static final String Key_motiv_type = "motiv_type";
    public static final String Key_motiv_link = "motiv_link";
    public static final String Key_motiv_link_thumb = "motiv_link_thumb";
    public static final String Key_motiv_title = "motiv_title";
    public static final String Key_motiv_views = "motiv_views";
    public static final String Key_motiv_shares = "motiv_shares";
    public static final String Key_motiv_download = "motiv_download";

    /**
     * Spinner labels. DataAsync maps each to an order word, for example Top Viewed to views, and
     * any unmatched label falls back to name.
     */
    public static final String SHORTER_TopShared = "Top Shared";
    public static final String SHORTER_TopViewed = "Top Viewed";
    public static final String SHORTER_TopDownloads = "Top Downloads";
    public static final String SHORTER_Name = "Name";
    public static final String SHORTER_NewToOld = "New To Old";
    public static final String SHORTER_OldToNew = "Old To New";

    /**
     * Static and read in onCreate, DataAsync and clickShareVideo for the title, the menu ID and
     * the English share title. A caller must fill it before starting this activity, and it
     * outlives the activity.
     */
    public static HashMap<String, String> selectMap = new HashMap<>();

    /**
     * Action code for the next report: d for download, s for share, v for view. ShareDownloadAsync
     * reads it in its background step, so setting it again before that step runs changes what is
     * sent.
     */
    String sAction = "";

    ImageDownloadAsync imageDownloadAsync;

    /**
     * True while setType swaps the spinner adapter and its selection. onItemSelected ignores
     * callbacks meanwhile, so a selection made in code does not start another fetch.
     */
    boolean isSelectingShorter = false;

    /**
     * Index into Image_Array of the image shown in ZoomDialog. The list click, showImage and the
     * dialog's previous and next buttons all move it.
     */
    int selectedPoss = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dynamic_module);

        SetStatusBar.set(this, R.color.colorPrimaryDark);

        TempData.Activity_Array.add(Dynamic_Module.this);

        String sTitle = selectMap.get(Home.Key_Menu_TitleTelugu);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(sTitle);

        ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cn = new ConnectionDetector(getApplicationContext());

        layVideoImage = (LinearLayout) findViewById(R.id.layVideoImage);
        // Hidden until DataAsync finds both images and videos, so the tab switch is only shown
        // when both kinds exist.
        layVideoImage.setVisibility(View.GONE);

        layImage = (RelativeLayout) findViewById(R.id.layImage);
        layVideo = (RelativeLayout) findViewById(R.id.layVideo);

        vImage = (View) findViewById(R.id.vImage);
        vVideo = (View) findViewById(R.id.vVideo);

        txtImage = (TextView) findViewById(R.id.txtImage);
        txtVideo = (TextView) findViewById(R.id.txtVideo);

        spnFilter = (Spinner) findViewById(R.id.spnFilter);

        listView = (ListView) findViewById(R.id.listView);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);

        layImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isImage = true;
                setType();
            }
        });

        layVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isImage = false;
                setType();
            }
        });

        // The tasks are created up front so that onDestroy and the call* methods can test
        // isCancelled on them even before any of them has run.
        dataAsync = new DataAsync();
        shareDownloadAsync = new ShareDownloadAsync();
        imageDownloadAsync = new ImageDownloadAsync();

        spnFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!isSelectingShorter) {
                    String cShortType = Short_Array.get(i);
                    if (!lastShortType.equals(cShortType)) {
                        lastShortType = cShortType;
                        callData();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // In image mode, the same steps as showImage open the zoom viewer at the tapped
                // index. In video mode, the item is placed in TempData.ListMap before
                // Dynamic_Video_Play_Activity is started.
                if (isImage) {
                    selectedPoss = i;
                    TempData.ListMap = Image_Array.get(selectedPoss);
                    ZoomDialog zoomDialog = new ZoomDialog(Dynamic_Module.this);
                    zoomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    zoomDialog.setCanceledOnTouchOutside(true);
                    zoomDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    zoomDialog.show();
                } else {
                    TempData.ListMap = Video_Array.get(i);
                    MyIntent.Goto(Dynamic_Module.this, Dynamic_Video_Play_Activity.class);
                }

            }
        });

        setType();
    }

    /**
     * Opens ZoomDialog at index i of Image_Array, publishing the item through TempData.ListMap
     * first. i must be a valid index, or get throws IndexOutOfBoundsException.
     */
    public void showImage(int i) {
        selectedPoss = i;
        TempData.ListMap = Image_Array.get(selectedPoss);
        ZoomDialog zoomDialog = new ZoomDialog(Dynamic_Module.this);
        // The transparent window background leaves only the dialog's own layout visible, and
        // touching outside it closes the dialog.
        zoomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        zoomDialog.setCanceledOnTouchOutside(true);
        zoomDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        zoomDialog.show();
    }

    /**
     * Restyles the two tabs for the current isImage, then fetches or rebinds the list, and finally
     * rebuilds the spinner. The spinner is hidden and isSelectingShorter is raised first, so the
     * listener stays quiet until setSelectionShort clears the flag.
     */
    public void setType() {
        if (isImage) {
            isSelectingShorter = true;
            spnFilter.setVisibility(View.GONE);
            layImage.setBackgroundResource(R.drawable.round_pink);
            vImage.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_Pink));
            txtImage.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_White));

            layVideo.setBackgroundResource(R.drawable.round_white);
            vVideo.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_White));
            txtVideo.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Black));

            // An empty list means this tab has nothing yet, or the last fetch returned none of
            // this type, so the data is fetched again. Otherwise the cached list is bound without
            // a network call.
            if (Image_Array.size() == 0) {
                callData();
            } else {
                setAdapter();
            }

            try {
                Short_Array = new ArrayList<>();

                Short_Array.add(SHORTER_Name);
                Short_Array.add(SHORTER_TopShared);
                Short_Array.add(SHORTER_TopViewed);
                Short_Array.add(SHORTER_TopDownloads);
                Short_Array.add(SHORTER_NewToOld);
                Short_Array.add(SHORTER_OldToNew);

                ArrayAdapter adp_short = new ArrayAdapter(this, R.layout.spinner_text, Short_Array);
                adp_short.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnFilter.setAdapter(adp_short);
            } catch (Exception e) {
                e.printStackTrace();
            }

            setSelectionShort();
        } else {
            isSelectingShorter = true;
            spnFilter.setVisibility(View.GONE);
            layImage.setBackgroundResource(R.drawable.round_white);
            vImage.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_White));
            txtImage.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Black));

            layVideo.setBackgroundResource(R.drawable.round_pink);
            vVideo.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_Pink));
            txtVideo.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_White));

            // The video tab has no Top Downloads entry, so that sort is reset to Name and the data
            // is fetched again under it, even when videos are already cached.
            if (lastShortType.equals(SHORTER_TopDownloads)) {
                lastShortType = SHORTER_Name;
                callData();

            } else if (Video_Array.size() == 0) {
                callData();
            } else {
                setAdapter();
            }

            try {
                Short_Array = new ArrayList<>();

                Short_Array.add(SHORTER_Name);
                Short_Array.add(SHORTER_TopShared);
                Short_Array.add(SHORTER_TopViewed);
                Short_Array.add(SHORTER_NewToOld);
                Short_Array.add(SHORTER_OldToNew);

                ArrayAdapter adp_short = new ArrayAdapter(this, R.layout.spinner_text, Short_Array);
                adp_short.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnFilter.setAdapter(adp_short);
            } catch (Exception e) {
                e.printStackTrace();
            }

            setSelectionShort();
        }
    }

    /**
     * After 300 ms, selects the spinner row whose label equals lastShortType. After another 300
     * ms, it clears isSelectingShorter and shows the spinner. The selection callbacks caused by
     * the new adapter and by setSelection therefore arrive while the guard is still up. If no
     * label matches, no selection is made.
     */
    public void setSelectionShort() {
        final Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < Short_Array.size(); i++) {
                    if (Short_Array.get(i).equals(lastShortType)) {
                        final int mI = i;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                spnFilter.setSelection(mI);
                            }
                        });
                        break;
                    }
                }

                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isSelectingShorter = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                spnFilter.setVisibility(View.VISIBLE);
                            }
                        });
                        handler.removeCallbacks(this);
                    }
                }, 300);
                h.removeCallbacks(this);
            }
        }, 300);
    }

    /**
     * Cancels all three outer tasks so their onPostExecute does not run after the activity is
     * gone; cancel(true) also interrupts a background step that is already running.
     */
    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(Dynamic_Module.this);
        super.onDestroy();

        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }

        if (!shareDownloadAsync.isCancelled()) {
            shareDownloadAsync.cancel(true);
        }

        if (!imageDownloadAsync.isCancelled()) {
            imageDownloadAsync.cancel(true);
        }

        // A cancelled task skips onPostExecute, so its progress dialog is closed here.
        if (dataAsync.pd != null && dataAsync.pd.isShowing()) {
            dataAsync.pd.dismiss();
        }
        if (imageDownloadAsync.pd != null && imageDownloadAsync.pd.isShowing()) {
            imageDownloadAsync.pd.dismiss();
        }
    }

    /**
     * Cancels any earlier fetch and starts a new DataAsync. An AsyncTask instance can execute only
     * once, so every call needs a fresh object, and the cancelled task skips onPostExecute,
     * leaving only the newest fetch to rebind the list.
     */
    public void callData() {
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    /**
     * Uses the same replace-and-start pattern as callData, for saving the image in
     * TempData.ListMap, but it goes through MyAsync.callAsync2 instead of callAsync.
     */
    public void callImageDownload() {
        if (!imageDownloadAsync.isCancelled()) {
            imageDownloadAsync.cancel(true);
        }
        imageDownloadAsync = new ImageDownloadAsync();
        MyAsync.callAsync2(imageDownloadAsync);
    }

    /**
     * Fetches the section's items for the current sort and splits them by type into images and
     * videos. The lists are swapped in on the UI thread before the background work, and
     * onPostExecute picks the tab and binds the adapter.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void> {

        Progress_Dialog pd;
        String Result = "";
        String sOrderBy = "new";
        /**
         * References to the lists created in onPreExecute. The background loop adds to these,
         * which are the same objects as Image_Array and Video_Array unless a later fetch has
         * replaced those fields.
         */
        ArrayList<HashMap<String, String>> mImages;
        ArrayList<HashMap<String, String>> mVideos;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the UI thread, so this relaxes that thread's StrictMode policy,
            // and the policy stays relaxed after the task ends.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            pd = new Progress_Dialog(Dynamic_Module.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(true);

            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            pd.show();

            // Both lists are replaced before each fetch, so a fetch started from either tab
            // reloads both types.
            Image_Array = new ArrayList<HashMap<String, String>>();
            Video_Array = new ArrayList<HashMap<String, String>>();
            mImages = Image_Array;
            mVideos = Video_Array;

            // Maps the spinner label to the server's order word. For example, New To Old gives new
            // and Old To New gives old. The field's initial value is overwritten on every run.
            if (lastShortType.equals(SHORTER_Name)) {
                sOrderBy = "name";
            } else if (lastShortType.equals(SHORTER_TopShared)) {
                sOrderBy = "shares";
            } else if (lastShortType.equals(SHORTER_TopViewed)) {
                sOrderBy = "views";
            } else if (lastShortType.equals(SHORTER_NewToOld)) {
                sOrderBy = "new";
            } else if (lastShortType.equals(SHORTER_TopDownloads)) {
                sOrderBy = "download";
            } else if (lastShortType.equals(SHORTER_OldToNew)) {
                sOrderBy = "old";
            } else {
                sOrderBy = "name";
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Blocks the worker thread on a request built from the menu ID in selectMap and the
            // chosen order word. An empty result skips parsing and leaves both lists empty.
            Result = GetDataFromUrl.GetData(URLString.getDynamicModuleURL(selectMap.get(Home.Key_Menu_ID),
                    sOrderBy));

            try {
                if (Result.equals("")) {
                } else {
                    JSONObject jObject = new JSONObject(Result);

                    // A reply without MotivList is treated like an empty one. A JSONException in
                    // any item stops the loop, and the items already added are kept.
                    if (jObject.has("MotivList")) {

                        JSONArray jsonArray = jObject.getJSONArray("MotivList");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jObject2 = jsonArray.getJSONObject(i);

                            String cType = "" + jObject2.getString(Key_motiv_type);
                            String cLink_thumb = "" + jObject2.getString(Key_motiv_link_thumb);
                            // Collapses a doubled slash after the host: for example,
                            // x.org//pics/a.jpg becomes x.org/pics/a.jpg. The full link gets the
                            // same treatment below.
                            if (cLink_thumb.toLowerCase().contains(".org//")) {
                                cLink_thumb = cLink_thumb.replace(".org//", ".org/");
                            }
                            String cLink = "" + jObject2.getString(Key_motiv_link);
                            if (cLink.toLowerCase().contains(".org//")) {
                                cLink = cLink.replace(".org//", ".org/");
                            }

                            HashMap<String, String> map = new HashMap<>();
                            map.put(Key_motiv_id, jObject2.getString(Key_motiv_id));
                            map.put(Key_motiv_type, jObject2.getString(Key_motiv_type));
                            map.put(Key_motiv_link, cLink);
                            map.put(Key_motiv_link_thumb, cLink_thumb);
                            map.put(Key_motiv_title, jObject2.getString(Key_motiv_title));
                            map.put(Key_motiv_views, jObject2.getString(Key_motiv_views));
                            map.put(Key_motiv_shares, jObject2.getString(Key_motiv_shares));
                            // motiv_download may be absent; getString then throws, and the catch
                            // here keeps the item with an empty count.
                            String cDownload = "";
                            try {
                                cDownload = "" + jObject2.getString(Key_motiv_download);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Missing, empty or JSON-null counts (a JSON null arrives as the text
                            // null) all become 0.
                            if (cDownload.equals("") || cDownload.equals("null")) {
                                cDownload = "0";
                            }
                            map.put(Key_motiv_download, cDownload);

                            // The type match ignores case and accepts singular or plural, for
                            // example Images or video. Items of any other type are dropped.
                            if (cType.toLowerCase().equals("image") || cType.toLowerCase().equals("images")) {
                                mImages.add(map);
                            } else if (cType.toLowerCase().equals("video") || cType.toLowerCase().equals("videos")) {
                                mVideos.add(map);
                            }
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (pd.isShowing()) {
                pd.dismiss();
            }

            Log.e("ImageArray", "=" + Image_Array.size());
            Log.e("VideoArray", "=" + Video_Array.size());
            // Shows the tab switch only when both lists have items; otherwise isImage is forced to
            // the non-empty kind. Example: 0 images and 4 videos sets isImage to false. When both
            // lists are empty, isImage also ends false, so an empty video list is shown.
            if (Image_Array.size() == 0 || Video_Array.size() == 0) {
                layVideoImage.setVisibility(View.GONE);
                if (Image_Array.size() != 0) {
                    isImage = true;
                } else {
                    isImage = false;
                }
            } else {
                layVideoImage.setVisibility(View.VISIBLE);
            }

            // The adapter is bound here because the lists are only filled at this point; setType
            // binds directly only when a list already has items.
            setAdapter();
        }
    }

    /**
     * Binds whichever list isImage selects to its view and hides the other. Images go in a
     * two-span vertical staggered grid, and a new adapter is created on each call.
     */
    public void setAdapter() {

        if (isImage) {
            recycleView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

            StaggeredGridLayoutManager staggeredGridLayoutManager1 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recycleView.setLayoutManager(staggeredGridLayoutManager1);
            recycleView.setNestedScrollingEnabled(false);

            Dynamic_Image_Recycle_Adapter adapter = new Dynamic_Image_Recycle_Adapter(this, Image_Array);
            recycleView.setAdapter(adapter);
        } else {
            recycleView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            Dynamic_Video_List_Adapter adapter = new Dynamic_Video_List_Adapter(this, Video_Array);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Selects the image at poss, reports a download when cn.isConnectingToInternet() returns true,
     * and saves the image unless a file for that link already exists. The report is sent before
     * the existence check, so a repeated tap is counted again.
     */
    public void clickDownload(int poss) {
        TempData.ListMap = Image_Array.get(poss);

        if (cn.isConnectingToInternet()) {
            sAction = "d";
            callShareDownload();
        }

        String cLink = TempData.ListMap.get(Key_motiv_link);
        // Spaces become %20 before URLString.getReplaceURL, the same encoding ImageDownloadAsync
        // applies to its URL before building its getImageVisiblePath file name, so both steps
        // compute the same path.
        cLink = URLString.getReplaceURL(cLink.replaceAll(" ", "%20"));
        String cFileName = URLString.getImageVisiblePath(getApplicationContext()) + "/" + cLink;
        String sFileName = URLString.getImageHidePath(getApplicationContext()) + "/" + cLink;
        File f = new File(cFileName);
        if (f.exists()) {
            ToastMsg.mToastMsg(getApplicationContext(), "Already Downloaded To: " + cFileName, 2);
        } else {
            callImageDownload();
        }
    }

    /**
     * Builds the share text from the English menu title and the item's URL, then sends it to the
     * target chosen by cType: FB, TW, ML, WTA or SR. Any other code opens no target, though the
     * share may already have been reported.
     */
    public void clickShareVideo(int poss2, String cType) {

        if (isImage) {
            TempData.ListMap = Image_Array.get(poss2);
        } else {
            TempData.ListMap = Video_Array.get(poss2);
        }

        // The share is reported before any target is launched, so it is counted even if no target
        // opens.
        if (cn.isConnectingToInternet()) {
            sAction = "s";
            callShareDownload();
        }

        String cTitle = "From " + getApplicationContext().getString(R.string.app_name) + " Android App.";
        String cUrl = "";

        if (isImage) {
            cUrl = TempData.ListMap.get(Key_motiv_link);
        } else {
            cUrl = "http://youtube.com/watch?v=" + TempData.ListMap.get(Key_motiv_link);
        }
        MyApplication.getInstance().trackEvent("Share Video", "Click", "Share Video " + cUrl);
        String cShareTitle = selectMap.get(Home.Key_Menu_TitleEnglish);
        String cShareBody = cShareTitle + "\n" + cUrl;

        // Looks for an ACTION_SEND text handler whose activity class name contains facebook and
        // launches the first match in a new task. If none matches, the thrown
        // ActivityNotFoundException, like any other failure in this block, lands in the catch. The
        // catch opens the web sharer with only the URL, encoded by urlEncode.
        if (cType.equals("FB")) {
            try {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");

                share.putExtra(Intent.EXTRA_TEXT, cShareBody + "\n" + cTitle);

                // See if official Facebook app is found
                List<ResolveInfo> matches = getPackageManager().queryIntentActivities(share, 0);
                boolean started = false;
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.name.contains("facebook")) {
                        final ComponentName cn = new ComponentName(
                                info.activityInfo.applicationInfo.packageName,
                                info.activityInfo.name);
                        share.addCategory(Intent.CATEGORY_LAUNCHER);
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        share.setComponent(cn);
                        startActivity(share);
                        started = true;
                        break;
                    }
                }
                if (!started) {
                    throw new ActivityNotFoundException();
                }
            } catch (Exception e) {
                // As fallback, launch sharer.php in a browser
                String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + urlEncode(cUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl)));
            }
        } else if (cType.equals("TW")) {
            String tweetText = cShareBody + "\n" + cTitle;
            PackageManager pm = this.getPackageManager();
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.putExtra(Intent.EXTRA_TEXT, tweetText);
            waIntent.setType("text/plain");
            List<ResolveInfo> list = pm.queryIntentActivities(waIntent, PackageManager.MATCH_DEFAULT_ONLY);

            ResolveInfo resolveInfo = null;
            boolean isTwitterAvilable = false;
            // resolveInfo holds the last entry checked. The loop stops at the first package
            // starting with com.twitter.android, and only then is that entry targeted. Otherwise
            // the tweet text is form-encoded into the web intent URL.
            for (ResolveInfo resInfo : list) {
                String packageName = resInfo.activityInfo.packageName;
                resolveInfo = resInfo;
                if (packageName.startsWith("com.twitter.android")) {
                    isTwitterAvilable = true;
                    break;
                }
            }
            if (isTwitterAvilable) {
                waIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                startActivity(waIntent);
            } else {
                Intent i = new Intent();
                i.putExtra(Intent.EXTRA_TEXT, tweetText);
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(tweetText)));
                startActivity(i);
            }
        } else if (cType.equals("ML")) {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("text/plain");
            // EXTRA_EMAIL is an empty array, so no recipient is filled in. The chooser lists the
            // ACTION_SEND text handlers, and the app title line becomes the subject.
            email.putExtra(Intent.EXTRA_EMAIL, new String[0]);
            email.putExtra(Intent.EXTRA_SUBJECT, cTitle);
            email.putExtra(Intent.EXTRA_TEXT, cShareBody);

            try {
                startActivity(Intent.createChooser(email, "Send mail..."));
            } catch (android.content.ActivityNotFoundException ex) {
                ToastMsg.mToastMsg(getApplicationContext(), "There are no email clients installed.", 1);
            }
        } else if (cType.equals("WTA")) {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            // setPackage restricts the intent to that one package, so if it is not installed
            // ActivityNotFoundException is raised and the toast is shown.
            waIntent.setPackage("com.whatsapp");
            waIntent.putExtra(Intent.EXTRA_TEXT, cShareBody + "\n" + cTitle);
            try {
                startActivity(waIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                ToastMsg.mToastMsg(getApplicationContext(), "Whatsapp have not been installed.", 1);
            }
        } else if (cType.equals("SR")) {

            // Plain ACTION_SEND without a chooser; a missing handler is ignored without a message.
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            waIntent.putExtra(Intent.EXTRA_TEXT, cShareBody + "\n" + cTitle);
            try {
                startActivity(waIntent);
            } catch (android.content.ActivityNotFoundException ex) {
            }
        }
    }

    /**
     * Cancels the previous report task and starts a new one. If several actions come in quick
     * succession, such as fast paging in ZoomDialog, a task cancelled before it ran sends nothing.
     */
    public void callShareDownload() {
        if (!shareDownloadAsync.isCancelled()) {
            shareDownloadAsync.cancel(true);
        }
        shareDownloadAsync = new ShareDownloadAsync();
        MyAsync.callAsync(shareDownloadAsync);
    }

    /**
     * Sends one count report built from sAction and the motiv ID in TempData.ListMap. Both are
     * read in doInBackground, not when the task is created. The reply is only logged, and
     * onPostExecute does nothing.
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
            String mResult = GetDataFromUrl.GetData(URLString.callViewsSharesDynamic(sAction,
                    TempData.ListMap.get(Key_motiv_id)));

            Log.e("Share Result", "-" + mResult);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Form-encodes s as UTF-8, so spaces become plus signs and reserved characters become percent
     * escapes; for example, a b&c gives a+b%26c. Every Java platform must support UTF-8.
     */
    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("Error", "UTF-8 should always be supported", e);
            return "";
        }
    }

    /**
     * Full-screen viewer that pages through Image_Array using the outer selectedPoss. Each page
     * shows the full image from the getImageHidePath folder if it is there. Otherwise it shows the
     * thumbnail while DownloadAsync fetches the full file, and sharing is offered only once the
     * file exists.
     */
    public class ZoomDialog extends Dialog {

        public Activity activity;

        TouchImageView img;
        TextView txtProgress;
        RelativeLayout layProgress;
        ImageView imgPreviuse, imgShare, imgNext;
        CircularProgressBar circularProgressBar;
        String mURL = "";

        /**
         * True while DownloadAsync runs. Back is ignored during that time, and the previous and
         * next buttons stay hidden until the download ends.
         */
        boolean isDownloading = false;

        public ZoomDialog(Activity a) {
            super(a, R.style.MYDIALOG);
            activity = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The window feature is requested before setContentView, because Android rejects
            // feature requests once content has been set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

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
                    // Paging stops at index 0 here and at the last index in the next listener;
                    // callSet then loads the new page.
                    if (selectedPoss > 0) {
                        selectedPoss = selectedPoss - 1;
                        callSet();
                    }
                }
            });

            imgNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPoss < (Image_Array.size() - 1)) {
                        selectedPoss = selectedPoss + 1;
                        callSet();
                    }
                }
            });

            // Shares only the full file in the getImageHidePath folder, passing com.whatsapp to
            // MyShare. If the file is absent the tap does nothing, and callSet keeps the button
            // hidden until the file exists.
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cUrl = TempData.ListMap.get(Key_motiv_link);
                    MyApplication.getInstance().trackEvent("Share Image", "Click", "Share Image " + cUrl);
                    String cFileName = URLString.getReplaceURL(cUrl);
                    String FileName = URLString.getImageHidePath(getApplicationContext()) + "/" + cFileName;
                    File imageFile = new File(FileName);
                    if (imageFile.exists()) {
                        MyShare.shareImage(activity, imageFile.getAbsolutePath(), "", "com.whatsapp");
                    }
                }
            });

            callSet();
        }

        /**
         * Hides previous at the first index and next at the last, so with a single image both are
         * hidden. Example: with 5 images at index 4, only previous is shown.
         */
        public void checkBotton() {
            if (selectedPoss == 0) {
                imgPreviuse.setVisibility(View.GONE);
            } else {
                imgPreviuse.setVisibility(View.VISIBLE);
            }
            if (selectedPoss == (Image_Array.size() - 1)) {
                imgNext.setVisibility(View.GONE);
            } else {
                imgNext.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Loads the page at selectedPoss and publishes it through TempData.ListMap, which the
         * share button and the view report read. Every page shown, including the first one when
         * the dialog opens, reports a view when cn.isConnectingToInternet() returns true.
         */
        public void callSet() {
            imgShare.setVisibility(View.GONE);
            checkBotton();
            TempData.ListMap = Image_Array.get(selectedPoss);
            String cLink_thumb = TempData.ListMap.get(Key_motiv_link_thumb);
            String cLink = TempData.ListMap.get(Key_motiv_link);

            MyApplication.getInstance().trackEvent("View Image", "Click", "View Image " + cLink_thumb);

            String cFileName = URLString.getReplaceURL(cLink);
            String sFileName = URLString.getImageHidePath(getApplicationContext()) + "/" + cFileName;
            File f = new File(sFileName);
            if (f.exists()) {
                img.setVisibility(View.VISIBLE);
                layProgress.setVisibility(View.GONE);
                imgShare.setVisibility(View.VISIBLE);
                // setZoom(1) after a successful load resets any zoom left over from the previous
                // page.
                Picasso.get().load(f).priority(Picasso.Priority.HIGH).into(img, new Callback() {
                    @Override
                    public void onSuccess() {
                        img.setZoom(1);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            } else {
                Log.e("link_thumb", "-" + cLink_thumb);
                // Spaces are encoded for Picasso and for mURL, and the thumbnail stays on screen
                // until DownloadAsync replaces it with the full file.
                cLink_thumb = cLink_thumb.replaceAll(" ", "%20");
                String mSrc_thumb = cLink_thumb;
                cLink = cLink.replaceAll(" ", "%20");
                String mSrc = cLink;
                Picasso.get().load(mSrc_thumb).priority(Picasso.Priority.HIGH).into(img);
                mURL = mSrc;
                layProgress.setVisibility(View.VISIBLE);
                // Started with execute, so it runs on AsyncTask's serial executor, queued behind
                // any other task started the same way.
                new DownloadAsync().execute();
            }

            if (cn.isConnectingToInternet()) {
                sAction = "v";
                callShareDownload();
            }
        }

        @Override
        public void onBackPressed() {
            // Back is swallowed while a download runs, so the dialog stays open until
            // onPostExecute clears the flag.
            if (!isDownloading) {
                super.onBackPressed();
            }
        }

        /**
         * Downloads mURL into the getImageHidePath folder and shows a percentage in the circular
         * bar, then either displays the file or deletes it and shows an error toast. It first asks
         * the file-size service for the expected size, which becomes the denominator of the
         * percentage.
         */
        private class DownloadAsync extends AsyncTask<String, String, String> {

            String FileName = "";
            int mPerDown = 0;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Hiding the paging buttons keeps selectedPoss fixed during the download;
                // onPostExecute calls checkBotton to restore them.
                circularProgressBar.setProgress(0);
                txtProgress.setText("0" + "%");
                imgNext.setVisibility(View.GONE);
                imgPreviuse.setVisibility(View.GONE);
                isDownloading = true;
            }

            @Override
            protected String doInBackground(String... f_url) {
                int count;
                URL url = null;
                try {
                    url = new URL(mURL.replaceAll(" ", "%20"));
                    Log.e("Url m", "-" + url);
                } catch (MalformedURLException e) {
                    Log.e("Url Error", e.toString());
                }

                HashMap<String, String> postParaHash = new HashMap<>();
                postParaHash.put("filepath", mURL);

                // Expects a reply shaped like {"result":{"Size":"2048"}}. A missing part, a JSON
                // error or a non-numeric size leaves Size at 0.
                String sResult = GetDataFromUrl.PostData(postParaHash,
                        "https://app.example/webservices5.php?getFilesize=1");

                Log.e("sResult", "-" + sResult);

                int Size = 0;

                try {
                    if (!sResult.equals("")) {

                        JSONObject jObject = new JSONObject(sResult);

                        if (jObject.has("result")) {

                            JSONObject jObject2 = jObject.getJSONObject("result");

                            String cSize = jObject2.getString("Size");

                            Log.e("sResult", "-" + sResult);
                            try {
                                Size = Integer.parseInt(cSize);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The target is the getImageHidePath folder plus URLString.getReplaceURL of the
                // space-encoded URL, and the parent folder is created when missing.
                FileName = URLString.getReplaceURL(mURL);
                FileName = URLString.getImageHidePath(getApplicationContext()) + "/" + FileName;

                String path = FileName.substring(0, FileName.lastIndexOf("/"));
                File mFile1 = new File(path);

                if (!mFile1.exists()) {
                    mFile1.mkdirs();
                }

                if (cn.isConnectingToInternet()) {
                    Log.e("URL m", "" + url.toString());
                    HttpURLConnection connection = null;
                    BufferedInputStream bins = null;
                    RandomAccessFile randFile = null;
                    try {
                        long downloaded = 0;
                        connection = (HttpURLConnection) url.openConnection();
                        File partialFile = new File(FileName);

                        // Any earlier file at this path is removed before the request, so each run
                        // writes a new file, starting at offset 0 unless content-range gives
                        // another offset.
                        if (partialFile.exists()) {
                            partialFile.delete();
                        }

                        connection.setUseCaches(false);
                        connection.setDefaultUseCaches(false);

                        connection.setConnectTimeout(14 * 1000);
                        connection.setReadTimeout(20 * 1000);

                        connection.connect();

                        // When present, the text after a six-character prefix is split on the
                        // dash, and the first part becomes the start offset: bytes=500-999/1000
                        // gives 500. If that part fails to parse, its non-digits are stripped and
                        // it is parsed again.
                        String contentRange = connection.getHeaderField("content-range");
                        if (contentRange != null) {
                            String[] parts = contentRange.substring("bytes=".length()).split("-");
                            try {
                                downloaded = Long.valueOf(parts[0]);
                            } catch (NumberFormatException nfe) {
                                Log.e("Download Error 1", nfe.toString());
                                downloaded = Long.valueOf(parts[0].replaceAll("[^0-9]", ""));
                            }
                        }

                        if (contentRange == null) {
                            if (partialFile.exists()) {
                                partialFile.delete();
                            }
                        }

                        InputStream input = null;
                        if (connection.getResponseCode() >= 400)
                            input = connection.getErrorStream();
                        else
                            input = connection.getInputStream();

                        // Size comes from the server's size reply and stays 0 if that request or
                        // its parsing failed; the reply's own length is then the total.
                        Size = MyFunction.sizeOrLength(Size, connection);
                        // Example: Size 2048 and offset 0 give a total of 2048. After two full
                        // 1024-byte reads, total is 2048, per is 100 and the loop stops. A total
                        // of 0 makes the division throw ArithmeticException, which the catch below
                        // logs.
                        long totalToDownload = Size + downloaded;

                        long total = downloaded;

                        bins = new BufferedInputStream(input);
                        randFile = new RandomAccessFile(partialFile, "rw");
                        randFile.seek(downloaded);

                        byte[] buf = new byte[1024];
                        int per = 0;

                        while ((count = bins.read(buf, 0, 1024)) != -1) {
                            total += count;
                            randFile.write(buf, 0, count);
                            // publishing the progress....
                            per = (int) (total * 100L / totalToDownload);
                            publishProgress("" + per);

                            // Reading stops once the percentage reaches 100, so it ends at the
                            // expected size even if the stream continues.
                            if (per == 100) {
                                break;
                            }
                        }

                        randFile.close();
                        bins.close();
                    } catch (Exception e) {
                        Log.e("Download Error 2", e.toString());
                    } finally {
                        MyFunction.closeQuietly(randFile, bins);
                        // The finally block runs after the explicit closes and after a failure,
                        // and in both cases disconnects the connection if one was opened.
                        if (connection != null) connection.disconnect();
                    }
                }

                return null;
            }

            protected void onProgressUpdate(String... progress) {
                // Resetting first means an unparsable value shows as 0%.
                mPerDown = 0;
                try {
                    mPerDown = Integer.parseInt(progress[0]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                circularProgressBar.setProgress(mPerDown);
                txtProgress.setText(mPerDown + "%");
            }

            @Override
            protected void onPostExecute(String file_url) {
                // Success needs the file to exist and the last percentage to be high enough. For
                // example, a stream that stopped at 96% deletes the file and shows the error
                // toast. On success, the thumbnail is replaced with the local file and sharing is
                // enabled.
                boolean isDone = false;

                checkBotton();

                try {
                    File f = new File(FileName);
                    if (f.exists()) {
                        // below 97% the file is treated as incomplete
                        if (mPerDown < 97) {
                            try {
                                f.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            isDone = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isDone) {
                    layProgress.setVisibility(View.GONE);
                    circularProgressBar.setProgress(0);
                    txtProgress.setText("0" + "%");

                    File f = new File(FileName);
                    if (f.exists()) {
                        img.setVisibility(View.VISIBLE);
                        Picasso.get().load(f).into(img);
                        imgShare.setVisibility(View.VISIBLE);
                    }
                    isDownloading = false;
                } else {
                    ToastMsg.mToastMsg(getApplicationContext(), "!Oops Something Went Wrong Please Try again.", 1);
                    isDownloading = false;
                }
            }

        }

    }

    /**
     * Follows the same download steps as ZoomDialog's DownloadAsync, but the item comes from
     * TempData.ListMap and the file goes to the getImageVisiblePath folder. Progress is shown in a
     * ProgressDialog the user cannot cancel, and a finished file is passed to the media scanner.
     */
    private class ImageDownloadAsync extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        String FileName = "";
        String mURL = "";
        int mPerDownload = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(Dynamic_Module.this);
            pd.setMessage("Downloading...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            // TempData.ListMap is read on the UI thread before the background step, so changing
            // the current item later does not affect this download.
            mURL = TempData.ListMap.get(Key_motiv_link);
            MyApplication.getInstance().trackEvent("Download Image", "Click", "Download Image " + mURL);

            mURL = mURL.replaceAll(" ", "%20");
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            URL url = null;
            try {
                url = new URL(mURL.replaceAll(" ", "%20"));
                Log.e("Url", "-" + url);
            } catch (MalformedURLException e) {
                Log.e("Url Error", e.toString());
            }

            HashMap<String, String> postParaHash = new HashMap<>();
            postParaHash.put("filepath", mURL);

            Log.e("sResultPara", "-" + postParaHash.toString());
            String sResult = GetDataFromUrl.PostData(postParaHash,
                    "https://app.example/webservices5.php?getFilesize=1");

            Log.e("sResult", "-" + sResult);

            int Size = 0;

            try {
                if (!sResult.equals("")) {

                    JSONObject jObject = new JSONObject(sResult);

                    if (jObject.has("result")) {

                        JSONObject jObject2 = jObject.getJSONObject("result");

                        String cSize = jObject2.getString("Size");

                        Log.e("sResult", "-" + sResult);
                        try {
                            Size = Integer.parseInt(cSize);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The getImageVisiblePath folder is used here, the same folder that clickDownload
            // checks for an existing file.
            FileName = URLString.getReplaceURL(mURL);
            FileName = URLString.getImageVisiblePath(getApplicationContext()) + "/" + FileName;

            String path = FileName.substring(0, FileName.lastIndexOf("/"));
            File mFile1 = new File(path);

            if (!mFile1.exists()) {
                mFile1.mkdirs();
            }

            // Without a connection nothing is fetched; clickDownload starts this task only when
            // the file is missing, so onPostExecute then shows the error toast.
            if (cn.isConnectingToInternet()) {
                Log.e("URL", "" + url.toString());
                HttpURLConnection connection = null;
                BufferedInputStream bins = null;
                RandomAccessFile randFile = null;
                try {
                    long downloaded = 0;
                    connection = (HttpURLConnection) url.openConnection();
                    File partialFile = new File(FileName);

                    if (partialFile.exists()) {
                        partialFile.delete();
                    }

                    connection.setUseCaches(false);
                    connection.setDefaultUseCaches(false);

                    connection.setConnectTimeout(14 * 1000);
                    connection.setReadTimeout(20 * 1000);

                    connection.connect();

                    String contentRange = connection.getHeaderField("content-range");
                    if (contentRange != null) {
                        String[] parts = contentRange.substring("bytes=".length()).split("-");
                        try {
                            downloaded = Long.valueOf(parts[0]);
                        } catch (NumberFormatException nfe) {
                            Log.e("Download Error 1", nfe.toString());
                            downloaded = Long.valueOf(parts[0].replaceAll("[^0-9]", ""));
                        }
                    }

                    if (contentRange == null) {
                        if (partialFile.exists()) {
                            partialFile.delete();
                        }
                    }

                    InputStream input = null;
                    if (connection.getResponseCode() >= 400)
                        input = connection.getErrorStream();
                    else
                        input = connection.getInputStream();
                    Size = MyFunction.sizeOrLength(Size, connection);

                    long totalToDownload = Size + downloaded;

                    long total = downloaded;

                    bins = new BufferedInputStream(input);
                    randFile = new RandomAccessFile(partialFile, "rw");
                    randFile.seek(downloaded);

                    byte[] buf = new byte[1024];
                    int per = 0;

                    while ((count = bins.read(buf, 0, 1024)) != -1) {
                        total += count;
                        randFile.write(buf, 0, count);
                        // publishing the progress....
                        per = (int) (total * 100L / totalToDownload);
                        publishProgress("" + per);

                        if (per == 100) {
                            break;
                        }
                    }

                    randFile.close();
                    bins.close();
                } catch (Exception e) {
                    Log.e("Download Error 2", e.toString());
                } finally {
                    MyFunction.closeQuietly(randFile, bins);
                    if (connection != null) connection.disconnect();
                }
            }

            return null;
        }

        /**
         * mPerDownload is not reset here, so an unparsable value keeps the previous percentage.
         */
        protected void onProgressUpdate(String... progress) {
            try {
                mPerDownload = Integer.parseInt(progress[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            pd.setMessage(mPerDownload + "% Downloading...");
        }

        @Override
        protected void onPostExecute(String file_url) {
            boolean isDone = false;

            try {
                // Failures while dismissing are caught so the file check below still runs.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                File f = new File(FileName);
                if (f.exists()) {
                    // below 97% the file is treated as incomplete
                    if (mPerDownload < 97) {
                        try {
                            f.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        isDone = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isDone) {
                File f = new File(FileName);
                if (f.exists()) {
                    try {
                        // Scanning the saved path lets the media store index the new file; the
                        // completion callback does nothing.
                        MediaScannerConnection.scanFile(Dynamic_Module.this,
                                new String[]{FileName.toString()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastMsg.mToastMsg(getApplicationContext(), "Download To: " + FileName, 2);
                }
            } else {
                ToastMsg.mToastMsg(getApplicationContext(), "!Oops Something Went Wrong Please Try again.", 1);
            }
        }

    }

}
