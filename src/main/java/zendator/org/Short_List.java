/*
 * Activity that lists authors, publishers or tags, chosen by TempData.CategoryMap's "PageType", as
 * clickable chips that show counts and can be filtered by a search box. BookAsync downloads the
 * full list into Book_Temp_List_Array and, when it finishes, starts BookSearchAsync.
 * BookSearchAsync filters that list by strSearch into Book_List_Array and rebuilds the chip cloud.
 * Each edit to the search box cancels the running search task and starts a new one. Tapping a chip
 * stores its map in TempData.ShortNameMap and opens Book_List.
 */
package zendator.org;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.adroitandroid.chipcloud.FlowLayout;

import zendator.utils.ConnectionDetector;
import zendator.utils.GetDataFromUrl;
import zendator.utils.MyAsync;
import zendator.utils.MyIntent;
import zendator.utils.SetStatusBar;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Short_List extends AppCompatActivity {
    ListView listView;
    /**
     * Book_List_Array holds the filtered entries shown as chips, while Book_Temp_List_Array holds
     * everything that was downloaded.
     */
    ArrayList<HashMap<String,String>> Book_List_Array=new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String,String>> Book_Temp_List_Array=new ArrayList<HashMap<String, String>>();


    /**
     * Keys of each entry map: Key_Name holds the display name and Key_Total holds the book count
     * text.
     */
    public static final String Key_Name="Name";
    public static final String Key_Total="Total";
    ConnectionDetector cn;
    BookAsync bookAsync;
    BookSearchAsync bookSearchAsync;
    ImageView imgLeft;
    ChipCloud chip_cloud;
    TextView txtTitle,txtNoFound;
    EditText edSearch;
    /**
     * Current search text; BookSearchAsync reads it on its background thread.
     */
    String strSearch="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short__list);
        SetStatusBar.set(this,R.color.colorPrimaryDark);
        // Added to the shared activity list here and removed in onDestroy.
        TempData.Activity_Array.add(this);

        listView=(ListView)findViewById(R.id.listView);
        chip_cloud=(ChipCloud)findViewById(R.id.chip_cloud);
        txtTitle=(TextView)findViewById(R.id.txtTitle);
        txtNoFound=(TextView)findViewById(R.id.txtNoFound);
        edSearch=(EditText)findViewById(R.id.edSearch);
        // Created up front because callBookSearch and onDestroy call isCancelled on this field,
        // and it must not be null.
        bookSearchAsync=new BookSearchAsync();

        // PageType must be present in TempData.CategoryMap, since the title and every branch below
        // read it.
        txtTitle.setText(TempData.CategoryMap.get("PageType"));
        txtNoFound.setVisibility(View.GONE);

        imgLeft=(ImageView)findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });


        // Only these three values set a hint and track a screen; any other value also makes
        // BookAsync fetch nothing.
        if(TempData.CategoryMap.get("PageType").equals("By Author"))
        {
            edSearch.setHint("Search Author");
            MyApplication.getInstance().trackScreenView("By Author View");
        }else if(TempData.CategoryMap.get("PageType").equals("By Publisher"))
        {
            MyApplication.getInstance().trackScreenView("By Publisher View");
            edSearch.setHint("Search Publisher");
        }else if(TempData.CategoryMap.get("PageType").equals("By Tag"))
        {
            MyApplication.getInstance().trackScreenView("By Tag View");
            edSearch.setHint("Search Tag");
        }

        cn=new ConnectionDetector(getApplicationContext());


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });


        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change restarts the filter against the full downloaded list.
                strSearch=edSearch.getText().toString();
                callBookSearch();



            }
        });

        // Assigned before callBook, which cancels the current bookAsync before creating the one it
        // runs.
        bookAsync=new BookAsync();
        callBook();
    }

    @Override
    public void onDestroy()
    {
        TempData.Activity_Array.remove(this);
        super.onDestroy();
        // A cancelled AsyncTask skips onPostExecute, so neither task touches views after the
        // activity is destroyed.
        if(!bookAsync.isCancelled())
        {
            bookAsync.cancel(true);
        }
        // Dismissed here so the progress dialog does not outlive the activity.
        if(bookAsync.pd!=null && bookAsync.pd.isShowing())
        {
            bookAsync.pd.dismiss();
        }
        if(!bookSearchAsync.isCancelled())
        {
            bookSearchAsync.cancel(true);
        }
    }
    public void callBook()
    {
        // Cancelling a task that never started only marks it as cancelled, so this is harmless on
        // the first call.
        if(!bookAsync.isCancelled())
        {
            bookAsync.cancel(true);
        }
        bookAsync=new BookAsync();
        MyAsync.callAsync(bookAsync);
    }

    public void callBookSearch()
    {
        if(!bookSearchAsync.isCancelled())
        {
            bookSearchAsync.cancel(true);
        }
        bookSearchAsync=new BookSearchAsync();
        MyAsync.callAsync(bookSearchAsync);
    }

    private class BookAsync extends  AsyncTask<Void,Void,Void>
    {
        String Result="";
        Progress_Dialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Sets the thread policy on the UI thread, because onPreExecute runs there.
            StrictMode.ThreadPolicy policy= new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            pd=new Progress_Dialog(Short_List.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
            // Both lists are replaced before the fetch, so data from an earlier load is dropped.
            Book_List_Array=new ArrayList<HashMap<String, String>>();
            Book_Temp_List_Array=new ArrayList<HashMap<String, String>>();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Without a connection both lists stay empty, and the later search builds a cloud with
            // no chips.
            if(cn.isConnectingToInternet())
            {
                if(TempData.CategoryMap.get("PageType").equals("By Author"))
                {
                    // An empty argument asks for the unfiltered author list.
                    String Url=URLString.getByAuthor("");
                    Result= GetDataFromUrl.GetData(Url);
                    Log.e("Author Result", "-" + Result);
                    try
                    {
                        // An empty response, or JSON without "booklist", adds nothing.
                        if(!Result.equals(""))
                        {
                            JSONObject jsonObject=new JSONObject(Result);
                            if(jsonObject.has("booklist")){
                                JSONArray jsonArray=jsonObject.getJSONArray("booklist");
                                for (int i = 0; i <jsonArray.length() ; i++) {
                                    HashMap<String,String> map=new HashMap<String, String>();
                                    JSONObject jsonObject2=jsonArray.getJSONObject(i);
                                    // For example, {"author_name":"A","total_book":"3"} becomes
                                    // Name=A, Total=3.
                                    map.put(Key_Name,jsonObject2.getString("author_name"));
                                    map.put(Key_Total,jsonObject2.getString("total_book"));
                                    Book_Temp_List_Array.add(map);
                                }
                            }

                        }
                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }else if(TempData.CategoryMap.get("PageType").equals("By Publisher"))
                {
                    String Url=URLString.getByPublisher("");
                    Result= GetDataFromUrl.GetData(Url);
                    Log.e("Publisher Result", "-" + Result);
                    try
                    {
                        if(!Result.equals(""))
                        {
                            JSONObject jsonObject=new JSONObject(Result);
                            if(jsonObject.has("booklist")){
                                JSONArray jsonArray=jsonObject.getJSONArray("booklist");
                                for (int i = 0; i <jsonArray.length() ; i++) {
                                    HashMap<String,String> map=new HashMap<String, String>();
                                    JSONObject jsonObject2=jsonArray.getJSONObject(i);
                                    map.put(Key_Name,jsonObject2.getString("publisher_name"));
                                    map.put(Key_Total,jsonObject2.getString("total_book"));
                                    Book_Temp_List_Array.add(map);
                                }
                            }

                        }
                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }else if(TempData.CategoryMap.get("PageType").equals("By Tag"))
                {
                    String Url=URLString.getByTag("");
                    Result= GetDataFromUrl.GetData(Url);
                    Log.e("Tag Result", "-" + Result);
                    try
                    {
                        if(!Result.equals(""))
                        {
                            JSONObject jsonObject=new JSONObject(Result);
                            if(jsonObject.has("booklist")){
                                JSONArray jsonArray=jsonObject.getJSONArray("booklist");
                                for (int i = 0; i <jsonArray.length() ; i++) {
                                    HashMap<String,String> map=new HashMap<String, String>();
                                    JSONObject jsonObject2=jsonArray.getJSONObject(i);
                                    map.put(Key_Name,jsonObject2.getString("tag_name"));
                                    map.put(Key_Total,jsonObject2.getString("total_book"));
                                    Book_Temp_List_Array.add(map);
                                }
                            }

                        }
                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(pd.isShowing())
            {
                pd.dismiss();
            }
            // The chips are built through the search task, so any text already typed in the box is
            // applied to the new data.
            callBookSearch();
        }
    }

    private class BookSearchAsync extends AsyncTask<Void, Void, Void>
    {
        String Result="";
        /**
         * Each search creates a new task, so matches never carry over between searches.
         */
        ArrayList<HashMap<String,String>> Found_Array=new ArrayList<HashMap<String, String>>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy= new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Cleared on the UI thread; the new results replace it only in onPostExecute.
            Book_List_Array=new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            HashMap<String,String> map;
            // isCancelled is checked for every item, so a search replaced by a newer keystroke
            // stops early.
            for (int i = 0; i <Book_Temp_List_Array.size() && !isCancelled() ; i++) {
                map=Book_Temp_List_Array.get(i);
                // Empty text keeps everything; otherwise the match is a case-insensitive substring
                // test, so "fic" matches "Science Fiction".
                if(strSearch.equals(""))
                {
                    Found_Array.add(map);
                }else {
                    if(map.get(Key_Name).toLowerCase().contains(strSearch.toLowerCase()))
                    {
                        Found_Array.add(map);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Book_List_Array=Found_Array;
            // A final reference keeps chip indexes tied to this exact list, even if a later search
            // replaces Book_List_Array.
            final ArrayList<HashMap<String,String>> chipArray=Book_List_Array;
            // The not-found text stays hidden here even when no entry matches.
            txtNoFound.setVisibility(View.GONE);
            final List<String> AllList;
            AllList=new ArrayList<String>();

            for (int i = 0; i <Book_List_Array.size() ; i++) {
                // Labels look like "Science Fiction (12)", in the same order as chipArray.
                AllList.add(""+ Book_List_Array.get(i).get(Key_Name)+" ("+Book_List_Array.get(i).get(Key_Total)+")");
            }

            String[] topics = AllList.toArray(new String[AllList.size()]);
            ChipListener chipListener=new ChipListener() {
                @Override
                public void chipSelected(int index) {
                    // The chip index is the entry's position in chipArray, which is why labels and
                    // chipArray must stay in the same order.
                    TempData.ShortNameMap=chipArray.get(index);
                    MyIntent.Goto(Short_List.this,Book_List.class);
                }
                @Override
                public void chipDeselected(int i) {

                }
            };


            // The cloud is rebuilt with the new labels after every search, and SINGLE mode allows
            // one selected chip at a time.
            new ChipCloud.Configure()
                    .chipCloud(chip_cloud)
                    .selectedColor(Color.parseColor("#696969"))
                    .selectedFontColor(Color.parseColor("#ffffff"))
                    .deselectedColor(Color.parseColor("#e1e1e1"))
                    .deselectedFontColor(Color.parseColor("#333333"))
                    .selectTransitionMS(300)
                    .deselectTransitionMS(250)
                    .labels(topics)
                    .mode(ChipCloud.Mode.SINGLE)
                    .allCaps(false)
                    .gravity(FlowLayout.Gravity.STAGGERED)
                    .textSize(getResources().getDimensionPixelSize(R.dimen.default_textsize))
                    .verticalSpacing(getResources().getDimensionPixelSize(R.dimen.vertical_spacing))
                    .minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing))
                    .chipListener(chipListener)
                    .build();

        }
    }


    public void back()
    {
        // Closes the screen with the default transition.
        finish();
    }
    @Override
    public void onBackPressed()
    {
        back();
    }
}
