/*
 * Shows a list of audio entries for one page type, read from the "PageType" entry of the shared
 * TempData.CategoryMap, and lets the user filter, sort, share and favourite them. onCreate sets
 * the title and, for every page type but Search, starts BookAsync at once. BookAsync fetches JSON
 * in the background and parses it into ListTemp_Array, then starts SearchAsync. SearchAsync
 * filters that list by the typed text, sorts it by the spinner choice and publishes it as
 * List_Array with a new adapter. Row clicks, clickShare and clickFav all index into List_Array by
 * position. Each call* method cancels the previous task of its kind before starting a new
 * instance.
 */
package zendator.audio;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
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

import zendator.org.MyApplication;
import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.ConnectionDetector;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetResources;
import zendator.utils.MyAsync;
import zendator.utils.MyIntent;
import zendator.utils.MySession;
import zendator.utils.SetStatusBar;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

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

public class Audio_List extends AppCompatActivity
{
    /**
     * Page type values are compared against TempData.CategoryMap.get(Key_PageType) in onCreate and
     * BookAsync to choose the title and the endpoint to fetch.
     */
    public static final String PageTypeCategory 	= "Category";

    /**
     * These labels fill the sort spinner and are matched in SearchAsync. PageTypeDefault matches
     * none of the sort branches there, so it leaves the fetched order unchanged.
     */
    public static final  String PageTypeDefault 	= "By Default";
    public static final  String PageTypeCode 		= "Code";
    public static final  String PageTypeTag 		= "By Tag";
    public static final  String PageTypePlays	 	= "Top Plays";
    public static final  String PageTypeShared 		= "Top Shared";
    public static final  String PageTypeSpeaker 	= "By Speaker";

    /**
     * These page types only choose the source list; they are not sort options.
     */
    public static final String PageTypeNewlyAdded 	= "Newly Added";
    public static final String PageTypeFavourites 	= "Favourites";
    public static final String PageTypeSearch 		= "Search";

    /**
     * Each row map uses these keys with the same names as the JSON fields that jsonToArray copies.
     * The exceptions are Key_IsFavorites, which is computed locally as "1" or "0", and
     * Key_PageType, which is read from TempData.CategoryMap.
     */
    public static final String Key_aud_id 				= "aud_id";
    public static final String Key_aud_category 		= "aud_category";
    public static final String Key_aud_catcode 			= "aud_catcode";
    public static final String Key_aud_engmaintitle 	= "aud_engmaintitle";
    public static final String Key_aud_telmaintitle 	= "aud_telmaintitle";
    public static final String Key_aud_engtitle 		= "aud_engtitle";
    public static final String Key_aud_teltitle 		= "aud_teltitle";
    public static final String Key_aud_format 			= "aud_format";
    public static final String Key_aud_tag 				= "aud_tag";
    public static final String Key_aud_channel 			= "aud_channel";
    public static final String Key_aud_speaker 			= "aud_speaker";
    public static final String Key_aud_code 			= "aud_code";
    public static final String Key_aud_part 			= "aud_part";
    public static final String Key_aud_link 			= "aud_link";
    public static final String Key_aud_views 			= "aud_views";
    public static final String Key_aud_shares 			= "aud_shares";
    public static final String Key_aud_pubdate 			= "aud_pubdate";
    public static final String Key_pageurl 				= "pageurl";
    public static final String Key_IsFavorites			= "IsFavorites";
    public static final String Key_PageType			    = "PageType";


    LinearLayout laySearchClick;
    ImageView imgLeft;
    RelativeLayout laySearch;

    ConnectionDetector cn;
    TextView txtTitle;
    EditText edSearch;
    ListView listView;
    Spinner spnFilter;
    Audio_List_Adapter audio_list_adapter;
    TextView txtNoFound;
    /**
     * ListTemp_Array holds the full, unfiltered result of the last fetch. List_Array holds the
     * filtered and sorted rows currently shown, and positions from the adapter index into it.
     * Short_Array holds the spinner labels in the same order as the spinner positions.
     */
    ArrayList<HashMap<String, String>> ListTemp_Array = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> List_Array = new ArrayList<HashMap<String, String>>();
    ArrayList<String> Short_Array = new ArrayList<String>();

    /**
     * The current task of each kind. These are replaced by callBook, callShareDownload and
     * callLocalBook, and cancelled in onDestroy.
     */
    BookAsync bookAsync;
    ShareDownloadAsync shareDownloadAsync;

    SearchAsync  searchAsync;
    /**
     * strSearch is the server query for the Search page and is cleared after each fetch.
     * strLocalSearch is the text filter SearchAsync applies. strActivityName is the base title, to
     * which SearchAsync appends the row count.
     */
    String strSearch				    = "";
    String strLocalSearch				= "";
    String strActivityName			    = "";

    @Override
    public void onResume()
    {
        super.onResume();

        // The analytics screen name is built from the current page type, for example "Top Plays
        // Audio List View".
        MyApplication.getInstance().trackScreenView(TempData.CategoryMap.get(Key_PageType)+" Audio List View");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        SetStatusBar.set(this, R.color.colorPrimaryDark);


        // The activity registers itself in the shared activity list; onDestroy removes it again.
        TempData.Activity_Array.add(this);

        spnFilter 	= findViewById(R.id.spnFilter);
        listView 	= findViewById(R.id.listView);
        txtTitle 	= findViewById(R.id.txtTitle);

        imgLeft 	= findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                back();
            }
        });

        txtNoFound 		= 	findViewById(R.id.txtNoFound);
        edSearch 		= 	findViewById(R.id.edSearch);
        laySearchClick 	= 	findViewById(R.id.laySearchClick);
        laySearch 		= 	findViewById(R.id.laySearch);

        txtNoFound.setVisibility(View.GONE);;
        laySearch.setVisibility(View.GONE);

        // Idle task instances are created up front so that onDestroy and the call* methods can
        // call isCancelled and cancel without null checks. bookAsync.pd stays null until
        // onPreExecute runs, which is why later code checks it for null.
        cn 					= new ConnectionDetector(getApplicationContext());
        bookAsync 		    = new BookAsync();
        searchAsync 	    = new SearchAsync();
        shareDownloadAsync  = new ShareDownloadAsync();

        RelativeLayout layMain = findViewById(R.id.layMain);
        // The background colour depends on the module type. Any value other than 0, 1 or 2 keeps
        // the layout's own colour.
        if(TempData.moduleType == 0)//AUDIO
        {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(),R.color.clr_Audio));
        }
        else if(TempData.moduleType == 1)//CHILD
        {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(),R.color.clr_Child));
        }
        else if(TempData.moduleType == 2)//SOCIAL
        {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(),R.color.clr_Social));
        }


        listView.setOnItemClickListener(new ListView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> av, View arg1, int pos, long id)
            {
                // pos indexes List_Array, the filtered list the adapter was built from, so the map
                // handed to Audio_Part_List is the row the user tapped.
                TempData.ListMap = List_Array.get(pos);
                MyIntent.Goto(Audio_List.this, Audio_Part_List.class);
            }
        });

        // The search button is hidden here and shown again only on the Search page. Every branch
        // calls equals on the page type, so TempData.CategoryMap must hold a Key_PageType entry
        // before this activity starts. A value matching no branch sets no title and starts no
        // fetch.
        laySearchClick.setVisibility(View.GONE);
        if(TempData.CategoryMap.get(Key_PageType).equals(PageTypeCategory))
        {
            // Category pages take their title from CategoryMap "acat_name_tel". Tag and speaker
            // pages take theirs from ShortNameMap "Name".
            strActivityName = TempData.CategoryMap.get("acat_name_tel");

            txtTitle.setText(TempData.CategoryMap.get("acat_name_tel"));

            callBook();
        }
        else if(TempData.CategoryMap.get(Key_PageType).equals(PageTypeTag))
        {
            strActivityName = TempData.ShortNameMap.get("Name");

            txtTitle.setText(TempData.ShortNameMap.get("Name"));

            callBook();
        }
        else if(TempData.CategoryMap.get(Key_PageType).equals(PageTypeSpeaker))
        {
            strActivityName = TempData.ShortNameMap.get("Name");

            txtTitle.setText(TempData.ShortNameMap.get("Name"));

            callBook();
        }
        else if(TempData.CategoryMap.get(Key_PageType).equals(PageTypeNewlyAdded))
        {
            strActivityName = PageTypeNewlyAdded;

            txtTitle.setText(PageTypeNewlyAdded);

            callBook();
        }
        else if(TempData.CategoryMap.get(Key_PageType).equals(PageTypeShared))
        {
            strActivityName = PageTypeShared;

            txtTitle.setText(PageTypeShared);

            callBook();
        }
        else if(TempData.CategoryMap.get(Key_PageType).equals(PageTypePlays))
        {
            strActivityName = PageTypePlays;

            txtTitle.setText(PageTypePlays);

            callBook();
        }
        else if(TempData.CategoryMap.get(Key_PageType).equals(PageTypeFavourites))
        {
            strActivityName = PageTypeFavourites;

            txtTitle.setText(PageTypeFavourites);

            callBook();
        }
        else if(TempData.CategoryMap.get(Key_PageType).equals(PageTypeSearch))
        {
            strActivityName = PageTypeSearch;

            txtTitle.setText(PageTypeSearch);

            txtNoFound.setVisibility(View.VISIBLE);
            laySearchClick.setVisibility(View.VISIBLE);
        }

        // On the Search page the edit text is the server query and is read only when search is
        // tapped. On every other page each edit stores the text and restarts SearchAsync, so the
        // loaded list is filtered as the user types.
        if(!TempData.CategoryMap.get(Key_PageType).equals(PageTypeSearch))
        {
            edSearch.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void afterTextChanged(Editable et)
                {
                    strLocalSearch= edSearch.getText().toString();
                    callLocalBook();
                }
            });
        }


        // Changing the sort choice re-runs the local filter and sort on the already loaded
        // ListTemp_Array; nothing is fetched again.
        spnFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                callLocalBook();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
            }
        });

        try
        {
            // The order of these labels must match the spinner positions, because SearchAsync
            // looks up Short_Array at the selected position.
            Short_Array.add(PageTypeDefault);
            Short_Array.add(PageTypePlays);
            Short_Array.add(PageTypeShared);
            Short_Array.add(PageTypeTag);
            Short_Array.add(PageTypeSpeaker);

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text, Short_Array);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnFilter.setAdapter(dataAdapter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // laySearch is made visible for every page type here, overriding the GONE set earlier in
        // onCreate.
        laySearch.setVisibility(View.VISIBLE);
        laySearchClick.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                callSearch();
            }
        });
    }

    /**
     * An empty query only shows a toast and fetches nothing. A non-empty query is stored in
     * strSearch, which BookAsync sends to the server for the Search page.
     */
    public void callSearch()
    {
        strSearch = edSearch.getText().toString();
        if(!strSearch.equals(""))
        {
            callBook();
        }
        else
        {
            ToastMsg.mToastMsg(getApplicationContext(), "Please enter what's on you mind.",1);
        }
    }


    @Override
    public void onDestroy()
    {
        // Each task is cancelled with interruption allowed. The progress dialog is dismissed so it
        // is not left showing over an activity that is being destroyed.
        TempData.Activity_Array.remove(this);
        super.onDestroy();

        if(!bookAsync.isCancelled())
        {
            bookAsync.cancel(true);
        }
        if(bookAsync.pd != null && bookAsync.pd.isShowing())
        {
            bookAsync.pd.dismiss();
        }

        if(!shareDownloadAsync.isCancelled())
        {
            shareDownloadAsync.cancel(true);
        }

        if(!searchAsync.isCancelled())
        {
            searchAsync.cancel(true);
        }
    }

    /**
     * Any running fetch is cancelled and its dialog closed before a new one starts. A fresh
     * BookAsync is built each time because an AsyncTask instance can execute only once.
     */
    public void callBook()
    {
        if(!bookAsync.isCancelled())
        {
            bookAsync.cancel(true);
        }
        if(bookAsync.pd != null && bookAsync.pd.isShowing())
        {
            bookAsync.pd.dismiss();
        }
        bookAsync= new BookAsync();
        MyAsync.callAsync(bookAsync);
    }

    /**
     * Cancelling the previous filter run means its onPostExecute is not called, so only the newest
     * run publishes its rows.
     */
    public void callLocalBook()
    {
        if(!searchAsync.isCancelled())
        {
            searchAsync.cancel(true);
        }
        searchAsync = new SearchAsync();
        MyAsync.callAsync(searchAsync);
    }

    /**
     * A fresh ShareDownloadAsync is created on each call, since a task instance cannot be executed
     * twice.
     */
    public void callShareDownload()
    {
        if(!shareDownloadAsync.isCancelled())
        {
            shareDownloadAsync.cancel(true);
        }
        shareDownloadAsync = new ShareDownloadAsync();
        MyAsync.callAsync(shareDownloadAsync);
    }


    /**
     * Fetches the list for the current page type, parses it into ListTemp_Array, and hands it on
     * to SearchAsync for display.
     */
    private class BookAsync extends AsyncTask<Void, Void, Void>
    {
        String Result 		= "";
        Progress_Dialog pd;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Sets a permit-all StrictMode thread policy; because this runs in onPreExecute, it
            // applies to the main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // Touching outside the dialog dismisses only the dialog; the fetch itself keeps
            // running.
            pd = new Progress_Dialog(Audio_List.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();


            // Both lists are reset and an empty adapter is attached, so the old rows disappear
            // while loading. ListTemp_Array is replaced again in doInBackground.
            List_Array = new ArrayList<HashMap<String, String>>();
            ListTemp_Array = new ArrayList<HashMap<String, String>>();
            audio_list_adapter = new Audio_List_Adapter(Audio_List.this, List_Array);
            listView.setAdapter(audio_list_adapter);
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            ArrayList<HashMap<String, String>> favoritesArray = new ArrayList<HashMap<String, String>>();
            favoritesArray = MySession.getArrayFavorites(getApplicationContext());

            // When offline, ListTemp_Array stays the empty list set in onPreExecute, so
            // onPostExecute shows txtNoFound.
            if(cn.isConnectingToInternet())
            {
                if(TempData.CategoryMap.get(Key_PageType).equals(PageTypeCategory))
                {
                    Result = GetDataFromUrl.GetData(URLString.getAudioByCategoryId(TempData.CategoryMap.get("acat_id")));
                    Log.e("Category Audio Result", "-" + Result);
                }
                else if(TempData.CategoryMap.get(Key_PageType).equals(PageTypeTag))
                {
                    Result = GetDataFromUrl.GetData(URLString.getAudioTag(TempData.ShortNameMap.get("Name")));
                    // Tag responses keep their list under "taglist". Renaming it lets jsonToArray
                    // find "audiolist". String.replace rewrites every occurrence in the raw text.
                    Result = Result.replace("taglist", "audiolist");
                    Log.e("Tag Result", "-" + Result);
                }
                else if(TempData.CategoryMap.get(Key_PageType).equals(PageTypeSpeaker))
                {
                    Result = GetDataFromUrl.GetData(URLString.getAudioSpeaker(TempData.ShortNameMap.get("Name")));
                    // Speaker responses are renamed the same way, from "speakerlist" to
                    // "audiolist".
                    Result = Result.replace("speakerlist", "audiolist");
                    Log.e("Speaker Result", "-" + Result);
                }
                else if(TempData.CategoryMap.get(Key_PageType).equals(PageTypeNewlyAdded))
                {
                    Result = GetDataFromUrl.GetData(URLString.getAudioByNewly());
                    Log.e("NewlyAdded Result", "-" + Result);
                }
                else if(TempData.CategoryMap.get(Key_PageType).equals(PageTypeShared))
                {
                    Result = GetDataFromUrl.GetData(URLString.getAudioByShared());
                    Log.e("Shared Result", "-" + Result);
                }
                else if(TempData.CategoryMap.get(Key_PageType).equals(PageTypePlays))
                {
                    Result = GetDataFromUrl.GetData(URLString.getAudioByView());
                    Log.e("Viewed Result", "-" + Result);
                }
                else if(TempData.CategoryMap.get(Key_PageType).equals(PageTypeSearch))
                {
                    Result = GetDataFromUrl.GetData(URLString.getSearchAudio(strSearch));
                    Log.e("Search Result", "-" + Result);
                }
                else if(TempData.CategoryMap.get(Key_PageType).equals(PageTypeFavourites))
                {
                    // The stored favourite ids are joined with commas. For example, ids 12, 40 and
                    // 7 give "12,40,7". With no favourites, ids stays "" and that empty string is
                    // sent.
                    ArrayList<HashMap<String, String>> fav= MySession.getArrayAudioFavorites(getApplicationContext());

                    String ids = "";
                    for (int i = 0; i < fav.size(); i++)
                    {
                        if(ids.equals(""))
                        {
                            ids = fav.get(i).get(Key_aud_id);
                        }
                        else
                        {
                            ids+= ","+fav.get(i).get(Key_aud_id);
                        }
                    }

                    Result = GetDataFromUrl.GetData(URLString.getAudioByID(ids));
                    Log.e("Favourites Result", "-" + Result);
                }

                // A page type with no branch leaves Result as "", and jsonToArray returns an empty
                // list for it.
                ListTemp_Array = jsonToArray(Result,favoritesArray);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // The dialog may already have been dismissed by a touch outside it, hence the
            // isShowing check.
            if(pd.isShowing())
            {
                pd.dismiss();
            }

            // Clearing strSearch means each server query is used for only one fetch; callSearch
            // must set it again before the next one.
            strSearch = "";

            // List_Array is filled only through SearchAsync, which applies the current filter text
            // and spinner choice to the newly fetched rows.
            callLocalBook();

            // The no-results label follows the unfiltered count. Rows hidden by the local filter
            // therefore leave the label hidden even if no row is shown.
            if(ListTemp_Array.size() == 0)
            {
                txtNoFound.setVisibility(View.VISIBLE);
            }
            else
            {
                txtNoFound.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Filters ListTemp_Array by strLocalSearch, orders the result by the spinner choice, and
     * publishes it as List_Array.
     */
    private class SearchAsync extends AsyncTask<Void, Void, Void>
    {
        String Result 		= "";
        String strFilter 	= "";
        ArrayList<HashMap<String, String>> Filtered_Array = new ArrayList<HashMap<String, String>>();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // The sort label is read on the main thread before the background work starts, so the
            // spinner is only touched from the UI thread.
            strFilter 	= Short_Array.get(spnFilter.getSelectedItemPosition());
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            // Rows go to a list of this run's own, handed to the activity in onPostExecute: a
            // cancelled earlier run may still be adding.
            ArrayList<HashMap<String, String>> List_Array = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < ListTemp_Array.size(); i++)
            {
                HashMap<String, String> tempsMap = ListTemp_Array.get(i);

                // All searchable fields are joined with spaces, and a missing value becomes the
                // text "null". Matching is a case-insensitive substring test: the filter "ram"
                // matches a row whose speaker is "Ramesh". An empty filter keeps every row.
                String tempString = "";

                tempString+=tempsMap.get(Key_aud_catcode);
                tempString+=" "+tempsMap.get(Key_aud_engmaintitle);
                tempString+=" "+tempsMap.get(Key_aud_telmaintitle);
                tempString+=" "+tempsMap.get(Key_aud_engtitle);
                tempString+=" "+tempsMap.get(Key_aud_teltitle);
                tempString+=" "+tempsMap.get(Key_aud_tag);
                tempString+=" "+tempsMap.get(Key_aud_channel);
                tempString+=" "+tempsMap.get(Key_aud_speaker);
                tempString+=" "+tempsMap.get(Key_aud_part);


                if(strLocalSearch.equals(""))
                {
                    List_Array.add(tempsMap);
                }
                else
                {
                    if(tempString.toLowerCase().contains(strLocalSearch.toLowerCase()))
                    {
                        List_Array.add(tempsMap);
                    }
                }
            }

            // Plays and Shared sort numerically from highest to lowest. Tag and Speaker sort
            // alphabetically, ignoring case. Any other label keeps the server order.
            if(strFilter.equals(PageTypeCode))
            {
                List_Array = setListOrderByString(List_Array, Key_aud_code);
            }
            else if(strFilter.equals(PageTypePlays))
            {
                List_Array = setListOrderByint(List_Array, Key_aud_views);
            }
            else if(strFilter.equals(PageTypeShared))
            {
                List_Array = setListOrderByint(List_Array, Key_aud_shares);
            }
            else if(strFilter.equals(PageTypeTag))
            {
                List_Array = setListOrderByString(List_Array, Key_aud_tag);
            }
            else if(strFilter.equals(PageTypeSpeaker))
            {
                List_Array = setListOrderByString(List_Array, Key_aud_speaker);
            }

            Filtered_Array = List_Array;
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // This runs on the UI thread. It replaces List_Array with this run's list, attaches a
            // new adapter, and shows the count in the title, for example "Top Plays (12)".
            List_Array = Filtered_Array;
            audio_list_adapter = new Audio_List_Adapter(Audio_List.this, List_Array);
            audio_list_adapter.notifyDataSetChanged();

            listView.setAdapter(audio_list_adapter);

            txtTitle.setText(strActivityName+" ("+List_Array.size()+")");
        }
    }


    /**
     * Reports a share to the server for the aud_id in TempData.ListMap, which clickShare sets
     * before starting the task. The response is only logged.
     */
    private class ShareDownloadAsync extends AsyncTask<Void, Void, Void>
    {
        String Result 		= "";

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            Result = GetDataFromUrl.GetData(URLString.callViewsShares(false, "aud",TempData.ListMap.get(Key_aud_id)));
            Log.e("Share Result","-"+Result);

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {

        }
    }

    /**
     * Parses the "audiolist" array into one map per entry. An empty Result, or a response without
     * "audiolist", gives an empty list. Every listed field must be present: a missing one throws
     * JSONException inside the loop, the exception is caught, and the rows parsed before the
     * failure are returned.
     */
    public ArrayList<HashMap<String, String>> jsonToArray(String Result, ArrayList<HashMap<String, String>> favoritesArray2)
    {
        ArrayList<HashMap<String, String>> favoritesArray = new ArrayList<HashMap<String, String>>();
        // The saved audio favourites are read once per parse and compared by id against every
        // entry.
        favoritesArray = MySession.getArrayAudioFavorites(getApplicationContext());

        ArrayList<HashMap<String, String>> book_array = new ArrayList<HashMap<String, String>>();
        try
        {
            if(!Result.equals(""))
            {
                JSONObject json 		= new JSONObject(Result);
                if(json.has("audiolist"))
                {
                    JSONArray jsonarray 	= json.getJSONArray("audiolist");

                    for (int i = 0; i < jsonarray.length(); i++)
                    {
                        JSONObject Message 		= jsonarray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put(Key_aud_id					, Message.getString(Key_aud_id));
                        map.put(Key_aud_category			, Message.getString(Key_aud_category));
                        map.put(Key_aud_catcode				, Message.getString(Key_aud_catcode));
                        map.put(Key_aud_engmaintitle		, Message.getString(Key_aud_engmaintitle));
                        map.put(Key_aud_telmaintitle		, Message.getString(Key_aud_telmaintitle));
                        map.put(Key_aud_engtitle			, Message.getString(Key_aud_engtitle));
                        map.put(Key_aud_teltitle			, Message.getString(Key_aud_teltitle));
                        map.put(Key_aud_format				, Message.getString(Key_aud_format));
                        map.put(Key_aud_tag					, Message.getString(Key_aud_tag));
                        map.put(Key_aud_channel				, Message.getString(Key_aud_channel));
                        map.put(Key_aud_speaker				, Message.getString(Key_aud_speaker));
                        map.put(Key_aud_code				, Message.getString(Key_aud_code));
                        map.put(Key_aud_part				, Message.getString(Key_aud_part));
                        map.put(Key_aud_link				, Message.getString(Key_aud_link));
                        map.put(Key_aud_views				, Message.getString(Key_aud_views));
                        map.put(Key_aud_shares				, Message.getString(Key_aud_shares));
                        map.put(Key_aud_pubdate			    , Message.getString(Key_aud_pubdate));
                        map.put(Key_pageurl				    , Message.getString(Key_pageurl));

                        String book_id = Message.getString(Key_aud_id);

                        // The entry is flagged "1" if its aud_id equals any saved favourite id,
                        // otherwise "0". The adapter and clickFav read this flag.
                        boolean IsFavorites = false;
                        for (int j = 0; j < favoritesArray.size(); j++)
                        {
                            String favId = favoritesArray.get(j).get(Key_aud_id);
                            if(favId.equals(book_id))
                            {
                                IsFavorites = true;
                                break;
                            }
                        }

                        if(IsFavorites)
                        {
                            map.put(Key_IsFavorites			    , "1");
                        }
                        else
                        {
                            map.put(Key_IsFavorites			    , "0");
                        }

                        book_array.add(map);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return book_array;
    }

    // Sorts descending by the numeric value stored under Key; empty or "null" counts as 0
    protected ArrayList<HashMap<String, String>> setListOrderByint(ArrayList<HashMap<String, String>> list, final String Key)
    {
        Collections.sort(list, new Comparator<HashMap<String, String>>()
        {
            public int compare(HashMap<String, String> one, HashMap<String, String> two)
            {
                try
                {
                    String number1 = one.get(Key);
                    String number2 = two.get(Key);

                    if (number1.equals("") || number1.equals("null"))
                    {
                        number1 = "0";
                    }

                    if (number2.equals("") || number2.equals("null"))
                    {
                        number2 = "0";
                    }

                    int int1 = Integer.valueOf(number1);
                    int int2 = Integer.valueOf(number2);

                    // The arguments are compared in reverse order, which gives a descending sort.
                    // For example, views "5", "20" and "" become 20, 5, 0.
                    return Integer.valueOf(int2).compareTo(Integer.valueOf(int1));
                }
                catch (ParseException e)
                {
                    throw new IllegalArgumentException(e);
                }
            }
        });

        return list;
    }

    /**
     * Sorts the list in place in ascending order, ignoring case, and returns the same list. For
     * example, "b" and "A" sort as "A" then "b".
     */
    protected ArrayList<HashMap<String, String>> setListOrderByString(ArrayList<HashMap<String, String>> list, final String Key)
    {
        Collections.sort(list, new Comparator<HashMap<String, String>>()
        {
            public int compare(HashMap<String, String> one, HashMap<String, String> two)
            {
                try
                {
                    String name1 = one.get(Key);
                    String name2 = two.get(Key);

                    return name1.toLowerCase().compareTo(name2.toLowerCase());
                }
                catch (ParseException e)
                {
                    throw new IllegalArgumentException(e);
                }
            }
        });

        return list;
    }

    /**
     * posSelect indexes List_Array. The chosen row is stored in TempData.ListMap, and the share is
     * reported only when online. The message is the row's aud_teltitle plus its pageurl, followed
     * by an app attribution line. Type codes FB, TW, ML, WTA and SR pick the target; any other
     * code only records the event.
     */
    public void clickShare(int posSelect, String type)
    {
        TempData.ListMap = List_Array.get(posSelect);

        if (cn.isConnectingToInternet())
        {
            callShareDownload();
        }

        String strShareClz ="From " + getApplicationContext().getString(R.string.app_name) + " Android App.";

        String pageurl =(String) TempData.ListMap.get(Key_pageurl);

        MyApplication.getInstance().trackEvent("Audio Share","Click","Click On Share "+pageurl);

        String strSendLink = TempData.ListMap.get(Key_aud_teltitle)+"\n"+pageurl;

        if (type.equals("FB"))
        {
            try
            {
                String urlToShare =  strSendLink+"\n"+strShareClz;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");

                intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
                // This lists the installed activities that accept a plain-text ACTION_SEND intent.
                List<ResolveInfo> matches = getPackageManager().queryIntentActivities(intent, 0);
                boolean started = false;
                for (ResolveInfo info : matches) {
                    // Picks the first share target whose activity class name contains "facebook".
                    // If none matches, or an exception is thrown, the web sharer below is used.
                    if (info.activityInfo.name.contains("facebook"))
                    {
                        ActivityInfo activity = info.activityInfo;
                        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        intent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.setComponent(name);
                        startActivity(intent);
                        started = true;
                        break;
                    }
                }
                if (!started)
                {
                    throw new ActivityNotFoundException();
                }
            }
            catch (Exception e)
            {
                // The web sharer receives only the URL-encoded pageurl, not the title or the
                // attribution line.
                String sharerURL = "https://www.facebook.com/sharer/sharer.php?u=" + urlEncode(pageurl);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerURL));

                startActivity(intent);
            }
        }
        else if (type.equals("TW"))
        {
            String whatsAppMsg = strSendLink+"\n"+strShareClz;

            Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, whatsAppMsg);
            whatsappIntent.setType("text/plain");

            final PackageManager pm = getPackageManager();
            // Looks for an activity whose package starts with "com.twitter.android". If none is
            // found, the web tweet page opens instead, with the whole message URL-encoded into its
            // text parameter.
            final List<ResolveInfo> matches = pm.queryIntentActivities(whatsappIntent, PackageManager.MATCH_DEFAULT_ONLY);

            boolean isWhatsAppFound = false;
            for (final ResolveInfo info : matches) {
                if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                    whatsappIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    isWhatsAppFound = true;

                    startActivity(whatsappIntent);

                    break;
                }
            }
            if (!isWhatsAppFound) {
                Intent intent = new Intent();

                intent.putExtra(Intent.EXTRA_TEXT, whatsAppMsg);

                intent.setAction(Intent.ACTION_VIEW);
                String url = "https://twitter.com/intent/tweet?text=" + urlEncode(whatsAppMsg);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }
        else if (type.equals("ML"))
        {
            // An empty recipient list leaves the address blank. The attribution line becomes the
            // subject and the title plus link becomes the body, shown through a chooser.
            String[] mailto=new String[0];

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,mailto);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strShareClz);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,strSendLink);

            try
            {
                this.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            }
            catch (android.content.ActivityNotFoundException ex)
            {
                ToastMsg.mToastMsg(getApplicationContext(), "There are no email clients installed.", 1);
            }

        }
        else if (type.equals("WTA"))
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // Restricting the package to "com.whatsapp" makes startActivity throw
            // ActivityNotFoundException when that app is missing, and the catch turns this into a
            // toast.
            shareIntent.setPackage("com.whatsapp");
            shareIntent.putExtra(Intent.EXTRA_TEXT, strSendLink+"\n"+strShareClz);

            try
            {
                startActivity(shareIntent);
            }
            catch (ActivityNotFoundException ex)
            {
                ToastMsg.mToastMsg(getApplicationContext(), "Whatsapp have not been installed.", 1);
            }

        }
        else if (type.equals("SR"))
        {
            // A generic plain-text share is started without a chooser.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("text/plain");

            shareIntent.putExtra(Intent.EXTRA_TEXT, strSendLink+"\n"+strShareClz);

            startActivity(shareIntent);
        }
    }

    /**
     * TempData.ListMap is the same map object as the row at pos, and ListTemp_Array holds the same
     * map. Flipping Key_IsFavorites here therefore updates both lists, and the new flag survives a
     * later re-filter. The change is stored through MySession add or remove before the adapter is
     * refreshed.
     */
    public void clickFav(int pos)
    {
        TempData.ListMap = List_Array.get(pos);

        String pageurl = TempData.ListMap.get(Key_pageurl);


        if(List_Array.get(pos).get(Key_IsFavorites).equals("1"))
        {
            MyApplication.getInstance().trackEvent("Audio Remove Favourites","Click","Click On Remove Favourites "+pageurl);

            MySession.removeAudioFavorites(getApplicationContext(),List_Array.get(pos).get(Key_aud_id));
            TempData.ListMap.put(Key_IsFavorites, "0");
            ToastMsg.mToastMsg(getApplicationContext(), "Removed From Favorites", 1);
        }
        else
        {
            MyApplication.getInstance().trackEvent("Audio Add Favourites","Click","Click On Add Favourites "+pageurl);
            MySession.addAudioFavorites(getApplicationContext(),List_Array.get(pos));
            TempData.ListMap.put(Key_IsFavorites, "1");
            ToastMsg.mToastMsg(getApplicationContext(), "Added To Favorites", 1);
        }

        // This sets back the same map object that was changed above; the refresh that follows
        // redraws the row's favourite state.
        List_Array.set(pos, TempData.ListMap);

        audio_list_adapter.notifyDataSetChanged();
    }

    /**
     * Encodes text for use in a URL query: a space becomes "+" and "&" becomes "%26". It returns
     * "" only if UTF-8 is unavailable.
     */
    private String urlEncode(String input)
    {
        try
        {
            return URLEncoder.encode(input, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            Log.wtf("Error", "UTF-8 should always be supported", e);
            return "";
        }
    }

    /**
     * Closing the screen only finishes the activity; onDestroy then cancels the tasks.
     */
    public void back()
    {
        finish();
    }

    /**
     * The system back button follows the same path as the on-screen back icon.
     */
    @Override
    public void onBackPressed()
    {
        back();
    }
}
