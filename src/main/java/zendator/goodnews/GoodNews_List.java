/*
 * Shows a list of good-news items fetched for a date range, a tag or the saved favourites, and
 * lets the user open, share, favourite and download them. onCreate picks the query from
 * TempData.NewsType and ends by calling callBook. BookAsync then fetches JSON, turns it into row
 * maps through jsonToArray, marks each row's download state and splits the rows into image and
 * non-image lists before handing them to a new GoodNews_List_Adapter. The click methods act on
 * List_Array by position and pass the chosen row through TempData.ListMap, which the share-report
 * task and the image download read later. PDF progress comes back through a broadcast receiver
 * that is live between onResume and onPause.
 */
package zendator.goodnews;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;

import zendator.org.Book_List;
import zendator.org.Download;
import zendator.org.DownloadData;
import zendator.org.MyApplication;
import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.org.ShowBook;
import zendator.org.TempData;
import zendator.utils.ConnectionDetector;
import zendator.utils.ConvertDate;
import zendator.utils.GetDataFromUrl;
import zendator.utils.MyAsync;
import zendator.utils.MyFunction;
import zendator.utils.MyIntent;
import zendator.utils.MySession;
import zendator.utils.MyShare;
import zendator.utils.PDFAvailable;
import zendator.utils.SetStatusBar;
import zendator.utils.StoregePath2;
import zendator.utils.ToastMsg;
import zendator.utils.TouchImageView;
import zendator.utils.URLString;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds itself to TempData.Activity_Array in onCreate and removes itself in onDestroy. Every list
 * below is replaced wholesale by BookAsync rather than edited in place, except for single-row
 * updates made by the click methods and the broadcast receiver.
 */
public class GoodNews_List extends AppCompatActivity {
    TextView txtTitle, txtStartDate, txtEndDate, txtNoFound;
    RelativeLayout layStartDate, layEndDate;
    LinearLayout layTop;
    GoodNews_List_Adapter goodNews_list_adapter;
    ImageView imgLeft;
    ListView listView;
    /**
     * All parsed rows from the last fetch. The same HashMap objects also sit in List_Array and in
     * one of the image or PDF lists, so a put on a row shows up in every list that holds it.
     */
    ArrayList<HashMap<String, String>> ListTemp_Array = new ArrayList<HashMap<String, String>>();
    /**
     * Rows the adapter displays; the list-click handler and the click methods index it by list
     * position.
     */
    ArrayList<HashMap<String, String>> List_Array = new ArrayList<HashMap<String, String>>();
    /**
     * Image rows only, in fetch order; ZoomDialog pages through this list with selectedPoss.
     */
    ArrayList<HashMap<String, String>> ImageList_Array = new ArrayList<HashMap<String, String>>();
    /**
     * Rows whose file type is not one of the image names; every row is in exactly one of this list
     * and ImageList_Array.
     */
    ArrayList<HashMap<String, String>> PDFList_Array = new ArrayList<HashMap<String, String>>();

    ConnectionDetector cn;
    BookAsync bookAsync;
    ImageDownloadAsync imageDownloadAsync;
    ShareDownloadAsync shareDownloadAsync;
    /**
     * Date copies of sStartDate and sEndDate, kept in step by the date picker so it can compare
     * with getTime and keep start no later than end.
     */
    Date dEndDate, dStartDate;
    boolean isSearchTop = true;
    String sStartDate = "", sEndDate = "";
    /**
     * isStart tells the date-picker callback which end of the range it edits. isView is passed to
     * URLString.callViewsSharesNews when the share-report task runs; clickShare sets it to false,
     * and the open, download and zoom paths set it to true.
     */
    boolean isStart = true, isView = false;
    /**
     * Storage paths from StoregePath2, loaded once in onCreate and passed to
     * PDFAvailable.isAvailable in BookAsync to decide whether a row counts as already on disk.
     */
    ArrayList<HashMap<String, String>> Path_Array = new ArrayList<HashMap<String, String>>();
    /**
     * These names are both the JSON fields read in jsonToArray and the keys of every row map.
     * Key_IsFavorites is not read from JSON; jsonToArray sets it locally to "0" or "1".
     */
    public static final String Key_news_id = "news_id", Key_news_uid = "news_uid", Key_news_date = "news_date", Key_news_file = "news_file", Key_news_file_thumb = "news_file_thumb", Key_news_filetype = "news_filetype", Key_news_caption = "news_caption", Key_news_views = "news_views", Key_news_shares = "news_shares", Key_IsFavorites = "IsFavorites";

    /**
     * The receiver is registered here and unregistered in onPause, so download-progress broadcasts
     * only update rows while the activity is in the foreground. On API 26 and above the flag keeps
     * broadcasts from other apps from reaching it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, new IntentFilter("com.download.completed"), Context.RECEIVER_NOT_EXPORTED);
        } else if (android.os.Build.VERSION.SDK_INT >= 26) {
            registerReceiver(broadcastReceiver, new IntentFilter("com.download.completed"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below API 26 the two-argument form is used.
            registerReceiver(broadcastReceiver, new IntentFilter("com.download.completed"));
        }

        MyApplication.getInstance().trackScreenView(" Good News View");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodnews_list);
        SetStatusBar.set(GoodNews_List.this, R.color.colorPrimaryDark);
        // Registered here and removed in onDestroy, so the two calls must stay paired.
        TempData.Activity_Array.add(GoodNews_List.this);

        layStartDate = (RelativeLayout) findViewById(R.id.layStartDate);
        layEndDate = (RelativeLayout) findViewById(R.id.layEndDate);
        layTop = (LinearLayout) findViewById(R.id.layTop);
        txtStartDate = (TextView) findViewById(R.id.txtStartDate);
        txtEndDate = (TextView) findViewById(R.id.txtEndDate);
        listView = (ListView) findViewById(R.id.listView);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtNoFound = (TextView) findViewById(R.id.txtNoFound);

        RelativeLayout layMain = (RelativeLayout) findViewById(R.id.layMain);
        txtTitle.setText("Good News");
        // NewsType picks the range and title: "1" today, "2" getDayByint(-1) for both ends, and
        // "3" getDayByint(-7) up to today, the only case that shows the date bar. Types "4" (tag)
        // and "5" (favourites) still set today's dates, but BookAsync ignores the dates for them
        // and queries by tag or by id instead.
        if (TempData.NewsType.equals("1")) {
            Log.e("NewsType", "1");
            sStartDate = ConvertDate.getDateToYMD(new Date());
            sEndDate = ConvertDate.getDateToYMD(new Date());
            txtTitle.setText("Today");
            layTop.setVisibility(View.GONE);
        } else if (TempData.NewsType.equals("2")) {
            Log.e("NewsType", "2");
            sStartDate = ConvertDate.getDayByint(-1);
            sEndDate = ConvertDate.getDayByint(-1);
            txtTitle.setText("Yesterday");
            layTop.setVisibility(View.GONE);
        } else if (TempData.NewsType.equals("3")) {
            Log.e("NewsType", "3");
            sStartDate = ConvertDate.getDayByint(-7);
            sEndDate = ConvertDate.getDateToYMD(new Date());
            txtTitle.setText("By Date");
            layTop.setVisibility(View.VISIBLE);
        } else if (TempData.NewsType.equals("4")) {
            Log.e("NewsType", "4");
            sStartDate = ConvertDate.getDateToYMD(new Date());
            sEndDate = ConvertDate.getDateToYMD(new Date());
            txtTitle.setText("By Tag");
            layTop.setVisibility(View.GONE);
        } else if (TempData.NewsType.equals("5")) {
            Log.e("NewsType", "5");
            sStartDate = ConvertDate.getDateToYMD(new Date());
            sEndDate = ConvertDate.getDateToYMD(new Date());
            txtTitle.setText("Favourites");
            layTop.setVisibility(View.GONE);
        } else {
            sStartDate = ConvertDate.getDateToYMD(new Date());
            sEndDate = ConvertDate.getDateToYMD(new Date());
            layTop.setVisibility(View.GONE);
        }
        Log.e("sStartDate", "-" + sStartDate);
        Log.e("sEndDate", "-" + sEndDate);
        // Read here on the UI thread before callBook, because BookAsync's background work uses
        // Path_Array.
        Path_Array = StoregePath2.getPath(getApplicationContext());

        txtStartDate.setText(ConvertDate.yyTOdd2(sStartDate));
        txtEndDate.setText(ConvertDate.yyTOdd2(sEndDate));
        // The Date fields are parsed back from the same strings, so the picker's first comparison
        // uses exactly the range that was fetched.
        dStartDate = ConvertDate.getDateFromYMD(sStartDate);
        dEndDate = ConvertDate.getDateFromYMD(sEndDate);
        txtNoFound.setVisibility(View.GONE);
        layStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isStart = true;
                myDatePicker();
            }
        });
        layEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isStart = false;
                myDatePicker();
            }
        });
        imgLeft = (ImageView) findViewById(R.id.imgLeft);

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        cn = new ConnectionDetector(getApplicationContext());
        bookAsync = new BookAsync();
        imageDownloadAsync = new ImageDownloadAsync();
        shareDownloadAsync = new ShareDownloadAsync();
        // Image rows open ZoomDialog on the tapped item's id. Other rows open ShowBook only when
        // Key_IsDownload is "2", meaning fully downloaded; "0" (not queued) and "1" (in progress)
        // both show the toast instead.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // TempData.ListMap must be set before callShareDownload, because
                // ShareDownloadAsync reads the news id from it rather than taking it as a
                // parameter.
                TempData.ListMap = List_Array.get(position);
                String sType = "" + TempData.ListMap.get(Key_news_filetype);
                if (sType.toLowerCase().equals("photos") || sType.toLowerCase().equals("photo") || sType.toLowerCase().equals("image")) {
                    String sPost = List_Array.get(position).get(Key_news_id);
                    ZoomDialog cdd = new ZoomDialog(GoodNews_List.this, sPost);
                    cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    cdd.setCanceledOnTouchOutside(true);
                    cdd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    cdd.show();


                } else {
                    if (List_Array.get(position).get(Book_List.Key_IsDownload).equals("2")) {
                        TempData.ListMap = List_Array.get(position);
                        // A view is reported only when TempData.moduleType is non-zero and the
                        // device is online; ShowBook opens either way.
                        if (TempData.moduleType != 0) {
                            isView = true;
                            if (cn.isConnectingToInternet()) {
                                callShareDownload();
                            }
                        }
                        MyIntent.Goto(GoodNews_List.this, ShowBook.class);
                    } else {
                        ToastMsg.mToastMsg(getApplicationContext(), "Please download first.", 1);
                    }
                }
            }
        });
        // Runs last in onCreate, after the dates, Path_Array and the task fields are set, because
        // BookAsync reads all of them.
        callBook();
    }

    /**
     * The dialog always opens on today's date, not on the current start or end. The callback
     * builds "year-month-day" with monthOfYear + 1 because DatePicker months start at 0, so the
     * first month arrives as 0 and is written as 1. The string goes through ConvertDate.sameYMD
     * before it is parsed.
     */
    public void myDatePicker() {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(GoodNews_List.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String sDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                sDate = ConvertDate.sameYMD(sDate);
                Date dDate = ConvertDate.getDateFromYMD(sDate);

                // Equal dates are accepted on both sides, so a one-day range is allowed. A
                // rejected pick changes no field and triggers no refetch; an accepted one updates
                // the Date, the string and the label, then refetches through callBook.
                if (isStart) {
                    if (dEndDate.getTime() >= dDate.getTime()) {
                        dStartDate = dDate;
                        sStartDate = sDate;
                        txtStartDate.setText(ConvertDate.yyTOdd2(sStartDate));
                        callBook();
                    } else {
                        ToastMsg.mToastMsg(getApplicationContext(), "Start date must be less than or equal end date", 1);
                    }
                } else {
                    if (dStartDate.getTime() <= dDate.getTime()) {
                        dEndDate = dDate;
                        sEndDate = sDate;
                        txtEndDate.setText(ConvertDate.yyTOdd2(sEndDate));
                        callBook();
                    } else {
                        ToastMsg.mToastMsg(getApplicationContext(), "End date must be greater than or equal start date", 1);
                    }
                }
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Each task is cancelled with interruption, so a fetch or download still running when the
     * activity goes away never reaches onPostExecute and never touches the destroyed views.
     */
    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(GoodNews_List.this);
        super.onDestroy();
        if (!bookAsync.isCancelled())
            bookAsync.cancel(true);
        if (!shareDownloadAsync.isCancelled())
            shareDownloadAsync.cancel(true);
        if (!imageDownloadAsync.isCancelled())
            imageDownloadAsync.cancel(true);
        // A cancelled task skips onPostExecute, so its progress dialog is closed here.
        if (bookAsync.pd != null && bookAsync.pd.isShowing())
            bookAsync.pd.dismiss();
        if (imageDownloadAsync.pd != null && imageDownloadAsync.pd.isShowing())
            imageDownloadAsync.pd.dismiss();
    }

    /**
     * Any earlier fetch is cancelled before a new one starts. A cancelled AsyncTask skips
     * onPostExecute, so only the newest run swaps its lists into the adapter, even when the date
     * is changed twice in quick succession.
     */
    public void callBook() {
        if (!bookAsync.isCancelled())
            bookAsync.cancel(true);
        bookAsync = new BookAsync();
        MyAsync.callAsync(bookAsync);
    }

    /**
     * Same replace-the-previous pattern as callBook: a report still pending is cancelled, and the
     * new task reads TempData.ListMap and isView when it runs.
     */
    public void callShareDownload() {
        if (!shareDownloadAsync.isCancelled())
            shareDownloadAsync.cancel(true);
        shareDownloadAsync = new ShareDownloadAsync();
        MyAsync.callAsync(shareDownloadAsync);
    }

    /**
     * Returns "" when the key is missing, so every row map gets every key and callers can call
     * equals on the values without a null check. A JSON null comes back from getString as the text
     * "null", which is why other code here tests for that string.
     */
    public String parseJson(JSONObject jObject, String sKey) {
        String sValue = "";
        try {
            sValue = jObject.getString(sKey);
        } catch (JSONException e) {
            Log.e("Json Parse Error", "-" + e.getMessage().toString());
        }
        return sValue;
    }

    /**
     * Expects an object with a "news" array. An empty string, a missing "news" key or an
     * unparsable body gives an empty list. If a later element fails, the rows parsed before the
     * JSONException are still returned, because arrayTemp is filled as the loop goes.
     */
    public ArrayList<HashMap<String, String>> jsonToArray(String sString) {
        ArrayList<HashMap<String, String>> arrayNews = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> arrayGoodNews = MySession.getArrayGoodNewsFavorites(getApplicationContext());
        ArrayList<HashMap<String, String>> arrayTemp = new ArrayList<HashMap<String, String>>();

        HashMap hm;
        String jsonData = sString;
        try {
            if (!jsonData.equals("")) {
                JSONObject obj = new JSONObject(jsonData);
                if (obj.has("news")) {
                    JSONArray arrayData = obj.getJSONArray("news");
                    for (int i = 0; i < arrayData.length(); i++) {
                        hm = new HashMap();
                        JSONObject jObject = arrayData.getJSONObject(i);
                        hm.put(Key_news_id, parseJson(jObject, Key_news_id));
                        hm.put(Key_news_uid, parseJson(jObject, Key_news_uid));
                        hm.put(Key_news_date, parseJson(jObject, Key_news_date));
                        hm.put(Key_news_file, parseJson(jObject, Key_news_file));
                        hm.put(Key_news_file_thumb, parseJson(jObject, Key_news_file_thumb));
                        hm.put(Key_news_filetype, parseJson(jObject, Key_news_filetype));
                        hm.put(Key_news_caption, parseJson(jObject, Key_news_caption));
                        hm.put(Key_news_views, parseJson(jObject, Key_news_views));
                        hm.put(Key_news_shares, parseJson(jObject, Key_news_shares));

                        String sID = parseJson(jObject, Key_news_id);
                        hm.put(Key_IsFavorites, "0");
                        // Marks a row as a favourite by a linear scan over the saved favourites,
                        // matching on news id. For example, if favourites hold ids "3" and "8", a
                        // fetched row with id "8" gets IsFavorites "1" and the scan stops; a row
                        // with id "5" keeps "0".
                        for (int j = 0; j < arrayGoodNews.size(); j++) {
                            if (arrayGoodNews.get(j).get(Key_news_id).equals(sID)) {
                                hm.put(Key_IsFavorites, "1");
                                break;
                            }
                        }
                        arrayTemp.add(hm);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        arrayNews = arrayTemp;
        return arrayNews;
    }

    /**
     * Sorts in place and returns the same list. Empty or "null" values count as 0, and any other
     * non-numeric value makes Integer.valueOf throw NumberFormatException. For example, values
     * "5", "" and "12" end up in the order "12", "5", "".
     */
    protected ArrayList<HashMap<String, String>> setListOrderByint(ArrayList<HashMap<String, String>> arrayList, String sOrder) {
        final String Key = sOrder;
        // Sorts descending by the numeric value of the key
        Collections.sort(arrayList, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> a, HashMap<String, String> b) {
                try {
                    String m1 = a.get(Key);
                    String m2 = b.get(Key);
                    if (m1.equals("") || m1.equals("null")) m1 = "0";
                    if (m2.equals("") || m2.equals("null")) m2 = "0";
                    // The arguments are swapped (m2 against m1) to get the descending order.
                    return Integer.valueOf(m2).compareTo(Integer.valueOf(m1));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });
        return arrayList;
    }

    /**
     * Ascending and case-insensitive because both values are lowercased before compareTo; the sort
     * happens in place and the same list is returned.
     */
    protected ArrayList<HashMap<String, String>> setListOrderByString(ArrayList<HashMap<String, String>> arrayList, String sOrder) {
        final String Key = sOrder;
        Collections.sort(arrayList, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> a, HashMap<String, String> b) {
                try {
                    String m1 = a.get(Key);
                    String m2 = b.get(Key);
                    return m1.toLowerCase().compareTo(m2.toLowerCase());
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });
        return arrayList;
    }


    /*    Click Share
     *    */
    public void clickShare(int i, String sType) {
        TempData.ListMap = List_Array.get(i);
        if (cn.isConnectingToInternet()) {
            isView = false;
            callShareDownload();
        }
        String sSharedBy = "From " + getApplicationContext().getString(R.string.app_name) + " Android App.", sPostview = "";
        String sPost = TempData.ListMap.get(Key_news_file);
        MyApplication.getInstance().trackEvent("Share Video", "Click", "Share Video " + sPost);

        // The shared text is the caption, a newline, then the file URL; most targets append
        // sSharedBy on a further line.
        sPostview = TempData.ListMap.get(Key_news_caption) + "\n" + sPost;
        if (sType.equals("FB")) {
            try {
                Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                facebookIntent.setType("text/plain");
                facebookIntent.putExtra(Intent.EXTRA_TEXT, sPostview + "\n" + sSharedBy);
                PackageManager pm = GoodNews_List.this.getPackageManager();
                List<ResolveInfo> activityList = pm.queryIntentActivities(facebookIntent, 0);
                boolean started = false;
                for (final ResolveInfo app : activityList) {
                    // The Facebook target is found by an activity class name containing
                    // "facebook". The web sharer is opened when none matches or an exception is thrown.
                    if ((app.activityInfo.name).contains("facebook")) {
                        final ActivityInfo activity = app.activityInfo;
                        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        // The matched component is launched directly, with launcher category and
                        // new-task flags, instead of through a chooser.
                        facebookIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        facebookIntent.setComponent(name);
                        startActivity(facebookIntent);
                        started = true;
                        break;
                    }
                }
                if (!started) {
                    throw new ActivityNotFoundException();
                }
            } catch (Exception e) {
                // The web sharer receives only the encoded file URL, without the caption or the
                // app line.
                String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(sPost);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl)));
            }
        } else if (sType.equals("TW")) {
            String message = sPostview + "\n" + sSharedBy;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            shareIntent.setType("text/plain");
            final PackageManager pm = getPackageManager();
            final List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (final ResolveInfo info : matches) {
                if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                    shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    startActivity(shareIntent);
                    return;
                }
            }
            final Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.setAction(Intent.ACTION_VIEW);
            // If urlEncode fails it returns "", and the tweet page then opens with no text.
            final  String twitterUrl = "https://twitter.com/intent/tweet?text=" + urlEncode(message);
            intent.setData(Uri.parse(twitterUrl));
            startActivity(intent);
        } else if (sType.equals("ML")) {
            // The recipient list is empty so the user fills it in. The subject is sSharedBy and
            // the body is the caption plus URL without the app line. The chooser lets the user
            // pick any ACTION_SEND handler, and the toast appears only if none exists.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
            intent.putExtra(Intent.EXTRA_SUBJECT, sSharedBy);
            intent.putExtra(Intent.EXTRA_TEXT, sPostview);
            try {
                startActivity(Intent.createChooser(intent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                ToastMsg.mToastMsg(getApplicationContext(), "There are no email clients installed.", 1);
            }
        } else if (sType.equals("WTA")) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // setPackage restricts resolution to that one app, so startActivity throws
            // ActivityNotFoundException when it is not installed, and that exception triggers the
            // toast.
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_TEXT, sPostview + "\n" + sSharedBy);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ToastMsg.mToastMsg(getApplicationContext(), "Whatsapp have not been installed.", 1);
            }
        } else if (sType.equals("SR")) {
            // A plain ACTION_SEND with no package and no chooser; if nothing can handle it, the
            // exception is swallowed and no message is shown.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, sPostview + "\n" + sSharedBy);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
            }
        }
    }


    /**
     * Toggles the favourite state of row i. The literal "IsFavorites" is the same string as
     * Key_IsFavorites. Adding stores the whole row map through MySession, while removing uses only
     * the news id. In favourites mode an un-favourited row stays listed until the next fetch
     * rebuilds the list.
     */
    public void clickFav(int i) {
        TempData.ListMap = List_Array.get(i);
        String sPost = TempData.ListMap.get(Key_news_file);
        if (List_Array.get(i).get("IsFavorites").equals("1")) {
            MyApplication.getInstance().trackEvent("GoodNews Removed Favourites", "Click", "GoodNews Removed Favourites " + sPost);
            MySession.removeGoodNewsFavorites(getApplicationContext(), List_Array.get(i).get(Key_news_id));
            TempData.ListMap.put("IsFavorites", "0");
            ToastMsg.mToastMsg(getApplicationContext(), "Removed From Favorites", 1);
        } else {
            MyApplication.getInstance().trackEvent("GoodNews Add Favourites", "Click", "GoodNews Add Favourites " + sPost);
            MySession.addGoodNewsFavorites(getApplicationContext(), List_Array.get(i));
            TempData.ListMap.put("IsFavorites", "1");
            ToastMsg.mToastMsg(getApplicationContext(), "Added To Favorites", 1);
        }
        // TempData.ListMap is the very map held at index i, so the put above already changed the
        // row; set re-stores it and notifyDataSetChanged redraws the heart state.
        List_Array.set(i, TempData.ListMap);
        goodNews_list_adapter.notifyDataSetChanged();
    }


    private String urlEncode(final String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            Log.wtf("Error", "UTF-8 should always be supported", e);
            return "";
        }
    }

    public void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Image rows report a view when online, then download only if the file is not already in the
     * visible image folder. Non-image rows go to clickDownloadPDF. The file name is built with
     * spaces turned into %20 before getReplaceURL, the same order ImageDownloadAsync uses, so the
     * exists check and the download target name the same file.
     */
    public void clickDownload(int i) {
        TempData.ListMap = List_Array.get(i);
        String sType = "" + TempData.ListMap.get(Key_news_filetype);
        if (sType.toLowerCase().equals("photos") || sType.toLowerCase().equals("photo") || sType.toLowerCase().equals("image")) {
            isView = true;
            if (cn.isConnectingToInternet()) {
                callShareDownload();
            }
            String sFileName = URLString.getReplaceURL(TempData.ListMap.get(Key_news_file).replaceAll(" ", "%20"));
            String sPath = URLString.getImageVisiblePath(getApplicationContext()) + "/" + sFileName;
            String sHidePath = URLString.getImageHidePath(getApplicationContext()) + "/" + sFileName;
            File mFile = new File(sPath);
            if (mFile.exists()) {
                ToastMsg.mToastMsg(getApplicationContext(), "Already Downloaded To: " + sPath, 2);
            } else {
                callImageDownload();

            }

        } else {
            clickDownloadPDF(i);

        }
    }

    /**
     * Cancels any earlier image download first, so at most one ImageDownloadAsync writes to the
     * visible folder at a time. It is started through MyAsync.callAsync2 rather than callAsync.
     */
    public void callImageDownload() {
        if (!imageDownloadAsync.isCancelled())
            imageDownloadAsync.cancel(true);

        imageDownloadAsync = new ImageDownloadAsync();
        MyAsync.callAsync2(imageDownloadAsync);
    }

    /**
     * Offline, only a toast is shown: nothing is queued and the row is not changed, although
     * isView is already set. Online, the row is queued in DownloadData, the Download service is
     * started only if it is not already running, and the row is marked "1" at 0% so the adapter
     * shows progress until the receiver reports completion.
     */
    public void clickDownloadPDF(int i) {
        isView = true;
        if (cn.isConnectingToInternet()) {
            TempData.ListMap = List_Array.get(i);
            callShareDownload();
            DownloadData.addDownload(getApplicationContext(), List_Array.get(i));
            if (!isMyServiceRunning(GoodNews_List.this)) {
                Download.start(GoodNews_List.this);
            }
            HashMap<String, String> hm = List_Array.get(i);
            hm.put(Book_List.Key_IsDownload, "1");
            hm.put(Book_List.Key_Percentage, "0");
            List_Array.set(i, hm);
            goodNews_list_adapter.notifyDataSetChanged();
            MySession.addDownload(getApplicationContext(), List_Array.get(i));
        } else
            ToastMsg.mToastMsg(getApplicationContext(), "Please Start Internet", 1);
    }

    /**
     * Each broadcast carries the percent under "DP" (0 if absent) and the file path under "PT".
     * The path is compared with Key_url, which BookAsync copied from the row's raw news_file. A
     * value of 100 or more sets Key_IsDownload to "2", which the list click needs before it opens
     * ShowBook; anything lower keeps the row at "1".
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int iPercentage = intent.getIntExtra("DP", 0);
                for (int i = 0; i < List_Array.size(); i++) {
                    String sPath = "" + List_Array.get(i).get(Book_List.Key_url);
                    // Rows are matched by Key_url against the path the broadcast carries ("PT").
                    // Only the first matching row is updated per broadcast.
                    if (sPath.equals(intent.getStringExtra("PT"))) {
                        HashMap<String, String> hm = List_Array.get(i);
                        hm.put(Book_List.Key_Percentage, "" + iPercentage);
                        if (iPercentage >= 100)
                            hm.put(Book_List.Key_IsDownload, "2");
                        else
                            hm.put(Book_List.Key_IsDownload, "1");
                        try {
                            List_Array.set(i, hm);
                            goodNews_list_adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Pairs with the registration in onResume; the two calls must stay balanced, so that the
     * receiver is not unregistered twice or left registered.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Scans every running service (Integer.MAX_VALUE as the limit) for one whose class name equals
     * Download's, so clickDownloadPDF can avoid starting a second start request while the service
     * is already running.
     */
    private boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (Download.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches and classifies rows off the UI thread, then publishes them in onPostExecute. The
     * progress dialog can be dismissed by touching outside it, but that does not cancel the task.
     */
    private class BookAsync extends AsyncTask<Void, Void, Void> {
        Progress_Dialog pd;
        String Result = "";
        // This run's own lists, so a cancelled earlier run never adds to the ones a newer run set.
        ArrayList<HashMap<String, String>> mTemp, mList, mPDF, mImage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            pd = new Progress_Dialog(GoodNews_List.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
            // New lists are created rather than cleared. The current adapter and the lists its
            // clicks read keep the old rows until onPostExecute hands these over.
            mTemp = new ArrayList<HashMap<String, String>>();
            mList = new ArrayList<HashMap<String, String>>();
            mPDF = new ArrayList<HashMap<String, String>>();
            mImage = new ArrayList<HashMap<String, String>>();
        }

        /**
         * Offline, no request is made and all four lists stay empty, so onPostExecute shows the
         * not-found text. Type "4" queries by TempData.TagName, type "5" by favourite ids, and
         * every other type by the sStartDate to sEndDate range.
         */
        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<HashMap<String, String>> arrayBooks = DownloadData.getArray(getApplicationContext());
            if (cn.isConnectingToInternet()) {
                if (TempData.NewsType.equals("4")) {
                    Result = GetDataFromUrl.GetData(URLString.getGoodNewsByTag(TempData.TagName));
                } else if (TempData.NewsType.equals("5")) {
                    ArrayList<HashMap<String, String>> arrayBookmark = new ArrayList<HashMap<String, String>>();
                    arrayBookmark = MySession.getArrayGoodNewsFavorites(getApplicationContext());
                    String sIds = "";
                    // Joins the favourite ids with commas and no trailing comma; ids "3", "8" and
                    // "12" become "3,8,12". With no favourites, an empty string is passed to
                    // getGoodNewsByID.
                    for (int i = 0; i < arrayBookmark.size(); i++) {
                        HashMap<String, String> ListMap = (HashMap<String, String>) arrayBookmark.get(i);
                        if (sIds.equals("")) {
                            sIds = ListMap.get(Key_news_id);
                        } else
                            sIds = sIds + "," + ListMap.get(Key_news_id);
                    }
                    Result = GetDataFromUrl.GetData(URLString.getGoodNewsByID(sIds));
                } else
                    Result = GetDataFromUrl.GetData(URLString.getGoodNewsByDate(sStartDate, sEndDate));
                Log.e("Result", "-" + Result);
                mTemp = jsonToArray(Result);
                // For each row, Key_url keeps the raw file path, which the receiver later matches.
                // The http-prefixed sPath is compared with the queued downloads, giving "1" on a
                // match; otherwise PDFAvailable decides between "2" (on disk) and "0". The
                // percentage always starts at "0".
                for (int i = 0; i < mTemp.size(); i++) {
                    HashMap<String, String> hm = mTemp.get(i);
                    String sPath = "" + hm.get(Key_news_file);
                    hm.put(Book_List.Key_url, hm.get(Key_news_file));
                    String sType = "" + hm.get(Key_news_filetype);
                    // Paths without a scheme are matched as http URLs
                    if (!sPath.contains("http://") && !sPath.contains("https://") && !sPath.equals("") && !sPath.equals("null")) {
                        sPath = "http://" + sPath;
                    }
                    hm.put(Book_List.Key_IsDownload, "0");
                    hm.put(Book_List.Key_Percentage, "0");
                    boolean isQueued = false;
                    for (int j = 0; j < arrayBooks.size(); j++) {
                        HashMap<String, String> hmBook = arrayBooks.get(j);
                        if (hmBook.get(Book_List.Key_url).equals(sPath)) {
                            hm.put(Book_List.Key_IsDownload, "1");
                            isQueued = true;
                            break;
                        }
                    }

                    if (!isQueued) {
                        if (PDFAvailable.isAvailable(Path_Array, sPath))
                            hm.put(Book_List.Key_IsDownload, "2");
                        else
                            hm.put(Book_List.Key_IsDownload, "0");
                    }
                    // The same row map goes into mList and into exactly one of mImage or mPDF, so
                    // ZoomDialog and the list click see the same objects.
                    if (sType.toLowerCase().equals("photos") || sType.toLowerCase().equals("photo") || sType.toLowerCase().equals("image")) {
                        mImage.add(hm);
                    } else {
                        mPDF.add(hm);
                    }
                    mList.add(hm);
                }
            }
            return null;
        }

        /**
         * Runs only for a run that was not cancelled. It swaps the four list fields together and
         * builds a fresh adapter, so rows from an older fetch never mix with this one.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (pd.isShowing())
                pd.dismiss();
            ListTemp_Array = mTemp;
            List_Array = mList;
            PDFList_Array = mPDF;
            ImageList_Array = mImage;
            if (ListTemp_Array.size() == 0) txtNoFound.setVisibility(View.VISIBLE);
            else txtNoFound.setVisibility(View.GONE);
            goodNews_list_adapter = new GoodNews_List_Adapter(GoodNews_List.this, List_Array);
            goodNews_list_adapter.notifyDataSetChanged();
            listView.setAdapter(goodNews_list_adapter);
        }
    }

    /**
     * Downloads the image of TempData.ListMap into the image visible path under a non-cancelable
     * progress dialog. The row is read in onPreExecute, so it must be set before
     * callImageDownload.
     */
    private class ImageDownloadAsync extends AsyncTask<String, String, String> {
        /**
         * pd cannot be cancelled by the user. FileName is the target path in the visible image
         * folder, and mPerDownload is the last percent published, which onPostExecute compares
         * with the 97% threshold.
         */
        ProgressDialog pd;
        String FileName = "", mURL = "";
        int mPerDownload = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(GoodNews_List.this);
            pd.setMessage("Downloading...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            // The URL is read here on the UI thread, so a later change to TempData.ListMap does
            // not change which file this task downloads.
            mURL = TempData.ListMap.get(Key_news_file);
            MyApplication.getInstance().trackEvent("Download Image", "Click", "Download Image " + mURL);
            mURL = mURL.replaceAll(" ", "%20");
        }

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            try {
                url = new URL(mURL.replaceAll(" ", "%20"));
                Log.e("Url", "-" + url);
            } catch (MalformedURLException e1) {
                Log.e("Url Error", e1.toString());
            }
            int nFileLength = 0;
            HashMap<String, String> hm = new HashMap<String, String>();
            // The file path is posted to the file-size service. Its "result.Size" value becomes
            // the expected length before the connection's own length is consulted.
            hm.put("filepath", mURL);
            // The server reports the file size. If the reply is empty, has no "result", or has a
            // non-numeric Size, nFileLength stays 0 until the reply's own length takes its place.
            String sResult = GetDataFromUrl.PostData(hm, "https://app.newsserver.example/webservices5.php?getFilesize=1");
            Log.e("sResult", "-" + sResult);
            try {
                if (!sResult.equals("")) {
                    JSONObject job = new JSONObject(sResult);
                    if (job.has("result")) {
                        JSONObject objResult = job.getJSONObject("result");
                        String size = objResult.getString("Size");
                        Log.e("sResult", "-" + sResult);
                        try {
                            nFileLength = Integer.parseInt(size);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The local name comes from getReplaceURL on the encoded URL. Everything before the
            // last slash is treated as the directory and created if missing, so nested names still
            // get their folders.
            String sFileName = URLString.getReplaceURL(mURL);
            FileName = URLString.getImageVisiblePath(getApplicationContext()) + "/" + sFileName;

            int lastSlash = FileName.lastIndexOf("/");
            String sDirectory = FileName.substring(0, lastSlash);
            File dir = new File(sDirectory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // When offline or when the URL was malformed, nothing is written, so onPostExecute
            // finds no file and reports failure.
            if (cn.isConnectingToInternet() && url != null) {
                Log.e("URL", "" + url.toString());
                HttpURLConnection urlConnection = null;
                BufferedInputStream bufferedInputStream = null;
                RandomAccessFile randomAccessFile = null;
                try {
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // Any existing copy is deleted before writing, so the file only ever holds
                    // bytes from this run.
                    File mFile = new File(FileName);
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                    urlConnection.setUseCaches(false);
                    urlConnection.setDefaultUseCaches(false);
                    urlConnection.setConnectTimeout(14 * 1000);
                    urlConnection.setReadTimeout(20 * 1000);
                    urlConnection.connect();
                    // The start offset is the text after the first six characters of
                    // Content-Range, up to the first hyphen. For example, "bytes 200-999/1000"
                    // gives "200-999/1000", then parts[0] "200", so downloadStart is 200. The
                    // retry strips non-digits when the first parse fails.
                    String contentRange = urlConnection.getHeaderField("content-range");
                    long downloadStart = 0;
                    if (contentRange != null) {
                        String[] parts = contentRange.substring("bytes=".length()).split("-");
                        try {
                            downloadStart = Long.valueOf(parts[0]);
                        } catch (NumberFormatException e) {
                            Log.e("Download Error 1", e.toString());
                            downloadStart = Long.valueOf(parts[0].replaceAll("[^0-9]", ""));
                        }
                    }
                    if (null == contentRange) {
                        if (mFile.exists()) {
                            mFile.delete();
                        }
                    }
                    InputStream in = null;
                    int responseCode = urlConnection.getResponseCode();
                    // For status 400 and above the error stream is read, so the bytes written are
                    // the error body; the percent check in onPostExecute decides whether that file
                    // is kept.
                    if (responseCode >= 400) {
                        in = urlConnection.getErrorStream();
                    } else {
                        in = urlConnection.getInputStream();
                    }
                    // The length used for percentages comes from MyFunction.sizeOrLength, given
                    // the server-reported size and the connection, plus the start offset. For
                    // example, start 0 and length 2048 give 50% after one 1024-byte read and 100%
                    // after the second.
                    nFileLength = MyFunction.sizeOrLength(nFileLength, urlConnection);
                    long fileLength = downloadStart + nFileLength;
                    int percent = 0;
                    int bytesRead = 0;
                    byte[] buffer = new byte[1024];
                    bufferedInputStream = new BufferedInputStream(in);
                    randomAccessFile = new RandomAccessFile(mFile, "rw");
                    randomAccessFile.seek(downloadStart);
                    while ((bytesRead = bufferedInputStream.read(buffer, 0, 1024)) != -1) {
                        // Once 100% has been reached, the next read stops the loop, so bytes
                        // beyond the expected length are not written.
                        if (percent == 100) {
                            break;
                        }
                        downloadStart += bytesRead;
                        randomAccessFile.write(buffer, 0, bytesRead);
                        // The multiply is done in long before the cast, so large files do not
                        // overflow int. The percent is published as a string and parsed back in
                        // onProgressUpdate on the UI thread.
                        percent = (int) ((downloadStart * 100) / (fileLength));
                        publishProgress("" + (percent));
                    }
                    randomAccessFile.close();
                    bufferedInputStream.close();

                } catch (Exception Ex) {
                    Log.e("Download Error 2", Ex.toString());

                } finally {
                    MyFunction.closeQuietly(randomAccessFile, bufferedInputStream);
                    if (urlConnection != null) urlConnection.disconnect();
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread. A value that does not parse keeps the previous mPerDownload, so
         * the message never goes blank.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            try {
                mPerDownload = Integer.parseInt(progress[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            pd.setMessage(mPerDownload + "% Downloading...");
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing file or one below 97% counts as a failed download
            boolean isFailed = true;
            try {
                File file = new File(FileName);
                if (file.exists()) {
                    // Completion is judged by the last published percent, not by the file size.
                    // For example, a run that last published 96 deletes its file and shows the
                    // failure toast, while one that reached 97 or more keeps it.
                    if (mPerDownload < 97) {
                        try {
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        isFailed = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isFailed) {
                ToastMsg.mToastMsg(getApplicationContext(), "!Oops Something Went Wrong Please Try again.", 1);
                return;
            }

            File mFile = new File(FileName);
            if (mFile.exists()) {
                try {
                    // The media scan makes the saved image visible to other apps that read the
                    // media store; the completion callback is empty because nothing waits on it.
                    MediaScannerConnection.scanFile(GoodNews_List.this, new String[]{FileName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastMsg.mToastMsg(getApplicationContext(), "Download To: " + FileName, 2);
            }
        }
    }

    /**
     * Reports a view or a share for the id in TempData.ListMap at the moment doInBackground runs,
     * using the isView flag read at that same moment. The response is only logged and
     * onPostExecute does nothing, so failures have no visible effect.
     */
    private class ShareDownloadAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.e("Share Result", "-" + GetDataFromUrl.GetData(URLString.callViewsSharesNews(isView, TempData.ListMap.get(Key_news_id))));

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Full-screen viewer that pages through ImageList_Array, starting at the item whose news id
     * equals mID. Full images are cached in the hidden image folder: callSet shows a cached file
     * directly, or shows the thumbnail while DownloadAsync fetches the full image there. Sharing
     * sends the cached file to WhatsApp through MyShare.
     */
    public class ZoomDialog extends Dialog {
        public Activity activity;
        TouchImageView img;
        ImageView imgPreviuse, imgNext, imgShare;
        TextView txtProgress;
        RelativeLayout layProgress;
        CircularProgressBar circularProgressBar;
        String mURL = "";
        /**
         * Index into ImageList_Array of the image on screen; the previous and next buttons keep it
         * between 0 and size - 1.
         */
        int selectedPoss = 0;
        String mID;

        public ZoomDialog(Activity activity, String sPost) {
            super(activity, R.style.MYDIALOG);
            this.activity = activity;
            this.mID = sPost;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.image_fullscreen);
            img = findViewById(R.id.img);
            txtProgress = findViewById(R.id.txtProgress);
            layProgress = findViewById(R.id.layProgress);
            imgPreviuse = findViewById(R.id.imgPreviuse);
            imgShare = findViewById(R.id.imgShare);
            imgNext = findViewById(R.id.imgNext);
            circularProgressBar = findViewById(R.id.circularProgressBar);
            imgPreviuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPoss > 0) {
                        selectedPoss--;
                        callSet();
                    }
                }
            });
            imgNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPoss < ImageList_Array.size() - 1) {
                        selectedPoss++;
                        callSet();
                    }
                }
            });
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares whatever TempData.ListMap holds, which callSet points at the current
                    // image. The button does nothing unless the full image is already cached in
                    // the hidden folder.
                    String sPost = TempData.ListMap.get(Key_news_file);
                    MyApplication.getInstance().trackEvent("Share Image", "Click", "Share Image " + sPost);
                    String sFileName = URLString.getReplaceURL(sPost);
                    String sPath = URLString.getImageHidePath(getApplicationContext()) + "/" + sFileName;
                    File imgFile = new File(sPath);
                    if (imgFile.exists()) {
                        MyShare.shareImage(activity, imgFile.getAbsolutePath(), "", "com.whatsapp");
                    }


                }
            });

            // The id lookup runs first and its onPostExecute calls callSet, so the first image is
            // shown only once selectedPoss is known. If no row has the id, selectedPoss stays 0
            // and the first image is shown.
            new checkAsync().execute();

        }

        /**
         * Hides the previous button on the first image and the next button on the last; with a
         * single image, both are hidden.
         */
        public void checkBotton() {
            if (selectedPoss == 0) {
                imgPreviuse.setVisibility(View.GONE);
            } else {
                imgPreviuse.setVisibility(View.VISIBLE);
            }
            if (selectedPoss == ImageList_Array.size() - 1) {
                imgNext.setVisibility(View.GONE);
            } else {
                imgNext.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The share button is hidden until a full image is known to be on disk. TempData.ListMap
         * is repointed to the current image, so the share button and the view report both use it.
         * Every page change also reports a view when online.
         */
        public void callSet() {
            imgShare.setVisibility(View.GONE);
            checkBotton();
            TempData.ListMap = ImageList_Array.get(selectedPoss);
            String sThumb = TempData.ListMap.get(Key_news_file_thumb);
            String sPost = TempData.ListMap.get(Key_news_file);
            MyApplication.getInstance().trackEvent("View Image", "Click", "View Image " + sThumb);
            String sFileName = URLString.getReplaceURL(sPost);
            String sPath = URLString.getImageHidePath(getApplicationContext()) + "/" + sFileName;
            File imgFile = new File(sPath);
            if (imgFile.exists()) {
                img.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(imgFile)
                        .into(img);

                layProgress.setVisibility(View.GONE);
                imgShare.setVisibility(View.VISIBLE);
            } else {
                // Spaces are encoded as %20 for both URLs. mURL is set before DownloadAsync starts
                // because its background work reads that field.
                String ThumbPost = sThumb.replaceAll(" ", "%20");
                String Post = sPost.replaceAll(" ", "%20");
                Picasso.get()
                        .load(ThumbPost)
                        .into(img);

                mURL = Post;
                new DownloadAsync().execute();
                layProgress.setVisibility(View.VISIBLE);
            }
            if (cn.isConnectingToInternet()) {
                isView = true;
                callShareDownload();
            }
        }

        /**
         * Finds the position of mID in ImageList_Array; only the first match is used.
         */
        private class checkAsync extends AsyncTask<Void, Void, Void> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                for (int i = 0; i < ImageList_Array.size(); i++) {
                    if (ImageList_Array.get(i).get(Key_news_id).equals(mID)) {
                        selectedPoss = i;
                        break;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                callSet();
            }
        }

        /**
         * Downloads the full image into the hidden folder using the same ranged write and 97% rule
         * as ImageDownloadAsync, but drives the circular progress view instead of a dialog. The
         * navigation buttons are hidden while it runs and restored by checkBotton in
         * onPostExecute.
         */
        private class DownloadAsync extends AsyncTask<String, String, String> {

            String FileName = "";
            int mPerDown = 0;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                circularProgressBar.setProgress(0);
                txtProgress.setText("0%");
                imgNext.setVisibility(View.GONE);
                imgPreviuse.setVisibility(View.GONE);

            }

            @Override
            protected String doInBackground(String... params) {
                URL url = null;
                try {
                    url = new URL(mURL.replaceAll(" ", "%20"));
                    Log.e("Url", "-" + url);
                } catch (MalformedURLException e1) {
                    Log.e("Url Error", e1.toString());
                }
                int nFileLength = 0;
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("filepath", mURL);
                String sResult = GetDataFromUrl.PostData(hm, "https://app.newsserver.example/webservices5.php?getFilesize=1");
                Log.e("sResult", "-" + sResult);
                try {
                    if (!sResult.equals("")) {
                        JSONObject job = new JSONObject(sResult);
                        if (job.has("result")) {
                            JSONObject objResult = job.getJSONObject("result");
                            String size = objResult.getString("Size");
                            Log.e("sResult", "-" + sResult);
                            try {
                                nFileLength = Integer.parseInt(size);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Same directory handling as ImageDownloadAsync, but rooted at the hidden image
                // path that callSet and the share button check.
                String sFileName = URLString.getReplaceURL(mURL);
                FileName = URLString.getImageHidePath(getApplicationContext()) + "/" + sFileName;

                int lastSlash = FileName.lastIndexOf("/");
                String sDirectory = FileName.substring(0, lastSlash);
                File dir = new File(sDirectory);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (cn.isConnectingToInternet() && url != null) {
                    Log.e("URL", "" + url.toString());
                    HttpURLConnection urlConnection = null;
                    BufferedInputStream bufferedInputStream = null;
                    RandomAccessFile randomAccessFile = null;
                    try {
                        urlConnection = (HttpURLConnection) url.openConnection();
                        File mFile = new File(FileName);
                        if (mFile.exists()) {
                            mFile.delete();
                        }
                        urlConnection.setUseCaches(false);
                        urlConnection.setDefaultUseCaches(false);
                        urlConnection.setConnectTimeout(14 * 1000);
                        urlConnection.setReadTimeout(20 * 1000);
                        urlConnection.connect();
                        String contentRange = urlConnection.getHeaderField("content-range");
                        long downloadStart = 0;
                        if (contentRange != null) {
                            // Same Content-Range parsing as ImageDownloadAsync: "bytes
                            // 200-999/1000" gives a start offset of 200.
                            String[] parts = contentRange.substring("bytes=".length()).split("-");
                            try {
                                downloadStart = Long.valueOf(parts[0]);
                            } catch (NumberFormatException e) {
                                Log.e("Download Error 1", e.toString());
                                downloadStart = Long.valueOf(parts[0].replaceAll("[^0-9]", ""));
                            }
                        }
                        if (null == contentRange) {
                            if (mFile.exists()) {
                                mFile.delete();
                            }
                        }
                        InputStream in = null;
                        int responseCode = urlConnection.getResponseCode();
                        if (responseCode >= 400) {
                            in = urlConnection.getErrorStream();
                        } else {
                            in = urlConnection.getInputStream();
                        }
                        nFileLength = MyFunction.sizeOrLength(nFileLength, urlConnection);
                        long fileLength = downloadStart + nFileLength;
                        int percent = 0;
                        int bytesRead = 0;
                        byte[] buffer = new byte[1024];
                        bufferedInputStream = new BufferedInputStream(in);
                        randomAccessFile = new RandomAccessFile(mFile, "rw");
                        randomAccessFile.seek(downloadStart);
                        while ((bytesRead = bufferedInputStream.read(buffer, 0, 1024)) != -1) {
                            if (percent == 100) {
                                break;
                            }
                            downloadStart += bytesRead;
                            randomAccessFile.write(buffer, 0, bytesRead);
                            // Percent is computed exactly as in ImageDownloadAsync: bytes written,
                            // including the start offset, times 100, divided by the expected
                            // total.
                            percent = (int) ((downloadStart * 100) / (fileLength));
                            publishProgress("" + (percent));
                        }
                        randomAccessFile.close();
                        bufferedInputStream.close();

                    } catch (Exception Ex) {
                        Log.e("Download Error 2", Ex.toString());

                    } finally {
                        MyFunction.closeQuietly(randomAccessFile, bufferedInputStream);
                        if (urlConnection != null) urlConnection.disconnect();
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... progress) {
                // Reset to 0 before parsing, so an unparsable value shows 0% rather than the last
                // value.
                mPerDown = 0;
                try {
                    mPerDown = Integer.parseInt(progress[0]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                circularProgressBar.setProgress(mPerDown);
                txtProgress.setText(mPerDown + "%");


            }

            @Override
            protected void onPostExecute(String result) {

                // Navigation comes back whether the download succeeded or failed, so the user can
                // always move on.
                checkBotton();

                // A missing file or one below 97% counts as a failed download
                boolean isFailed = true;
                try {
                    File file = new File(FileName);
                    if (file.exists()) {
                        if (mPerDown < 97) {
                            try {
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            isFailed = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On failure the progress layout stays visible and the share button stays hidden;
                // only the toast tells the user.
                if (isFailed) {
                    ToastMsg.mToastMsg(getApplicationContext(), "!Oops Something Went Wrong Please Try again.", 1);
                    return;
                }

                layProgress.setVisibility(View.GONE);
                circularProgressBar.setProgress(0);
                txtProgress.setText("0%");

                // On success the cached file replaces the thumbnail and the share button appears,
                // matching what callSet shows for an image that was already cached.
                File imgFile = new File(FileName);
                if (imgFile.exists()) {
                    img.setVisibility(View.VISIBLE);
                    Picasso.get()
                            .load(imgFile)
                            .into(img);
                    imgShare.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
