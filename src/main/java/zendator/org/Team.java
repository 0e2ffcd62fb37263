/*
 * Loads three member lists from the network and shows each in its own grid section, keeping
 * sections hidden when their list comes back empty. onCreate binds the views, hides all three
 * sections and starts a DataAsync through callCategory. onPreExecute shows a progress dialog and
 * replaces the three shared lists, and doInBackground fills them from three endpoints.
 * onPostExecute then runs on the UI thread, dismisses the dialog and attaches a Team_Adapter to
 * each non-empty list. onDestroy cancels the running task and closes its dialog if it is still
 * showing.
 */
package zendator.org;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zendator.utils.ConnectionDetector;
import zendator.utils.ExpandableHeightGridView;
import zendator.utils.GetDataFromUrl;
import zendator.utils.MyAsync;
import zendator.utils.SetStatusBar;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Team extends AppCompatActivity {

    /**
     * Map keys for one member; Team_Adapter reads the same constants, and they also name the JSON
     * fields copied from each response entry.
     */
    public static final String Key_name = "name";
    public static final String Key_profession = "profession";
    public static final String Key_photo = "photo";
    ExpandableHeightGridView gridBoard, gridDev, gridWhatsapp;
    ConnectionDetector cn;
    /**
     * Replaced in onPreExecute and filled on the background thread; the adapters built in
     * onPostExecute hold these same lists.
     */
    ArrayList<HashMap<String, String>> TeamBoard_Array, TeamWhatsapp_Array, TeamDev_Array;
    LinearLayout layBoard, layDev, layWhatsapp;
    DataAsync dataAsync;
    TextView txtTitle;
    ImageView imgLeft;

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Team View");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(Team.this);
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Team");
        imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // A first instance exists before callCategory, so onDestroy and callCategory can call
        // isCancelled on it without a null check.
        dataAsync = new DataAsync();
        cn = new ConnectionDetector(getApplicationContext());
        layBoard = findViewById(R.id.layBoard);
        layDev = findViewById(R.id.layDev);
        layWhatsapp = findViewById(R.id.layWhatsapp);
        gridBoard = findViewById(R.id.gridBoard);
        gridDev = findViewById(R.id.gridDev);
        gridWhatsapp = findViewById(R.id.gridWhatsapp);
        gridBoard.setExpanded(true);
        gridDev.setExpanded(true);
        gridWhatsapp.setExpanded(true);
        // Sections stay hidden until onPostExecute finds entries for them, so a failed or empty
        // response leaves its header off screen.
        layBoard.setVisibility(LinearLayout.GONE);
        layDev.setVisibility(LinearLayout.GONE);
        layWhatsapp.setVisibility(LinearLayout.GONE);
        callCategory();
    }

    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(Team.this);
        super.onDestroy();
        // After cancel, AsyncTask does not deliver onPostExecute, so the progress dialog is closed
        // here instead.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        if (dataAsync.pd != null && dataAsync.pd.isShowing()) {
            dataAsync.pd.dismiss();
        }
    }

    /**
     * Cancels the previous task before building a fresh one, since an AsyncTask instance can be
     * executed only once; the new task is handed to MyAsync.callAsync.
     */
    public void callCategory() {
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    public void back() {
        // finish ends only this screen; onDestroy then cancels the task and closes its dialog.
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {
        Progress_Dialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Lifts StrictMode thread checks for the calling thread, which here is the UI thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            pd = new Progress_Dialog(Team.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A touch outside closes the dialog while loading goes on; onPostExecute therefore
            // checks isShowing before dismissing.
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
            // Fresh lists on each run, so a repeated call never shows entries from an earlier
            // load.
            TeamBoard_Array = new ArrayList<HashMap<String, String>>();
            TeamWhatsapp_Array = new ArrayList<HashMap<String, String>>();
            TeamDev_Array = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Each endpoint has its own try, so a parse failure in one still lets the other two
            // load, and entries added before a failure inside a loop are kept. The expected
            // response is an object with a "category" array whose objects hold name, profession
            // and photo. A missing "category" key yields an empty list, and a missing field in any
            // entry throws and ends that list there.
            try {
                String result = GetDataFromUrl.GetData(URLString.getTeamBoard());
                Log.e("Board Result", "-" + result);
                JSONObject object = new JSONObject(result);
                if (object.has("category")) {
                    JSONArray categoryArray = object.getJSONArray("category");
                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject jsonObject = categoryArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put(Key_name, jsonObject.getString(Key_name));
                        map.put(Key_profession, jsonObject.getString(Key_profession));
                        map.put(Key_photo, jsonObject.getString(Key_photo));

                        TeamBoard_Array.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                String result = GetDataFromUrl.GetData(URLString.getTeamDevTeam());
                Log.e("Developer Result", "-" + result);
                JSONObject object = new JSONObject(result);
                if (object.has("category")) {
                    JSONArray categoryArray = object.getJSONArray("category");
                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject jsonObject = categoryArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put(Key_name, jsonObject.getString(Key_name));
                        map.put(Key_profession, jsonObject.getString(Key_profession));
                        map.put(Key_photo, jsonObject.getString(Key_photo));

                        TeamDev_Array.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                String result = GetDataFromUrl.GetData(URLString.getTeamWhatsapp());
                Log.e("Whatsapp Result", "-" + result);
                JSONObject object = new JSONObject(result);
                if (object.has("category")) {
                    JSONArray categoryArray = object.getJSONArray("category");
                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject jsonObject = categoryArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put(Key_name, jsonObject.getString(Key_name));
                        map.put(Key_profession, jsonObject.getString(Key_profession));
                        map.put(Key_photo, jsonObject.getString(Key_photo));

                        TeamWhatsapp_Array.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // pd is set in onPreExecute, which runs before this.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // Example: if the board response has two entries and the other two have none, only
            // layBoard becomes visible, showing a two-item grid.
            if (TeamBoard_Array.size() != 0) {
                layBoard.setVisibility(LinearLayout.VISIBLE);
                Team_Adapter adapterBoard = new Team_Adapter(Team.this, TeamBoard_Array);
                adapterBoard.notifyDataSetChanged();
                gridBoard.setAdapter(adapterBoard);
            }
            if (TeamDev_Array.size() != 0) {
                layDev.setVisibility(LinearLayout.VISIBLE);
                Team_Adapter adapterDev = new Team_Adapter(Team.this, TeamDev_Array);
                adapterDev.notifyDataSetChanged();
                gridDev.setAdapter(adapterDev);
            }
            if (TeamWhatsapp_Array.size() != 0) {
                layWhatsapp.setVisibility(LinearLayout.VISIBLE);
                Team_Adapter adapterWhatsapp = new Team_Adapter(Team.this, TeamWhatsapp_Array);
                adapterWhatsapp.notifyDataSetChanged();
                gridWhatsapp.setAdapter(adapterWhatsapp);
            }
        }
    }
}
