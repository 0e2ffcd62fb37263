/*
 * Shows a menu of self-knowledge content. Four cards each write a type number and title into
 * shared TempData fields and open the general video list. A fifth card runs a background task that
 * resolves one book PDF, then either opens a stored copy or queues it for download. On create the
 * activity adds itself to TempData.Activity_Array and sets TempData.moduleType to 11, and on
 * destroy it removes itself from that list. The book task hands its result to onPostExecute
 * through its own fields, isOffline and map, which decide between ShowBook, a toast and starting
 * the download service.
 */
package zendator.selfknowledge;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import zendator.husbandwife.General_Video_List_Activity;
import zendator.org.Book_List;
import zendator.org.Download;
import zendator.org.DownloadData;
import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.org.ShowBook;
import zendator.org.TempData;
import zendator.utils.ConnectionDetector;
import zendator.utils.GetDataFromUrl;
import zendator.utils.MyIntent;
import zendator.utils.MySession;
import zendator.utils.PDFAvailable;
import zendator.utils.SetStatusBar;
import zendator.utils.StoregePath2;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfKnowledge_Option_Activity extends AppCompatActivity {
    TextView txtTitle;
    ImageView imgLeft;
    ConnectionDetector cn;
    CardView laySelfKnowledge0,laySelfKnowledge2,laySelfKnowledge3,laySelfKnowledge4,laySelfKnowledgeBook;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_knowledge_option_activity);
        SetStatusBar.set(SelfKnowledge_Option_Activity.this, R.color.colorPrimaryDark);
        // Paired with the removal in onDestroy, so the shared list holds this screen only while it
        // exists.
        TempData.Activity_Array.add(SelfKnowledge_Option_Activity.this);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        txtTitle.setText("నన్ను నేను తెలుసుకోవటం ఎలా? (ఆత్మ జ్ఞానం, ఆత్మ విద్య)");
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Set on every create and left as is afterwards, so it stays 11 until some other code
        // writes a new value.
        TempData.moduleType=11;
        cn = new ConnectionDetector(getApplicationContext());

        laySelfKnowledgeBook=(CardView)findViewById(R.id.laySelfKnowledgeBook);
        laySelfKnowledge2=(CardView)findViewById(R.id.laySelfKnowledge2);
        laySelfKnowledge3=(CardView)findViewById(R.id.laySelfKnowledge3);
        laySelfKnowledge0=(CardView)findViewById(R.id.laySelfKnowledge0);
        laySelfKnowledge4=(CardView)findViewById(R.id.laySelfKnowledge4);

        laySelfKnowledgeBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An AsyncTask instance can run only once, so each tap builds a new one; quick
                // repeated taps start several tasks side by side.
                new BookAsync ().execute();
            }
        });

        laySelfKnowledge2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are written before Goto, so they hold this card's choice when the
                // next screen opens. Whichever card was tapped last decides the values.
                TempData.SelfKnowledgeType=2;
                TempData.SelfKnowledgeTitle="చిత్రములు(PPT) ద్వారా,సైన్స్ ద్వారా ఆత్మజ్ఞానం/బ్రహ్మజ్ఞానం(దుఃఖం,నిరాశతో వచ్చే ఆలోచనలను ఎదుర్కోవటం ఎలా?) (Videos-March Batch)";
                MyIntent.Goto(SelfKnowledge_Option_Activity.this, General_Video_List_Activity.class);
            }
        });

        laySelfKnowledge3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TempData.SelfKnowledgeType=3;
                TempData.SelfKnowledgeTitle="చిత్రములు(PPT) ద్వారా,సైన్స్ ద్వారా ఆత్మజ్ఞానం/బ్రహ్మజ్ఞానం(దుఃఖం,నిరాశతో వచ్చే ఆలోచనలను ఎదుర్కోవటం ఎలా?) (Videos-April Batch)";
                MyIntent.Goto(SelfKnowledge_Option_Activity.this, General_Video_List_Activity.class);
            }
        });

        laySelfKnowledge0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cards use types 0, 2, 3 and 4; no card here sets 1.
                TempData.SelfKnowledgeType=0;
                TempData.SelfKnowledgeTitle="ఆత్మజ్ఞానం - కొండా లలిత అమ్మగారిచే ప్రవచనం (79 భాగాలు)";
                MyIntent.Goto(SelfKnowledge_Option_Activity.this, General_Video_List_Activity.class);
            }
        });

        laySelfKnowledge4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TempData.SelfKnowledgeType=4;
                TempData.SelfKnowledgeTitle="నిజాన్ని/సత్యాన్ని తెలియచేసే వీడియోలు";
                MyIntent.Goto(SelfKnowledge_Option_Activity.this, General_Video_List_Activity.class);
            }
        });

    }

    /**
     * Its fields carry the outcome from doInBackground to onPostExecute. An empty map means no
     * book record was built, and isOffline marks that a stored copy should be opened directly.
     */
    private class BookAsync extends AsyncTask<Void, Void, Void> {
        boolean isOffline = false;
        Progress_Dialog pd;
        HashMap<String, String> map = new HashMap<String, String>();
        ArrayList<HashMap<String, String>> Path_Array = new ArrayList<HashMap<String, String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pd = new Progress_Dialog(SelfKnowledge_Option_Activity.this);
            // A ColorDrawable of 0 is fully transparent, so only the dialog's own content shows.
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            String sPDFURL = "";
            String sTitlePDF = "";
            try {
                String response = "";

                // Offline, response stays empty, which triggers the built-in fallback below.
                if (cn.isConnectingToInternet()) {
                    response = GetDataFromUrl.GetData(URLString.getBookSelfKnowledge());
                    Log.e("Part Result", "-" + response);
                }

                // Fall back to the built-in book entry when offline or nothing came back
                if(response.equals("")){
                    // The fallback has exactly one topiclist entry, so the loop below always
                    // yields a title and a URL when offline.
                    response="{\"status\":\"Success\",\"totalrec\":1,\"topiclist\":[{\"vid_teltitle\":\"చిత్రములు(PPT) ద్వారా,సైన్స్ ద్వారా ఆత్మజ్ఞానం\\/బ్రహ్మజ్ఞానం(దుఃఖం,నిరాశతో వచ్చే ఆలోచనలను ఎదుర్కోవటం ఎలా?)\",\"vid_link\":\"https:\\/\\/www.library.example\\/e-Books\\/04-JnanaYogam\\/AthmaJnanam-Through-Pictures.pdf\"}]}";
                }

                JSONObject rootobj = new JSONObject(response);
                if (rootobj.has("topiclist")) {
                    JSONArray jsonArray = rootobj.getJSONArray("topiclist");
                    Log.e("JsonArray", "-" + jsonArray.length());
                    // Each pass overwrites both values, so with several entries only the last one
                    // is used. For example, with two entries the second entry's title and link
                    // win.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);

                        // A missing key throws JSONException and ends the loop; values from
                        // earlier entries stay in place.
                        sTitlePDF = jObj.getString("vid_teltitle");
                        sPDFURL = jObj.getString("vid_link");
                    }
                }

            } catch (JSONException e) {
                // Malformed JSON leaves sPDFURL empty, so nothing is queued. The downloading toast
                // and the service start are skipped.
                e.printStackTrace();
            }

            Log.e("sPDFURL", "=" + sPDFURL);
            Log.e("sTitlePDF", "=" + sTitlePDF);
            if (!sPDFURL.equals("")) {
                // Every space is removed, so "a b.pdf" becomes "ab.pdf". This stripped URL is what
                // gets compared with stored favourites, downloads and files, and what gets saved.
                sPDFURL = sPDFURL.replaceAll(" ", "");
                Path_Array = StoregePath2.getPath(getApplicationContext());
                ArrayList<HashMap<String, String>> DownloadList = DownloadData.getArray(getApplicationContext());
                ArrayList<HashMap<String, String>> DownloadingList = new ArrayList<HashMap<String, String>>();

                ArrayList<HashMap<String, String>> FavoritesList = MySession.getArrayFavorites(getApplicationContext());

                // Everything below needs a connection, unless a stored copy exists. Offline with
                // no stored copy, map stays empty and isOffline stays false.
                if (cn.isConnectingToInternet() || PDFAvailable.isAvailable(Path_Array, sPDFURL)) {

                    // The id, size "6.12" and page count "63" are fixed here and do not come from
                    // the fetched entry.
                    map.put(Book_List.Key_bid, "0");
                    map.put(Book_List.Key_title_english, sTitlePDF);
                    map.put(Book_List.Key_title_telugu, sTitlePDF);
                    map.put(Book_List.Key_service_type, "");
                    map.put(Book_List.Key_form, "");
                    map.put(Book_List.Key_format, "");
                    map.put(Book_List.Key_code, "");
                    map.put(Book_List.Key_size, "6.12");
                    map.put(Book_List.Key_author, "");
                    map.put(Book_List.Key_tag, "");
                    map.put(Book_List.Key_url, sPDFURL);
                    map.put(Book_List.Key_pages, "63");
                    map.put(Book_List.Key_quality, "");
                    map.put(Book_List.Key_downloads, "");
                    map.put(Book_List.Key_shares, "");
                    map.put(Book_List.Key_published_date, "");
                    map.put(Book_List.Key_publisher, "");
                    map.put(Book_List.Key_pageurl, sPDFURL);

                    // A favourite counts as a match only when its stored URL equals the stripped
                    // URL exactly.
                    int IsFavorites = 0;
                    for (int i = 0; i < FavoritesList.size(); i++) {
                        HashMap<String, String> mapFav = FavoritesList.get(i);
                        if (mapFav.get(Book_List.Key_url).equals(sPDFURL)) {
                            IsFavorites = 1;
                            break;
                        }
                    }

                    if (IsFavorites == 0) {
                        map.put(Book_List.Key_IsFavorites, "0");
                    } else {
                        map.put(Book_List.Key_IsFavorites, "1");
                    }
                    // Starts at "0". It becomes "1" when the URL is already in the download list
                    // or is added below, and "2" when a stored file is found.
                    map.put(Book_List.Key_IsDownload, "0");
                    map.put(Book_List.Key_Percentage, "0");

                    // An entry that is already queued returns early with isOffline false, so
                    // onPostExecute shows the downloading toast and starts the service if it is
                    // not running.
                    for (int i = 0; i < DownloadList.size(); i++) {
                        HashMap<String, String> mapDownload = DownloadList.get(i);
                        if (mapDownload.get(Book_List.Key_url).equals(sPDFURL)) {
                            map.put(Book_List.Key_IsDownload, "1");
                            return null;
                        }
                    }

                    // A file found on storage ends the task with isOffline set, so the book opens
                    // straight away instead of being queued.
                    if (PDFAvailable.isAvailable(Path_Array, sPDFURL)) {
                        map.put(Book_List.Key_IsDownload, "2");
                        isOffline = true;
                        return null;
                    } else {
                        map.put(Book_List.Key_IsDownload, "0");
                    }

                    // The record is saved to the download list while its flag is still "0". The
                    // flag is changed to "1" only after that, before the session copy is added.
                    DownloadData.addDownload(getApplicationContext(), map);

                    map.put(Book_List.Key_IsDownload, "1");
                    MySession.addDownload(getApplicationContext(), map);
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is closed before any navigation or toast, whichever outcome the task
            // reached.
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            if (isOffline) {
                // ShowBook gets the record through this shared static field, so the field must be
                // set before Goto.
                TempData.ListMap = map;
                MyIntent.Goto(SelfKnowledge_Option_Activity.this, ShowBook.class);
            } else if (!map.isEmpty()) {
                ToastMsg.mToastMsg(getApplicationContext(), "Book downloading...\nOnce download complete, you can read book,", 1);
            }
            // This runs after every outcome that filled the map, including when the stored copy is
            // opened. It is skipped if the service is already running.
            if (!Download.isMyServiceRunning(SelfKnowledge_Option_Activity.this) && !map.isEmpty()) {
                Download.start(SelfKnowledge_Option_Activity.this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate before the superclass tears the screen down.
        TempData.Activity_Array.remove(SelfKnowledge_Option_Activity.this);
        super.onDestroy();
    }
}
