/*
 * Shows a list of videos for one of four modules, chosen by TempData.moduleType 0 to 3, and for a
 * page type read from TempData.CategoryMap. onCreate sets the title and starts BookAsync, which
 * fetches JSON for that page type and module and turns it, through jsonToArray, into row maps kept
 * in ListTemp_Array. BookAsync then starts SearchAsync, which filters those rows by the typed
 * text, sorts them by the spinner choice and shows the result, List_Array, through
 * Video_List_Adapter. clickShare and clickFav act on one row of List_Array, and TempData.ListMap
 * carries the chosen row to Part_List and to the share counter.
 */
package zendator.video;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import zendator.image.Image_List;
import zendator.org.Book_List;
import zendator.org.MyApplication;
import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.ConnectionDetector;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetResources;
import zendator.utils.MyAsync;
import zendator.utils.MyIntent;
import zendator.utils.MySession;
import zendator.utils.SetStatusBar;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in package fields shared with the inner tasks. Each task's onPreExecute and
 * onPostExecute run on the main thread, so list and adapter swaps happen there.
 * BookAsync.doInBackground assigns ListTemp_Array, and SearchAsync reads it afterwards.
 */
public class Video_List extends AppCompatActivity {

    /**
     * TempData.CategoryMap under Key_PageType is compared with these labels to pick the title and
     * the URL. Top Shared and Top Viewed also serve as sort labels in the spinner.
     */
    public static final String PageTypeShared = "Top Shared";
    public static final String PageTypeViewed = "Top Viewed";

    /**
     * Values compared with the page type in onCreate and BookAsync. By Tag and By Speaker are also
     * spinner sort labels, and they are added only for module 0.
     */
    public static final String PageTypeCategory = "Category";
    public static final String PageTypeTag = "By Tag";
    public static final String PageTypeSpeaker = "By Speaker";
    public static final String PageTypeProfession = "By Profession";
    public static final String PageTypeTrainer = "By Trainer";
    public static final String PageTypeCode = "Code";
    public static final String PageTypeNewlyAdded = "Newly Added";
    public static final String PageTypeFavourites = "Favourites";
    public static final String PageTypeRecentViewed = "Recent Viewed";
    public static final String PageTypeSearch = "Search";
    public static final String PageTypeYear = "By Year";
    public static final String PageTypeByList = "By List";

    /**
     * Key_IsFavorites is a row-map key that jsonToArray sets to "1" or "0" and clickFav flips.
     * Key_PageType is the CategoryMap key that holds one of the page type values.
     */
    public static final String Key_IsFavorites = "IsFavorites";
    public static final String Key_PageType = "PageType";

    /**
     * First spinner entry. SearchAsync has no sort branch for this label, so the rows keep the
     * order the server sent.
     */
    public static final String PageTypeDefault = "By Default";

    /**
     * Keys of each row map built by jsonToArray. SearchAsync joins catcode, both main titles, both
     * titles, tag, channel, speaker and part into the text it matches.
     */
    public static final String Key_vid_code = "vid_code";
    public static final String Key_vid_catcode = "vid_catcode";
    public static final String Key_vid_engmaintitle = "vid_engmaintitle";
    public static final String Key_vid_telmaintitle = "vid_telmaintitle";

    public static final String Key_vid_engtitle = "vid_engtitle";
    public static final String Key_vid_teltitle = "vid_teltitle";

    public static final String Key_vid_tag = "vid_tag";
    public static final String Key_vid_channel = "vid_channel";
    public static final String Key_vid_speaker = "vid_speaker";
    public static final String Key_vid_part = "vid_part";

    /**
     * Key_vid_id identifies a video for favourites, the share counter and the fetches by id. Views
     * and shares hold numeric strings that setListOrderByint sorts.
     */
    public static final String Key_vid_id = "vid_id";
    public static final String Key_vid_category = "vid_category";
    public static final String Key_vid_views = "vid_views";
    public static final String Key_vid_link = "vid_link";

    /**
     * pageurl is the link placed in every share text and in the Facebook sharer URL.
     */
    public static final String Key_vid_format = "vid_format";
    public static final String Key_vid_shares = "vid_shares";
    public static final String Key_vid_pubdate = "vid_pubdate";
    public static final String Key_pageurl = "pageurl";

    /**
     * View references found in onCreate. txtNoFound shows when a fetch yields no rows, and on the
     * Search page before the first query.
     */
    TextView txtTitle;
    ListView listView;
    /**
     * cn gates each network fetch and each share report. Each task field holds the latest run, so
     * the call methods and onDestroy can cancel it.
     */
    ConnectionDetector cn;
    BookAsync bookAsync;
    SearchAsync searchAsync;
    ShareDownloadAsync shareDownloadAsync;
    ImageView imgLeft;
    TextView txtNoFound;
    EditText edSearch;

    LinearLayout laySearchClick;
    RelativeLayout laySearch;
    /**
     * Full list parsed from the last fetch. SearchAsync builds List_Array from it, so changing the
     * filter text or the sort never fetches again.
     */
    ArrayList<HashMap<String, String>> ListTemp_Array = new ArrayList<>();
    /**
     * Rebuilt on every SearchAsync result. clickFav notifies it after changing a row in place.
     */
    Video_List_Adapter video_list_adapter;
    /**
     * Rows shown right now, in list order. Item clicks, clickShare and clickFav index it by
     * position, so it is replaced only together with the adapter.
     */
    ArrayList<HashMap<String, String>> List_Array = new ArrayList<>();
    /**
     * Spinner labels. SearchAsync maps the selected spinner position back into this list, so its
     * order must match the spinner adapter's order.
     */
    ArrayList<String> Short_Array = new ArrayList<>();
    /**
     * strSearch is the server query for the Search page; BookAsync reads it and clears it after
     * each fetch. strLocalSearch is the text filter that SearchAsync applies.
     */
    String strSearch = "";
    String strLocalSearch = "";

    /**
     * Base title. SearchAsync writes it back with the row count appended, as in "Top Viewed (12)".
     */
    String strActivityName = "";
    /**
     * layTopType holds the Videos, Books and Images tabs. It is shown only on the Favourites and
     * Search pages, and only outside modules 0 and 3.
     */
    LinearLayout layTopType, layVideos, layBooks, layImages;
    Spinner spnFilter;

    /**
     * Decides whether the Books and Images tabs open their search mode or their favourites mode.
     * The Favourites page sets it to false.
     */
    boolean isSearchTop = true;

    /**
     * Reports a screen view named from the module and the page type: module 1 on By Tag gives
     * "Children By Tag Video List View". No view is reported for a moduleType outside 0 to 3.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (TempData.moduleType == 0) {
            MyApplication.getInstance().trackScreenView("Video Pravachanams " + TempData.CategoryMap.get(Key_PageType) + " Video List View");
        } else if (TempData.moduleType == 1) {
            MyApplication.getInstance().trackScreenView("Children " + TempData.CategoryMap.get(Key_PageType) + " Video List View");
        } else if (TempData.moduleType == 2) {
            MyApplication.getInstance().trackScreenView("Social Awareness " + TempData.CategoryMap.get(Key_PageType) + " Video List View");
        } else if (TempData.moduleType == 3) {
            MyApplication.getInstance().trackScreenView("Impact India " + TempData.CategoryMap.get(Key_PageType) + " Video List View");
        }
    }

    /**
     * Wires the views and listeners, then reads the page type from TempData.CategoryMap to set the
     * title. Each matched page except Search starts the first fetch here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        // Registered here and removed in onDestroy, so TempData.Activity_Array lists the screens
        // that are still alive.
        TempData.Activity_Array.add(this);

        spnFilter = findViewById(R.id.spnFilter);
        listView = findViewById(R.id.listView);
        txtTitle = findViewById(R.id.txtTitle);
        txtNoFound = findViewById(R.id.txtNoFound);
        edSearch = findViewById(R.id.edSearch);
        laySearchClick = findViewById(R.id.laySearchClick);

        laySearch = findViewById(R.id.laySearch);

        layTopType = findViewById(R.id.layTopType);
        layVideos = findViewById(R.id.layVideos);
        layBooks = findViewById(R.id.layBooks);
        layImages = findViewById(R.id.layImages);

        // Hidden by default; only the Favourites and Search branches below can show it.
        layTopType.setVisibility(View.GONE);

        RelativeLayout layMain = findViewById(R.id.layMain);

        // Sets the background colour per module. A moduleType outside 0 to 3 keeps the layout's
        // own colour.
        if (TempData.moduleType == 0) {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_Video));
        } else if (TempData.moduleType == 1) {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_Child));
        } else if (TempData.moduleType == 2) {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_Social));
        } else if (TempData.moduleType == 3) {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_Impact));
        }

        txtNoFound.setVisibility(View.GONE);
        laySearch.setVisibility(View.GONE);

        // Module 2 hides the Books tab, and module 3 hides both the Books and the Images tabs.
        if (TempData.moduleType == 2) {
            layBooks.setVisibility(View.GONE);
        } else if (TempData.moduleType == 3) {
            layBooks.setVisibility(View.GONE);
            layImages.setVisibility(View.GONE);
        }

        imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        cn = new ConnectionDetector(getApplicationContext());
        // Placeholder tasks that are never executed. They let callBook, callLocalBook,
        // callShareDownload and onDestroy call isCancelled and cancel before any real run exists.
        bookAsync = new BookAsync();
        searchAsync = new SearchAsync();
        shareDownloadAsync = new ShareDownloadAsync();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // The tapped row goes to Part_List through TempData.ListMap. position indexes
                // List_Array, the filtered list the adapter shows.
                TempData.ListMap = List_Array.get(position);
                MyIntent.Goto(Video_List.this, Part_List.class);
            }
        });

        // Opens the book list in the same mode as this page, search or favourites, and then
        // finishes this screen. overridePendingTransition(0, 0) removes the transition animation.
        layBooks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSearchTop) {
                    // A fresh map replaces CategoryMap, so the next screen sees only the page type
                    // written here.
                    TempData.CategoryMap = new HashMap<>();
                    TempData.CategoryMap.put(Key_PageType, "SRC");

                    MyIntent.Goto(Video_List.this, Book_List.class);
                } else {
                    TempData.CategoryMap = new HashMap<>();
                    TempData.CategoryMap.put(Key_PageType, "FAVORITES");

                    MyIntent.Goto(Video_List.this, Book_List.class);
                }
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // Does the same switch for the image list, which takes the page type strings "Search" and
        // "Favourites".
        layImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSearchTop) {
                    TempData.CategoryMap = new HashMap<>();
                    TempData.CategoryMap.put(Key_PageType, "Search");

                    MyIntent.Goto(Video_List.this, Image_List.class);
                } else {
                    TempData.CategoryMap = new HashMap<>();
                    TempData.CategoryMap.put(Key_PageType, "Favourites");

                    MyIntent.Goto(Video_List.this, Image_List.class);
                }
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // Videos is the current tab, so clicking it does nothing.
        layVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The search button stays hidden unless the Search branch below shows it.
        laySearchClick.setVisibility(View.GONE);

        // Each branch sets the base title. Category pages use the name stored under
        // vacat_name_tel. Tag, speaker, year, profession and trainer pages use
        // TempData.ShortNameMap under "Name", the same value BookAsync puts in the URL.
        if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeCategory)) {
            strActivityName = TempData.CategoryMap.get("vacat_name_tel");

            txtTitle.setText(TempData.CategoryMap.get("vacat_name_tel"));
            callBook();
        } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeTag)) {
            strActivityName = TempData.ShortNameMap.get("Name");

            txtTitle.setText(TempData.ShortNameMap.get("Name"));
            callBook();
        } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeSpeaker)) {
            strActivityName = TempData.ShortNameMap.get("Name");

            txtTitle.setText(TempData.ShortNameMap.get("Name"));
            callBook();
        } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeByList)) {
            strActivityName = PageTypeByList;

            txtTitle.setText(PageTypeByList);
            callBook();
        } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeYear)) {
            strActivityName = TempData.ShortNameMap.get("Name");

            txtTitle.setText(TempData.ShortNameMap.get("Name"));
            callBook();
        } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeProfession)) {
            strActivityName = TempData.ShortNameMap.get("Name");

            txtTitle.setText(TempData.ShortNameMap.get("Name"));
            callBook();
        }  else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeTrainer)) {
            strActivityName = TempData.ShortNameMap.get("Name");

            txtTitle.setText(TempData.ShortNameMap.get("Name"));
            callBook();
        } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeNewlyAdded)) {
            strActivityName = PageTypeNewlyAdded;

            txtTitle.setText(PageTypeNewlyAdded);
            callBook();
        } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeShared)) {
            strActivityName = PageTypeShared;

            txtTitle.setText(PageTypeShared);
            callBook();
        } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeViewed)) {
            strActivityName = PageTypeViewed;

            txtTitle.setText(PageTypeViewed);
            callBook();
        } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeRecentViewed)) {
            strActivityName = PageTypeRecentViewed;

            txtTitle.setText(PageTypeRecentViewed);
            callBook();
        } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeFavourites)) {
            // Favourites sets isSearchTop to false, so the Books and Images tabs open their
            // favourites mode. The tab row shows for any module other than 0 and 3.
            isSearchTop = false;

            if (TempData.moduleType != 0 && TempData.moduleType != 3)
                layTopType.setVisibility(View.VISIBLE);
            strActivityName = PageTypeFavourites;

            txtTitle.setText(PageTypeFavourites);
            callBook();
        } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeSearch)) {
            // Search does not fetch at start. The no-results text and the search button stay
            // visible until callSearch submits a query.
            isSearchTop = true;

            if (TempData.moduleType != 0 && TempData.moduleType != 3)
                layTopType.setVisibility(View.VISIBLE);
            strActivityName = PageTypeSearch;

            txtTitle.setText(PageTypeSearch);

            txtNoFound.setVisibility(View.VISIBLE);
            laySearchClick.setVisibility(View.VISIBLE);
        }

        // On every page except Search, each edit filters the loaded rows. On Search the box text
        // is the server query, sent only by the button, so strLocalSearch stays empty there and
        // SearchAsync keeps every fetched row.
        if (!TempData.CategoryMap.get(Key_PageType).equals(PageTypeSearch)) {
            edSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    strLocalSearch = edSearch.getText().toString();
                    callLocalBook();
                }
            });
        }


        // A new sort choice runs SearchAsync again over ListTemp_Array without fetching.
        spnFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                callLocalBook();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        try {
            // The order added here is the order shown in the spinner, and Default comes first,
            // meaning no sort. The Tag and Speaker sorts are offered only for module 0.
            Short_Array.add(PageTypeDefault);

            Short_Array.add(PageTypeViewed);
            Short_Array.add(PageTypeShared);

            if (TempData.moduleType == 0) {
                Short_Array.add(PageTypeTag);
                Short_Array.add(PageTypeSpeaker);
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text, Short_Array);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnFilter.setAdapter(dataAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The search row is shown on every page once the page-type setup above is done.
        laySearch.setVisibility(View.VISIBLE);

        laySearchClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callSearch();
            }
        });
    }

    /**
     * Reads the box into strSearch and fetches only when the text is not empty. An empty box shows
     * a toast instead.
     */
    public void callSearch() {
        strSearch = edSearch.getText().toString();

        if (!strSearch.equals("")) {
            callBook();
        } else {
            ToastMsg.mToastMsg(getApplicationContext(), "Please enter what's on you mind.", Toast.LENGTH_LONG);
        }
    }

    /**
     * Cancels every task and closes BookAsync's progress dialog, so the dialog window does not
     * outlive this activity.
     */
    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(this);
        super.onDestroy();
        if (!bookAsync.isCancelled()) {
            bookAsync.cancel(true);
        }
        if (bookAsync.pd != null && bookAsync.pd.isShowing()) {
            bookAsync.pd.dismiss();
        }
        if (!shareDownloadAsync.isCancelled()) {
            shareDownloadAsync.cancel(true);
        }
        if (!searchAsync.isCancelled()) {
            searchAsync.cancel(true);
        }
    }

    /**
     * Cancels the running fetch and closes its dialog, then starts a new BookAsync, because an
     * AsyncTask instance can run only once. A cancelled task gets onCancelled instead of
     * onPostExecute, so an older fetch never fills the list.
     */
    public void callBook() {
        if (!bookAsync.isCancelled()) {
            bookAsync.cancel(true);
        }
        if (bookAsync.pd != null && bookAsync.pd.isShowing()) {
            bookAsync.pd.dismiss();
        }
        bookAsync = new BookAsync();
        MyAsync.callAsync(bookAsync);
    }

    /**
     * Replaces any pending SearchAsync, so only the latest text and sort produce the shown list. A
     * cancelled run never reaches onPostExecute, so its rows are never shown.
     */
    public void callLocalBook() {
        if (!searchAsync.isCancelled()) {
            searchAsync.cancel(true);
        }
        searchAsync = new SearchAsync();
        MyAsync.callAsync(searchAsync);
    }

    /**
     * Cancels the previous ShareDownloadAsync, then starts a fresh one for the row in
     * TempData.ListMap.
     */
    public void callShareDownload() {
        if (!shareDownloadAsync.isCancelled()) {
            shareDownloadAsync.cancel(true);
        }
        shareDownloadAsync = new ShareDownloadAsync();
        MyAsync.callAsync(shareDownloadAsync);
    }

    /**
     * Fetches the rows for the current page type and module. onPreExecute shows a dialog and
     * clears the list, doInBackground downloads and parses the rows into ListTemp_Array, and
     * onPostExecute hands off to SearchAsync.
     */
    private class BookAsync extends AsyncTask<Void, Void, Void> {

        /**
         * callBook and onDestroy read pd so they can dismiss it when this run is replaced or the
         * activity ends.
         */
        Progress_Dialog pd;
        String Result = "";

        protected void onPreExecute() {
            super.onPreExecute();
            // Sets a StrictMode thread policy that permits every operation on the calling main
            // thread. Each task here opens with the same lines.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            pd = new Progress_Dialog(Video_List.this);
            pd.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Tapping outside the dialog closes it, and the soft keyboard stays hidden while the
            // dialog shows.
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();

            // Fresh lists and an empty adapter remove the old rows from view while the fetch runs.
            List_Array = new ArrayList<>();
            ListTemp_Array = new ArrayList<>();
            video_list_adapter = new Video_List_Adapter(Video_List.this, List_Array);
            listView.setAdapter(video_list_adapter);
        }

        protected Void doInBackground(Void... params) {
            // When offline, ListTemp_Array stays the empty list set in onPreExecute, so
            // onPostExecute shows the no-results text.
            if (cn.isConnectingToInternet()) {
                // Category pages send the category id stored under vcat_id to the URL for the
                // current module.
                if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeCategory)) {

                    if (TempData.moduleType == 0) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByCategoryId(TempData.CategoryMap.get("vcat_id")));
                    } else if (TempData.moduleType == 1) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByCategoryIdChildren(TempData.CategoryMap.get("vcat_id")));
                    } else if (TempData.moduleType == 2) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByCategoryIdSocial(TempData.CategoryMap.get("vcat_id")));
                    } else if (TempData.moduleType == 3) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByCategoryIdImpact(TempData.CategoryMap.get("vcat_id")));
                    }

                    Log.e("Category Video Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeTag)) {
                    Result = GetDataFromUrl.GetData(URLString.getVideoTag(TempData.ShortNameMap.get("Name")));
                    // Rename the list key so jsonToArray can read it as "videolist"
                    Result = Result.replace("taglist", "videolist");

                    Log.e("Tag Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeSpeaker)) {
                    Result = GetDataFromUrl.GetData(URLString.getVideoSpeaker(TempData.ShortNameMap.get("Name")));
                    // Applies the same key rename as for tags, this time to speaker results.
                    Result = Result.replace("speakerlist", "videolist");

                    Log.e("Speaker Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeByList)) {
                    // Only module 3 has a URL here. For other modules Result stays empty, and
                    // jsonToArray returns no rows.
                    if (TempData.moduleType == 3) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByNewlyAllImpact());
                    }

                    Log.e("List Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeYear)) {
                    Result = GetDataFromUrl.GetData(URLString.getVideoYear(TempData.ShortNameMap.get("Name")));
                    // Year results carry their list under the quoted key "Year". Replacing the
                    // quoted form renames that key to the "videolist" key that jsonToArray reads.
                    Result = Result.replace("\"Year\"", "\"videolist\"");

                    Log.e("Speaker Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeProfession)) {
                    Result = GetDataFromUrl.GetData(URLString.getVideoProfession(TempData.ShortNameMap.get("Name")));
                    // Applies the same rename to the "Profession" list key.
                    Result = Result.replace("\"Profession\"", "\"videolist\"");

                    Log.e("Speaker Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeTrainer)) {
                    Result = GetDataFromUrl.GetData(URLString.getVideoTrainer(TempData.ShortNameMap.get("Name")));
                    // Applies the same rename to the "Trainer" list key.
                    Result = Result.replace("\"Trainer\"", "\"videolist\"");

                    Log.e("Speaker Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeNewlyAdded)) {

                    // Newly Added, Top Shared, Top Viewed and Search each pick one URL per module.
                    // A module outside 0 to 3 leaves Result empty.
                    if (TempData.moduleType == 0) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByNewly());
                    } else if (TempData.moduleType == 1) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByNewlyChildren());
                    } else if (TempData.moduleType == 2) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByNewlySocial());
                    } else if (TempData.moduleType == 3) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByNewlyImpact());
                    }

                    Log.e("NewlyAdded Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeShared)) {
                    if (TempData.moduleType == 0) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByShared());
                    } else if (TempData.moduleType == 1) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoBySharedChildren());
                    } else if (TempData.moduleType == 2) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoBySharedSocial());
                    } else if (TempData.moduleType == 3) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoBySharedImpact());
                    }

                    Log.e("Shared Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeViewed)) {

                    if (TempData.moduleType == 0) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByView());
                    } else if (TempData.moduleType == 1) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByViewChildren());
                    } else if (TempData.moduleType == 2) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByViewSocial());
                    } else if (TempData.moduleType == 3) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByViewImpact());
                    }

                    Log.e("Viewed Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeSearch)) {

                    // strSearch holds the text that callSearch read from the box.
                    if (TempData.moduleType == 0) {
                        Result = GetDataFromUrl.GetData(URLString.getSearchVideo(strSearch));
                    } else if (TempData.moduleType == 1) {
                        Result = GetDataFromUrl.GetData(URLString.getSearchVideoChildren(strSearch));
                    } else if (TempData.moduleType == 2) {
                        Result = GetDataFromUrl.GetData(URLString.getSearchVideoSocial(strSearch));
                    } else if (TempData.moduleType == 3) {
                        Result = GetDataFromUrl.GetData(URLString.getSearchVideoImpact(strSearch));
                    }

                    Log.e("Search Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeFavourites)) {
                    // The saved favourites supply only the ids, and the rows themselves come from
                    // the server.
                    ArrayList<HashMap<String, String>> al = new ArrayList<>();

                    if (TempData.moduleType == 0) {
                        al = MySession.getArrayVideoFavorites(getApplicationContext());
                    } else if (TempData.moduleType == 1) {
                        al = MySession.getArrayVideoFavoritesChildren(getApplicationContext());
                    } else if (TempData.moduleType == 2) {
                        al = MySession.getArrayVideoFavoritesSocial(getApplicationContext());
                    } else if (TempData.moduleType == 3) {
                        al = MySession.getArrayVideoFavoritesImpact(getApplicationContext());
                    }

                    // Joins the ids with commas: saved ids 4, 9 and 17 give "4,9,17". With no
                    // favourites the string stays empty, and the request is still sent with it.
                    String strTempID = "";

                    for (int i = 0; i < al.size(); i++) {
                        if (strTempID.equals("")) {
                            strTempID = al.get(i).get("vid_id");
                        } else {
                            strTempID = strTempID + "," + al.get(i).get("vid_id");
                        }
                    }

                    if (TempData.moduleType == 0) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByID(strTempID));
                    } else if (TempData.moduleType == 1) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByIDChildren(strTempID));
                    } else if (TempData.moduleType == 2) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByIDSocial(strTempID));
                    } else if (TempData.moduleType == 3) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByIDImpact(strTempID));
                    }

                    Log.e("Favourites Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeRecentViewed)) {
                    // Recent history is read only for module 3. Otherwise al stays empty and no
                    // request is made.
                    ArrayList<HashMap<String, String>> al = new ArrayList<>();

                    if (TempData.moduleType == 3) {
                        al = MySession.getArrayVideoRecentImpact(getApplicationContext());
                    }

                    String strTempID = "";

                    for (int i = 0; i < al.size(); i++) {
                        if (strTempID.equals("")) {
                            strTempID = al.get(i).get("vid_id");
                        } else {
                            strTempID = strTempID + "," + al.get(i).get("vid_id");
                        }
                    }

                    if (TempData.moduleType == 3) {
                        Result = GetDataFromUrl.GetData(URLString.getVideoByIDImpact(strTempID));
                    }

                    Log.e("Recent Result", "-" + Result);
                }

                // Runs for every page while online. An empty or unparsable Result yields an empty
                // list.
                ListTemp_Array = jsonToArray(Result);
            }
            return null;
        }

        /**
         * Runs on the main thread after a fetch. strSearch is cleared, so the next Search fetch
         * needs a new submission, and callLocalBook filters and sorts the new rows for display.
         */
        protected void onPostExecute(Void unused) {
            if (pd.isShowing()) {
                pd.dismiss();
            }

            strSearch = "";

            callLocalBook();

            // txtNoFound depends on the fetched count, not on the filtered count shown in the
            // title.
            if (ListTemp_Array.size() == 0) {
                txtNoFound.setVisibility(View.VISIBLE);
            } else {
                txtNoFound.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Filters ListTemp_Array by strLocalSearch and sorts it by the spinner label into a new list.
     * onPostExecute then makes that list the shown List_Array.
     */
    private class SearchAsync extends AsyncTask<Void, Void, Void> {

        String Result = "";
        String strFilter = "";
        ArrayList<HashMap<String, String>> resultArray = new ArrayList<>();

        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Reads the sort label on the main thread before the background work starts. The
            // position indexes Short_Array because the spinner adapter was built from it.
            strFilter = Short_Array.get(spnFilter.getSelectedItemPosition());
        }

        protected Void doInBackground(Void... params) {
            // Rows go to a list of this run's own, handed to the field in onPostExecute: a cancelled
            // earlier run may still be adding, and the shown rows stay until the adapter changes.
            ArrayList<HashMap<String, String>> List_Array = new ArrayList<HashMap<String, String>>();
            for (int count = 0; count < ListTemp_Array.size(); count++) {
                HashMap<String, String> map = ListTemp_Array.get(count);

                String strCatCode = map.get(Key_vid_catcode);
                String strEngMainTitle = map.get(Key_vid_engmaintitle);
                String strTelMainTitle = map.get(Key_vid_telmaintitle);

                String strEngTitle = map.get(Key_vid_engtitle);
                String strTelTitle = map.get(Key_vid_teltitle);

                String strTag = map.get(Key_vid_tag);
                String strChannel = map.get(Key_vid_channel);
                String strSpeaker = map.get(Key_vid_speaker);
                String strPart = map.get(Key_vid_part);

                // Joins the fields with spaces, so a match can span two fields: a tag ending in
                // "ram" followed by a channel starting with "a" matches the text "ram a".
                String strResult = strCatCode + " " + strEngMainTitle + " " + strTelMainTitle + " " + strEngTitle + " "
                        + strTelTitle + " " + strTag + " " + strChannel + " " + strSpeaker + " " + strPart;

                // Empty text keeps every row. Otherwise the row is kept on a case-insensitive
                // substring match.
                if (strLocalSearch.equals("")) {
                    List_Array.add(map);
                } else if (strResult.toLowerCase().contains(strLocalSearch.toLowerCase())) {
                    List_Array.add(map);
                }
            }

            // The Default label has no branch, so rows stay in fetched order. Viewed and Shared
            // sort numerically from high to low, and Tag and Speaker sort alphabetically.
            if (strFilter.equals(PageTypeCode)) {
                List_Array = setListOrderByString(List_Array, Key_vid_code);
            } else if (strFilter.equals(PageTypeViewed)) {
                List_Array = setListOrderByint(List_Array, Key_vid_views);
            } else if (strFilter.equals(PageTypeShared)) {
                List_Array = setListOrderByint(List_Array, Key_vid_shares);
            } else if (strFilter.equals(PageTypeTag)) {
                List_Array = setListOrderByString(List_Array, Key_vid_tag);
            } else if (strFilter.equals(PageTypeSpeaker)) {
                List_Array = setListOrderByString(List_Array, Key_vid_speaker);
            }

            resultArray = List_Array;
            return null;
        }

        protected void onPostExecute(Void unused) {
            // Swaps in List_Array together with a new adapter, so list positions and row indexes
            // stay in step. The title then shows the count, e.g. "Search (3)".
            List_Array = resultArray;
            video_list_adapter = new Video_List_Adapter(Video_List.this, List_Array);
            video_list_adapter.notifyDataSetChanged();
            listView.setAdapter(video_list_adapter);

            txtTitle.setText(strActivityName + " (" + List_Array.size() + ")");
        }
    }

    /**
     * Sends the share-count call for the row in TempData.ListMap to the URL for the current
     * module. The response is only logged.
     */
    private class ShareDownloadAsync extends AsyncTask<Void, Void, Void> {

        String Result = "";

        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        protected Void doInBackground(Void... params) {
            if (TempData.moduleType == 0) {
                Result = GetDataFromUrl.GetData(URLString.callViewsShares(false, "vid", TempData.ListMap.get(Key_vid_id)));
                Log.e("Share Result", "-" + Result);
            } else if (TempData.moduleType == 1) {
                Result = GetDataFromUrl.GetData(URLString.callViewsSharesChildren(false, "vid", TempData.ListMap.get(Key_vid_id)));
                Log.e("Share Result", "-" + Result);
            } else if (TempData.moduleType == 2) {
                Result = GetDataFromUrl.GetData(URLString.callViewsSharesSocial(false, "vid", TempData.ListMap.get(Key_vid_id)));
                Log.e("Share Result", "-" + Result);
            } else if (TempData.moduleType == 3) {
                Result = GetDataFromUrl.GetData(URLString.callViewsSharesImpact(false, "vid", TempData.ListMap.get(Key_vid_id)));
                Log.e("Share Result", "-" + Result);
            }

            return null;
        }

        protected void onPostExecute(Void unused) {

        }
    }

    /**
     * Returns the key's value as a string, or "" when the key is missing. A JSON null comes back
     * as the text "null", which setListOrderByint treats as 0.
     */
    public String parseJson(JSONObject jobject, String key) {
        String strResult = "";
        try {
            strResult = jobject.getString(key);
        } catch (JSONException e) {
            Log.e("Json Parse Error", "-" + e.getMessage().toString());
        }
        return strResult;
    }

    /**
     * Parses {"videolist":[...]} into one map per item, with the same keys for every module. Each
     * map gets Key_IsFavorites by comparing its vid_id with the module's saved favourites. Empty
     * input gives an empty list, and a parse error ends the loop and returns the rows read so far.
     */
    public ArrayList<HashMap<String, String>> jsonToArray(String strResult) {
        ArrayList<HashMap<String, String>> al_Favorites = new ArrayList<>();

        if (TempData.moduleType == 0) {
            al_Favorites = MySession.getArrayVideoFavorites(getApplicationContext());
        } else if (TempData.moduleType == 1) {
            al_Favorites = MySession.getArrayVideoFavoritesChildren(getApplicationContext());
        } else if (TempData.moduleType == 2) {
            al_Favorites = MySession.getArrayVideoFavoritesSocial(getApplicationContext());
        } else if (TempData.moduleType == 3) {
            al_Favorites = MySession.getArrayVideoFavoritesImpact(getApplicationContext());
        }

        ArrayList<HashMap<String, String>> ListTemp_Array = new ArrayList<>();
        try {
            if (!strResult.equals("")) {
                JSONObject jo = new JSONObject(strResult);
                if (jo.has("videolist")) {
                    JSONArray ja = jo.getJSONArray("videolist");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jobject = ja.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();

                        // Module 3 items use other field names. The English title fills all four
                        // title keys, vid_topic becomes the category, vid_trainer fills the tag
                        // slot and vid_profession fills the speaker slot. Code, catcode, channel
                        // and part are empty, so local search for module 3 matches on titles,
                        // trainer and profession.
                        if (TempData.moduleType == 3) {
                            map.put(Key_vid_id, parseJson(jobject, "vid_id"));
                            map.put(Key_vid_category, parseJson(jobject, "vid_topic"));
                            map.put(Key_vid_catcode, "");
                            map.put(Key_vid_engmaintitle, parseJson(jobject, "vid_engtitle"));
                            map.put(Key_vid_telmaintitle, parseJson(jobject, "vid_engtitle"));
                            map.put(Key_vid_engtitle, parseJson(jobject, "vid_engtitle"));
                            map.put(Key_vid_teltitle, parseJson(jobject, "vid_engtitle"));
                            map.put(Key_vid_format, parseJson(jobject, "vid_format"));
                            map.put(Key_vid_tag, parseJson(jobject, "vid_trainer"));
                            map.put(Key_vid_channel, "");
                            map.put(Key_vid_speaker, parseJson(jobject, "vid_profession"));
                            map.put(Key_vid_code, "");
                            map.put(Key_vid_part, "");
                            map.put(Key_vid_link, parseJson(jobject, "vid_link"));
                            map.put(Key_vid_views, parseJson(jobject, "vid_views"));
                            map.put(Key_vid_shares, parseJson(jobject, "vid_shares"));
                            map.put(Key_vid_pubdate, parseJson(jobject, "vid_pubdate"));
                            map.put(Key_pageurl, parseJson(jobject, "pageurl"));

                        } else {
                            map.put(Key_vid_id, parseJson(jobject, "vid_id"));
                            map.put(Key_vid_category, parseJson(jobject, "vid_category"));
                            map.put(Key_vid_catcode, parseJson(jobject, "vid_catcode"));
                            map.put(Key_vid_engmaintitle, parseJson(jobject, "vid_engmaintitle"));
                            map.put(Key_vid_telmaintitle, parseJson(jobject, "vid_telmaintitle"));
                            map.put(Key_vid_engtitle, parseJson(jobject, "vid_engtitle"));
                            map.put(Key_vid_teltitle, parseJson(jobject, "vid_teltitle"));
                            map.put(Key_vid_format, parseJson(jobject, "vid_format"));
                            map.put(Key_vid_tag, parseJson(jobject, "vid_tag"));
                            map.put(Key_vid_channel, parseJson(jobject, "vid_channel"));
                            map.put(Key_vid_speaker, parseJson(jobject, "vid_speaker"));
                            map.put(Key_vid_code, parseJson(jobject, "vid_code"));
                            map.put(Key_vid_part, parseJson(jobject, "vid_part"));
                            map.put(Key_vid_link, parseJson(jobject, "vid_link"));
                            map.put(Key_vid_views, parseJson(jobject, "vid_views"));
                            map.put(Key_vid_shares, parseJson(jobject, "vid_shares"));
                            map.put(Key_vid_pubdate, parseJson(jobject, "vid_pubdate"));
                            map.put(Key_pageurl, parseJson(jobject, "pageurl"));
                        }

                        // A linear scan over the saved favourites for each item. A matching vid_id
                        // sets Key_IsFavorites to "1", and no match sets it to "0".
                        String strID = parseJson(jobject, "vid_id");

                        boolean isAdded = false;

                        for (int j = 0; j < al_Favorites.size(); j++) {
                            String strTempID = al_Favorites.get(j).get("vid_id");

                            if (strTempID.equals(strID)) {
                                isAdded = true;
                                break;
                            }
                        }

                        if (isAdded) {
                            map.put(Key_IsFavorites, "1");
                        } else {
                            map.put(Key_IsFavorites, "0");
                        }

                        ListTemp_Array.add(map);

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ListTemp_Array;
    }

    /**
     * Sorts the list in place from the highest value to the lowest and returns the same list.
     * Empty and "null" count as 0, so views "12", "" and "5" come out as 12, 5, then the empty
     * one. Collections.sort is stable, so equal values keep their fetched order.
     */
    protected ArrayList<HashMap<String, String>> setListOrderByint(ArrayList<HashMap<String, String>> ListTemp_Array, final String Key) {
        Collections.sort(ListTemp_Array, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                try {
                    String s1 = lhs.get(Key),
                            s2 = rhs.get(Key);

                    if (s1.equals("") || s1.equals("null")) {
                        s1 = "0";
                    }
                    if (s2.equals("") || s2.equals("null")) {
                        s2 = "0";
                    }

                    Integer s3 = Integer.valueOf(s1),
                            s4 = Integer.valueOf(s2);
                    return s4.compareTo(s3);

                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });

        return ListTemp_Array;
    }

    /**
     * Sorts the list in place from A to Z, ignoring case, by comparing lowercased values. "beta",
     * "Alpha" and "gamma" come out as Alpha, beta, gamma, and ties keep their prior order.
     */
    protected ArrayList<HashMap<String, String>> setListOrderByString(ArrayList<HashMap<String, String>> ListTemp_Array, final String Key) {
        Collections.sort(ListTemp_Array, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                try {
                    String s1 = lhs.get(Key),
                            s2 = rhs.get(Key);
                    return s1.toLowerCase().compareTo(s2.toLowerCase());

                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });

        return ListTemp_Array;
    }

    /**
     * Shares the row at position in List_Array through the channel named by strType: "FB", "TW",
     * "ML", "WTA" or "SR". Any other value shares nothing but is still counted and tracked. The
     * row is stored in TempData.ListMap, which ShareDownloadAsync reads to report the share when
     * online.
     */
    public void clickShare(int position, String strType) {
        TempData.ListMap = List_Array.get(position);

        if (cn.isConnectingToInternet()) {
            callShareDownload();
        }

        // The share text is the teltitle, a newline and the page URL, followed by a footer naming
        // the app. Mail puts the footer in the subject instead.
        String strFooter = "From " + getApplicationContext().getString(R.string.app_name) + " Android App.";
        String strLink = TempData.ListMap.get(Key_pageurl);

        MyApplication.getInstance().trackEvent("Share Video", "Click", "Share Video " + strLink);

        String strTitle = TempData.ListMap.get(Key_vid_teltitle) + "\n" + strLink;

        if (strType.equals("FB")) {
            try {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, strTitle + "\n" + strFooter);

                PackageManager pm = getPackageManager();
                List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
                // Uses the first installed activity whose class name contains "facebook". If none
                // matches, or an exception is thrown, the web sharer below runs.
                boolean started = false;
                for (final ResolveInfo app : activityList) {
                    if ((app.activityInfo.name).contains("facebook")) {
                        final ActivityInfo activity = app.activityInfo;
                        final ComponentName name = new ComponentName(
                                activity.applicationInfo.packageName, activity.name);
                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        shareIntent.setComponent(name);
                        startActivity(shareIntent);
                        started = true;
                        break;
                    }
                }
                if (!started) {
                    throw new ActivityNotFoundException();
                }
            } catch (Exception ex) {
                // The web sharer takes only the encoded page URL, not the title or the footer.
                String strShareLink = "https://www.facebook.com/sharer/sharer.php?u=" + urlEncode(strLink);

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(strShareLink));
                startActivity(intent);
            }
        } else if (strType.equals("TW")) {

            // Looks for a package name starting with this prefix among the activities that take a
            // plain-text send as a default action.
            final String APP_PACKAGE = "com.twitter.android";

            String strShareLink = strTitle + "\n" + strFooter;

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, strShareLink);
            intent.setType("text/plain");

            final PackageManager pm = getPackageManager();
            final List<ResolveInfo> matches = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (final ResolveInfo info : matches) {
                if (info.activityInfo.packageName.startsWith(APP_PACKAGE)) {
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    startActivity(intent);
                    return;
                }
            }

            // No Twitter app installed, fall back to the web intent
            Intent tweetIntent = new Intent();
            tweetIntent.putExtra(Intent.EXTRA_TEXT, strShareLink);
            tweetIntent.setAction(Intent.ACTION_VIEW);

            // The text is URL-encoded for the query, so spaces become plus signs and the newline
            // becomes %0A.
            tweetIntent.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(strShareLink)));
            startActivity(tweetIntent);
        } else if (strType.equals("ML")) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // An empty recipient list leaves the address for the user to fill in. The chooser
            // lists every app that accepts the send.
            String[] recipients = new String[0];
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
            intent.putExtra(Intent.EXTRA_SUBJECT, strFooter);
            intent.putExtra(Intent.EXTRA_TEXT, strTitle);
            try {
                startActivity(Intent.createChooser(intent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                ToastMsg.mToastMsg(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_LONG);
            }
        } else if (strType.equals("WTA")) {
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            // Targets the WhatsApp package directly. If the package is absent, startActivity
            // throws and the toast explains.
            myIntent.setPackage("com.whatsapp");
            myIntent.putExtra(Intent.EXTRA_TEXT, strTitle + "\n" + strFooter);
            try {
                startActivity(myIntent);
            } catch (ActivityNotFoundException ex) {
                ToastMsg.mToastMsg(getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_LONG);
            }
        } else if (strType.equals("SR")) {
            // A generic send with no chooser and no package. If no app handles it, no message is
            // shown.
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            myIntent.putExtra(Intent.EXTRA_TEXT, strTitle + "\n" + strFooter);
            try {
                startActivity(myIntent);
            } catch (ActivityNotFoundException ex) {

            }
        }
    }

    /**
     * Toggles the favourite flag of the row at position. The module's saved list is updated, the
     * row's Key_IsFavorites flips and the adapter redraws. The row comes from List_Array, so
     * position must index the currently shown list.
     */
    public void clickFav(int position) {
        TempData.ListMap = List_Array.get(position);

        String strLink = TempData.ListMap.get(Key_pageurl);

        if (List_Array.get(position).get("IsFavorites").equals("1")) {
            MyApplication.getInstance().trackEvent("Video Removed Favourites", "Click", "Video Removed Favourites " + strLink);

            if (TempData.moduleType == 0) {
                MySession.removeVideoFavorites(getApplicationContext(), List_Array.get(position).get(Key_vid_id));
            } else if (TempData.moduleType == 1) {
                MySession.removeVideoFavoritesChildren(getApplicationContext(), List_Array.get(position).get(Key_vid_id));
            } else if (TempData.moduleType == 2) {
                MySession.removeVideoFavoritesSocial(getApplicationContext(), List_Array.get(position).get(Key_vid_id));
            } else if (TempData.moduleType == 3) {
                MySession.removeVideoFavoritesImpact(getApplicationContext(), List_Array.get(position).get(Key_vid_id));
            }

            // TempData.ListMap is the same map object as the shown row, and ListTemp_Array holds
            // that object too. A later re-filter therefore keeps the new flag without fetching.
            TempData.ListMap.put(Key_IsFavorites, "0");

            ToastMsg.mToastMsg(getApplicationContext(), "Removed From Favorites", Toast.LENGTH_LONG);
        } else {
            MyApplication.getInstance().trackEvent("Video Add Favourites", "Click", "Video Add Favourites " + strLink);

            if (TempData.moduleType == 0) {
                MySession.addVideoFavorites(getApplicationContext(), List_Array.get(position));
            } else if (TempData.moduleType == 1) {
                MySession.addVideoFavoritesChildren(getApplicationContext(), List_Array.get(position));
            } else if (TempData.moduleType == 2) {
                MySession.addVideoFavoritesSocial(getApplicationContext(), List_Array.get(position));
            } else if (TempData.moduleType == 3) {
                MySession.addVideoFavoritesImpact(getApplicationContext(), List_Array.get(position));
            }

            TempData.ListMap.put(Key_IsFavorites, "1");

            ToastMsg.mToastMsg(getApplicationContext(), "Added To Favorites", Toast.LENGTH_LONG);
        }

        // Stores the map back at the same index and redraws the rows, so the new flag shows.
        List_Array.set(position, TempData.ListMap);
        video_list_adapter.notifyDataSetChanged();
    }

    /**
     * Encodes a query value as UTF-8 for a URL, returning "" if the encoding is refused.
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
     * Single exit path, shared by the header arrow and the system back key.
     */
    public void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
