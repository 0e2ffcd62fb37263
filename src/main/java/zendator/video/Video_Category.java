/*
 * Shows the video categories of the module chosen in TempData.moduleType as a grid and opens
 * Video_List for the tapped category. onCreate starts CategoryOffAsync, which rebuilds
 * Category_Array from the cached JSON in MySession and installs the grid adapter. Its
 * onPostExecute then starts CategoryAsync, which downloads the same data, refreshes the cache, and
 * appends parsed rows only if the cache gave none. Both tasks and the adapter share
 * Category_Array, so the cached pass must finish before the network pass touches the list or the
 * adapter. Module types 0, 1 and 2 each pick their own cache, address, title count and analytics
 * name.
 */
package zendator.video;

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

import zendator.org.MyApplication;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.ConnectionDetector;
import zendator.utils.GetDataFromUrl;
import zendator.utils.MyAsync;
import zendator.utils.MyIntent;
import zendator.utils.MySession;
import zendator.utils.SetStatusBar;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video_Category extends AppCompatActivity {

    /**
     * Keys copied from each JSON category object into a row map; they must match the JSON field
     * names, and Video_Category_Adapter reads vacat_name_tel and total_video by these same
     * literals.
     */
    public static final String Key_vcat_id = "vcat_id";
    public static final String Key_vcat_order = "vcat_order";
    public static final String Key_vcat_code = "vcat_code";
    public static final String Key_vcat_name_eng = "vcat_name_eng";
    public static final String Key_vacat_name_tel = "vacat_name_tel";
    public static final String Key_vcat_cdate = "vcat_cdate";
    public static final String Key_total_video = "total_video";

    ConnectionDetector cn;

    CategoryAsync categoryAsync;
    CategoryOffAsync categoryOffAsync;

    /**
     * Shared by both tasks and the adapter: CategoryOffAsync replaces it in onPreExecute, the
     * adapter keeps that reference, and CategoryAsync appends to it on the UI thread before
     * calling notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> Category_Array;

    GridView gridView;
    Video_Category_Adapter video_category_adapter;
    ImageView imgLeft;
    TextView txtTitle;

    @Override
    public void onResume() {
        super.onResume();

        // Values of moduleType other than 0, 1 and 2 send no screen view.
        if (TempData.moduleType == 0) {
            MyApplication.getInstance().trackScreenView("Video Pravachanams Category View");
        } else if (TempData.moduleType == 1) {
            MyApplication.getInstance().trackScreenView("Children Category View");
        } else if (TempData.moduleType == 2) {
            MyApplication.getInstance().trackScreenView("Social Awareness Category View");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_category);

        SetStatusBar.set(Video_Category.this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(Video_Category.this);

        gridView = findViewById(R.id.gridView);
        txtTitle = findViewById(R.id.txtTitle);
        // The count comes from a per-module MySession getter; for other module types the title
        // keeps its layout text.
        if (TempData.moduleType == 0) {
            txtTitle.setText("Category (" + MySession.getTotalVideo(getApplicationContext(), 1) + " వీడియో ప్రవచనాలు)");
        } else if (TempData.moduleType == 1) {
            txtTitle.setText("Category (" + MySession.getTotalVideoChildren(getApplicationContext(), 1) + " వీడియో ప్రవచనాలు)");
        } else if (TempData.moduleType == 2) {
            txtTitle.setText("Category (" + MySession.getTotalVideoSocial(getApplicationContext(), 1) + " వీడియో ప్రవచనాలు)");
        }


        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // Both tasks are created unstarted here so onDestroy and the call methods can test
        // isCancelled on a non-null field before any load has run.
        categoryOffAsync = new CategoryOffAsync();
        categoryAsync = new CategoryAsync();
        cn = new ConnectionDetector(getApplicationContext());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

                // Offline taps only show a toast. Online, the tapped row's own map, not a copy,
                // goes into TempData.CategoryMap, so putting PageType there also adds it to the
                // row in Category_Array.
                if (cn.isConnectingToInternet()) {
                    TempData.CategoryMap = Category_Array.get(position);
                    TempData.CategoryMap.put("PageType", "Category");

                    MyIntent.Goto(Video_Category.this, Video_List.class);
                } else {
                    ToastMsg.mToastMsg(getApplicationContext(), "Please Start Internet", 1);
                }
            }
        });
        // Loading starts from the cache; the network refresh begins only once the cached rows have
        // been shown.
        callCategoryOff();
    }


    @Override
    public void onDestroy() {
        // Once a task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
        // neither task then touches the grid or adapter of the destroyed screen.
        TempData.Activity_Array.remove(Video_Category.this);
        super.onDestroy();

        if (!categoryAsync.isCancelled()) {
            categoryAsync.cancel(true);
        }

        if (!categoryOffAsync.isCancelled()) {
            categoryOffAsync.cancel(true);
        }

    }

    /**
     * An AsyncTask instance can run only once, so each refresh cancels the previous instance if
     * needed and starts a new one through MyAsync.
     */
    public void callCategory() {
        if (!categoryAsync.isCancelled()) {
            categoryAsync.cancel(true);
        }
        categoryAsync = new CategoryAsync();
        MyAsync.callAsync(categoryAsync);
    }

    public void callCategoryOff() {
        if (!categoryOffAsync.isCancelled()) {
            categoryOffAsync.cancel(true);
        }
        categoryOffAsync = new CategoryOffAsync();
        MyAsync.callAsync(categoryOffAsync);
    }

    /**
     * Builds the grid from the cached category JSON and then hands over to the network refresh.
     */
    private class CategoryOffAsync extends AsyncTask<Void, Void, Void> {
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the UI thread, so this policy permitting all operations applies
            // to the UI thread from here on.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // Must exist before CategoryAsync starts, because that task reads its size in the
            // background; a new list per run drops rows from any earlier run.
            Category_Array = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... none) {

            // For other module types Result stays empty, the JSONObject constructor throws, and
            // the list stays empty.
            if (TempData.moduleType == 0) {
                Result = MySession.getVideoCategoryResult(getApplicationContext());
            } else if (TempData.moduleType == 1) {
                Result = MySession.getVideoCategoryResultChildren(getApplicationContext());
            } else if (TempData.moduleType == 2) {
                Result = MySession.getVideoCategoryResultSocial(getApplicationContext());
            }

            try {
                JSONObject jsonRootObject = new JSONObject(Result);
                if (jsonRootObject.has("category")) {
                    JSONArray jsonArray = jsonRootObject.getJSONArray("category");

                    // getString throws when any of the seven keys is missing, and the catch sits
                    // outside the loop, so parsing stops there: if the third of five entries lacks
                    // total_video, only the first two become rows.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        HashMap<String, String> CategoryMap = new HashMap<String, String>();

                        CategoryMap.put(Key_vcat_id, jsonObject.getString(Key_vcat_id));
                        CategoryMap.put(Key_vcat_order, jsonObject.getString(Key_vcat_order));
                        CategoryMap.put(Key_vcat_code, jsonObject.getString(Key_vcat_code));
                        CategoryMap.put(Key_vcat_name_eng, jsonObject.getString(Key_vcat_name_eng));
                        CategoryMap.put(Key_vacat_name_tel, jsonObject.getString(Key_vacat_name_tel));
                        CategoryMap.put(Key_vcat_cdate, jsonObject.getString(Key_vcat_cdate));
                        CategoryMap.put(Key_total_video, jsonObject.getString(Key_total_video));


                        Category_Array.add(CategoryMap);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The adapter is only created here, and CategoryAsync's onPostExecute calls
            // notifyDataSetChanged on it, which is why the network task is started last.
            video_category_adapter = new Video_Category_Adapter(Video_Category.this, Category_Array);
            video_category_adapter.notifyDataSetChanged();
            gridView.setAdapter(video_category_adapter);
            callCategory();
        }
    }

    /**
     * Downloads the module's category JSON, saves it as the new cache, and supplies rows only when
     * the cached pass found none.
     */
    private class CategoryAsync extends AsyncTask<Void, Void, Void> {
        String Result = "";
        ArrayList<HashMap<String, String>> New_Array = new ArrayList<HashMap<String, String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        @Override
        protected Void doInBackground(Void... none) {

            if (TempData.moduleType == 0) {
                Result = GetDataFromUrl.GetData(URLString.getVideoCategory());
                Log.e("Video Category Result", "-" + Result);
                // A reply without the text vcat_id leaves the stored cache unchanged for the next
                // visit.
                if (Result.contains("vcat_id")) {
                    MySession.setVideoCategoryResult(getApplicationContext(), Result);
                }
            } else if (TempData.moduleType == 1) {
                Result = GetDataFromUrl.GetData(URLString.getVideoCategoryChildren());
                Log.e("Video Category Result", "-" + Result);
                if (Result.contains("vcat_id")) {
                    MySession.setVideoCategoryResultChildren(getApplicationContext(), Result);
                }
            } else if (TempData.moduleType == 2) {
                Result = GetDataFromUrl.GetData(URLString.getVideoCategorySocial());
                Log.e("Video Category Result", "-" + Result);
                if (Result.contains("vcat_id")) {
                    MySession.setVideoCategoryResultSocial(getApplicationContext(), Result);
                }
            }

            // Only fill the list from the network result when the cached data gave nothing
            if (Category_Array.size() == 0) {
                // Rows parsed here go into New_Array, not the shared list, because this runs off
                // the UI thread; when the cache already gave rows, the fresh reply is saved for
                // later visits but the grid keeps the cached rows.
                try {
                    JSONObject jsonRootObject = new JSONObject(Result);
                    if (jsonRootObject.has("category")) {
                        JSONArray jsonArray = jsonRootObject.getJSONArray("category");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            HashMap<String, String> CategoryMap = new HashMap<String, String>();

                            CategoryMap.put(Key_vcat_id, jsonObject.getString(Key_vcat_id));
                            CategoryMap.put(Key_vcat_order, jsonObject.getString(Key_vcat_order));
                            CategoryMap.put(Key_vcat_code, jsonObject.getString(Key_vcat_code));
                            CategoryMap.put(Key_vcat_name_eng, jsonObject.getString(Key_vcat_name_eng));
                            CategoryMap.put(Key_vacat_name_tel, jsonObject.getString(Key_vacat_name_tel));
                            CategoryMap.put(Key_vcat_cdate, jsonObject.getString(Key_vcat_cdate));
                            CategoryMap.put(Key_total_video, jsonObject.getString(Key_total_video));


                            New_Array.add(CategoryMap);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Adds the rows that doInBackground may have parsed and redraws the grid.
            Category_Array.addAll(New_Array);
            video_category_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both the left image and the system back key end the screen through this method.
     */
    public void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
