/*
 * Shows a grid of categories drawn from up to three kinds of entry, tagged V, P and I, and opens
 * the matching list screen when one is tapped. On create, CategoryOffAsync parses the JSON strings
 * cached in MySession into Category_Array and binds that list to a new All_Category_Adapter. Its
 * onPostExecute then starts CategoryAsync, which downloads the same JSON, caches each reply that
 * holds its expected id key, and builds grid rows from the download only when the cache gave none.
 * Which sources are read depends on TempData.moduleType, and the tapped row reaches the next
 * screen through TempData.CategoryMap.
 */
package zendator.org;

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

import zendator.image.Image_List;
import zendator.utils.ConnectionDetector;
import zendator.utils.GetDataFromUrl;
import zendator.utils.MyAsync;
import zendator.utils.MyIntent;
import zendator.utils.MySession;
import zendator.utils.SetStatusBar;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;
import zendator.video.Video_List;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class All_Category extends AppCompatActivity {
    GridView gridView;
    /**
     * Rows shown by the grid. Each map carries the shared Key_ fields the adapter reads, plus the
     * source's own fields under their own names, and Key_Type picks the screen a tap opens. Each
     * CategoryOffAsync run replaces this list.
     */
    ArrayList<HashMap<String, String>> Category_Array;
    All_Category_Adapter all_category_adapter;
    /**
     * Checked on every tap, so connectivity is judged at the moment of the tap rather than once at
     * creation.
     */
    ConnectionDetector cn;
    CategoryAsync categoryAsync;
    CategoryOffAsync categoryOffAsync;
    TextView txtTitle;
    /**
     * These keys are also read by All_Category_Adapter, so renaming one changes both the rows
     * written here and what each grid cell shows.
     */
    public static final String Key_id = "id";
    public static final String Key_name_eng = "name_eng";
    public static final String Key_name_tel = "name_tel";
    public static final String Key_total = "total";
    public static final String Key_Type = "Type";

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a list screen reports the "Category" screen
        // view again.
        MyApplication.getInstance().trackScreenView("Category");
    }

    ImageView imgLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_category);
        SetStatusBar.set(All_Category.this, R.color.colorPrimaryDark);

        // Added here and removed first thing in onDestroy, so TempData.Activity_Array holds this
        // screen for as long as it exists.
        TempData.Activity_Array.add(All_Category.this);
        gridView = (GridView) findViewById(R.id.gridView);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        // moduleType 3 lists topics rather than categories, which matches the topiclist parsing in
        // both tasks.
        if (TempData.moduleType == 3) {
            txtTitle.setText("By Topic");
        } else {
            txtTitle.setText("By Category");
        }

        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // Both tasks are created here but not started, so callCategory, callCategoryOff and
        // onDestroy can call isCancelled on them without a null check.
        categoryOffAsync = new CategoryOffAsync();
        categoryAsync = new CategoryAsync();
        cn = new ConnectionDetector(All_Category.this.getApplicationContext());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While offline a tap only shows a toast. The cached rows stay browsable in the
                // grid, but none of them opens a list screen.
                if (cn.isConnectingToInternet()) {
                    TempData.CategoryMap = Category_Array.get(position);
                    // Every row built by either task has Key_Type set to V, P or I, so this lookup
                    // always finds a value.
                    String Type = Category_Array.get(position).get("Type");
                    if (Type.equals("V")) {//video
                        TempData.CategoryMap.put("PageType", "Category");
                        MyIntent.Goto(All_Category.this, Video_List.class);
                    } else if (Type.equals("P")) {//book
                        TempData.CategoryMap.put("PageType", "CAT");
                        MyIntent.Goto(All_Category.this, Book_List.class);
                    } else if (Type.equals("I")) {//image
                        TempData.CategoryMap.put("PageType", "By Steps");
                        MyIntent.Goto(All_Category.this, Image_List.class);
                    }

                } else {
                    ToastMsg.mToastMsg(All_Category.this.getApplicationContext(), "Please Start Internet", 1);
                }
            }
        });

        // Only the cache task starts here. The network task is started from its onPostExecute, so
        // the grid already has an adapter when CategoryAsync's onPostExecute notifies it.
        callCategoryOff();
    }

    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(All_Category.this);
        super.onDestroy();
        // Cancelling with interrupt lets a running download or parse stop early. AsyncTask skips
        // onPostExecute for a cancelled task, so neither task touches the grid after the screen is
        // destroyed.
        if (!categoryAsync.isCancelled()) {
            categoryAsync.cancel(true);
        }
        if (!categoryOffAsync.isCancelled()) {
            categoryOffAsync.cancel(true);
        }
    }

    public void callCategory() {
        // An AsyncTask can be executed only once, so each refresh cancels the earlier instance and
        // starts a fresh one.
        if (!categoryAsync.isCancelled()) {
            categoryAsync.cancel(true);
        }
        categoryAsync = new CategoryAsync();
        MyAsync.callAsync(categoryAsync);
    }

    public void callCategoryOff() {
        // Same pattern as callCategory, applied to the cache task. onCreate calls it once.
        if (!categoryOffAsync.isCancelled()) {
            categoryOffAsync.cancel(true);
        }
        categoryOffAsync = new CategoryOffAsync();
        MyAsync.callAsync(categoryOffAsync);
    }

    // Loads the categories cached in the session, then starts the online refresh.
    private class CategoryOffAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so this permit-all policy applies to that thread
            // from this point on.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Each run starts a new list. The adapter built in onPostExecute holds this same list,
            // and CategoryAsync's onPostExecute appends to it later, so it must not be replaced
            // while that task runs.
            Category_Array = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A source the current moduleType does not read stays an empty string. Parsing ""
            // throws JSONException, which the catches below absorb, so that source adds no rows.
            String video = "", catnew = "", image = "";

            if (TempData.moduleType == 1) {
                video = MySession.getVideoCategoryResultChildren(All_Category.this.getApplicationContext());
                catnew = MySession.getCategoryResultChildren(All_Category.this.getApplicationContext());
                image = MySession.getImageCategoryResultChildren(All_Category.this.getApplicationContext());
            } else if (TempData.moduleType == 2) {
                video = MySession.getVideoCategoryResultSocial(All_Category.this.getApplicationContext());
                image = MySession.getImageCategoryResultSocial(All_Category.this.getApplicationContext());
            } else if (TempData.moduleType == 3) {
                video = MySession.getVideoCategoryResultImpact(All_Category.this.getApplicationContext());
            }

            // Under moduleType 3 the cached video JSON holds a topiclist. Each topic string fills
            // the id, both names and vcat_id, and vid_count fills both totals. Order, code and
            // date are blank, so these rows carry the same keys as the category branch below.
            if (TempData.moduleType == 3) {
                try {
                    JSONObject jsonObject = new JSONObject(video);
                    if (jsonObject.has("topiclist")) {
                        JSONArray array = jsonObject.getJSONArray("topiclist");
                        // A missing key in any entry throws out of the loop. Rows added before
                        // that entry stay in the list, and the rest of that source is skipped.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jo = array.getJSONObject(i);
                            HashMap<String, String> mMap = new HashMap<String, String>();

                            mMap.put(Key_id, jo.getString("vid_topic"));
                            mMap.put(Key_name_eng, jo.getString("vid_topic"));
                            mMap.put(Key_name_tel, jo.getString("vid_topic"));
                            mMap.put(Key_total, jo.getString("vid_count"));

                            mMap.put("vcat_id", jo.getString("vid_topic"));
                            mMap.put("vcat_order", "");
                            mMap.put("vcat_code", "");
                            mMap.put("vcat_name_eng", jo.getString("vid_topic"));
                            mMap.put("vacat_name_tel", jo.getString("vid_topic"));
                            mMap.put("vcat_cdate", "");
                            mMap.put("total_video", jo.getString("vid_count"));
                            mMap.put(Key_Type, "V");

                            // Rows are added in source order: video first, then book, then image.
                            // The grid shows them in that order.
                            Category_Array.add(mMap);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                // For moduleType 1 and 2 the video cache holds a category array. Each entry keeps
                // its raw fields under their JSON names beside the shared Key_ fields, and every
                // entry is tagged V.
                try {
                    JSONObject videoObject = new JSONObject(video);
                    if (videoObject.has("category")) {
                        JSONArray array = videoObject.getJSONArray("category");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jo = array.getJSONObject(i);
                            HashMap<String, String> mMap = new HashMap<String, String>();

                            mMap.put(Key_id, jo.getString("vcat_id"));
                            mMap.put(Key_name_eng, jo.getString("vcat_name_eng"));
                            mMap.put(Key_name_tel, jo.getString("vacat_name_tel"));
                            mMap.put(Key_total, jo.getString("total_video"));

                            mMap.put("vcat_id", jo.getString("vcat_id"));
                            mMap.put("vcat_order", jo.getString("vcat_order"));
                            mMap.put("vcat_code", jo.getString("vcat_code"));
                            mMap.put("vcat_name_eng", jo.getString("vcat_name_eng"));
                            mMap.put("vacat_name_tel", jo.getString("vacat_name_tel"));
                            mMap.put("vcat_cdate", jo.getString("vcat_cdate"));
                            mMap.put("total_video", jo.getString("total_video"));
                            mMap.put(Key_Type, "V");

                            Category_Array.add(mMap);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }


            // Book categories are read only for moduleType 1. Their raw fields are stored under
            // cat_ and cid names rather than the JSON bcat_ names, cat_img is always blank, and
            // each row is tagged P.
            if (TempData.moduleType == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(catnew);
                    if (jsonObject.has("category")) {
                        JSONArray array = jsonObject.getJSONArray("category");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jo = array.getJSONObject(i);
                            HashMap<String, String> mHashMap = new HashMap<String, String>();

                            mHashMap.put(Key_id, jo.getString("bcat_id"));
                            mHashMap.put(Key_name_eng, jo.getString("bcat_name_eng"));
                            mHashMap.put(Key_name_tel, jo.getString("bcat_name_tel"));
                            mHashMap.put(Key_total, jo.getString("total_book"));

                            mHashMap.put("cid", jo.getString("bcat_id"));
                            mHashMap.put("cat_display_order", jo.getString("bcat_order"));
                            mHashMap.put("cat_code", jo.getString("bcat_code"));
                            mHashMap.put("cat_name_eng", jo.getString("bcat_name_eng"));
                            mHashMap.put("cat_name_tel", jo.getString("bcat_name_tel"));
                            mHashMap.put("cat_img", "");
                            mHashMap.put("cat_create_date", jo.getString("bcat_cdate"));
                            mHashMap.put("total_book", jo.getString("total_book"));
                            mHashMap.put(Key_Type, "P");

                            Category_Array.add(mHashMap);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The image block runs for every module. Under moduleType 3 the image string stays
            // empty and adds no rows.
            try {
                JSONObject jsonObject = new JSONObject(image);
                if (jsonObject.has("category")) {
                    JSONArray array = jsonObject.getJSONArray("category");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = array.getJSONObject(i);
                        HashMap<String, String> mMap = new HashMap<String, String>();

                        mMap.put(Key_id, jo.getString("mcat_id"));
                        mMap.put(Key_name_eng, jo.getString("mcat_name_eng"));
                        mMap.put(Key_name_tel, jo.getString("mcat_name_tel"));
                        mMap.put(Key_total, jo.getString("total_images"));

                        mMap.put("mcat_id", jo.getString("mcat_id"));
                        mMap.put("mcat_order", jo.getString("mcat_order"));
                        mMap.put("mcat_code", jo.getString("mcat_code"));
                        mMap.put("mcat_name_eng", jo.getString("mcat_name_eng"));
                        mMap.put("mcat_name_tel", jo.getString("mcat_name_tel"));
                        mMap.put("mcat_cdate", jo.getString("mcat_cdate"));
                        mMap.put("total_images", jo.getString("total_images"));
                        mMap.put(Key_Type, "I");

                        Category_Array.add(mMap);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The adapter holds Category_Array by reference, so rows appended later appear after a
            // notify without binding the grid again.
            all_category_adapter = new All_Category_Adapter(All_Category.this, Category_Array);
            all_category_adapter.notifyDataSetChanged();
            gridView.setAdapter(all_category_adapter);

            // The network refresh starts only after the adapter is bound. CategoryAsync's
            // onPostExecute depends on all_category_adapter being set.
            callCategory();
        }
    }

    // Fetches the categories online, caches them, and fills the list only if nothing was cached.
    private class CategoryAsync extends AsyncTask<Void, Void, Void> {
        // Rows are gathered here and added on the UI thread, so the list the grid's adapter holds
        // never changes off it.
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each string stays empty unless the current moduleType downloads it. An empty string
            // then adds no rows below, as in the cache task.
            String video = "", catnew = "", image = "";

            if (TempData.moduleType == 1) {
                // A reply is cached only when it contains the id key its parser expects, so an
                // empty or error reply leaves the earlier cache in place for the next visit. Such
                // a reply is still parsed below, where it yields no rows.
                video = GetDataFromUrl.GetData(URLString.getVideoCategoryChildren());
                Log.e("Video Category Result", "-" + video);
                if (video.contains("vcat_id")) {
                    MySession.setVideoCategoryResultChildren(All_Category.this.getApplicationContext(), video);
                }

                catnew = GetDataFromUrl.GetData(URLString.getGetAllCategoryChildren());
                Log.e("Category Result", "-" + catnew);
                if (catnew.contains("bcat_id")) {
                    MySession.setCategoryResultChildren(All_Category.this.getApplicationContext(), catnew);
                }

                image = GetDataFromUrl.GetData(URLString.getImageCategoryChildren());
                Log.e("Image Category Result", "-" + image);
                if (image.contains("mcat_id")) {
                    MySession.setImageCategoryResultChildren(All_Category.this.getApplicationContext(), image);
                }
            } else if (TempData.moduleType == 2) {
                video = GetDataFromUrl.GetData(URLString.getVideoCategorySocial());
                Log.e("Video Category Result", "-" + video);
                if (video.contains("vcat_id")) {
                    MySession.setVideoCategoryResultSocial(All_Category.this.getApplicationContext(), video);
                }

                image = GetDataFromUrl.GetData(URLString.getImageCategorySocial());
                Log.e("Image Category Result", "-" + image);
                if (image.contains("mcat_id")) {
                    MySession.setImageCategoryResultSocial(All_Category.this.getApplicationContext(), image);
                }
            } else if (TempData.moduleType == 3) {
                // The topic reply is cached only when it contains vid_topic, the key the topiclist
                // parser reads.
                video = GetDataFromUrl.GetData(URLString.getVideoCategoryImpact());
                Log.e("Video Category Result", "-" + video);
                if (video.contains("vid_topic")) {
                    MySession.setVideoCategoryResultImpact(All_Category.this.getApplicationContext(), video);
                }
            }

            // Rows are built from the download only when the cache gave none, as on a first visit.
            // Otherwise the downloads only refresh the cache, and the grid keeps showing the
            // cached rows until the screen is opened again.
            if (Category_Array.size() == 0) {
                // Parsing here matches CategoryOffAsync field for field, but each map goes into
                // rows instead of Category_Array.
                if (TempData.moduleType == 3) {
                    try {
                        JSONObject jsonObject = new JSONObject(video);
                        if (jsonObject.has("topiclist")) {
                            JSONArray array = jsonObject.getJSONArray("topiclist");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jo = array.getJSONObject(i);
                                HashMap<String, String> mMap = new HashMap<String, String>();

                                mMap.put(Key_id, jo.getString("vid_topic"));
                                mMap.put(Key_name_eng, jo.getString("vid_topic"));
                                mMap.put(Key_name_tel, jo.getString("vid_topic"));
                                mMap.put(Key_total, jo.getString("vid_count"));
                                mMap.put("vcat_id", jo.getString("vid_topic"));
                                mMap.put("vcat_order", "");
                                mMap.put("vcat_code", "");
                                mMap.put("vcat_name_eng", jo.getString("vid_topic"));
                                mMap.put("vacat_name_tel", jo.getString("vid_topic"));
                                mMap.put("vcat_cdate", "");
                                mMap.put("total_video", jo.getString("vid_count"));
                                mMap.put(Key_Type, "V");

                                // When the cache check above fails, rows stays empty and
                                // onPostExecute appends nothing.
                                rows.add(mMap);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(video);
                        if (jsonObject.has("category")) {
                            JSONArray array = jsonObject.getJSONArray("category");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jo = array.getJSONObject(i);
                                HashMap<String, String> mMap = new HashMap<String, String>();

                                mMap.put(Key_id, jo.getString("vcat_id"));
                                mMap.put(Key_name_eng, jo.getString("vcat_name_eng"));
                                mMap.put(Key_name_tel, jo.getString("vacat_name_tel"));
                                mMap.put(Key_total, jo.getString("total_video"));
                                mMap.put("vcat_id", jo.getString("vcat_id"));
                                mMap.put("vcat_order", jo.getString("vcat_order"));
                                mMap.put("vcat_code", jo.getString("vcat_code"));
                                mMap.put("vcat_name_eng", jo.getString("vcat_name_eng"));
                                mMap.put("vacat_name_tel", jo.getString("vacat_name_tel"));
                                mMap.put("vcat_cdate", jo.getString("vcat_cdate"));
                                mMap.put("total_video", jo.getString("total_video"));
                                mMap.put(Key_Type, "V");

                                rows.add(mMap);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // As in the cache task, book rows are built only for moduleType 1 and are stored
                // under the cat_ and cid names.
                if (TempData.moduleType == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(catnew);
                        if (jsonObject.has("category")) {
                            JSONArray array = jsonObject.getJSONArray("category");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jo = array.getJSONObject(i);
                                HashMap<String, String> mHashMap = new HashMap<String, String>();

                                mHashMap.put(Key_id, jo.getString("bcat_id"));
                                mHashMap.put(Key_name_eng, jo.getString("bcat_name_eng"));
                                mHashMap.put(Key_name_tel, jo.getString("bcat_name_tel"));
                                mHashMap.put(Key_total, jo.getString("total_book"));

                                mHashMap.put("cid", jo.getString("bcat_id"));
                                mHashMap.put("cat_display_order", jo.getString("bcat_order"));
                                mHashMap.put("cat_code", jo.getString("bcat_code"));
                                mHashMap.put("cat_name_eng", jo.getString("bcat_name_eng"));
                                mHashMap.put("cat_name_tel", jo.getString("bcat_name_tel"));
                                mHashMap.put("cat_img", "");
                                mHashMap.put("cat_create_date", jo.getString("bcat_cdate"));
                                mHashMap.put("total_book", jo.getString("total_book"));
                                mHashMap.put(Key_Type, "P");

                                rows.add(mHashMap);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Image rows come last, matching the order of the cache task, so a first visit and
                // a later visit list the same sources in the same order.
                try {
                    JSONObject jsonObject = new JSONObject(image);
                    if (jsonObject.has("category")) {
                        JSONArray array = jsonObject.getJSONArray("category");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jo = array.getJSONObject(i);
                            HashMap<String, String> mMap = new HashMap<String, String>();

                            mMap.put(Key_id, jo.getString("mcat_id"));
                            mMap.put(Key_name_eng, jo.getString("mcat_name_eng"));
                            mMap.put(Key_name_tel, jo.getString("mcat_name_tel"));
                            mMap.put(Key_total, jo.getString("total_images"));
                            mMap.put("mcat_id", jo.getString("mcat_id"));
                            mMap.put("mcat_order", jo.getString("mcat_order"));
                            mMap.put("mcat_code", jo.getString("mcat_code"));
                            mMap.put("mcat_name_eng", jo.getString("mcat_name_eng"));
                            mMap.put("mcat_name_tel", jo.getString("mcat_name_tel"));
                            mMap.put("mcat_cdate", jo.getString("mcat_cdate"));
                            mMap.put("total_images", jo.getString("total_images"));
                            mMap.put(Key_Type, "I");

                            rows.add(mMap);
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
            // New rows are appended to the list the adapter already holds, so a notify is enough
            // to show them.
            Category_Array.addAll(rows);
            all_category_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both the back arrow and the system back key end here. Any extra step needed on leaving
     * belongs in this method.
     */
    public void back() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
