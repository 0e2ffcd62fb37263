/*
 * Shows the news tags as a cloud of selectable chips, with a search box that narrows them. On
 * create, BookAsync fetches the tag data over the network behind a progress dialog and fills
 * Book_Temp_List_Array, the full list, then starts BookSearchAsync. Each search run filters that
 * full list by the current strSearch into a fresh list, makes it Book_List_Array and rebuilds the
 * chips from it. Picking a chip stores that tag in TempData and opens GoodNews_List. Both tasks
 * are single-use, so each call cancels the previous instance and starts a new one, and onDestroy
 * cancels both.
 */
package zendator.goodnews;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.adroitandroid.chipcloud.FlowLayout;

import zendator.org.MyApplication;
import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.ConnectionDetector;
import zendator.utils.GetDataFromUrl;
import zendator.utils.MyAsync;
import zendator.utils.MyIntent;
import zendator.utils.SetStatusBar;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class goodnews_Tag_List extends AppCompatActivity {
    /**
     * Tags currently shown as chips; each search result replaces this list as a whole rather than
     * editing it.
     */
    ArrayList<HashMap<String, String>> Book_List_Array = new ArrayList<HashMap<String, String>>();
    /**
     * Full tag list from the last load; the search only reads it, and a new load replaces it.
     */
    ArrayList<HashMap<String, String>> Book_Temp_List_Array = new ArrayList<HashMap<String, String>>();
    EditText edSearch;
    String strSearch = "";
    ImageView imgLeft;
    BookSearchAsync bookSearchAsync;
    BookAsync bookAsync;
    ConnectionDetector cn;
    /**
     * Map keys for each tag entry; the loader always stores Total as empty text.
     */
    public static final String Key_Name = "Name";
    public static final String Key_Total = "Total";
    ChipCloud chip_cloud;
    TextView txtTitle, txtNoFound;

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Good News Tag View");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodnews_tag_list);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        // Added to the shared TempData.Activity_Array here; onDestroy removes it again.
        TempData.Activity_Array.add(this);
        chip_cloud = (ChipCloud) findViewById(R.id.chip_cloud);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtNoFound = (TextView) findViewById(R.id.txtNoFound);
        edSearch = (EditText) findViewById(R.id.edSearch);
        // Created before any destroy can happen, because onDestroy and callBookSearch call
        // isCancelled on it and would fail on null.
        bookSearchAsync = new BookSearchAsync();

        txtTitle.setText(TempData.CategoryMap.get("PageType"));

        txtNoFound.setVisibility(View.GONE);
        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        edSearch.setHint("Search Tags");
        // This fixed title replaces the one set from TempData.CategoryMap above.
        txtTitle.setText("By Tag");
        cn = new ConnectionDetector(getApplicationContext());
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every keystroke restarts the filter. A run cancelled with cancel(true) skips
                // onPostExecute, so a superseded search does not redraw the chips.
                strSearch = edSearch.getText().toString();
                callBookSearch();
            }
        });

        // Must exist before callBook runs, because callBook checks it for cancellation first.
        bookAsync = new BookAsync();
        callBook();
    }

    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(this);
        super.onDestroy();
        // The dialog is dismissed so it does not outlive the activity's window. The tasks are
        // cancelled so their onPostExecute, which touches views, does not run after destroy.
        if (bookAsync.pd != null && bookAsync.pd.isShowing()) {
            bookAsync.pd.dismiss();
        }
        if (!bookAsync.isCancelled()) {
            bookAsync.cancel(true);
        }
        if (!bookSearchAsync.isCancelled()) {
            bookSearchAsync.cancel(true);
        }
    }

    /**
     * An AsyncTask instance can run only once, so each load cancels the previous instance and
     * makes a new one; cancelling a task that has already finished has no effect.
     */
    public void callBook() {
        if (!bookAsync.isCancelled()) {
            bookAsync.cancel(true);
        }
        bookAsync = new BookAsync();
        MyAsync.callAsync(bookAsync);
    }

    public void callBookSearch() {
        if (!bookSearchAsync.isCancelled()) {
            bookSearchAsync.cancel(true);
        }
        bookSearchAsync = new BookSearchAsync();
        MyAsync.callAsync(bookSearchAsync);
    }

    public void back() {
        finish();

    }

    @Override
    public void onBackPressed() {
        back();
    }

    private class BookSearchAsync extends AsyncTask<Void, Void, Void> {
        String Result = "";
        ArrayList<HashMap<String, String>> filterList = new ArrayList<HashMap<String, String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            // A new list is created on the UI thread for this filter only, so an earlier filter
            // never adds to it.
            filterList = new ArrayList<HashMap<String, String>>();

        }

        @Override
        protected Void doInBackground(Void... strings) {
            // Reads strSearch and the full list from the background thread. An empty search keeps
            // every tag; otherwise a tag is kept when its name contains the text, ignoring case,
            // so "pe" keeps "Hope".
            for (int k = 0; k < Book_Temp_List_Array.size(); k++) {
                HashMap<String, String> resultp = new HashMap<String, String>();
                resultp = Book_Temp_List_Array.get(k);
                if (strSearch.equals("")) {
                    filterList.add(resultp);
                } else {
                    if (resultp.get(Key_Name).toLowerCase().contains(strSearch.toLowerCase())) {
                        filterList.add(resultp);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            txtNoFound.setVisibility(View.GONE);
            // The chip labels are built in filterList order, so chip index i in the listener maps
            // straight to filterList.get(i).
            Book_List_Array = filterList;
            ArrayList<String> bookList = new ArrayList<String>();
            for (int i = 0; i < Book_List_Array.size(); i++) {
                bookList.add(Book_List_Array.get(i).get(Key_Name));
            }
            String[] string_array = bookList.toArray(new String[bookList.size()]);
            new ChipCloud.Configure()
                    .chipCloud(chip_cloud)
                    .selectedColor(Color.parseColor("#696969"))
                    .selectedFontColor(Color.parseColor("#ffffff"))
                    .deselectedColor(Color.parseColor("#e1e1e1"))
                    .deselectedFontColor(Color.parseColor("#333333"))
                    .selectTransitionMS(300)
                    .deselectTransitionMS(250)
                    .labels(string_array)
                    .mode(ChipCloud.Mode.SINGLE)
                    .allCaps(false)
                    .gravity(FlowLayout.Gravity.STAGGERED)
                    .textSize(getResources().getDimensionPixelSize(R.dimen.default_textsize))
                    .verticalSpacing(getResources().getDimensionPixelSize(R.dimen.vertical_spacing))
                    .minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing))
                    .chipListener(new ChipListener() {
                        @Override
                        public void chipSelected(int i) {
                            // The selected tag's map and name, plus NewsType "4", are put in
                            // TempData before GoodNews_List is opened.
                            TempData.ShortNameMap = filterList.get(i);
                            TempData.TagName = filterList.get(i).get(Key_Name);
                            TempData.NewsType = "4";
                            MyIntent.Goto(goodnews_Tag_List.this, GoodNews_List.class);
                        }

                        @Override
                        public void chipDeselected(int i) {

                        }
                    })
                    .build();
        }
    }

    private class BookAsync extends AsyncTask<Void, Void, Void> {
        String Result = "";
        Progress_Dialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            pd = new Progress_Dialog(goodnews_Tag_List.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
            // Both lists are emptied at the start of each load, so a reload never keeps tags from
            // an earlier one.
            Book_List_Array = new ArrayList<HashMap<String, String>>();
            Book_Temp_List_Array = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Being offline, an empty response or a missing "news" object each leave the full list
            // empty, so the search that follows shows no chips.
            if (cn.isConnectingToInternet()) {
                Result = GetDataFromUrl.GetData(URLString.getGoodNewsTag());
                Log.e("Tags Result", "-" + Result);
                try {
                    if (!Result.equals("")) {
                        JSONObject jsonRootObject = new JSONObject(Result);
                        if (jsonRootObject.has("news")) {
                            JSONObject jsonObj = jsonRootObject.getJSONObject("news");
                            // Each value under "news" becomes one tag name, and the keys
                            // themselves are dropped. A JSONException partway through the loop
                            // keeps the tags added so far.
                            Iterator<String> keysItr = jsonObj.keys();
                            while (keysItr.hasNext()) {
                                String key = keysItr.next();
                                String value = jsonObj.getString(key);
                                HashMap<String, String> resultp = new HashMap<String, String>();
                                resultp.put(Key_Name, value);
                                resultp.put(Key_Total, "");
                                Book_Temp_List_Array.add(resultp);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (pd.isShowing()) {
                pd.dismiss();
            }

            // Runs the filter with the current search text, which is what first puts chips on
            // screen after a load.
            callBookSearch();
        }
    }
}
