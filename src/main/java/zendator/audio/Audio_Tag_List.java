/*
 * Lists speakers or tags as a filterable cloud of chips, choosing which list by the "PageType"
 * value in TempData.CategoryMap. onCreate starts BookAsync, which shows a progress dialog, fetches
 * and parses the JSON list in the background, then hands the full list to the activity and starts
 * BookSearchAsync. Every edit of the search box restarts BookSearchAsync, which filters that full
 * list by case-insensitive substring into Book_List_Array and rebuilds the chip labels from it.
 * Selecting a chip stores its map in TempData.ShortNameMap and opens Audio_List.
 */
package zendator.audio;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Audio_Tag_List extends AppCompatActivity {


    ImageView imgLeft;
    ChipCloud chip_cloud;
    /**
     * Map keys shared by the loader, the search filter and the chip labels; each entry map holds
     * the display name and its audio count as strings.
     */
    public static final String Key_Name = "Name";
    public static final String Key_Total = "Total";

    /**
     * Filtered list whose positions match the chip indexes; replaced wholesale after each search
     * rather than edited in place.
     */
    ArrayList<HashMap<String, String>> Book_List_Array = new ArrayList<HashMap<String, String>>();
    /**
     * Full unfiltered list from the last completed load; searches read it but never change it.
     */
    ArrayList<HashMap<String, String>> Book_Temp_List_Array = new ArrayList<HashMap<String, String>>();
    TextView txtTitle, txtNoFound;
    ConnectionDetector cn;
    BookAsync bookAsync;
    BookSearchAsync bookSearchAsync;
    EditText edSearch;
    /**
     * Latest search box text, copied by each search task when it starts.
     */
    String strSearch = "";

    @Override
    public void onResume() {

        super.onResume();
        // Reports this screen's name on every resume, not only on first creation.
        MyApplication.getInstance().trackScreenView(" Audio Tag View");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_tag_list);
        SetStatusBar.set(this, R.color.colorPrimaryDark);

        // Registered in the shared activity list here and removed again in onDestroy, so the two
        // calls must stay paired.
        TempData.Activity_Array.add(Audio_Tag_List.this);
        chip_cloud = (ChipCloud) findViewById(R.id.chip_cloud);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtNoFound = (TextView) findViewById(R.id.txtNoFound);
        edSearch = (EditText) findViewById(R.id.edSearch);
        bookSearchAsync = new BookSearchAsync();

        // Title shows the page type as given, e.g. "By Tag".
        txtTitle.setText(TempData.CategoryMap.get("PageType"));
        txtNoFound.setVisibility(View.GONE);

        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });


        // Only these two page types change the hint; any other value keeps the layout's own hint.
        if (TempData.CategoryMap.get("PageType").equals("By Speaker"))
            edSearch.setHint("Search Speaker");
        else if (TempData.CategoryMap.get("PageType").equals("By Tag"))
            edSearch.setHint("Search Tag");


        cn = new ConnectionDetector(getApplicationContext());

        edSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the whole current text rather than the changed span, so each search
                // filters from scratch.
                strSearch = edSearch.getText().toString();

                callBookSearch();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });

        bookAsync = new BookAsync();
        callBook();
    }

    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(Audio_Tag_List.this);
        super.onDestroy();

        // Cancelling both tasks keeps their onPostExecute from touching this activity's views
        // after it is gone; the loading dialog belongs to this activity, so it is dismissed too.
        if (!bookAsync.isCancelled())
            bookAsync.cancel(true);
        if (bookAsync.pd != null && bookAsync.pd.isShowing())
            bookAsync.pd.dismiss();

        if (!bookSearchAsync.isCancelled())
            bookSearchAsync.cancel(true);
    }

    /**
     * Cancels any earlier load and closes its dialog before starting a fresh one, so a cancelled
     * load's onPostExecute never runs and cannot overwrite newer results.
     */
    public void callBook() {
        if (!bookAsync.isCancelled())
            bookAsync.cancel(true);
        if (bookAsync.pd != null && bookAsync.pd.isShowing())
            bookAsync.pd.dismiss();

        bookAsync = new BookAsync();
        MyAsync.callAsync(bookAsync);
    }

    /**
     * Cancels the previous search so that, when several keystrokes arrive quickly, only the task
     * for the latest text reaches onPostExecute and rebuilds the chips.
     */
    public void callBookSearch() {
        if (!bookSearchAsync.isCancelled())
            bookSearchAsync.cancel(true);

        bookSearchAsync = new BookSearchAsync();
        MyAsync.callAsync(bookSearchAsync);
    }

    public void back() {

        finish();
    }

    private class BookSearchAsync extends AsyncTask<Void, Void, Void> {
        String Result = "";
        ArrayList<HashMap<String, String>> Search_List_Array, Source_List_Array;
        String search = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so this lifts StrictMode's checks for that
            // thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // This run's own list, handed to Book_List_Array in onPostExecute: the chips still on
            // screen look up their entries there until then.
            Search_List_Array = new ArrayList<HashMap<String, String>>();
            // Captured on the main thread at start; BookAsync assigns a new list instead of
            // editing this one, so the reference stays stable while the loop reads it.
            Source_List_Array = Book_Temp_List_Array;
            // Copied so that typing during the background loop cannot change this run's filter.
            search = strSearch;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Keeps entries in source order. With search "AY", an entry named "Prayer" is kept
            // because "prayer" contains "ay"; an empty search keeps every entry.
            for (int i = 0; i < Source_List_Array.size(); i++) {
                HashMap<String, String> Map = Source_List_Array.get(i);
                if (search.equals("")) {
                    Search_List_Array.add(Map);
                } else {
                    if (Map.get(Key_Name).toLowerCase().contains(search.toLowerCase())) {
                        Search_List_Array.add(Map);
                    }
                }

            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result1) {
            // Labels are built from this list in order, so chip index i always refers to
            // Book_List_Array entry i.
            Book_List_Array = Search_List_Array;
            txtNoFound.setVisibility(View.GONE);

            ArrayList<String> list = new ArrayList<>();

            for (int i = 0; i < Book_List_Array.size(); i++) {

                // An entry with Name "Prayer" and Total "12" is labelled "Prayer (12)".
                list.add(Book_List_Array.get(i).get(Key_Name) + " (" + Book_List_Array.get(i).get(Key_Total) + ")");
            }

            String[] arr = new String[list.size()];
            arr = list.toArray(arr);

            // Configures the chips with single selection, so only one chip is marked at a time,
            // using the current labels.
            new ChipCloud.Configure()
                    .chipCloud(chip_cloud)
                    .selectedColor(Color.parseColor("#696969"))
                    .selectedFontColor(Color.parseColor("#ffffff"))
                    .deselectedColor(Color.parseColor("#e1e1e1"))
                    .deselectedFontColor(Color.parseColor("#333333"))
                    .selectTransitionMS(300)
                    .deselectTransitionMS(250)
                    .labels(arr)
                    .mode(ChipCloud.Mode.SINGLE)
                    .allCaps(false)
                    .gravity(FlowLayout.Gravity.STAGGERED)
                    .textSize(getResources().getDimensionPixelSize(R.dimen.default_textsize))
                    .verticalSpacing(getResources().getDimensionPixelSize(R.dimen.vertical_spacing))
                    .minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing))
                    .chipListener(new ChipListener() {
                        @Override
                        public void chipSelected(int index) {
                            // Reads the field at tap time, so the entry comes from the most recent
                            // search result.
                            TempData.ShortNameMap = Book_List_Array.get(index);
                            MyIntent.Goto(Audio_Tag_List.this, Audio_List.class);
                        }

                        @Override
                        public void chipDeselected(int index) {
                        }
                    })
                    .build();

        }
    }

    private class BookAsync extends AsyncTask<Void, Void, Void> {

        String Result = "";
        /**
         * Kept on the task so callBook and onDestroy can close the dialog of a task they cancel.
         */
        Progress_Dialog pd;
        // Filled in the background and handed to the activity in onPostExecute.
        ArrayList<HashMap<String, String>> Book_Temp_List_Array = new ArrayList<HashMap<String, String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // The dialog can be closed by an outside touch, but that does not cancel the load
            // itself.
            pd = new Progress_Dialog(Audio_Tag_List.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
            // Both lists start empty for this load, so a failed or offline load leaves no entries.
            Book_List_Array = new ArrayList<HashMap<String, String>>();
            Book_Temp_List_Array = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // When offline nothing is fetched, the list stays empty, and the following search
            // shows no chips.
            if (cn.isConnectingToInternet()) {
                if (TempData.CategoryMap.get("PageType").equals("By Speaker")) {
                    Result = GetDataFromUrl.GetData(URLString.getAudioSpeaker("0"));
                    Log.e("Speaker Result", "-" + Result);
                    try {

                        // An empty response or a missing list key leaves the list empty; a
                        // JSONException partway through keeps the entries parsed before it.
                        if (!Result.equals("")) {

                            JSONObject jsonRootObject = new JSONObject(Result);
                            if (jsonRootObject.has("speakerlist")) {
                                JSONArray arrayData = jsonRootObject.getJSONArray("speakerlist");
                                for (int i = 0; i < arrayData.length(); i++) {
                                    JSONObject json_data = arrayData.getJSONObject(i);

                                    HashMap<String, String> Map = new HashMap<String, String>();
                                    // Speaker fields are stored under the shared keys so search
                                    // and labels need no knowledge of the page type.
                                    Map.put(Key_Name, json_data.getString("speaker_name"));
                                    Map.put(Key_Total, json_data.getString("total_audio"));
                                    Book_Temp_List_Array.add(Map);

                                }
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                } else if (TempData.CategoryMap.get("PageType").equals("By Tag")) {
                    Result = GetDataFromUrl.GetData(URLString.getAudioTag("0"));
                    Log.e("Tag Result", "-" + Result);
                    try {

                        if (!Result.equals("")) {

                            JSONObject jsonRootObject = new JSONObject(Result);
                            if (jsonRootObject.has("taglist")) {
                                JSONArray arrayData = jsonRootObject.getJSONArray("taglist");
                                for (int i = 0; i < arrayData.length(); i++) {
                                    JSONObject json_data = arrayData.getJSONObject(i);

                                    HashMap<String, String> Map = new HashMap<String, String>();
                                    // Same shape as the speaker branch, only with the tag name
                                    // field.
                                    Map.put(Key_Name, json_data.getString("tag_name"));
                                    Map.put(Key_Total, json_data.getString("total_audio"));
                                    Book_Temp_List_Array.add(Map);

                                }
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result1) {

            // Checked first because an outside touch may already have closed it.
            if (pd.isShowing())
                pd.dismiss();

            // Handing over the list and then searching applies any text typed while loading, so
            // the chips match the box as soon as the load ends.
            Audio_Tag_List.this.Book_Temp_List_Array = Book_Temp_List_Array;
            callBookSearch();
        }


    }

    /**
     * System back behaves like the on-screen back arrow: both just finish this activity.
     */
    @Override
    public void onBackPressed() {
        back();
    }


}
