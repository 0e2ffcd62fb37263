/*
 * Shows the server's image tags as tappable chips and opens the image list for the tag picked. On
 * creation, BookAsync downloads the tag list into Book_Temp_List_Array, but only for the "By Tag"
 * page and when a connection is found. When the download finishes, it starts BookSearchAsync.
 * BookSearchAsync filters that list by strSearch and rebuilds the chip cloud from the result. Each
 * edit of the search box updates strSearch and reruns the filter, cancelling the run before it.
 * Selecting a chip puts that tag's map in TempData.ShortNameMap and moves to Image_List.
 */
package zendator.image;

import android.annotation.SuppressLint;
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

public class Image_Tag_List extends AppCompatActivity {

    ImageView imgLeft;
    TextView txtTitle, txtNoFound;
    EditText edSearch;
    ConnectionDetector cn;
    ChipCloud chip_cloud;
    /**
     * Map keys for each tag: the tag name and its image count, which together form the chip label.
     */
    public static final String  Key_Name="Name";
    public static final String  Key_Total="Total";
    BookAsync bookAsync;
    BookSearchAsync bookSearchAsync;
    /**
     * Book_List_Array holds the last finished filter result, while Book_Temp_List_Array holds
     * every tag from the server; the filter reads only the second.
     */
    ArrayList<HashMap<String, String>> Book_List_Array = new ArrayList<>();
    ArrayList<HashMap<String, String>> Book_Temp_List_Array = new ArrayList<>();
    /**
     * Written on the UI thread by the text watcher and read by the background filter; an empty
     * value matches every tag.
     */
    String strSearch="";
    @Override
    public void onResume() {
        super.onResume();
        // Only moduleType 0, 1 and 2 report a screen name; any other value sends nothing.
        if( TempData.moduleType==0) {
            MyApplication.getInstance().trackScreenView("Mind Management Tag Image View");
        }else if( TempData.moduleType==1) {
            MyApplication.getInstance().trackScreenView("Children Tag Image View");
        }else if( TempData.moduleType==2) {
            MyApplication.getInstance().trackScreenView("Social Awareness Tag Image View");
        }
    }
    @SuppressLint({"StaticFieldLeak", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_tag_list);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        // Registered in the shared activity list here and removed again in onDestroy, so the two
        // calls stay paired.
        TempData.Activity_Array.add(this);
        chip_cloud=(ChipCloud)findViewById(R.id.chip_cloud);

        txtTitle=(TextView)findViewById(R.id.txtTitle);
        txtNoFound=(TextView)findViewById(R.id.txtNoFound);
        edSearch=(EditText)findViewById(R.id.edSearch);
        // Created up front so callBookSearch and onDestroy always have a task to check, even
        // before the first search runs.
        bookSearchAsync=new BookSearchAsync();
        txtTitle.setText(TempData.CategoryMap.get("PageType"));

        txtNoFound.setVisibility(View.GONE);
        imgLeft=(ImageView)findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        // CategoryMap must hold a "PageType" entry, or this equals call throws; the same value
        // also decides in BookAsync whether anything is downloaded.
        if( TempData.CategoryMap.get("PageType").equals("By Tag")){
            edSearch.setHint("Search Tag");
        }


        cn = new ConnectionDetector(getApplicationContext());
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, down to each typed character, cancels the search in progress and
                // starts a fresh one.
                strSearch=edSearch.getText().toString();
                callBookSearch();
            }
        });

        // Assigned before callBook so its isCancelled check has an object to call on.
        bookAsync=new BookAsync();
        callBook();
    }
    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(this);
        super.onDestroy();
        // cancel(true) may interrupt the background thread, and a cancelled task never reaches
        // onPostExecute.
        if(!bookAsync.isCancelled()){
            bookAsync.cancel(true);
        }
        if(!bookSearchAsync.isCancelled()){
            bookSearchAsync.cancel(true);
        }
        // A cancelled load skips onPostExecute, so its progress dialog is closed here.
        if(bookAsync.pd!=null && bookAsync.pd.isShowing()){
            bookAsync.pd.dismiss();
        }
    }

    /**
     * An AsyncTask can run only once, so each load cancels the previous task and hands a new one
     * to MyAsync.callAsync.
     */
    public void callBook(){
        if(!bookAsync.isCancelled()){
            bookAsync.cancel(true);
        }
        bookAsync=new BookAsync();
        MyAsync.callAsync(bookAsync);
    }

    /**
     * Because a cancelled search never reaches onPostExecute, the chips come only from the newest
     * run that completes.
     */
    public void callBookSearch(){
        if(!bookSearchAsync.isCancelled()){
            bookSearchAsync.cancel(true);
        }
        bookSearchAsync=new BookSearchAsync();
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
        String Result="";
        ArrayList<HashMap<String, String>> filterList=new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the UI thread, so this lifts every StrictMode thread check
            // there.
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            // Each run fills a list of its own, so a cancelled earlier run never adds to it.
            filterList = new ArrayList<>();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Filter the loaded tags by the search text (case-insensitive)
            for( int i=0; i<Book_Temp_List_Array.size(); i++){
                HashMap<String ,String> map=Book_Temp_List_Array.get(i);
                // With no search text every tag is kept, in the order the server sent them.
                if( strSearch.equals("")){
                    filterList.add(map);
                }else{
                    // For example, a search for "Sun" matches a tag named "sunset", because both
                    // sides are lower-cased first.
                    String strCompare=map.get("Name").toLowerCase();
                    boolean bl=strCompare.contains(strSearch.toLowerCase());
                    if(bl){
                        filterList.add(map);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            txtNoFound.setVisibility(View.GONE);
            // Book_List_Array now refers to this run's own list; it is not a copy.
            Book_List_Array = filterList;
            ArrayList<String> list=new ArrayList<>();
            for( int i=0;i< Book_List_Array.size();i++) {
                // For example, name "Nature" with total "12" gives the label "Nature (12)".
                list.add(Book_List_Array.get(i).get(Key_Name)+" ("+Book_List_Array.get(i).get(Key_Total)+")");
            }

            String[] stringArray = list.toArray(new String[list.size()]);
            new ChipCloud.Configure()
                            .chipCloud(chip_cloud)
                            .selectedColor(Color.parseColor("#696969"))
                            .selectedFontColor(Color.parseColor("#ffffff"))
                            .deselectedColor(Color.parseColor("#e1e1e1"))
                            .deselectedFontColor(Color.parseColor("#333333"))
                            .selectTransitionMS(300)
                            .deselectTransitionMS(250)
                            .labels(stringArray)
                            .mode(ChipCloud.Mode.SINGLE)
                            .allCaps(false)
                            .gravity(FlowLayout.Gravity.STAGGERED)
                            .textSize(getResources().getDimensionPixelSize(R.dimen.default_textsize))
                            .verticalSpacing(getResources().getDimensionPixelSize(R.dimen.vertical_spacing))
                            .minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing))
                            .chipListener(new ChipListener() {
                                @Override
                                public void chipSelected(int index) {

                                    // The chip index is the label position, which matches the
                                    // position in the list these chips were built from.
                                    TempData.ShortNameMap = filterList.get(index);
                                    // Image_List reads the selected tag from
                                    // TempData.ShortNameMap, which was set just above.
                                    MyIntent.Goto(Image_Tag_List.this,Image_List.class);
                                }

                                @Override
                                public void chipDeselected(int i) {

                                }
                            }).build();
        }
    }


    private class BookAsync extends AsyncTask<Void, Void, Void> {
        String Result="";
        Progress_Dialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            // The dialog covers the load; tapping outside closes it but does not cancel the task.
            pd=new Progress_Dialog(Image_Tag_List.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();

            // Both lists are reset on the UI thread before the download, so a reload never mixes
            // in tags from an earlier one.
            Book_List_Array = new ArrayList<>();
            Book_Temp_List_Array = new ArrayList<>();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // If there is no connection or the page is not "By Tag", the list stays empty and the
            // search that follows shows no chips.
            if(cn.isConnectingToInternet()&& TempData.CategoryMap.get("PageType").equals("By Tag")){
                Result= GetDataFromUrl.GetData(URLString.getImageTag("0"));


                Log.e("Tag Result","-"+Result);

                try{
                    // An empty response is skipped. A missing "taglist" adds nothing. If an entry
                    // lacks tag_name or total_image, a JSONException ends the loop, keeping the
                    // tags parsed before it.
                    if(!Result.equals("")){
                        JSONObject obj=new JSONObject(Result);
                        if(obj.has("taglist")){
                            JSONArray arrayObj=obj.getJSONArray("taglist");
                            for( int i=0;i< arrayObj.length();i++) {
                                JSONObject subObj = arrayObj.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();

                                map.put(Key_Name,subObj.getString("tag_name"));
                                map.put(Key_Total,subObj.getString("total_image"));
                                Book_Temp_List_Array.add(map);
                            }
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // The search runs after the load rather than at once, so the chips use both the loaded
            // tags and any text typed during loading.
            if(pd.isShowing()){
                pd.dismiss();
            }
            callBookSearch();
        }
    }


}
