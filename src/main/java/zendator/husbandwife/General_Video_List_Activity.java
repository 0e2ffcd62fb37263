/*
 * Shows a list of videos fetched from a server for the module picked in TempData.moduleType, and
 * lets the user play or share each one. onCreate builds the views and starts DataAsync, which
 * downloads the JSON and parses it into Video_Array; its onPostExecute wraps that list in
 * General_Video_List_Adapter. Tapping a row stores its map in TempData.ListMap and opens
 * General_Video_Play_Activity. Tapping a share icon calls clickShareVideo, which also stores the
 * row in TempData.ListMap, reports the share through ShareDownloadAsync when online, and launches
 * the chosen target. TempData is static state read by the play screen and the share task, so
 * ListMap must be set before either runs.
 */
package zendator.husbandwife;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import zendator.org.MyApplication;
import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.ConnectionDetector;
import zendator.utils.GetDataFromUrl;
import zendator.utils.MyAsync;
import zendator.utils.MyIntent;
import zendator.utils.SetStatusBar;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class General_Video_List_Activity extends AppCompatActivity {
    ListView listView;

    /**
     * Used only to decide whether a share gets reported to the server.
     */
    ConnectionDetector cn;

    /**
     * Replaced on every load; onDestroy cancels whichever instance is current and dismisses its
     * dialog.
     */
    DataAsync dataAsync;
    /**
     * Replaced each time a share is reported, and cancelled in onDestroy.
     */
    ShareDownloadAsync shareDownloadAsync;

    /**
     * One map per video, keyed by the Key_Video_* constants. DataAsync.onPreExecute assigns a new
     * list here, so clicks index whichever list was assigned last.
     */
    ArrayList<HashMap<String, String>> Video_Array = new ArrayList<>();

    /**
     * General_Video_Play_Activity reads the same literals "Video_Id" and "Video_Link" from
     * TempData.ListMap, so these values must stay in step with that class.
     */
    public static final String Key_Video_Id = "Video_Id";
    public static final String Key_Video_Link = "Video_Link";
    public static final String Key_Video_Title = "Video_Title";
    public static final String Key_Video_Views = "Video_Views";
    public static final String Key_Video_Shares = "Video_Shares";

    /**
     * Passed to the views/shares URL builders when a report runs. It starts true, and
     * clickShareVideo sets it to false before reporting, so every report from this screen after
     * the first share uses false.
     */
    boolean isView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_list_activity);

        SetStatusBar.set(General_Video_List_Activity.this, R.color.colorPrimaryDark);

        // Registers the screen in the shared activity list; onDestroy removes it again.
        TempData.Activity_Array.add(this);

        TextView txt = findViewById(R.id.txtTitle);
        // Modules 11 and 14 show their stored titles; any other module value gets the fixed text.
        if (TempData.moduleType == 11) {
            txt.setText(TempData.SelfKnowledgeTitle);
        } else if (TempData.moduleType == 14) {
            txt.setText(TempData.HusbandWifeTitle);
        } else {
            txt.setText("Video List");
        }

        ImageView imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cn = new ConnectionDetector(getApplicationContext());

        listView = findViewById(R.id.listView);

        // Both tasks exist from the start so onDestroy and the call* methods can call isCancelled
        // without null checks; these first instances are replaced before anything executes them.
        dataAsync = new DataAsync();
        shareDownloadAsync = new ShareDownloadAsync();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The play screen reads the chosen video's id and link from TempData.ListMap, so
                // it must be set before navigating.
                TempData.ListMap = Video_Array.get(i);

                MyIntent.Goto(General_Video_List_Activity.this, General_Video_Play_Activity.class);
            }
        });

        setType();
    }

    /**
     * Delegates to callData, the only loading path.
     */
    public void setType() {
        callData();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown; the tasks are cancelled afterwards.
        TempData.Activity_Array.remove(this);
        super.onDestroy();

        // cancel(true) may interrupt the background thread. A cancelled AsyncTask gets onCancelled
        // instead of onPostExecute, so its dialog would stay up without the dismiss below.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }

        // pd stays null until the task's onPreExecute has run.
        if (dataAsync.pd != null && dataAsync.pd.isShowing()) {
            dataAsync.pd.dismiss();
        }

        if (!shareDownloadAsync.isCancelled()) {
            shareDownloadAsync.cancel(true);
        }
    }

    /**
     * Cancels any earlier load and starts a new task, because an AsyncTask instance can be
     * executed only once.
     */
    public void callData() {
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }

        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    /**
     * onPreExecute shows a progress dialog and resets Video_Array, doInBackground fills the list
     * from the server, and onPostExecute binds it to listView.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void> {

        Progress_Dialog pd;
        /**
         * Raw server response; when it is empty, parsing is skipped and the list stays empty.
         */
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Relaxes StrictMode's thread policy for the thread running onPreExecute, so its disk
            // and network checks are not enforced there.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            pd = new Progress_Dialog(General_Video_List_Activity.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Touching outside closes only the dialog; nothing here links that to cancelling the
            // task.
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();

            // A new list rather than clear(), so an adapter still bound to the old list keeps its
            // rows until onPostExecute binds the new one.
            Video_Array = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Module 11 reads vid_* fields and module 14 reads hw_* fields; any other module adds
            // no rows, giving an empty list.
            if (TempData.moduleType == 11) {
                Result = GetDataFromUrl.GetData(URLString.getVideoSelfKnowledge(TempData.SelfKnowledgeType));

                try {
                    // A response without a topiclist key also yields no rows.
                    if (!Result.equals("")) {
                        JSONObject jObject = new JSONObject(Result);
                        if (jObject.has("topiclist")) {

                            JSONArray jArray = jObject.getJSONArray("topiclist");

                            // getString throws JSONException when a field is missing, which ends
                            // the loop, so earlier rows stay and later ones are dropped. For
                            // example, if item 3 of 5 lacks vid_shares, only items 0 to 2 are
                            // listed.
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject object = jArray.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<>();

                                map.put(Key_Video_Id, object.getString("vid_id"));
                                map.put(Key_Video_Link, object.getString("vid_link"));
                                map.put(Key_Video_Title, object.getString("vid_teltitle"));
                                map.put(Key_Video_Views, object.getString("vid_views"));
                                map.put(Key_Video_Shares, object.getString("vid_shares"));

                                Video_Array.add(map);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TempData.moduleType == 14) {
                Result = GetDataFromUrl.GetData(URLString.getHusbandWife(TempData.HusbandWifeType));

                try {
                    if (!Result.equals("")) {
                        JSONObject jObject = new JSONObject(Result);
                        if (jObject.has("topiclist")) {

                            JSONArray jArray = jObject.getJSONArray("topiclist");

                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject object = jArray.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<>();

                                map.put(Key_Video_Id, object.getString("hw_id"));
                                map.put(Key_Video_Link, object.getString("hw_link"));
                                // The hw_* items carry no title field, so the title is stored
                                // empty.
                                map.put(Key_Video_Title, "");
                                map.put(Key_Video_Views, object.getString("hw_views"));
                                map.put(Key_Video_Shares, object.getString("hw_shares"));

                                Video_Array.add(map);
                            }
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
            if (pd.isShowing()) {
                pd.dismiss();
            }

            // The adapter keeps this reference; a later load assigns a new list to Video_Array and
            // leaves this one unchanged.
            ArrayList<HashMap<String, String>> tempArray = Video_Array;

            General_Video_List_Adapter Adapter = new General_Video_List_Adapter(General_Video_List_Activity.this, tempArray);
            listView.setAdapter(Adapter);
        }
    }

    /**
     * Shares the video at position through the target named by typeShare: FB, TW, ML, WTA or SR.
     * Any other value still tracks the event and reports the share when online, but opens nothing.
     */
    public void clickShareVideo(int position, String typeShare) {
        // Set before callShareDownload because ShareDownloadAsync reads the video id from
        // TempData.ListMap.
        TempData.ListMap = Video_Array.get(position);

        // Only the server report depends on connectivity; the share itself is attempted either
        // way.
        if (cn.isConnectingToInternet()) {
            isView = false;

            callShareDownload();
        }


        // The module title is the first line of the message. For other modules the message is only
        // the watch URL, for example just the URL ending in abc for link abc.
        String txtShare = "";
        if (TempData.moduleType == 11) {
            txtShare = TempData.SelfKnowledgeTitle;
        } else if (TempData.moduleType == 14) {
            txtShare = TempData.HusbandWifeTitle;
        }

        // Every target appends this footer to the text except ML, which sends it as the subject
        // instead.
        String time = "From " + getApplicationContext().getString(R.string.app_name) + " Android App.";

        String txtMessage = "";
        if (txtShare.equals("")) {
            txtMessage = "http://youtube.com/watch?v=" + TempData.ListMap.get(Key_Video_Link);
        } else {
            txtMessage = txtShare + "\n" + "http://youtube.com/watch?v=" + TempData.ListMap.get(Key_Video_Link);
        }

        MyApplication.getInstance().trackEvent("Share Video", "Click", "Share Video " + txtMessage);

        if (typeShare.equals("FB")) {
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = txtMessage + "\n" + time;
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                PackageManager pm = getPackageManager();
                List<ResolveInfo> activity = pm.queryIntentActivities(sharingIntent, 0);

                // Matches on the activity class name, not the package, and launches the first
                // match. The web sharer below is reached when none matches or something here throws.
                for (final ResolveInfo app : activity) {
                    if (app.activityInfo.name.contains("facebook")) {
                        final ActivityInfo activity1 = app.activityInfo;
                        final ComponentName name = new ComponentName(activity1.applicationInfo.packageName, activity1.name);
                        sharingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        sharingIntent.setComponent(name);
                        startActivity(sharingIntent);
                        return;
                    }
                }
                throw new ActivityNotFoundException();
            } catch (Exception e) {

                // The fallback shares only the encoded watch URL, without the title or footer.
                String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + urlEncode("http://youtube.com/watch?v=" + TempData.ListMap.get(Key_Video_Link));

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));

                startActivity(intent);
            }
        } else if (typeShare.equals("TW")) {
            String tweetUrl = txtMessage + "\n" + time;

            Intent tweetIntent = new Intent(Intent.ACTION_SEND);
            tweetIntent.putExtra(Intent.EXTRA_TEXT, tweetUrl);
            tweetIntent.setType("text/plain");

            PackageManager packManager = getPackageManager();
            List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

            boolean resolved = false;
            for (ResolveInfo resolveInfo : resolvedInfoList) {
                // Matches on a package prefix and takes the first hit, then makes the intent
                // explicit with setClassName.
                if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                    tweetIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    resolved = true;
                    break;
                }
            }

            if (resolved) {
                startActivity(tweetIntent);
            } else {
                // Without the app, the whole text, footer included, is URL-encoded into the web
                // tweet page's text parameter.
                Intent shareIntent = new Intent();
                shareIntent.putExtra(Intent.EXTRA_TEXT, tweetUrl);
                shareIntent.setAction(Intent.ACTION_VIEW);
                shareIntent.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(tweetUrl)));
                startActivity(shareIntent);
            }
        } else if (typeShare.equals("ML")) {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("text/plain");
            // An empty recipient array leaves the To field for the user to fill in.
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{});
            email.putExtra(Intent.EXTRA_SUBJECT, time);
            email.putExtra(Intent.EXTRA_TEXT, txtMessage);

            try {
                startActivity(Intent.createChooser(email, "Send mail..."));
            } catch (android.content.ActivityNotFoundException ex) {
                ToastMsg.mToastMsg(getApplicationContext(), "There are no email clients installed.", 1);
            }
        } else if (typeShare.equals("WTA")) {
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            // setPackage limits the intent to that single app; when it is absent, startActivity
            // throws ActivityNotFoundException and the toast is shown.
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, txtMessage + "\n" + time);
            try {
                startActivity(whatsappIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                ToastMsg.mToastMsg(getApplicationContext(), "Whatsapp have not been installed.", 1);
            }
        } else if (typeShare.equals("SR")) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, txtMessage + "\n" + time);

            // When no app can handle the plain share, the exception is dropped and nothing is
            // shown.
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
            }
        }
    }

    /**
     * Same cancel-and-replace pattern as callData: a report still running from an earlier tap is
     * cancelled when a new share starts.
     */
    public void callShareDownload() {
        if (!shareDownloadAsync.isCancelled()) {
            shareDownloadAsync.cancel(true);
        }

        shareDownloadAsync = new ShareDownloadAsync();
        MyAsync.callAsync(shareDownloadAsync);
    }

    /**
     * Reports a view or share for the video in TempData.ListMap, choosing by isView as read when
     * the task runs; the response is only logged.
     */
    private class ShareDownloadAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String tempResult = "";

            if (TempData.moduleType == 11) {
                // Ids that are empty or "0" are not sent to the server.
                if (!TempData.ListMap.get(Key_Video_Id).equals("") && !TempData.ListMap.get(Key_Video_Id).equals("0")) {
                    tempResult = GetDataFromUrl.GetData(URLString.callViewsSharesSelfKnowledge(isView, TempData.ListMap.get(Key_Video_Id)));

                    android.util.Log.e("Share Result", "-" + tempResult);
                }
            } else if (TempData.moduleType == 14) {
                if (!TempData.ListMap.get(Key_Video_Id).equals("") && !TempData.ListMap.get(Key_Video_Id).equals("0")) {
                    tempResult = GetDataFromUrl.GetData(URLString.callViewsSharesHusbandWife(isView, TempData.ListMap.get(Key_Video_Id)));

                    android.util.Log.e("Share Result", "-" + tempResult);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Encodes a query parameter value with URLEncoder, so spaces become + and newlines %0A. The
     * empty result is reached only if UTF-8 is unsupported, and every Java platform must support
     * it.
     */
    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("Error", "UTF-8 should always be supported", e);
            return "";
        }
    }

    /* ========== Array Adapter Class - General_Video_List_Adapter Started ========== */
    public class General_Video_List_Adapter extends BaseAdapter {

        private Activity activity;
        /**
         * The list passed in by DataAsync.onPostExecute; rows are read straight from it by
         * position.
         */
        private ArrayList<HashMap<String, String>> data;
        private LayoutInflater inflater = null;

        public General_Video_List_Adapter(Activity a, ArrayList<HashMap<String, String>> Holder) {
            activity = a;
            data = Holder;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the map; callers look rows up in the list
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches a row's child views in the row's tag, so recycled rows skip the findViewById
         * lookups.
         */
        class MyHolderView {
            ImageView imgYoutube,imgFB, imgTwitter, imgMail, imgWhatsapp, imgShare, imgThumb;
            TextView txtViews, txtShares;
            LinearLayout layStaticView;

            MyHolderView(View v) {
                imgYoutube = v.findViewById(R.id.imgYoutube);
                imgFB = v.findViewById(R.id.imgFB);
                imgTwitter = v.findViewById(R.id.imgTwitter);
                imgMail = v.findViewById(R.id.imgMail);
                imgWhatsapp = v.findViewById(R.id.imgWhatsapp);
                imgShare = v.findViewById(R.id.imgShare);

                imgThumb = v.findViewById(R.id.imgThumb);

                txtViews = v.findViewById(R.id.txtViews);
                txtShares = v.findViewById(R.id.txtShares);

                layStaticView = v.findViewById(R.id.layStaticView);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyHolderView holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.general_video_list_adapter, null);

                holder = new MyHolderView(convertView);
                convertView.setTag(holder);
            } else {
                // A recycled row already carries the holder set when it was first inflated.
                holder = (MyHolderView) convertView.getTag();
            }

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap = data.get(position);

            // Concatenating with "" turns a missing key into "null", and a JSON null read by
            // getString also arrives as "null"; both are shown as empty. For example, a null
            // vid_views shows "Views : ".
            String Shares = "" + hashMap.get(Key_Video_Shares);
            String Views = "" + hashMap.get(Key_Video_Views);
            String Link = "" + hashMap.get(Key_Video_Link);

            if (Shares.toLowerCase().equals("null")) {
                Shares = "";
            }

            if (Views.toLowerCase().equals("null")) {
                Views = "";
            }

            if (Link.toLowerCase().equals("null")) {
                Link = "";
            }

            holder.txtViews.setText("Views : " + Views);
            holder.txtShares.setText("Shares : " + Shares);

            final String finalLink = Link;

            // Listeners are set again on every bind, so a recycled row shares the video at its
            // current position and not the one it was built for.
            holder.imgFB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickShareVideo(position, "FB");
                }
            });

            holder.imgTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickShareVideo(position, "TW");
                }
            });

            holder.imgMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickShareVideo(position, "ML");
                }
            });

            holder.imgWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickShareVideo(position, "WTA");
                }
            });

            holder.imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickShareVideo(position, "SR");
                }
            });

            // Module 11 rows show the YouTube icon and hide the views/shares block; rows for every
            // other module show the counts instead.
            if (TempData.moduleType == 11)
            {
                holder.layStaticView.setVisibility(View.GONE);
                holder.imgYoutube.setVisibility(View.VISIBLE);
            }else
            {
                holder.layStaticView.setVisibility(View.VISIBLE);
                holder.imgYoutube.setVisibility(View.GONE);
            }

            // The thumbnail URL is built from the video link. The placeholder shows while loading
            // and on error, and Picasso cancels any earlier load into the same recycled ImageView.
            String thumbUrl = URLString.getThumb(finalLink);
            Picasso.get().load(thumbUrl).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(holder.imgThumb);

            return convertView;
        }
    }
    /* ========== Array Adapter Class - General_Video_List_Adapter Ended ========== */
}
