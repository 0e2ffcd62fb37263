/*
 * Lets an admin search users by the text in the search box and list the matching rows; tapping a
 * row stores it in the static selectedUser and opens UserClassDetailsActivity. The search runs in
 * GetDetailsAsync, which posts the text in the background and, while the static
 * classSearchUserArray is empty, also fetches the active class list into it for the details screen
 * to offer. Results land in dataArray on the UI thread, and both List_Adapter and the item click
 * index that same list, so list positions and rows line up.
 */
package zendator.admin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetJsonData;
import zendator.utils.MyIntent;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;

public class UserClassActivity extends AppCompatActivity {

    ImageView imgLeft;
    ListView listView;
    EditText edSearch;
    LinearLayout laySearchUser;

    /**
     * Shared with UserClassDetailsActivity, whose ClassAsync reads it to build the classes a user
     * may join; it holds the rows read under "classdetails", not users, and is assigned only while
     * it is empty.
     */
    public static ArrayList<HashMap<String,String>> classSearchUserArray = new ArrayList<>();
    /**
     * Row of the tapped user; UserClassDetailsActivity reads its name, UID and mobile for its
     * header and its classuser_id as the userid sent with each request.
     */
    public static HashMap<String,String > selectedUser = new HashMap<>();
    ArrayList<HashMap<String,String>> dataArray = new ArrayList<>();

    /**
     * Map keys of a user row, also used by the details screen; a changed value no longer finds its
     * field in rows built from the reply.
     */
    public static final String key_classuser_id = "classuser_id";
    public static final String key_classuser_uid = "classuser_uid";
    public static final String key_classuser_name = "classuser_name";
    public static final String key_classuser_mobile = "classuser_mobile";
    public static final String key_classuser_bdate = "classuser_bdate";
    public static final String key_classuser_status = "classuser_status";
    public static final String key_classuser_img = "classuser_img";
    public static final String key_app_version = "app_version";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_class_activity);

        // Reset on each visit so an earlier selection is not carried over and the first search
        // fetches the class list again.
        classSearchUserArray = new ArrayList<>();
        selectedUser = new HashMap<>();

        imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = findViewById(R.id.listView);
        edSearch = findViewById(R.id.edSearch);
        laySearchUser = findViewById(R.id.laySearchUser);

        laySearchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an exactly empty box is refused; text made of spaces is sent as it is.
                if(!edSearch.getText().toString().equals("")){

                    new GetDetailsAsync().execute();

                }else {
                    ToastMsg.mToastMsg(getApplicationContext(),"Please enter something in search box.",Toast.LENGTH_LONG);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes dataArray, the same list the adapter counts, so the stored row
                // is the one shown at that position.
                selectedUser = dataArray.get(position);
                MyIntent.Goto(UserClassActivity.this,UserClassDetailsActivity.class);

            }
        });

    }

    /**
     * Runs one search: onPreExecute shows a non-cancelable progress dialog and captures the text,
     * doInBackground does the network work, and onPostExecute swaps in the results and rebinds the
     * list.
     */
    public class GetDetailsAsync extends AsyncTask<Void, Void, Void> {

        Progress_Dialog pd;
        String sSearchUserText = "";
        ArrayList<HashMap<String,String>> searchArray = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            pd = new Progress_Dialog(UserClassActivity.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
            // Read here on the UI thread, so the background step never touches the EditText and
            // uses the text as it was when the search began.
            sSearchUserText = edSearch.getText().toString();
            // A fresh empty list per run, so a failed request shows no rows and the "No data
            // found" toast instead of older results.
            searchArray = new ArrayList<>();
        }

        protected Void doInBackground(Void... arg0) {
            try {

                HashMap<String,String> para = new HashMap<>();
                para.put("search",sSearchUserText);

                Log.e("Para","="+para.toString());

                // Then getting the data result
                String result = GetDataFromUrl.PostData(para, "https://www.learning-portal.example/appadmin.php?searchuser1=1");
                // print the result
                Log.e("UserResult","="+result.length());

                //getting data function
                searchArray = GetJsonData.getData(result,"classuser");
                // print the data array list
                Log.e("dataArray","="+searchArray.size());

            } catch (Exception e) {
                // A failure is only printed; searchArray then stays the empty list set in
                // onPreExecute.
                e.printStackTrace();
            }


            // Fetched only while empty: once filled, the class list is reused for later searches
            // in this visit, and if the fetch fails or yields no rows, the next search tries
            // again.
            if(classSearchUserArray.size() == 0) {
                try {

                    HashMap<String,String> para = new HashMap<>();

                    // Then getting the data result
                    String result = GetDataFromUrl.PostData(para, "https://www.learning-portal.example/appadmin.php?activeclass=1");
                    // print the result
                    Log.e("ActiveClassResult","="+result);

                    //getting data function
                    classSearchUserArray = GetJsonData.getData(result,"classdetails");
                    // print the data array list
                    Log.e("classArray","="+classSearchUserArray.size());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        protected void onPostExecute(Void paramArg) {

            if (pd.isShowing()) {
                pd.dismiss();
            }

            // Swapped here on the UI thread together with a new adapter, so the list is never
            // bound to rows changing underneath it.
            dataArray = searchArray;
            List_Adapter listAdapter = new List_Adapter();
            listView.setAdapter(listAdapter);

            // An empty result and a failed request both end here with the same message.
            if(dataArray.size() == 0) {
                ToastMsg.mToastMsg(getApplicationContext(), "No data found", Toast.LENGTH_LONG);
            }
        }
    }

    private class List_Adapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public List_Adapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return dataArray.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row; row data is read from dataArray by index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            MyHolderView holder;

            // Rows are recycled: a new view stores its holder as its tag and a reused one hands it
            // back, so findViewById runs once per row view.
            if (convertView == null)// Create new holder
            {
                convertView = inflater.inflate(R.layout.admin_userclass_adapter, null);
                holder = new MyHolderView(convertView);
                convertView.setTag(holder);
            } else// Reuse created holder
            {
                holder = (MyHolderView) convertView.getTag();
            }

            HashMap<String,String> mData = dataArray.get(position);

            String name = URLString.isNull(mData.get(key_classuser_name));
            String usercode = URLString.isNull(mData.get(key_classuser_uid));
            String mobileno = URLString.isNull(mData.get(key_classuser_mobile));

            // Labels stay plain and values are bold, one field per line; values are inserted as
            // they are, so Html.fromHtml also reads any tags inside them.
            String sDisplay = "Name: <b>" + name + "</b>";
            sDisplay = sDisplay +"<br>UID: <b>" + usercode + "</b>";
            sDisplay = sDisplay +"<br>Mobile: <b>" + mobileno + "</b>";

            holder.txtName.setText(Html.fromHtml(sDisplay));

            return convertView;
        }

        class MyHolderView {

            TextView txtName;
            MyHolderView(View v) {
                txtName = v.findViewById(R.id.txtName);
            }
        }
    }
}
