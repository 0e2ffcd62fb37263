/*
 * Shows book categories in a grid, drawing first on a JSON result cached in MySession and
 * refreshing that cache from the server in a background task. BookCategoryAsync parses the cache,
 * fetches the category list, and saves it only if it contains "cid". It then parses again and
 * downloads each category image to local storage, where Category_Adapter looks for it. Tapping a
 * cell while online stores that row in TempData.CategoryMap, tagged "CAT", and opens Book_List.
 * The activity is listed in TempData.Activity_Array from onCreate until onDestroy.
 */
package zendator.org;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zendator.utils.ConnectionDetector;
import zendator.utils.DownloadImage;
import zendator.utils.GetDataFromUrl;
import zendator.utils.MyAsync;
import zendator.utils.MyIntent;
import zendator.utils.MySession;
import zendator.utils.SetStatusBar;
import zendator.utils.StoreImageFromBitmap1;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category_Activity extends AppCompatActivity {
    /**
     * These serve as both JSON field names and map keys, and Category_Adapter reads rows with the
     * same constants.
     */
    public static final String Key_cid = "cid";
    public static final String Key_cat_display_order = "cat_display_order";
    public static final String Key_cat_code = "cat_code";
    public static final String Key_cat_name_eng = "cat_name_eng";
    public static final String Key_cat_img = "cat_img";
    public static final String Key_cat_create_date = "cat_create_date";
    public static final String Key_cat_name_tel = "cat_name_tel";
    public static final String Key_total_book = "total_book";
    /**
     * Replaced as a whole by setBookCategory and never appended to, so a rebuild swaps in a new
     * list.
     */
    ArrayList<HashMap<String, String>> BookCategory_Array = new ArrayList<HashMap<String, String>>();
    /**
     * Created in onCreate before callCategory, so the cancel checks in callCategory and onDestroy
     * never see null.
     */
    BookCategoryAsync bookCategoryAsync;
    ImageView imgLeft;
    TextView txtTitle;
    GridView bookCatGridView;
    ConnectionDetector cn;
    Category_Adapter bookCategory_list_adapter;


    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Category View");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_activity);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(Category_Activity.this);
        bookCatGridView = (GridView) findViewById(R.id.bookCatGridView);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Category" + " (" + MySession.getTotalBooks(getApplicationContext())+ " ఉచిత పుస్తకాలు)");
        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        bookCategoryAsync = new BookCategoryAsync();
        cn = new ConnectionDetector(getApplicationContext());

        bookCatGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int pos, long id) {
                if (cn.isConnectingToInternet()) {
                    // Puts "PageType" into the list's own row map, so that row keeps the "CAT"
                    // entry after returning here.
                    TempData.CategoryMap = BookCategory_Array.get(pos);
                    TempData.CategoryMap.put("PageType", "CAT");
                    MyIntent.Goto(Category_Activity.this, Book_List.class);
                } else {
                    ToastMsg.mToastMsg(getApplicationContext(), "Please Start Internet", 1);
                }

            }
        });
        callCategory();
    }

    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(Category_Activity.this);
        super.onDestroy();
        // cancel(true) may interrupt the running background work, so a download loop on a closed
        // screen does not keep going.
        if (!bookCategoryAsync.isCancelled()) {
            bookCategoryAsync.cancel(true);
        }
    }

    public void callCategory() {
        // An AsyncTask runs only once, so any earlier task is cancelled and a new instance is
        // started each time.
        if (!bookCategoryAsync.isCancelled()) {
            bookCategoryAsync.cancel(true);
        }
        bookCategoryAsync = new BookCategoryAsync();
        MyAsync.callAsync(bookCategoryAsync);
    }

    public void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private class BookCategoryAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so this policy is applied to the main thread,
            // not to the worker.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Fills the grid from the cached result before the network call, so earlier data shows
            // while the request runs; if the list is already filled, nothing happens.
            setBookCategory();
            String result = GetDataFromUrl.GetData(URLString.getGetAllCategory());
            Log.e("Category Result", "-" + result);
            // Any result without "cid", such as an error body or empty text, leaves the previous
            // cache in place.
            if (result.contains("cid")) {
                MySession.setCategoryResult(getApplicationContext(), result);
            }
            // Rebuilds only when the first call produced no rows. On a first run the fresh
            // download fills an empty grid, but an already shown list is not replaced until the
            // next visit.
            setBookCategory();
            for (int i = 0; i < BookCategory_Array.size(); i++) {
                // Never null here, since every row map gets all eight keys; empty and "null" URLs
                // are skipped.
                String image = BookCategory_Array.get(i).get(Key_cat_img);
                if (!image.equals("") && !image.toLowerCase().equals("null")) {
                    Bitmap bitmap = DownloadImage.DownloagImg(getApplicationContext(), image);
                    if (bitmap != null) {
                        StoreImageFromBitmap1.storeImage(getApplicationContext(), bitmap, image);
                    }
                }
            }
            return null;
        }

        /**
         * Does nothing once the list has rows, so the two calls in doInBackground parse at most
         * once while rows exist.
         */
        public void setBookCategory() {
            if (BookCategory_Array.size() == 0) {
                // Filled here and only then put in place, so the list an attached adapter holds
                // never changes off the UI thread.
                final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
                try {
                    String bookCategory = MySession.getCategoryResult(getApplicationContext());
                    JSONObject jsonObject = new JSONObject(bookCategory);
                    if (jsonObject.has("category")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("category");
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(k);
                            HashMap<String, String> map = new HashMap<String, String>();
                            // getString throws if a field is missing, which ends the loop. Rows
                            // already added stay, so with 10 categories and a bad fourth entry,
                            // three are shown.
                            map.put(Key_cid, jsonObject1.getString(Key_cid));
                            map.put(Key_cat_display_order, jsonObject1.getString(Key_cat_display_order));
                            map.put(Key_cat_code, jsonObject1.getString(Key_cat_code));
                            map.put(Key_cat_name_eng, jsonObject1.getString(Key_cat_name_eng));
                            map.put(Key_cat_name_tel, jsonObject1.getString(Key_cat_name_tel));
                            map.put(Key_cat_img, jsonObject1.getString(Key_cat_img));
                            map.put(Key_cat_create_date, jsonObject1.getString(Key_cat_create_date));
                            map.put(Key_total_book, jsonObject1.getString(Key_total_book));
                            rows.add(map);
                        }
                    }

                } catch (JSONException e) {
                    // Cached text that is not valid JSON, such as an empty string, ends here with
                    // no rows, and the grid gets an empty adapter.
                    e.printStackTrace();
                }
                BookCategory_Array = rows;
                // The adapter is built and attached on the UI thread, because setAdapter touches
                // the view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bookCategory_list_adapter = new Category_Adapter(Category_Activity.this, rows);
                        bookCategory_list_adapter.notifyDataSetChanged();
                        bookCatGridView.setAdapter(bookCategory_list_adapter);
                    }
                });
            }
        }

        /**
         * Left empty because the grid is updated through runOnUiThread in setBookCategory.
         */
        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }
}
