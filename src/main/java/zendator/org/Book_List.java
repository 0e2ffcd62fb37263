/*
 * Shows a filterable, sortable list of books for the one page type held in TempData.CategoryMap.
 * BookAsync loads the rows from the server, from lists kept by MySession, or from PDF files found
 * on disk, and turns each record into a string map that carries favourite and download status.
 * BookAsync fills Book_ListTemp_Array with the full set and then starts SearchAsync. SearchAsync
 * copies the rows that match the search box into Book_List_Array, sorts them by the spinner choice
 * and gives them to a new adapter. The row actions take positions in Book_List_Array but change
 * the same map objects that Book_ListTemp_Array holds, so a row's status survives re-filtering.
 * Download progress arrives through a broadcast receiver that is registered only between onResume
 * and onPause, and TempData.moduleType chooses the server endpoints, the JSON field names and the
 * screen colour.
 */
package zendator.org;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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

import androidx.appcompat.app.AppCompatActivity;

import zendator.image.Image_List;
import zendator.utils.ConnectionDetector;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetResources;
import zendator.utils.MyAsync;
import zendator.utils.MyIntent;
import zendator.utils.MySession;
import zendator.utils.PDFAvailable;
import zendator.utils.SetStatusBar;
import zendator.utils.StoregePath2;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;
import zendator.video.Video_List;

import java.io.File;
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

public class Book_List extends AppCompatActivity {

    /**
     * laySearch starts hidden and is shown only after onCreate finds a page type. laySearchClick,
     * which runs a server search, is made visible only for the SRC page.
     */
    RelativeLayout laySearch;
    LinearLayout layTopType, layVideos, layBooks, layImages;
    LinearLayout laySearchClick;
    Spinner spnFilter;
    ImageView imgLeft;
    EditText edSearch;
    ListView listView;
    TextView txtTitle;
    TextView txtNoFound;

    /**
     * Storage locations from StoregePath2.getPath. Each map's "Path" entry is a folder that
     * Search_Dir scans, and PDFAvailable is given the whole list to find a book's file.
     */
    ArrayList<HashMap<String, String>> Path_Array = new ArrayList<HashMap<String, String>>();
    /**
     * Every row loaded for the current page, before filtering. BookAsync replaces this list, and
     * SearchAsync reads it on each filter run.
     */
    ArrayList<HashMap<String, String>> Book_ListTemp_Array = new ArrayList<HashMap<String, String>>();
    /**
     * Rows currently shown, after the text filter and the sort. Positions passed to the click
     * methods index this list, and each SearchAsync.onPostExecute replaces it with a new list.
     */
    ArrayList<HashMap<String, String>> Book_List_Array = new ArrayList<HashMap<String, String>>();
    /**
     * Spinner labels. Their positions are the iFilter values that SearchAsync switches on, so the
     * order here must stay in step with that switch.
     */
    ArrayList<String> Short_Array = new ArrayList<String>();
    Book_List_Adapter book_list_adapter;

    /**
     * Each task is a one-shot AsyncTask, so the call methods cancel the current instance and
     * create a new one. These fields always hold an instance, which lets onDestroy and the call
     * methods test them without a null check.
     */
    ConnectionDetector cn;
    BookAsync bookAsync;
    SearchAsync searchAsync;
    ShareDownloadAsync shareDownloadAsync;
    /**
     * ShareDownloadAsync reads this in its background step to choose between the download counter
     * and the share counter. Item clicks and click set it to true; clickShare sets it to false.
     */
    boolean isDownload = true;
    /**
     * Server query for the SRC page. callSearch sets it, and BookAsync.onPostExecute clears it
     * once the fetch is done.
     */
    String strSearch = "";
    /**
     * Filter text for SearchAsync. Only the TextWatcher updates it, and that watcher is not
     * attached on the SRC page, so there it stays empty and every fetched row is shown.
     */
    String strLocalSearch = "";
    /**
     * Base of the title. SearchAsync appends the shown row count to it, for example "Top Shared
     * (8)".
     */
    String strActivityName = "";
    /**
     * Set to false only on the FAVORITES page. The image and video tabs use it to open their list
     * as "Favourites" instead of "Search".
     */
    boolean isSearchTop = true;

    /**
     * Key in TempData.CategoryMap that names the page to load. Key_IsDelete is a row flag that is
     * "1" only for rows on the OFFLINE page.
     */
    public static final String Key_PageType = "PageType";
    public static final String Key_IsDelete = "IsDelete";

    /**
     * Keys of each row map. For moduleType 0 they are also the JSON field names read in
     * jsonToArray; for moduleType 1 the JSON uses other names that are mapped onto these.
     */
    public static String Key_bid = "bid", Key_title_english = "title_english", Key_title_telugu = "title_telugu", Key_service_type = "service_type",
            Key_form = "form", Key_format = "format", Key_code = "code", Key_size = "size", Key_author = "author", Key_publisher = "publisher",
            Key_tag = "tag", Key_pages = "pages", Key_quality = "quality", Key_downloads = "downloads", Key_shares = "shares",
            Key_published_date = "published_date", Key_url = "url", Key_pageurl = "pageurl";
    /**
     * Status keys added on the device. IsFavorites is "0" or "1". IsDownload is "0" (no file), "1"
     * (queued or downloading) or "2" (file found). Percentage is a whole number stored as a
     * string.
     */
    public static String Key_IsFavorites = "IsFavorites", Key_IsDownload = "IsDownload", Key_Percentage = "Percentage";

    /**
     * Progress broadcasts carry a percentage ("DP") and the URL it belongs to ("PT"), so the row
     * is found by comparing its URL with "PT". Only the first matching row is updated. At 100 or above the
     * row becomes "2" (on disk); below that it is "1" (downloading).
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int iDownloadPercentage = intent.getIntExtra("DP", 0);

            try {
                for (int i = 0; i < Book_List_Array.size(); i++) {

                    // Prefixing "" turns a missing URL into the text "null", so equals never runs
                    // on a null reference.
                    String tempURL = "" + Book_List_Array.get(i).get(Key_url);

                    if (tempURL.equals(intent.getStringExtra("PT"))) {
                        // This map is the same object that Book_ListTemp_Array holds, so the new
                        // percentage also survives the next filter run.
                        HashMap<String, String> map = Book_List_Array.get(i);
                        map.put(Key_Percentage, "" + iDownloadPercentage);
                        if (iDownloadPercentage >= 100) {
                            map.put(Key_IsDownload, "2");
                        } else {
                            map.put(Key_IsDownload, "1");
                        }
                        try {
                            Book_List_Array.set(i, map);
                            book_list_adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_list);
        SetStatusBar.set(Book_List.this, R.color.colorPrimaryDark);
        // Stays in TempData.Activity_Array until onDestroy removes it.
        TempData.Activity_Array.add(Book_List.this);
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

        // All three start hidden; the page-type branches below decide which of them appear.
        layTopType.setVisibility(View.GONE);
        txtNoFound.setVisibility(View.GONE);
        laySearch.setVisibility(View.GONE);

        imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // Created before anything else runs, so the cancel checks in callBook, callLocalBook,
        // callShareDownload and onDestroy always have an instance to test.
        cn = new ConnectionDetector(getApplicationContext());
        bookAsync = new BookAsync();
        searchAsync = new SearchAsync();
        shareDownloadAsync = new ShareDownloadAsync();

        RelativeLayout layMain = findViewById(R.id.layMain);
        // moduleType 0, 1 and 2 each get their own background colour; any other value keeps the
        // colour set in the layout.
        if (TempData.moduleType == 0) {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_PDF));
        } else if (TempData.moduleType == 1) {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_Child));
        } else if (TempData.moduleType == 2) {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_Social));
        }

        // Loaded before any BookAsync starts, because both jsonToArray and the OFFLINE scan read
        // Path_Array.
        Path_Array = StoregePath2.getPath(getApplicationContext());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {

                // Only rows whose file is on disk ("2") open. Tapping a row in state "0" or "1"
                // does nothing.
                if (Book_List_Array.get(position).get(Key_IsDownload).equals("2")) {
                    // TempData.ListMap is set before callShareDownload because ShareDownloadAsync
                    // takes the book id from it.
                    TempData.ListMap = Book_List_Array.get(position);
                    // For moduleType 1, opening a stored book while online reports a view to the
                    // server. For moduleType 0 nothing is reported on open. For moduleType 2 the
                    // task runs but sends nothing.
                    if (TempData.moduleType != 0) {
                        isDownload = true;
                        if (cn.isConnectingToInternet()) {
                            callShareDownload();
                        }
                    }
                    MyIntent.Goto(Book_List.this, ShowBook.class);
                }
            }

        });
        layBooks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Switches to the image list for the same kind of page, passing "Search" or "Favourites"
        // in a new TempData.CategoryMap. It then closes this screen with no transition animation.
        layImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSearchTop) {
                    TempData.CategoryMap = new HashMap<String, String>();
                    TempData.CategoryMap.put(Key_PageType, "Search");
                    MyIntent.Goto(Book_List.this, Image_List.class);
                } else {
                    TempData.CategoryMap = new HashMap<String, String>();
                    TempData.CategoryMap.put(Key_PageType, "Favourites");
                    MyIntent.Goto(Book_List.this, Image_List.class);
                }
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // Works like the image tab, but opens the video list.
        layVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSearchTop) {
                    TempData.CategoryMap = new HashMap<String, String>();
                    TempData.CategoryMap.put(Key_PageType, "Search");
                    MyIntent.Goto(Book_List.this, Video_List.class);
                } else {
                    TempData.CategoryMap = new HashMap<String, String>();
                    TempData.CategoryMap.put(Key_PageType, "Favourites");
                    MyIntent.Goto(Book_List.this, Video_List.class);
                }
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // Hidden for every page except SRC, whose branch below makes it visible again.
        laySearchClick.setVisibility(View.GONE);

        // A page type is required. With no CategoryMap, or when URLString.isNull gives an empty
        // string for PageType, the else branch below finishes the activity at once.
        boolean hasPageType;
        try {
            hasPageType = TempData.CategoryMap != null &&
                    !URLString.isNull(TempData.CategoryMap.get(Key_PageType)).equals("");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        if (hasPageType) {
            // CAT takes its title from "cat_name_tel", and BookAsync reads its id from "cid". The
            // three "By ..." pages take both their title and their server argument from "Name" in
            // TempData.ShortNameMap.
            if (TempData.CategoryMap.get(Key_PageType).equals("CAT")) {
                strActivityName = TempData.CategoryMap.get("cat_name_tel");
                txtTitle.setText(TempData.CategoryMap.get("cat_name_tel"));
                callBook();
                MyApplication.getInstance().trackScreenView("From Category Book List View");
            } else if (TempData.CategoryMap.get(Key_PageType).equals("TDWN")) {
                strActivityName = "Top Downloads";
                txtTitle.setText("Top Downloads");
                callBook();
                MyApplication.getInstance().trackScreenView(strActivityName + " Book List View");
            } else if (TempData.CategoryMap.get(Key_PageType).equals("TSR")) {
                strActivityName = "Top Shared";
                txtTitle.setText("Top Shared");
                callBook();
                MyApplication.getInstance().trackScreenView(strActivityName + " Book List View");
            } else if (TempData.CategoryMap.get(Key_PageType).equals("By Author")) {
                strActivityName = TempData.ShortNameMap.get("Name");
                txtTitle.setText(TempData.ShortNameMap.get("Name"));
                callBook();
                MyApplication.getInstance().trackScreenView(strActivityName + " Book List View");
            } else if (TempData.CategoryMap.get(Key_PageType).equals("By Publisher")) {
                strActivityName = TempData.ShortNameMap.get("Name");
                txtTitle.setText(TempData.ShortNameMap.get("Name"));
                callBook();
                MyApplication.getInstance().trackScreenView(strActivityName + " Book List View");
            } else if (TempData.CategoryMap.get(Key_PageType).equals("By Tag")) {
                strActivityName = TempData.ShortNameMap.get("Name");
                txtTitle.setText(TempData.ShortNameMap.get("Name"));
                callBook();
                MyApplication.getInstance().trackScreenView(strActivityName + " Book List View");
            } else if (TempData.CategoryMap.get(Key_PageType).equals("NADD")) {
                strActivityName = "Newly Added";
                txtTitle.setText("Newly Added");
                callBook();
                MyApplication.getInstance().trackScreenView(strActivityName + " Book List View");
            } else if (TempData.CategoryMap.get(Key_PageType).equals("SRC")) {
                // SRC fetches nothing here. The list fills only after the search click runs
                // callSearch, and txtNoFound stays visible until then. The type tabs appear only
                // for modules other than 0.
                isSearchTop = true;
                if (TempData.moduleType != 0) {
                    layTopType.setVisibility(View.VISIBLE);
                }
                strActivityName = "Search";
                txtTitle.setText("Search");
                txtNoFound.setVisibility(View.VISIBLE);
                laySearchClick.setVisibility(View.VISIBLE);
                MyApplication.getInstance().trackScreenView(strActivityName + " Book List View");
            } else if (TempData.CategoryMap.get(Key_PageType).equals("RECENT")) {
                strActivityName = "Recent Read";
                txtTitle.setText("Recent Read");
                callBook();
                MyApplication.getInstance().trackScreenView(strActivityName + " Book List View");
            } else if (TempData.CategoryMap.get(Key_PageType).equals("OFFLINE")) {
                strActivityName = "Offline Books";
                txtTitle.setText("Offline Books");
                callBook();
                MyApplication.getInstance().trackScreenView(strActivityName + " Book List View");
            } else if (TempData.CategoryMap.get(Key_PageType).equals("FAVORITES")) {
                // FAVORITES clears isSearchTop, so the image and video tabs open their favourites
                // instead of a search.
                isSearchTop = false;
                if (TempData.moduleType != 0) {
                    layTopType.setVisibility(View.VISIBLE);
                }
                strActivityName = "Favourites Books";
                txtTitle.setText("Favourites Books");
                callBook();
                MyApplication.getInstance().trackScreenView(strActivityName + " Book List View");
            }

            // Filtering while the user types is set up for every page except SRC. On SRC the same
            // box holds the server query instead.
            if (!TempData.CategoryMap.get(Key_PageType).equals("SRC")) {
                edSearch.addTextChangedListener(new TextWatcher() {

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    // Each edit starts a new SearchAsync and cancels the one before it, so only
                    // the run for the latest text is applied.
                    public void afterTextChanged(Editable s) {
                        strLocalSearch = edSearch.getText().toString();
                        callLocalBook();
                    }
                });
            }

            // Choosing a sort runs SearchAsync again over the rows already loaded; nothing is
            // fetched from the server.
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
                // Positions 0 to 2 exist for all modules, and 3 to 6 only for moduleType 0.
                // Position 3, "By Title", sorts on Key_title_telugu.
                Short_Array.add("By Default");
                Short_Array.add("By Downloads");
                Short_Array.add("By Shares");
                if (TempData.moduleType == 0) {
                    Short_Array.add("By Title");
                    Short_Array.add("By Code");
                    Short_Array.add("By Author");
                    Short_Array.add("By Tag");
                }
                ArrayAdapter<String> spinnerArrayAdapter =
                        new ArrayAdapter<String>(this, R.layout.spinner_text, Short_Array);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnFilter.setAdapter(spinnerArrayAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Shown for every valid page type, SRC included.
            laySearch.setVisibility(View.VISIBLE);
            laySearchClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callSearch();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * A blank box shows a toast and fetches nothing. The text is not trimmed, so a box holding
     * only spaces counts as a query and is sent.
     */
    public void callSearch() {
        strSearch = edSearch.getText().toString();
        if (!strSearch.equals("")) {
            callBook();
        } else {
            ToastMsg.mToastMsg(getApplicationContext(), "Please enter what's on you mind.", 1);
        }
    }

    /**
     * Cancels all three tasks. cancel(true) may interrupt a background step that is running, and a
     * cancelled AsyncTask does not call onPostExecute.
     */
    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(Book_List.this);
        super.onDestroy();
        if (!bookAsync.isCancelled()) {
            bookAsync.cancel(true);
        }
        if (!shareDownloadAsync.isCancelled()) {
            shareDownloadAsync.cancel(true);
        }
        if (!searchAsync.isCancelled()) {
            searchAsync.cancel(true);
        }
    }

    /**
     * An AsyncTask instance can run only once, so every load cancels the previous BookAsync and
     * creates a new one, which MyAsync.callAsync starts.
     */
    public void callBook() {
        if (!bookAsync.isCancelled()) {
            bookAsync.cancel(true);
        }
        bookAsync = new BookAsync();
        MyAsync.callAsync(bookAsync);
    }

    /**
     * Uses the same one-shot pattern for the filter task. An older run that is cancelled never
     * hands its rows to the screen.
     */
    public void callLocalBook() {
        if (!searchAsync.isCancelled()) {
            searchAsync.cancel(true);
        }
        searchAsync = new SearchAsync();
        MyAsync.callAsync(searchAsync);
    }

    /**
     * The new run reads TempData.ListMap and isDownload when its background step starts, so
     * callers set both before calling this.
     */
    public void callShareDownload() {
        if (!shareDownloadAsync.isCancelled()) {
            shareDownloadAsync.cancel(true);
        }
        shareDownloadAsync = new ShareDownloadAsync();
        MyAsync.callAsync(shareDownloadAsync);
    }

    /**
     * Returns the field as a string, or "" when it is missing or cannot be read, so callers never
     * get null from it. getString gives numbers as text and a JSON null as "null", which is why
     * the URL code below also checks for "null".
     */
    public String parseJson(JSONObject json, String key) {
        String data = "";
        try {
            data = json.getString(key);
        } catch (JSONException e) {
            Log.e("Json Parse Error", "-" + e.getMessage().toString());
        }
        return data;
    }

    /**
     * Turns the "booklist" array in Result into row maps and adds favourite and download status to
     * each one. An empty Result, or one without "booklist", gives an empty list. A parse error
     * stops the loop but keeps the rows already built, because rArray is returned after the catch.
     */
    public ArrayList<HashMap<String, String>> jsonToArray(String Result, ArrayList<HashMap<String, String>> downloadArray, ArrayList<HashMap<String, String>> favoriteArray) {
        ArrayList<HashMap<String, String>> rArray = new ArrayList<HashMap<String, String>>();
        try {
            if (!Result.equals("")) {
                JSONObject jsonObject = new JSONObject(Result);
                if (jsonObject.has("booklist")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("booklist");
                    Log.e("JsonArray", "-" + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        String url = "";
                        // moduleType 0 records use the Key_ names directly. moduleType 1 records
                        // use their own names, for example "bid_views" fills the downloads count
                        // and "bid_link" the URL. For any other moduleType the book fields stay
                        // unset and the URL stays "".
                        if (TempData.moduleType == 0) {
                            map.put(Key_bid, parseJson(obj, Key_bid));
                            map.put(Key_title_english, parseJson(obj, Key_title_english));
                            map.put(Key_title_telugu, parseJson(obj, Key_title_telugu));
                            map.put(Key_service_type, parseJson(obj, Key_service_type));
                            map.put(Key_form, parseJson(obj, Key_form));
                            map.put(Key_format, parseJson(obj, Key_format));
                            map.put(Key_code, parseJson(obj, Key_code));
                            map.put(Key_size, parseJson(obj, Key_size));
                            map.put(Key_author, parseJson(obj, Key_author));
                            map.put(Key_tag, parseJson(obj, Key_tag));
                            map.put(Key_pages, parseJson(obj, Key_pages));
                            map.put(Key_quality, parseJson(obj, Key_quality));
                            map.put(Key_downloads, parseJson(obj, Key_downloads));
                            map.put(Key_shares, parseJson(obj, Key_shares));
                            map.put(Key_published_date, parseJson(obj, Key_published_date));
                            map.put(Key_publisher, parseJson(obj, Key_publisher));
                            map.put(Key_pageurl, parseJson(obj, Key_pageurl));
                            url = "" + parseJson(obj, Key_url);
                        } else if (TempData.moduleType == 1) {
                            map.put(Key_bid, parseJson(obj, "bid_id"));
                            map.put(Key_title_english, parseJson(obj, "bid_engtitle"));
                            map.put(Key_title_telugu, parseJson(obj, "bid_teltitle"));
                            map.put(Key_service_type, parseJson(obj, "service_type"));
                            map.put(Key_form, parseJson(obj, "bid_form"));
                            map.put(Key_format, parseJson(obj, "format"));
                            map.put(Key_code, parseJson(obj, "bid_code"));
                            map.put(Key_size, parseJson(obj, "bid_size"));
                            map.put(Key_author, parseJson(obj, "bid_author"));
                            map.put(Key_tag, parseJson(obj, "bid_tag"));
                            map.put(Key_pages, parseJson(obj, "bid_pages"));
                            map.put(Key_quality, parseJson(obj, "bid_quality"));
                            map.put(Key_downloads, parseJson(obj, "bid_views"));
                            map.put(Key_shares, parseJson(obj, "bid_shares"));
                            map.put(Key_published_date, parseJson(obj, "bid_pubdate"));
                            map.put(Key_publisher, parseJson(obj, "bid_publisher"));
                            map.put(Key_pageurl, parseJson(obj, "pageurl"));
                            url = "" + parseJson(obj, "bid_link");
                        }

                        // Rows on the OFFLINE page get IsDelete "1"; rows on every other page get
                        // "0".
                        if (TempData.CategoryMap.get(Key_PageType).equals("OFFLINE")) {
                            map.put(Key_IsDelete, "1");
                        } else {
                            map.put(Key_IsDelete, "0");
                        }

                        if (!url.contains("http://") && !url.contains("https://")) {
                            if (!url.equals("")) {
                                if (!url.equals("null")) {
                                    url = "http://" + url;
                                }
                            }
                        }
                        map.put(Key_url, url);

                        // A row is a favourite only when its URL exactly matches one in
                        // favoriteArray. If that lookup throws, the row is treated as not a
                        // favourite.
                        map.put(Key_IsFavorites, "0");
                        try {
                            for (int j = 0; j < favoriteArray.size(); j++) {
                                String tempURL = favoriteArray.get(j).get(Key_url);
                                if (tempURL.equals(url)) {
                                    map.put(Key_IsFavorites, "1");
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            map.put(Key_IsFavorites, "0");
                        }

                        map.put(Key_IsDownload, "0");
                        map.put(Key_Percentage, "0");
                        // A queued download keeps "1"; otherwise check whether the file is already on disk
                        boolean isQueued = false;
                        try {
                            for (int j = 0; j < downloadArray.size(); j++) {
                                String tempURL = downloadArray.get(j).get(Key_url);
                                if (tempURL.equals(url)) {
                                    map.put(Key_IsDownload, "1");
                                    isQueued = true;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!isQueued) {
                            if (PDFAvailable.isAvailable(Path_Array, url)) {
                                map.put(Key_IsDownload, "2");
                            } else {
                                map.put(Key_IsDownload, "0");
                            }
                        }
                        // The OFFLINE page keeps only rows whose file was found, so server records
                        // for files that are no longer on disk are dropped.
                        if (TempData.CategoryMap.get(Key_PageType).equals("OFFLINE")) {
                            if (map.get(Key_IsDownload).equals("2")) {
                                rArray.add(map);
                            }
                        } else {
                            rArray.add(map);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rArray;
    }

    /**
     * Sorts the list in place in descending numeric order and returns the same list. "" and "null"
     * count as 0, so downloads "5", "" and "12" sort as 12, 5, then the empty one. A value that is
     * not an integer makes Integer.valueOf throw out of the sort.
     */
    protected ArrayList<HashMap<String, String>> setListOrderByint(ArrayList<HashMap<String, String>> list, final String Key) {
        Collections.sort(list, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> m1,
                               HashMap<String, String> m2) {
                try {

                    String s1 = m1.get(Key);
                    String s2 = m2.get(Key);
                    if (s1.equals("") || s1.equals("null")) {
                        s1 = "0";
                    }
                    if (s2.equals("") || s2.equals("null")) {
                        s2 = "0";
                    }

                    return Integer.valueOf(s2).compareTo(Integer.valueOf(s1));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }

            }
        });
        return list;
    }

    /**
     * Sorts the list in place in ascending order, comparing lower-cased text, so "beta" and
     * "Alpha" sort as "Alpha" then "beta". Collections.sort is stable, so equal values keep their
     * filtered order.
     */
    protected ArrayList<HashMap<String, String>> setListOrderByString(ArrayList<HashMap<String, String>> list, final String Key) {
        Collections.sort(list, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> m1,
                               HashMap<String, String> m2) {
                try {
                    String s1 = m1.get(Key);
                    String s2 = m2.get(Key);
                    return s1.toLowerCase().compareTo(s2.toLowerCase());
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }

            }
        });
        return list;
    }

    /**
     * Sets TempData.ListMap and isDownload = false, so that when online the ShareDownloadAsync run
     * reports a share of this book. The message is the Key_title_telugu value and the page URL on
     * two lines. Most targets also get a footer naming the app. A tag not matched below only sends
     * that report.
     */
    public void clickShare(int pos, String tag) {
        TempData.ListMap = Book_List_Array.get(pos);
        isDownload = false;

        if (cn.isConnectingToInternet()) {
            callShareDownload();
        }

        String strFooter = "From " + getApplicationContext().getString(R.string.app_name) + " Android App.";

        String pageURL = TempData.ListMap.get(Key_pageurl);
        MyApplication.getInstance().trackEvent("Share Book", "Click", "Share Book " + pageURL);
        String shareBody = TempData.ListMap.get(Key_title_telugu) + "\n" + pageURL;

        if (tag.equals("FB")) {
            try {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "\n" + strFooter);
                PackageManager pm = getPackageManager();
                List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
                // The first app whose activity class name contains "facebook" gets the text. If
                // none matches, or an exception is thrown, the web sharer is used.
                boolean started = false;
                for (final ResolveInfo app : activityList) {
                    if ((app.activityInfo.name).contains("facebook")) {
                        final ActivityInfo activity = app.activityInfo;
                        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        shareIntent.setComponent(name);
                        startActivity(shareIntent);
                        started = true;
                        break;
                    }
                }
                if (!started) {
                    // Throwing here sends the no-match case into the same catch as a failed start,
                    // so both end at the web sharer.
                    throw new ActivityNotFoundException();
                }
            } catch (Exception e) {
                // The sharer takes only the page link, encoded as one query value.
                String sharerURL = "https://www.facebook.com/sharer/sharer.php?u=" + urlEncode(pageURL);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerURL));
                startActivity(intent);
            }
        } else if (tag.equals("TW")) {
            String tweets = shareBody + "\n" + strFooter;

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, tweets);
            shareIntent.setType("text/plain");
            PackageManager packManager = getPackageManager();
            List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Only an app whose package starts with the fixed prefix is targeted. Otherwise the
            // web tweet page gets the whole text form-encoded, where a space becomes "+".
            boolean resolved = false;
            for (ResolveInfo resolveInfo : resolvedInfoList) {
                if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                    shareIntent.setClassName(
                            resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name);
                    resolved = true;
                    break;
                }
            }
            if (resolved) {
                startActivity(shareIntent);
            } else {
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_TEXT, tweets);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://twitter.com/intent/tweet?text="
                        + urlEncode(tweets)));
                startActivity(intent);
            }
        } else if (tag.equals("ML")) {
            // The empty EXTRA_EMAIL leaves the recipients to the user. The footer becomes the
            // subject, and the body carries no footer.
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strFooter);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            try {
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (android.content.ActivityNotFoundException ex) {
                ToastMsg.mToastMsg(getApplicationContext(), "There are no email clients installed.", 1);
            }
        } else if (tag.equals("WTA")) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // setPackage limits the send to that one package. If it is not installed,
            // startActivity throws ActivityNotFoundException and a toast is shown.
            sendIntent.setPackage("com.whatsapp");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "\n" + strFooter);
            try {
                startActivity(sendIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                ToastMsg.mToastMsg(getApplicationContext(), "Whatsapp have not been installed.", 1);
            }
        } else if (tag.equals("SR")) {
            // A plain send with no chooser. If no app accepts text/plain, the failure is ignored
            // and nothing is shown.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "\n" + strFooter);
            try {
                startActivity(sharingIntent);
            } catch (android.content.ActivityNotFoundException ex) {
            }
        }
    }

    /**
     * Toggles the row's favourite flag. TempData.ListMap is the very map at pos, so the put calls
     * change the row itself, and set only stores it back. Removal goes by URL and adding stores
     * the whole map. moduleType 0 and 1 use separate stored lists; for other values only the flag
     * changes.
     */
    public void clickFav(int pos) {
        TempData.ListMap = Book_List_Array.get(pos);

        String pageURL = TempData.ListMap.get(Key_pageurl);

        if (Book_List_Array.get(pos).get(Key_IsFavorites).equals("1")) {

            MyApplication.getInstance().trackEvent("Book Removed Favourites", "Click", "Book Removed Favourites " + pageURL);

            if (TempData.moduleType == 0) {
                MySession.removeFavorites(getApplicationContext(), Book_List_Array.get(pos).get(Key_url));
            } else if (TempData.moduleType == 1) {
                MySession.removeFavoritesChildren(getApplicationContext(), Book_List_Array.get(pos).get(Key_url));
            }
            TempData.ListMap.put(Key_IsFavorites, "0");
            ToastMsg.mToastMsg(getApplicationContext(), "Removed From Favorites", 1);
        } else {
            MyApplication.getInstance().trackEvent("Book add Favourites", "Click", "Book add Favourites " + pageURL);

            if (TempData.moduleType == 0) {
                MySession.addFavorites(getApplicationContext(), Book_List_Array.get(pos));
            } else if (TempData.moduleType == 1) {
                MySession.addFavoritesChildren(getApplicationContext(), Book_List_Array.get(pos));
            }
            TempData.ListMap.put(Key_IsFavorites, "1");
            ToastMsg.mToastMsg(getApplicationContext(), "Added To Favorites", 1);
        }
        Book_List_Array.set(pos, TempData.ListMap);
        book_list_adapter.notifyDataSetChanged();
    }

    /**
     * The download record is removed before the file is deleted. The row disappears, from the
     * shown and the unfiltered list, only if the delete succeeds; if it fails, the record is gone
     * but the row stays.
     */
    public void clickDelete(int pos) {
        TempData.ListMap = Book_List_Array.get(pos);

        MySession.removeDownload(getApplicationContext(), TempData.ListMap.get(Key_url));

        // The path comes from PDFAvailable.GetPath for the row's URL. After a successful delete, a
        // second file under URLString.getPDFPath, named by URLString.getReplaceURL, is deleted
        // too, and its result is ignored.
        String Path = PDFAvailable.GetPath(Path_Array, TempData.ListMap.get(Key_url));
        File file = new File(Path);
        try {
            Log.e("Delete File", "" + file.getAbsolutePath());
            if (file.delete()) {
                new File(URLString.getPDFPath(getApplicationContext()) + URLString.getReplaceURL(TempData.ListMap.get(Key_url))).delete();
                Book_List_Array.remove(pos);
                // remove(Object) compares map contents, so the first equal row in the full list is
                // removed. Without this, the row would come back on the next filter run.
                Book_ListTemp_Array.remove(TempData.ListMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        book_list_adapter.notifyDataSetChanged();
    }

    /**
     * Form-encodes the text as UTF-8, so "a b&c" becomes "a+b%26c". Every Java platform must
     * support UTF-8, so the "" fallback is not expected to run.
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
     * isDownload is set to true even when offline. When online, this reports the download, queues
     * the row with DownloadData, starts Download if isMyServiceRunning finds no running instance,
     * marks the row "1" at 0% and records it with MySession.addDownload. When offline, only a
     * toast appears and the row is unchanged.
     */
    public void click(int pos) {
        isDownload = true;
        if (cn.isConnectingToInternet()) {
            TempData.ListMap = Book_List_Array.get(pos);
            callShareDownload();
            DownloadData.addDownload(getApplicationContext(), Book_List_Array.get(pos));
            if (!isMyServiceRunning(Book_List.this)) {
                Download.start(Book_List.this);
            }
            HashMap<String, String> map = Book_List_Array.get(pos);
            map.put(Key_IsDownload, "1");
            map.put(Key_Percentage, "0");
            Book_List_Array.set(pos, map);
            book_list_adapter.notifyDataSetChanged();
            MySession.addDownload(getApplicationContext(), Book_List_Array.get(pos));
        } else {
            ToastMsg.mToastMsg(getApplicationContext(), "Please Start Internet", 1);
        }
    }

    /**
     * Registered here and removed in onPause, so progress broadcasts change rows only while the
     * screen is in front. Each Android version branch registers for the same
     * "com.download.completed" action.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, new IntentFilter("com.download.completed"), Context.RECEIVER_EXPORTED);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(broadcastReceiver, new IntentFilter("com.download.completed"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, new IntentFilter("com.download.completed"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Scans the running services for one whose class name equals Download's. The context is used
     * only to get the ActivityManager.
     */
    private boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (Download.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both the back key and imgLeft come here, and both just finish the activity.
     */
    public void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Loads the page's rows in two stages. The first is an online fetch for the page types the
     * server lists. The second runs if that left Book_ListTemp_Array empty and handles RECENT,
     * OFFLINE and FAVORITES. The result goes into the outer Book_ListTemp_Array, which
     * onPostExecute passes on to SearchAsync.
     */
    private class BookAsync extends AsyncTask<Void, Void, Void> {
        String Result = "";
        Progress_Dialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Relaxes the StrictMode policy of the UI thread to allow everything. All three tasks
            // do this in onPreExecute, which runs on that thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            pd = new Progress_Dialog(Book_List.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
            // Both arrays are cleared before loading, and the list shows the empty one, so the
            // screen never shows rows from the previous page or query while the new ones load.
            Book_List_Array = new ArrayList<HashMap<String, String>>();
            Book_ListTemp_Array = new ArrayList<HashMap<String, String>>();
            listView.setAdapter(new Book_List_Adapter(Book_List.this, Book_List_Array));
        }

        ArrayList<HashMap<String, String>> LocArray;

        @Override
        protected Void doInBackground(Void... params) {
            // favoriteArray is chosen by module and stays empty for any other moduleType, so then
            // no row is marked as a favourite.
            LocArray = new ArrayList<HashMap<String, String>>();
            ArrayList<HashMap<String, String>> downloadArray = DownloadData.getArray(getApplicationContext());
            ArrayList<HashMap<String, String>> favoriteArray = new ArrayList<HashMap<String, String>>();
            if (TempData.moduleType == 0) {
                favoriteArray = MySession.getArrayFavorites(getApplicationContext());
            } else if (TempData.moduleType == 1) {
                favoriteArray = MySession.getArrayFavoritesChildren(getApplicationContext());
            }
            // When online, each page type the server lists is fetched here. RECENT, OFFLINE and
            // FAVORITES match no branch, so Result stays "" and jsonToArray returns an empty list,
            // which sends them on to the local stage.
            if (cn.isConnectingToInternet()) {
                if (TempData.CategoryMap.get(Key_PageType).equals("CAT")) {
                    if (TempData.moduleType == 0) {
                        Log.e("Category book URL", "-" + URLString.getGetBookList(TempData.CategoryMap.get("cid")));
                        Result = GetDataFromUrl.GetData(URLString.getGetBookList(TempData.CategoryMap.get("cid")));
                    } else if (TempData.moduleType == 1) {
                        Log.e("Category book URL", "-" + URLString.getGetBookListChildren(TempData.CategoryMap.get("cid")));
                        Result = GetDataFromUrl.GetData(URLString.getGetBookListChildren(TempData.CategoryMap.get("cid")));
                    }
                    Log.e("Category book Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals("TDWN")) {
                    if (TempData.moduleType == 0) {
                        Result = GetDataFromUrl.GetData(URLString.getTopDownload());
                    } else if (TempData.moduleType == 1) {
                        Result = GetDataFromUrl.GetData(URLString.getTopDownloadChildren());
                    }
                    Log.e("TopDownload Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals("TSR")) {
                    if (TempData.moduleType == 0) {
                        Result = GetDataFromUrl.GetData(URLString.getTopShared());
                    } else if (TempData.moduleType == 1) {
                        Result = GetDataFromUrl.GetData(URLString.getTopSharedChildren());
                    }
                    Log.e("TopShared Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals("NADD")) {
                    if (TempData.moduleType == 0) {
                        Result = GetDataFromUrl.GetData(URLString.getNewlyAdded());
                    } else if (TempData.moduleType == 1) {
                        Result = GetDataFromUrl.GetData(URLString.getNewlyAddedChildren());
                    }
                    Log.e("NewlyAdded() Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals("SRC")) {
                    if (TempData.moduleType == 0) {
                        Result = GetDataFromUrl.GetData(URLString.getSearch(strSearch));
                    } else if (TempData.moduleType == 1) {
                        Result = GetDataFromUrl.GetData(URLString.getSearchChildren(strSearch));
                    }
                    Log.e("Search Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals("By Author")) {
                    Result = GetDataFromUrl.GetData(URLString.getByAuthor(TempData.ShortNameMap.get("Name")));
                    Log.e("Author Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals("By Publisher")) {
                    Result = GetDataFromUrl.GetData(URLString.getByPublisher(TempData.ShortNameMap.get("Name")));
                    Log.e("Publisher Result", "-" + Result);
                } else if (TempData.CategoryMap.get(Key_PageType).equals("By Tag")) {
                    Result = GetDataFromUrl.GetData(URLString.getByTag(TempData.ShortNameMap.get("Name")));
                    Log.e("Tag Result", "-" + Result);
                }
                // Replaces the list that onPreExecute cleared; a failed or empty fetch leaves it
                // empty.
                Book_ListTemp_Array = jsonToArray(Result, downloadArray, favoriteArray);
            }
            // Runs whenever the list is still empty, but only the three local page types do
            // anything here. Any other page ends empty, and onPostExecute then shows txtNoFound.
            if (Book_ListTemp_Array.size() == 0) {
                boolean isLocal = false;
                if (TempData.CategoryMap.get(Key_PageType).equals("RECENT")) {
                    if (TempData.moduleType == 0) {
                        LocArray = MySession.getArrayRecent(getApplicationContext());
                    } else if (TempData.moduleType == 1) {
                        LocArray = MySession.getArrayRecentChildren(getApplicationContext());
                    }
                    // When online, the stored ids are joined with commas, so "4", "9" and "17"
                    // give "4,9,17", and fresh records are fetched for them. LocArray is then
                    // emptied, so the loop below adds nothing even if that fetch returns no rows.
                    // When offline, the stored rows go through that loop.
                    if (cn.isConnectingToInternet()) {
                        if (LocArray.size() != 0) {
                            String tempBID = "";
                            for (int i = 0; i < LocArray.size(); i++) {
                                if (tempBID.equals("")) {
                                    tempBID = LocArray.get(i).get(Key_bid);
                                } else {
                                    tempBID = tempBID + "," + LocArray.get(i).get(Key_bid);
                                }
                            }
                            if (TempData.moduleType == 0) {
                                Result = GetDataFromUrl.GetData(URLString.getIDToBook(tempBID));
                            } else if (TempData.moduleType == 1) {
                                Result = GetDataFromUrl.GetData(URLString.getIDToBookChildren(tempBID));
                            }
                            Book_ListTemp_Array = jsonToArray(Result, downloadArray, favoriteArray);
                            LocArray = new ArrayList<HashMap<String, String>>();
                        }
                    }
                } else if (TempData.CategoryMap.get(Key_PageType).equals("OFFLINE")) {
                    // Search_Dir appends to sURLList, so the list is reset before every storage
                    // path is scanned.
                    isLocal = false;
                    sURLList = "";
                    for (int i = 0; i < Path_Array.size(); i++) {
                        String Path = Path_Array.get(i).get("Path");
                        File f = new File(Path);
                        Search_Dir(f);
                    }
                    Log.e("UrlList", "-" + sURLList);
                    // When online, the collected URL list is posted, and a reply that contains
                    // "success" is saved with MySession for later offline use. When offline, the
                    // last saved reply is used. Either way, jsonToArray keeps only the rows whose
                    // file is on disk.
                    if (cn.isConnectingToInternet()) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("urllist", sURLList);
                        if (TempData.moduleType == 0) {
                            Result = GetDataFromUrl.PostData(map, URLString.getBookByURL());
                            if (Result.toLowerCase().contains("success")) {
                                MySession.setOfflineBooks(getApplicationContext(), Result);
                            }
                        } else if (TempData.moduleType == 1) {
                            Result = GetDataFromUrl.PostData(map, URLString.getBookByURLChildren());
                            if (Result.toLowerCase().contains("success")) {
                                MySession.setOfflineBooksChildren(getApplicationContext(), Result);
                            }
                        }
                    } else {
                        if (TempData.moduleType == 0) {
                            Result = MySession.getOfflineBooks(getApplicationContext());
                        } else if (TempData.moduleType == 1) {
                            Result = MySession.getOfflineBooksChildren(getApplicationContext());
                        }
                    }
                    Log.e("Result", "-" + Result);
                    Book_ListTemp_Array = jsonToArray(Result, downloadArray, favoriteArray);
                    // Emptied so that the loop below adds nothing for OFFLINE.
                    LocArray = new ArrayList<HashMap<String, String>>();
                } else if (TempData.CategoryMap.get(Key_PageType).equals("FAVORITES")) {
                    // When offline, every stored favourite is shown, even one with no file,
                    // because isLocal skips the on-disk test in the loop below.
                    isLocal = true;
                    if (TempData.moduleType == 0) {
                        LocArray = MySession.getArrayFavorites(getApplicationContext());
                    } else if (TempData.moduleType == 1) {
                        LocArray = MySession.getArrayFavoritesChildren(getApplicationContext());
                    }
                    if (cn.isConnectingToInternet()) {
                        if (LocArray.size() != 0) {
                            String tempBID = "";
                            for (int i = 0; i < LocArray.size(); i++) {
                                if (tempBID.equals("")) {
                                    tempBID = LocArray.get(i).get(Key_bid);
                                } else {
                                    tempBID = tempBID + "," + LocArray.get(i).get(Key_bid);
                                }
                            }
                            if (TempData.moduleType == 0) {
                                Result = GetDataFromUrl.GetData(URLString.getIDToBook(tempBID));
                            } else if (TempData.moduleType == 1) {
                                Result = GetDataFromUrl.GetData(URLString.getIDToBookChildren(tempBID));
                            }
                            Book_ListTemp_Array = jsonToArray(Result, downloadArray, favoriteArray);
                            LocArray = new ArrayList<HashMap<String, String>>();
                        }
                    }
                }
                Log.e("LocalArray", "-" + LocArray.size());
                // Rebuilds each stored row with the same keys, URL rule and status checks as
                // jsonToArray, so SearchAsync and the adapter treat local rows and server rows
                // alike.
                for (int i = 0; i < LocArray.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(Key_bid, LocArray.get(i).get(Key_bid));
                    map.put(Key_title_english, LocArray.get(i).get(Key_title_english));
                    map.put(Key_title_telugu, LocArray.get(i).get(Key_title_telugu));
                    map.put(Key_service_type, LocArray.get(i).get(Key_service_type));
                    map.put(Key_form, LocArray.get(i).get(Key_form));
                    map.put(Key_format, LocArray.get(i).get(Key_format));
                    map.put(Key_code, LocArray.get(i).get(Key_code));
                    map.put(Key_size, LocArray.get(i).get(Key_size));
                    map.put(Key_author, LocArray.get(i).get(Key_author));
                    try {
                        map.put(Key_tag, LocArray.get(i).get(Key_tag));
                    } catch (Exception e) {
                        map.put(Key_tag, "");
                        e.printStackTrace();
                    }
                    map.put(Key_pages, LocArray.get(i).get(Key_pages));
                    map.put(Key_quality, LocArray.get(i).get(Key_quality));
                    map.put(Key_downloads, LocArray.get(i).get(Key_downloads));
                    map.put(Key_shares, LocArray.get(i).get(Key_shares));
                    map.put(Key_published_date, LocArray.get(i).get(Key_published_date));
                    map.put(Key_publisher, LocArray.get(i).get(Key_publisher));
                    map.put(Key_pageurl, LocArray.get(i).get(Key_pageurl));
                    if (TempData.CategoryMap.get(Key_PageType).equals("OFFLINE")) {
                        map.put(Key_IsDelete, "1");
                    } else {
                        map.put(Key_IsDelete, "0");
                    }
                    String url = "" + LocArray.get(i).get(Key_url);
                    if (!url.contains("http://") && !url.contains("https://")) {
                        if (!url.equals("")) {
                            if (!url.equals("null")) {
                                url = "http://" + url;
                            }
                        }
                    }
                    map.put(Key_url, url);

                    map.put(Key_IsFavorites, "0");
                    for (int j = 0; j < favoriteArray.size(); j++) {
                        String tempURL = favoriteArray.get(j).get(Key_url);
                        if (tempURL.equals(url)) {
                            map.put(Key_IsFavorites, "1");
                            break;
                        }
                    }

                    map.put(Key_IsDownload, "0");
                    map.put(Key_Percentage, "0");
                    boolean isQueued = false;
                    for (int j = 0; j < downloadArray.size(); j++) {
                        String tempURL = downloadArray.get(j).get(Key_url);
                        if (tempURL.equals(url)) {
                            map.put(Key_IsDownload, "1");
                            isQueued = true;
                            break;
                        }
                    }
                    // For RECENT, isLocal stays false, so only the rows found on disk are added.
                    if (!isQueued) {
                        if (PDFAvailable.isAvailable(Path_Array, url)) {
                            map.put(Key_IsDownload, "2");
                        } else {
                            map.put(Key_IsDownload, "0");
                        }
                    }
                    if (isLocal || map.get(Key_IsDownload).equals("2")) {
                        Book_ListTemp_Array.add(map);
                    }
                }
            }
            return null;
        }

        /**
         * strSearch is cleared once the fetch is done, and callLocalBook applies the current
         * filter text and sort to the new rows. txtNoFound follows the unfiltered count, so it
         * stays hidden even when the filter matches nothing.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            strSearch = "";
            callLocalBook();
            if (Book_ListTemp_Array.size() == 0) {
                txtNoFound.setVisibility(View.VISIBLE);
            } else {
                txtNoFound.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds the shown list from Book_ListTemp_Array by the filter text and the spinner sort,
     * without any network access.
     */
    private class SearchAsync extends AsyncTask<Void, Void, Void> {
        String Result = "";
        int iFilter = 0;
        Progress_Dialog pd;
        // This run's own rows. The screen's Book_List_Array, which the clicks index, gets them in
        // onPostExecute together with the adapter that shows them; a cancelled run never does.
        ArrayList<HashMap<String, String>> Book_List_Array;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            Book_List_Array = new ArrayList<HashMap<String, String>>();
            // The spinner position is read on the UI thread before the background step, so a
            // change made during a run applies only to the next run, which the spinner listener
            // starts.
            iFilter = spnFilter.getSelectedItemPosition();
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < Book_ListTemp_Array.size(); i++) {
                HashMap<String, String> map = Book_ListTemp_Array.get(i);
                // The fields are joined with spaces, so a query can span neighbouring fields: code
                // "A12" followed by English title "Gita" matches "a12 gita". A missing field joins
                // as the text "null".
                String tempData =
                        map.get(Key_code)
                                + " " +
                                map.get(Key_title_english)
                                + " " +
                                map.get(Key_title_telugu)
                                + " " +
                                map.get(Key_form)
                                + " " +
                                map.get(Key_author)
                                + " " +
                                map.get(Key_publisher)
                                + " " +
                                map.get(Key_tag);
                // An empty filter keeps every row in loaded order; otherwise a row stays when the
                // filter text is found anywhere in it, ignoring case.
                if (strLocalSearch.equals("")) {
                    Book_List_Array.add(map);
                } else {
                    if (tempData.toLowerCase().contains(strLocalSearch.toLowerCase())) {
                        Book_List_Array.add(map);
                    }
                }
            }
            // Position 0, "By Default", keeps the loaded order.
            if (iFilter == 1) {
                Book_List_Array = setListOrderByint(Book_List_Array, Key_downloads);
            } else if (iFilter == 2) {
                Book_List_Array = setListOrderByint(Book_List_Array, Key_shares);
            } else if (iFilter == 3) {
                Book_List_Array = setListOrderByString(Book_List_Array, Key_title_telugu);
            } else if (iFilter == 4) {
                Book_List_Array = setListOrderByString(Book_List_Array, Key_code);
            } else if (iFilter == 5) {
                Book_List_Array = setListOrderByString(Book_List_Array, Key_author);
            } else if (iFilter == 6) {
                Book_List_Array = setListOrderByString(Book_List_Array, Key_tag);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Book_List.this.Book_List_Array = Book_List_Array;
            book_list_adapter = new Book_List_Adapter(Book_List.this, Book_List_Array);
            book_list_adapter.notifyDataSetChanged();
            listView.setAdapter(book_list_adapter);
            // The title shows the filtered count, so 20 loaded rows with 3 matches on the Top
            // Shared page show "Top Shared (3)".
            txtTitle.setText(strActivityName + " (" + Book_List_Array.size() + ")");
        }

    }

    /**
     * Reports one download or one share of the book in TempData.ListMap to the server, chosen by
     * isDownload when the background step runs. The reply is only logged, and onPostExecute does
     * nothing. moduleType 1 uses a single endpoint with a true or false flag; other values send
     * nothing.
     */
    private class ShareDownloadAsync extends AsyncTask<Void, Void, Void> {
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (TempData.moduleType == 0) {
                if (isDownload) {
                    Result = GetDataFromUrl.GetData(URLString.callDownload(TempData.ListMap.get(Key_bid)));
                    Log.e("Download Result", "-" + Result);
                } else {
                    Result = GetDataFromUrl.GetData(URLString.callShare(TempData.ListMap.get(Key_bid)));
                    Log.e("Share Result", "-" + Result);
                }
            } else if (TempData.moduleType == 1) {
                if (isDownload) {
                    Result = GetDataFromUrl.GetData(URLString.callViewsSharesChildren(true, "bid", TempData.ListMap.get(Key_bid)));
                    Log.e("Download Result", "-" + Result);
                } else {
                    Result = GetDataFromUrl.GetData(URLString.callViewsSharesChildren(false, "bid", TempData.ListMap.get(Key_bid)));
                    Log.e("Share Result", "-" + Result);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }

    }

    /**
     * Comma-separated list of quoted URLs that Search_Dir builds and BookAsync posts for the
     * OFFLINE page.
     */
    String sURLList = "";

    /**
     * Walks dir depth first and recurses into each subfolder. listFiles returns null for a path
     * that is not a folder or cannot be read, which ends that branch. Results go into the shared
     * sURLList field instead of a return value, so callers reset it first.
     */
    public void Search_Dir(File dir) {
        File[] files = dir.listFiles();

        if (files == null) {
            //Do nothing if null
        } else {
            //Else there are files
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    //If the file is directory, recursively call the function
                    Search_Dir(files[i]);
                } else {
                    //Turn a .pdf inside the app folder into its web URL and collect it
                    if (files[i].getName().endsWith(".pdf")) {
                        // Only lower-case ".pdf" names under a path containing "Free Gurukul" (the
                        // app's download folder) are collected. Paths that also contain ".PDF"
                        // anywhere are skipped.
                        if (files[i].getAbsolutePath().toString().contains("Free Gurukul")) {
                            if (!files[i].getAbsolutePath().toString().contains(".PDF")) {
                                String temp = files[i].getAbsolutePath().toString();
                                Log.e("File1", "-" + temp);
                                // Everything up to and including "Free Gurukul" is cut off, and then
                                // every "/PDF" is removed. For example, ".../Free
                                // Gurukul/PDF/books/a.pdf" becomes "/books/a.pdf". That is appended
                                // to the fixed site prefix and wrapped in single quotes so the
                                // list can be posted as one comma-separated string.
                                temp = temp.substring(temp.indexOf("Free Gurukul") + "Free Gurukul".length(), temp.length());
                                temp = temp.replace("/PDF", "");
                                Log.e("File2", "-" + temp);
                                if (sURLList.equals("")) {
                                    sURLList = "'https://www.studyhall.example" + temp + "'";
                                } else {
                                    sURLList = sURLList + "," + "'https://www.studyhall.example" + temp + "'";
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
