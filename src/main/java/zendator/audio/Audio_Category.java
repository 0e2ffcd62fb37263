/*
 * Shows a grid of audio categories, drawing first on a copy kept in MySession and then on the
 * server. onCreate starts CategoryOffAsync, which parses the stored JSON into Category_Array. Its
 * onPostExecute builds the adapter over that list and only then starts CategoryAsync.
 * CategoryAsync downloads the category JSON and saves it back to the session for the next visit.
 * It adds server rows to the list only when the stored copy gave none. Tapping a cell while online
 * hands the chosen row to Audio_List through TempData.
 */
package zendator.audio;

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

public class Audio_Category extends AppCompatActivity {

    ImageView imgLeft;
    TextView txtTitle;
    GridView gridView;
    /**
     * Rows shown by the grid, one map per category. The adapter holds this same list, which is
     * replaced only in CategoryOffAsync.onPreExecute, before a new adapter is built over it.
     */
    ArrayList<HashMap<String, String>> Category_Array;
    Audio_Category_Adapter audio_category_adapter;
    ConnectionDetector cn;
    /**
     * Both task fields are created in onCreate so onDestroy and the call methods can test them
     * without a null check. Each is replaced by a fresh instance on every run.
     */
    CategoryAsync categoryAsync;
    CategoryOffAsync categoryOffAsync;

    /**
     * Each key is both the JSON field read from a category object and the key of that row's map.
     * Audio_Category_Adapter reads the name and total by these same constants.
     */
    public static final String Key_acat_id = "acat_id";
    public static final String Key_acat_order = "acat_order";
    public static final String Key_acat_code = "acat_code";
    public static final String Key_acat_name_eng= "acat_name_eng";
    public static final String Key_acat_name_tel = "acat_name_tel";
    public static final String Key_acat_cdate = "acat_cdate";
    public static final String Key_total_audio = "total_audio";

    @Override
    public void onResume() {
        super.onResume();
        // Calls trackScreenView with this screen's name on every resume, not only when the
        // activity is first created.
        MyApplication.getInstance().trackScreenView("Audio Category");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_category);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        // Registers the activity in TempData.Activity_Array; onDestroy removes it again.
        TempData.Activity_Array.add(this);
        gridView = (GridView)findViewById(R.id.gridView);
        txtTitle = (TextView)findViewById(R.id.txtTitle);
        // The count in the title comes from MySession, so it reflects whatever was last stored
        // there, not the rows of this grid.
        txtTitle.setText("Category (" + MySession.getTotalAudio(getApplicationContext(), 1) + " ఆడియో ప్రవచనాలు)");// ఆడియో ప్రవచనాలు

        imgLeft = (ImageView)findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        // Created here so the isCancelled checks in onDestroy, callCategory and callCategoryOff
        // always have an instance to test.
        categoryOffAsync = new CategoryOffAsync();
        categoryAsync = new CategoryAsync();
        cn = new ConnectionDetector(getApplicationContext());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a category needs a connection. Offline, a toast is shown and nothing
                // else happens.
                if(cn.isConnectingToInternet()) {
                    // The row map itself, not a copy, goes into TempData.CategoryMap, so the added
                    // PageType entry also stays in that row of Category_Array.
                    TempData.CategoryMap = Category_Array.get(position);
                    TempData.CategoryMap.put("PageType","Category");
                    MyIntent.Goto(Audio_Category.this,Audio_List.class);
                } else {
                    ToastMsg.mToastMsg(getApplicationContext(), "Please Start Internet",1);
                }

            }
        });
        // Starts the chain: cached rows first, then the server request launched from
        // CategoryOffAsync.onPostExecute.
        callCategoryOff();
    }

    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(this);
        super.onDestroy();
        // cancel(true) asks a running task to stop and interrupts its thread. On a task that
        // already finished it has no effect, so the checks only skip tasks already cancelled.
        if (!categoryAsync.isCancelled()) {
            categoryAsync.cancel(true);
        }
        if (!categoryOffAsync.isCancelled()) {
            categoryOffAsync.cancel(true);
        }
    }

    /**
     * An AsyncTask instance can execute only once, so each call cancels the previous CategoryAsync
     * if needed and starts a new one through MyAsync.
     */
    public void callCategory(){
        if (!categoryAsync.isCancelled()) {
            categoryAsync.cancel(true);
        }
        categoryAsync = new CategoryAsync();
        MyAsync.callAsync(categoryAsync);
    }

    /**
     * Same pattern as callCategory, applied to the task that reads the stored copy.
     */
    public void callCategoryOff(){
        if (!categoryOffAsync.isCancelled()) {
            categoryOffAsync.cancel(true);
        }
        categoryOffAsync = new CategoryOffAsync();
        MyAsync.callAsync(categoryOffAsync);
    }

    public void back() {
        finish();
    }

    public void onBackPressed() {
        back();
    }

    private class CategoryOffAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Permits all operations on the thread running onPreExecute, the UI thread, so
            // StrictMode raises no penalty there.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // A fresh list for each run. CategoryAsync later tests this list's size to decide
            // whether server rows are needed.
            Category_Array = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Reads the category JSON that CategoryAsync saved on an earlier run.
            String CategoryData = MySession.getAudioCategoryResult(getApplicationContext());
            try {
                JSONObject jsonObject = new JSONObject(CategoryData);
                // Without a category array the list stays empty, which later makes CategoryAsync
                // fill it from the server reply.
                if (jsonObject.has("category")) {
                    JSONArray array = jsonObject.getJSONArray("category");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject1 = array.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        // getString throws JSONException when a field is absent, which ends the
                        // loop, but rows parsed before that stay. For example, if the third object
                        // lacks acat_cdate, only the first two rows are kept.
                        map.put(Key_acat_id, jsonObject1.getString(Key_acat_id));
                        map.put(Key_acat_order, jsonObject1.getString(Key_acat_order));
                        map.put(Key_acat_code, jsonObject1.getString(Key_acat_code));
                        map.put(Key_acat_name_eng, jsonObject1.getString(Key_acat_name_eng));
                        map.put(Key_acat_name_tel, jsonObject1.getString(Key_acat_name_tel));
                        map.put(Key_acat_cdate, jsonObject1.getString(Key_acat_cdate));
                        map.put(Key_total_audio, jsonObject1.getString(Key_total_audio));
                        Category_Array.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // The adapter must exist before CategoryAsync finishes, because that task only
            // notifies it. Starting CategoryAsync here, after setAdapter, keeps that order.
            audio_category_adapter = new Audio_Category_Adapter(Audio_Category.this,Category_Array);
            audio_category_adapter.notifyDataSetChanged();
            gridView.setAdapter(audio_category_adapter);
            callCategory();
        }
    }

    private class CategoryAsync extends AsyncTask<Void, Void, Void> {

        // Rows read from the server, moved into Category_Array on the UI thread.
        private final ArrayList<HashMap<String, String>> newRows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String CategoryData = GetDataFromUrl.GetData(URLString.getAudioCategory());
            Log.e("Video Category Result","-"+CategoryData);
            // Only a reply containing acat_id replaces the stored copy, so an empty or error reply
            // leaves the last good data in place.
            if(CategoryData.contains("acat_id")) {
                MySession.setAudioCategoryResult(getApplicationContext(),CategoryData);
            }
            // Fill the list from the server only when nothing was cached
            if (Category_Array.size() == 0) {
                // When cached rows are present, this block is skipped. The fresh reply is then
                // only saved to the session, and the grid keeps the cached rows until the next
                // visit.
                try {
                    JSONObject jsonObject = new JSONObject(CategoryData);
                    if (jsonObject.has("category")) {
                        JSONArray array = jsonObject.getJSONArray("category");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject1 = array.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<>();
                            map.put(Key_acat_id, jsonObject1.getString(Key_acat_id));
                            map.put(Key_acat_order, jsonObject1.getString(Key_acat_order));
                            map.put(Key_acat_code, jsonObject1.getString(Key_acat_code));
                            map.put(Key_acat_name_eng, jsonObject1.getString(Key_acat_name_eng));
                            map.put(Key_acat_name_tel, jsonObject1.getString(Key_acat_name_tel));
                            map.put(Key_acat_cdate, jsonObject1.getString(Key_acat_cdate));
                            map.put(Key_total_audio, jsonObject1.getString(Key_total_audio));
                            // Same field rules as the cached parse: a missing field stops the loop
                            // and keeps the rows already collected.
                            newRows.add(map);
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
            // The adapter holds Category_Array itself, so this shows rows read in
            // doInBackground once they are appended here.
            Category_Array.addAll(newRows);
            // audio_category_adapter was set in CategoryOffAsync.onPostExecute, which is what
            // started this task.
            audio_category_adapter.notifyDataSetChanged();
        }
    }
}
