/*
 * Shows a grid of image categories for the module chosen by TempData.moduleType (0, 1 or 2), first
 * from JSON cached in MySession and then from the network. onCreate starts CategoryOffAsync, which
 * parses the cached JSON into Category_Array and binds the adapter; only after that does it start
 * CategoryAsync, which fetches fresh JSON, stores it in the cache when it contains "mcat_id", and
 * appends parsed rows only when the cache gave none. Tapping a category while online copies its
 * row into TempData.CategoryMap and opens Image_List. The activity registers itself in
 * TempData.Activity_Array while alive and cancels both tasks when destroyed.
 */
package zendator.image;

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

public class Image_Category extends AppCompatActivity {

    /**
     * JSON field names of each category object, also used as map keys; Image_Category_Adapter
     * reads Key_mcat_name_tel and Key_total_images through these constants.
     */
    public static final String Key_mcat_id = "mcat_id";
    public static final String Key_mcat_order = "mcat_order";
    public static final String Key_mcat_code = "mcat_code";
    public static final String Key_mcat_name_eng = "mcat_name_eng";
    public static final String Key_mcat_name_tel = "mcat_name_tel";
    public static final String Key_mcat_cdate = "mcat_cdate";
    public static final String Key_total_images = "total_images";

    GridView gridView;
    TextView txtTitle;
    ImageView imgLeft;
    /**
     * Shared list: created in CategoryOffAsync.onPreExecute, handed to the adapter, and appended
     * to in CategoryAsync.onPostExecute, so CategoryAsync must run after the offline task has
     * created it.
     */
    ArrayList<HashMap<String, String>> Category_Array;
    Image_Category_Adapter image_category_adapter;
    CategoryAsync categoryAsync;
    ConnectionDetector cn;
    CategoryOffAsync categoryOffAsync;

    public Image_Category() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.image_category);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        // Registered so other code can reach open activities through TempData; removed again in
        // onDestroy.
        TempData.Activity_Array.add(Image_Category.this);

        gridView = findViewById(R.id.gridView);
        txtTitle = findViewById(R.id.txtTitle);

        // The module type picks the tracking label and the image total shown here, and in the
        // tasks the cache slot and URL; any other value leaves the title as the layout has it.
        if(TempData.moduleType == 0) {
            MyApplication.getInstance().trackScreenView("Mind Management Image Category View");
            txtTitle.setText("Category (" + MySession.getTotalImage(getApplicationContext(), 1) + " చిత్రాలు)");
        }else if(TempData.moduleType == 1) {
            MyApplication.getInstance().trackScreenView("Children Image Category View");
            txtTitle.setText("Category (" + MySession.getTotalImageChildren(getApplicationContext(), 1) + " చిత్రాలు)");
        }else if(TempData.moduleType == 2) {
            MyApplication.getInstance().trackScreenView("Social Awareness Image Category View");
            txtTitle.setText("Category (" + MySession.getTotalImageSocial(getApplicationContext(), 1) + " చిత్రాలు)");
        }

        imgLeft=findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        categoryOffAsync = new CategoryOffAsync();
        // Created here but not started, so onDestroy and callCategory can call isCancelled and
        // cancel on it before any real run.
        categoryAsync = new CategoryAsync();
        cn = new ConnectionDetector(getApplicationContext());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes Category_Array directly because the adapter's positions are
                // list positions.
                if(cn.isConnectingToInternet()) {
                    TempData.CategoryMap = Category_Array.get(i);
                    // get(i) returns the row map itself, so this entry is also added to the row
                    // held in Category_Array, not to a copy.
                    TempData.CategoryMap.put("PageType","By Steps");
                    MyIntent.Goto(Image_Category.this, Image_List.class);
                }else {
                    ToastMsg.mToastMsg(getApplicationContext(), "Please Start Internet", 1);
                }
            }
        });
        // Offline load first; its onPostExecute chains the network load.
        callCategoryOff();
    }

    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(Image_Category.this);
        super.onDestroy();
        // cancel(true) may interrupt a running doInBackground; a task that has already finished is
        // not affected.
        if(!categoryAsync.isCancelled())
            categoryAsync.cancel(true);
        if(!categoryOffAsync.isCancelled())
            categoryOffAsync.cancel(true);
    }

    // Load for Offline
    private class CategoryOffAsync extends AsyncTask<Void, Void, Void> {
        public CategoryOffAsync() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Sets the calling thread's policy, here the UI thread, to permit every operation.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // A fresh list on each run keeps reruns from duplicating rows, and CategoryAsync
            // relies on it existing.
            Category_Array = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // For a module type other than 0 to 2 the result stays empty, new JSONObject
                // throws JSONException, and the catch leaves the list empty.
                String result = "";

                if(TempData.moduleType == 0)
                    result = MySession.getImageCategoryResult(getApplicationContext());
                else if(TempData.moduleType == 1)
                    result = MySession.getImageCategoryResultChildren(getApplicationContext());
                else if(TempData.moduleType == 2)
                    result = MySession.getImageCategoryResultSocial(getApplicationContext());

                JSONObject jsonObj = new JSONObject(result);
                // A missing "category" key leaves the list empty; a missing field in one entry
                // throws and stops the loop, keeping the rows parsed before it.
                if(jsonObj.has("category")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("category");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put(Key_mcat_id, c.getString(Key_mcat_id));
                        map.put(Key_mcat_order, c.getString(Key_mcat_order));
                        map.put(Key_mcat_code, c.getString(Key_mcat_code));
                        map.put(Key_mcat_name_eng, c.getString(Key_mcat_name_eng));
                        map.put(Key_mcat_name_tel, c.getString(Key_mcat_name_tel));
                        map.put(Key_mcat_cdate, c.getString(Key_mcat_cdate));
                        map.put(Key_total_images, c.getString(Key_total_images));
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
            super.onPostExecute(result);

            // The adapter holds Category_Array itself, so rows added to it later show after
            // notifyDataSetChanged.
            image_category_adapter = new Image_Category_Adapter(Image_Category.this, Category_Array);
            image_category_adapter.notifyDataSetChanged();
            gridView.setAdapter(image_category_adapter);
            // The network refresh starts only after the cached rows are bound, so CategoryAsync
            // finds both the list and the adapter in place.
            callCategory();
        }
    }

    /**
     * An AsyncTask instance runs only once, so the old one is cancelled and a new one is created
     * for each call.
     */
    public void callCategory() {
        if (!categoryAsync.isCancelled())
            categoryAsync.cancel(true);
        categoryAsync = new CategoryAsync();
        MyAsync.callAsync(categoryAsync);
    }

    public void callCategoryOff() {
        if (!categoryOffAsync.isCancelled())
            categoryOffAsync.cancel(true);
        categoryOffAsync = new CategoryOffAsync();
        MyAsync.callAsync(categoryOffAsync);
    }

    // Load from internet
    private class CategoryAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Rows parsed on the background thread collect here and are moved into the shared list on
         * the UI thread.
         */
        private final ArrayList<HashMap<String, String>> newRows = new ArrayList<HashMap<String, String>>();

        public CategoryAsync() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String result = "";
            if(TempData.moduleType == 0) {
                result = GetDataFromUrl.GetData(URLString.getImageCategory());
                Log.e("Image Category Result", "-" + result);
                // The cache is overwritten only when the response contains "mcat_id", so an empty
                // or error response keeps the last good result.
                if(result.contains("mcat_id")) {
                    MySession.setImageCategoryResult(getApplicationContext(), result);
                }
            }
            else if(TempData.moduleType == 1) {
                result = GetDataFromUrl.GetData(URLString.getImageCategoryChildren());
                Log.e("Image Category Result", "-" + result);
                if(result.contains("mcat_id")) {
                    MySession.setImageCategoryResultChildren(getApplicationContext(), result);
                }
            }
            else if(TempData.moduleType == 2) {
                result = GetDataFromUrl.GetData(URLString.getImageCategorySocial());
                Log.e("Image Category Result", "-" + result);
                if(result.contains("mcat_id")) {
                    MySession.setImageCategoryResultSocial(getApplicationContext(), result);
                }
            }

            // Fresh rows are parsed only when the cache gave nothing, for example on first launch;
            // otherwise the screen keeps the cached rows and the newly stored JSON shows the next
            // time the screen opens.
            if (Category_Array.size() == 0) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if(jsonObj.has("category")) {
                        JSONArray jsonArray = jsonObj.getJSONArray("category");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(Key_mcat_id, c.getString(Key_mcat_id));
                            map.put(Key_mcat_order, c.getString(Key_mcat_order));
                            map.put(Key_mcat_code, c.getString(Key_mcat_code));
                            map.put(Key_mcat_name_eng, c.getString(Key_mcat_name_eng));
                            map.put(Key_mcat_name_tel, c.getString(Key_mcat_name_tel));
                            map.put(Key_mcat_cdate, c.getString(Key_mcat_cdate));
                            map.put(Key_total_images, c.getString(Key_total_images));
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
            super.onPostExecute(result);
            // The parsed rows are added here, on the UI thread, to the same list the adapter holds,
            // so notifying is enough and no new adapter is needed.
            Category_Array.addAll(newRows);
            image_category_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both the back button and imgLeft end here and simply finish the activity.
     */
    public void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
