/*
 * Shows a menu of cards for one topic. The book card runs a background task that fetches a book
 * link, builds a book record, and then either opens the book from device storage or queues it for
 * download. The other five cards store a type number and a title in shared static TempData fields,
 * then open a video list or an image screen. The activity adds itself to TempData.Activity_Array
 * on create and removes itself on destroy.
 */
package zendator.husbandwife;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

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

public class Husband_Wife_Activity extends AppCompatActivity {

    /**
     * Each card is bound in onCreate. The book card starts BookAsync; the rest route by a TempData
     * type number.
     */
    CardView layHusbandWifeBook,layHusbandWifePicture3,layHusbandWifePicture4,layHusbandWifeVideo1,layHusbandWifeVideo2;
    CardView layHusbandWifePicture5; 
    ImageView imgLeft;
    TextView txtTitle;
    /**
     * Set in onCreate before any listener can fire. BookAsync checks it twice on its worker
     * thread, so connectivity can change between the two checks.
     */
    ConnectionDetector cn;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.husband_wife_activity);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        // Pairs with the removal in onDestroy, so the shared list holds this screen only while it
        // exists.
        TempData.Activity_Array.add(Husband_Wife_Activity.this);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        txtTitle.setText("భార్య, భర్త సంతోషంగా ఉండటం ఎలా?(ఉచిత పుస్తకం,కౌన్సిలింగ్,అన్యోన్యత సూత్రాలు)");

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Written every time this screen is created, so it overwrites any value an earlier screen
        // left in the shared field.
        TempData.moduleType = 14;

        cn = new ConnectionDetector(getApplicationContext());
        layHusbandWifeBook = (CardView) findViewById(R.id.layHusbandWifeBook);
        layHusbandWifePicture3 = (CardView) findViewById(R.id.layHusbandWifePicture3);
        layHusbandWifePicture4 = (CardView) findViewById(R.id.layHusbandWifePicture4);
        layHusbandWifeVideo1 = (CardView) findViewById(R.id.layHusbandWifeVideo1);
        layHusbandWifeVideo2 = (CardView) findViewById(R.id.layHusbandWifeVideo2);
        layHusbandWifePicture5 = (CardView) findViewById(R.id.layHusbandWifePicture5);

        layHusbandWifeBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is built per tap because an AsyncTask instance can run only once;
                // executing it again throws IllegalStateException.
                new BookAsync().execute();
            }
        });


        layHusbandWifeVideo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types 1 and 2 open the video list and types 3 to 5 open the image screen. The
                // Goto call passes only the context and the target class, so the type and title
                // must be in TempData before it runs.
                TempData.HusbandWifeType = 1;
                TempData.HusbandWifeTitle="భార్య,భర్త అన్యోన్యత తెలియచేసే సినిమాలు";
                MyIntent.Goto(Husband_Wife_Activity.this,General_Video_List_Activity.class);
            }
        });

        layHusbandWifeVideo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TempData.HusbandWifeType = 2;
                TempData.HusbandWifeTitle="భార్య,భర్త అన్యోన్యత తెలియచేసే షార్ట్ ఫిల్మ్";
                MyIntent.Goto(Husband_Wife_Activity.this,General_Video_List_Activity.class);
            }
        });

        layHusbandWifePicture3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TempData.HusbandWifeType = 3;
                TempData.HusbandWifeTitle="భార్య,భర్త కౌన్సిలింగ్(ప్రశ్న+జవాబు)";
                MyIntent.Goto(Husband_Wife_Activity.this,HusbandWife_Image_Activity.class);
            }
        });

        layHusbandWifePicture4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TempData.HusbandWifeType = 4;
                TempData.HusbandWifeTitle="భార్య,భర్త అన్యోన్యత సూత్రాలు";
                MyIntent.Goto(Husband_Wife_Activity.this,HusbandWife_Image_Activity.class);
            }
        });

        layHusbandWifePicture5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TempData.HusbandWifeType = 5;
                TempData.HusbandWifeTitle="భార్య,భర్త జోక్స్";
                MyIntent.Goto(Husband_Wife_Activity.this,HusbandWife_Image_Activity.class);
            }
        });

    }




    /**
     * Builds one book record in map on a worker thread. map stays empty when no link is found, or
     * when the device is offline and the file is not stored. onPostExecute uses that emptiness and
     * isOffline to choose between opening the book, showing a toast, and starting the download
     * service.
     */
    private class BookAsync extends AsyncTask<Void, Void, Void> {
        Progress_Dialog pd;
        HashMap<String, String> map = new HashMap<String, String>();
        /**
         * Becomes true only when the file is on storage but its link is not in the DownloadData
         * list.
         */
        boolean isOffline = false;
        ArrayList<HashMap<String, String>> Path_Array = new ArrayList<HashMap<String, String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new Progress_Dialog(Husband_Wife_Activity.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The user can dismiss the dialog by tapping outside it; the task keeps running
            // regardless.
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            String sPDFURL = "", sTitlePDF = "";
            String sResult = "";
            try
            {
                // When offline, sResult stays empty and the built-in JSON below is parsed instead.
                if (cn.isConnectingToInternet()) {
                    sResult = GetDataFromUrl.GetData(URLString.getBookHusbunad());
                    Log.e("Part Result", "-" + sResult);
                }
                // An empty reply, whether from being offline or from the server, is replaced by
                // built-in JSON holding one topic entry, so a link is still available.
                if(sResult.equals("")) {
                    sResult = "{\"status\":\"Success\",\"totalrec\":1,\"topiclist\":[{\"hw_id\":0,\"hw_views\":0,\"hw_shares\":0,\"hw_format\":\"Book\",\"hw_link\":\"https:\\/\\/www.library.example\\/e-Books\\/BharyaBhartaAnyonyamgaaVundalante.pdf\"}]}";
                }
                JSONObject jobjectBook = new JSONObject(sResult);
                if(jobjectBook.has("topiclist"))
                {
                    JSONArray jarray = jobjectBook.getJSONArray("topiclist");
                    Log.e("JsonArray", "-" + jarray.length());
                    // Only the last entry's hw_link survives. With three entries, sPDFURL ends as
                    // the third entry's link. The title is fixed and does not come from the reply.
                    for (int i = 0; i < jarray.length(); i++)
                    {
                        JSONObject object = jarray.getJSONObject(i);
                        sTitlePDF = "Husband Wife Book";
                        sPDFURL = object.getString("hw_link");
                    }
                }
            }
            catch (JSONException e)
            {
                // A parse failure or a missing hw_link key leaves sPDFURL with the last value
                // read, or empty. An empty link skips all record building below.
                e.printStackTrace();
            }
            Log.e("sPDFURL","="+sPDFURL);
            Log.e("sTitlePDF","="+sTitlePDF);

            if(!sPDFURL.equals(""))
            {
                // Spaces are stripped before the link is compared with the stored lists and saved
                // into the record.
                sPDFURL = sPDFURL.replaceAll(" ", "");
                Path_Array = StoregePath2.getPath(getApplicationContext());
                ArrayList<HashMap<String, String>> Download_Array = DownloadData.getArray(getApplicationContext());
                ArrayList<HashMap<String, String>> Upload_History = new ArrayList<HashMap<String, String>>();
                ArrayList<HashMap<String, String>> Favorites_Array = MySession.getArrayFavorites(getApplicationContext());

                // Offline, this returns with the map still empty, unless the file is already on the
                // device. onPostExecute then shows no toast and does not start the download service.
                if (!cn.isConnectingToInternet() && !PDFAvailable.isAvailable(Path_Array, sPDFURL)) {
                    return null;
                }

                map.put(Book_List.Key_bid, "0");
                map.put(Book_List.Key_title_english, sTitlePDF);
                map.put(Book_List.Key_title_telugu, sTitlePDF);
                map.put(Book_List.Key_service_type, "");
                map.put(Book_List.Key_form, "");
                map.put(Book_List.Key_format, "");
                map.put(Book_List.Key_code, "");
                // Size and page count are fixed values here, not read from the server reply.
                map.put(Book_List.Key_size, "13.6");
                map.put(Book_List.Key_author, "");
                map.put(Book_List.Key_tag, "");
                map.put(Book_List.Key_url, sPDFURL);
                map.put(Book_List.Key_pages, "264");
                map.put(Book_List.Key_quality, "");
                map.put(Book_List.Key_downloads, "");
                map.put(Book_List.Key_shares, "");
                map.put(Book_List.Key_published_date, "");
                map.put(Book_List.Key_publisher, "");
                map.put(Book_List.Key_pageurl, sPDFURL);

                boolean isFound = false;

                // Linear scan of saved favourites by URL. A match sets the favourite flag to "1",
                // and no match leaves it "0".
                for (int j = 0; j < Favorites_Array.size(); j++) {
                    if (Favorites_Array.get(j).get(Book_List.Key_url).equals(sPDFURL)) {
                        isFound = true;
                        break;
                    } else {
                        isFound = false;
                    }
                }
                if (isFound) {
                    map.put(Book_List.Key_IsFavorites, "1");
                } else {
                    map.put(Book_List.Key_IsFavorites, "0");
                }

                isFound = false;

                // Defaults are set before the download checks, which may overwrite them.
                map.put(Book_List.Key_IsDownload, "0");
                map.put(Book_List.Key_Percentage, "0");

                //check Downloaded or not
                for (int k1 = 0; k1 < Download_Array.size(); k1++) {
                    if (Download_Array.get(k1).get(Book_List.Key_url).equals(sPDFURL)) {
                        isFound = true;
                        break;
                    } else {
                        isFound = false;
                    }
                }

                // Three outcomes. If the link is in the DownloadData list, the flag becomes "1".
                // If the file is only on storage, the flag becomes "2" and isOffline opens the
                // book. If neither holds, the record is queued as a new download.
                if (isFound) {

                    map.put(Book_List.Key_IsDownload, "1");
                } else {
                    boolean isOfflineDownload = false;

                    //check Offline Downloaded or not
                    if (PDFAvailable.isAvailable(Path_Array, sPDFURL)) {
                        isFound = true;
                        isOfflineDownload = true;
                    } else {
                        isFound = false;
                        isOfflineDownload = false;
                    }

                    if (isFound) {

                        if (isOfflineDownload) {
                            isOffline = true;

                            isFound = false;
                            map.put(Book_List.Key_IsDownload, "2");
                        } else {
                            isFound = false;
                            map.put(Book_List.Key_IsDownload, "0");
                        }


                    } else {
                        // The record goes to DownloadData while its flag is "0". The flag then
                        // changes to "1" before the same map is passed to MySession.
                        map.put(Book_List.Key_IsDownload, "0");

                        DownloadData.addDownload(getApplicationContext(), map);
                        map.put(Book_List.Key_IsDownload, "1");
                        MySession.addDownload(getApplicationContext(), map);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissed only if still visible, because a tap outside may already have closed it.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // The record reaches ShowBook through the static TempData.ListMap, not through the
            // intent. Otherwise a non-empty map means a download was queued or already listed, so
            // the toast is shown.
            if (isOffline) {

                TempData.ListMap = map;
                MyIntent.Goto(Husband_Wife_Activity.this, ShowBook.class);
            } else if (!map.isEmpty()) {
                ToastMsg.mToastMsg(getApplicationContext(), "Book downloading...\nOnce download complete, you can read book,", Toast.LENGTH_LONG);
            }

            // Starts the service only when it is not running and a record exists. This also
            // applies on the isOffline branch: with the book on storage and the service stopped,
            // the book opens and the service starts.
            boolean isDownload = Download.isMyServiceRunning(Husband_Wife_Activity.this);

            if (!isDownload && !map.isEmpty())
                Download.start(Husband_Wife_Activity.this);
        }
    }




    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the shared list never keeps a destroyed activity.
        TempData.Activity_Array.remove(Husband_Wife_Activity.this);
        super.onDestroy();
    }
}
